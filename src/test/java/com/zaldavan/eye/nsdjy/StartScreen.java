package com.zaldavan.eye.nsdjy;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratra.dangjianyun.ui.NsMainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.ApiServer;

/**
 * The start command (README): starts the API stand-in on 127.0.0.1, then the app as Android would (BaseApplication,
 * the launcher activity) with djy.server pointing at it; prints the texts on the screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartScreen {

	public static void main(String[] args) throws Exception {
		ApiServer server = ApiServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.setProperty("djy.server", server.url());
		System.out.println("API stand-in at " + server.url());
		int failures = JUnitCore.runClasses(StartScreen.class).getFailureCount();
		server.stop();
		System.exit(failures);
	}

	@Test
	public void start() throws Exception {
		// window attached before resume, as on a device, so the replies to onResume's requests are shown
		NsMainActivity main = Robolectric.buildActivity(NsMainActivity.class).create().start().postCreate(null).visible().resume().get();
		View root = main.getWindow().getDecorView();
		long end = System.currentTimeMillis() + 10000;
		while (((TextView) root.findViewById(R.id.title)).length() == 0 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		print(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + png.getAbsolutePath());
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
