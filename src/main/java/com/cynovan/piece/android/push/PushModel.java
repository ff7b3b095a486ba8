/*
 * Plain data holder for one push message; every field is public and pushType starts at 0.
 */
package com.cynovan.piece.android.push;

public class PushModel {
    public String title;
    public String description;
    public String message;
    public int messageType;
    public int objectType;
    public int objectId;
    public String url;

	public int pushType = 0;

}
