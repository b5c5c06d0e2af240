/*
 * Orders hospitals by their sortLetters string and puts "#" after every letter.
 */
package com.lanmevan.doctor.util;

import com.lanmevan.doctor.bean.Hospital;

import java.util.Comparator;

/**
 * 按拼音首字母（sortLetters）排序医院，“#”排在最后
 */
public class PinyinComparator implements Comparator<Hospital> {

    @Override
    public int compare(Hospital o1, Hospital o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }
        // Equal strings have already returned 0, so this only fires when exactly one side is "#";
        // for example, "#" against "B" gives 1.
        if ("#".equals(o1.getSortLetters())) {
            return 1;
        }
        if ("#".equals(o2.getSortLetters())) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
