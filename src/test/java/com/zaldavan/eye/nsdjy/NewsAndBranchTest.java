/*
 * Robolectric tests drive the app's news centre, news, notice, notification, message, address
 * book, treasure box, branch-member and organisation-transfer screens against the `server` object
 * from the base class. They check the text, rows, toasts and started intents that each screen
 * produces. Private helpers read data rows from the list's wrapped adapter and wait until a list
 * holds a given count with its footer no longer showing a loading label. Other helpers tap rows
 * with the header offset added and fake a pull-down gesture. Most screens are reached by clicking
 * a view, checking which class the started intent targets, then opening that class with the same
 * intent, so each test follows the real navigation path.
 */
package com.zaldavan.eye.nsdjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calratra.common.view.CssListView;
import com.calratra.common.view.GalleryWidget.GalleryViewPager;
import com.calratra.dangjianyun.model.NewsBean;
import com.calratra.dangjianyun.model.PartyMember;
import com.calratra.dangjianyun.organtransfer.OrgTransferMainActivity;
import com.calratra.dangjianyun.organtransfer.OrganTransferDetailActivity;
import com.calratra.dangjianyun.ui.ContentActivity;
import com.calratra.dangjianyun.ui.MessageListFragmentActivity;
import com.calratra.dangjianyun.ui.NewsCenterActivity;
import com.calratra.dangjianyun.ui.NewsCenterDetailActivity;
import com.calratra.dangjianyun.ui.NewsCenterListActivity;
import com.calratra.dangjianyun.ui.NewsDetailActivity;
import com.calratra.dangjianyun.ui.NewsListFragmentActivity;
import com.calratra.dangjianyun.ui.NoticeListFragmentActivity;
import com.calratra.dangjianyun.ui.NotificationListFragmentActivity;
import com.calratra.dangjianyun.ui.NsMainActivity;
import com.calratra.dangjianyun.ui.OtherNewsDetailActivity;
import com.calratra.dangjianyun.ui.mybranch.CardMsgActivity;
import com.calratra.dangjianyun.ui.mybranch.MyBranchActivity;
import com.calratra.dangjianyun.ui.treasurebox.BoxDetailActivity;
import com.calratra.dangjianyun.ui.treasurebox.TreasureBoxActivity;
import com.calratra.dangjianyun.ui.treasurebox.TreasureBoxDetailActivity;
import com.calratra.dangjianyun.ui.treasurebox.TreasureBoxListActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The jobs: news centre, news/notice/notification/message lists, address book, treasure box, my branch, transfer. */
public class NewsAndBranchTest extends AppTestBase {

	// ---- list helpers ----

	private static CssListView list(Activity a) {
		// Every list screen used here is expected to put its list under the `listView` id; a
		// screen holding a plain `ListView` there would make this cast throw.
		return (CssListView) a.findViewById(R.id.listView);
	}

	private static ListAdapter rows(ListView lv) {
		// The lists carry a footer, so their adapter is a `HeaderViewListAdapter`; unwrapping it
		// leaves only data rows, which keeps counts and indexes below free of the footer.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static View row(ListView lv, int i) {
		// Passing a null convertView builds a fresh row for position i, so assertions read what
		// the adapter renders there, and clicks on it run whatever listeners the adapter attached.
		return rows(lv).getView(i, null, lv);
	}

