/*
 * Reply to a capacity write; it adds nothing and carries only data.res.
 */
package com.dravalia.tea.bean.websocket;

public class WriteCapacityResultBean extends WebResultBean {
}
