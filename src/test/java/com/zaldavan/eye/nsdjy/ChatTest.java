/*
 * Tests the group lists, the group introduction, and the chat room over the relay. Before each
 * test the server is restarted and the main member logs in. room() opens that member's room for
 * g2002, and lisiJoins() connects a second member through a MessageService whose messages land in
 * a queue that next() drains. leave() tears down every room opened and the second connection, so
 * no socket outlives its test.
 */
package com.zaldavan.eye.nsdjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.GroupBean;
import com.calratra.dangjianyun.ui.getui.CssIntentService;
import com.calratra.dangjianyun.ui.message.ChatActivity;
import com.calratra.dangjianyun.ui.message.ChatFragment;
import com.calratra.dangjianyun.ui.message.GroupChatActivity;
import com.calratra.dangjianyun.ui.message.GroupDetailActivity;
import com.calratra.dangjianyun.ui.message.GroupListActivity;
import com.igexin.sdk.GTIntentService;
import com.jalsaren.bean.Message;
import com.jalsaren.bean.User;
import com.jalsaren.service.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The jobs: group lists, group introduction, the chat room over the relay (two members), history. */
public class ChatTest extends AppTestBase {

	/**
	 * The session id the server issued for member u1002, used to build her chat id.
	 */
	private String lisi;
	/**
	 * Every room controller opened in a test, so leave() can pause, stop and destroy each one.
	 */
	private final List<ActivityController<ChatActivity>> rooms = new ArrayList<ActivityController<ChatActivity>>();
	/**
	 * The second member's connection; null in tests that never call lisiJoins().
	 */
	private MessageService other;
	/**
	 * Filled from the second member's connection thread and read by next() on the test thread,
	 * hence a blocking queue.
	 */
	private final LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<Message>();

	@Before
	public void logIn() throws Exception {
		// Restarting drops the messages earlier tests sent, so each room holds only the seeded
		// history when entered.
		stopServer();
		startServer(); // each test enters rooms holding only the seeded messages
		// Creates the second member's session directly on the server, without going through the
		// login screen.
		lisi = server.newSession(server.find("members", "uuid", "u1002"));
		login("zhangsan", "dangyuan2024");
	}

	@After
	public void leave() {
		for (ActivityController<ChatActivity> c : rooms) {
			c.pause().stop().destroy();
		}
		if (other != null) {
			other.quitApp();
		}
	}

