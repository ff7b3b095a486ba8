package com.cynovan.piece.android.modle.setting;

/**
 * Recommended app entry; fields match the JSON keys listed in the note below.
 */
public class ApkRcdInfo {
	public int id;
	public String icon;
	public String name;
	public String description;
	public String downloadUrl;
	
	/*
	 * "id": 1,
	 * "icon": 图标
	 * "name": "应用名称",
	 * "description": "应用描述",
	 * "downloadUrl": "下载地址",
	 */

}
