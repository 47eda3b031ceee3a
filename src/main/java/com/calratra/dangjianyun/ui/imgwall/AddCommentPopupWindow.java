/*
 * Bottom popup for writing a comment on an image: an input box with a live count of the characters
 * left under a cap of 200, a grid of face images that insert image spans into the text, and two
 * buttons whose clicks pass unchanged to the caller's AddCommentListener. The text watcher keeps
 * temp at the latest text, and both the length cap and the face-insertion check read it.
 */
package com.calratra.dangjianyun.ui.imgwall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.DJYConfig;
import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.adapter.TagBean;
import com.rl01.lib.base.utils.logger;

import java.util.Arrays;
import java.util.List;

public class AddCommentPopupWindow extends PopupWindow implements
		View.OnClickListener {
	public View mMenuView;

	private Button biaoqing = null;
	private Button commentSub = null;
	private GridView gridView = null;

	private GridAdapter gAdapter = null;

	private EditText text;
	private TextView textCount;
	private View faceView = null;
	private Context cxt;

	private String imageId;

	private AddCommentListener listener;
	/**
	 * Cap applied by the watcher and shown in the counter; face taps are measured against it too.
	 */
	private static final int MAX_COUNT = 200;
	/**
	 * HTML template whose %s is the remaining count, rendered with Html.fromHtml so the number
	 * shows in its own color.
	 */
	private static final String EDIT_COUNT = "还能输入<font color=\"#fca308\" size=\"5\">%s</font>字";
	/**
	 * Latest text seen by onTextChanged; it stays null until the first edit, and the face tap
	 * allows for that.
	 */
	private CharSequence temp;

	/**
	 * Leaves every view field and the listener null; only the other constructor builds the
	 * content.
	 */
	public AddCommentPopupWindow() {

	}
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public AddCommentPopupWindow(Context context, String imageId,
			AddCommentListener listener) {
		super(context);
		this.listener = listener;
		cxt = context;
		mMenuView = LayoutInflater.from(context).inflate(R.layout.img_comment, null);
		biaoqing = (Button) mMenuView.findViewById(R.id.biaoqing);
		commentSub = (Button) mMenuView.findViewById(R.id.commentSub);

		text = (EditText) mMenuView.findViewById(R.id.editTextComment);

		textCount = (TextView) mMenuView.findViewById(R.id.textRemain);
		
		textCount.setText(Html.fromHtml(String.format(EDIT_COUNT, MAX_COUNT)));
		
		text.addTextChangedListener(watcher);

		gridView = (GridView) mMenuView.findViewById(R.id.gridview);
		// The grid shows DJYConfig.face_img in order, and a tap at position i reads face_name[i]
		// and face_img[i], so the two arrays must line up by index.
		List<String> imgs = Arrays.asList(DJYConfig.face_img);

		gAdapter = new GridAdapter(context, itemClicker, imgs, R.id.gridview);
		gridView.setAdapter(gAdapter);
		biaoqing.setOnClickListener(this);
		commentSub.setOnClickListener(this);
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Focusable so the EditText inside the popup can take keyboard input.
		setFocusable(true);
		
		setAnimationStyle(R.style.AnimBottom);
		
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		
		setBackgroundDrawable(dw);
		
		// 点击输入框以下的区域时关闭弹窗
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.editTextComment)
						.getTop();
				int y = (int) event.getY();
				if (height < y) {
					dismiss();
				}
				// Returns true for every touch that reaches this view, whether or not it
				// dismisses.
				return true;
			}
		});

	}

	private TextWatcher watcher = new TextWatcher() {
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			temp = s;
		}
		

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			// At 201 characters the first pass computes -1, then the nested pass after the delete
			// below sets the counter to 0.
			int number = MAX_COUNT - s.length();
			textCount.setText(Html.fromHtml(String.format(EDIT_COUNT, number)));

			
			selectionStart = text.getSelectionStart();
			selectionEnd = text.getSelectionEnd();
			
			// Past the cap, the range from one character before the cursor to the selection end is
			// removed; typing a 201st character at the end removes just that character.
			if (temp.length() > MAX_COUNT) {
				s.delete(selectionStart - 1, selectionEnd);
				// the cursor now: the delete runs this watcher again, which may delete more and set the
				// text anew
				int tempSelection = text.getSelectionStart();
				text.setText(s);
				text.setSelection(tempSelection);
			}
		}
	};

	private IAdapterClick itemClicker = new IAdapterClick() {

		@Override
		public void onAdapterViewLongClick(View view, int position, int type,
				int resouceId) {

		}

		@Override
		public void onAdapterViewClick(View view, int position, int type,
				int resouceId) {
			// A failure while decoding the image or inserting the span is logged, and the tap then
			// adds nothing.
			try {
				// Faces are appended only while more than 2 characters remain: at 197 characters
				// (3 left) a face is added, at 198 it is ignored.
				if (temp == null || MAX_COUNT - temp.length() > 2) {
					String name = DJYConfig.face_name[position];//获取动态图名称
					
					Bitmap b = BitmapFactory.decodeResource(cxt.getResources(),
							BaseApplication.getChildDrawableId(DJYConfig.face_img[position]));//创建Bitmap图片
					ImageSpan imagespan = new ImageSpan(cxt, b);//显示图片

					// The span covers the whole face name, so the text keeps the name under the
					// picture and it counts name.length() characters toward the cap.
					SpannableString spstr = new SpannableString(name);//在EditText里显示内容
					spstr.setSpan(imagespan, 0, name.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					text.append(spstr);
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}
	};

	class GridAdapter extends IAdapter<List<String>> {

		public GridAdapter(Context cxt, IAdapterClick clicker,
				List<String> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);

		}

		/**
		 * Reuses the view when one is passed, sets its background to the drawable named by the
		 * list entry, and registers it with a TagBean of its position and the grid id; the adapter
		 * was built with itemClicker.
		 */
		@Override
		public View getView(int position, View contentView, ViewGroup paramViewGroup) {
			String img = datas.get(position);
			if (contentView == null) {
				contentView = inflater.inflate(R.layout.djy_face_item, null);
			}
			ImageView imageView = (ImageView) contentView
					.findViewById(R.id.imageView);
			
			imageView.setBackgroundResource(BaseApplication
					.getChildDrawableId(img));
			TagBean bean = new TagBean(position, this.listViewId);
			this.setAdapterItemClick(contentView, bean);

			return contentView;
		}

	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	/**
	 * The face button and the submit button both land here, so the listener tells them apart by
	 * the view it gets; the popup does not handle the face button itself.
	 */
	@Override
	public void onClick(View v) {
		listener.onClick(v);

	}

	public interface AddCommentListener {
		public void onClick(View v);
	}
}
