package com.dravalia.tea.bean;

import java.io.Serializable;

/**
 * Reply envelope: result (WebUrl.SUCCESS on success) and msg.
 */
public class BaseBean implements Serializable {

    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
