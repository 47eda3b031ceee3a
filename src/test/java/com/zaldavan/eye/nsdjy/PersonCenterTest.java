package com.zaldavan.eye.nsdjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.calratra.dangjianyun.ui.NsMainActivity;
import com.calratra.dangjianyun.ui.center.PersonCenterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonCenterTest extends AppTestBase {

	@Test
	public void centreHeader() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		login("zhangsan", "dangyuan2024");
		NsMainActivity main = Robolectric.buildActivity(NsMainActivity.class, new Intent().putExtra("currentPosition", 3)).setup().get();
		View v = main.getWindow().getDecorView();
		System.out.println("DBG0 " + main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_index).isVisible() + " " + v.findViewById(R.id.jf_value).getWindowToken());
		try { waitFor(() -> text(v, R.id.jf_value).equals("128")); } finally { android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_index); System.out.println("DBG2 " + f.isAdded() + f.isHidden() + f.getView().getWindowToken() + f.getView().getVisibility() + " parent=" + f.getView().getParent()); System.out.println("DBG " + text(v, R.id.jf_value) + " sid=" + session() + " toast=" + toast() + " frag=" + main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_index)); }
		assertEquals("2", text(v, R.id.px_value));
		assertEquals("张三", text(v, R.id.nickname));
	}
}
