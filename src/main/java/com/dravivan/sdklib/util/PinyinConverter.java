/*
 * Turns Chinese text into toneless Hanyu Pinyin through pinyin4j, taking the first reading of each
 * character and copying every other character as it is. The single format object is shared by both
 * methods. Each toPinyin call rewrites its case type, so the format reflects the style of the most
 * recent call.
 */
package com.dravivan.sdklib.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinConverter
{
    HanyuPinyinOutputFormat format = null;

    public PinyinConverter()
    {
        format = new HanyuPinyinOutputFormat();
        // 整个汉字串转换为大写还是小写？
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        // 转换结果是否带声调
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 中文转成大写拼音，不加分隔符
     * 
     * @throws BadHanyuPinyinOutputFormatCombination
     */
    public String toPinyin(String text)
            throws BadHanyuPinyinOutputFormatCombination
    {
        return toPinyin(text, "", 0);
    }

    /**
     * 中文转成拼音
     * 
     * @param separator
     *            不同拼音之间的分隔符
     * @param style
     *            0 表示全部大写，1表示全部小写，2表示首字母大写
     * @throws BadHanyuPinyinOutputFormatCombination
     */
    public String toPinyin(String text, String separator, int style)
            throws BadHanyuPinyinOutputFormatCombination
    {
        if (text == null || text.trim().length() == 0)
        {
            return "";
        }
        // Any style other than 0 selects lowercase; style 2 then capitalizes only the first letter
        // of each syllable.
        if (style == 0)
        {
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        }
        else
        {
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        }
        String pinyin = "";
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Characters with code 128 and below go through unchanged; a higher character that has
            // no reading, such as é, is copied as well.
            if (c > 128)
            {
                // 查找拼音
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c,
                        format);
                if (pinyins == null)
                {
                    // 未找到，原样输出
                    pinyin += c;
                }
                else
                {
                    String temp = pinyins[0];
                    if (style == 2)
                    {
                        // Example: 中国 with a space separator and style 2 gives Zhong Guo.
                        temp = pinyins[0].toUpperCase().charAt(0)
                                + temp.substring(1);
                    }
                    pinyin += temp;
                    // The separator follows a syllable unless that character ends the text, so
                    // with separator - and style 0, 中a gives ZHONG-a and 中! gives ZHONG-!.
                    pinyin += (i == text.length() - 1 ? "" : separator);
                }
            }
            else
            {
                // 原样输出
                pinyin += c;
            }
        }
        // trim removes leading and trailing whitespace, whether it was copied from the text or
        // added as a separator.
        return pinyin.trim();
    }
}
