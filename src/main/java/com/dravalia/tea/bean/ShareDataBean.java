package com.dravalia.tea.bean;

/**
 * What a web page hands to the "share" bridge: the link, its title, description and thumbnail.
 */
public class ShareDataBean {

    private String imgUrl;
    private String title;
    private String desc;
    private String url;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
