package com.zaldavan.eye.nsdjy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calratra.dangjianyun.model.MeetingBean;
import com.calratra.dangjianyun.ui.*;
import com.calratra.dangjianyun.ui.pay.*;
import com.calratra.dangjianyun.ui.volunteer.*;
import com.calratra.dangjianyun.ui.mailbox.*;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TmpC5ShotsTest extends AppTestBase {
	static void shot(Activity a, String name) throws Exception {
		long end = System.currentTimeMillis() + 2500;
		while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/c5/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
	}
	@Test
	public void shots() throws Exception {
		login("zhangsan", "dangyuan2024");
		Activity a;
		synchronized (server) { a = open(MeetingActivity.class); } shot(a, "meeting");
		MeetingBean m = new MeetingBean(); m.setUuid("m01"); m.setTypeId("1"); m.setTitle("机关第一党支部党员大会");
		shot(open(MeetingDetailActivity.class, new Intent().putExtra("extra_object", m)), "meetingdetail");
		shot(open(MeetingPeopleActivity.class, new Intent().putExtra("extra_object", m)), "people");
		shot(open(TaskActivity.class), "task");
		shot(open(SuggestListActivity.class, new Intent().putExtra("from_type", 2)), "suggestlist");
		shot(open(SuggestActivity.class, new Intent().putExtra("from_type", 1).putExtra("operId", "p3001").putExtra("auditType", 211)), "suggest");
		shot(open(PayRecordActivity.class), "payrecord");
		shot(open(DfjsqNewActivity.class), "dfjsqnew");
		shot(open(DfjsqActivity.class, new Intent().putExtra("position", 0).putExtra("positionType", "机关综合管理类公务员")), "dfjsq");
		shot(open(MailBoxActivity.class), "mailbox");
		synchronized (server) { a = open(VolunteerActivity.class); } shot(a, "volunteer");
		shot(open(VolunteerDetailActivity.class, new Intent().putExtra("uuid", "s01").putExtra("type", "1")), "voldetail");
		shot(open(VolunteerListDialogActivity.class), "volselect");
	}
}
