/*
 * Base of the app-level tests: before each test it clears the AQuery image cache and starts a
 * WebServiceStub over stubs/data, and it stops the stub after the test. The helpers drive screens
 * the way a user would, and each step that starts work idles the main looper so posted results run
 * before the next assertion, while waitFor keeps idling until background work lands. startApp,
 * search and details build on one another to reach a result's details screen.
 */
package com.evbebex.kerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.WebServiceStub;

/** Runs the app from its launcher activity against the web service stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected WebServiceStub server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clearing the cache keeps an image loaded in one test from letting waitForImage pass at
		// once in the next.
		BitmapAjaxCallback.clearCache();
		AQUtility.setCacheDir(app.getCacheDir());
		server = new WebServiceStub(new File("stubs/data")).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens Splash, waits for the ad settings, taps the splash and opens the home screen. */
	protected HomeActivity startApp() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		View progressText = splash.findViewById(R.id.progressText);
		waitFor(() -> progressText.getVisibility() != View.VISIBLE);
		long now = SystemClock.uptimeMillis();
		// Only a down event is dispatched as the tap, and the splash is expected to start
		// HomeActivity from it.
		splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		return next(splash, HomeActivity.class);
	}

	/** Starts the activity that from asked for, as the system would, after checking its class. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so each started activity can
		// be opened through next only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	protected HomeActivity search(String text) {
		HomeActivity home = startApp();
		((android.widget.EditText) home.findViewById(R.id.imageView)).setText(text);
		click(home.findViewById(R.id.imageButton1));
		ListView list = home.findViewById(android.R.id.list);
		// Waits until results arrive or the progress bar is gone, so a search with no results also
		// ends the wait.
		waitFor(() -> list.getAdapter() != null || home.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return home;
	}

	/** Taps the first result of a search and opens its details screen. */
	protected SocietyActivity details(HomeActivity home) {
		ListView list = home.findViewById(android.R.id.list);
		list.performItemClick(row(list, 0), 0, 0);
		return next(home, SocietyActivity.class);
	}

	/** The row view at a position of a list, laid out as the list shows it. */
	protected View row(ListView list, int position) {
		// A ListView creates no child rows until it is laid out. At 480 by 4000 pixels the first
		// rows fit, so position minus the first visible position indexes the child.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected void click(View view) {
		view.performClick();
		idle();
	}

	protected AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected void answer(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 10000);
	}

	/**
	 * The main looper is idled before every check because results posted from background threads
	 * only run when it is idled. The loop sleeps 20 ms between checks and throws an AssertionError
	 * once millis have passed, 10 seconds by default.
	 */
	protected static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	protected static void waitForImage(ImageView view) {
		waitFor(() -> view.getDrawable() != null);
	}

	/** Keeps the background tasks started from now on until the test runs them. */
	protected static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<>();
		// Every AsyncTask executed after this call is added to the returned list instead of
		// running. The test runs them later and then idles to deliver their results.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	static final int OK = DialogInterface.BUTTON_POSITIVE;
}
