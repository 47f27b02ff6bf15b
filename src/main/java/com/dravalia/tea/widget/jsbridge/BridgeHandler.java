package com.dravalia.tea.widget.jsbridge;

/**
 * Java side of a handler a page calls by name with a data string; it answers through the function.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
