/*
 * Converts Chinese text to pinyin letters for sorting by pinyin, through one lazily created shared
 * instance that holds no state.
 */
package com.lanmevan.doctor.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音（用于按拼音首字母排序）
 */
public class ContactParser {

    private static ContactParser mInstance;

    public static synchronized ContactParser getInstance() {
        if (mInstance == null) {
            mInstance = new ContactParser();
        }
        return mInstance;
    }

    /**
     * 返回字符串的拼音，如“北京医院”得到“beijingyiyuan”；非汉字原样保留
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            // 多音字取第一个读音，去掉声调数字
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
            // Characters with no reading, such as Latin letters, digits and punctuation, get null
            // here and are appended unchanged, so "A院" becomes "Ayuan".
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0].replaceAll("[0-9]", ""));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
