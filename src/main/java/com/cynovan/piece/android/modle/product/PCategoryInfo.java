/*
 * Category tree node: info and each entry in children are further PCategoryInfo values, so one
 * instance can hold a whole nested category tree.
 */
package com.cynovan.piece.android.modle.product;

import java.util.List;

public class PCategoryInfo {

	public PCategoryInfo info;

	public int postsion;
	public int type;
	public String value;
	public int valueId;

	public List<PCategoryInfo> children;

	public int id;
	public String name;

}
