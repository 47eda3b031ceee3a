/*
 * Drives the member-work screens through Robolectric against a server that is restarted before
 * each test, so every test sees the seeded records. The screens covered are meeting lists and
 * details with comments and replies, a meeting's members, task counts and opinions, the mailbox
 * web pages, dues records and payment, the dues calculator, and volunteer projects with sign-up
 * and comments. The later tests check rules and refusals: dues brackets per position, calls
 * refused after the session id is cleared, and stale rows whose server state changed under them.
 * Small helpers read data rows past headers, pick header or footer views by index, and count face
 * images in comment text. openHeld opens the screens whose fragment lists must not get replies
 * before they are shown.
 */
package com.zaldavan.eye.nsdjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.CommentBean;
import com.calratra.dangjianyun.model.MeetingBean;
import com.calratra.dangjianyun.ui.CommentActivity;
import com.calratra.dangjianyun.ui.MainActivity1;
import com.calratra.dangjianyun.ui.MeetingActivity;
import com.calratra.dangjianyun.ui.MeetingDetailActivity;
import com.calratra.dangjianyun.ui.MeetingPeopleActivity;
import com.calratra.dangjianyun.ui.MeetingPeopleDetail;
import com.calratra.dangjianyun.ui.NsMainActivity;
import com.calratra.dangjianyun.ui.PayActivity;
import com.calratra.dangjianyun.ui.RewordCommentActivity;
import com.calratra.dangjianyun.ui.SuggestActivity;
import com.calratra.dangjianyun.ui.SuggestListActivity;
import com.calratra.dangjianyun.ui.TaskActivity;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.calratra.dangjianyun.ui.mailbox.MailBoxActivity;
import com.calratra.dangjianyun.ui.mailbox.MailBoxActivity1;
import com.calratra.dangjianyun.ui.pay.DfjnRuleActivity;
import com.calratra.dangjianyun.ui.pay.DfjsqActivity;
import com.calratra.dangjianyun.ui.pay.DfjsqNewActivity;
import com.calratra.dangjianyun.ui.pay.PayRecordActivity;
import com.calratra.dangjianyun.ui.volunteer.VolunteerActivity;
import com.calratra.dangjianyun.ui.volunteer.VolunteerDetailActivity;
import com.calratra.dangjianyun.ui.volunteer.VolunteerListDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/** The jobs: meetings, comments, tasks, opinions, mailbox, dues, volunteering; then their rules. */
public class MeetingsDuesVolunteerTest extends AppTestBase {

	/** Each test starts from the seeded state. */
	@Before
	public void freshServer() throws Exception {
		// Replaces the server with a freshly started one and points the djy.server property at its
		// url, so records a test changed never reach the next test.
		server.stop();
		server = ApiServer.start(0);
		System.setProperty("djy.server", server.url());
	}

	/**
	 * Opens a screen whose lists live in fragments, holding the stand-in's replies until it is shown: HttpTask drops
	 * a reply that reaches a fragment before its window is attached.
	 */
	private static <T extends Activity> T openHeld(Class<T> screen) {
		synchronized (server) {
			return open(screen);
		}
	}

