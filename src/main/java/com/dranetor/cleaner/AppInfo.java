/*
 * Plain data holder for one listed app: its name, icon, process id, cache size, a selection flag
 * and an ms value. Its public fields can be reached either directly or through the getters and
 * setters.
 */
package com.dranetor.cleaner;

import android.graphics.drawable.Drawable;

public class AppInfo {
	private boolean selected;
	public int ms;

	public AppInfo() {
		this.appName = "";
		this.cacheSize = 0;
		this.pid = 0;
		this.ms = 0;
	}

	public AppInfo(String appTitle, int pid, Drawable drawable,
			boolean isSelected) {
		this.appName = appTitle;
		this.pid = pid;
		this.icon = drawable;
		this.selected = isSelected;
	}

	public int getMs() {
		return ms;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setMs(int ms) {
		this.ms = ms;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getTitle() {

		return appName;
	}

	public Drawable getIcon() {

		return icon;
	}

	public double getCache() {

		return cacheSize;
	}

	/**
	 * The long is stored as a double, and getCache hands that same double to the adapter's size
	 * formatting.
	 */
	public void setCache(long d) {
		this.cacheSize = d;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.appName = title;
	}

	public String appName = "";
	public double cacheSize;
	public String pn;
	public Drawable icon;
	public int pid;

}
