/*
 * Holds the user answer: BaseBean with a data object that pairs one MsgBean user record with a
 * separate checkmsg remark string. Every user attribute, ids and flags included, is a plain
 * String, so callers compare flag values as text and parse nothing. No field has a default, so any
 * key missing from the answer leaves its field null.
 */
package com.privaria.certification.certification.bean;

import com.privaria.certification.certification.base.BaseBean;

/**
 * Personal user as answered by login and enabled: data.msg holds the user, data.checkmsg the
 * photo check remark.
 */
public class LoginBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * One user object, not a list; null when the answer carries no msg, so callers must check
         * it before reading any user field.
         */
        private MsgBean msg;
        /**
         * Sibling of msg, not inside it, so the remark can be read even when msg is null.
         */
        private String checkmsg;

        public MsgBean getMsg() {
            return msg;
        }

        public void setMsg(MsgBean msg) {
            this.msg = msg;
        }

        public String getCheckmsg() {
            return checkmsg;
        }

        public void setCheckmsg(String checkmsg) {
            this.checkmsg = checkmsg;
        }

        /**
         * Flat record of strings; the same key names img and checkmsg are the extras that
         * Update_PhotoActivity reads.
         */
        public static class MsgBean {
            private String id;
            private String mobile;
            private String truename;
            /**
             * status and enabled are two separate String flags; the bean gives them no meaning,
             * range or default.
             */
            private String status;
            private String enabled;
            private String roleid;
            private String username;
            /**
             * Kept as text, so any characters the server sends are stored unchanged.
             */
            private String sfzh;
            private String type;
            /**
             * img and pic are two distinct string fields; nothing here ties either one to the
             * other.
             */
            private String img;
            private String pic;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getTruename() {
                return truename;
            }

            public void setTruename(String truename) {
                this.truename = truename;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getEnabled() {
                return enabled;
            }

            public void setEnabled(String enabled) {
                this.enabled = enabled;
            }

            public String getRoleid() {
                return roleid;
            }

            public void setRoleid(String roleid) {
                this.roleid = roleid;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getSfzh() {
                return sfzh;
            }

            public void setSfzh(String sfzh) {
                this.sfzh = sfzh;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }
    }
}
