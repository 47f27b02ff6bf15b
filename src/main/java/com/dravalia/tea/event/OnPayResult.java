/*
 * Event wrapping one integer result code supplied at construction.
 */
package com.dravalia.tea.event;

public class OnPayResult {


    public int resultCode;

    public OnPayResult(int resultCode) {
        this.resultCode = resultCode;
    }
}
