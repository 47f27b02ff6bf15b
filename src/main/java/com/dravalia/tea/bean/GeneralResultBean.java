package com.dravalia.tea.bean;

import java.io.Serializable;

/**
 * Reply of the plain operations; data carries collect_id (collectGoods) or userInfo (updateUserInfo).
 */
public class GeneralResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int collect_id;
        private LoginResultBean.DataBean.UserInfoBean userInfo;

        public int getCollect_id() {
            return collect_id;
        }

        public LoginResultBean.DataBean.UserInfoBean getUserInfo() {
            return userInfo;
        }
    }
}
