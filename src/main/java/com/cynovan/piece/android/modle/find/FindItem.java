/*
 * Menu entry; itemIcon is an int, not a string, and itemName is its label.
 */
package com.cynovan.piece.android.modle.find;

public class FindItem {
	
	
	public int id;
	public int itemIcon;
	public String itemName;
	
}
