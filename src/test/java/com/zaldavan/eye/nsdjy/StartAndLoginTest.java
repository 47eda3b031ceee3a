/*
 * Runs the app's start screen and login with Robolectric against the shared server: opening the
 * main screen logged out, logging in, checking a stored session, switching tabs and leaving with
 * the back key. Most tests go through openMain, which waits until the banner title has text,
 * because the banner reply arrives asynchronously. Two tests change the server's news data or the
 * djy.server property and put them back in a finally block, so later tests see the default setup.
 * Login state sits in the DJYPrefer singleton, which login writes and the main screen reads when
 * it opens.
 */
package com.zaldavan.eye.nsdjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.ui.LoginActivity;
import com.calratra.dangjianyun.ui.NsMainActivity;
import com.calratra.dangjianyun.ui.index.IndexFragment;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.calratra.dangjianyun.ui.study.StudyFragment;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The jobs: open the app, log in, session check, tabs, double back. */
public class StartAndLoginTest extends AppTestBase {

	/**
	 * Blocks until the banner title is filled, so callers see the home page after its first load;
	 * a test that expects an empty title cannot use it, because the title would never fill.
	 */
	private NsMainActivity openMain() throws Exception {
		NsMainActivity main = open(NsMainActivity.class);
		waitFor(() -> text(main.getWindow().getDecorView(), R.id.title).length() > 0);
		return main;
	}

