/*
 * Holds the websocket endpoint and the act strings that tag each message type; requests set one as
 * their act, and replies are routed by comparing against them.
 */
package com.dravalia.tea.util.websocket;

public class WssConst {
    public static final String WSS = "wss://cloud.example:6652/ws";
    public static final String LOGIN = "login";
    public static final String REPORT = "report";
    public static final String HEART = "heartbeat";
    public static final String SUB = "subscribe";
    public static final String UNSUB = "unsubscribe";
    public static final String WriteTemperature = "write_temperature";
    public static final String WriteCapacity = "write_capacity";
}
