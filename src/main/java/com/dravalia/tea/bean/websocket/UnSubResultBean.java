/*
 * Reply to an unsubscribe request; it adds nothing and carries only data.res.
 */
package com.dravalia.tea.bean.websocket;

public class UnSubResultBean extends WebResultBean {
}
