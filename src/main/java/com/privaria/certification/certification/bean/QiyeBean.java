/*
 * A Gson-mapped response whose data.qiyelist holds records of type, table and set identifiers. The
 * int fields orderid and pkid default to 0 when absent, while the String fields stay null.
 */
package com.privaria.certification.certification.bean;

import com.privaria.certification.certification.base.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QiyeBean extends BaseBean {

    public String method;
    public String level;
    public DataBean data;

    public static class DataBean {
        /**
         * Null when the response has no list, not an empty list, so check it before iterating.
         */
        public List<QiyelistBean> qiyelist;

        public static class QiyelistBean {
            public int orderid;
            public String flag;
            public String maintable;
            public String description;
            @SerializedName("description")
            public String descriptionX;
            public String typeid;
            public String pptr;
            public String type;
            public int pkid;
            public String setid;
        }
    }
}
