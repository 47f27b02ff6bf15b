package com.dravalia.tea.event;

/**
 * 更新订单状态
 */
public class OnOrderStateChangeEvent {
}
