/*
 * Works out a monthly fee from salary amounts a user types in. The launching intent passes a
 * position index and a label. onCreate shows that label and calls setLayoutView, which reveals up
 * to eight amount fields and sets their titles and a formula note. Pressing calculate makes calc
 * read the fields for the same jobType, treating a blank field as 0.00, and build a base. It then
 * hands the base to calcResult, or for position 7 to calcLeaveResult, which picks a rate band.
 * Position 7 also builds a popup that switches leaveType among three retiree sub-cases, and each
 * switch clears the inputs.
 */
package com.calratra.dangjianyun.ui.pay;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.view.DeleteableEditText;

import java.math.BigDecimal;

public class DfjsqActivity extends SherlockFragmentActivity implements OnClickListener {
	TextView tvTitleType, tvResult1, tvResult2, tvGdgzTips;
	TextView tvDfjsTips;
	TextView title1, title2, title3, title4, title5, title6, title7, title8;
	Button btnJobType, btnCalc, btnReset;
	LinearLayout layout1, layout2, layout3, layout4, layout5, layout6,
			layout7, layout8, layoutLeaveType;
	View line1, line2, line3, line4, line5, line6, line7, line8;
	DeleteableEditText edit1, edit2, edit3, edit4, edit5, edit6, edit7, edit8;
	PopupWindow popupWindow;
	/**
	 * Position index from the intent extra "position", or -1 when absent. Both setLayoutView and
	 * calc switch on it, so a case added to one needs a matching case in the other. The values 6
	 * and -1 match no case in either.
	 */
	int jobType;
	/**
	 * Retiree sub-case from 1 to 3, used only when jobType is 7. It starts at 1 so that it agrees
	 * with the button text set in onCreate and the fields shown by initType8. Index leaveType-1
	 * into leaveTypeStr gives its label.
	 */
	int leaveType = 1;
	/**
	 * Raw texts read by the last calc, with "0.00" used for a blank field; only the fields the
	 * chosen formula reads are refreshed.
	 */
	String editStr1, editStr2, editStr3, editStr4, editStr5, editStr6,
			editStr7, editStr8;
	static final String leaveTypeStr[] = { "机关事业单位离退休党员",
			"实行薪级工资的离退休公务员党员", "企业单位离退休党员" };
	/**
	 * Base from the last calc. Both this field and result2 keep their last values when calc
	 * matches no case; they start as 0.0 and null.
	 */
	double result1;
	String result2;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_dfjsq);
		super.onCreate(arg0);
		ExitApplication.getInstance().addActivity(this);
		((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname))
				.setText("党费计算器");
		findViewById(R.id.backBtn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		tvTitleType = (TextView) findViewById(R.id.tv_title_type);
		btnJobType = (Button) findViewById(R.id.btn_job_type);
		btnJobType.setText("机关事业单位离退休党员");
		btnJobType.setOnClickListener(this);
		btnCalc = (Button) findViewById(R.id.btn_calc);
		btnReset = (Button) findViewById(R.id.btn_reset);
		layoutLeaveType = (LinearLayout) findViewById(R.id.layout_leave_type);
		layout1 = (LinearLayout) findViewById(R.id.layout_item_1);
		layout2 = (LinearLayout) findViewById(R.id.layout_item_2);
		layout3 = (LinearLayout) findViewById(R.id.layout_item_3);
		layout4 = (LinearLayout) findViewById(R.id.layout_item_4);
		layout5 = (LinearLayout) findViewById(R.id.layout_item_5);
		layout6 = (LinearLayout) findViewById(R.id.layout_item_6);
		layout7 = (LinearLayout) findViewById(R.id.layout_item_7);
		layout8 = (LinearLayout) findViewById(R.id.layout_item_8);
		tvGdgzTips = (TextView) findViewById(R.id.tv_gdgz_tips);
		title1 = (TextView) findViewById(R.id.tv_title_1);
		title2 = (TextView) findViewById(R.id.tv_title_2);
		title3 = (TextView) findViewById(R.id.tv_title_3);
		title4 = (TextView) findViewById(R.id.tv_title_4);
		title5 = (TextView) findViewById(R.id.tv_title_5);
		title6 = (TextView) findViewById(R.id.tv_title_6);
		title7 = (TextView) findViewById(R.id.tv_title_7);
		title8 = (TextView) findViewById(R.id.tv_title_8);

		edit1 = (DeleteableEditText) findViewById(R.id.edit_value_1);
		edit2 = (DeleteableEditText) findViewById(R.id.edit_value_2);
		edit3 = (DeleteableEditText) findViewById(R.id.edit_value_3);
		edit4 = (DeleteableEditText) findViewById(R.id.edit_value_4);
		edit5 = (DeleteableEditText) findViewById(R.id.edit_value_5);
		edit6 = (DeleteableEditText) findViewById(R.id.edit_value_6);
		edit7 = (DeleteableEditText) findViewById(R.id.edit_value_7);
		edit8 = (DeleteableEditText) findViewById(R.id.edit_value_8);
		tvResult1 = (TextView) findViewById(R.id.tv_dfjs);
		tvResult2 = (TextView) findViewById(R.id.tv_yjdf);
		tvDfjsTips = (TextView) findViewById(R.id.tv_dfjs_tips);
		// String concatenation turns a missing extra into the text "null" after the prefix.
		tvTitleType.setText("工作岗位：" + getIntent().getStringExtra("positionType"));
		btnCalc.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		// Read only after every view is bound, because setLayoutView changes them. A value of -1
		// leaves the inflated layout as it is.
		jobType = getIntent().getIntExtra("position", -1);
		setLayoutView(jobType);
	}

	/**
	 * Position 0 shows all eight fields. calc adds fields 1 to 4 and subtracts fields 5 to 8.
	 */
	private void initType1() {
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.VISIBLE);
		layout4.setVisibility(View.VISIBLE);
		layout5.setVisibility(View.VISIBLE);
		layout6.setVisibility(View.VISIBLE);
		layout7.setVisibility(View.VISIBLE);
		layout8.setVisibility(View.VISIBLE);
		title1.setText("每月职务工资");
		title2.setText("级别工资");
		title3.setText("工作性补贴");
		title4.setText("生活性补贴");
		title5.setText("个人所得税");
		title6.setText("社会保险");
		title7.setText("住房公积金");
		title8.setText("职业年金");
		tvDfjsTips
				.setText("注：机关综合管理类公务员党员党费基数=（每月职务工资+级别工资+工作性补贴+生活性补贴）-（个人所得税+社会保险+住房公积金+职业年金）");
	}

	/**
	 * Position 1 takes input in field 1 and the deduction fields. calc takes 75% of field 1 before
	 * subtracting fields 5 to 8. Rows 6 to 8 are not touched here, so they keep whatever
	 * visibility they already had.
	 */
	private void initType2() {
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
		layout3.setVisibility(View.GONE);
		layout4.setVisibility(View.GONE);
		layout5.setVisibility(View.VISIBLE);
		title1.setText("应发工资总额");
		title2.setVisibility(View.GONE);
		title3.setVisibility(View.GONE);
		title4.setVisibility(View.GONE);
		title5.setText("个人所得税");
		title6.setText("社会保险");
		title7.setText("住房公积金");
		title8.setText("职业年金");
		tvDfjsTips
				.setText("注：薪级工资制公务员党员党费基数=应发工资总额*75%-（个人所得税+社会保险+住房公积金+职业年金）");
	}

	/**
	 * Position 2 uses the same eight fields and the same sum as position 0, since calc groups
	 * cases 0 and 2; only the second title differs.
	 */
	private void initType3() {
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.VISIBLE);
		layout4.setVisibility(View.VISIBLE);
		layout5.setVisibility(View.VISIBLE);
		layout6.setVisibility(View.VISIBLE);
		layout7.setVisibility(View.VISIBLE);
		layout8.setVisibility(View.VISIBLE);
		title1.setText("每月职务工资");
		title2.setText("技术级别工资");
		title3.setText("工作性补贴");
		title4.setText("生活性补贴");
		title5.setText("个人所得税");
		title6.setText("社会保险");
		title7.setText("住房公积金");
		title8.setText("职业年金");
		tvDfjsTips
				.setText("注：机关老工勤人员党员党费基数=（每月职务工资+技术级别工资+工作性补贴+生活性补贴）-（个人所得税+社会保险+住房公积金+职业年金）");
	}

	/**
	 * Position 3 shows all eight fields. calc takes 75% of the sum of fields 1 to 4 before
	 * subtracting fields 5 to 8.
	 */
	private void initType4() {
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.VISIBLE);
		layout4.setVisibility(View.VISIBLE);
		layout5.setVisibility(View.VISIBLE);
		layout6.setVisibility(View.VISIBLE);
		layout7.setVisibility(View.VISIBLE);
		layout8.setVisibility(View.VISIBLE);
		title1.setText("每月岗位工资");
		title2.setText("薪级工资");
		title3.setText("绩效工资");
		title4.setText("基础津贴");
		title5.setText("个人所得税");
		title6.setText("社会保险");
		title7.setText("住房公积金");
		title8.setText("职业年金");
		tvDfjsTips
				.setText("注：事业单位在编人员党员交纳党费基数=（每月岗位工资+薪级工资+绩效工资+基础津贴）*75%-（个人所得税+社会保险+住房公积金+职业年金）");
	}

	/**
	 * Position 4 has one income field plus the deductions and is computed exactly like position 1.
	 */
	private void initType5() {
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
		layout3.setVisibility(View.GONE);
		layout4.setVisibility(View.GONE);
		layout5.setVisibility(View.VISIBLE);
		layout6.setVisibility(View.VISIBLE);
		layout7.setVisibility(View.VISIBLE);
		layout8.setVisibility(View.VISIBLE);
		title1.setText("固定工资总额");
		title5.setText("个人所得税");
		title6.setText("社会保险");
		title7.setText("住房公积金");
		title8.setText("职业年金");
		tvDfjsTips
				.setText("注：机关事业单位雇员及其他聘员（社区工作站聘用人员）党员党费基数=固定工资总额*75%-（个人所得税+社会保险+住房公积金+职业年金）");
	}

	/**
	 * Position 5 is fixed pay minus the four deductions, with no 75% factor. It is the only layout
	 * that shows tvGdgzTips.
	 */
	private void initType6() {
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
		layout3.setVisibility(View.GONE);
		layout4.setVisibility(View.GONE);
		layout5.setVisibility(View.VISIBLE);
		layout6.setVisibility(View.VISIBLE);
		layout7.setVisibility(View.VISIBLE);
		layout8.setVisibility(View.VISIBLE);
		tvGdgzTips.setVisibility(View.VISIBLE);
		title1.setText("固定工资");
		title5.setText("个人所得税");
		title6.setText("社会保险");
		title7.setText("住房公积金");
		title8.setText("职业年金");
		tvDfjsTips
				.setText("注：企业（社会组织）单位党员党费基数=固定工资-（个人所得税+社会保险+住房公积金+企业年金）\n每年1-11月份每月以当月固定工资（基本工资、岗位工资和奖金、绩效工资）总额减去个人所得税、社会保险、住房公积金、企业年金的余额作为交纳党费计算基数；12月份（绩效奖金发放月） 以固定工资加全年绩效奖金总额减去当月个人所得税、社会保险、住房公积金、企业年金的余额。实行年薪制党员交纳党费基数参照上述方法计算。");
	}

	/**
	 * Position 7 and retiree sub-case 1: three income fields that calc adds with no deductions.
	 * This method also builds the popup, so it must run before showPopuwindow. When the popup
	 * listener calls it again for sub-case 1, popupWindow is replaced with a new instance.
	 */
	private void initType8() {
		layoutLeaveType.setVisibility(View.VISIBLE);
		initPopuwindow();
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.VISIBLE);
		layout4.setVisibility(View.GONE);
		layout5.setVisibility(View.GONE);
		layout6.setVisibility(View.GONE);
		layout7.setVisibility(View.GONE);
		layout8.setVisibility(View.GONE);
		title1.setText("职务工资（岗位工资）");
		title2.setText("级别工资（技术级别工资）");
		title3.setText("生活性补贴（综合补助）");
		tvDfjsTips
				.setText("注：每月实际领取的离退休费总额或养老金总额为计算基数。\n机关事业单位离退休党员党费基数=职务工资（岗位工资）+级别工资（技术级别工资）+生活性补贴（综合补助）；\n实行薪级工资的离退休公务员党员党费基数=退休金总额*70%；\n企业单位离退休党员党费基数=退休金+企业年金+统筹外养老金。");
	}

	/**
	 * Sub-case 2 is reached only from the popup: a single pension field that calc multiplies by
	 * 0.7. Titles 2 and 3 keep their earlier text, but their rows are hidden.
	 */
	private void initType9() {
		layoutLeaveType.setVisibility(View.VISIBLE);
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
		layout3.setVisibility(View.GONE);
		layout4.setVisibility(View.GONE);
		layout5.setVisibility(View.GONE);
		layout6.setVisibility(View.GONE);
		layout7.setVisibility(View.GONE);
		layout8.setVisibility(View.GONE);
		title1.setText("退休金总额");
		tvDfjsTips
				.setText("注：每月实际领取的离退休费总额或养老金总额为计算基数。\n机关事业单位离退休党员党费基数=职务工资（岗位工资）+级别工资（技术级别工资）+生活性补贴（综合补助）；\n实行薪级工资的离退休公务员党员党费基数=退休金总额*70%；\n企业单位离退休党员党费基数=退休金+企业年金+统筹外养老金。");
	}

	/**
	 * Sub-case 3 has three fields summed like sub-case 1, since calc groups leaveType 1 and 3;
	 * only the titles differ.
	 */
	private void initType10() {
		layoutLeaveType.setVisibility(View.VISIBLE);
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.VISIBLE);
		layout4.setVisibility(View.GONE);
		layout5.setVisibility(View.GONE);
		layout6.setVisibility(View.GONE);
		layout7.setVisibility(View.GONE);
		layout8.setVisibility(View.GONE);
		title1.setText("退休金");
		title2.setText("企业年金");
		title3.setText("统筹外养老金");
		tvDfjsTips
				.setText("注：每月实际领取的离退休费总额或养老金总额为计算基数。\n机关事业单位离退休党员党费基数=职务工资（岗位工资）+级别工资（技术级别工资）+生活性补贴（综合补助）；\n实行薪级工资的离退休公务员党员党费基数=退休金总额*70%；\n企业单位离退休党员党费基数=退休金+企业年金+统筹外养老金。");
	}

	/**
	 * Builds the three-item sub-case menu; each item's listener carries its sub-case number, from
	 * 1 to 3.
	 */
	private void initPopuwindow() {
		View mView = LayoutInflater.from(this).inflate(
				R.layout.popuwindow_ask_type, null);
		popupWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Any dismissal, by an item tap or an outside tap, restores the full window opacity that
		// showPopuwindow lowered.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// Being focusable and outside-touchable with a background drawable lets a tap outside the
		// popup dismiss it, which also fires the listener above.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		TextView item1, item2, item3;
		item1 = (TextView) mView.findViewById(R.id.popuwindow_item_1);
		item2 = (TextView) mView.findViewById(R.id.popuwindow_item_2);
		item3 = (TextView) mView.findViewById(R.id.popuwindow_item_3);
		item1.setOnClickListener(new OnTypeClickListener(1));
		item2.setOnClickListener(new OnTypeClickListener(2));
		item3.setOnClickListener(new OnTypeClickListener(3));
	}

	/**
	 * Acts as a toggle, so a second press while the popup is open closes it. It needs popupWindow
	 * from initPopuwindow, and only initType8 calls that.
	 */
	void showPopuwindow(View view) {
		if (!popupWindow.isShowing()) {
			setBackgroundAlpha(0.5f);
			// Opens below the anchor button, offset 5 pixels down.
			popupWindow.showAsDropDown(view, 0, 5);
		} else {
			popupWindow.dismiss();
		}
	}

	/**
	 * Only positions 0 to 5 and 7 change the layout. initType9 and initType10 are never chosen
	 * here; only the popup reaches them.
	 */
	private void setLayoutView(int position) {
		switch (position) {
		case 0:
			initType1();
			break;
		case 1:
			initType2();
			break;
		case 2:
			initType3();
			break;
		case 3:
			initType4();
			break;
		case 4:
			initType5();
			break;
		case 5:
			initType6();
			break;
		case 7:
			initType8();
			break;
		default:
			break;
		}
	}

	/**
	 * Changes the alpha of this activity's whole window, so 0.5 dims everything behind the popup
	 * until onDismiss sets 1 again.
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	class OnTypeClickListener implements OnClickListener {
		int position = 0;

		public OnTypeClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Dismisses first, so the dimming is lifted even when the same sub-case is picked
			// again.
			popupWindow.dismiss();
			// Picking the current sub-case keeps the values already typed.
			if (leaveType == position)
				return;
			// Clears inputs before switching, so an amount typed for one formula is not counted in
			// another sub-case's sum.
			resetMoney();
			leaveType = position;
			switch (position) {
			case 1:
				btnJobType.setText(leaveTypeStr[0]);
				initType8();
				break;
			case 2:
				btnJobType.setText(leaveTypeStr[1]);
				initType9();
				break;
			case 3:
				btnJobType.setText(leaveTypeStr[2]);
				initType10();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Shared by the type button, the calculate button and the reset button; the back button
		// has its own listener.
		switch (v.getId()) {
		case R.id.btn_job_type:
			showPopuwindow(v);
			break;
		case R.id.btn_calc:
			calc();
			break;
		case R.id.btn_reset:
			resetMoney();
			break;

		default:
			break;
		}
	}

	/**
	 * Clears all eight fields, visible or not, and shows 0.00 for both results. The editStr and
	 * result fields keep their values until the next calc.
	 */
	private void resetMoney() {
		edit1.setText("");
		edit2.setText("");
		edit3.setText("");
		edit4.setText("");
		edit5.setText("");
		edit6.setText("");
		edit7.setText("");
		edit8.setText("");
		tvResult1.setText("0.00");
		tvResult2.setText("0.00");
	}

	void calc() {
		switch (jobType) {
		case 0:
		case 2:
			editStr1 = TextUtils.isEmpty(edit1.getText().toString()) ? "0.00"
					: edit1.getText().toString();
			editStr2 = TextUtils.isEmpty(edit2.getText().toString()) ? "0.00"
					: edit2.getText().toString();
			editStr3 = TextUtils.isEmpty(edit3.getText().toString()) ? "0.00"
					: edit3.getText().toString();
			editStr4 = TextUtils.isEmpty(edit4.getText().toString()) ? "0.00"
					: edit4.getText().toString();
			editStr5 = TextUtils.isEmpty(edit5.getText().toString()) ? "0.00"
					: edit5.getText().toString();
			editStr6 = TextUtils.isEmpty(edit6.getText().toString()) ? "0.00"
					: edit6.getText().toString();
			editStr7 = TextUtils.isEmpty(edit7.getText().toString()) ? "0.00"
					: edit7.getText().toString();
			editStr8 = TextUtils.isEmpty(edit8.getText().toString()) ? "0.00"
					: edit8.getText().toString();
			result1 = toDouble(editStr1) + toDouble(editStr2)
					+ toDouble(editStr3) + toDouble(editStr4)
					- toDouble(editStr5) - toDouble(editStr6)
					- toDouble(editStr7) - toDouble(editStr8);
			result2 = calcResult(result1);
			break;
		case 1:
		case 4:
			editStr1 = TextUtils.isEmpty(edit1.getText().toString()) ? "0.00"
					: edit1.getText().toString();
			editStr5 = TextUtils.isEmpty(edit5.getText().toString()) ? "0.00"
					: edit5.getText().toString();
			editStr6 = TextUtils.isEmpty(edit6.getText().toString()) ? "0.00"
					: edit6.getText().toString();
			editStr7 = TextUtils.isEmpty(edit7.getText().toString()) ? "0.00"
					: edit7.getText().toString();
			editStr8 = TextUtils.isEmpty(edit8.getText().toString()) ? "0.00"
					: edit8.getText().toString();
			// The 75% product is rounded half-up to cents before the deductions: 1234.57 × 0.75 =
			// 925.9275, which is kept as 925.93.
			result1 = toDouble(BigDecimal.valueOf(toDouble(editStr1)).multiply(
					new BigDecimal(0.75)).setScale(2, BigDecimal.ROUND_HALF_UP).toString())
					- toDouble(editStr5) - toDouble(editStr6)
					- toDouble(editStr7) - toDouble(editStr8);
			result2 = calcResult(result1);
			break;
		case 3:
			editStr1 = TextUtils.isEmpty(edit1.getText().toString()) ? "0.00"
					: edit1.getText().toString();
			editStr2 = TextUtils.isEmpty(edit2.getText().toString()) ? "0.00"
					: edit2.getText().toString();
			editStr3 = TextUtils.isEmpty(edit3.getText().toString()) ? "0.00"
					: edit3.getText().toString();
			editStr4 = TextUtils.isEmpty(edit4.getText().toString()) ? "0.00"
					: edit4.getText().toString();
			editStr5 = TextUtils.isEmpty(edit5.getText().toString()) ? "0.00"
					: edit5.getText().toString();
			editStr6 = TextUtils.isEmpty(edit6.getText().toString()) ? "0.00"
					: edit6.getText().toString();
			editStr7 = TextUtils.isEmpty(edit7.getText().toString()) ? "0.00"
					: edit7.getText().toString();
			editStr8 = TextUtils.isEmpty(edit8.getText().toString()) ? "0.00"
					: edit8.getText().toString();
			result1 = toDouble(BigDecimal.valueOf(toDouble(editStr1)
					+ toDouble(editStr2) + toDouble(editStr3)
					+ toDouble(editStr4)).multiply(new BigDecimal(0.75))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toString())
					- toDouble(editStr5) - toDouble(editStr6)
					- toDouble(editStr7) - toDouble(editStr8);
			result2 = calcResult(result1);
			break;
		case 5:
			editStr1 = TextUtils.isEmpty(edit1.getText().toString()) ? "0.00"
					: edit1.getText().toString();
			editStr5 = TextUtils.isEmpty(edit5.getText().toString()) ? "0.00"
					: edit5.getText().toString();
			editStr6 = TextUtils.isEmpty(edit6.getText().toString()) ? "0.00"
					: edit6.getText().toString();
			editStr7 = TextUtils.isEmpty(edit7.getText().toString()) ? "0.00"
					: edit7.getText().toString();
			editStr8 = TextUtils.isEmpty(edit8.getText().toString()) ? "0.00"
					: edit8.getText().toString();
			// No factor is applied here, so 6000 minus deductions of 1000 gives a base of 5000,
			// charged 1%, or 50.00.
			result1 = toDouble(editStr1) - toDouble(editStr5)
					- toDouble(editStr6) - toDouble(editStr7)
					- toDouble(editStr8);
			result2 = calcResult(result1);
			break;
		case 7:
			switch (leaveType) {
			case 1:
			case 3:
				editStr1 = TextUtils.isEmpty(edit1.getText().toString()) ? "0.00"
						: edit1.getText().toString();
				editStr2 = TextUtils.isEmpty(edit2.getText().toString()) ? "0.00"
						: edit2.getText().toString();
				editStr3 = TextUtils.isEmpty(edit3.getText().toString()) ? "0.00"
						: edit3.getText().toString();
				result1 = toDouble(editStr1) + toDouble(editStr2)
						+ toDouble(editStr3);
				// Retirees use the two-band rate: 3000 + 1500 + 800 = 5300 is above 5000, so it is
				// charged 1%, giving 53.00.
				result2 = calcLeaveResult(result1);
				break;
			// Sub-case 2 is charged on 70% of field 1: 5200 gives 3640.00, and 0.5% of that is
			// 18.20.
			case 2:
				editStr1 = TextUtils.isEmpty(edit1.getText().toString()) ? "0.00"
						: edit1.getText().toString();
				result1 = toDouble(BigDecimal.valueOf(toDouble(editStr1)).multiply(
						new BigDecimal("0.7"))
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
				result2 = calcLeaveResult(result1);
				break;
			}
			break;
		}
		// Shows the base rounded to cents. A negative base, when deductions exceed income, is
		// shown as it is.
		tvResult1.setText(BigDecimal.valueOf(result1).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		tvResult2.setText(result2);
	}

	// Fee rate by base: up to 3000 -> 0.5%, up to 5000 -> 1%, up to 10000 -> 1.5%, above -> 2%
	private String calcResult(double result) {
		// The band is picked from the base in cents, as shown: as a double, 4096.35 - 1096.35 is
		// 3000.0000000000005, which would be charged 1%.
		result = toDouble(String.valueOf(result));
		BigDecimal bigDecimal = BigDecimal.valueOf(result);
		// Each band includes its upper bound. 3000.00 pays 15.00 at 0.5%, while 3000.01 pays 30.00
		// at 1%; 10000 pays 150.00, and 10000.01 pays 200.00. A negative base falls into the first
		// band and gives a negative fee, for example -100 gives -0.50.
		return result <= 3000 ? bigDecimal.multiply(new BigDecimal("0.005"))
				.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
				: result <= 5000 ? bigDecimal.multiply(new BigDecimal("0.01"))
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
						: result <= 10000 ? bigDecimal.multiply(
								new BigDecimal("0.015")).setScale(2, BigDecimal.ROUND_HALF_UP)
								.toString() : bigDecimal.multiply(
								new BigDecimal("0.02")).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	// Retired members: up to 5000 -> 0.5%, above -> 1%
	private String calcLeaveResult(double result) {
		// Unlike calcResult, the base is compared as given, without first rounding it to cents.
		// 5000 pays 25.00 and 5000.01 pays 50.00.
		BigDecimal bigDecimal = BigDecimal.valueOf(result);
		return result <= 5000 ? bigDecimal.multiply(new BigDecimal("0.005"))
				.setScale(2, BigDecimal.ROUND_HALF_UP).toString() : bigDecimal.multiply(
				new BigDecimal("0.01")).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	// Rounds to two decimals; unparsable input counts as 0
	public static double toDouble(String obj) {
		double d = 0;
		try {
			// Rounds half-up to cents, so "12.345" becomes 12.35, and any exception, null input
			// included, leaves 0. The parser also accepts forms such as "1e3", read as 1000.
			d = BigDecimal.valueOf(Double.parseDouble(obj)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
		}
		return d;
	}
}
