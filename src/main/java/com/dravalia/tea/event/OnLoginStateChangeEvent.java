package com.dravalia.tea.event;

/**
 * 更改登录状态
 */
public class OnLoginStateChangeEvent {
}
