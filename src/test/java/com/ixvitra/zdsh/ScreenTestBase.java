/*
 * Runs the app's screens under Robolectric against a local backend. startBackend points the JVM's
 * HTTP proxy at that backend once per class. countRequests then resets backend data and app
 * statics and installs an http client that counts requests in flight. closeScreens undoes per-test
 * act replacements and tears down the activities a test started. start, next, recreate and the
 * login helpers all end in settle, which idles the main looper until the count drops to zero, so
 * each helper returns with its replies already shown. The screen list, the sent requests, the
 * offline acts and the replaced acts are static, and the before and after hooks clear them for
 * each test.
 */
package com.ixvitra.zdsh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.http.HttpClient;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.city.IndexableListViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Act;
import backend.Backend;

/** Runs the app's screens against the backend replacement, reached through the JVM proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

	/**
	 * Requests posted but not yet answered. post increments it before sending, and the wrapped
	 * callback decrements it only after the app's own handler has run, so zero means every reply
	 * has also been handled.
	 */
	private static final AtomicInteger inFlight = new AtomicInteger();

	/**
	 * Controllers of the activities start brought up, in start order. closeScreens walks it
	 * backwards, and controller and destroy look screens up in it.
	 */
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** The requests the app sent in this test, form-encoded. */
	public static final List<String> sent = new CopyOnWriteArrayList<String>();

	/** Acts whose requests fail as with no network, until the test ends. */
	private static final Set<String> offline = new HashSet<String>();

	/** The backend's own acts that a test replaced. */
	private static final Map<String, Act> replaced = new HashMap<String, Act>();

	/**
	 * Runs once per test class; the backend keeps running for all its tests, and countRequests
	 * resets its data before each test.
	 */
	@BeforeClass
	public static void startBackend() {
		// Backend.start returns the port it listens on. Setting http.proxyHost and http.proxyPort
		// sends the app's plain HTTP requests to that port whatever host their URLs name.
		int port = Backend.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Fresh backend data for each test; the app's http client counts the requests in flight. */
	@Before
	public void countRequests() {
		// Clears what an earlier test left behind: backend rows, the logged-in user, the message
		// badge count and this class's request bookkeeping.
		Backend.store().reset();
		AppHolder.getInstance().setUser(null);
		AppHolder.MSG_NUM = 0;
		inFlight.set(0);
		sent.clear();
		offline.clear();
		// Installed fresh for every test, so the counters and the offline set that this client
		// reads are always the current test's.
		Arad.http = new HttpClient() {
			@Override
			public void post(String url, AjaxParams params, final AjaxCallBack<String> callBack) {
				inFlight.incrementAndGet();
				// Recorded before sending, so a test can inspect the form of requests that then
				// fail.
				sent.add(params.toString());
				// The regex takes the value of the act parameter from the form string; for example
				// "a=1&act=teamList&p=2" gives "teamList". When no act is present, the whole
				// string is compared. An offline act is sent to a local port with no listener, so
				// the app gets a connection failure as with no network.
				if (offline.contains(params.toString().replaceAll("^(.*&)?act=([^&]*).*$", "$2")))
					url = "http://127.0.0.1:1/mobile.do"; // nothing listens there
				super.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						// The decrement is in finally so that an exception in the app's handler
						// cannot leave the count above zero. Otherwise every later settle would
						// spin to its 20 s deadline.
						try {
							callBack.onSuccess(t);
						} finally {
							inFlight.decrementAndGet();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// The failure path counts down the same way; settle relies on both paths
						// ending each request.
						try {
							callBack.onFailure(t, errorNo, strMsg);
						} finally {
							inFlight.decrementAndGet();
						}
					}
				});
			}
		};
	}

	/** Stops the screens a test started and takes their windows away, so that no timer or late reply of theirs lays them out in the next test. */
	@After
	public void closeScreens() {
		// Restores the backend's acts first, outside the try, so that a failing teardown of a
		// screen still leaves the real acts for the next test.
		Backend.ACTS.putAll(replaced);
		replaced.clear();
		try {
			// Newest first, so that a screen started from another is stopped before the screen
			// under it. Removing the decor view detaches the window, so late replies or timers
			// find no laid-out views.
			for (int i = screens.size() - 1; i >= 0; i--) {
				Activity screen = screens.get(i).pause().stop().get();
				screen.getWindowManager().removeViewImmediate(screen.getWindow().getDecorView());
			}
		} finally {
			// Cleared even when stopping a screen throws, so the next test never touches these
			// controllers.
			screens.clear();
		}
	}

	/** The backend answers the act with this reply until the test ends. */
	public static void answer(String act, String reply) {
		// The reply text is parsed again on each request, so every call gets its own node that the
		// app may change.
		answer(act, q -> (ObjectNode) Backend.MAPPER.readTree(reply));
	}

	/** The backend answers the act so until the test ends; returns the backend's own act. */
	public static Act answer(String act, Act reply) {
		// put returns the act it displaced. putIfAbsent keeps only the first one, so replacing the
		// same act twice in a test still restores, and returns, the backend's own act.
		Act real = Backend.ACTS.put(act, reply);
		replaced.putIfAbsent(act, real);
		return replaced.get(act);
	}

	/** Requests of these acts fail as with no network until the test ends. */
	public static void offline(String... acts) {
		for (String act : acts)
			offline.add(act);
	}

	/** The controller of a screen that start() brought up. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> controller(T activity) {
		// Matches by identity. Activities built without start, or removed by destroy, are not
		// found and fail with an AssertionError.
		for (ActivityController<?> screen : screens)
			if (screen.get() == activity)
				return (ActivityController<T>) screen;
		throw new AssertionError("not started here: " + activity);
	}

	/** The screen made again by the system, as after a configuration change. */
	public static <T extends Activity> T recreate(T activity) {
		// The controller is reused and afterwards holds the new activity, so the screen list needs
		// no change, and closeScreens stops the new instance.
		T again = controller(activity).recreate().get();
		settle();
		return again;
	}

	/** Closes the screen for good, as when the user leaves it. */
	public static void destroy(Activity activity) {
		ActivityController<Activity> screen = controller(activity);
		// Taken out of the list before destroying, so closeScreens does not pause and stop an
		// activity that is already destroyed.
		screens.remove(screen);
		screen.pause().stop().destroy();
	}

	/** How many fragments the screen shows, e.g. its tabs on top of each other. */
	public static int shownFragments(android.support.v4.app.FragmentActivity screen) {
		int shown = 0;
		// The support fragment manager's list may hold null slots for removed fragments, hence the
		// null check. Fragments added but hidden do not count.
		for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments())
			if (f != null && f.isVisible())
				shown++;
		return shown;
	}

	/** Whether a dialog, such as the loading spinner, is still on the screen. */
	public static boolean dialogShown() {
		// getShownDialogs also keeps dialogs that were dismissed since, so only those still
		// showing count.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				return true;
		return false;
	}

	/** Waits until every backend reply has been handled on the main thread. */
	public static void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Wall-clock deadline of 20 s, because replies arrive on network threads that the looper
		// does not drive.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Idling may run reply handlers that post new requests. So after a zero reading it
			// idles once more and checks again, and only two zero readings in a row end the wait.
			main.idle();
			if (inFlight.get() == 0) {
				main.idle();
				if (inFlight.get() == 0)
					return;
			}
			try {
				// A short sleep between passes gives the network threads time to deliver.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set; the loop then goes on until the deadline.
				Thread.currentThread().interrupt();
			}
		}
		fail("no backend reply");
	}

	/** Starts an activity as the system would, and waits for its first replies. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, postCreate, resume and visible, as when
		// the system shows it.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		T activity = screen.get();
		settle();
		return activity;
	}

	/** The next activity the given one started, brought up and settled. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// intent is consumed once; a second call sees the next one or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The null test comes first so that getComponent is never called on a missing intent; the
		// failure message then prints null.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
			fail("expected " + type.getSimpleName() + ", started " + intent);
		return start(type, intent);
	}

	/** The first start as a user goes through it: the city list after the guide, 北京 picked, initProgram, the main tabs. */
	public static MainActivity openMain() {
		IndexableListViewActivity city = start(IndexableListViewActivity.class,
				new Intent().putExtra("type", "start"));
		ListView list = (ListView) city.findViewById(R.id.city_listview);
		// indexOf gives -1 when the city is absent from the loaded list, and the click then goes
		// to position -1.
		int position = AppHolder.getInstance().listOfCity.indexOf("北京");
		// The list's handler receives the index as both position and id, with no row view.
		list.performItemClick(null, position, position);
		settle();
		return next(city, MainActivity.class);
	}

	/** Logs in the seeded user 13800138000 through the app's own login call. */
	public static void login(Activity activity) {
		// Goes through the app's own login path, so both the in-memory user and the stored
		// credentials end up as after a real login.
		UiUtil.login(activity, "13800138000", "123456", null, null, 0, null);
		settle();
	}

	/** The texts shown on the screen, in view order. */
	public static List<String> texts(View view) {
		// Walks the tree depth first in child order.
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, so texts in GONE or INVISIBLE
		// layouts never show up.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons and edit fields are TextViews too, so their labels and typed text are collected;
		// empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
