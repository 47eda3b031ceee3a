/*
 * Binds CommentBean rows to the comment item layout for the list. getView reuses rows through a
 * ViewHolder. It loads the avatar with Glide, renders the content as HTML with face images, and
 * shows the delete control according to the bean's flag. Both the delete and the reply views are
 * tagged with the row position and the list view id. That lets the click handler given to the
 * constructor find the comment in its own list.
 */
package com.calratra.dangjianyun.ui;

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

/**
 * 评论adapter
 * 
 */
public class CommentAdapter extends IAdapter<List<CommentBean>> {
    private Context cxt = null;

    /**
     * When true the reply control is hidden; the three-argument constructor leaves it false.
     */
    private boolean flag = false;
    
    private RequestManager mRequestManager ;

    public CommentAdapter(Context context, IAdapterClick clicker, List<CommentBean> datas, int listviewId) {
        super(context, clicker, datas, listviewId);
        cxt = context;
        flag = false;
        // Glide requests are tied to the given context.
        mRequestManager = Glide.with(context);
    }

    public CommentAdapter(Context context, IAdapterClick clicker, List<CommentBean> datas, int listviewId, boolean flag) {
        super(context, clicker, datas, listviewId);
        cxt = context;
        this.flag = flag;
        mRequestManager = Glide.with(context);
    }

    /**
     * Turns an HTML img source ending in .gif into the local drawable "face_" plus the file name
     * without its folder or extension. Example: "images/smile.gif" looks up "face_smile". Any
     * other source, a missing drawable or an exception gives null.
     */
    public static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            if (source.endsWith(".gif")) {
                try {
                    // With no "/" in the source, lastIndexOf gives -1, so the name starts at the
                    // first character.
                    String sourceName = source.substring(source.lastIndexOf("/") + 1, source.lastIndexOf(".")); 
                    Drawable childDrawable = BaseApplication.getChildDrawable("face_" + sourceName);
                    if (childDrawable != null) {
                        // The bounds are set to the drawable's own size; Html needs bounds to lay
                        // the image out.
                        childDrawable.setBounds(0, 0, childDrawable.getIntrinsicWidth(), childDrawable.getIntrinsicHeight());
                        return childDrawable;
                    }
                } catch (Exception e) {
                    logger.e(e);
                }
            }
            return null;
        }
    };

    public static class ViewHolder {

        public ImageView imageView;

        public ImageView ivArrow;

        public ImageView ivFirst;

        public TextView name;

        public TextView time;

        public TextView content;

        public TextView text1;

    }

    @Override
    public View getView(int position, View subView, ViewGroup parentview) {
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is given; otherwise its ViewHolder is
        // taken from the tag.
        if (subView == null) {
            subView = inflater.inflate(R.layout.djy_meeting_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) subView.findViewById(R.id.face);
            viewHolder.ivArrow = (ImageView) subView.findViewById(R.id.iv_arrow);
            viewHolder.ivFirst = (ImageView) subView.findViewById(R.id.iv_first);
            viewHolder.name = (TextView) subView.findViewById(com.jalsaren.chatroom.R.id.name);
            viewHolder.time = (TextView) subView.findViewById(R.id.time);
            viewHolder.content = (TextView) subView.findViewById(com.jalsaren.chatroom.R.id.content);
            viewHolder.text1 = (TextView) subView.findViewById(R.id.text1);
            subView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) subView.getTag();
        }

        CommentBean bean = datas.get(position);

        if (!bean.isDelFag()) {
            subView.findViewById(R.id.delete).setVisibility(View.INVISIBLE);
        } else {
            subView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
        }

        // Applied on every bind, so a recycled row never keeps another row's state.
        if (flag) {
            viewHolder.text1.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.text1.setVisibility(View.VISIBLE);
        }

        // Only the first row shows the arrow and first-item markers.
        if (position == 0) {
            viewHolder.ivArrow.setVisibility(View.VISIBLE);
            viewHolder.ivFirst.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivArrow.setVisibility(View.INVISIBLE);
            viewHolder.ivFirst.setVisibility(View.INVISIBLE);
        }

        // Names alternate colours: blue on even positions, red on odd.
        if (position % 2 == 0) {
            viewHolder.name.setTextColor(cxt.getResources().getColor(R.color.dj_comm_blue));
        } else {
            viewHolder.name.setTextColor(cxt.getResources().getColor(R.color.dj_comm_red));
        }

        // 是否删除评论
        if (!bean.isDelFag()) {
            subView.findViewById(R.id.delete).setVisibility(View.INVISIBLE);
        } else {
            subView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
        }

        // The avatar is fetched without disk caching, with the same placeholder shown while it
        // loads and on error.
        mRequestManager
          .load(bean.getPic50())
          .centerCrop()
          .placeholder(R.drawable.djy_sy)
          .error(R.drawable.djy_sy)
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .into(viewHolder.imageView);
        viewHolder.name.setText(StringUtils.nullToString(bean.getUserName()));
        viewHolder.time.setText(StringUtils.nullToString(bean.getIssueDate()));
        // Null fields become empty text; any img tags in the content go through imageGetter.
        viewHolder.content.setText(Html.fromHtml(StringUtils.nullToString(bean.getPageContent()), imageGetter, null));
        
        // The tag carries the position and list id back to the click handler, which uses the
        // position to index its list.
        TagBean tagBean = new TagBean(position, com.jalsaren.chatroom.R.id.listView);
        setAdapterItemClick(subView.findViewById(R.id.delete), tagBean);
        setAdapterItemClick(subView.findViewById(R.id.text1), tagBean);
        return subView;
    }

}
