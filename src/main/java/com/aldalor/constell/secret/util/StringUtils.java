/*
 * Provides string helpers for showing sizes and for hashing. formatFileSize renders byte counts
 * through Android's Formatter. sizeUnitSuffix and stripSizeUnit split such a formatted string into
 * its unit and its number by fixed character counts. sha256 hashes a string's bytes with
 * MessageDigest and renders the digest as lowercase hex.
 */
package com.aldalor.constell.secret.util;

import android.content.Context;
import android.text.format.Formatter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具类
 */
public final class StringUtils {

    /**
     * Lookup table in which index 0 to 15 maps to its lowercase hex digit.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 格式化文件大小，输出自动带单位显示，如果为0返回带单位的0
     */
    public static String formatFileSize(Context context, long size) {
        // Zero is special-cased to a literal string instead of the formatter's output.
        return size == 0 ? "0b" : Formatter.formatFileSize(context, size);
    }

    /**
     * 获取数字的单位
     * @param formatSize 格式化后的数字
     * @param originSize 原数字
     * @return 文字单位
     */
    public static String sizeUnitSuffix(String formatSize, long originSize) {
        if(originSize == 0){
            return "b";
        }
        // Takes the last two characters below 1024 and the last three otherwise, so it relies on
        // the formatted string ending in a unit of that length.
        return originSize < 1024 ? formatSize.substring(formatSize.length()-2,formatSize.length())
                : formatSize.substring(formatSize.length()-3,formatSize.length());
    }

    /**
     * 清空字符串中的文字单位
     * @param formatSize 格式化后的数字
     * @param originSize 原数字
     * @return 去掉文字单位的字符串
     */
    public static String stripSizeUnit(String formatSize, long originSize) {
        if (originSize == 0) {
            return "0";
        }
        // Removes one trailing character below 1024 and two otherwise, which is one fewer than
        // sizeUnitSuffix takes as the suffix.
        return originSize < 1024 ? formatSize.substring(0, formatSize.length() - 1)
                : formatSize.substring(0, formatSize.length() - 2);
    }


    /**
     * 把一个byte数组转成hex字符串.
     */
    private static String toHex(byte input[]) {
        StringBuilder buffer = new StringBuilder();
        int len = input.length;
        for (int i = 0; i < len; i++) {
            // Each byte yields two digits: the high nibble first, then the low nibble. The mask
            // after >>> 4 discards the sign extension of negative bytes. For example, byte 0x3c
            // gives "3c" and (byte) 0xaf gives "af".
            buffer.append(HEX_DIGITS[(input[i] >>> 4) & 0x0f]).append(HEX_DIGITS[input[i] & 0x0f]);
        }
        return buffer.toString();
    }

    /**
     * 计算摘要算法
     * @param input 输入内容
     * @param digest 摘要算法，如"SHA" "MD5"
     */
    private static String computeDigest(byte[] input, String digest) {
        // An unknown algorithm name leaves this empty string as the result after the stack trace
        // is printed.
        String out = "";
        try {
            MessageDigest message = MessageDigest.getInstance(digest);
            byte[] result = message.digest(input);
            out = toHex(result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * 检查字符串是否为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }


    /**
     * 计算SHA-256摘要算法字符串
     */
    public static String sha256(String str) {
        // getBytes() uses the platform default charset. The 32-byte SHA-256 digest becomes 64 hex
        // characters.
        return computeDigest(str.getBytes(), "SHA-256");
    }

}
