/*
 * Holds the answer listing the certificate types a user has: BaseBean plus data.diploma, each
 * entry carrying only a typeid and a description string.
 */
package com.privaria.certification.certification.bean;

import com.privaria.certification.certification.base.BaseBean;

import java.util.List;

/**
 * The certificate types a user holds: data.diploma with typeid and description.
 */
public class Member_DiplomaBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The property name has to match the singular JSON key "diploma" for a name-based mapper
         * to fill it; it is null, not empty, when the key is absent.
         */
        private List<DiplomaBean> diploma;

        public List<DiplomaBean> getDiploma() {
            return diploma;
        }

        public void setDiploma(List<DiplomaBean> diploma) {
            this.diploma = diploma;
        }

        public static class DiplomaBean {
            /**
             * Same typeid and description pair as the type-list entries, without searchfields or
             * enabled.
             */
            private String typeid;
            private String description;

            public String getTypeid() {
                return typeid;
            }

            public void setTypeid(String typeid) {
                this.typeid = typeid;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }
        }
    }
}
