/*
 * Reply to a subscribe request; it adds nothing to WebResultBean and carries only data.res.
 */
package com.dravalia.tea.bean.websocket;

public class SubResultBean extends WebResultBean {
}
