/*
 * Tests QR sign-in from start to end: a code is drawn with ZXing, handed to `CaptureActivity` as
 * the camera's picture, and the decoded text goes to `TwoDCodeHandle`, whose reply
 * `ShowMessageActivity` displays. Other tests feed push payloads to `CssIntentService` and check
 * which screen each type opens, and drive the older hub screens and two spare fragments. The
 * server's sign-in records are read back to confirm what a scan stored. One test points the
 * `djy.server` property at a dead port and restores it in `finally`.
 */
package com.zaldavan.eye.nsdjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.calratra.dangjianyun.ui.ContentActivity;
import com.calratra.dangjianyun.ui.MainActivity;
import com.calratra.dangjianyun.ui.MainActivity1;
import com.calratra.dangjianyun.ui.MeetingActivity;
import com.calratra.dangjianyun.ui.MessageListFragmentActivity;
import com.calratra.dangjianyun.ui.NewsListFragmentActivity;
import com.calratra.dangjianyun.ui.NoticeListFragmentActivity;
import com.calratra.dangjianyun.ui.NotificationListFragmentActivity;
import com.calratra.dangjianyun.ui.PayActivity;
import com.calratra.dangjianyun.ui.SettingActivity;
import com.calratra.dangjianyun.ui.TaskActivity;
import com.calratra.dangjianyun.ui.TestFragment;
import com.calratra.dangjianyun.ui.center.PersonCenterFragment;
import com.calratra.dangjianyun.ui.getui.CssIntentService;
import com.calratra.dangjianyun.ui.index.BigPicFragment;
import com.calratra.dangjianyun.ui.message.GroupChatActivity;
import com.calratra.dangjianyun.ui.message.GroupListActivity;
import com.calratra.dangjianyun.ui.pay.PayRecordActivity;
import com.calratra.dangjianyun.ui.twodcode.CaptureActivity;
import com.calratra.dangjianyun.ui.twodcode.ShowMessageActivity;
import com.ft.TwoDCodeHandle;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.igexin.sdk.GTIntentService;
import com.rl01.lib.base.dialog.ComfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;

/** QR sign-in, push, and the older hub screens (MainActivity, MainActivity1, TestFragment, BigPicFragment). */
public class ScanPushHubTest extends AppTestBase {

	/**
	 * `BitMatrix.get` takes (x, y), while the pixel array is row-major at y*240+x. Set modules
	 * become black and the rest white.
	 */
	private static Bitmap qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		int[] px = new int[240 * 240];
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				px[y * 240 + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(px, 240, 240, Bitmap.Config.ARGB_8888);
	}

	/** Opens the scanner, hands it the camera's picture; answers what it started (null if nothing). */
	private static Intent scan(Bitmap picture) {
		// `setup()` makes the scanner ask the camera for a picture at once.
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Intent camera = shadowOf(c).getNextStartedActivityForResult().intent;
		// The same camera start also appears as the next started intent, so it is removed here and
		// later `nextStarted` calls read only what follows the scan.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted().getAction());
		// A null picture sends a null result intent, as a camera that returned nothing would.
		shadowOf(c).receiveResult(camera, Activity.RESULT_OK, picture == null ? null : new Intent().putExtra("data", picture));
		// The scanner finishes whether or not a code was found.
		assertTrue(c.isFinishing());
		return nextStarted();
	}

	/** Runs the scanned text through TwoDCodeHandle; answers the message ShowMessageActivity shows. */
	private static String signIn(String code) throws Exception {
		// Built straight from a `scan_result` extra, so sign-in can be tested without a camera.
		TwoDCodeHandle h = Robolectric.buildActivity(TwoDCodeHandle.class, new Intent().putExtra("scan_result", code)).setup().get();
		// The handler finishes once the sign-in reply has come back and it has started the message
		// screen.
		waitFor(h::isFinishing);
		Intent shown = nextStarted();
		assertEquals(ShowMessageActivity.class.getName(), shown.getComponent().getClassName());
		ShowMessageActivity s = open(ShowMessageActivity.class, shown);
		return text(s.getWindow().getDecorView(), R.id.resultView);
	}

