package com.fennevex.elss.model;

/**
 * One group of the drawer: title, icon and an optional counter text ("+" or "-") shown beside
 * the title when isCounterVisible.
 */
public class MenuDrawerItem {
	private String title;
	private int icon;
	private String count = "0";
	private boolean isCounterVisible = false;

	public MenuDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public MenuDrawerItem(String title, int icon, boolean isCounterVisible, String count) {
		this.title = title;
		this.icon = icon;
		this.isCounterVisible = isCounterVisible;
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public String getCount() {
		return count;
	}

	public boolean getCounterVisibility() {
		return isCounterVisible;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
