package com.dravalia.tea.bean;

/**
 * A picked or taken picture, by its file path.
 */
public class ImgBean {
    private String imgPath;

    public ImgBean(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgPath() {
        return imgPath;
    }
}