	private static TextView footer(ListView lv) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		// Takes the last position of the wrapping adapter, after every data row, which is where
		// the load-more footer sits; its label is read to tell "more", "last page" and loading
		// apart.
		return (TextView) a.getView(a.getCount() - 1, null, lv);
	}

	/** Waits for a list of n rows. */
	private static void waitRows(ListView lv, int n) throws Exception {
		// Both conditions are needed: the row count can be reached while the footer still shows a
		// label starting with "正在", and the label alone may settle before new rows arrive.
		waitFor(() -> rows(lv).getCount() == n && !footer(lv).getText().toString().startsWith("正在"));
	}

	private static void tapRow(ListView lv, int i) {
		// `performItemClick` takes a `ListView` position that counts header views, so the data
		// index is shifted; with one header, row 0 is clicked as position 1 while its id stays 0.
		lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), i);
	}

	/** Pulls the view down from the top and lets go. */
	private static void pull(View lv) {
		// All five events share one down time, which ties them into a single gesture.
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and a y coordinate at x 50: press at 10, small moves to 40 and
		// 60, then a jump to 400 and release there, giving a 390-pixel drag downward from near the
		// top.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 }, { MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	/** Logs in and lets the login screen start the app's next screen. */
	private static void signIn(String account, String password) throws Exception {
		login(account, password);
		// Waiting for a started intent gives the login flow time to finish before the caller opens
		// member screens.
		waitFor(() -> nextStarted() != null);
	}

	private static String webText(Activity a) {
		WebView w = (WebView) a.findViewById(R.id.webView);
		// The `WebView` shadow records the last `loadDataWithBaseURL` call and returns null before
		// one happens, so callers wait for it before reading `data`.
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	/** Opens the main screen on a tab and taps a tile there. */
	private static void fromMain(int tab, int tile) {
		// The tab index travels as the `currentPosition` extra; the tile is then looked up in the
		// whole activity and clicked, and the screen it starts is picked up by `openNext`.
		open(NsMainActivity.class, new Intent().putExtra("currentPosition", tab)).findViewById(tile).performClick();
	}

	private static <T extends Activity> T openNext(Class<T> expected) {
		Intent i = nextStarted();
		// If the click started nothing, `nextStarted` gives null and this line throws; a wrong
		// target fails the assertion before the screen is opened.
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return open(expected, i);
	}

	// ---- news centre ----

	@Test
	public void newsCentreCarouselSwipesAndOpensPictureNews() throws Exception {
		// Tab 0 of the main screen holds the news-centre tile.
		fromMain(0, R.id.newscenter_layout);
		NewsCenterActivity a = openNext(NewsCenterActivity.class);
		// The title view is filled after the carousel data arrives, so the test waits for it to be
		// non-empty.
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.title).length() > 0);
		GalleryViewPager pager = (GalleryViewPager) a.findViewById(R.id.pager);
		// Four top items are expected, with the title view showing the first page's title.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("市委召开全面从严治党工作会议", text(a.getWindow().getDecorView(), R.id.title));
		assertEquals(View.GONE, a.findViewById(R.id.newscenter3).getVisibility());
		// Moving to index 2 should change the shared title view to that page's title.
		pager.setCurrentItem(2);
		assertEquals("智慧党建平台新功能上线", text(a.getWindow().getDecorView(), R.id.title));

		// `instantiateItem` gives the view for page 2, whose image click should open that item's
		// detail screen.
		View page = (View) pager.getAdapter().instantiateItem(pager, 2);
		page.findViewById(R.id.image).performClick();
		Activity d = openNext(NewsCenterDetailActivity.class);
		waitFor(() -> text(d.getWindow().getDecorView(), R.id.newscentercontent).length() > 0);
		// Content arrives asynchronously and is trimmed because it may carry surrounding
		// whitespace.
		assertEquals("新增积分排行与党务工作报告。", text(d.getWindow().getDecorView(), R.id.newscentercontent).trim());
		assertEquals("图片新闻", text(d.getWindow().getDecorView(), R.id.nickname));
		assertEquals("发布组织：市委组织部", text(d.getWindow().getDecorView(), R.id.newscenterorg));
	}

	@Test
	public void newsCentreRefreshShowsNewTopNewsAndFifthPageSwipesBack() throws Exception {
		NewsCenterActivity a = open(NewsCenterActivity.class);
		GalleryViewPager pager = (GalleryViewPager) a.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter().getCount() == 4);
		// Builds an extra news record with the fields the news list reads, `pageTime` in
		// milliseconds, so the next load returns five items.
		JsonObject n = new JsonObject();
		n.addProperty("uuid", "n99");
		n.addProperty("newsType", 1);
		n.addProperty("columnType", 1);
		n.addProperty("title", "全市党建工作推进会召开");
		n.addProperty("issueDate", "2024-05-25 09:00");
		n.addProperty("pageTime", 1716598800000L);
		// Added straight into the server's news array so the refresh picks it up without any other
		// request.
		server.db.getAsJsonArray("news").add(n);
		try {
			pull(a.findViewById(R.id.pull_refresh_scrollview));
			waitFor(() -> pager.getAdapter().getCount() == 5);
			// After the refresh the new record is the one the title shows first, so it sits ahead
			// of the old four.
			assertEquals("全市党建工作推进会召开", text(a.getWindow().getDecorView(), R.id.title));
			pager.setCurrentItem(4);
			// Going to the fifth page and back to index 3 shows the item that was at index 2
			// before, one place later because the new record was put in front.
			pager.setCurrentItem(3);
			assertEquals("智慧党建平台新功能上线", text(a.getWindow().getDecorView(), R.id.title));
		} finally {
			// Removed in `finally` so later tests see the original four items even if an assertion
			// fails.
			server.db.getAsJsonArray("news").remove(n);
		}

		// a swipe while the next refresh is on its way, then that refresh fails
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Pointing `djy.server` at the silent socket makes the next refresh go there instead
			// of to the test server.
			System.setProperty("djy.server", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + silent.getLocalPort());
			PullToRefreshScrollView scroll = (PullToRefreshScrollView) a.findViewById(R.id.pull_refresh_scrollview);
			// Calls the listener stored in the private `mOnRefreshListener` field directly,
			// starting a refresh without a gesture so the swipe lands while it is in flight.
			ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ScrollView>>getField(scroll, "mOnRefreshListener").onRefresh(scroll);
			pager.setCurrentItem(1);
			silent.setSoTimeout(20000);
			// The timeout keeps the test from hanging if the request never comes; closing the
			// accepted connection ends the request with no response.
			silent.accept().close(); // the refresh reaches it and gets no answer
		} finally {
			// Restored in `finally` so later requests in this and other tests reach the test
			// server again.
			System.setProperty("djy.server", server.url());
		}
		// After the failed refresh the pager is expected to shrink to one page and the
		// `err_server` toast to appear.
		waitFor(() -> pager.getAdapter().getCount() == 1);
		assertEquals(a.getString(R.string.err_server), toast());
	}

	@Test
	public void newsCentreMembersTabPagesAndOpensDetail() throws Exception {
		// This test signs in first, and the `newscenter4` tile is then expected to be visible.
		signIn("zhangsan", "dangyuan2024");
		NewsCenterActivity home = open(NewsCenterActivity.class);
		assertEquals(View.VISIBLE, home.findViewById(R.id.newscenter4).getVisibility());
		home.findViewById(R.id.newscenter4).performClick();
		Activity a = openNext(NewsCenterListActivity.class);
		assertEquals("基层风采", text(a.getWindow().getDecorView(), R.id.nickname));
		CssListView lv = list(a);
		// The first page holds five rows; clicking the footer adds a second page of two, giving
		// seven and the last-page label.
		waitRows(lv, 5);
		assertEquals("加载更多", footer(lv).getText().toString());
		footer(lv).performClick();
		waitRows(lv, 7);
		assertEquals("已经是最后一页", footer(lv).getText().toString());
		assertEquals("关于开展党员信息核对的公告", ((TextView) row(lv, 6).findViewById(R.id.newstitle)).getText().toString());

		// Tapping the seventh row, which came from the second page, checks that rows added by
		// load-more open their own detail.
		tapRow(lv, 6);
		Activity d = openNext(NewsCenterDetailActivity.class);
		waitFor(() -> text(d.getWindow().getDecorView(), R.id.newscentercontent).length() > 0);
		assertEquals("请各支部于月底前完成党员信息核对。", text(d.getWindow().getDecorView(), R.id.newscentercontent).trim());
	}

	@Test
	public void newsCentrePublicTabListsItsColumn() throws Exception {
		NewsCenterActivity home = open(NewsCenterActivity.class);
		home.findViewById(R.id.newscenter1).performClick();
		Activity a = openNext(NewsCenterListActivity.class);
		CssListView lv = list(a);
		// Opened without signing in; this column is expected to list a single row.
		waitRows(lv, 1);
		assertEquals("五月份党费收缴情况通报", ((TextView) row(lv, 0).findViewById(R.id.newstitle)).getText().toString());
	}

	// ---- news, notices, notifications, messages ----

	@Test
	public void newsTabsLoadMoreRefreshLinkAndDetail() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		NewsListFragmentActivity a = open(NewsListFragmentActivity.class);
		waitRows(list(a), 5);
		footer(list(a)).performClick();
		// Load-more adds one row to the first five; the refresh button below brings the list back
		// to the first page.
		waitRows(list(a), 6);
		a.findViewById(R.id.refreshBtn).performClick();
		waitRows(list(a), 5);

		a.findViewById(R.id.button2).performClick();
		// `button2` switches tab; the list is looked up again on each poll because it may be
		// absent or replaced until the new tab's list is in place.
		waitFor(() -> list(a) != null && rows(list(a)).getCount() == 3);
		tapRow(list(a), 1);
		// Row 1 of this tab is a link item, so tapping it starts an `ACTION_VIEW` intent for its
		// URL instead of the detail screen that row 0 opens.
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.news-portal.example/special/model.html", browser.getDataString());
		tapRow(list(a), 0);
		Activity d = openNext(NewsDetailActivity.class);
		waitFor(() -> shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
		assertTrue(webText(d).contains("二十余名党员参加了活动。"));
		assertEquals("来自：机关第一党支部", text(d.getWindow().getDecorView(), R.id.org));
	}

	@Test
	public void noticesListAndOpenDetail() throws Exception {
		// A second account checks that the notice list loads for another member too.
		signIn("lisi", "lisi1234");
		NoticeListFragmentActivity a = open(NoticeListFragmentActivity.class);
		waitRows(list(a), 5);
		assertEquals("关于开展“七一”表彰工作的公告", ((TextView) row(list(a), 0).findViewById(R.id.title)).getText().toString());
		tapRow(list(a), 0);
		Activity d = openNext(NewsDetailActivity.class);
		waitFor(() -> shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
		assertTrue(webText(d).contains("优秀共产党员表彰工作"));
	}

	@Test
	public void notificationsOfMyOrganisationPageAndOpen() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		// Tab 3 of the main screen holds the notification tile.
		fromMain(3, R.id.notice_layout);
		NotificationListFragmentActivity a = openNext(NotificationListFragmentActivity.class);
		waitRows(list(a), 5);
		footer(list(a)).performClick();
		waitRows(list(a), 6);
		assertEquals("已经是最后一页", footer(list(a)).getText().toString());
		assertEquals("请核对个人党员信息", ((TextView) row(list(a), 5).findViewById(R.id.title)).getText().toString());
		// Pulling the list down reloads it back to the first page of five.
		pull(list(a));
		waitRows(list(a), 5);

		tapRow(list(a), 1);
		// Notifications open in `OtherNewsDetailActivity`, with the title in a text view and the
		// body in the web view.
		Activity d = openNext(OtherNewsDetailActivity.class);
		assertEquals("通知详情", text(d.getWindow().getDecorView(), R.id.nickname));
		assertEquals("智慧党建平台将于周六凌晨维护", text(d.getWindow().getDecorView(), R.id.title));
		assertTrue(webText(d).contains("维护期间暂停服务两小时。"));
	}

	@Test
	public void messagesThreeTabsWithLoadMore() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		fromMain(3, R.id.rl_message_layout);
		MessageListFragmentActivity a = openNext(MessageListFragmentActivity.class);
		waitRows(list(a), 5);
		assertEquals("加载更多", footer(list(a)).getText().toString());
		TextView first = (TextView) row(list(a), 0).findViewById(R.id.title);
		assertEquals("您推荐的赵六已列为入党积极分子", first.getText().toString());
		// The first message's title colour is checked against `text_color_middle` as well as its
		// text.
		assertEquals(a.getResources().getColor(R.color.text_color_middle), first.getCurrentTextColor());
		footer(list(a)).performClick();
		waitRows(list(a), 6);

		a.findViewById(R.id.button3).performClick();
		waitFor(() -> rows(list(a)).getCount() == 2);
		// `button3` switches to the third tab, whose indicator line becomes visible and whose list
		// holds two rows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottomline3).getVisibility());
		assertEquals("您已交纳四月党费20.00元", ((TextView) row(list(a), 1).findViewById(R.id.title)).getText().toString());
	}

	// ---- address book, treasure box ----

	@Test
	public void addressBookListsMyOrganisationAndDials() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		ContentActivity a = open(ContentActivity.class);
		// Waits only on the row count; this screen's footer label is not checked here.
		waitFor(() -> rows(list(a)).getCount() == 10);
		View r = row(list(a), 2);
		assertEquals("陈红", ((TextView) r.findViewById(R.id.name)).getText().toString());
		// Both buttons in a row start intents built from the member's mobile number, one with a
		// `tel:` URI and one with `smsto:`.
		r.findViewById(R.id.number).performClick();
		assertEquals("tel:13800000011", nextStarted().getDataString());
		r.findViewById(R.id.sms).performClick();
		assertEquals("smsto:13800000011", nextStarted().getDataString());
	}

	@Test
	public void treasureBoxStaticPagesAndKnowledgeColumns() throws Exception {
		// Opened without signing in.
		TreasureBoxActivity box = open(TreasureBoxActivity.class);
		box.findViewById(R.id.box_sc).performClick();
		// `box_sc` opens a static detail page, checked here only by its title.
		Activity oath = openNext(BoxDetailActivity.class);
		assertEquals("入党誓词", text(oath.getWindow().getDecorView(), R.id.nickname));

		box.findViewById(R.id.box_fzjbzs).performClick();
		Activity cols = openNext(TreasureBoxListActivity.class);
		assertEquals("党员发展基本知识", text(cols.getWindow().getDecorView(), R.id.nickname));
		// The knowledge column lists three entries; the detail title is shown at once, while its
		// content is polled until the loaded text appears.
		waitFor(() -> rows(list(cols)).getCount() == 3);
		tapRow(list(cols), 1);
		Activity d = openNext(TreasureBoxDetailActivity.class);
		assertEquals("入党的基本程序", text(d.getWindow().getDecorView(), R.id.treasureboxtitle));
		waitFor(() -> text(d.getWindow().getDecorView(), R.id.treasureboxcontent).startsWith("递交入党申请书"));
	}

	// ---- my branch ----

	@Test
	public void myBranchPagesMembersPicksTypeAndOpensCards() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		fromMain(0, R.id.mybranch_layout);
		MyBranchActivity a = openNext(MyBranchActivity.class);
		// Before anything is picked, the member-type filter shows its default label.
		assertEquals("正式党员", text(a.getWindow().getDecorView(), R.id.tv_popwin));
		waitRows(list(a), 5);
		footer(list(a)).performClick();
		waitRows(list(a), 7);

		// Row order is not assumed: the loop records the index of each wanted name, which stays -1
		// if that name is absent.
		int lisi = -1, chen = -1;
		for (int i = 0; i < 7; i++) {
			String name = ((TextView) row(list(a), i).findViewById(R.id.name)).getText().toString();
			lisi = "李四".equals(name) ? i : lisi;
			chen = "陈红".equals(name) ? i : chen;
		}
		row(list(a), lisi).findViewById(R.id.name).performClick();
		// Clicking the name of a member whose card is not public shows an alert, and the next line
		// checks that no screen was started.
		assertEquals("该用户尚未公开个人名片信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(nextStarted() == null);
		// Clicking the photo of a member with a public card opens `CardMsgActivity` with that
		// member's data.
		row(list(a), chen).findViewById(R.id.imageView).performClick();
		Activity card = openNext(CardMsgActivity.class);
		assertEquals("陈红", text(card.getWindow().getDecorView(), R.id.tv_user_name));
		assertEquals("正式党员", text(card.getWindow().getDecorView(), R.id.tv_user_status));

		a.findViewById(R.id.rl_member_bt).performClick();
		// The filter opens as a `PopupWindow`, found through the application shadow; clicking
		// position 3 picks the fourth type, which updates the label and reloads the list to one
		// row.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) pop.getContentView().findViewById(R.id.listView);
		types.performItemClick(null, 3, 3);
		assertEquals("预备党员", text(a.getWindow().getDecorView(), R.id.tv_popwin));
		waitRows(list(a), 1);
		assertEquals("吴十", ((TextView) row(list(a), 0).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void memberCardCallsAndTexts() throws Exception {
		// The member is built in the test with `isPublicity` 1 and passed as the `partyMember`
		// extra, so the card opens without a server call.
		PartyMember p = new PartyMember();
		p.setMembername("黄伟");
		p.setOrganName("机关第一党支部");
		p.setMobile("13800000014");
		p.setIsPublicity(1);
		CardMsgActivity c = open(CardMsgActivity.class, new Intent().putExtra("partyMember", p));
		assertEquals("机关第一党支部", text(c.getWindow().getDecorView(), R.id.tv_user_position));
		c.findViewById(R.id.tv_phone).performClick();
		Intent call = nextStarted();
		// The phone button starts `ACTION_CALL` straight away, not a dialer screen.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000014", call.getDataString());
		c.findViewById(R.id.btn_push_msg).performClick();
		assertEquals("smsto:13800000014", nextStarted().getDataString());
	}

	// ---- organisation transfer ----

	@Test
	public void transferRequestsPageWithoutLosingRows() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		// On tab 3 the `mybranch_layout` id opens the transfer list, not the branch screen it
		// opens on tab 0.
		fromMain(3, R.id.mybranch_layout);
		OrgTransferMainActivity a = openNext(OrgTransferMainActivity.class);
		waitRows(list(a), 5);
		footer(list(a)).performClick();
		waitRows(list(a), 6);
		assertEquals("市发改委机关党支部", ((TextView) row(list(a), 0).findViewById(R.id.toOrgan)).getText().toString());
		// Checking row 0 and row 5 after load-more shows the second page was appended and did not
		// replace the first.
		assertEquals("南京大学学生第三党支部", ((TextView) row(list(a), 5).findViewById(R.id.toOrgan)).getText().toString());
		a.findViewById(R.id.uploadPicBtn).performClick();
		assertEquals(OrganTransferDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void transferFormIsPrefilledSubmittedAndListed() throws Exception {
		signIn("wangwu", "wangwu2024");
		OrganTransferDetailActivity f = open(OrganTransferDetailActivity.class);
		View v = f.getWindow().getDecorView();
		// The form is prefilled from the signed-in member's data once it loads, so the test waits
		// on the real-name field first.
		waitFor(() -> text(v, R.id.realName).equals("王五"));
		assertEquals("社区第二党支部", text(v, R.id.originalOrg));
		assertEquals("320202197811200031", text(v, R.id.idCard));
		assertEquals("2024-05", text(v, R.id.chargeDate));
		assertEquals("13800000003", text(v, R.id.mobile));
		((TextView) f.findViewById(R.id.toOrg)).setText("新华社区党委");
		((TextView) f.findViewById(R.id.remark)).setText("工作调动");
		// A successful submit finishes the form and shows a confirmation toast; the list opened
		// next holds the new request in its in-progress state.
		f.findViewById(R.id.applySub).performClick();
		waitFor(f::isFinishing);
		assertEquals("申请已提交，请等待审核", toast());

		OrgTransferMainActivity a = open(OrgTransferMainActivity.class);
		waitRows(list(a), 1);
		View r = row(list(a), 0);
		assertEquals("新华社区党委", ((TextView) r.findViewById(R.id.toOrgan)).getText().toString());
		assertEquals("办理中", ((TextView) r.findViewById(R.id.isFinish)).getText().toString());
	}

	@Test
	public void transferFormRefusalsShowTheirMessageAndKeepTheForm() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		OrganTransferDetailActivity f = open(OrganTransferDetailActivity.class);
		waitFor(() -> text(f.getWindow().getDecorView(), R.id.realName).equals("张三"));
		// Each case is target organisation, mobile and expected toast: empty target, the member's
		// current organisation, a malformed phone number, and a request already in progress.
		String[][] cases = { { "", "13800000001", "请填写转入组织" }, { "机关第一党支部", "13800000001", "转入组织不能是现在所在的组织" },
				{ "市委党校党支部", "0251234", "联系电话格式不正确" }, { "市委党校党支部", "13800000001", "您有一条转接申请正在办理，请办结后再申请" } };
		for (String[] c : cases) {
			((TextView) f.findViewById(R.id.toOrg)).setText(c[0]);
			((TextView) f.findViewById(R.id.mobile)).setText(c[1]);
			f.findViewById(R.id.applySub).performClick();
			// Waits for this case's own message; the form must stay open after each refusal so the
			// member can correct it.
			waitFor(() -> c[2].equals(toast()));
			assertFalse(f.isFinishing());
		}
	}

	// ---- errors ----

	@Test
	public void memberListsWithoutSessionAskToLogIn() throws Exception {
		// Opened without signing in; `ShadowToast.reset` clears the previous toast so each screen
		// has to show its own login message.
		for (Class<? extends Activity> c : new Class[] { NotificationListFragmentActivity.class, MyBranchActivity.class, OrgTransferMainActivity.class }) {
			ShadowToast.reset();
			open(c);
			waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		}
	}

	@Test
	public void unknownItemsAreRefusedWithMessage() throws Exception {
		NewsBean gone = new NewsBean();
		gone.setTitle("已删除的新闻");
		// `n404` and `b404` are ids the server does not know; the extras use the key spellings
		// these screens read, and each screen answers with its own not-found toast.
		open(NewsCenterDetailActivity.class, new Intent().putExtra("extra_object", "n404").putExtra("extra_ohter_object", gone));
		waitFor(() -> "该新闻不存在或已删除".equals(toast()));
		open(TreasureBoxDetailActivity.class, new Intent().putExtra("extra_object", "b404").putExtra("extra_ohter_object", "旧条目"));
		waitFor(() -> "该条目不存在".equals(toast()));
	}
}
