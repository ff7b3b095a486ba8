/*
 * Attribute name/value pair; valueId is a String although propertyId is an int.
 */
package com.cynovan.piece.android.modle.product;

public class PropertyInfo {

	/** 属性id */
	public int propertyId;

	/** 属性名称 */
	public String name;

	/** 属性值id */
	public String valueId;
	/** 属性值 */
	public String value;

}
