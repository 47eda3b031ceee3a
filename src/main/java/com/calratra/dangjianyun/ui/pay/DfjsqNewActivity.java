/*
 * Lists the job categories for the party-dues calculator in a list that sits inside a ScrollView.
 * Tapping a category either shows an explanatory dialog or opens DfjsqActivity with the chosen
 * index and label. A separate button opens DfjnRuleActivity with the dues rules. The category
 * labels live in jobTypeStr, and each label's index decides which of these paths a tap takes.
 */
package com.calratra.dangjianyun.ui.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.ui.widgets.NoScrollListView;

import java.util.Arrays;
import java.util.List;

/**
 * 党费计算器功能
 */

public class DfjsqNewActivity extends SherlockFragmentActivity {

	NoScrollListView lvPositionType;

	/**
	 * Order matters: the click handler branches on the hard-coded indices 6, 8, 9 and 10, and the
	 * calculator receives each entry's index.
	 */
	static final String jobTypeStr[] = new String[] { "机关综合管理类公务员",
			"薪级工资制公务员", "机关老工勤人员", "事业单位在编人员", "机关事业单位雇员及其他聘员",
			"企业（社会组织）单位党员", "不按月取得收入的党员", "离退休党员", "流动党员", "学生党员",
			"农民党员", };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view comes before super.onCreate, so the findViewById calls below resolve
		// against this layout.
		setContentView(R.layout.activity_dfjsq_new);
		super.onCreate(savedInstanceState);

		ExitApplication.getInstance().addActivity(this);

		((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("工作岗位");

		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.dfjn_rule).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DfjsqNewActivity.this,
						DfjnRuleActivity.class);
				startActivity(intent);
			}
		});
		// A NoScrollListView is used because the list sits inside the ScrollView that is scrolled
		// back to the top at the end of onCreate.
		lvPositionType = (NoScrollListView)findViewById(R.id.lv_position_type);
		lvPositionType.setAdapter(new PositionTypeAdapter(DfjsqNewActivity.this, Arrays.asList(jobTypeStr)));
		lvPositionType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Only indices 6, 8, 9 and 10 show an explanatory dialog and stay on this screen;
				// indices 0 to 5 and 7 open the calculator.
				if (6 == position) {
					new AlertDialog.Builder(DfjsqNewActivity.this)
							.setTitle("提示")
							.setMessage("不按月取得收入的党员是指既不拿年薪也不按月领取薪酬的党员，主要包括：个体工商户、个体经营者、私营企业主、民办非企业单位出资人、自由职业者等人员中的党员。对不按月取得收入的个体经营者等人员中的党员交纳党费，要按照自觉、主动的原则办理。党员能否自觉、主动交纳党费，是衡量党员意识和党性强弱的一个重要标志。党员组织关系所在党组织首先要把党员交纳党费的相关规定向党员本人讲清楚，然后，由党员本人主动申报上季度月平均收入，自觉按照页面中的【党费缴纳细则】中的比例进行缴纳")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
									}).show();
				} else if (8 == position) {
					new AlertDialog.Builder(DfjsqNewActivity.this)
							.setTitle("提示")
							.setMessage("流动党员外出期间交纳党费的标准，对在流入地就业的流动党员，每月按照本问答第一条规定比例交纳党费；对未就业的流动党员，其中，有固定收入的，仍按其原交纳党费的标准执行，没有固定收入的，按以每月不低于0.2元的标准交纳党费。流动党员外出期间一般应向流入地党组织交纳党费。由流出地党组织在流入地建立党组织并进行管理的流动党员，外出期间一般应向在流入地建立的党组织交纳党费；由流出地党组织委托流入地党组织管理的流动党员，外出期间一般应向流入地党组织交纳党费")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
									}).show();
				} else if (9 == position) {
					new AlertDialog.Builder(DfjsqNewActivity.this)
							.setTitle("提示")
							.setMessage("学生党员、下岗失业的党员、依靠抚恤或救济生活的党员、领取当地最低生活保障金的党员，每月交纳党费0.2元")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
									}).show();
				} else if (10 == position) {
					new AlertDialog.Builder(DfjsqNewActivity.this)
							.setTitle("提示")
							.setMessage("农民党员每月交纳党费0.2元—1元")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
									}).show();
				} else {
					// Both the index and the label are passed, so DfjsqActivity can branch on the
					// number and show the text.
					Intent intent = new Intent(DfjsqNewActivity.this,
							DfjsqActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("positionType", jobTypeStr[position]);
					startActivity(intent);
				}
			}
		});
		((ScrollView)findViewById(R.id.scrollView)).smoothScrollTo(0, 0);
	}

	private class PositionTypeAdapter extends BaseAdapter {

		private final Context context;
		private final List<String> data;

		public PositionTypeAdapter(Context ctx, List<String> data) {
			this.context = ctx;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index rather than the label, so callers must look the label up in data
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew with no parent, and convertView is not reused.
			View v = LayoutInflater.from(context).inflate(
					R.layout.item_position_type, null);
			TextView tvPositionType = (TextView) v
					.findViewById(R.id.tv_position_type);
			tvPositionType.setText(data.get(position));
			return v;
		}
	}

}
