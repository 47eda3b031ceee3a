/*
 * Drives the photo-wall screens through Robolectric against the shared test server. The home tile
 * leads to the column list. A column's picture grid loads more pictures when dragged and filters
 * by keyword. Votes count once per member and need a login. An album picture is uploaded and then
 * listed as the member's own. A picture's detail screen takes and deletes comments, and a member
 * can delete their own picture. Many expected counts are read back from the server's "imgwall"
 * records through pictures, so those assertions follow what the server stores. Tests call drain
 * before a click so that the next nextStarted returns the intent that click started.
 */
package com.zaldavan.eye.nsdjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.ImgColumn;
import com.calratra.dangjianyun.ui.NsMainActivity;
import com.calratra.dangjianyun.ui.imgwall.AddCommentPopupWindow;
import com.calratra.dangjianyun.ui.imgwall.Bimp;
import com.calratra.dangjianyun.ui.imgwall.ImgWallColumnActivity;
import com.calratra.dangjianyun.ui.imgwall.ImgWallMainActivity;
import com.calratra.dangjianyun.ui.imgwall.ImgWallMainMyActivity;
import com.calratra.dangjianyun.ui.imgwall.ImgWallMobilePicActivity;
import com.calratra.dangjianyun.ui.imgwall.ImgWallPublishedActivity;
import com.calratra.dangjianyun.ui.imgwall.ImgWallShowUploadActivity;
import com.calratra.dangjianyun.ui.imgwall.ImgWallUploadActivity;
import com.calratra.dangjianyun.ui.logindialog.LoginDialogActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The photo wall (照片墙) from the home tile. */
public class ImgWallTest extends AppTestBase {

