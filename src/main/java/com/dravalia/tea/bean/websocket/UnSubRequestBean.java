/*
 * Has no extra fields; its Gson JSON holds just the act, req and gid set on the base.
 */
package com.dravalia.tea.bean.websocket;

import com.google.gson.Gson;

public class UnSubRequestBean extends WebBaseBean {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
