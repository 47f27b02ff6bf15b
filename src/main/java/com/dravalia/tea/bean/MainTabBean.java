/*
 * Adapts a tab title and two icon ints to the tab library's CustomTabEntity, returning the
 * selected or the unselected value as the tab asks; all three values are fixed at construction.
 */
package com.dravalia.tea.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

public class MainTabBean implements CustomTabEntity {

    private String title;
    private int selectIc;
    private int unSelectIc;

    public MainTabBean(String title, int selectIc, int unSelectIc) {
        this.title = title;
        this.selectIc = selectIc;
        this.unSelectIc = unSelectIc;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectIc;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectIc;
    }
}
