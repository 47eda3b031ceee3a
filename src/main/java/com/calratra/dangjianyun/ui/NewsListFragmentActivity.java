/*
 * Hosts two news lists, categories 2 and 3, in one frame and switches between them with two
 * buttons; it also has back and refresh buttons. Both fragments are created once in onCreate and
 * kept in fields. change swaps the shown fragment and records it in currentFragment, which the
 * refresh button then uses.
 */
package com.calratra.dangjianyun.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.rl01.lib.base.utils.logger;

public class NewsListFragmentActivity extends SherlockFragmentActivity implements View.OnClickListener {

	private SherlockFragment leftFragment = null;
	private SherlockFragment rightFragment = null;
	private Button leftButton = null;
	private Button rightButton = null;
	/**
	 * The fragment currently in frameLayout1; only change sets it.
	 */
	private SherlockFragment currentFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_news_main);
		ExitApplication.getInstance().addActivity(this);

		Bundle leftBundle = new Bundle();
		leftBundle.putInt("extra_object", 2);
		leftFragment = new NewsListFragment();
		leftFragment.setArguments(leftBundle);

		Bundle rightBundle = new Bundle();
		rightBundle.putInt("extra_object", 3);
		rightFragment = new NewsListFragment();
		rightFragment.setArguments(rightBundle);

		leftButton = (Button) this.findViewById(R.id.button1);
		rightButton = (Button) this.findViewById(R.id.button2);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// Starts with the left list, category 2, shown.
		change(true);

		//返回
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//刷新
		findViewById(R.id.refreshBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The cast holds for both fragments built above; the try logs any exception
					// from refreshData instead of letting it escape the click handler.
					if (currentFragment != null) {
						((NewsListFragment) currentFragment).refreshData();
					}
				} catch (Exception e) {
					logger.e(e);
				}
			}
		});
	}

	private void change(boolean flag) {
		if (flag) {
			rightButton.setSelected(false);
			leftButton.setSelected(true);
			rightButton.setBackgroundColor(Color.TRANSPARENT);
			leftButton.setBackgroundResource(R.drawable.djy_button_bg);
			// replace takes the other list out of the frame, and commitAllowingStateLoss lets the
			// switch commit even after the activity state has been saved.
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout1, leftFragment).commitAllowingStateLoss();
			currentFragment = leftFragment;
		} else {
			rightButton.setSelected(true);
			leftButton.setSelected(false);
			leftButton.setBackgroundColor(Color.TRANSPARENT);
			rightButton.setBackgroundResource(R.drawable.djy_button_bg);
			getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout1, rightFragment).commitAllowingStateLoss();
			currentFragment = rightFragment;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		if (v.getId() == R.id.button1) {
			change(true);
		} else if (v.getId() == R.id.button2) {
			change(false);
		}
	}
}
