/*
 * Supplies list rows from a list of AppInfo passed to setListItems, which must be called before
 * the list asks for getCount. getView inflates the bar layout only for a row that has no view to
 * reuse, keeping its four views in an AppViewHolder stored as the view's tag. It then fills in the
 * title, the icon, a localized cache label and a formatted cache figure. The holder writes its
 * text into the adapter's shared displaySize field.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

public class AppListAdapter extends BaseAdapter {
	public Context context;

	private List<AppInfo> mApps;
	private LayoutInflater mInflater;
	String displaySize = null;
	User user;

	public AppListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public class AppViewHolder {
		private TextView mTitle;
		private ImageView mImage;
		private TextView mSize;
		private TextView mCache;

		public void setTitle(String appTitle) {
			mTitle.setText(appTitle);
		}

		public void setIcon(Drawable appIcon) {
			mImage.setImageDrawable(appIcon);
		}

		/**
		 * Values under 1000 are shown in KB to one decimal place, and from 1000 up they are
		 * divided by 1024 and shown in MB, so 999 shows as 999.0 KB and 2048 as 2.0 MB.
		 */
		public void setCache(double d) {

			try {
				if (d < 1000) {
					displaySize = (round(d, 1, BigDecimal.ROUND_HALF_UP)
							+ " KB");
				}
				if (d >= 1000) {
					d /= 1024;
					displaySize = (round(d, 1, BigDecimal.ROUND_HALF_UP)
							+ " MB");
				}
				mCache.setText(displaySize);
			} catch (java.lang.NumberFormatException nfe) {
				// fall back to whole numbers when rounding fails
				int yu = (int) d;
				if (d < 1000) {
					displaySize = (yu + " KB");
				}
				if (d >= 1000) {
					// Integer division truncates, so 1500 shows as 1 MB.
					yu /= 1024;
					displaySize = (yu + " MB");
				}
				mCache.setText(displaySize);
			}

		}

		/**
		 * The argument is not used. The language comes from the lang preference, or the device
		 * language if reading it throws, or en as a last resort. Arabic becomes en below API level
		 * 11, and the chosen language becomes the process default and updates the base context's
		 * resources before cache_size is read.
		 */
		public void setSize(String appSize) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		 	String languageCode;
			
			try{
				languageCode = prefs.getString("lang", Locale.getDefault().getLanguage());
			}catch(Exception e){
				languageCode = "en";
			}
			
			if (languageCode.equals("ar") && User.apiLevel < 11)
		 		languageCode = "en";
		 	
		 	Locale locale = new Locale(languageCode);
		 	Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    
		    
			 ((ContextWrapper) context).getBaseContext().getResources().updateConfiguration(config, 
					 ((ContextWrapper) context).getBaseContext().getResources().getDisplayMetrics());
		    
			mSize.setText(context.getResources().getString(R.string.cache_size));
		}
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public Object getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			AppViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.bar, null);
				holder = new AppViewHolder();

				holder.mTitle = (TextView) convertView
						.findViewById(R.id.apptitle);
				holder.mImage = (ImageView) convertView
						.findViewById(R.id.image);
				holder.mSize = (TextView) convertView
						.findViewById(R.id.xsize);
				holder.mCache = (TextView) convertView
						.findViewById(R.id.xcache);

				convertView.setTag(holder);
			} else {
				holder = (AppViewHolder) convertView.getTag();
			}

			holder.setTitle(mApps.get(position).getTitle());
			holder.setIcon(mApps.get(position).getIcon());
			holder.setSize(mApps.get(position).getTitle());
			holder.setCache(mApps.get(position).getCache());
		} catch (Exception e) {

			e.printStackTrace();
		}
		return convertView;
	}

	public void setListItems(List<AppInfo> list) {
		mApps = list;
	}

	/**
	 * Rounds through BigDecimal to the given number of decimals, so 1.25 with precision 1 and
	 * ROUND_HALF_UP gives 1.3. A NaN or infinite input throws NumberFormatException, which
	 * setCache catches.
	 */
	public static double round(double unrounded, int precision, int roundingMode) {
	    BigDecimal bd = new BigDecimal(unrounded);
	    BigDecimal rounded = bd.setScale(precision, roundingMode);
	    return rounded.doubleValue();
	}
}
