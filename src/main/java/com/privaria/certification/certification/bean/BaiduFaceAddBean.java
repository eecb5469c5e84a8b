/*
 * Plain JSON model with a private field and a getter/setter pair for each value, which bean-style
 * parsers fill by name. The snake_case names mirror the answer's keys. result is a nested
 * ResultBean that holds only face_token.
 */
package com.privaria.certification.certification.bean;

/**
 * Answer of the faceset add and update calls: error_code (0 when ok), error_msg and
 * result.face_token.
 */
public class BaiduFaceAddBean {

    /**
     * An int, so an absent error_code stays 0, the same value as success.
     */
    private int error_code;
    private String error_msg;
    /**
     * Null when the answer has no result object; check it before reading face_token.
     */
    private ResultBean result;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private String face_token;

        public String getFace_token() {
            return face_token;
        }

        public void setFace_token(String face_token) {
            this.face_token = face_token;
        }
    }
}
