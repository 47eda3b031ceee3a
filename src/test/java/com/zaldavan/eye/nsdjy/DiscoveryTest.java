/*
 * Drives the discovery feed and the screens it opens: likes, comments, reports, cover photo,
 * publishing, deleting, member feeds, member cards and the picture gallery. feed() logs in, opens
 * the main screen on the feed tab and waits for the first page. The helpers find the RecyclerView
 * inside the SuperRecyclerView and bind a post's row by its uuid. stored() reads the server's
 * lists, so tests check both the screen and what was saved.
 */
package com.zaldavan.eye.nsdjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.common.view.GalleryWidget.GalleryViewPager;
import com.calratra.dangjianyun.model.DiscoveryBean;
import com.calratra.dangjianyun.ui.NsMainActivity;
import com.calratra.dangjianyun.ui.discovery.DiscoveryPublishedActivity;
import com.calratra.dangjianyun.ui.find.DiscoveryFragment;
import com.calratra.dangjianyun.ui.find.DiscoveryReportActivity;
import com.calratra.dangjianyun.ui.find.GalleryPictureActivity;
import com.calratra.dangjianyun.ui.find.UserDetailsActivity;
import com.calratra.dangjianyun.ui.find.UserDiscoveryActivity;
import com.calratra.dangjianyun.ui.find.adapter.BaseRecycleViewAdapter;
import com.calratra.dangjianyun.ui.find.adapter.viewholder.DiscoveryViewHolder;
import com.calratra.dangjianyun.ui.find.adapter.viewholder.HeaderViewHolder;
import com.calratra.dangjianyun.ui.find.adapter.viewholder.ImageViewHolder;
import com.calratra.dangjianyun.ui.find.adapter.viewholder.UserDiscoveryViewHolder;
import com.calratra.dangjianyun.ui.find.adapter.viewholder.UserImageViewHolder;
import com.calratra.dangjianyun.ui.widgets.superrecyclerview.SuperRecyclerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.List;

/** The discovery feed (发现 tab) and the screens it opens. */
public class DiscoveryTest extends AppTestBase {

	/**
	 * Set by feed(). Tests use it to reach the comment box and the publish button.
	 */
	private NsMainActivity main;

	/** Logs zhangsan in and opens the 发现 tab; waits for its first page. */
	private RecyclerView feed() throws Exception {
		// Registers the media provider so camera intents with a file output get their scan
		// answered.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		login("zhangsan", "dangyuan2024");
		// currentPosition 2 selects the feed tab.
		main = open(NsMainActivity.class, new Intent().putExtra("currentPosition", 2));
		RecyclerView rv = list(main);
		// Position 0 is the header, so six items means the header plus five posts.
		waitFor(() -> rv.getAdapter().getItemCount() == 6);
		return rv;
	}

	/** The RecyclerView inside a screen's SuperRecyclerView. */
	private static RecyclerView list(Activity a) {
		SwipeRefreshLayout swipe = ((SuperRecyclerView) a.findViewById(R.id.recyclerView)).getSwipeToRefresh();
		// Scans the swipe layout's children for the first RecyclerView.
		for (int i = 0;; i++) {
			if (swipe.getChildAt(i) instanceof RecyclerView) {
				return (RecyclerView) swipe.getChildAt(i);
			}
		}
	}

	/** The bound row of the post with this uuid (scrolled into view). */
	private static RecyclerView.ViewHolder row(RecyclerView rv, String uuid) {
		// The adapter's data list excludes the header, so post i sits at adapter position i + 1.
		List<DiscoveryBean> datas = ((BaseRecycleViewAdapter) rv.getAdapter()).getDatas();
		int i = 0;
		// A uuid missing from the list ends in an IndexOutOfBoundsException.
		while (!datas.get(i).getUuid().equals(uuid)) {
			i++;
		}
		rv.scrollToPosition(i + 1);
		// Running the looper lets the scroll lay out and bind the row before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return rv.findViewHolderForAdapterPosition(i + 1);
	}

	private static DiscoveryViewHolder post(RecyclerView rv, String uuid) {
		return (DiscoveryViewHolder) row(rv, uuid);
	}

	/** Opens a post's 赞/评论/举报 popup and returns item n. */
	private static TextView popupItem(RecyclerView rv, String uuid, int n) {
		DiscoveryViewHolder h = post(rv, uuid);
		h.snsBtn.performClick();
		// Child n of the popup: 0 is like or unlike, 1 is comment, 2 is report, as the tests use
		// them.
		return (TextView) ((ViewGroup) h.snsPopupWindow.getContentView()).getChildAt(n);
	}

