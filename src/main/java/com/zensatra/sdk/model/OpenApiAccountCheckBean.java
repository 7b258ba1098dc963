/*
 * Maps the account-check response: an integer rcode, a text rdesc, and a result holding phone_bind
 * and phone_fuzzy. Only the nested ResultBean implements Serializable, so only result can be
 * passed where a Serializable is required.
 */
package com.zensatra.sdk.model;

import java.io.Serializable;

/**
 * 账户存在检查
 */
public class OpenApiAccountCheckBean {


    /**
     * rcode : 0
     * rdesc : success
     * result : {"phone_bind":2,"phone_fuzzy":""}
     */

    public int rcode;
    public String rdesc;
    /**
     * Null until set, so check it before reading phone_bind.
     */
    public ResultBean result;

    public int getRcode() {
        return rcode;
    }

    public String getRdesc() {
        return rdesc;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setRcode(int rcode) {
        this.rcode = rcode;
    }

    public void setRdesc(String rdesc) {
        this.rdesc = rdesc;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {
        /**
         * phone_bind : 2
         * phone_fuzzy :
         */

        public int phone_bind;
        /**
         * The sample shows this empty, but as a String it is null, not empty, until it is set.
         */
        public String phone_fuzzy;

        public int getPhone_bind() {
            return phone_bind;
        }

        public String getPhone_fuzzy() {
            return phone_fuzzy;
        }

        public void setPhone_bind(int phone_bind) {
            this.phone_bind = phone_bind;
        }

        public void setPhone_fuzzy(String phone_fuzzy) {
            this.phone_fuzzy = phone_fuzzy;
        }
    }
}
