/*
 * Tree node: data holds nested SellProperty entries under this id and name.
 */
package com.cynovan.piece.android.modle.product;

import java.util.List;

public class SellProperty 
{
	
	public List<SellProperty> data ;
	
	/** 属性id */
	public int id;
 
	/** 属性名称 */
	public String name;
  
}
