/*
 * Adds method and level strings to the inherited code and description, with no nested data.
 */
package com.privaria.certification.certification.bean;

import com.privaria.certification.certification.base.BaseBean;

public class CheckBean extends BaseBean {

    public String method;
    public String level;
}
