package com.dravalia.tea.event;

/**
 * 表示端 解除绑定
 */
public class OnDeviceUnbindEvent {
}
