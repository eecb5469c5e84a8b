/*
 * A two-level listing mapped by Gson: data.list holds ListBeanX groups, and each group has its own
 * list of ListBean entries. The same field name, list, is used at both levels but for different
 * element types. Boxed Long timestamps stay null when absent, while the int fields pkid and
 * orderid default to 0.
 */
package com.privaria.certification.certification.bean;

import com.privaria.certification.certification.base.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComCertifiBean extends BaseBean {

    public String method;
    public String level;
    public DataBean data;

    public static class DataBean {

        public List<ListBeanX> list;


        public static class ListBeanX {

            /**
             * setId and setid further down are two separate fields that differ only in letter
             * case, so each binds only to a key spelled exactly the same way.
             */
            public String id;
            public String button;
            public String number;
            /**
             * May be null for a group that has no entries, so check it before iterating.
             */
            public List<ListBean> list;
            public Long createTime;
            public String name;
            public Long zsupdateTime;
            public String pptr;
            public String maintable;
            public String flag;
            public String description;
            @SerializedName("description")
            public String descriptionX;
            public String type;
            public String setId;
            public String typeid;
            /**
             * Primitive int, so a missing value reads as 0 and cannot be told apart from a real 0.
             */
            public int pkid;
            public String setid;
            public int orderid;
            public String xiangmuName;

            public static class ListBean {
                public String id;
                /**
                 * Boxed Long, so an absent time stays null; unboxing it into a long would throw a
                 * NullPointerException.
                 */
                public Long zscreateTime;
                public String number;
                public Long shtime;
                public Long createTime;
                public String name;
                public Long zsupdateTime;
                public String xiangmuName;
                public String zs;
                public String zp;
                public String ofd;
            }
        }
    }
}
