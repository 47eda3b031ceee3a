/*
 * Hosts the study tab: it inflates a title bar, a ViewPager and a TabPageIndicator, and pages
 * through four child fragments. TabPageIndicatorAdapter maps positions 0 to 3 to
 * StudyItemFragment0 to StudyItemFragment3 and draws the tab titles from TITLE. A "study_tab"
 * argument equal to "lxyz" selects the tab at index 1 when the view is created.
 */
package com.calratra.dangjianyun.ui.study;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.view.vpi.TabPageIndicator;

/**
 * 学习Fragment
 *
 *
 */
public class StudyFragment extends SherlockFragment implements View.OnClickListener {
	private static final String TAG = "StudyFragment";
	
	private View view = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "StudyFragment-----onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "StudyFragment-----onCreateView");
		
		// attachToRoot is false because the fragment manager attaches the view that onCreateView
		// returns.
		view = inflater.inflate(R.layout.fragment_study,container, false);
		((TextView) view.findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("学习");
		((Button) view.findViewById(R.id.iv_back)).setVisibility(View.INVISIBLE);
		
		// The pages are fragments nested inside this fragment, so they are managed by the child
		// fragment manager.
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getChildFragmentManager());

		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) view
				.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		
		
		// 参数指定"lxyz"时切换到两学一做选项卡
		if(getArguments() != null){
			String study_tab = getArguments().getString("study_tab");
			if(TextUtils.equals("lxyz", study_tab)){
				// Index 1 is the second entry of TITLE, matching the StudyItemFragment1 case in
				// getItem.
				indicator.onPageSelected(1);
			}
		}

		return view;
	}
	
	@Override
	public void onClick(View v) {

	}

	/**
	 * The order of these titles must match the getItem cases, and their count sets getCount, which
	 * is 4.
	 */
	private static final String[] TITLE = new String[] { "党建要闻",
			"两学一做", "党建百宝箱", "问答"};
	
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment ft = null;

			// FragmentPagerAdapter calls getItem only when it holds no fragment for a position
			// yet, so each page is created once and then reused.
			switch (position) {
			case 0:
				ft = new StudyItemFragment0();
				break;
			case 1:
				ft = new StudyItemFragment1();
				break;

			case 2:
				ft = new StudyItemFragment2();
				break;
			case 3:
				ft = new StudyItemFragment3();
				break;
			default:
				break;
			}

			return ft;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// For positions 0 to 3 the modulo leaves the index unchanged; for example, 2 gives the
			// third title.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

	}
	
}
