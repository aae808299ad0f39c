/*
 * Supplies the app key as a fixed string; every call returns the same literal.
 */
package com.tordabex.home.Utils;

public class AppKeyProvider {
    public static String getKey() {
        return "YOUR_APP_KEY";
    }
}
