/*
 * Wraps a response whose rs object carries the agreement text and an agreement flag, held as the
 * nested RsBean.
 */
package com.star.livecloud.bean;

public class GetProtocoBean extends ResponseBean {

    /**
     * rs : {"id":"1","website_agreement":"数美服务协议.......","protocol_isagree":"1"}
     */

    private RsBean rs;

    public RsBean getRs() {
        return rs;
    }

    public void setRs(RsBean rs) {
        this.rs = rs;
    }

    /**
     * Static nested class, so it can be created without an outer GetProtocoBean instance; it keeps
     * only website_agreement and protocol_isagree.
     */
    public static class RsBean {
        /**
         * id : 1
         * website_agreement : 数美服务协议.......
         * protocol_isagree : 1
         */

        private String website_agreement;
        /**
         * The flag is text, so compare with "1".equals(...), as the sample shows "1".
         */
        private String protocol_isagree;

        public String getWebsite_agreement() {
            return website_agreement;
        }

        public void setWebsite_agreement(String website_agreement) {
            this.website_agreement = website_agreement;
        }

        public String getProtocol_isagree() {
            return protocol_isagree;
        }

        public void setProtocol_isagree(String protocol_isagree) {
            this.protocol_isagree = protocol_isagree;
        }
    }
}
