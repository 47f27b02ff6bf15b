/*
 * Outgoing login message whose data block holds only a token. It has setters and no getters, so it
 * is built, filled and then serialized.
 */
package com.dravalia.tea.bean.websocket;

public class WebLoginRequestBean extends WebBaseBean {

    private DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String token;

        public void setToken(String token) {
            this.token = token;
        }
    }
}