	private static List<JsonObject> stored(String list, String key, String value) {
		List<JsonObject> l = new java.util.ArrayList<JsonObject>();
		for (JsonObject o : server.list(list)) {
			// Objects without the key compare against null and never match, so value must not be
			// null.
			if (value.equals(o.has(key) ? o.get(key).getAsString() : null)) {
				l.add(o);
			}
		}
		return l;
	}

	/** Answers the camera intent the screen started: a picture written where it asked. */
	private static void takePhoto(Activity a) throws Exception {
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The screen chose where the photo goes. The PNG is written there, and an empty result
		// intent is enough because the screen reads that file.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream f = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
		f.close();
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void feedShowsNewestFirstAndLoadsMoreByPageTime() throws Exception {
		RecyclerView rv = feed();
		int all = server.list("discovery").size();
		List<DiscoveryBean> datas = ((BaseRecycleViewAdapter) rv.getAdapter()).getDatas();
		// pageTime must strictly decrease down the list, so newest comes first and no two posts
		// share a time.
		for (int i = 1; i < datas.size(); i++) {
			assertTrue(Long.parseLong(datas.get(i - 1).getPageTime()) > Long.parseLong(datas.get(i).getPageTime()));
		}
		DiscoveryViewHolder first = post(rv, "d07");
		assertEquals("王五", first.mainNameTv.getText().toString());
		assertEquals("社区第二党支部", first.organNameTv.getText().toString());
		// Child 0 of the multi-image view is the grid holding d07's two pictures.
		assertEquals(2, ((ViewGroup) ((ImageViewHolder) first).multiImageView.getChildAt(0)).getChildCount());
		assertTrue(first.commentList.getChildCount() == 1 && first.praiseListView.getText().toString().contains("李四"));
		// Scrolling past the end triggers loading more pages until every stored post is shown,
		// plus the header.
		rv.scrollBy(0, 100000);
		waitFor(() -> rv.getAdapter().getItemCount() == all + 1);
	}

	@Test
	public void likeThenUnlikeTellsMyLikeFromOthers() throws Exception {
		RecyclerView rv = feed();
		// d06 is already liked by the logged-in member, so its popup offers 取消. d07 offers 赞.
		assertEquals("取消", popupItem(rv, "d06", 0).getText().toString());
		TextView like = popupItem(rv, "d07", 0);
		assertEquals("赞", like.getText().toString());
		like.performClick();
		waitFor(() -> post(rv, "d07").praiseListView.getText().toString().contains("张三"));
		// Exactly one like record by u1001 for d07 is stored.
		assertEquals(1, stored("discoveryComments", "operId", "u1001").stream().filter(c -> c.get("mainId").getAsString().equals("d07")).count());
		TextView unlike = popupItem(rv, "d07", 0);
		assertEquals("取消", unlike.getText().toString());
		unlike.performClick();
		waitFor(() -> !post(rv, "d07").praiseListView.getText().toString().contains("张三"));
		// Unliking removes only the logged-in member's name; the other member's like stays.
		assertTrue(post(rv, "d07").praiseListView.getText().toString().contains("李四"));
	}

	@Test
	public void commentRefusesEmptyThenShowsUnderPost() throws Exception {
		RecyclerView rv = feed();
		popupItem(rv, "d04", 1).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.editTextBodyLl).getVisibility());
		// Sending with an empty box is refused with a toast.
		main.findViewById(R.id.sendIv).performClick();
		assertEquals("评论内容不能为空...", toast());
		((TextView) main.findViewById(R.id.circleEt)).setText("  理发师傅辛苦了 ");
		main.findViewById(R.id.sendIv).performClick();
		waitFor(() -> post(rv, "d04").commentList.getChildCount() == 1);
		// The padded text is shown trimmed, prefixed by the sender's name and ": ".
		assertEquals("张三: 理发师傅辛苦了", ((TextView) post(rv, "d04").commentList.getChildAt(0)).getText().toString());
		// The comment box hides once the comment is sent.
		assertEquals(View.GONE, main.findViewById(R.id.editTextBodyLl).getVisibility());
	}

	@Test
	public void reportNeedsTextAndIsStored() throws Exception {
		RecyclerView rv = feed();
		// Item 2 opens the report screen for d05. An empty report is refused, and a filled one is
		// stored as type "3" against the post.
		popupItem(rv, "d05", 2).performClick();
		Intent it = nextStarted();
		assertEquals(DiscoveryReportActivity.class.getName(), it.getComponent().getClassName());
		DiscoveryReportActivity report = open(DiscoveryReportActivity.class, it);
		report.findViewById(R.id.btn_submit).performClick();
		assertEquals("内容不能为空", toast());
		((TextView) report.findViewById(R.id.edit_report)).setText("与党建无关");
		report.findViewById(R.id.btn_submit).performClick();
		waitFor(report::isFinishing);
		assertEquals("举报成功", toast());
		JsonObject r = stored("discoveryComments", "content", "与党建无关").get(0);
		assertEquals("3", r.get("type").getAsString());
		assertEquals("d05", r.get("mainId").getAsString());
	}

	@Test
	public void coverPhotoIsCroppedAndUploaded() throws Exception {
		RecyclerView rv = feed();
		// Read before the upload so the new backUrl can be shown to differ.
		String before = stored("discoveryProfiles", "userId", "u1001").get(0).get("backUrl").getAsString();
		((HeaderViewHolder) rv.findViewHolderForAdapterPosition(0)).backRl.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_take_photo).performClick();
		takePhoto(main);
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop is asked for at 440 wide. Its result returns the bitmap in the "data" extra,
		// and that bitmap is uploaded.
		assertEquals(440, crop.intent.getIntExtra("outputX", 0));
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(440, 220, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "上传成功".equals(toast()));
		String after = stored("discoveryProfiles", "userId", "u1001").get(0).get("backUrl").getAsString();
		assertNotEquals(before, after);
		assertTrue(after.startsWith("/img/up-"));
	}

	@Test
	public void publishTextAndPhotoShowsInMyFeed() throws Exception {
		RecyclerView rv = feed();
		// The feed's publish button opens the publish screen. It needs text, and the photo taken
		// adds one picture to the grid.
		main.findViewById(R.id.uploadPicBtn).performClick();
		Intent it = nextStarted();
		assertEquals(DiscoveryPublishedActivity.class.getName(), it.getComponent().getClassName());
		DiscoveryPublishedActivity pub = open(DiscoveryPublishedActivity.class, it);
		assertEquals("发布动态", text(pub.getWindow().getDecorView(), R.id.nickname));
		pub.findViewById(R.id.btn_submit).performClick();
		assertEquals("内容不能为空", toast());
		pub.findViewById(R.id.btn_pic).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_take_photo).performClick();
		takePhoto(pub);
		assertEquals(1, ((android.widget.GridView) pub.findViewById(R.id.gridview)).getAdapter().getCount());
		((TextView) pub.findViewById(R.id.edit_content)).setText("今天的支部活动很成功");
		pub.findViewById(R.id.btn_submit).performClick();
		waitFor(pub::isFinishing);
		assertEquals("发布成功", toast());

		UserDiscoveryActivity mine = open(UserDiscoveryActivity.class, new Intent().putExtra("uuid", "u1001").putExtra("name", "张三"));
		RecyclerView own = list(mine);
		// The new post is newest, so it is at position 1, just under the header.
		waitFor(() -> own.getAdapter().getItemCount() == 4);
		own.scrollToPosition(1);
		shadowOf(Looper.getMainLooper()).idle();
		UserDiscoveryViewHolder h = (UserDiscoveryViewHolder) own.findViewHolderForAdapterPosition(1);
		assertEquals("今天的支部活动很成功", h.contentTv.getText().toString());
		assertEquals(View.VISIBLE, ((UserImageViewHolder) h).multiImageView.getVisibility());
	}

	@Test
	public void deleteMyPostFromMyFeed() throws Exception {
		login("zhangsan", "dangyuan2024");
		UserDiscoveryActivity mine = open(UserDiscoveryActivity.class, new Intent().putExtra("uuid", "u1001").putExtra("name", "张三"));
		RecyclerView rv = list(mine);
		// The adapter holds these n posts plus the header. Deleting one leaves n items, and the
		// server drops the post and its comments.
		int n = stored("discovery", "mainId", "u1001").size();
		waitFor(() -> rv.getAdapter().getItemCount() == n + 1);
		UserDiscoveryViewHolder h = (UserDiscoveryViewHolder) row(rv, "d06");
		// The delete button shows on the member's own posts. On another member's feed it is
		// INVISIBLE.
		assertEquals(View.VISIBLE, h.delBtn.getVisibility());
		h.delBtn.performClick();
		waitFor(() -> rv.getAdapter().getItemCount() == n);
		assertTrue(stored("discovery", "uuid", "d06").isEmpty());
		assertTrue(stored("discoveryComments", "mainId", "d06").isEmpty());
	}

	@Test
	public void avatarOpensThatMembersFeedAndCard() throws Exception {
		RecyclerView rv = feed();
		post(rv, "d07").headIv.performClick();
		Intent it = nextStarted();
		// The avatar of d07 opens its author's feed, u1003.
		assertEquals("u1003", it.getStringExtra("uuid"));
		UserDiscoveryActivity his = open(UserDiscoveryActivity.class, it);
		RecyclerView hrv = list(his);
		waitFor(() -> hrv.getAdapter().getItemCount() == 4);
		assertEquals("王五", text(his.getWindow().getDecorView(), R.id.nickname));
		assertEquals(View.INVISIBLE, ((UserDiscoveryViewHolder) row(hrv, "d07")).delBtn.getVisibility());

		hrv.scrollToPosition(0);
		shadowOf(Looper.getMainLooper()).idle();
		((HeaderViewHolder) hrv.findViewHolderForAdapterPosition(0)).headIv.performClick();
		UserDetailsActivity card = open(UserDetailsActivity.class, nextStarted());
		View v = card.getWindow().getDecorView();
		waitFor(() -> text(v, R.id.id_user_details_name_tv).equals("王五"));
		assertEquals("社区第二党支部", text(v, R.id.id_user_details_group_tv));
		assertEquals("组织委员", text(v, R.id.id_user_details_pos_tv));
		card.findViewById(R.id.id_user_detials_send_tv).performClick();
		// The card's send action opens an SMS to the member's number.
		assertEquals(Uri.parse("smsto:13800000003"), nextStarted().getData());
	}

	@Test
	public void privateMembersCardIsNotOpened() throws Exception {
		login("zhangsan", "dangyuan2024");
		UserDiscoveryActivity his = open(UserDiscoveryActivity.class,
				new Intent().putExtra("uuid", "u1002").putExtra("name", "李四").putExtra("isPublicity", 0));
		RecyclerView rv = list(his);
		waitFor(() -> rv.getAdapter().getItemCount() == 3);
		// Drains earlier started intents so the final check sees only what the avatar click
		// starts.
		while (nextStarted() != null) {
		}
		((HeaderViewHolder) rv.findViewHolderForAdapterPosition(0)).headIv.performClick();
		// With isPublicity 0 the avatar only toasts and opens no card.
		assertEquals("该用户尚未公开个人名片信息", toast());
		assertEquals(null, nextStarted());
	}

	@Test
	public void pictureOpensGalleryAndSwipes() throws Exception {
		RecyclerView rv = feed();
		ViewGroup grid = (ViewGroup) ((ImageViewHolder) post(rv, "d07")).multiImageView.getChildAt(0);
		grid.getChildAt(1).performClick();
		Intent it = nextStarted();
		// Tapping the second picture passes index 1, and the pager opens on it.
		assertEquals(1, it.getIntExtra("selectposition", -1));
		GalleryPictureActivity g = open(GalleryPictureActivity.class, it);
		GalleryViewPager pager = (GalleryViewPager) g.findViewById(R.id.viewer);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The title shows the 1-based page over the count, so page 0 of two pictures reads "1/2".
		assertEquals("1/2", text(g.getWindow().getDecorView(), R.id.topbar_title_tv));
	}

	@Test
	public void olderFeedFragmentListsTheFeedWhenAttached() throws Exception {
		login("zhangsan", "dangyuan2024");
		NsMainActivity a = open(NsMainActivity.class);
		a.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_index, new DiscoveryFragment()).commitNow();
		ListView lv = (ListView) a.findViewById(R.id.listView);
		// The wrapped adapter excludes the header and footer views, so the first page is five
		// posts.
		waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 5);
		View first = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
		JsonObject newest = server.list("discovery").stream().max((x, y) -> Long.compare(x.get("pageTime").getAsLong(), y.get("pageTime").getAsLong())).get();
		assertEquals(newest.get("content").getAsString(), text(first, R.id.content));
		HeaderViewListAdapter rows = (HeaderViewListAdapter) lv.getAdapter();
		// The last row is the load-more footer. Clicking it fetches pages until all stored posts
		// are listed.
		rows.getView(rows.getCount() - 1, null, lv).performClick(); // the load-more footer asks for the next page
		waitFor(() -> rows.getWrappedAdapter().getCount() == server.list("discovery").size());
		// Position 1, since the header is at 0. Writing the started intent to a Parcel throws if
		// the post extra cannot be flattened, so the test passes only if it can.
		lv.performItemClick(null, 1, 1); // the newest post, with likes and comments, goes out as the next screen's extra
		Parcel out = Parcel.obtain();
		nextStarted().writeToParcel(out, 0);
		out.recycle();
	}
}
