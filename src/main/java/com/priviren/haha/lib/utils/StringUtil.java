/*
 * String helpers for masking and spacing display text, converting full-width characters, trimming
 * prices, and checking Base64, digit-only and 18-character ID-number formats.
 */
package com.priviren.haha.lib.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Returns num asterisks; zero or a negative num gives an empty string.
     */
    public static String getAsterisk(int num) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < num; i++) {
            sb.append("*");
        }
        return sb.toString();
    }

    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space and becomes an ordinary space; characters 65281 to
            // 65374 are full-width forms shifted down by 65248 to ASCII 33 to 126, e.g. 65313
            // becomes 65 ('A').
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /*
     * 返回当前的double类型的数值字符型string
     */

    public static String showPrice(double dPrice) {
        // The default NumberFormat follows the default locale and keeps at most three fraction
        // digits, e.g. 12.50 formats as 12.5; grouping is off so no thousands separators appear.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        String price = nf.format(dPrice);
        price = price.replace('.', '!');
        String[] arrayStr = price.split("!");
        if (arrayStr.length == 2) {
            // The fraction part is compared as an integer: zero keeps only the whole part,
            // otherwise the decimal point is put back.
            int i = Integer.parseInt(arrayStr[1]);
            if (i == 0) {
                price = arrayStr[0];
            } else {
                price = price.replace('!', '.');
            }
        }
        return price;
    }

    public static String formatName(String name) {
        if (TextUtils.isEmpty(name))
            return "";
        StringBuffer sb = new StringBuffer();
        // Masks all but the tail: two characters hide the first, three hide the middle, four hide
        // the first two, and longer names hide the first three, e.g. abcde becomes ***de; a single
        // character is shown as is.
        if (name.length() == 1) {
            sb.append(name);
            return sb.toString();
        }
        if (name.length() == 2) {
            sb.append(getAsterisk(1) + name.substring(1));
        } else if (name.length() == 3) {
            sb.append(name.charAt(0) + getAsterisk(1) + name.substring(2));
        } else if (name.length() == 4) {
            sb.append(getAsterisk(2) + name.substring(2));
        } else {
            sb.append(getAsterisk(3) + name.substring(3));
        }
        return sb.toString();
    }

    public static String formatMobile(String mobile) {
        if (mobile == null || "".equals(mobile))
            return "";
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < mobile.length(); j++) {
            // A space goes before indexes 3 and 7, e.g. 12345678901 becomes 123 4567 8901.
            if (j == 3) {
                sb.append(" ");
            } else if (j == 7) {
                sb.append(" ");
            }
            sb.append(mobile.charAt(j));
        }
        return sb.toString();
    }

    public static String formatDriverCode(String name) {
        if (name == null || "".equals(name))
            return "";
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < name.length(); j++) {
            // Spaces go before indexes 3, 6, 9 and 13, so 18 characters split into groups of 3, 3,
            // 3, 4 and 5.
            if (j == 3) {
                sb.append(" ");
            } else if (j == 6) {
                sb.append(" ");
            } else if (j == 9) {
                sb.append(" ");
            } else if (j == 13) {
                sb.append(" ");
            }
            sb.append(name.charAt(j));
        }
        return sb.toString();
    }

    public static boolean isBase64(String str) {
        try {
            // Decodes and re-encodes without line wrapping; only text that round-trips to exactly
            // the same string counts, and a decode error gives false.
            String temp = Base64.encodeToString(Base64.decode(str, Base64.NO_WRAP), Base64.NO_WRAP);
            return (temp.equals(str));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNumeric(String str) {
        // The * quantifier means an empty string also counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static boolean isIdNumber(String str) {
        if (TextUtils.isEmpty(str) || str.length() != 18) {
            return false;
        } else {
            // Needs exactly 18 characters: the first 17 must be digits and the last a digit or X
            // in either case; no checksum is computed.
            String ownerIdNumber17 = str.substring(0, str.length() - 1);
            String ownerIdNumberX = str.substring(str.length() - 1);
            if (isNumeric(ownerIdNumber17) && (isNumeric(ownerIdNumberX) || ownerIdNumberX.toUpperCase().equals("X"))) {
                return true;
            }

            return false;
        }

    }

}
