package com.dravalia.tea.bean;

/**
 * Reply of getCode: the code that was sent.
 */
public class SmsResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
