/*
 * Holds two strings, a URL and an icon for one entry. The constructor fills the strings, while the
 * icon stays null until setIcon is called; each field can be replaced through its setter.
 */
package com.dranetor.cleaner;

import android.graphics.drawable.Drawable;

public class Rinfo{
	
	
	String one="";
	String two="";
	String urll=null;
	Drawable icon=null;
	public Rinfo(String one, String two, String url) {
		super();
		this.one = one;
		this.two = two;
		this.urll = url;
	}
	public String getOne() {
		return one;
	}
	public String getTwo() {
		return two;
	}
	public String getUrll() {
		return urll;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setOne(String one) {
		this.one = one;
	}
	public void setTwo(String two) {
		this.two = two;
	}
	public void setUrll(String urll) {
		this.urll = urll;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	
}
