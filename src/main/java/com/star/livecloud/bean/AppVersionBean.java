package com.star.livecloud.bean;

/**
 * Reply of get_app_version; the release found for this server sits under "data".
 */
public class AppVersionBean extends ResponseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * download_type "1" offers the direct APK download.
     */
    public static class DataBean {
        private String download_type;
        private int version;
        private String version_name;
        private String version_des;
        private String download_url;

        public String getDownload_type() {
            return download_type;
        }

        public int getVersion() {
            return version;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getVersion_des() {
            return version_des;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
