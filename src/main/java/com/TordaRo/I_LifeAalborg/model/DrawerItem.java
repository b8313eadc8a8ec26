package com.TordaRo.I_LifeAalborg.model;

/**
 * One group row of the navigation drawer: its label, icon and background colour. The ids are
 * resource ids, so 0 means none.
 */
public class DrawerItem {

	private String itemName;
	private int imgResID;
	private int bgColor;

	public DrawerItem(String itemName, int imgResID, int bgColor) {
		this.itemName = itemName;
		this.imgResID = imgResID;
		this.bgColor = bgColor;
	}

	public String getItemName() {
		return itemName;
	}

	public int getImgResID() {
		return imgResID;
	}

	public int getBgColor() {
		return bgColor;
	}
}
