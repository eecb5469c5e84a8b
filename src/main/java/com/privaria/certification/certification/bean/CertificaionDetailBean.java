/*
 * Holds a detail response: the inherited code and description, method and level strings, and a
 * data object whose msg list carries one MsgBean record of string fields each. All fields are
 * private with plain getters and setters and no logic, so every value stays null until a setter or
 * a reflective mapper fills it.
 */
package com.privaria.certification.certification.bean;

import com.privaria.certification.certification.base.BaseBean;

import java.util.List;

/**
 * 证书详情
 */
public class CertificaionDetailBean extends BaseBean {

    /**
     * Unlike CheckBean, which exposes method and level as public fields, this bean keeps them
     * private behind accessors.
     */
    private String method;
    private String level;
    /**
     * Null when no data object was set, so a caller must check it before calling
     * getData().getMsg().
     */
    private DataBean data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The list is stored and returned as is, with no copy. Changes made to the list passed in,
         * or to the returned list, show up in this bean.
         */
        private List<MsgBean> msg;

        public List<MsgBean> getMsg() {
            return msg;
        }

        public void setMsg(List<MsgBean> msg) {
            this.msg = msg;
        }

        /**
         * None of these fields has a naming annotation, so a reflective mapper binds each one only
         * by its exact declared name, letter case included. Renaming a field leaves it null with
         * no error.
         */
        public static class MsgBean {

            private String A0103;
            private String A0127;
            private String A0107;
            private String A0108;
            private String A0101;
            private String A0119;
            private String A0122;
            private String A0110;
            private String A0105;
            private String A0128;
            private String A0120;
            private String A0126;
            private String A0104;
            private String A0124;
            private String A0117;
            private String A0130;
            /**
             * ZP and zsbh do not follow the A01 pattern. Their accessors are getZP and getZsbh, so
             * the getter names keep the field's case except for the first letter.
             */
            private String ZP;
            private String A0106;
            private String zsbh;
            private String A0123;
            private String A0121;
            private String A0125;
            private String A0112;
            private String A0115;
            private String A0131;

            /**
             * Every accessor below passes the value through unchanged. There is no trimming,
             * validation or format check, so an empty string is kept as an empty string and a
             * missing value stays null.
             */
            public String getA0103() {
                return A0103;
            }

            public void setA0103(String A0103) {
                this.A0103 = A0103;
            }

            public String getA0127() {
                return A0127;
            }

            public void setA0127(String A0127) {
                this.A0127 = A0127;
            }

            public String getA0107() {
                return A0107;
            }

            public void setA0107(String A0107) {
                this.A0107 = A0107;
            }

            public String getA0108() {
                return A0108;
            }

            public void setA0108(String A0108) {
                this.A0108 = A0108;
            }

            public String getA0101() {
                return A0101;
            }

            public void setA0101(String A0101) {
                this.A0101 = A0101;
            }

            public String getA0119() {
                return A0119;
            }

            public void setA0119(String A0119) {
                this.A0119 = A0119;
            }

            public String getA0122() {
                return A0122;
            }

            public void setA0122(String A0122) {
                this.A0122 = A0122;
            }

            public String getA0110() {
                return A0110;
            }

            public void setA0110(String A0110) {
                this.A0110 = A0110;
            }

            public String getA0105() {
                return A0105;
            }

            public void setA0105(String A0105) {
                this.A0105 = A0105;
            }

            public String getA0128() {
                return A0128;
            }

            public void setA0128(String A0128) {
                this.A0128 = A0128;
            }

            public String getA0120() {
                return A0120;
            }

            public void setA0120(String A0120) {
                this.A0120 = A0120;
            }

            public String getA0126() {
                return A0126;
            }

            public void setA0126(String A0126) {
                this.A0126 = A0126;
            }

            public String getA0104() {
                return A0104;
            }

            public void setA0104(String A0104) {
                this.A0104 = A0104;
            }

            public String getA0124() {
                return A0124;
            }

            public void setA0124(String A0124) {
                this.A0124 = A0124;
            }

            public String getA0117() {
                return A0117;
            }

            public void setA0117(String A0117) {
                this.A0117 = A0117;
            }

            public String getA0130() {
                return A0130;
            }

            public void setA0130(String A0130) {
                this.A0130 = A0130;
            }

            public String getZP() {
                return ZP;
            }

            public void setZP(String ZP) {
                this.ZP = ZP;
            }

            public String getA0106() {
                return A0106;
            }

            public void setA0106(String A0106) {
                this.A0106 = A0106;
            }

            public String getZsbh() {
                return zsbh;
            }

            public void setZsbh(String zsbh) {
                this.zsbh = zsbh;
            }

            public String getA0123() {
                return A0123;
            }

            public void setA0123(String A0123) {
                this.A0123 = A0123;
            }

            public String getA0121() {
                return A0121;
            }

            public void setA0121(String A0121) {
                this.A0121 = A0121;
            }

            public String getA0125() {
                return A0125;
            }

            public void setA0125(String A0125) {
                this.A0125 = A0125;
            }

            public String getA0112() {
                return A0112;
            }

            public void setA0112(String A0112) {
                this.A0112 = A0112;
            }

            public String getA0115() {
                return A0115;
            }

            public void setA0115(String A0115) {
                this.A0115 = A0115;
            }

            public String getA0131() {
                return A0131;
            }

            public void setA0131(String A0131) {
                this.A0131 = A0131;
            }
        }
    }
}
