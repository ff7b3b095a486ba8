/*
 * Stand-in for the Weibo SDK's Utility (com.sina.weibo.sdk.utils), which no registry serves:
 * generateGUID gives a new random id.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
