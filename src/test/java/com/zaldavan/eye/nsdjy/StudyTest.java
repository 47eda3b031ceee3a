/*
 * Drives the study section of the app with Robolectric against the shared server: the study tab
 * pages, the party news list, the study lists, daily study sign-in, the weekly exam and the
 * question-and-answer pages. Static helpers unwrap each ListView's HeaderViewListAdapter, flatten
 * a row's TextViews into one "|"-joined string for comparison, and find fragments up to one level
 * down in child fragment managers. Most tests call signIn first, which logs in and drains the
 * queue of started intents, so that later nextStarted calls see only screens the test itself
 * caused. Screens are then opened from an intent the app started (openNext) or from one built in
 * the test, and asynchronous replies are awaited with waitFor.
 */
package com.zaldavan.eye.nsdjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calratra.dangjianyun.model.LxyzListItem;
import com.calratra.dangjianyun.model.NewsBean;
import com.calratra.dangjianyun.ui.NsMainActivity;
import com.calratra.dangjianyun.ui.OtherNewsDetailActivity;
import com.calratra.dangjianyun.ui.study.AddAskActivity;
import com.calratra.dangjianyun.ui.study.AskDetailActivity;
import com.calratra.dangjianyun.ui.study.LxyzDetailActivity;
import com.calratra.dangjianyun.ui.study.LxyzListActivity;
import com.calratra.dangjianyun.ui.study.MzykActivity;
import com.calratra.dangjianyun.ui.study.MzykResultActivity;
import com.calratra.dangjianyun.ui.study.ReportActivity;
import com.calratra.dangjianyun.ui.study.ShaiDangkeActivity;
import com.calratra.dangjianyun.ui.study.StudyItemFragment0;
import com.calratra.dangjianyun.ui.study.StudyItemFragment1;
import com.calratra.dangjianyun.ui.study.StudyItemFragment2;
import com.calratra.dangjianyun.ui.study.StudyItemFragment3;
import com.calratra.dangjianyun.ui.treasurebox.BoxDetailActivity;
import com.calratra.dangjianyun.ui.treasurebox.TreasureBoxListActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** The study jobs: study tabs, party news, the study lists, daily study, weekly exam, questions and answers. */
public class StudyTest extends AppTestBase {

	/**
	 * The lists carry a footer, so the app's own adapter is unwrapped; counts taken from it leave
	 * the load-more footer out.
	 */
	static ListAdapter rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Builds the row for position i with no convertView, so it reflects the adapter's current data
	 * rather than what is drawn on screen.
	 */
	static View row(ListView lv, int i) {
		return rows(lv).getView(i, null, lv);
	}

