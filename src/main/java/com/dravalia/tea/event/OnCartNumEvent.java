/*
 * Event object carrying one cart count, set through the constructor.
 */
package com.dravalia.tea.event;

public class OnCartNumEvent {

    public int cartNum = 0;

    public OnCartNumEvent(int cartNum) {
        this.cartNum = cartNum;
    }
}
