/*
 * Holds the certificate-type list answer: BaseBean plus a data object whose diplomas list carries
 * one DiplomasBean per type. Every leaf value is a String with a plain getter and setter pair, and
 * nothing is checked, split or converted here.
 */
package com.privaria.certification.certification.bean;

import com.privaria.certification.certification.base.BaseBean;

import java.util.List;

/**
 * Certificate types: data.diplomas with typeid, description, searchfields ("key:label,...") and
 * enabled ("1" on, "0" off).
 */
public class Diploma_ListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null rather than empty when the answer has no diplomas key, so readers should test for
         * both.
         */
        private List<DiplomasBean> diplomas;

        public List<DiplomasBean> getDiplomas() {
            return diplomas;
        }

        public void setDiplomas(List<DiplomasBean> diplomas) {
            this.diplomas = diplomas;
        }

        public static class DiplomasBean {
            private String typeid;
            private String description;
            /**
             * Kept unsplit as one text; for example "no:Number,name:Name" stays a single string
             * until a reader splits it on commas and colons.
             */
            private String searchfields;
            /**
             * Stored as text, so a reader compares it with "1" or "0" as strings; the bean turns
             * it into no boolean.
             */
            private String enabled;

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

            public String getSearchfields() {
                return searchfields;
            }

            public void setSearchfields(String searchfields) {
                this.searchfields = searchfields;
            }

            public String getEnabled() {
                return enabled;
            }

            public void setEnabled(String enabled) {
                this.enabled = enabled;
            }
        }
    }
}
