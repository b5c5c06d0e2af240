/*
 * Masks phone and bank card numbers for display, keeping only leading and trailing digits.
 */
package com.lanmevan.doctor.util;

public class HiderUtils {

    /**
     * 格式化正常手机号(用****遮住中间四位数)
     * @param phone
     * @return
     */
    public static String formatPhone(String phone) {
        if (phone == null || !StringUtil.isMobile(phone)) {
            return "***********";
        }
        // An 11-digit number such as 13812345678 becomes 138****5678: the first three characters,
        // four stars, then everything from index 7.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 格式化银行卡(用****遮住中间数字)
     * @param bankcard
     * @return
     */
    public static String formatBankCard(String bankcard) {
        // Needs more than 8 characters: 6222021234567890 becomes 6222****7890, and the four stars
        // hide how long the middle part was.
        if (bankcard == null || bankcard.length() <= 8) {
            return "***********";
        }
        return bankcard.substring(0, 4) + "****" + bankcard.substring(bankcard.length() - 4);
    }

    /**
     * 格式化银行卡(用********遮住中间数字)
     *
     * @param bankcard
     * @return
     */
    public static String formatBankCardTwo(String bankcard) {
        // Same shape with eight stars, but a 15-character card is still fully masked.
        if (bankcard == null || bankcard.length() <= 15) {
            return "***********";
        }
        return bankcard.substring(0,4) + "********" + bankcard.substring(bankcard.length() - 4,bankcard.length());
    }

}
