package com.privaria.certification.certification.bean;

import com.privaria.certification.certification.base.BaseBean;

/**
 * Answer whose data holds only a msg text (sms, register, modify password, real-name check).
 */
public class RegesterBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
