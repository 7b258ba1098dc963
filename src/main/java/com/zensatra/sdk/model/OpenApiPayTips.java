/*
 * Maps the payment-tips response: rcode and rdesc, then a result holding one status-and-tips pair
 * for alipay and one for weixin. AlipayBean and WeixinBean have the same fields and methods but
 * are separate types, so code that handles both must read each one explicitly. The nested types
 * implement Serializable; the outer class does not.
 */
package com.zensatra.sdk.model;

import java.io.Serializable;

/**
 * 支付接口信息
 */
public class OpenApiPayTips {

    /**
     * rcode : 0
     * rdesc : success
     * result : {"alipay":{"status":2,"tips":""},"weixin":{"status":2,"tips":""}}
     */

    public int rcode;
    public String rdesc;
    /**
     * Null until set, so getResult().getAlipay() needs a null check at both levels.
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
         * alipay : {"status":2,"tips":""}
         * weixin : {"status":2,"tips":""}
         */

        public AlipayBean alipay;
        /**
         * Set independently of alipay; either one can be null while the other is present.
         */
        public WeixinBean weixin;

        public AlipayBean getAlipay() {
            return alipay;
        }

        public WeixinBean getWeixin() {
            return weixin;
        }

        public void setAlipay(AlipayBean alipay) {
            this.alipay = alipay;
        }

        public void setWeixin(WeixinBean weixin) {
            this.weixin = weixin;
        }

        public static class AlipayBean implements Serializable {
            /**
             * status : 2
             * tips :
             */

            public int status;
            /**
             * The sample leaves tips empty next to status 2. As a String field it is null, not
             * empty, unless it is set.
             */
            public String tips;

            public int getStatus() {
                return status;
            }

            public String getTips() {
                return tips;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }
        }

        /**
         * Same shape as AlipayBean but not related to it by type, so a value of one cannot be
         * assigned to the other.
         */
        public static class WeixinBean implements Serializable {
            /**
             * status : 2
             * tips :
             */

            public int status;
            public String tips;

            public int getStatus() {
                return status;
            }

            public String getTips() {
                return tips;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }
        }
    }
}
