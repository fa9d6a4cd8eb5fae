// Stand-in for the Arad app framework's entry point: the shared http client, preferences and image loader.
package com.beanu.arad;

import android.content.Context;

import com.beanu.arad.core.ImageDisplayer;
import com.beanu.arad.core.Preferences;
import com.beanu.arad.http.HttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Arad {
	public static Context app;
	public static HttpClient http;
	public static Preferences preferences;
	public static ImageDisplayer imageLoader;

	/** Sets up all of the above; also initialises Universal Image Loader unless that was done already. */
	public static void init(Context context, String preferencesName) {
		app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		http = new HttpClient();
		preferences = new Preferences(app, preferencesName);
		imageLoader = new ImageDisplayer();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
		}
	}
}