	/** The device's photo album with one picture, as the album screen queries it. */
	public static class Album extends MediaProvider {
		static String path;

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Ignores the selection, arguments and sort order, and builds the cursor over whatever
			// projection the caller asks for. The single row therefore fills the first three
			// requested columns in order: an id, the file path from path, and the bucket name.
			// MatrixCursor.addRow throws if the projection does not have exactly three columns.
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { "1", path, "Camera" });
			return c;
		}
	}

	/**
	 * Builds the intent the picture screens read, with the column carried as the Serializable
	 * extra "extra_object". This is the same extra the column list puts on its own intent in the
	 * first test. Only the uuid and the name are set.
	 */
	private static Intent column(String uuid) {
		ImgColumn c = new ImgColumn();
		c.setUuid(uuid);
		c.setColumnName("支部风采");
		return new Intent().putExtra("extra_object", c);
	}

	/** Pictures of a column (or of a member), as stored. */
	private static List<JsonObject> pictures(String key, String value) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		// Scans every stored picture and keeps those whose field equals value. A record without
		// key makes o.get(key) null and throws, so key must be a field that every record carries.
		for (JsonObject o : server.list("imgwall")) {
			if (value.equals(o.get(key).getAsString())) {
				l.add(o);
			}
		}
		return l;
	}

	private static ListAdapter rows(ListView lv) {
		// The cast needs a list with header or footer views, which make ListView wrap its adapter.
		// Counts and row views come from the wrapped adapter, so header and footer views are never
		// counted as rows.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static void drain() {
		// Opening a screen can start activities of its own. This loop empties those intents until
		// nextStarted yields null, so the intent checked next is the one started by the click that
		// follows.
		while (nextStarted() != null) {
		}
	}

	/** Drags a pull-to-refresh view from one height to another, as a finger would. */
	private static void drag(View v, float fromY, float toY) {
		// Every event shares downTime t. Ten moves come 10 ms apart at even steps; for example,
		// 250 to 0 passes 225, 200 and so on down to 0. The up event lands at t+200 on toY, and x
		// stays at 100. The tests drag upward from the end of a scrolled view to load more, and
		// downward from the top to reload.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void homeTileOpensColumnsThenAColumnsPictures() throws Exception {
		NsMainActivity main = open(NsMainActivity.class);
		// Clears the intents started by opening the home screen, so the intent read after the tile
		// click is the tile's.
		drain();
		main.findViewById(R.id.img_wall_layout).performClick();
		Intent it = nextStarted();
		assertEquals(ImgWallColumnActivity.class.getName(), it.getComponent().getClassName());
		ImgWallColumnActivity cols = open(ImgWallColumnActivity.class, it);
		ListView lv = (ListView) cols.findViewById(R.id.listView);
		// The server lists three columns, and row 0 shows the first column's name.
		waitFor(() -> rows(lv).getCount() == 3);
		assertEquals("支部风采", text(rows(lv).getView(0, null, lv), R.id.img_wall_name));
		// The click is expected to open the picture wall for column col01. The column travels in
		// the same "extra_object" extra that the column helper builds.
		lv.performItemClick(null, 1, 1);
		Intent pics = nextStarted();
		assertEquals(ImgWallMainActivity.class.getName(), pics.getComponent().getClassName());
		assertEquals("col01", ((ImgColumn) pics.getSerializableExtra("extra_object")).getUuid());
		// While logged out, the upload button opens the login dialog instead of an upload screen.
		cols.findViewById(R.id.uploadPicBtn).performClick();
		assertEquals(LoginDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void columnPicturesPageBySwipeAndSearch() throws Exception {
		// Column col01 first shows five pictures. The upward drag from the end loads the rest,
		// however many the server holds for that column.
		ImgWallMainActivity a = open(ImgWallMainActivity.class, column("col01"));
		GridView g = (GridView) a.findViewById(R.id.gridview);
		waitFor(() -> g.getAdapter().getCount() == 5);
		PullToRefreshScrollView p = (PullToRefreshScrollView) a.findViewById(R.id.pull_refresh_scrollview);
		// Scrolling the inner view to its end first makes the upward drag a pull-up for the next
		// page instead of an ordinary scroll.
		p.getRefreshableView().scrollTo(0, 10000);
		drag(p, 250, 0);
		int all = pictures("columnId", "col01").size();
		waitFor(() -> g.getAdapter().getCount() == all);

		// An empty keyword is refused with a toast. The keyword 红色 then replaces the grid with its
		// two matching pictures.
		a.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入搜索关键字！", toast());
		((TextView) a.findViewById(R.id.search_keyWord)).setText("红色");
		a.findViewById(R.id.search_btn).performClick();
		waitFor(() -> g.getAdapter().getCount() == 2);
	}

	@Test
	public void voteOncePerMemberAndOnlyLoggedIn() throws Exception {
		// While logged out, the grid still loads col02's single picture, but tapping its vote area
		// opens the login dialog.
		ImgWallMainActivity out = open(ImgWallMainActivity.class, column("col02"));
		GridView og = (GridView) out.findViewById(R.id.gridview);
		waitFor(() -> og.getAdapter().getCount() == 1);
		drain();
		og.getAdapter().getView(0, null, og).findViewById(R.id.vote_layout).performClick();
		assertEquals(LoginDialogActivity.class.getName(), nextStarted().getComponent().getClassName());

		login("zhangsan", "dangyuan2024");
		ImgWallMainActivity a = open(ImgWallMainActivity.class, column("col02"));
		GridView g = (GridView) a.findViewById(R.id.gridview);
		waitFor(() -> g.getAdapter().getCount() == 1);
		// cell is bound once and kept. After the vote succeeds, the count in this same view is
		// updated in place, which the waitFor polls.
		View cell = g.getAdapter().getView(0, null, g);
		assertEquals("0", text(cell, R.id.vote_value));
		cell.findViewById(R.id.vote_layout).performClick();
		waitFor(() -> text(cell, R.id.vote_value).equals("1"));
		// A second tap on the same picture is stopped with a toast, and the server holds exactly
		// one vote record for w08.
		cell.findViewById(R.id.vote_layout).performClick();
		assertEquals("已经赞过", toast());
		assertEquals(1, server.list("imgwallVotes").stream().filter(v -> v.get("imageId").getAsString().equals("w08")).count());
		View again = g.getAdapter().getView(0, null, g); // bound anew, the cell keeps the vote
		assertEquals("1", text(again, R.id.vote_value));
		assertEquals(R.drawable.vote_img2, icon(again));
		DJYPrefer.getInstance().storeSessionid(""); // logged out, the pulled-down wall binds the voted cell again
		drag(a.findViewById(R.id.pull_refresh_scrollview), 0, 250);
		// Passing cell as convertView rebinds the same view. With no session, its icon must go
		// back to vote_img1, so binding resets the icon instead of keeping the earlier vote.
		waitFor(() -> icon(g.getAdapter().getView(0, cell, g)) == R.drawable.vote_img1);

		login("wangwu", "wangwu2024");
		ImgWallMainMyActivity mine = open(ImgWallMainMyActivity.class); // w07 (his own vote), then w08
		GridView mg = (GridView) mine.findViewById(R.id.gridview);
		// The grid lists every picture stored under userId u1003, wangwu's own pictures.
		waitFor(() -> mg.getAdapter().getCount() == pictures("userId", "u1003").size());
		View mc = mg.getAdapter().getView(0, null, mg);
		assertEquals(R.drawable.vote_img2, icon(mc));
		mg.getAdapter().getView(1, mc, mg); // the cell reused for a picture I have not voted for
		assertEquals(R.drawable.vote_img1, icon(mc));
		// Voting on w08, which already holds zhangsan's vote, raises its count from 1 to 2. A
		// freshly bound row 1 then shows that count and the voted icon.
		mc.findViewById(R.id.vote_layout).performClick();
		waitFor(() -> text(mc, R.id.vote_value).equals("2"));
		View mine2 = mg.getAdapter().getView(1, null, mg);
		assertEquals("2", text(mine2, R.id.vote_value));
		assertEquals(R.drawable.vote_img2, icon(mine2));
	}

	/**
	 * Returns the resource id the vote image's drawable was created from, so the unvoted
	 * (vote_img1) and voted (vote_img2) states compare as ints.
	 */
	private static int icon(View cell) {
		return shadowOf(((ImageView) cell.findViewById(R.id.vote_img)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void uploadFromAlbumIsStoredAndListedAsMine() throws Exception {
		// An 80 by 60 PNG is written to a temp file. The Album provider, registered under
		// authority "media", serves it as the album's only picture.
		File photo = File.createTempFile("album", ".png");
		try (FileOutputStream f = new FileOutputStream(photo)) {
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		Album.path = photo.getPath();
		Robolectric.setupContentProvider(Album.class, "media");
		ImgWallMainActivity a = open(ImgWallMainActivity.class, column("col03"));
		drain();
		// Publishing while logged out leads to the login dialog. After logging in and draining,
		// the same button opens a popup whose pick-photo button starts the album screen.
		a.findViewById(R.id.release_img).performClick();
		assertEquals(LoginDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
		login("zhangsan", "dangyuan2024");
		drain();
		a.findViewById(R.id.release_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		Intent it = nextStarted();
		assertEquals(ImgWallMobilePicActivity.class.getName(), it.getComponent().getClassName());
		ImgWallMobilePicActivity album = open(ImgWallMobilePicActivity.class, it);
		GridView ag = (GridView) album.findViewById(R.id.gridview);
		// The first tap on item 0 opens the bucket and puts its name, Camera, in the title. The
		// second tap on item 0 picks the photo, whose path becomes the first entry of Bimp.drr.
		ag.performItemClick(null, 0, 0);
		assertEquals("Camera", text(album.getWindow().getDecorView(), R.id.nickname));
		ag.performItemClick(null, 0, 0);
		assertEquals(photo.getPath(), Bimp.drr.get(0));

		// Picking starts the publish screen with one picture in its grid. Submitting it with text
		// finishes the screen, toasts success and empties Bimp.drr.
		ImgWallPublishedActivity pub = open(ImgWallPublishedActivity.class, nextStarted());
		assertEquals(1, ((GridView) pub.findViewById(R.id.gridview)).getAdapter().getCount());
		((TextView) pub.findViewById(R.id.edit_content)).setText("七一合影");
		pub.findViewById(R.id.btn_submit).performClick();
		waitFor(pub::isFinishing);
		assertEquals("上传成功", toast());
		assertTrue(Bimp.drr.isEmpty());
		// The first picture stored under col03 is taken as the new upload. It must carry the typed
		// text and zhangsan's user id, u1001.
		JsonObject up = pictures("columnId", "col03").get(0);
		assertEquals("七一合影", up.get("content").getAsString());
		assertEquals("u1001", up.get("userId").getAsString());

		// The member's own grid must now count every picture stored under u1001, including the
		// upload.
		ImgWallMainMyActivity mine = open(ImgWallMainMyActivity.class);
		GridView mg = (GridView) mine.findViewById(R.id.gridview);
		waitFor(() -> mg.getAdapter().getCount() == pictures("userId", "u1001").size());
	}

	@Test
	public void detailCommentsAndVote() throws Exception {
		login("zhangsan", "dangyuan2024");
		// For zhangsan, w05's delete button stays invisible, while w06's appears in the next test.
		// The picture starts with no likes and no comments.
		ImgWallShowUploadActivity d = open(ImgWallShowUploadActivity.class, new Intent().putExtra("imageId", "w05"));
		View v = d.getWindow().getDecorView();
		ListView lv = (ListView) d.findViewById(R.id.listView);
		waitFor(() -> "主题党日合影".equals(text(lv, R.id.content)));
		assertEquals(View.INVISIBLE, lv.findViewById(R.id.imgdelete).getVisibility());
		assertEquals("0", text(v, R.id.imgzan));

		// An empty comment is refused. The waitFor lets the toast appear before its text is read.
		d.findViewById(R.id.commentSub).performClick();
		waitFor(() -> toast() != null);
		assertEquals("请输入内容", toast());
		((TextView) d.findViewById(R.id.editTextComment)).setText("拍得真好");
		d.findViewById(R.id.commentSub).performClick();
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("评论成功", toast());
		View c = rows(lv).getView(0, null, lv);
		assertEquals("张三", text(c, R.id.name));
		assertEquals("拍得真好", text(c, R.id.content));
		server.find("comments", "content", "拍得真好").addProperty("issueDate", "2024-6-1"); // shorter than 10
		((TextView) d.findViewById(R.id.editTextComment)).setText("再说一句");
		d.findViewById(R.id.commentSub).performClick();
		waitFor(() -> rows(lv).getCount() == 2);
		// The edited comment now sits at row 1, behind the newer one. Its time shows the short
		// stored value whole, so a date under ten characters is not cut.
		assertEquals("2024-6-1", text(rows(lv).getView(1, null, lv), R.id.time));
		// c is a view bound before the list reloaded. Its delete button still removes that
		// comment, leaving one row.
		c.findViewById(R.id.delMyComment).performClick();
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("删除成功", toast());

		// Liking raises the like count on the decor view from 0 to 1.
		d.findViewById(R.id.ll_zan).performClick();
		waitFor(() -> "1".equals(text(v, R.id.imgzan)));
		assertEquals("点赞成功", toast());
	}

	@Test
	public void deleteMyPictureAfterConfirm() throws Exception {
		login("zhangsan", "dangyuan2024");
		ImgWallShowUploadActivity d = open(ImgWallShowUploadActivity.class, new Intent().putExtra("imageId", "w06"));
		ListView lv = (ListView) d.findViewById(R.id.listView);
		// The delete icon becomes visible once w06 loads. Confirming in the dialog finishes the
		// screen and removes both the picture record and every vote on it.
		waitFor(() -> lv.findViewById(R.id.imgdelete).getVisibility() == View.VISIBLE);
		lv.findViewById(R.id.imgdelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.logout_btn_d).performClick();
		waitFor(d::isFinishing);
		assertEquals("删除成功", toast());
		assertTrue(pictures("uuid", "w06").isEmpty());
		assertTrue(server.list("imgwallVotes").stream().noneMatch(o -> o.get("imageId").getAsString().equals("w06")));
	}

	@Test
	public void unstartedUploadScreenAndCommentPopupWork() throws Exception {
		// The upload screen is only opened to check that its grid exists. The comment popup is
		// then built directly for w01 with a listener that does nothing.
		Activity up = open(ImgWallUploadActivity.class);
		assertTrue(up.findViewById(R.id.gridview) != null);
		AddCommentPopupWindow pop = new AddCommentPopupWindow(up, "w01", view -> { });
		TextView remain = (TextView) pop.mMenuView.findViewById(R.id.textRemain);
		// The counter starts at 200 and drops by the text length, so two characters leave 198.
		assertEquals("还能输入200字", remain.getText().toString());
		((TextView) pop.mMenuView.findViewById(R.id.editTextComment)).setText("很好");
		assertEquals("还能输入198字", remain.getText().toString());
		GridView faces = (GridView) pop.mMenuView.findViewById(R.id.gridview);
		// Face 0 appends its token, /惊讶, after the typed text.
		faces.getAdapter().getView(0, null, faces).performClick();
		assertTrue(((TextView) pop.mMenuView.findViewById(R.id.editTextComment)).getText().toString().startsWith("很好/惊讶"));
		pastePastTheLimit(pop.mMenuView.findViewById(R.id.editTextComment), remain);
	}
}
