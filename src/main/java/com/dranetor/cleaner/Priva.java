/*
 * Binds a list of AppInfo rows, set by setListItems, to recycled row views through a view holder.
 * The checkbox listener is attached once per inflated view. It finds its row through the position
 * stored in the checkbox's tag, so ticks land on the AppInfo now shown in that view. Selections
 * are written into the caller's own AppInfo objects, which is where the caller reads them back.
 */
package com.dranetor.cleaner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for the history sources, shown from R.layout.bart: title, icon, the record count kept in
 * AppInfo's pid (nothing where it is -1), and a checkbox that writes its state back to its AppInfo.
 */
public class Priva extends BaseAdapter {

	/**
	 * Null until setListItems is called; getCount and getView read it directly, so the list must
	 * be set before the adapter is attached.
	 */
	private List<AppInfo> mApps;
	private LayoutInflater mInflater;

	public Priva(Context context) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bart, null);
			holder = new AppViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.apptitle);
			holder.mImage = (ImageView) convertView.findViewById(R.id.image);
			holder.mCount = (TextView) convertView.findViewById(R.id.xcache);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbox);
			// Reads the row from the tag, as views are reused for other positions.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Writes into the shared AppInfo, so whoever holds the list sees the new
					// selection without asking the adapter.
					mApps.get((Integer) buttonView.getTag()).setSelected(isChecked);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}
		AppInfo item = mApps.get(position);
		holder.mTitle.setText(item.getTitle());
		holder.mImage.setImageDrawable(item.getIcon());
		holder.mCount.setText(item.getPid() == -1 ? "" : String.valueOf(item.getPid()));
		// The tag must be set before setChecked, which fires the listener.
		holder.checkBox.setTag(position);
		// setChecked fires the listener, which writes the current state straight back to the same
		// item.
		holder.checkBox.setChecked(item.isSelected());
		return convertView;
	}

	public void setListItems(List<AppInfo> newAppInfo) {
		// Keeps the caller's list itself; later changes to that list show on the next getView.
		mApps = newAppInfo;
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	/**
	 * Caches the four lookups so a reused row skips findViewById.
	 */
	private class AppViewHolder {
		private TextView mTitle;
		private TextView mCount;
		private ImageView mImage;
		private CheckBox checkBox;
	}
}
