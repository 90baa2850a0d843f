/*
 * Holds a service response whose payload is a ClientInfo, made of a token and two upload URL
 * strings. All are plain fields with getters and setters and no checks, so any of them may be
 * null.
 */
package com.vallanix.hudapp.v3.model;

public class ClientInfoEntity extends ServiceBaseEntity {
    private ClientInfo data;

    public ClientInfo getData() {
        return data;
    }

    public void setData(ClientInfo data) {
        this.data = data;
    }

    /**
     * Nested static so it can be created without an outer ClientInfoEntity instance.
     */
    public static class ClientInfo {
        private String token;
        private String  adas_up_url;
        private String  gps_up_url;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAdas_up_url() {
            return adas_up_url;
        }

        public void setAdas_up_url(String adas_up_url) {
            this.adas_up_url = adas_up_url;
        }

        public String getGps_up_url() {
            return gps_up_url;
        }

        public void setGps_up_url(String gps_up_url) {
            this.gps_up_url = gps_up_url;
        }
    }

}