	@Test
	public void scanningAMeetingCodeSignsIn() throws Exception {
		login("zhangsan", "dangyuan2024");
		nextStarted();
		Intent handle = scan(qr("m01"));
		assertEquals(TwoDCodeHandle.class.getName(), handle.getComponent().getClassName());
		assertEquals("m01", handle.getStringExtra("scan_result"));
		assertEquals("签到成功：机关第一党支部党员大会", signIn(handle.getStringExtra("scan_result")));
		// The first sign-in record on the meeting must belong to the logged-in member.
		JsonObject sign = server.find("meetings", "uuid", "m01").getAsJsonArray("signIns").get(0).getAsJsonObject();
		assertEquals("u1001", sign.get("userId").getAsString());
	}

	@Test
	public void scanningAnActivityCodeSignsInForItsType() throws Exception {
		login("wangwu", "wangwu2024");
		nextStarted();
		// The code's text is JSON naming an activity and its type, not a bare meeting uuid.
		Intent handle = scan(qr("{\"lectureUuid\":\"a01\",\"type\":2}"));
		assertEquals("签到成功：“七一”主题党日活动", signIn(handle.getStringExtra("scan_result")));
		// The same code a second time is refused as a repeat sign-in.
		assertEquals("您已签到，请勿重复签到", signIn(handle.getStringExtra("scan_result")));
	}

