/*
 * Maps the phone-check response: rcode, rdesc, and a result with two int fields, has_pwd and
 * is_jz_account. Only the nested ResultBean implements Serializable.
 */
package com.zensatra.sdk.model;

import java.io.Serializable;

/**
 * 手机号存在检查
 */
public class OpenApiPhoneCheckBean {


    /**
     * rcode : 0
     * rdesc : success
     * result : {"has_pwd":1,"is_jz_account":1}
     */

    public int rcode;
    public String rdesc;
    /**
     * Null until set, so check it before reading has_pwd or is_jz_account.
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
         * has_pwd : 1
         * is_jz_account : 1
         */

        public int has_pwd;
        /**
         * Both ints default to 0 when never set, while the sample shows 1, so a 0 can also mean
         * the value was missing.
         */
        public int is_jz_account;

        public int getHas_pwd() {
            return has_pwd;
        }

        public int getIs_jz_account() {
            return is_jz_account;
        }

        public void setHas_pwd(int has_pwd) {
            this.has_pwd = has_pwd;
        }

        public void setIs_jz_account(int is_jz_account) {
            this.is_jz_account = is_jz_account;
        }
    }
}
