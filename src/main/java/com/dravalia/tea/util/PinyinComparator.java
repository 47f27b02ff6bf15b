/*
 * Orders ToLetter items by their letters string, putting "@" entries first, "#" entries last and
 * the rest in plain String order.
 */
package com.dravalia.tea.util;

import com.dravalia.tea.bean.ToLetter;

import java.util.Comparator;

/**
 * 用于对listview进行首字母排序
 */
public class PinyinComparator implements Comparator<ToLetter> {

    @Override
    public int compare(ToLetter o1, ToLetter o2) {
        if (o1.getLetters().equals(o2.getLetters())) {
            return 0;
        } else if (o1.getLetters().equals("@")
                || o2.getLetters().equals("#")) {
            return -1;
        } else if (o1.getLetters().equals("#")
                || o2.getLetters().equals("@")) {
            return 1;
        } else {
            return o1.getLetters().compareTo(o2.getLetters());
        }
    }

}