	/**
	 * The last position of the wrapping adapter is the footer, whose text tells whether more pages
	 * remain.
	 */
	static String footer(ListView lv) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		return ((TextView) a.getView(a.getCount() - 1, null, lv)).getText().toString();
	}

	/** The texts of a row's TextViews, joined by "|". */
	static String rowText(View v) {
		// A TextView yields its own text, even when empty; any other view that is not a ViewGroup
		// yields "".
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder b = new StringBuilder();
		// Child texts are joined in child order and empty ones are skipped, so children "A", ""
		// and "B" give "A|B".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = rowText(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty()) {
				b.append(b.length() > 0 ? "|" : "").append(t);
			}
		}
		return b.toString();
	}

	/**
	 * Looks only at top-level fragments and their direct children and returns the first match in
	 * manager order, or null; callers wait for a non-null result while pages are still being
	 * created.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return (T) f;
			}
			for (Fragment g : f.getChildFragmentManager().getFragments()) {
				if (c.isInstance(g)) {
					return (T) g;
				}
			}
		}
		return null;
	}

	/**
	 * Same footer position as footer, but returns the view so tests can click it to load the next
	 * page.
	 */
	static TextView footerView(ListView lv) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		return (TextView) a.getView(a.getCount() - 1, null, lv);
	}

	/** Pulls the list down from the top and lets go. */
	static void pull(ListView lv) {
		// All four events share one down time; the drag goes down from y 10 through 200 to 400 at
		// x 50 and is then released, which the list treats as pull-to-refresh.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	/** The first row whose text starts with the prefix. */
	static View findRow(ListView lv, String prefix) {
		// Positions are scanned in adapter order and the first match wins; the AssertionError
		// fails the test with the prefix that was missing.
		for (int i = 0; i < rows(lv).getCount(); i++) {
			if (rowText(row(lv, i)).startsWith(prefix)) {
				return row(lv, i);
			}
		}
		throw new AssertionError("no row " + prefix);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Checks the next started screen and opens it. */
	static <T extends Activity> T openNext(Class<T> screen) {
		// The same intent is passed on, so the extras the app put in reach the opened screen.
		Intent i = nextStarted();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return open(screen, i);
	}

	/** Types into the latest dialog's edit box and presses its positive button. */
	static void answerDialog(String s) {
		// Uses the most recently shown AlertDialog; idling afterwards runs the main-looper work
		// the click posted.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.dialog_edit)).setText(s);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in and forgets the screens the login started. */
	static void signIn(String account, String password) throws Exception {
		login(account, password);
		// Drains every queued intent until none is left.
		while (nextStarted() != null) {
		}
	}

	/**
	 * currentPosition 1 selects the study tab and study_tab optionally picks its page;
	 * StudyItemFragment1 existing shows that the pager's pages were created.
	 */
	private NsMainActivity openStudy(String tab) throws Exception {
		signIn("zhangsan", "dangyuan2024");
		Intent i = new Intent().putExtra("currentPosition", 1);
		if (tab != null) {
			i.putExtra("study_tab", tab);
		}
		NsMainActivity main = open(NsMainActivity.class, i);
		waitFor(() -> fragment(main, StudyItemFragment1.class) != null);
		return main;
	}

	@Test
	public void studyTabOpensOnLxyzFromHomeTileAndSwitchesTabs() throws Exception {
		NsMainActivity main = openStudy("lxyz");
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The "lxyz" page is pager index 1.
		waitFor(() -> pager.getCurrentItem() == 1);
		assertEquals("学习", text(main.getWindow().getDecorView(), R.id.nickname));
		// The indicator's first child holds one view per tab, and index 3 is the
		// question-and-answer tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals("问答", ((TextView) tabs.getChildAt(3)).getText().toString());
		tabs.getChildAt(3).performClick();
		assertEquals(3, pager.getCurrentItem());

		main.findViewById(R.id.ll_tab_sy).performClick(); // and back: the pages are shown again
		main.findViewById(R.id.ll_tab_volun).performClick();
		waitFor(() -> fragment(main, StudyItemFragment0.class) != null);
		StudyItemFragment0 news = fragment(main, StudyItemFragment0.class);
		// Waits until the news page is visible again and has reloaded rows.
		waitFor(() -> news.isVisible() && rows((ListView) news.getView().findViewById(R.id.listView)).getCount() > 0);
	}

	@Test
	public void partyNewsGroupedByDateLoadsMoreAndRefreshes() throws Exception {
		NsMainActivity main = openStudy(null);
		ListView lv = (ListView) fragment(main, StudyItemFragment0.class).getView().findViewById(R.id.listView);
		waitFor(() -> rows(lv).getCount() > 0);
		// Dates come as header rows followed by their items, so row 0 is a date and row 1 an item
		// whose title and subtitle are joined.
		assertEquals("2024-05-20", rowText(row(lv, 0)));
		assertEquals("深入学习贯彻党的二十大精神|全市党员干部集中学习研讨", rowText(row(lv, 1)));
		assertEquals(11, rows(lv).getCount()); // 5 dates, 6 items
		// The footer click loads the next page: 4 more rows give 15, with a new date header at row
		// 13, and the footer then reads as the last page.
		footerView(lv).performClick();
		waitFor(() -> "已经是最后一页".equals(footer(lv)));
		assertEquals(15, rows(lv).getCount());
		assertEquals("2024-04-08", rowText(row(lv, 13)));
		pull(lv);
		// A refresh reloads only the first page: back to 11 rows, with the footer reset to load
		// more.
		waitFor(() -> rows(lv).getCount() == 11 && "加载更多".equals(footer(lv)));
	}

	@Test
	public void partyNewsItemOpensDetailOrBrowser() throws Exception {
		NsMainActivity main = openStudy(null);
		ListView lv = (ListView) fragment(main, StudyItemFragment0.class).getView().findViewById(R.id.listView);
		waitFor(() -> rows(lv).getCount() > 0);
		row(lv, 1).performClick();
		Intent i = nextStarted();
		assertEquals(OtherNewsDetailActivity.class.getName(), i.getComponent().getClassName());
		// An item with content opens the in-app detail with the whole NewsBean as a serializable
		// extra; row 2 instead starts an ACTION_VIEW for its link.
		NewsBean n = (NewsBean) i.getSerializableExtra("extra_ohter_object");
		assertEquals("深入学习贯彻党的二十大精神", n.getTitle());
		assertEquals("市委宣传部", n.getOrgName());
		assertEquals("<p>各级党组织采取多种形式组织党员集中学习。</p>", n.getContent());
		row(lv, 2).performClick();
		i = nextStarted();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.party-news.example/2024/0520.html", i.getDataString());
	}

	@Test
	public void studyAndTreasureBoxTilesOpenTheirScreens() throws Exception {
		NsMainActivity main = openStudy("lxyz");
		View lxyz = fragment(main, StudyItemFragment1.class).getView();
		// The six tiles, in this order, start LxyzListActivity with lxyz_type 1 to 6.
		int[] tiles = { R.id.layout_lxyz_sdk, R.id.layout_lxyz_jxt, R.id.layout_lxyz_xxsp, R.id.layout_lxyz_lzgw, R.id.layout_lxyz_mryx, R.id.layout_lxyz_mzyk };
		for (int t = 0; t < tiles.length; t++) {
			lxyz.findViewById(tiles[t]).performClick();
			Intent i = nextStarted();
			assertEquals(LxyzListActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(t + 1, i.getIntExtra("lxyz_type", 0));
		}
		lxyz.findViewById(R.id.img_dzdg).performClick();
		assertEquals(3, nextStarted().getIntExtra("boxType", 0));
		lxyz.findViewById(R.id.img_xljh).performClick();
		assertEquals("http://www.12371.cn/special/xjpzyls/xxxjpzyls/", nextStarted().getDataString());

		// The four box tiles, in order, start BoxDetailActivity with boxType 1 to 4; box_zbjbzs
		// opens a list with a parentId and a title.
		View box = fragment(main, StudyItemFragment2.class).getView();
		int[] boxes = { R.id.box_dq, R.id.box_dh, R.id.box_dz, R.id.box_sc };
		for (int b = 0; b < boxes.length; b++) {
			box.findViewById(boxes[b]).performClick();
			Intent i = nextStarted();
			assertEquals(BoxDetailActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(b + 1, i.getIntExtra("boxType", 0));
		}
		box.findViewById(R.id.box_zbjbzs).performClick();
		TreasureBoxListActivity list = openNext(TreasureBoxListActivity.class);
		assertEquals(300000, list.getIntent().getIntExtra("parentId", 0));
		assertEquals("党支部工作基本知识", list.getIntent().getStringExtra("title"));
	}

	@Test
	public void studyListsOpenBrowserOrNothingAndShaiDangkeOpens() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		// Type 1 lists two rows: row 0 has a detailUrl and opens it in the browser, row 1 has none
		// and starts nothing.
		LxyzListActivity a = open(LxyzListActivity.class, new Intent().putExtra("lxyz_type", 1));
		assertEquals("晒党课", text(a, R.id.nickname));
		waitFor(() -> rows(list(a)).getCount() == 2);
		assertEquals("支部书记讲党课：践行初心使命|2024-05-18", rowText(row(list(a), 0)));
		row(list(a), 0).performClick();
		assertEquals("http://www.party-app.example/lxyz/lx101.html", nextStarted().getDataString());
		row(list(a), 1).performClick(); // no detailUrl
		assertNull(nextStarted());

		ShaiDangkeActivity s = open(ShaiDangkeActivity.class);
		assertEquals("晒党课", text(s, R.id.nickname));
	}

	@Test
	public void dailyStudyOpensAndSignInIsKept() throws Exception {
		signIn("lisi", "lisi1234");
		// Type 5 is daily study; its rows open LxyzDetailActivity with the item as a serializable
		// extra.
		LxyzListActivity a = open(LxyzListActivity.class, new Intent().putExtra("lxyz_type", 5));
		waitFor(() -> rows(list(a)).getCount() == 2);
		row(list(a), 0).performClick();
		Intent i = nextStarted();
		assertEquals("lx501", ((LxyzListItem) i.getSerializableExtra("LxyzListItem")).getUuid());
		LxyzDetailActivity d = open(LxyzDetailActivity.class, i);
		waitFor(() -> text(d, R.id.newscentercontent).length() > 0);
		assertEquals("每日一学：党员的八项义务", text(d, R.id.newscentertitle));
		assertEquals("发布组织：市委组织部", text(d, R.id.newscenterorg));
		assertTrue(text(d, R.id.newscentercontent).startsWith("党员必须履行下列义务"));
		assertEquals("学习签到", text(d, R.id.btn_sign));
		// After a sign-in the button text changes and the button is disabled.
		d.findViewById(R.id.btn_sign).performClick();
		waitFor(() -> "学习签到成功".equals(toast()));
		assertEquals("已签到", text(d, R.id.btn_sign));
		assertFalse(d.findViewById(R.id.btn_sign).isEnabled());

		// Reopening the same item reads the signed-in state from the server, so the button starts
		// disabled.
		LxyzDetailActivity again = open(LxyzDetailActivity.class, i);
		waitFor(() -> !again.findViewById(R.id.btn_sign).isEnabled());
		assertEquals("已签到", text(again, R.id.btn_sign));
		// performClick calls the listener even on a disabled view, so the request is sent and the
		// server refuses a second sign-in.
		again.findViewById(R.id.btn_sign).performClick(); // the server keeps one sign-in
		waitFor(() -> "您已签到".equals(toast()));
	}

	/** Takes exam e01 from its list, ticking the given options of each question; returns the result screen. */
	private MzykResultActivity takeExam(int[]... picks) throws Exception {
		// Type 6 lists the exams; row 0 opens MzykActivity, whose timer starts at 30 minutes.
		LxyzListActivity a = open(LxyzListActivity.class, new Intent().putExtra("lxyz_type", 6));
		assertEquals("每周一考", text(a, R.id.nickname));
		waitFor(() -> rows(list(a)).getCount() == 2);
		assertEquals("第20周每周一考|2024-05-20", rowText(row(list(a), 0)));
		row(list(a), 0).performClick();
		MzykActivity m = openNext(MzykActivity.class);
		waitFor(() -> text(m, R.id.tv_cur_position).length() > 0);
		assertEquals("30", text(m, R.id.tv_minute));
		// Each entry of picks answers one question; after the third, next has no question left, so
		// picks must hold exactly three entries for the toast check to pass.
		for (int q = 0; q < picks.length; q++) {
			assertEquals((q + 1) + "/3", text(m, R.id.tv_cur_position));
			RadioGroup options = (RadioGroup) m.findViewById(R.id.radio_group);
			// Options are clicked in the given order, several for a multiple-choice question.
			for (int o : picks[q]) {
				options.getChildAt(o).performClick();
			}
			m.findViewById(R.id.btn_next).performClick();
		}
		assertEquals("没有下一题", toast());
		// Submit asks for confirmation; the positive button sends the answers, closes the exam and
		// starts the result screen.
		m.findViewById(R.id.btn_submit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(m::isFinishing);
		return openNext(MzykResultActivity.class);
	}

	@Test
	public void weeklyExamIsScoredShowsRightAnswersAndShares() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		// Question 1 is worth 10 and answered with option 0, question 2 is worth 20 and answered
		// with options 0 and 1, question 3 is worth 10 but option 0 is wrong, so the score is 10 +
		// 20 = 30 of 40.
		MzykResultActivity r = takeExam(new int[] { 0 }, new int[] { 0, 1 }, new int[] { 0 });
		assertEquals("您本次考试的得分为30\n满分为40分，感谢您的参与！", text(r, R.id.tv_result));
		View q2 = row(list(r), 1);
		assertEquals("2.“两学一做”中的“两学”是指|.学党章党规|.学系列讲话|.学历史文化", rowText(q2));
		ViewGroup answers = (ViewGroup) q2.findViewById(R.id.layout_answers);
		// A correct pick is shown in green.
		assertEquals(Color.GREEN, ((TextView) answers.getChildAt(0)).getCurrentTextColor());
		ViewGroup wrong = (ViewGroup) row(list(r), 2).findViewById(R.id.layout_answers);
		assertEquals(Color.RED, ((TextView) wrong.getChildAt(1)).getCurrentTextColor()); // the right answer of a missed question
		// a row scrolled back into view shows its own question's options, not those of the row it was
		View recycled = rows(list(r)).getView(0, q2, list(r));
		// The row view of question 2 is passed as convertView for position 0, and the result must
		// still hold only question 1's options.
		assertEquals("1.党的最高理想和最终目标是|.实现共产主义|.全面建成小康社会|.实现四个现代化", rowText(recycled));
		r.findViewById(R.id.shareTv).performClick();
		// Sharing passes the exam's page address from the server data as the url parameter.
		assertEquals("http://www.exam.example/exam/e01.html", OnekeyShare.lastShown.params.get("url"));
	}

	@Test
	public void examScoring() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		// a wrong pick loses a multiple-choice question even after both right ones; so does a missing one
		assertTrue(text(takeExam(new int[] { 0 }, new int[] { 0, 1, 2 }, new int[] { 1 }), R.id.tv_result).startsWith("您本次考试的得分为20\n"));
		assertTrue(text(takeExam(new int[] { 1 }, new int[] { 1 }, new int[] {}), R.id.tv_result).startsWith("您本次考试的得分为0\n"));
		// With options 1 and 0 clicked, question 2 still counts as right, so the click order does
		// not matter: 10 + 20 + 10 = 40.
		assertTrue(text(takeExam(new int[] { 0 }, new int[] { 1, 0 }, new int[] { 1 }), R.id.tv_result).startsWith("您本次考试的得分为40\n"));
	}

	// ---- questions and answers ----

	private StudyItemFragment3 openQa(String account, String password) throws Exception {
		// Opens the study tab and clicks tab 3, then waits for the first page of questions.
		signIn(account, password);
		NsMainActivity main = open(NsMainActivity.class, new Intent().putExtra("currentPosition", 1));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(3).performClick();
		waitFor(() -> fragment(main, StudyItemFragment3.class) != null);
		StudyItemFragment3 f = fragment(main, StudyItemFragment3.class);
		ListView lv = (ListView) f.getView().findViewById(R.id.listView);
		waitFor(() -> rows(lv).getCount() > 0);
		return f;
	}

	@Test
	public void questionsPageAndFilterMine() throws Exception {
		StudyItemFragment3 f = openQa("lisi", "lisi1234");
		ListView lv = (ListView) f.getView().findViewById(R.id.listView);
		// The first page holds 5 questions; after the last page the row count equals the server's
		// whole question list.
		assertEquals(5, rows(lv).getCount());
		assertEquals("党费按什么基数交纳？|2024-05-17 09:00|0个问答", rowText(findRow(lv, "党费按什么基数交纳？")));
		footerView(lv).performClick();
		waitFor(() -> "已经是最后一页".equals(footer(lv)));
		assertEquals(server.list("qaQuestions").size(), rows(lv).getCount());

		f.getView().findViewById(R.id.btn_ask_type).performClick();
		// The filter popup is read from the fragment's private popupWindow field.
		PopupWindow popup = ReflectionHelpers.getField(f, "popupWindow");
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.popuwindow_my).performClick();
		// The "mine" filter leaves 3 rows for this account and relabels the button; "all" brings
		// back the 5 rows of the first page.
		waitFor(() -> rows(lv).getCount() == 3);
		assertEquals("我的", ((TextView) f.getView().findViewById(R.id.btn_ask_type)).getText().toString());
		assertEquals("组织关系转接需要哪些材料？", rowText(row(lv, 2)).split("\\|")[0]);
		f.getView().findViewById(R.id.btn_ask_type).performClick();
		popup.getContentView().findViewById(R.id.popuwindow_all).performClick();
		waitFor(() -> rows(lv).getCount() == 5);
	}

	@Test
	public void askAQuestionChecksTitleAndContentThenListsIt() throws Exception {
		StudyItemFragment3 f = openQa("wangwu", "wangwu2024");
		ListView lv = (ListView) f.getView().findViewById(R.id.listView);
		f.getView().findViewById(R.id.btn_to_ask).performClick();
		// The intent is kept so its result can be handed back to the fragment's activity later.
		Intent asked = nextStarted();
		AddAskActivity a = open(AddAskActivity.class, asked);
		assertEquals("添加问题", text(a, R.id.nickname));
		// An empty title is refused, then a title with only a blank content, so blanks alone do
		// not count as content.
		a.findViewById(R.id.tv_publish).performClick();
		assertEquals("标题不能为空", toast());
		((EditText) a.findViewById(R.id.edit_title)).setText("  预备党员转正需要什么程序？ ");
		((EditText) a.findViewById(R.id.edit_content)).setText("   ");
		a.findViewById(R.id.tv_publish).performClick();
		assertEquals("内容不能为空", toast());
		((EditText) a.findViewById(R.id.edit_content)).setText("预备期满后如何申请转正？");
		a.findViewById(R.id.tv_publish).performClick();
		waitFor(a::isFinishing);
		assertEquals("发布成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// Handing RESULT_OK back makes the list reload; the new question comes first with no
		// surrounding spaces and zero answers.
		shadowOf(f.getActivity()).receiveResult(asked, Activity.RESULT_OK, null);
		waitFor(() -> rowText(row(lv, 0)).startsWith("预备党员转正需要什么程序？|"));
		assertTrue(rowText(row(lv, 0)).endsWith("|0个问答"));
	}

	@Test
	public void questionDetailLikesRepliesAndReports() throws Exception {
		StudyItemFragment3 f = openQa("zhangsan", "dangyuan2024");
		ListView lv = (ListView) f.getView().findViewById(R.id.listView);
		findRow(lv, "流动党员如何参加组织生活？").performClick();
		AskDetailActivity d = openNext(AskDetailActivity.class);
		waitFor(() -> text(d, R.id.tv_title).length() > 0);
		assertEquals("李四", text(d, R.id.tv_name));
		assertEquals("外出务工期间怎样参加支部的组织生活？", text(d, R.id.tv_content));
		assertEquals("1", text(d, R.id.tv_num));
		// A reply row reads name, like count, content and time.
		assertEquals("张三|0|可以到流入地党组织参加，也可以通过线上方式参加。|2024-05-19 11:00", rowText(row(list(d), 0)));

		// The first like raises the count to 1; the server refuses a second like by the same
		// account.
		row(list(d), 0).findViewById(R.id.img_love).performClick();
		waitFor(() -> rowText(row(list(d), 0)).startsWith("张三|1|"));
		assertEquals("点赞成功", toast());
		row(list(d), 0).findViewById(R.id.img_love).performClick();
		waitFor(() -> "您已经赞过了".equals(toast()));

		d.findViewById(R.id.tv_reply).performClick();
		// A blank reply is refused before any request; a real one raises the count to 2 and
		// appears as row 1.
		answerDialog("  ");
		assertEquals("请填写内容", toast());
		d.findViewById(R.id.tv_reply).performClick();
		answerDialog("也可以请流出地支部开具证明。");
		waitFor(() -> "2".equals(text(d, R.id.tv_num)));
		assertEquals("回复成功", toast());
		assertTrue(rowText(row(list(d), 1)).startsWith("张三|0|也可以请流出地支部开具证明。|"));

		d.findViewById(R.id.btn_report).performClick();
		ReportActivity r = openNext(ReportActivity.class);
		assertEquals("q01", r.getIntent().getStringExtra("uuid"));
		r.findViewById(R.id.btn_submit).performClick();
		assertEquals("内容不能为空", toast());
		((EditText) r.findViewById(R.id.edit_report)).setText("含有广告内容");
		r.findViewById(R.id.btn_submit).performClick();
		waitFor(r::isFinishing);
		assertEquals("举报成功", toast());
		// The report is stored on the question with the logged-in account's id as operId.
		JsonObject report = server.find("qaQuestions", "uuid", "q01").getAsJsonArray("reports").get(0).getAsJsonObject();
		assertEquals("含有广告内容", report.get("content").getAsString());
		assertEquals("u1001", report.get("operId").getAsString());
	}

	@Test
	public void questionAndExamUsedBeforeTheirDetailLoads() throws Exception {
		signIn("zhangsan", "dangyuan2024");
		List<Runnable> held = new ArrayList<>(); // the requests wait, as on a slow network
		// AsyncTasks are queued instead of run, so both screens are used before their data has
		// loaded.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		AskDetailActivity d = open(AskDetailActivity.class, new Intent().putExtra("uuid", "q05"));
		d.findViewById(R.id.tv_reply).performClick();
		answerDialog("每月至少开展一次。");
		// Before the exam loads, next has no question and submit shows no confirmation.
		MzykActivity m = open(MzykActivity.class, new Intent().putExtra("uuid", "e01"));
		m.findViewById(R.id.btn_next).performClick();
		assertEquals("没有下一题", toast());
		m.findViewById(R.id.btn_submit).performClick(); // nothing to submit yet
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// New tasks run on their own threads, so the reply's reload and later requests are not
		// held again.
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(r).start());
		new Thread(() -> held.forEach(Runnable::run)).start(); // in order: the first load answers before the reply's reload
		// Both screens reach their loaded state, and the reply typed before the load was still
		// stored on the server.
		waitFor(() -> "1".equals(text(d, R.id.tv_num)) && "1/3".equals(text(m, R.id.tv_cur_position)));
		assertEquals("每月至少开展一次。", server.find("qaQuestions", "uuid", "q05").getAsJsonArray("replies").get(0).getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void unknownQuestionClosesItsScreen() throws Exception {
		// No login is needed: an unknown uuid closes the detail screen with a message.
		AskDetailActivity d = open(AskDetailActivity.class, new Intent().putExtra("uuid", "q99"));
		waitFor(d::isFinishing);
		assertEquals("该问题不存在", toast());
	}
}
