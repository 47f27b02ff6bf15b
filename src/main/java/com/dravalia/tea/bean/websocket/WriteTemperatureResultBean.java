package com.dravalia.tea.bean.websocket;

public class WriteTemperatureResultBean extends WebBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int res;

        public int getRes() {
            return res;
        }
    }
}