	@Test
	public void opensOnHomeTabWithBannerLoggedOut() throws Exception {
		NsMainActivity main = openMain();
		View home = main.getWindow().getDecorView();
		// Logged out, the home page shows mainBar2 and hides mainBar1; the title comes from the
		// server's default news data.
		assertEquals("市委召开全面从严治党工作会议", text(home, R.id.title));
		assertEquals(View.VISIBLE, home.findViewById(R.id.mainBar2).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.mainBar1).getVisibility());
	}

	@Test
	public void emptyBannerListShowsNoTitleAndPagingStopsOnDestroy() throws Exception {
		// The default news array is kept so the finally block can restore it; the other tests rely
		// on a non-empty banner.
		JsonArray news = server.db.getAsJsonArray("news");
		// JsonObject.add with an existing key replaces that member, so the banner request now gets
		// an empty list.
		server.db.add("news", new JsonArray());
		try {
			// The lifecycle is driven by hand rather than through openMain, since openMain would
			// wait for a title that never comes.
			ActivityController<NsMainActivity> c = Robolectric.buildActivity(NsMainActivity.class).create().visible().start().postCreate(null).resume();
			IndexFragment index = (IndexFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.frameLayout_index);
			// The fragment's private title field being set shows that the banner reply was
			// handled, even though the visible text stays empty.
			waitFor(() -> ReflectionHelpers.getField(index, "title") != null);
			assertEquals("", text(c.get().getWindow().getDecorView(), R.id.title));
			// The paging Handler is read before destroy; afterwards it must hold no message of
			// what 0 or 1, or paging would go on after the screen is gone.
			Handler pager = ReflectionHelpers.getField(index, "handler");
			c.pause().stop().destroy();
			assertTrue(!pager.hasMessages(0) && !pager.hasMessages(1));
		} finally {
			server.db.add("news", news);
		}
	}

	@Test
	public void loginFromHomeLandsLoggedInWithPointsAndRank() throws Exception {
		NsMainActivity main = openMain();
		main.getWindow().getDecorView().findViewById(R.id.btn_index_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		login("zhangsan", "dangyuan2024");
		// A successful login finishes the old main screen and starts a new NsMainActivity; the
		// test opens its own copy to read the logged-in home page.
		assertTrue(main.isFinishing());
		assertEquals(NsMainActivity.class.getName(), nextStarted().getComponent().getClassName());

		NsMainActivity again = open(NsMainActivity.class);
		View home = again.getWindow().getDecorView();
		// The rank view becoming visible marks that the points reply has been shown, so the texts
		// below are final.
		waitFor(() -> home.findViewById(R.id.djy_order).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, home.findViewById(R.id.mainBar1).getVisibility());
		assertEquals("张三", text(home, R.id.nicknam));
		assertEquals("机关第一党支部", text(home, R.id.organnam));
		assertEquals("128", text(home, R.id.djy_score));
		assertEquals("2", text(home, R.id.djy_order));
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		login("zhangsan", "wrongpass1");
		assertEquals("用户名或密码错误", toast());
		// Either no stored session or an empty one counts as logged out.
		assertTrue(DJYPrefer.getInstance().getSessionid() == null || session().isEmpty());
	}

	@Test
	public void emptyAccountOrPasswordRefusedBeforeRequest() throws Exception {
		// Both checks happen before any request: an empty account is refused first, then an empty
		// password, and the screen stays open.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.loginBtn).performClick();
		assertEquals(a.getString(R.string.err_username_length), toast());
		((android.widget.TextView) a.findViewById(R.id.et_accounts)).setText("zhangsan");
		((android.widget.TextView) a.findViewById(R.id.et_password)).setText("");
		a.findViewById(R.id.loginBtn).performClick();
		assertEquals(a.getString(R.string.err_passwd_length), toast());
		assertTrue(!a.isFinishing());
	}

	@Test
	public void unknownStoredSessionLogsOut() throws Exception {
		// A session id the server does not know, so it rejects the session check.
		DJYPrefer.getInstance().storeSessionid("no-such-session");
		NsMainActivity main = open(NsMainActivity.class);
		View home = main.getWindow().getDecorView();
		// checkSession and getApiMyPoint both fail: each shows the stand-in's message
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		// A rejected session returns the home page to the logged-out bar and clears the stored id.
		assertEquals(View.VISIBLE, home.findViewById(R.id.mainBar2).getVisibility());
		assertEquals("登录已失效，请重新登录", toast());
		assertTrue(session().isEmpty());
	}

	@Test
	public void sessionCheckWithoutAnswerKeepsTheSession() throws Exception {
		login("zhangsan", "dangyuan2024");
		String sid = session();
		int toasts = ShadowToast.shownToastCount();
		// A closed port makes every request fail with no answer; the finally block points the app
		// back at the server.
		System.setProperty("djy.server", "http://127.0.0.1:1"); // nothing listens there
		try {
			NsMainActivity main = open(NsMainActivity.class);
			// checkSession, getApiMyPoint and the banner all fail
			waitFor(() -> ShadowToast.shownToastCount() == toasts + 3);
			// A request that gets no answer, unlike a rejected session, keeps both the stored id
			// and the logged-in bar.
			assertEquals(sid, session());
			assertEquals(View.VISIBLE, main.findViewById(R.id.mainBar1).getVisibility());
		} finally {
			System.setProperty("djy.server", server.url());
		}
	}

	@Test
	public void tabsNeedLoginThenSwitch() throws Exception {
		NsMainActivity main = openMain();
		// While logged out, a tab click starts LoginDialogActivity instead of switching pages.
		main.findViewById(R.id.ll_tab_volun).performClick();
		assertEquals(LoginDialogActivity.class.getName(), nextStarted().getComponent().getClassName());

		login("wangwu", "wangwu2024");
		main.findViewById(R.id.ll_tab_volun).performClick();
		// Idling the main looper commits the pending fragment transaction before the fragment is
		// looked up.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_index) instanceof StudyFragment);
		main.findViewById(R.id.ll_tab_sy).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		// A selected tab shows its label in dj_comm_red.
		assertEquals(main.getResources().getColor(R.color.dj_comm_red), ((android.widget.TextView) main.findViewById(R.id.tv_tab_sy)).getCurrentTextColor());
	}

	@Test
	public void doubleBackExits() throws Exception {
		NsMainActivity main = openMain();
		// The first back key only warns; the second, sent right after, falls inside the exit
		// interval and finishes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
