/*
 * Holds the text and icon of one menu entry, set together by the constructor and read by the Menu
 * adapter when it binds a row.
 */
package com.dranetor.cleaner;

import android.graphics.drawable.Drawable;

public class MenuInfo{


	public String menutext;
	public Drawable menuicon;

	public String getMenutext() {
		return menutext;
	}

	public void setMenutext(String menutext) {
		this.menutext = menutext;
	}

	public Drawable getMenuicon() {
		return menuicon;
	}


	public void setMenuicon(Drawable menuicon) {
		this.menuicon = menuicon;
	}


	public MenuInfo(String m,Drawable i){
		this.menutext=m;
		this.menuicon=i;
	}

}
