/*
 * Binds a list of AppInfo rows to the bart layout, showing each app's title, icon, cache size and
 * a checkbox whose state is written back to that row's selected flag. Rows are recycled through a
 * view holder kept as the view's tag. setListItems must be called before the list asks for
 * getCount or a view, because both read mApps directly.
 */
package com.dranetor.cleaner;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class Kifa extends BaseAdapter {
	  
	private List<AppInfo> mApps;
	User u;
	/**
	 * Written by setCache on the adapter itself, so all holders share it; it is null until the
	 * first cache value is shown.
	 */
	String displaySize=null;
	public Context context;
	private LayoutInflater mInflater;

	public Kifa(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.context=context;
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

		AppViewHolder holder;

		// A view is inflated only when the list has none to recycle, and its children are looked
		// up once and kept in the holder.
		if (convertView == null) {
			// there is no view yet.
			convertView = mInflater.inflate(R.layout.bart, null);
			holder = new AppViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.apptitle);
			holder.mImage = (ImageView) convertView.findViewById(R.id.image);
			holder.mSize = (TextView) convertView.findViewById(R.id.xsize);
			holder.mCache=(TextView) convertView.findViewById(R.id.xcache);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbox);
			holder.checkBox.setSelected(true);


			// The listener is attached once per inflated view and then serves every row that view
			// later shows, so it reads the row from the checkbox tag instead of capturing a
			// position.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					try{
					int row = (Integer) buttonView.getTag();
					mApps.get(row).setSelected(buttonView.isChecked());
				}catch(Exception e){
					e.printStackTrace();
				}

				}
			});

			convertView.setTag(holder);

		} else {

			holder = (AppViewHolder) convertView.getTag();
		}
		try{
			holder.setTitle((mApps.get(position).getTitle()));
			holder.setIcon(mApps.get(position).getIcon());
			holder.setSize(mApps.get(position).getTitle());
			holder.setCache(mApps.get(position).getCache());
			// The tag must be set before setChecked below, because setChecked fires the listener
			// when the state changes, and a stale tag would copy this row's flag onto the row the
			// view showed before.
			holder.checkBox.setTag(position); 
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			holder.checkBox.setChecked(mApps.get(position).isSelected());
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}

	public void setListItems(List<AppInfo> newAppInfo) {
		mApps = newAppInfo;
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	public class AppViewHolder {
		private TextView mTitle;
		private TextView mSize;
		private TextView mCache;
		private ImageView mImage;
		private CheckBox checkBox;

		public void setTitle(String title) {
			mTitle.setText(title);
		}

		public void setIcon(Drawable icon) {
			mImage.setImageDrawable(icon);
		}
		/**
		 * Values below 1000 show as whole MB. From 1000 up they are truncated and divided by 1024,
		 * for example 1500 gives 1 GB and 2100 gives 2 GB. The text is kept in the adapter field
		 * displaySize.
		 */
		public void setCache(double cacheSize){
			int sizeValue=(int) cacheSize;
			if(cacheSize < 1000)
				displaySize = sizeValue + " MB";

			if(cacheSize >= 1000)
			{
				sizeValue = sizeValue/1024;
				displaySize = sizeValue + " GB";

			}
			mCache.setText( displaySize );
		}
		public void setSize(String size) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			String lang="en";
			try{
				lang=sharedPref.getString("lang", Locale.getDefault().getLanguage());
			}catch(Exception e){}
			if(lang.equals("ar")&&User.apiLevel < 11){
				lang="en";
			}
			Locale locale = new Locale(lang);
			// The chosen locale becomes the default and is pushed into the base context's
			// resources before mem_used is looked up, so the label resolves in that language;
			// context must be a ContextWrapper or the cast fails.
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			((ContextWrapper) context).getBaseContext()
			.getResources()
			.updateConfiguration(
					config,
					((ContextWrapper) context).getBaseContext()
					.getResources().getDisplayMetrics());
			mSize.setText(context.getResources().getString(R.string.mem_used)+" :");
		}
	}


}
