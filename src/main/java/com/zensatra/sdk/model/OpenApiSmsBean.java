/*
 * Maps the SMS response: rcode, rdesc, and a result whose only field is wait_time, an int given as
 * 60 in the sample.
 */
package com.zensatra.sdk.model;

import java.io.Serializable;

public class OpenApiSmsBean {


    /**
     * rcode : 0
     * rdesc : success
     * result : {"wait_time":60}
     */

    public int rcode;
    public String rdesc;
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

    /**
     * The only Serializable type in this file; OpenApiSmsBean itself does not implement it.
     */
    public static class ResultBean implements Serializable {
        /**
         * wait_time : 60
         */

        public int wait_time;

        /**
         * Returns 0 when the field was never set, which differs from the sample's 60.
         */
        public int getWait_time() {
            return wait_time;
        }

        public void setWait_time(int wait_time) {
            this.wait_time = wait_time;
        }
    }
}
