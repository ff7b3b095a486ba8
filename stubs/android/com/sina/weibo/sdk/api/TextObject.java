/*
 * Stand-in for the Weibo SDK's TextObject (com.sina.weibo.sdk.api), which no registry serves: a shared text.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
