/*
 * Fills list rows for the comments on an image: avatar, user name, date and HTML content, with a
 * delete icon shown only on comments whose isDelFag is true. The first row also shows an arrow and
 * a leading mark, and names alternate between two colors by row. Only the delete icon is
 * registered for clicks, tagged with the row's position. The shared imageGetter turns gif images
 * in comment HTML into bundled face drawables.
 */
package com.calratra.dangjianyun.ui.imgwall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.model.CommentBean;
import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.adapter.TagBean;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.logger;

import java.util.List;

public class ImgCommentAdapter extends IAdapter<List<CommentBean>> {
	private Context cxt;
	/**
	 * One Glide request manager tied to the adapter's context, reused for every avatar load.
	 */
	private RequestManager mRequestManager;
	public ImgCommentAdapter(Context cxt, IAdapterClick clicker,
			List<CommentBean> datas, int listViewId) {
		super(cxt, clicker, datas, listViewId);
		this.cxt = cxt;
		mRequestManager = Glide.with(cxt);
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup paramViewGroup) {
		CommentBean bean = datas.get(position);
		// Rows are reused, so each visibility and color below is set in both branches.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.djy_imgcomment_show_item, null);
		}
		ImageView imageView = (ImageView) contentView.findViewById(R.id.face);
		TextView name = (TextView) contentView.findViewById(com.jalsaren.chatroom.R.id.name);
		TextView time = (TextView) contentView.findViewById(R.id.time);
		TextView content = (TextView) contentView.findViewById(com.jalsaren.chatroom.R.id.content);
		ImageView delMyComment=(ImageView)contentView.findViewById(R.id.delMyComment);
		
		ImageView ivArrow = (ImageView)contentView.findViewById(R.id.iv_arrow);
		//第一条评论旁的箭头
		ImageView ivFirst = (ImageView)contentView.findViewById(R.id.iv_first);
		//第一条评论前的标记
		if(!bean.isDelFag()){
			delMyComment.setVisibility(View.INVISIBLE);
		}else{
			delMyComment.setVisibility(View.VISIBLE);
		}
		if(position==0){
    		ivArrow.setVisibility(View.VISIBLE);
    		ivFirst.setVisibility(View.VISIBLE);
    	}else{
    		ivArrow.setVisibility(View.INVISIBLE);
    		ivFirst.setVisibility(View.INVISIBLE);
    	}

		// Even positions use dj_comm_blue and odd ones dj_comm_red, so rows 0 and 2 match and row
		// 1 differs.
		if(position%2==0){
			name.setTextColor(cxt.getResources().getColor(R.color.dj_comm_blue));
		}else{
			name.setTextColor(cxt.getResources().getColor(R.color.dj_comm_red));
		}
		
		if(bean.isDelFag()){
			delMyComment.setVisibility(View.VISIBLE);
		}else{
			delMyComment.setVisibility(View.INVISIBLE);
		}
		// Because avatars skip the disk cache, one that has left memory is fetched again.
		mRequestManager
				.load(bean.getPic50())
				.centerCrop()
				.placeholder(R.drawable.djy_sy)//加载中背景图
				.error(R.drawable.djy_sy)//失败背景图
				.diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存到SDCard
				.into(imageView);

		name.setText(StringUtils.nullToString(bean.getUserName()));
		// Keeps the first 10 characters of the issue date; a shorter or missing one shows as it is.
		String issueDate = StringUtils.nullToString(bean.getIssueDate());
		time.setText(issueDate.substring(0, Math.min(10, issueDate.length())));
		// The comment text is parsed as HTML; img tags go through imageGetter, and no tag handler
		// is passed.
		content.setText(Html.fromHtml(
				StringUtils.nullToString(bean.getPageContent()), imageGetter,
				null));
		
		// The list id in the tag comes from the chatroom R class; the position identifies which
		// comment's icon was tapped.
		TagBean tagBean = new TagBean(position, com.jalsaren.chatroom.R.id.listView);
		setAdapterItemClick(contentView.findViewById(R.id.delMyComment),tagBean);
		return contentView;
	}

	// 将评论中的gif表情替换为本地表情图
	public static Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// Sources that are not gifs, and any failed lookup, return null.
			if(source.endsWith(".gif")){
				try{
					Drawable child = null;
					// The name is the text between the last slash and the last dot, so a source
					// ending in "/12.gif" looks up "face_12"; with no slash it starts at index 0.
					String sourceName = source.substring(source.lastIndexOf("/")+1, source.lastIndexOf("."));
					child = BaseApplication.getChildDrawable("face_"+sourceName);
					if(child != null){
						// Bounds set to the drawable's own size so it draws inline at that size.
						child.setBounds(0, 0,child.getIntrinsicWidth(), child.getIntrinsicHeight());
						return child;
					}
				}catch(Exception e){
					logger.e(e);
				}
			}
			return null;
		}
	};

}