	/** zhangsan's room of g2002 (g2001's unread count stays as seeded), once connected (the relay's greeting arrived). */
	private ChatActivity room() throws Exception {
		GroupBean g = new GroupBean();
		// g2002 is the group the second member also joins in lisiJoins().
		g.setUuid("g2002");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("extra_object", g);
		// Clearing earlier toasts lets the wait below tell a failed connection (any new toast)
		// from an old one.
		ShadowToast.reset();
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, i).setup();
		rooms.add(c);
		ChatActivity a = c.get();
		// Returns once the last row is the relay's greeting or a toast appeared. Tests where the
		// connection fails therefore get the screen back with no rows and a conn_fail toast.
		waitFor(() -> rows(a).size() > 0 && String.valueOf(last(a).getSend_ctn()).startsWith("欢迎进入") || toast() != null);
		return a;
	}

	private static List<Message> rows(ChatActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_message);
		List<Message> l = new ArrayList<Message>();
		// A missing adapter yields an empty list rather than an exception.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			l.add((Message) lv.getAdapter().getItem(i));
		}
		return l;
	}

	private static Message last(ChatActivity a) {
		List<Message> l = rows(a);
		// Throws on an empty room, so callers wait for rows before calling it.
		return l.get(l.size() - 1);
	}

	/** lisi in the same group through the app's own MessageService, collecting what reaches her. */
	private void lisiJoins() throws Exception {
		User u = new User();
		// The chat id is "#", the session, "#", then the group id.
		u.setId("#" + lisi + "#g2002");
		u.setIp(DJYPrefer.getInstance().getChatIp());
		u.setPort(DJYPrefer.getInstance().getChatPort());
		u.setUserId("u1002");
		other = new MessageService(RuntimeEnvironment.getApplication());
		// startConnect is run on its own thread, on the assumption that it keeps reading the
		// socket and so would block the test. Each message it delivers goes into the queue.
		new Thread(() -> {
			try {
				other.startConnect(u, (m, flag) -> received.add(m));
			} catch (IOException ignored) {
			}
		}).start();
		// The same two messages the room shows on entering: the pushed history line, then the
		// greeting.
		assertEquals("大家好，社区第二党支部报到。", next().getSend_ctn()); // the pushed history
		assertEquals("欢迎进入全体党员群", next().getSend_ctn());
	}

	private Message next() throws InterruptedException {
		// Waits up to 10 seconds. Null means nothing arrived, and the test fails.
		Message m = received.poll(10, TimeUnit.SECONDS);
		assertTrue("nothing reached lisi", m != null);
		return m;
	}

	@Test
	public void pushOpensGroupListWithUnreadCountsAndAvatarOpensIntroduction() throws Exception {
		// A type "4" push payload naming g2001, in the form the push SDK delivers. startCommand
		// runs the service as if the message had just come in.
		Intent push = new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, "{\"type\":\"4\",\"groupId\":\"g2001\"}".getBytes("UTF-8"));
		Robolectric.buildService(CssIntentService.class, push).create().startCommand(0, 1);
		Intent started = nextStarted();
		assertEquals(GroupChatActivity.class.getName(), started.getComponent().getClassName());

		GroupChatActivity list = Robolectric.buildActivity(GroupChatActivity.class, started).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// The list is loaded over HTTP on a background thread, so the test waits for its three
		// groups.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("机关第一党支部群", text(row, R.id.name));
		// Row 1 is g2001, whose unread count is still the seeded one.
		assertEquals("3", text(row, R.id.msg_count));

		// The avatar opens the group's introduction. Its fields are filled only after a reply,
		// hence the wait on the name.
		row.findViewById(R.id.imageView).performClick();
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, nextStarted()).setup().get();
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.text).length() > 0);
		View d = detail.getWindow().getDecorView();
		assertEquals("机关第一党支部群", text(d, R.id.text));
		assertEquals("机关第一党支部", text(d, R.id.text1));
		assertEquals("2", text(d, R.id.text2));
	}

	@Test
	public void groupListRowOpensChatRoom() throws Exception {
		GroupListActivity a = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// Refreshing must replace the rows rather than append to them, so the count stays at
		// three.
		a.findViewById(R.id.refreshBtn).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// Position 2 is g2002. The started intent must carry it as the serialized extra.
		shadowOf(lv).performItemClick(2);
		Intent i = nextStarted();
		assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("g2002", ((GroupBean) i.getSerializableExtra("extra_object")).getUuid());
	}

	@Test
	public void chatFragmentListsGroupsWhenAttached() throws Exception {
		// A bare host activity. commitNow attaches the fragment synchronously, so its view exists
		// before the lookup.
		SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		ChatFragment f = new ChatFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		ListView lv = (ListView) f.getView().findViewById(R.id.sub_list_view);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("全体党员群", ((GroupBean) lv.getAdapter().getItem(2)).getName());
	}

	@Test
	public void textReachesTheOtherMemberAndHistoryHoldsIt() throws Exception {
		ChatActivity a = room();
		// On entering, the relay pushes recent history before the greeting.
		assertEquals("大家好，社区第二党支部报到。", rows(a).get(0).getSend_ctn()); // the recent history, pushed on entering
		assertEquals("欢迎进入全体党员群", last(a).getSend_ctn());
		lisiJoins();

		// A line from the second member reaches the room under her display name. The relay also
		// echoes it to her, which next() consumes.
		other.sendMsg("大家好");
		waitFor(() -> "大家好".equals(last(a).getSend_ctn()));
		assertEquals("李四", last(a).getSend_person());
		assertEquals("大家好", next().getSend_ctn()); // echoed to the sender

		((TextView) a.findViewById(R.id.content)).setText("收到");
		// The send button takes the content box's text. The second member receives it under the
		// logged-in member's name, and it also appears in the room.
		a.findViewById(R.id.sendMsg).performClick();
		Message m = next();
		assertEquals("收到", m.getSend_ctn());
		assertEquals("张三", m.getSend_person());
		waitFor(() -> "收到".equals(last(a).getSend_ctn()));

		// This button loads a page of stored history above the four rows already shown: history,
		// greeting and the two live lines. The page's last two entries are the lines just sent, so
		// counting back 5 and 6 from the end finds them stored.
		a.findViewById(R.id.uploadPicBtn).performClick();
		waitFor(() -> rows(a).size() > 4);
		List<Message> l = rows(a); // the newest page above the pushed and the 3 live rows, oldest first
		assertEquals("收到", l.get(l.size() - 5).getSend_ctn());
		assertEquals("大家好", l.get(l.size() - 6).getSend_ctn());
	}

	@Test
	public void pictureAndVoiceReachTheOtherMember() throws Exception {
		ChatActivity a = room();
		lisiJoins();

		List<View> found = new ArrayList<View>();
		// The picture control is found by its visible text. Its popup offers picking from the
		// gallery.
		a.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, "图片", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "study.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(200, 100, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		// No provider answers this URI yet, so the result yields no file and nothing is sent.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen)); // the gallery has no row for it: ignored
		boolean[] withPath = { false };
		ShadowContentResolver.registerProviderInternal("media", new MediaProvider() { // the gallery's row of the picture
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				// While withPath is false the cursor has only an _id column. Once set, it answers
				// the requested projection with the photo's file path.
				MatrixCursor c = new MatrixCursor(withPath[0] ? p : new String[] { "_id" });
				c.addRow(new Object[] { withPath[0] ? photo.getPath() : "7" });
				return c;
			}
		});
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen)); // a row without a file path: ignored
		withPath[0] = true;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		Message pic = next();
		// Type 2 is a picture. Its record path points at the uploaded copy under the server's
		// /img/.
		assertEquals(2, pic.getMsgType());
		assertTrue(pic.getRecord_path().startsWith(server.url() + "/img/"));
		waitFor(() -> last(a).getMsgType() == 2);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The recorder plays a 300 ms start beep first, given here as the media player's duration.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0)); // the start beep
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				SystemClock.sleep(20); // 20 ms of 8 kHz 16-bit sound
				// 320 bytes every 20 ms: 8000 samples per second × 2 bytes × 0.02 s = 320.
				return Math.min(size, 320);
			}
		});
		a.findViewById(R.id.btn_open_record).performClick();
		View record = a.findViewById(R.id.btn_start_record);
		assertEquals(View.VISIBLE, record.getVisibility());
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// A press released at once is refused with the record_short toast.
		waitFor(() -> a.getString(R.string.record_short).equals(toast()));

		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Holding for 1200 ms gives a clip of at least 1000 ms, which is sent as type 3.
		Thread.sleep(1200);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Message voice = next();
		assertEquals(3, voice.getMsgType());
		assertTrue(voice.getRecordTime() >= 1000);
		waitFor(() -> last(a).getMsgType() == 3);

		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records each MediaPlayer the app creates, so the test can check what the voice row
		// plays.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(shadow));
		ListView lv = (ListView) a.findViewById(R.id.lv_message);
		lv.getAdapter().getView(rows(a).size() - 1, null, lv).findViewById(R.id.chat_item_content_tv).performClick();
		waitFor(() -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		// Tapping the voice row plays the clip from the same path that was sent.
		assertEquals(DataSource.toDataSource(voice.getRecord_path()), players.get(0).getDataSource());

		// Stopping the relay drops the connection. The room reconnects, fails and toasts
		// conn_fail. A voice recorded afterwards cannot be sent, gives the same toast, and leaves
		// no progress dialog showing.
		server.chat.stop(); // the connection drops, then a voice can't be sent: the room connects anew and says it failed
		waitFor(() -> a.getString(R.string.conn_fail).equals(toast()));
		int toasts = ShadowToast.shownToastCount();
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(1200);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(a.getString(R.string.conn_fail), toast());
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void emptyMessageIsRefusedAndNothingIsSent() throws Exception {
		ChatActivity a = room();
		lisiJoins();
		// An empty box is refused with tip_input before anything is sent.
		a.findViewById(R.id.sendMsg).performClick();
		assertEquals(a.getString(R.string.tip_input), toast());
		// Blank text is dropped by the relay, so the next message to arrive is the real line.
		other.sendMsg("   "); // the relay keeps no blank text either
		other.sendMsg("第一条");
		assertEquals("第一条", next().getSend_ctn());
		waitFor(() -> "第一条".equals(last(a).getSend_ctn()));
		// Three rows: nothing from the empty send or the blank line was added.
		assertEquals(3, rows(a).size()); // the pushed history, the greeting and lisi's line
	}

	@Test
	public void refusedConnectionOrUnknownSessionShowsConnFail() throws Exception {
		// Port 1 refuses the connection. room() returns on the toast, and no row was added.
		DJYPrefer.getInstance().storeChatPort("1");
		ChatActivity a = room();
		assertEquals(a.getString(R.string.conn_fail), toast());
		assertTrue(rows(a).isEmpty());

		DJYPrefer.getInstance().storeChatPort(String.valueOf(server.chat.port()));
		// A reachable relay with an unknown session also ends in conn_fail and no rows.
		DJYPrefer.getInstance().storeSessionid("no-such-session");
		ChatActivity b = room();
		assertEquals(b.getString(R.string.conn_fail), toast());
		assertTrue(rows(b).isEmpty());
	}
}
