package com.zaldavan.eye.nsdjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calratra.dangjianyun.model.MeetingBean;
import com.calratra.dangjianyun.ui.MeetingActivity;
import com.calratra.dangjianyun.ui.MeetingDetailActivity;
import com.calratra.dangjianyun.ui.MeetingPeopleActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import server.ApiServer;

/** Issue 5's jobs: meetings, comments, tasks, opinions, mailbox, dues, volunteering. */
public class MeetingsDuesVolunteerTest extends AppTestBase {

	/** Each test starts from the seeded state. */
	@Before
	public void freshServer() throws Exception {
		server.stop();
		server = ApiServer.start(0);
		System.setProperty("djy.server", server.url());
	}

	private static ListAdapter rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static View row(ListView lv, int i) {
		return rows(lv).getView(i, null, lv);
	}

	/** The load-more footer of a CssListView. */
	private static View footer(ListView lv) {
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	@Test
	public void meetingTabsListPagesAndOpenRows() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out; login("zhangsan", "dangyuan2024");
		MeetingActivity a = Robolectric.buildActivity(MeetingActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.listView);
		try { waitFor(() -> rows(lv).getCount() == 5); } finally { for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) if (e.getKey().getName().contains("AsyncTask")) System.out.println("THR " + e.getKey().getName() + " " + java.util.Arrays.toString(java.util.Arrays.copyOf(e.getValue(), Math.min(12, e.getValue().length)))); System.out.println("FRAG " + a.getSupportFragmentManager().getFragments() + " vis=" + (a.getSupportFragmentManager().getFragments().isEmpty() ? null : a.getSupportFragmentManager().getFragments().get(0).isVisible())); System.out.println("DBG sid=" + session() + " toast=" + toast() + " rows=" + rows(lv).getCount()); }
		assertEquals("机关第一党支部党员大会", text(row(lv, 0), R.id.text2));
		assertEquals("2024-05-28", text(row(lv, 0), R.id.text3));
		footer(lv).performClick();
		waitFor(() -> rows(lv).getCount() == 6);
		assertEquals(a.getString(R.string.loadmore_tolast), ((android.widget.TextView) footer(lv)).getText().toString());

		lv.performItemClick(row(lv, 0), 1, 0);
		Intent detail = nextStarted();
		assertEquals(MeetingDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("m01", ((MeetingBean) detail.getSerializableExtra("extra_object")).getUuid());
		row(lv, 0).findViewById(R.id.text1).performClick();
		assertEquals(MeetingPeopleActivity.class.getName(), nextStarted().getComponent().getClassName());

		a.findViewById(R.id.button4).performClick();
		waitFor(() -> a.findViewById(R.id.listView) != lv && rows((ListView) a.findViewById(R.id.listView)).getCount() == 1);
		ListView lv4 = (ListView) a.findViewById(R.id.listView);
		assertEquals("支部书记讲党课", text(row(lv4, 0), R.id.text2));
		assertEquals("上课人员", text(row(lv4, 0), R.id.text1));
	}
}
