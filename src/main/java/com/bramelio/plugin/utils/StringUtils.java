/*
 * Provides string helpers for blank checks, null-safe equality, and parsing name=value&name=value
 * text into a HashMap, which PayManager and BramelioPlugin use for requests and responses.
 */
package com.bramelio.plugin.utils;

import java.net.URLDecoder;
import java.util.HashMap;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** null 安全的比较; 两者都为 null 时相等 */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** 解析 "k=v&k=v": 按 & 拆分, 再按第一个 = 拆分; decode 为 true 时按 UTF-8 解码值 */
    public static HashMap<String, String> parseFormString(String s, boolean decode) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (isBlank(s)) {
            return map;
        }
        // split drops trailing empty pieces and the check skips inner ones, so "a=1&&b=" gives
        // {a=1, b=}; a repeated name overwrites the earlier value.
        for (String pair : s.trim().split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Only the first = splits, so "sig=ab==" keeps value "ab==", and a pair without = maps
            // its name to an empty value.
            int i = pair.indexOf('=');
            String name = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            if (decode) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    // 非法编码时保留原值
                }
            }
            map.put(name, value);
        }
        return map;
    }
}
