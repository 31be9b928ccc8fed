/*
 * Adapts a list of MenuInfo entries to the menu layout, showing each entry's text and icon through
 * a view holder kept in the view's tag so that recycled rows skip the lookups. setListItems must
 * be called before the list calls getCount or asks for a view.
 */
package com.dranetor.cleaner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class Menu extends BaseAdapter {
	private List<MenuInfo> mApps;
	public Context context;
	private LayoutInflater mInflater;

	public Menu(Context context) {
		this.context=context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while inflating or binding is printed, and convertView is returned as it
		// stands instead of the error reaching the list.
		try {
			AppViewHolder holder;


			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.menu, null);
				holder = new AppViewHolder();
				holder.text= (TextView) convertView.findViewById(R.id.menutext);
				holder.icon = (ImageView) convertView.findViewById(R.id.menuimage);

				convertView.setTag(holder);

			} else {

				holder = (AppViewHolder) convertView.getTag();
			}

			// Text and icon are set on every call, recycled views included, so a row never keeps
			// the previous entry's content.
			holder.setText(mApps.get(position).getMenutext());
			holder.setIcon(mApps.get(position).getMenuicon());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}


	public void setListItems(List<MenuInfo> newAppInfo) {
		mApps = newAppInfo;
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	public class AppViewHolder {
		private TextView text;
		private ImageView icon;
		public void setText(String title) {
			text.setText(title);
		}

		@SuppressWarnings("deprecation")
		public void setIcon(Drawable iconp) {
			icon.setImageDrawable(iconp);
		}
	}
}
