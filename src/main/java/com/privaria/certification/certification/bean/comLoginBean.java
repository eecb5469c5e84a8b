/*
 * A login response whose data holds bindUser and loginUser strings, alongside the inherited code
 * and description plus method and level.
 */
package com.privaria.certification.certification.bean;

import com.privaria.certification.certification.base.BaseBean;

public class comLoginBean extends BaseBean {

    public String method;
    public String level;
    public DataBean data;

    public static class DataBean {

        public String bindUser;
        public String loginUser;
    }
}
