/*
 * Maps the pay-submission reply through data.payInfo to either an html string or an apppayInfo
 * block. The caller decides which one to use, and nothing here checks that only one of them is
 * filled.
 */
package com.dravalia.tea.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of submitPay: what the WeChat (apppayInfo) or Alipay (html) SDK needs.
 */
public class PayOrderResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PayInfoBean payInfo;

        public PayInfoBean getPayInfo() {
            return payInfo;
        }

        public static class PayInfoBean {
            /**
             * A plain string handed on as is; nothing here parses it.
             */
            private String html;
            private ApppayInfoBean apppayInfo;

            public String getHtml() {
                return html;
            }

            public ApppayInfoBean getApppayInfo() {
                return apppayInfo;
            }

            public static class ApppayInfoBean {
                private String partnerid;
                private String prepayid;
                private String noncestr;
                /**
                 * Held as a long, unlike the string fields around it.
                 */
                private long timestamp;
                /**
                 * "package" is a reserved word in Java, so the field is named packageX and Gson is
                 * pointed at the JSON key "package". Without this annotation the value would never
                 * be filled.
                 */
                @SerializedName("package")
                private String packageX;
                private String sign;

                public String getPartnerid() {
                    return partnerid;
                }

                public String getPrepayid() {
                    return prepayid;
                }

                public String getNoncestr() {
                    return noncestr;
                }

                public long getTimestamp() {
                    return timestamp;
                }

                public String getPackageX() {
                    return packageX;
                }

                public String getSign() {
                    return sign;
                }
            }
        }
    }
}
