package com.dravalia.tea.adapter;

/**
 * A banner entry: the address of its picture.
 */
public interface IBanner {
    String getImg();
}
