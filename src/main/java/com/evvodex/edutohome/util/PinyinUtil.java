package com.evvodex.edutohome.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 返回对应拼音变量
 */
public class PinyinUtil {
    public final static char CHAR_NOT_FOUND = '#';

    /**
     * Returns an uppercase initial: ASCII letters are upper-cased, ideographs in U+4E00 to U+9FA5
     * take the first letter of their pinyin, and anything else, such as digits or punctuation,
     * gives '#'.
     */
    public static char getFirstLetter(char chinese) {
        char letter = CHAR_NOT_FOUND;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        if (Character.toString(chinese).matches("[A-Z]")) {// 字符串是否为字母

            letter = chinese;

        } else if (Character.toString(chinese).matches("[a-z]")) {// 字符串是否为字母

            // ASCII lower and upper case differ by 32, so 'b' (98) becomes 'B' (66).
            letter = (char) (chinese - 32);

        } else if (Character.toString(chinese).matches(
                "[\\u4E00-\\u9FA5]")) {// 字符串是否为汉字

            try {
                // For a character with several readings, only the first one is used; one with no
                // reading keeps the '#' default.
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(chinese, format);
                if (pinyin != null) {
                    letter = pinyin[0].charAt(0);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // On a format error, letter keeps its '#' default.
                e.printStackTrace();
            }
        }

        return letter;
    }

}
