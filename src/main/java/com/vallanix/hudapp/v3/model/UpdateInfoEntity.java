/*
 * Extends the common reply head with the data object, held as a nested bean whose snake_case
 * property names match the reply's keys.
 */
package com.vallanix.hudapp.v3.model;

import java.io.Serializable;

/**
 * Update server reply: {code, subcode, msg, data:{version_name, version_code, desc, size, download_url}}.
 */
public class UpdateInfoEntity extends ServiceBaseEntity {
    private UpdateInfo data;

    public UpdateInfo getData() {
        return data;
    }

    public void setData(UpdateInfo data) {
        this.data = data;
    }

    /**
     * Serializable, so the update details can travel in an Intent or Bundle. The fixed
     * serialVersionUID keeps stored forms readable while the fields are unchanged.
     */
    public static class UpdateInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String version_name;
        /**
         * Kept as text, so ordering it as text puts "10" before "9"; a numeric comparison needs
         * parsing first.
         */
        private String version_code;
        private String desc;
        private long size;
        private String download_url;

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getVersion_code() {
            return version_code;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }
    }
}
