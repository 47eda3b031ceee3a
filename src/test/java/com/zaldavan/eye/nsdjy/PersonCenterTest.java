/*
 * Robolectric tests drive the personal centre, settings, password, points and report screens,
 * checking both what the screens show and what the `server` records hold afterwards. Helpers open
 * screens, register a fake media store, answer the camera, gallery and crop intents, and reach
 * into the list widget's adapter and refresh listener. Tests that change a member's password or a
 * report edit the server's records and put the old values back in `finally`, because other tests
 * log in as the same members. Started intents are taken off with `nextStarted` so that each
 * assertion reads the intent its own click produced.
 */
package com.zaldavan.eye.nsdjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.organtransfer.OrgTransferMainActivity;
import com.calratra.dangjianyun.ui.ChangePasswordActivity;
import com.calratra.dangjianyun.ui.LoginActivity;
import com.calratra.dangjianyun.ui.MessageListFragmentActivity;
import com.calratra.dangjianyun.ui.NotificationListFragmentActivity;
import com.calratra.dangjianyun.ui.NsMainActivity;
import com.calratra.dangjianyun.ui.SettingActivity;
import com.calratra.dangjianyun.ui.TaskActivity;
import com.calratra.dangjianyun.ui.center.DwgzbgActivity;
import com.calratra.dangjianyun.ui.center.DwgzbgDetailActivity;
import com.calratra.dangjianyun.ui.center.PersonIntegralActivity;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.calratra.dangjianyun.ui.logindialog.LogoutDialogActivity;
import com.calratra.dangjianyun.ui.mybranch.MyBranchActivity;
import com.calratra.dangjianyun.ui.pay.PayRecordActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Personal centre, settings (profile, avatar, password), weak password, points, reports, login/logout dialogs. */
public class PersonCenterTest extends AppTestBase {

	/**
	 * The device's media store with the gallery's row of image 7 (its file is {@link #picked}).
	 */
	public static class MediaStand extends MediaProvider {
		/**
		 * Static because Robolectric builds the provider from its class, so the test can hand the
		 * provider a file only through the class. It must be set before the gallery answer is
		 * delivered.
		 */
		static File picked;