	private static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Unwraps only when the list has headers or footers, so lists without any, such as
		// right_lv and the dialog lists, also work. Counts taken through it exclude header and
		// footer views.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(ListView lv, int i) {
		// Binds a new view for data row i on each call, with no convertView. Views from separate
		// calls are therefore distinct objects, and each keeps the row state it was bound with.
		return rows(lv).getView(i, null, lv);
	}

	/** Header i (0 is CssListView's own) or, with i < 0, the load-more footer. */
	private static View extra(ListView lv, int i) {
		// Indexes the full adapter, headers included: 0 is the list's refresh header and 1 the
		// screen's own header. A negative i maps to count − 1, the last view, which is the
		// load-more footer.
		return lv.getAdapter().getView(i < 0 ? lv.getAdapter().getCount() - 1 : i, null, lv);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static MeetingBean meeting(String uuid, String typeId, String title) {
		MeetingBean b = new MeetingBean();
		b.setUuid(uuid);
		b.setTypeId(typeId);
		b.setTitle(title);
		return b;
	}

	private static MeetingDetailActivity openMeeting01() throws Exception {
		MeetingDetailActivity a = open(MeetingDetailActivity.class,
				new Intent().putExtra("extra_object", meeting("m01", "1", "机关第一党支部党员大会")));
		waitFor(() -> rows(list(a)).getCount() == 2);
		return a;
	}

	/** True once the list's pull-refresh header is hidden again (its request answered). */
	private static boolean refreshed(ListView lv) {
		return ((ViewGroup) extra(lv, 0)).getChildAt(0).getVisibility() == View.GONE;
	}

	private static Dialog confirm() {
		// Returns the most recent dialog and fails the test unless it is showing, so a click meant
		// to open a confirmation is checked before its buttons are used.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	private static int faces(View row) {
		// Counts the ImageSpans in the row's content, so each face token shown as a picture adds
		// one. The cast to Spanned requires the text to carry spans.
		CharSequence t = ((TextView) row.findViewById(R.id.content)).getText();
		return ((Spanned) t).getSpans(0, t.length(), ImageSpan.class).length;
	}

	// ---- jobs ----

	@Test
	public void meetingTabsListPagesAndOpenRows() throws Exception {
		login("zhangsan", "dangyuan2024");
		// Before opening, m03 loses its beginTime and m04 gets a short one. The rows then show the
		// date formatted for row 0, an empty string for the missing time in row 1, and the short
		// value as stored in row 2.
		server.find("meetings", "uuid", "m03").remove("beginTime");
		server.find("meetings", "uuid", "m04").addProperty("beginTime", "2024-3-9");
		MeetingActivity a = openHeld(MeetingActivity.class);
		ListView lv = list(a);
		// The first page holds five meetings. Tapping the footer loads a sixth, and the footer
		// then reads the loadmore_tolast text.
		waitFor(() -> rows(lv).getCount() == 5);
		assertEquals("机关第一党支部党员大会", text(row(lv, 0), R.id.text2));
		assertEquals("2024-05-28", text(row(lv, 0), R.id.text3));
		assertEquals("", text(row(lv, 1), R.id.text3));
		assertEquals("2024-3-9", text(row(lv, 2), R.id.text3));
		extra(lv, -1).performClick();
		waitFor(() -> rows(lv).getCount() == 6);
		assertEquals(a.getString(R.string.loadmore_tolast), text(extra(lv, -1)));

		// Item position 1 lies past the refresh header and opens m01's detail. text1 inside the
		// row opens the people screen instead.
		lv.performItemClick(row(lv, 0), 1, 0);
		Intent detail = nextStarted();
		assertEquals(MeetingDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("m01", ((MeetingBean) detail.getSerializableExtra("extra_object")).getUuid());
		row(lv, 0).findViewById(R.id.text1).performClick();
		assertEquals(MeetingPeopleActivity.class.getName(), nextStarted().getComponent().getClassName());

		// button4 switches to a tab whose list lives in another fragment. The waitFor first
		// requires list(a) to return a different ListView, then counts its single row.
		a.findViewById(R.id.button4).performClick();
		waitFor(() -> list(a) != lv && rows(list(a)).getCount() == 1);
		assertEquals("支部书记讲党课", text(row(list(a), 0), R.id.text2));
		assertEquals("上课人员", text(row(list(a), 0), R.id.text1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottomline4).getVisibility());
	}

	@Test
	public void meetingDetailShowsAllThenCommentWithFaceAndDelete() throws Exception {
		login("zhangsan", "dangyuan2024");
		// Header 1 shows the meeting text cut with an ellipsis. Tapping text1 shows the text whole
		// and hides text1.
		MeetingDetailActivity a = openMeeting01();
		ListView lv = list(a);
		View header = extra(lv, 1);
		assertTrue(text(header, R.id.content).endsWith("…"));
		header.findViewById(R.id.text1).performClick();
		assertTrue(text(header, R.id.content).contains("开展党员民主评议"));
		assertEquals(View.GONE, header.findViewById(R.id.text1).getVisibility());

		// Row 0, by 李四, renders one face as an image and hides its delete button. For zhangsan,
		// only row 1 shows a delete button.
		assertEquals("李四", text(row(lv, 0), R.id.name));
		assertEquals(1, faces(row(lv, 0)));
		assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.delete).getVisibility());
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.delete).getVisibility());

		TextView edit = (TextView) a.findViewById(R.id.edittext);
		edit.setText("好主意");
		((View) edit.getParent()).findViewById(R.id.face).performClick();
		PopupWindow faces = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) faces.getContentView().findViewById(R.id.gridview);
		// Face 14 appends /微笑 and a space to the typed text. Posting puts the comment at row 0,
		// renders the face as one image and clears the edit box.
		grid.getAdapter().getView(14, null, grid).performClick();
		assertEquals("好主意/微笑 ", edit.getText().toString());
		a.findViewById(R.id.button_sug).performClick();
		waitFor(() -> rows(lv).getCount() == 3);
		assertEquals("张三", text(row(lv, 0), R.id.name));
		assertEquals(1, faces(row(lv, 0)));
		assertEquals("", edit.getText().toString());

		// Deleting the new comment brings 李四's back to row 0. Text of only spaces is then refused
		// as empty.
		row(lv, 0).findViewById(R.id.delete).performClick();
		waitFor(() -> rows(lv).getCount() == 2);
		assertEquals("李四", text(row(lv, 0), R.id.name));
		edit.setText("  ");
		a.findViewById(R.id.button_sug).performClick();
		assertEquals("请输入内容", toast());
	}

	@Test
	public void replyToCommentAddAndDelete() throws Exception {
		login("zhangsan", "dangyuan2024");
		MeetingDetailActivity m = openMeeting01();
		// text1 on a comment row opens the reply screen for that comment.
		row(list(m), 0).findViewById(R.id.text1).performClick();
		Intent reply = nextStarted();
		assertEquals(RewordCommentActivity.class.getName(), reply.getComponent().getClassName());

		RewordCommentActivity a = open(RewordCommentActivity.class, reply);
		ListView lv = list(a);
		waitFor(() -> rows(lv).getCount() == 1);
		// The header carries the meeting title and the commenter. Reply rows hide text1, and the
		// send button reads 回复.
		View header = extra(lv, 1);
		assertEquals("机关第一党支部党员大会", text(header, R.id.title));
		assertEquals("李四", text(header, R.id.name));
		assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.text1).getVisibility());
		assertEquals("回复", text(a.findViewById(R.id.button_sug)));

		pastePastTheLimit(a.findViewById(R.id.edittext), header.findViewById(R.id.textCount));
		((TextView) a.findViewById(R.id.edittext)).setText("赞同");
		// 赞同 is two characters, so 200 − 2 leaves 198.
		assertEquals("还能输入198字", text(header, R.id.textCount));
		a.findViewById(R.id.button_sug).performClick();
		waitFor(() -> rows(lv).getCount() == 2);
		assertEquals("赞同", text(row(lv, 0), R.id.content));
		row(lv, 0).findViewById(R.id.delete).performClick();
		waitFor(() -> rows(lv).getCount() == 1);
		// After the deletion, the remaining reply begins with 同感 and a space, which are exactly
		// the three characters substring(0, 3) takes.
		assertEquals("同感 ", text(row(lv, 0), R.id.content).substring(0, 3));
	}

	@Test
	public void commentScreenListsAndPosts() throws Exception {
		// Logged in as lisi. The comment screen gets meeting m01 through a CommentBean's contentId
		// and lists that meeting's two comments.
		login("lisi", "lisi1234");
		CommentBean item = new CommentBean();
		item.setContentId("m01");
		item.setTitle("机关第一党支部党员大会");
		CommentActivity a = open(CommentActivity.class, new Intent().putExtra("extra_object", item));
		ListView lv = list(a);
		waitFor(() -> rows(lv).getCount() == 2);
		View header = extra(lv, 1);
		assertEquals("机关第一党支部党员大会", text(header, R.id.title));
		pastePastTheLimit(header.findViewById(R.id.edittext), header.findViewById(R.id.textCount));
		((TextView) header.findViewById(R.id.edittext)).setText("一定参加");
		// 一定参加 is four characters, so 200 − 4 leaves 196. The post then lands at row 0 under
		// lisi's name.
		assertEquals("还能输入196字", text(header, R.id.textCount));
		a.findViewById(R.id.buttonview).performClick();
		waitFor(() -> rows(lv).getCount() == 3);
		assertEquals("李四", text(row(lv, 0), R.id.name));
		assertEquals("一定参加", text(row(lv, 0), R.id.content));
	}

	@Test
	public void meetingPeopleRowsAndCategoryPage() throws Exception {
		login("zhangsan", "dangyuan2024");
		MeetingPeopleActivity a = open(MeetingPeopleActivity.class,
				new Intent().putExtra("extra_object", meeting("m01", "1", "机关第一党支部党员大会")));
		LinearLayout present = (LinearLayout) a.findViewById(R.id.layout1);
		// layout1 fills with six present members. layout2 begins with 冯伟 and its second child is
		// invisible, layout3 begins with 郑洁, and layout4 has no children.
		waitFor(() -> present.getChildCount() == 6);
		assertEquals("张三", text(present.getChildAt(0), R.id.text));
		assertEquals("冯伟", text(((LinearLayout) a.findViewById(R.id.layout2)).getChildAt(0), R.id.text));
		assertEquals(View.INVISIBLE, ((LinearLayout) a.findViewById(R.id.layout2)).getChildAt(1).getVisibility());
		assertEquals("郑洁", text(((LinearLayout) a.findViewById(R.id.layout3)).getChildAt(0), R.id.text));
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.layout4)).getChildCount());

		// text1 opens the full list for category 1, passed as an int extra. Its grid shows seven
		// people, the last being 吴刚, and text2 asks for category 3.
		a.findViewById(R.id.text1).performClick();
		Intent all = nextStarted();
		assertEquals(1, all.getIntExtra("extra_object", 0));
		MeetingPeopleDetail d = open(MeetingPeopleDetail.class, all);
		GridView grid = (GridView) d.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 7);
		assertEquals("吴刚", text(grid.getAdapter().getView(6, null, grid), R.id.text));
		a.findViewById(R.id.text2).performClick();
		assertEquals(3, nextStarted().getIntExtra("extra_object", 0));
	}

	@Test
	public void tasksCountAndAnOpinionLowersTheCount() throws Exception {
		login("zhangsan", "dangyuan2024");
		TaskActivity t = open(TaskActivity.class);
		// The waitFor holds until the dues count arrives. Each of the three counters then has the
		// djy_task_value_on background.
		waitFor(() -> text(t.findViewById(R.id.dangfei_c)).equals("2"));
		assertEquals("2", text(t.findViewById(R.id.tv_pyryj_c)));
		assertEquals("1", text(t.findViewById(R.id.tv_jsryj_c)));
		for (int id : new int[] { R.id.dangfei_c, R.id.tv_pyryj_c, R.id.tv_jsryj_c }) {
			assertEquals(R.drawable.djy_task_value_on, shadowOf(t.findViewById(id).getBackground()).getCreatedFromResId());
		}
		// layout_1 opens the dues record. layout_4 opens the opinion list with from_type 1.
		t.findViewById(R.id.layout_1).performClick();
		assertEquals(PayRecordActivity.class.getName(), nextStarted().getComponent().getClassName());
		t.findViewById(R.id.layout_4).performClick();
		Intent opinions = nextStarted();
		assertEquals(1, opinions.getIntExtra("from_type", 0));

		SuggestListActivity l = open(SuggestListActivity.class, opinions);
		ListView lv = (ListView) l.findViewById(R.id.right_lv);
		// right_lv gets its adapter only after the reply, so the adapter is null-checked before
		// counting.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		View first = row(lv, 0);
		assertEquals("陈晨", text(first, R.id.tv_value_1));
		assertEquals("张三,李四", text(first, R.id.tv_value_2));
		assertEquals("考察一", text(first, R.id.tv_value_5_1));
		first.findViewById(R.id.tv_value_5_1).performClick();
		// Tapping the first-stage cell of a row opens the opinion form with auditType 211.
		Intent write = nextStarted();
		assertEquals(211, write.getIntExtra("auditType", 0));

		SuggestActivity s = open(SuggestActivity.class, write);
		// The form's title joins the person's name, the opinion kind and the stage.
		waitFor(() -> text(s.findViewById(R.id.nickname)).equals("陈晨 培养人意见（考察一）"));
		assertEquals("李四", text(s.findViewById(R.id.tv_pyr_2)));
		// An empty opinion is refused. A filled one finishes the form with a success toast, and
		// the task screen's count then drops from 2 to 1.
		s.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入参考意见", toast());
		((TextView) s.findViewById(R.id.edit_suggest)).setText("积极上进，学习认真。");
		s.findViewById(R.id.btn_submit).performClick();
		waitFor(s::isFinishing);
		assertEquals("提交成功", toast());

		TaskActivity again = open(TaskActivity.class);
		waitFor(() -> text(again.findViewById(R.id.tv_pyryj_c)).equals("1"));
	}

	@Test
	public void introducerOpinionsOnlyForProbationaryMembersAndTableScrollsTogether() throws Exception {
		login("zhangsan", "dangyuan2024");
		// from_type 2 lists introducer opinions. The probationary member's row shows a
		// first-quarter cell and hides the fifth. The candidate's row shows only its null cell,
		// and tapping the probationary cell asks for auditType 411.
		SuggestListActivity l = open(SuggestListActivity.class, new Intent().putExtra("from_type", 2));
		ListView lv = (ListView) l.findViewById(R.id.right_lv);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("介绍人意见", text(l.findViewById(R.id.nickname)));
		View probationary = row(lv, 0), candidate = row(lv, 1);
		assertEquals("第一季度", text(probationary, R.id.tv_value_5_1));
		assertEquals(View.GONE, probationary.findViewById(R.id.tv_value_5_5).getVisibility());
		assertEquals(View.VISIBLE, candidate.findViewById(R.id.tv_value_5_null).getVisibility());
		assertEquals(View.GONE, candidate.findViewById(R.id.tv_value_5_1).getVisibility());
		probationary.findViewById(R.id.tv_value_5_1).performClick();
		assertEquals(411, nextStarted().getIntExtra("auditType", 0));

		// Scrolling the pinned header table to x = 120 moves the body's scroll view to the same
		// 120, keeping header and rows aligned.
		l.findViewById(R.id.pinnedhscrollview).scrollTo(120, 0);
		assertEquals(120, l.findViewById(R.id.hscrollview).getScrollX());
	}

	@Test
	public void mailboxOpensEachPageInAWebView() throws Exception {
		MailBoxActivity a = open(MailBoxActivity.class);
		assertEquals("书记信箱", text(a.findViewById(R.id.nickname)));
		// The second mailbox entry opens MailBoxActivity1, which loads its page into the WebView.
		// The back button finishes that screen, and the home tab starts NsMainActivity at position
		// 0.
		a.findViewById(R.id.djy_email2).performClick();
		Intent page = nextStarted();
		assertEquals(MailBoxActivity1.class.getName(), page.getComponent().getClassName());
		MailBoxActivity1 web = open(MailBoxActivity1.class, page);
		assertEquals("http://letters.district.example/list.aspx",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		web.findViewById(R.id.backBtn).performClick();
		assertTrue(web.isFinishing());
		a.findViewById(R.id.iv_tab_sy).performClick();
		Intent home = nextStarted();
		assertEquals(NsMainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(0, home.getIntExtra("currentPosition", -1));
	}

	@Test
	public void duesRecordThenPayAfterConfirm() throws Exception {
		login("zhangsan", "dangyuan2024");
		PayRecordActivity a = open(PayRecordActivity.class);
		// 40.00 owed at 20.00 a month means two unpaid months.
		waitFor(() -> text(a.findViewById(R.id.unPay)).equals("40.00元"));
		assertEquals("张三", text(a.findViewById(R.id.userName_pay)));
		assertEquals("20.00元/月", text(a.findViewById(R.id.shoudPay)));
		assertEquals("2024-04,2024-05", text(a.findViewById(R.id.unPayMonth)));
		// The close button dismisses the confirmation without paying. Confirming pays both months,
		// which leaves unPayMonth as "-", the amount at 0.00 and all five months listed as paid.
		a.findViewById(R.id.btn_xjjn).performClick();
		assertEquals("您确定吗？", text(confirm().findViewById(R.id.dialog_title_content)));
		confirm().findViewById(R.id.logout_close).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.btn_xjjn).performClick();
		confirm().findViewById(R.id.login_btn_d).performClick();
		waitFor(() -> text(a.findViewById(R.id.unPayMonth)).equals("-"));
		assertEquals("0.00元", text(a.findViewById(R.id.unPay)));
		assertEquals("2024-01,2024-02,2024-03,2024-04,2024-05", text(a.findViewById(R.id.payedMonth)));
		// With nothing owed, the pay button only toasts. btn_dfjsq opens the new calculator.
		a.findViewById(R.id.btn_xjjn).performClick();
		assertEquals("当前没有待缴纳党费！", toast());
		a.findViewById(R.id.btn_dfjsq).performClick();
		assertEquals(DfjsqNewActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void oldPayScreenPaysAllOwedMonths() throws Exception {
		login("wangwu", "wangwu2024");
		// wangwu pays through the older screen. The waitFor reads u1003's owed array on the server
		// until it is empty, and a second submit with nothing owed only toasts.
		PayActivity a = open(PayActivity.class);
		a.findViewById(R.id.submit).performClick();
		waitFor(() -> server.find("dues", "userId", "u1003").getAsJsonArray("owed").size() == 0);
		a.findViewById(R.id.submit).performClick();
		waitFor(() -> "当前没有待缴纳党费！".equals(toast()));
	}

	@Test
	public void calculatorChoosesPositionAndComputes() throws Exception {
		DfjsqNewActivity n = open(DfjsqNewActivity.class);
		ListView types = (ListView) n.findViewById(R.id.lv_position_type);
		// Position 6 opens an alert dialog instead of the calculator. Position 0 starts the
		// calculator with that row's type name as positionType.
		types.performItemClick(null, 6, 6);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		types.performItemClick(null, 0, 0);
		Intent calc = nextStarted();
		assertEquals("机关综合管理类公务员", calc.getStringExtra("positionType"));
		n.findViewById(R.id.dfjn_rule).performClick();
		assertEquals(DfjnRuleActivity.class.getName(), nextStarted().getComponent().getClassName());

		DfjsqActivity a = open(DfjsqActivity.class, calc);
		assertEquals("工作岗位：机关综合管理类公务员", text(a.findViewById(R.id.tv_title_type)));
		// The first four fields sum to 3000 + 2000 + 500 + 500 = 6000 and the last four to 200 +
		// 300 + 400 + 100 = 1000. The base of 5000.00 is 6000 − 1000, and the fee of 50.00 is 1%
		// of it.
		String[] values = { "3000", "2000", "500", "500", "200", "300", "400", "100" };
		int[] ids = { R.id.edit_value_1, R.id.edit_value_2, R.id.edit_value_3, R.id.edit_value_4, R.id.edit_value_5,
				R.id.edit_value_6, R.id.edit_value_7, R.id.edit_value_8 };
		for (int i = 0; i < ids.length; i++) {
			((TextView) a.findViewById(ids[i])).setText(values[i]);
		}
		a.findViewById(R.id.btn_calc).performClick();
		assertEquals("5000.00", text(a.findViewById(R.id.tv_dfjs)));
		assertEquals("50.00", text(a.findViewById(R.id.tv_yjdf)));
		// Reset clears the fields and sets the fee back to 0.00.
		a.findViewById(R.id.btn_reset).performClick();
		assertEquals("0.00", text(a.findViewById(R.id.tv_yjdf)));
		assertEquals("", text(a.findViewById(R.id.edit_value_1)));
	}

	@Test
	public void volunteerListsPagesTabsAndCategory() throws Exception {
		// The first page lists five projects, and the footer loads five more. Each row's click
		// passes the project's uuid and its type as string extras.
		VolunteerActivity a = openHeld(VolunteerActivity.class);
		ListView lv = list(a);
		waitFor(() -> rows(lv).getCount() == 5);
		assertEquals("周末社区清洁行动", text(row(lv, 0), R.id.voltitle));
		assertEquals("服务类型:环境清洁", text(row(lv, 0), R.id.voltype));
		extra(lv, -1).performClick();
		waitFor(() -> rows(lv).getCount() == 10);
		lv.performItemClick(row(lv, 0), 1, 0);
		Intent detail = nextStarted();
		assertEquals("s01", detail.getStringExtra("uuid"));
		assertEquals("1", detail.getStringExtra("type"));

		// rl_down opens a category popup. Item 1 narrows the list to one project and writes the
		// category's name into tv_popwin.
		a.findViewById(R.id.rl_down).performClick();
		PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView kindList = (ListView) kinds.getContentView().findViewById(R.id.listView);
		kindList.performItemClick(null, 1, 1);
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("为独居老人买药", text(row(lv, 0), R.id.voltitle));
		assertEquals("志愿微心愿", text(a.findViewById(R.id.tv_popwin)));

		// volunteer2 switches to a tab with its own ListView of two projects, whose rows open the
		// detail with type "2".
		a.findViewById(R.id.volunteer2).performClick();
		waitFor(() -> list(a) != lv && rows(list(a)).getCount() == 2);
		assertEquals("社区图书角整理", text(row(list(a), 0), R.id.voltitle));
		list(a).performItemClick(row(list(a), 0), 1, 0);
		assertEquals("2", nextStarted().getStringExtra("type"));
	}

	@Test
	public void volunteerPageOfTheOtherMainScreen() throws Exception {
		MainActivity1 a;
		// Opens the screen under the server's lock, as openHeld does, but passes currentPosition 1
		// so that it starts on the volunteer page.
		synchronized (server) {
			a = open(MainActivity1.class, new Intent().putExtra("currentPosition", 1));
		}
		waitFor(() -> list(a) != null && rows(list(a)).getCount() == 5);
		assertEquals("志愿者", text(a.findViewById(R.id.nickname)));
		// only the current tab has the selected colour
		assertEquals(Color.rgb(225, 15, 15), ((ColorDrawable) a.findViewById(R.id.id_tabview_second).getBackground()).getColor());
		assertEquals(Color.rgb(241, 43, 43), ((ColorDrawable) a.findViewById(R.id.id_tabview_first).getBackground()).getColor());
		a.findViewById(R.id.volunteer2).performClick();
		waitFor(() -> rows(list(a)).getCount() == 2);
	}

	@Test
	public void serviceTypeFilterHoldsOnTheNextPage() throws Exception {
		VolunteerListDialogActivity pick = open(VolunteerListDialogActivity.class);
		ListView top = list(pick);
		waitFor(() -> top.getAdapter().getCount() == 2);
		// The clicked row's text turns white. After another row is clicked and the first view is
		// rebound as convertView, it turns back to black.
		top.performItemClick(null, 1, 1);
		View second = top.getAdapter().getView(1, null, top);
		assertEquals(Color.WHITE, ((TextView) second.findViewById(R.id.textview)).getCurrentTextColor());
		top.performItemClick(null, 0, 0);
		top.getAdapter().getView(1, second, top);
		assertEquals(Color.BLACK, ((TextView) second.findViewById(R.id.textview)).getCurrentTextColor());
		ListView sub = (ListView) pick.findViewById(R.id.subListView);
		assertEquals(View.VISIBLE, sub.getVisibility());
		// Clicking a top type shows its sub list. Sub item 0 then sets result code 1001 with its
		// id, st11, under "result".
		sub.performItemClick(null, 0, 0);
		assertEquals(1001, shadowOf(pick).getResultCode());
		assertEquals("st11", shadowOf(pick).getResultIntent().getStringExtra("result"));

		VolunteerActivity a = openHeld(VolunteerActivity.class);
		ListView lv = list(a);
		waitFor(() -> rows(lv).getCount() == 5);
		a.findViewById(R.id.rl_service_down).performClick();
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		// Returning the dialog's result to the screen's own request reloads the list filtered by
		// st11. The filter also holds for the next page, so all seven rows show the same type.
		shadowOf(a).receiveResult(asked, 1001, shadowOf(pick).getResultIntent());
		waitFor(() -> rows(lv).getCount() == 5 && text(row(lv, 1), R.id.voltitle).equals("河道保洁志愿服务"));
		extra(lv, -1).performClick();
		waitFor(() -> rows(lv).getCount() == 7);
		for (int i = 0; i < 7; i++) {
			assertEquals("服务类型:环境清洁", text(row(lv, i), R.id.voltype));
		}
	}

	@Test
	public void signUpAndWithdrawThroughTheConfirmDialog() throws Exception {
		login("zhangsan", "dangyuan2024");
		VolunteerActivity a = openHeld(VolunteerActivity.class);
		ListView lv = list(a);
		waitFor(() -> rows(lv).getCount() == 5);
		assertEquals("小区楼道清理", text(row(lv, 4), R.id.voltitle));
		// Row 4's status button asks for confirmation, and confirming signs up. The waitFor also
		// waits for the refresh header to hide, so row 4 is rebound with the new status before the
		// second tap, which asks to withdraw.
		row(lv, 4).findViewById(R.id.volunteerstatus).performClick();
		Dialog d = confirm();
		assertEquals("您确定要报名吗？", text(d.findViewById(R.id.dialog_title_content)));
		d.findViewById(R.id.login_btn_d).performClick();
		waitFor(() -> "报名成功，等待审核中".equals(toast()) && refreshed(lv));
		row(lv, 4).findViewById(R.id.volunteerstatus).performClick();
		d = confirm();
		assertEquals("你确定取消报名吗？", text(d.findViewById(R.id.dialog_title_content)));
		d.findViewById(R.id.login_btn_d).performClick();
		waitFor(() -> "已取消报名".equals(toast()));
	}

	@Test
	public void volunteerDetailShowsFiguresAndTakesComments() throws Exception {
		VolunteerDetailActivity a = open(VolunteerDetailActivity.class,
				new Intent().putExtra("uuid", "s01").putExtra("type", "1"));
		// checkedNumm reads 1, and operName1 shows only its label. The description stays cut with
		// an ellipsis until allcontent shows it whole.
		assertEquals("志愿者服务项目", text(a.findViewById(R.id.nickname)));
		ListView lv = list(a);
		View header = extra(lv, 1);
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("周末社区清洁行动", text(header, R.id.name));
		assertEquals("服务类型：环境清洁", text(header, R.id.serviceName));
		assertEquals("1", text(header, R.id.checkedNumm));
		assertEquals("发布单位：", text(header, R.id.operName1));
		assertTrue(text(header, R.id.Content).endsWith("…"));
		header.findViewById(R.id.allcontent).performClick();
		assertTrue(text(header, R.id.Content).endsWith("自带水杯。"));
		assertEquals("很有意义的活动！", text(row(lv, 0), R.id.content));

		// Posting while logged out starts the login dialog. Once logged in, the same button posts,
		// the comment lands at row 0, and that row's delete button removes it.
		pastePastTheLimit(header.findViewById(R.id.edittext), header.findViewById(R.id.textCount));
		((TextView) header.findViewById(R.id.edittext)).setText("我也参加");
		header.findViewById(R.id.button_sug).performClick();
		assertEquals(LoginDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
		login("zhangsan", "dangyuan2024");
		header.findViewById(R.id.button_sug).performClick();
		waitFor(() -> rows(lv).getCount() == 2);
		assertEquals("评论成功！", toast());
		row(lv, 0).findViewById(R.id.delete).performClick();
		waitFor(() -> rows(lv).getCount() == 1);
	}

	// ---- rules and error paths ----

	@Test
	public void duesBracketsAndFactors() throws Exception {
		// The fee steps up at each bracket edge. 3000 gives 0.5% (15.00), and just above it 1%
		// (30.00). 5000 is still 1% (50.00), and above it 1.5%: 75.00 for 5000.01, and 75.02 for
		// 5001, since 75.015 rounds up. 10000 is still 1.5% (150.00), and above it 2% (200.00).
		assertEquals("15.00", fee(5, "3000"));
		assertEquals("30.00", fee(5, "3000.01"));
		assertEquals("50.00", fee(5, "5000"));
		assertEquals("75.00", fee(5, "5000.01"));
		assertEquals("150.00", fee(5, "10000"));
		assertEquals("200.00", fee(5, "10000.01"));
		assertEquals("75.02", fee(5, "5001"));
		// An entry that does not parse as a number, such as a lone dot, counts as zero.
		assertEquals("0.00", fee(5, "."));
		assertEquals("97.50", fee(1, "10000", "1000"));
		assertEquals("15.00", fee(1, "5461.8", "1096.35"));
		assertEquals("37.50", fee(3, "3000", "1000", "500", "500"));
		// Position 7 applies 0.5% to 5000 (25.00) and 1% to 6000 (60.00).
		assertEquals("25.00", fee(7, "5000"));
		assertEquals("60.00", fee(7, "6000"));

		// The second leave option retitles field 1 and takes 70% of it as the base. 6000 gives
		// 4200.00, whose 0.5% is 21.00. 1000.05 × 0.7 = 700.035, which is shown rounded up as
		// 700.04.
		DfjsqActivity a = open(DfjsqActivity.class, new Intent().putExtra("position", 7).putExtra("positionType", "离退休党员"));
		a.findViewById(R.id.btn_job_type).performClick();
		PopupWindow leave = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		leave.getContentView().findViewById(R.id.popuwindow_item_2).performClick();
		assertEquals("退休金总额", text(a.findViewById(R.id.tv_title_1)));
		((TextView) a.findViewById(R.id.edit_value_1)).setText("6000");
		a.findViewById(R.id.btn_calc).performClick();
		assertEquals("4200.00", text(a.findViewById(R.id.tv_dfjs)));
		assertEquals("21.00", text(a.findViewById(R.id.tv_yjdf)));
		((TextView) a.findViewById(R.id.edit_value_1)).setText("1000.05");
		a.findViewById(R.id.btn_calc).performClick();
		assertEquals("700.04", text(a.findViewById(R.id.tv_dfjs)));
	}

	/** Fee for a position: the first amounts are incomes (fields 1..), the second ones deductions (fields 5..). */
	private static String fee(int position, String... incomes) {
		DfjsqActivity a = open(DfjsqActivity.class, new Intent().putExtra("position", position));
		int[] ids = { R.id.edit_value_1, R.id.edit_value_2, R.id.edit_value_3, R.id.edit_value_4 };
		for (int i = 0; i < incomes.length; i++) {
			// For position 1, the second amount goes into edit_value_5. Every other amount goes
			// into fields 1 to 4 in order, so more than four amounts run past ids. The row of each
			// target field must be visible, which checks that the position shows that field.
			int id = position == 1 && i == 1 ? R.id.edit_value_5 : ids[i];
			assertEquals(View.VISIBLE, ((View) a.findViewById(id).getParent()).getVisibility());
			((TextView) a.findViewById(id)).setText(incomes[i]);
		}
		a.findViewById(R.id.btn_calc).performClick();
		return text(a.findViewById(R.id.tv_yjdf));
	}

	@Test
	public void loggedOutMeetingAndCommentCallsAreRefused() throws Exception {
		// Without a login, the meeting screen's request is refused with the session-expired toast.
		// After login, clearing the session id makes a comment post get the same refusal, and the
		// personal tab then starts the login dialog.
		MeetingActivity a = openHeld(MeetingActivity.class);
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		login("zhangsan", "dangyuan2024");
		MeetingDetailActivity m = openMeeting01();
		DJYPrefer.getInstance().storeSessionid("");
		((TextView) m.findViewById(R.id.edittext)).setText("没登录也想说");
		m.findViewById(R.id.button_sug).performClick();
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		m.findViewById(R.id.iv_tab_personal).performClick();
		assertEquals(LoginDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void staleScreensGetTheServersRefusals() throws Exception {
		login("zhangsan", "dangyuan2024");
		// A record screen opened while two months are owed goes stale once PayActivity pays them.
		// Confirming on it then gets the server's nothing-owed refusal.
		PayRecordActivity record = open(PayRecordActivity.class);
		waitFor(() -> text(record.findViewById(R.id.unPay)).equals("40.00元"));
		open(PayActivity.class).findViewById(R.id.submit).performClick();
		waitFor(() -> server.find("dues", "userId", "u1001").getAsJsonArray("owed").size() == 0);
		record.findViewById(R.id.btn_xjjn).performClick();
		confirm().findViewById(R.id.login_btn_d).performClick();
		waitFor(() -> "当前没有待缴纳党费！".equals(toast()));

		// Both screens load the same rows. Signing up for row 4 through the first screen leaves
		// the second screen's row 4 view in its old state, so its tap is refused as already signed
		// up.
		VolunteerActivity one = openHeld(VolunteerActivity.class);
		VolunteerActivity two = openHeld(VolunteerActivity.class);
		waitFor(() -> rows(list(one)).getCount() == 5 && rows(list(two)).getCount() == 5);
		View stale = row(list(two), 4);
		row(list(one), 4).findViewById(R.id.volunteerstatus).performClick();
		confirm().findViewById(R.id.login_btn_d).performClick();
		waitFor(() -> "报名成功，等待审核中".equals(toast()) && refreshed(list(one)));
		stale.findViewById(R.id.volunteerstatus).performClick();
		confirm().findViewById(R.id.login_btn_d).performClick();
		waitFor(() -> "您已报名该项目".equals(toast()));

		// Row 2 is withdrawn through the first screen. Withdrawing again through the second
		// screen's stale view is then refused as not signed up.
		View joined = row(list(two), 2);
		assertEquals("河道保洁志愿服务", text(joined, R.id.voltitle));
		row(list(one), 2).findViewById(R.id.volunteerstatus).performClick();
		confirm().findViewById(R.id.login_btn_d).performClick();
		waitFor(() -> "已取消报名".equals(toast()) && refreshed(list(one)));
		joined.findViewById(R.id.volunteerstatus).performClick();
		confirm().findViewById(R.id.login_btn_d).performClick();
		waitFor(() -> "您未报名该项目".equals(toast()));

		// After the second page loads, the full project is found by title among the ten rows, and
		// the last match wins. Signing up for it is refused as full.
		extra(list(one), -1).performClick();
		waitFor(() -> rows(list(one)).getCount() == 10);
		View full = null;
		for (int i = 0; i < 10; i++) {
			if (text(row(list(one), i), R.id.voltitle).equals("公园绿地养护")) {
				full = row(list(one), i);
			}
		}
		full.findViewById(R.id.volunteerstatus).performClick();
		confirm().findViewById(R.id.login_btn_d).performClick();
		waitFor(() -> "报名人数已满".equals(toast()));
	}
}
