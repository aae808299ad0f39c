/*
 * Delegates to fastjson's validity checks and accepts either top-level shape.
 */
package com.tordabex.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    /** True when the text is a JSON object or array. */
    public static boolean isValid(String text) {
        // Any other text, such as a plain number or string, counts as invalid.
        return JSON.isValidObject(text) || JSON.isValidArray(text);
    }
}
