package com.dravalia.tea.widget.jsbridge;

/**
 * Hands a handler's answer back to the page's callback.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