	@Test
	public void refusedAndFailedSignInsShowWhy() throws Exception {
		login("lisi", "lisi1234");
		nextStarted();
		assertEquals("无效的会议签到码", signIn("no-such-meeting"));
		assertEquals("签到成功：专题党课：党史学习", signIn("m02"));
		assertEquals("您已签到，请勿重复签到", signIn("m02"));
		// Every request now fails to connect, so the screen shows the generic server error.
		// `finally` restores the address for later tests.
		System.setProperty("djy.server", "http://127.0.0.1:1"); // nothing listens there
		try {
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_server), signIn("m02"));
		} finally {
			System.setProperty("djy.server", server.url());
		}
	}

	@Test
	public void aPictureWithoutCodeOrNoPictureStartsNothing() throws Exception {
		Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		// A white picture holds no code, so nothing starts and the screen shows a toast.
		assertNull(scan(blank));
		assertEquals("未识别到二维码", toast());
		// No picture at all also starts nothing. No toast is checked for this case.
		assertNull(scan(null));
	}

	@Test
	public void pushPayloadOpensTheScreenItsTypeNames() throws Exception {
		Object[][] cases = { { "{\"type\":\"1\"}", PayRecordActivity.class }, { "{\"type\":\"2\"}", TaskActivity.class },
				{ "{\"type\":\"3\"}", TaskActivity.class }, { "{\"type\":\"4\",\"groupId\":\"g01\"}", GroupChatActivity.class } };
		for (Object[] c : cases) {
			push((String) c[0]);
			Intent opened = nextStarted();
			assertEquals(((Class<?>) c[1]).getName(), opened.getComponent().getClassName());
			// The screen is started from a service, so the intent must carry
			// `FLAG_ACTIVITY_NEW_TASK`.
			assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			if (c[1] == GroupChatActivity.class) {
				assertEquals("g01", opened.getStringExtra("groupId"));
			}
		}
		// A type missing from the table starts no screen.
		push("{\"type\":\"9\"}");
		assertNull(nextStarted());
	}

	private static void push(String payload) {
		// The payload is passed as UTF-8 bytes in the push SDK's payload extra.
		Intent i = new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8));
		// `create()` and then `startCommand` delivers the intent to the service as the system
		// would.
		Robolectric.buildService(CssIntentService.class, i).create().startCommand(0, 1);
	}

	@Test
	public void olderMainScreenShowsUserAndItsGridOpensScreens() throws Exception {
		login("zhangsan", "dangyuan2024");
		nextStarted();
		MainActivity m = open(MainActivity.class);
		View v = m.getWindow().getDecorView();
		assertEquals("zhangsan", text(v, R.id.user_name));
		assertEquals("机关第一党支部", text(v, R.id.experience));
		Object[][] grid = { { R.id.btnNews, NewsListFragmentActivity.class }, { R.id.btnNotice, NoticeListFragmentActivity.class },
				{ R.id.btnMessage, MessageListFragmentActivity.class }, { R.id.btnNew, NotificationListFragmentActivity.class },
				{ R.id.btnGroup, GroupListActivity.class }, { R.id.btnTask, TaskActivity.class }, { R.id.btnPay, PayActivity.class },
				{ R.id.btnSetting, SettingActivity.class }, { R.id.btnContent, ContentActivity.class },
				{ R.id.btnVideo, MeetingActivity.class } };
		for (Object[] g : grid) {
			v.findViewById((Integer) g[0]).performClick();
			assertEquals(((Class<?>) g[1]).getName(), nextStarted().getComponent().getClassName());
		}
		// Back does not close the screen directly. It shows the exit dialog by id.
		m.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(Integer.valueOf(10221), shadowOf(m).getLastShownDialogId());
		// Robolectric's showDialog builds through onCreateDialog(int) only, so the screen's own builder is asked here
		ComfirmDialog exit = ReflectionHelpers.callInstanceMethod(m, "onCreateDialog", ClassParameter.from(int.class, 10221),
				ClassParameter.from(android.os.Bundle.class, null));
		exit.show();
		// The dialog's submit button finishes the screen.
		exit.findViewById(R.id.submitBtn).performClick();
		assertTrue(m.isFinishing());
	}

	@Test
	public void olderMainScreenShowsTheTipsRefusal() throws Exception {
		// With no session, the screen's request is refused and the expiry message appears.
		open(MainActivity.class); // no session
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
	}

	@Test
	public void olderPagerScreenOpensOnItsPageAndTabsSwitch() throws Exception {
		login("zhangsan", "dangyuan2024");
		nextStarted();
		// Position 3 must select the fourth page and the fourth tab.
		MainActivity1 m = open(MainActivity1.class, new Intent().putExtra("currentPosition", 3));
		ViewPager pager = (ViewPager) m.findViewById(R.id.main_viewpager);
		assertEquals(3, pager.getCurrentItem());
		// The selected tab is rgb(225,15,15), and the others are rgb(241,43,43), as checked after
		// switching below.
		assertEquals(Color.rgb(225, 15, 15), ((ColorDrawable) m.findViewById(R.id.id_tabview_four).getBackground()).getColor());
		// The centre page is found among the pager's fragments by type, then the test waits for
		// its points value to load.
		View centre = m.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof PersonCenterFragment).findFirst().get().getView();
		waitFor(() -> "128".equals(text(centre, R.id.jf_value)));

		m.findViewById(R.id.id_tabview_first).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Color.rgb(225, 15, 15), ((ColorDrawable) m.findViewById(R.id.id_tabview_first).getBackground()).getColor());
		assertEquals(Color.rgb(241, 43, 43), ((ColorDrawable) m.findViewById(R.id.id_tabview_four).getBackground()).getColor());
	}

	@Test
	public void spareFragmentsBuildTheirViewsWhenAttached() throws Exception {
		ActivityController<MainActivity1> c = Robolectric.buildActivity(MainActivity1.class).setup();
		FragmentActivity host = c.get();
		TestFragment t = new TestFragment();
		android.os.Bundle args = new android.os.Bundle();
		args.putString("hello", "1");
		t.setArguments(args);
		// The URL is given to the constructor. The check after `recreate` shows that the fragment
		// also stores it in its arguments under "url".
		BigPicFragment big = new BigPicFragment(host, server.url() + "/img/banner.png", null);
		// `commitNow` attaches both fragments at once, so their views exist for the checks below.
		host.getSupportFragmentManager().beginTransaction().add(t, "test").add(android.R.id.content, big).commitNow();
		assertTrue(t.getView().findViewById(R.id.pager) != null);
		assertTrue(big.getView() instanceof ImageView);
		c.recreate(); // e.g. the screen rotates: the framework builds the fragment again
		Fragment again = c.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		// The rebuilt fragment must be a new `BigPicFragment` that again shows an `ImageView` and
		// keeps the same URL.
		assertTrue(again instanceof BigPicFragment && again != big && again.getView() instanceof ImageView);
		assertEquals(server.url() + "/img/banner.png", again.getArguments().getString("url"));
	}
}
