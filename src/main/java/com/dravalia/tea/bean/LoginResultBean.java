/*
 * Models the login reply, where data.userInfo carries the mobile, nickname, avatar and token of
 * the signed-in user. Unlike most reply beans, UserInfoBean has a setter for each of its four
 * fields, so a kept copy can be updated one field at a time. GeneralResultBean reuses this type to
 * return an updated user.
 */
package com.dravalia.tea.bean;

import java.io.Serializable;

/**
 * Login reply; data.userInfo is the session user SpUtils keeps.
 */
public class LoginResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private UserInfoBean userInfo;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public static class UserInfoBean implements Serializable {

            private String mobile;
            private String nickname;
            private String head_pic;
            /**
             * Held as given; nothing here checks, refreshes or clears it.
             */
            private String token;

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getHead_pic() {
                return head_pic;
            }

            public void setHead_pic(String head_pic) {
                this.head_pic = head_pic;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }
        }
    }
}
