/*
 * Reply to a temperature write; it adds nothing and carries only data.res.
 */
package com.dravalia.tea.bean.websocket;

public class WriteTemperatureResultBean extends WebResultBean {
}
