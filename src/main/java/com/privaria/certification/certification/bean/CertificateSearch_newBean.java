/*
 * JSON model of a search answer: BaseBean plus a data object whose msg list holds one MsgBean per
 * result. Each MsgBean carries three string fields behind plain getters and setters that do no
 * parsing or checks. The JSON supplies only sfzh, and the other two are set afterwards.
 */
package com.privaria.certification.certification.bean;

import com.privaria.certification.certification.base.BaseBean;

import java.util.List;

/**
 * Id-number search page: data.msg entries with sfzh ("身份证号:ID"); A0101 (name) and A0102
 * (company) are filled in by the caller from the entry's other "label:value" fields.
 */
public class CertificateSearch_newBean extends BaseBean {

    /**
     * Null when the answer has no data object; msg inside it may be null as well.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<MsgBean> msg;

        public List<MsgBean> getMsg() {
            return msg;
        }

        public void setMsg(List<MsgBean> msg) {
            this.msg = msg;
        }

        /**
         * Setters overwrite without checks, so the values are exactly what the parser or the
         * caller put in.
         */
        public static class MsgBean {
            private String sfzh;
            private String A0101;
            private String A0102;

            public String getSfzh() {
                return sfzh;
            }

            public void setSfzh(String sfzh) {
                this.sfzh = sfzh;
            }

            public String getA0101() {
                return A0101;
            }

            public void setA0101(String A0101) {
                this.A0101 = A0101;
            }

            public String getA0102() {
                return A0102;
            }

            public void setA0102(String A0102) {
                this.A0102 = A0102;
            }
        }
    }
}
