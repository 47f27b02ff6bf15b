/*
 * Reply to the login message; it adds nothing and carries only data.res.
 */
package com.dravalia.tea.bean.websocket;

public class WebLoginResultBean extends WebResultBean {
}
