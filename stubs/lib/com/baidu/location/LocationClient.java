// Stand-in for the Baidu location SDK (a device): reports on the main thread the fix in system property baidu.location = "lat,lng,city[,address]" (default 北京 王府井).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final String PROPERTY = "baidu.location";
	static final String DEFAULT = "39.9140,116.4110,北京市,北京市东城区王府井";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started, pending;

	public LocationClient(Context context) {
	}

	/**
	 * The option is kept but never read here: openGps and addrType change nothing, and the fix
	 * comes from the system property rather than from the device.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	/** Starts and reports one fix. */
	public void start() {
		started = true;
		post();
	}

	public void stop() {
		started = false;
		pending = false;
		handler.removeCallbacksAndMessages(null);
	}

	/** Asks for a fix; a fix already on its way answers it. 0 when started, 1 otherwise. */
	public int requestLocation() {
		if (!started)
			return 1;
		post();
		return 0;
	}

	private void post() {
		if (pending)
			return;
		pending = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				pending = false;
				BDLocation location = read(System.getProperty(PROPERTY, DEFAULT));
				if (location == null)
					location = read(DEFAULT);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(location);
			}
		});
	}

	private static BDLocation read(String fix) {
		String[] p = fix.split(",");
		try {
			String city = p.length > 2 ? p[2].trim() : "";
			return new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), city,
					p.length > 3 ? p[3].trim() : city);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
