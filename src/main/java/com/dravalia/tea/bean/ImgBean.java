/*
 * Holds the path of one picked image, set once in the constructor.
 */
package com.dravalia.tea.bean;

/**
 * 选择的图片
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
