/*
 * Event holding a text key and an integer index, both set by the constructor.
 */
package com.dravalia.tea.event;

/**
 * 搜索单据
 */
public class OnSearchOrderEvent {


    public String key;
    public int index = 0;


    public OnSearchOrderEvent(String key, int index) {
        this.key = key;
        this.index = index;
    }
}
