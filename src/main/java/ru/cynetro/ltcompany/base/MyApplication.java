/*
 * Application-wide setup on top of the Sugar ORM application class. At start it replaces the
 * default typefaces, configures the shared image loader and applies the language saved in
 * preferences, in that order. It reapplies that saved language after every configuration change.
 * The static LANG index mirrors the applied language for other code, and getTracker lazily creates
 * one shared analytics tracker.
 */
package ru.cynetro.ltcompany.base;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orm.SugarApp;

import java.util.Locale;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.utils.FontsOverride;
import ru.cynetro.ltcompany.utils.Preferences_;

public class MyApplication extends SugarApp
{
	/**
	 * Numeric language index. It stays English until setLocation finds a stored language, and an
	 * empty stored value leaves it unchanged.
	 */
	public static int LANG = Constants.LANG_ENG;

	private static final String PROPERTY_ID = "UA-00000000-0";

	private Tracker tracker;

	@Override
	public void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
	}

	/**
	 * Synchronized so that concurrent first calls create only one tracker; later calls return the
	 * same instance.
	 */
	public synchronized Tracker getTracker()
	{
		if (tracker == null)
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.enableAutoActivityReports(this);
			tracker = analytics.newTracker(R.xml.global_tracker);
		}
		return tracker;
	}

	public static void initImageLoader(Context context) {
		// Empty URIs and failed loads both show the no_image drawable, views are cleared before
		// each load, and images are kept in the disk cache.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(defaultOptions);

		ImageLoader.getInstance().init(builder.build());
	}

	public static void setLocation(Context context)
	{
		Preferences_ pref = new Preferences_(context);
		String lang = pref.language().get();

		if(!TextUtils.isEmpty(lang)) {
			Locale locale = new Locale(lang);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

			// Only "ru" selects Russian; any other non-empty code, such as "en", maps to English.
			if(lang.equals(Constants.LANG_RUS_TEXT))
				LANG = Constants.LANG_RUS;
			else
				LANG = Constants.LANG_ENG;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		FontsOverride.setDefaultFont(this, "DEFAULT", "light.ttf");
		FontsOverride.setDefaultFont(this, "DEFAULT_BOLD", "medium.ttf");
		FontsOverride.setDefaultFont(this, "MONOSPACE", "light.ttf");

		initImageLoader(getApplicationContext());

		setLocation(getApplicationContext());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		setLocation(getApplicationContext());
	}
}
