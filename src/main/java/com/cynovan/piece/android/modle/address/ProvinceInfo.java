/*
 * Region node; itemData nests children of the same type, forming a tree.
 */
package com.cynovan.piece.android.modle.address;

import java.util.List;

public class ProvinceInfo{
	
	public int id;
	public String name;
	public int parentId;
	public List<ProvinceInfo> itemData;	
}
