/*
 * Carries no data; posting it signals a successful websocket login.
 */
package com.dravalia.tea.util.websocket;

public class OnLoginEvent {

    public OnLoginEvent() {

    }
}
