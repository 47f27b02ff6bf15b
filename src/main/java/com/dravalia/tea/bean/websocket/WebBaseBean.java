/*
 * Holds three string fields, act, req and gid, each with a plain getter and setter. toString turns
 * the object into JSON through Gson, and the subclasses reuse the same fields and output.
 */
package com.dravalia.tea.bean.websocket;

import com.google.gson.Gson;

import java.io.Serializable;

public class WebBaseBean implements Serializable {


    private String act;
    private String req;
    private String gid;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getReq() {
        return req;
    }

    public void setReq(String req) {
        this.req = req;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
