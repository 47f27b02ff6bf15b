/*
 * Wraps a parsed report message so it can be posted on the event bus as one object.
 */
package com.dravalia.tea.util.websocket;

import com.dravalia.tea.bean.websocket.ReportBean;

public class OnGetReportEvent {
    public ReportBean reportBean;

    public OnGetReportEvent(ReportBean reportBean) {
        this.reportBean = reportBean;
    }
}
