/*
 * Supplies a title and a selected and an unselected icon int to the tab library through
 * CustomTabEntity; the constructor fixes all three, and there are no setters.
 */
package com.dravalia.tea.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

public class OrderTabBean  implements CustomTabEntity {


    private String title;
    private int selectIc;
    private int unSelectIc;

    public OrderTabBean(String title, int selectIc, int unSelectIc) {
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
