package com.zaldavan.eye.nsdjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calratra.common.ExitApplication;
import com.calratra.common.MyPreference;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.ui.LoginActivity;
import com.calratra.dangjianyun.ui.NsMainActivity;
import com.rl01.lib.base.BaseConfig;
import com.rl01.lib.base.utils.DirUtils;
import com.rl01.lib.base.utils.PreferUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import server.ApiServer;

/** Runs the app under Robolectric against the API stand-in started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ApiServer.start(0);
		System.setProperty("djy.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("djy.server");
	}

	/** Each test is a new process: the app's singletons would still hold the last test's Application. */
	@Before
	public void newProcess() throws Exception {
		for (Class<?> c : new Class<?>[] {DJYPrefer.class, MyPreference.class, PreferUtils.class, ExitApplication.class, DirUtils.class}) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		NsMainActivity.instance = null;
		BaseConfig.IS_LOG_OUT = true;
	}

	/**
	 * Lets the requests a test left running answer while its application still exists; otherwise a late reply
	 * reaches the main looper during the next test's setup.
	 */
	@After
	public void finishRequests() throws Exception {
		awaitRequests(5000);
	}

	/** Runs the main looper until no HTTP task is running or waiting, for at most the given time. */
	protected static void awaitRequests(long millis) throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + millis;
		int idleChecks = 0;
		while (idleChecks < 2 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			idleChecks = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idleChecks + 1 : 0;
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (HTTP tasks answer on background threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Starts a screen with its window attached before it starts, as on a device: replies to the requests sent
	 * from onResume or from fragments added in onCreate are then handled (HttpTask drops them while a fragment
	 * isn't visible).
	 */
	protected static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).create().visible().start().postCreate(null).resume().get();
	}

	protected static <T extends android.app.Activity> T open(Class<T> screen) {
		return open(screen, null);
	}

	/** The next activity the app started, from any context. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Logs in through the real login screen and waits for the reply. */
	protected static void login(String account, String password) throws Exception {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity a = c.get();
		((TextView) a.findViewById(R.id.et_accounts)).setText(account);
		((TextView) a.findViewById(R.id.et_password)).setText(password);
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.loginBtn).performClick();
		awaitRequests(20000); // an intent left from an earlier login must not end the wait below early
		// success starts the next screen (and finishes Login only when a main screen is open)
		waitFor(() -> ShadowToast.shownToastCount() > toasts
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	protected static String session() {
		return DJYPrefer.getInstance().getSessionid();
	}

	/**
	 * The device's media store: answers the scan that a camera intent with a file output asks for (apps targeting
	 * SDK < 30) and holds no rows; a test's subclass answers the queries it needs.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Pastes a face's code at the end of a comment box two characters short of the limit, then adds one more at the
	 * end: the box keeps 200 characters and the cursor stays at the end.
	 */
	protected static void pastePastTheLimit(View edit, View count) {
		EditText e = (EditText) edit;
		e.setText(new String(new char[198]).replace('\0', '好'));
		e.setSelection(198);
		e.getText().insert(198, "/微笑 ");
		e.append("/微笑 ");
		assertEquals(200, e.length());
		assertEquals(200, e.getSelectionStart());
		assertEquals("还能输入0字", ((TextView) count).getText().toString());
	}
}
