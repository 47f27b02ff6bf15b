/*
 * Holds an int icon id and a title; no member here sets either field.
 */
package com.dravalia.tea.bean;

/**
 * 右侧弹窗条目
 */
public class PopItemBean {
    private int iconId;
    private String title;

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }
}
