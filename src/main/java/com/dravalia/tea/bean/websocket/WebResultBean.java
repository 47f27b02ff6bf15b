/*
 * Base class for the replies to outgoing requests; each subclass inherits the single data.res
 * field.
 */
package com.dravalia.tea.bean.websocket;

/**
 * 请求的应答：data.res 为 1 表示成功，否则为错误码
 */
public class WebResultBean extends WebBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A plain int, so if the reply leaves res out it reads as 0, which is not 1 and therefore
         * counts as a failure.
         */
        private int res;

        public int getRes() {
            return res;
        }
    }
}
