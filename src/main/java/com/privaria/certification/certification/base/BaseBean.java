/*
 * Holds the code and description strings shared by every response bean that extends it.
 */
package com.privaria.certification.certification.base;

public class BaseBean {
    public String code;
    public String description;
}
