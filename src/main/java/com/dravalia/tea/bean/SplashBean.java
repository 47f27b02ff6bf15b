/*
 * Parses the start reply into a list of boot-image entries, each holding one bimgobject string.
 */
package com.dravalia.tea.bean;

import java.util.List;

/**
 * Reply of start: the boot images of the splash screen.
 */
public class SplashBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Left null when the reply has no bootImgs key, so callers must check it before iterating.
         */
        private List<BootImgsBean> bootImgs;

        public List<BootImgsBean> getBootImgs() {
            return bootImgs;
        }

        public static class BootImgsBean {

            private String bimgobject;

            public String getBimgobject() {
                return bimgobject;
            }
        }
    }
}