		/**
		 * Reads the first selection argument as the image id. Only "7" gets a row, pointing at
		 * `picked`. Any other id, such as 9, gets an empty cursor with the same two columns.
		 */
		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			if ("7".equals(a[0])) {
				c.addRow(new Object[] { 7, picked.getPath() });
			}
			return c;
		}
	}

	/**
	 * A new 300x300 single-colour bitmap on each call, so no test shares a bitmap with another.
	 */
	private static Bitmap photo() {
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xffcc3333);
		return photo;
	}

	/**
	 * The try-with-resources closes the stream, so the JPEG is complete on disk before the screen
	 * reads it.
	 */
	private static void save(Bitmap b, File f) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * The provider is registered before the screen opens, so the screen's media queries reach
	 * `MediaStand`. Tab 2 is the same tab that the centre's avatar click asks for.
	 */
	private static SettingActivity avatarTab() {
		Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
		return open(SettingActivity.class, new Intent().putExtra("setting_tab", 2));
	}

	/** Taps one of the avatar popup's buttons; answers the intent it starts for a result. */
	private static Intent avatarMenu(SettingActivity s, int button) {
		// The picture button shows a popup window, and the wanted button is found in the
		// application's latest popup, not in the activity's views.
		s.findViewById(R.id.btn_pic).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		// The caller answers this intent with `receiveResult`, which delivers the result to the
		// screen as the camera or chooser would.
		return shadowOf(s).getNextStartedActivityForResult().intent;
	}

	/** Hands the system crop's 110x110 picture back and waits for the upload. */
	private static void cropAndUpload(SettingActivity s) throws Exception {
		// The screen asks for the crop only after the camera or gallery result, so it is the next
		// intent started for a result.
		IntentForResult crop = shadowOf(s).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The cropped picture comes back in the "data" extra. The 300x300 photo is scaled to
		// 110x110 here.
		shadowOf(s).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createScaledBitmap(photo(), 110, 110, false)));
		waitFor(() -> "上传成功".equals(toast()));
	}

	/**
	 * Returns the server's record for the member. Tests read it to check what a request stored,
	 * and set properties on it to restore the server's state.
	 */
	private static JsonObject member(String loginCode) {
		return server.find("members", "loginCode", loginCode);
	}

	/**
	 * Position 3 opens the main screen on the centre page. A non-empty points value shows that the
	 * centre's request has answered.
	 */
	private static View openCentre() throws Exception {
		View v = open(NsMainActivity.class, new Intent().putExtra("currentPosition", 3)).getWindow().getDecorView();
		waitFor(() -> text(v, R.id.jf_value).length() > 0);
		return v;
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * The list wraps its data adapter in a `HeaderViewListAdapter`, so counts taken here leave out
	 * the refresh header and the footer. For example, 5 means five data rows.
	 */
	private static ListAdapter rows(CssListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/**
	 * The outer adapter's last position is the footer, whose text tells whether more pages remain.
	 */
	private static String footer(CssListView lv) {
		return ((TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getText().toString();
	}

	/** The list's pull-to-refresh (the gesture is the widget's), then waits for the refresh to end. */
	private static void pullToRefresh(CssListView lv) throws Exception {
		// The listener is called through its private field because the pull gesture is not
		// simulated. The header is the first child of position 0. It must show at once and hide
		// once the refresh has answered.
		ReflectionHelpers.<CssListView.OnRefreshListener>getField(lv, "refreshListener").onRefresh();
		View header = ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0);
		assertEquals(View.VISIBLE, header.getVisibility());
		waitFor(() -> header.getVisibility() == View.GONE);
	}

	@Test
	public void centreShowsHeaderAndRowsOpenTheirScreens() throws Exception {
		login("zhangsan", "dangyuan2024");
		View v = openCentre();
		assertEquals("128", text(v, R.id.jf_value));
		assertEquals("2", text(v, R.id.px_value));
		assertEquals("张三", text(v, R.id.nickname));
		assertEquals("机关第一党支部", text(v, R.id.organnam));
		// One started intent is taken off first, so that each `nextStarted` in the loop pairs with
		// its own click.
		nextStarted();
		Object[][] rows = { { R.id.notice_layout, NotificationListFragmentActivity.class }, { R.id.setting_layout, SettingActivity.class },
				{ R.id.content_layout, DwgzbgActivity.class }, { R.id.organnam, MyBranchActivity.class },
				{ R.id.mybranch_layout, OrgTransferMainActivity.class }, { R.id.layout_integral, PersonIntegralActivity.class },
				{ R.id.center_task_layout, TaskActivity.class }, { R.id.rl_message_layout, MessageListFragmentActivity.class },
				{ R.id.center_pay_layout, PayRecordActivity.class }, { R.id.upicture, SettingActivity.class } };
		// Each click must start exactly the named screen. The `upicture` row is checked again
		// below for its tab extra.
		for (Object[] row : rows) {
			v.findViewById((Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(), nextStarted().getComponent().getClassName());
		}
		v.findViewById(R.id.upicture).performClick();
		// A default of 0 is used, so the test fails if the extra is missing.
		assertEquals(2, nextStarted().getIntExtra("setting_tab", 0));
	}

	@Test
	public void logoutDialogRemovesSessionAndReturnsToLogin() throws Exception {
		login("zhangsan", "dangyuan2024");
		View v = openCentre();
		v.findViewById(R.id.tv_logout).performClick();
		// Both the cancel path and the confirm path use this dialog object from the first click.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出登录吗?", text(d.getWindow().getDecorView(), R.id.dialog_title_content));
		d.findViewById(R.id.cance_btn_d).performClick();
		assertFalse(d.isShowing());
		// Cancel only closes the dialog and leaves the session stored.
		assertFalse(session().isEmpty());

		v.findViewById(R.id.tv_logout).performClick();
		// Clears whatever the second click started, so the next `nextStarted` reads the intent
		// started by the confirm button.
		nextStarted();
		d.findViewById(R.id.login_btn_d).performClick();
		// Either a null or an empty session counts as logged out.
		assertTrue(session() == null || session().isEmpty());
		Intent next = nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("logout", next.getStringExtra("from_action"));
	}

	@Test
	public void profileIsShownEditedAndSaved() throws Exception {
		login("zhangsan", "dangyuan2024");
		SettingActivity s = open(SettingActivity.class);
		// `text2` filling in shows that the profile request has answered. Before that, the fields
		// are empty and typing into them would be overwritten.
		waitFor(() -> text(s.getWindow().getDecorView(), R.id.text2).length() > 0);
		assertEquals("zhangsan", text(s.getWindow().getDecorView(), R.id.text1));
		assertEquals("本科", text(s.getWindow().getDecorView(), R.id.text7));
		assertEquals("13800000001", text(s.getWindow().getDecorView(), R.id.text10));
		type(s, R.id.text10, "13912345678");
		type(s, R.id.text13, "市委党校");
		// the switch shows the stored "public" once its own request answers
		waitFor(() -> (Boolean) ReflectionHelpers.getField(s.findViewById(R.id.swit_remember), "isOpen"));
		s.findViewById(R.id.swit_remember).performClick(); // public -> not public
		s.findViewById(R.id.button).performClick();
		waitFor(() -> "修改成功".equals(toast()));
		// The switch was on (public) and one click turns it off, so the server must now hold 0.
		assertEquals(0, member("zhangsan").get("isPublicity").getAsInt());

		// A fresh screen loads from the server again, which proves the edits were saved there and
		// not only kept on screen.
		SettingActivity again = open(SettingActivity.class);
		waitFor(() -> text(again.getWindow().getDecorView(), R.id.text10).length() > 0);
		assertEquals("13912345678", text(again.getWindow().getDecorView(), R.id.text10));
		assertEquals("市委党校", text(again.getWindow().getDecorView(), R.id.text13));

		// The five-digit number "12345" must be refused with the phone-format message.
		type(again, R.id.text10, "12345");
		again.findViewById(R.id.button).performClick();
		waitFor(() -> "手机号码格式不正确".equals(toast()));
	}

	@Test
	public void newAvatarFromCameraIsUploadedAndServed() throws Exception {
		login("zhangsan", "dangyuan2024");
		SettingActivity s = avatarTab();
		Intent camera = avatarMenu(s, R.id.btn_take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes the photo to the file named by `EXTRA_OUTPUT`, as the camera would. The result
		// intent below is empty because the picture is in that file.
		save(photo(), new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(s).receiveResult(camera, Activity.RESULT_OK, new Intent());
		cropAndUpload(s);

		String url = DJYPrefer.getInstance().getUserPic();
		// The stored address must be the server's `pic50` path made absolute.
		assertEquals(server.abs(member("zhangsan").get("pic50").getAsString()), url);
		// Fetching the address proves that the server serves the uploaded file.
		try (InputStream in = new URL(url).openStream()) {
			assertEquals(0xff, in.read()); // a JPEG, as kept from the upload
			assertEquals(0xd8, in.read());
		}
	}

	@Test
	public void avatarFromGalleryNeedsOneImageRow() throws Exception {
		login("zhangsan", "dangyuan2024");
		// The temp file must exist and hold a JPEG before the screen queries the media store for
		// image 7.
		MediaStand.picked = File.createTempFile("gallery", ".jpg");
		MediaStand.picked.deleteOnExit();
		save(photo(), MediaStand.picked);
		SettingActivity s = avatarTab();
		Intent chooser = avatarMenu(s, R.id.btn_pick_photo);
		// The popup starts a chooser whose wrapped intent is the pick action.
		assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Image 9 has no row in `MediaStand`, so the screen refuses it. The toast is read without
		// waiting, so the refusal is shown without any request.
		shadowOf(s).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		assertEquals(s.getString(R.string.setup_illegal_pic), toast());
		chooser = avatarMenu(s, R.id.btn_pick_photo);
		shadowOf(s).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		cropAndUpload(s);
		assertEquals(server.abs(member("zhangsan").get("pic50").getAsString()), DJYPrefer.getInstance().getUserPic());
	}

	@Test
	public void changePasswordInSettingsNeedsTheNewOneAtNextLogin() throws Exception {
		try {
			login("wangwu", "wangwu2024");
			// Tab 3 opens the password form.
			SettingActivity s = open(SettingActivity.class, new Intent().putExtra("setting_tab", 3));
			type(s, R.id.edit1, "wangwu2024");
			type(s, R.id.edit2, "newpass2025");
			type(s, R.id.edit3, "newpass2025");
			// `button_password` also names the tab button, so the submit button is looked up
			// inside `frameLayout1`.
			s.findViewById(R.id.frameLayout1).findViewById(R.id.button_password).performClick();
			waitFor(() -> "修改成功".equals(toast()));
			// After a successful change, the old-password field is cleared.
			assertEquals("", text(s.getWindow().getDecorView(), R.id.edit1));

			// Clears every intent started so far, so the login below reads only its own.
			while (nextStarted() != null) {
			}
			login("wangwu", "wangwu2024");
			assertEquals("用户名或密码错误", toast());
			// The session is removed before logging in again with the new password.
			DJYPrefer.getInstance().removeSessionId();
			login("wangwu", "newpass2025");
			assertFalse(session().isEmpty());
		} finally {
			// Restores wangwu's old password even when an assertion fails, since other tests log
			// in with it.
			member("wangwu").addProperty("password", "wangwu2024");
		}
	}

	@Test
	public void passwordChecksRunBeforeTheRequestAndServerRefusalsAreShown() throws Exception {
		login("zhangsan", "dangyuan2024");
		SettingActivity s = open(SettingActivity.class);
		// Same id as the submit button. The first match here is the tab.
		s.findViewById(R.id.button_password).performClick(); // the tab
		waitFor(() -> s.findViewById(R.id.edit1) != null);
		s.findViewById(R.id.frameLayout1).findViewById(R.id.button_password).performClick();
		// An empty form yields all four messages. `showedToast` checks every toast shown, not only
		// the latest.
		for (String t : new String[] { "请输入旧密码", "请输入新密码", "请输入确认密码", s.getString(R.string.new_password_rule) }) {
			assertTrue(t, ShadowToast.showedToast(t));
		}
		// The cases are a confirmation that differs from the new password, the all-digit
		// "12345678", and "abc-1234" with a hyphen. The last two must give the rule message.
		String[][] cases = { { "dangyuan2024", "abcd1234", "abcd12345", "确认密码和新密码不同" },
				{ "dangyuan2024", "12345678", "12345678", s.getString(R.string.new_password_rule) },
				{ "dangyuan2024", "abc-1234", "abc-1234", s.getString(R.string.new_password_rule) } };
		for (String[] c : cases) {
			// Reset so that `toast()` reads only this case's message.
			ShadowToast.reset();
			type(s, R.id.edit1, c[0]);
			type(s, R.id.edit2, c[1]);
			type(s, R.id.edit3, c[2]);
			s.findViewById(R.id.frameLayout1).findViewById(R.id.button_password).performClick();
			// Read without waiting, so each check must run on the phone before any request is
			// made.
			assertEquals(c[3], toast());
		}
		type(s, R.id.edit1, "wrongold99");
		type(s, R.id.edit2, "abcd1234");
		type(s, R.id.edit3, "abcd1234");
		s.findViewById(R.id.frameLayout1).findViewById(R.id.button_password).performClick();
		// Passes the local checks, so the server's refusal of the wrong old password is what
		// shows.
		waitFor(() -> "原密码错误".equals(toast()));
		// The refused request must leave the stored password unchanged.
		assertEquals("dangyuan2024", member("zhangsan").get("password").getAsString());
	}

	@Test
	public void weakPasswordMustBeChangedThenOpensMain() throws Exception {
		try {
			login("lisi", "lisi1234");
			// lisi's password is weak, so login goes to the change-password screen instead of the
			// main screen.
			Intent next = nextStarted();
			assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
			ChangePasswordActivity c = open(ChangePasswordActivity.class, next);
			assertEquals("请修改密码", text(c.getWindow().getDecorView(), R.id.nickname));
			type(c, R.id.edit1, "lisi1234");
			type(c, R.id.edit2, "lisi2025ok");
			type(c, R.id.edit3, "lisi2025ok");
			c.findViewById(R.id.button_password).performClick();
			// After a successful change, the screen finishes itself and opens the main screen.
			waitFor(c::isFinishing);
			assertEquals(NsMainActivity.class.getName(), nextStarted().getComponent().getClassName());

			// With the new password, login goes straight to the main screen.
			login("lisi", "lisi2025ok");
			assertEquals(NsMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		} finally {
			// Puts back both the password and the weak flag, so that later logins as lisi again
			// land on the change screen.
			member("lisi").addProperty("password", "lisi1234");
			member("lisi").addProperty("isWeak", "1");
		}
	}

	@Test
	public void leavingTheWeakPasswordScreenDropsTheSession() throws Exception {
		login("lisi", "lisi1234");
		ChangePasswordActivity c = open(ChangePasswordActivity.class, nextStarted());
		// Back on the weak-password screen must finish it and drop the session, so the member
		// cannot skip the change.
		c.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(c.isFinishing());
		assertTrue(session() == null || session().isEmpty());
	}

	@Test
	public void pointsHistoryPagesAndRefreshes() throws Exception {
		login("zhangsan", "dangyuan2024");
		PersonIntegralActivity a = open(PersonIntegralActivity.class);
		CssListView lv = (CssListView) a.findViewById(R.id.listView);
		// The first page holds 5 rows, with the load-more footer under them.
		waitFor(() -> rows(lv).getCount() == 5);
		assertEquals("组织内排名：第1位", text(a.getWindow().getDecorView(), R.id.tv_user_point));
		assertEquals("全区内排名：第2位", text(a.getWindow().getDecorView(), R.id.tv_user_rank));
		assertEquals("登录签到", text(rows(lv).getView(0, null, lv), R.id.tv_title));
		assertEquals(a.getString(R.string.loadmore), footer(lv));

		// Clicking the footer loads the next page. One more row gives 6, and the footer switches
		// to the last-page text.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		waitFor(() -> rows(lv).getCount() == 6);
		assertEquals(a.getString(R.string.loadmore_tolast), footer(lv));

		pullToRefresh(lv);
		// The refresh reloads the first page only, so the count drops from 6 back to 5 instead of
		// growing.
		assertEquals(5, rows(lv).getCount());
	}

	@Test
	public void reportsPageAndOpenTheirDetail() throws Exception {
		login("zhangsan", "dangyuan2024");
		DwgzbgActivity a = open(DwgzbgActivity.class);
		CssListView lv = (CssListView) a.findViewById(R.id.listView);
		waitFor(() -> rows(lv).getCount() == 5);
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		// For this member, paging adds 2 rows to the first 5, and then the footer reports the last
		// page.
		waitFor(() -> rows(lv).getCount() == 7);
		assertEquals(a.getString(R.string.loadmore_tolast), footer(lv));

		View row = rows(lv).getView(0, null, lv);
		assertEquals("2024年4月党务工作报告", text(row, R.id.title));
		row.performClick();
		Intent detail = nextStarted();
		// The detail intent carries the report's uuid. Row 0 is the newest report.
		assertEquals("r202404", detail.getStringExtra("uuid"));
		View d = open(DwgzbgDetailActivity.class, detail).getWindow().getDecorView();
		waitFor(() -> text(d, R.id.tv_jps).length() > 0);
		assertEquals("本月获得银牌", text(d, R.id.tv_jps));
		assertEquals("总排名上升3名", text(d, R.id.tv_zpm));
		assertTrue(text(d, R.id.tv_score_detail).endsWith("共获得积分86分"));
		assertTrue(text(d, R.id.tv_content_2).startsWith("参加了11次组织生活"));

		JsonObject march = server.find("reports", "uuid", "r202403"); // counts 1, 1, 2, 0, 3
		// The detail shows "4" after `dk` is removed and `rchd` is blanked. That is the listed
		// total 1+1+2+0+3=7 less `rchd`'s 3, so neither change adds anything. The record is put
		// back in `finally`.
		JsonElement dk = march.remove("dk");
		march.addProperty("rchd", "");
		try {
			View d2 = open(DwgzbgDetailActivity.class, new Intent().putExtra("uuid", "r202403")).getWindow().getDecorView();
			waitFor(() -> text(d2, R.id.tv_content_2).length() > 0);
			assertTrue(text(d2, R.id.tv_content_2).startsWith("参加了4次组织生活"));
		} finally {
			march.add("dk", dk);
			march.addProperty("rchd", "3");
		}
	}

	@Test
	public void refreshReplacesTheReportList() throws Exception {
		login("wangwu", "wangwu2024"); // one report
		CssListView lv = (CssListView) open(DwgzbgActivity.class).findViewById(R.id.listView);
		// wangwu has a single report, so a refresh that appended instead of replacing would show
		// 2.
		waitFor(() -> rows(lv).getCount() == 1);
		pullToRefresh(lv);
		assertEquals(1, rows(lv).getCount());
	}

	@Test
	public void failedRepliesShowTheServerMessage() throws Exception {
		login("wangwu", "wangwu2024");
		// Asking for a report owned by another member must show the server's no-data message.
		open(DwgzbgDetailActivity.class, new Intent().putExtra("uuid", "r202404")); // someone else's
		waitFor(() -> "没有数据".equals(toast()));

		// An unknown session id makes every request come back refused. `ShadowToast.reset` before
		// each screen ensures that each wait reads that screen's own toast.
		DJYPrefer.getInstance().storeSessionid("expired");
		ShadowToast.reset();
		SettingActivity s = open(SettingActivity.class);
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		s.findViewById(R.id.button).performClick(); // the profile never loaded: nothing to save
		ShadowToast.reset();
		open(PersonIntegralActivity.class);
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		ShadowToast.reset();
		open(NsMainActivity.class, new Intent().putExtra("currentPosition", 3));
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
	}

	@Test
	public void loginAndLogoutDialogButtons() throws Exception {
		// Both dialog screens share the same button ids. Confirm starts login and finishes the
		// screen. Cancel finishes it and starts nothing.
		for (Class<? extends Activity> c : new Class[] { LoginDialogActivity.class, LogoutDialogActivity.class }) {
			Activity d = open(c);
			d.findViewById(R.id.login_btn_d).performClick();
			assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
			assertTrue(d.isFinishing());
			Activity d2 = open(c);
			d2.findViewById(R.id.cance_btn_d).performClick();
			assertTrue(d2.isFinishing());
			assertNull(nextStarted());
		}
	}
}
