/*
 * Binds CommentBean items into comment rows: a Glide-loaded avatar, the user name, the issue date
 * and HTML content. Inside that content, gif image tags are replaced by bundled face drawables.
 * Row 0 shows extra arrow and marker images, and name colours alternate by position. The delete
 * view appears only for beans whose isDelFag is true. Only that delete view is wired to the click
 * handler, tagged with the row position and the chatroom listView id.
 */
package com.calratra.common.view;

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

public class VolunteerCommentAdapter extends IAdapter<List<CommentBean>> {

    /**
     * Kept so getView can read colour resources.
     */
    private Context cxt;

    private boolean flag = false;

    public static class ViewHolder {
        public ImageView imageView;
        public ImageView ivArrow;
        public ImageView ivFirst;
        public TextView name;
        public TextView time;
        public TextView content;
    }

    /**
     * A single Context-bound Glide manager that is shared by every row.
     */
    private RequestManager mRequestManager;

    public VolunteerCommentAdapter(Context cxt, IAdapterClick clicker, List<CommentBean> datas, int listViewId) {
        super(cxt, clicker, datas, listViewId);
        this.cxt = cxt;
        this.flag = false;
        mRequestManager = Glide.with(cxt);
    }

    public VolunteerCommentAdapter(Context cxt, IAdapterClick clicker, List<CommentBean> datas, int listViewId,
            boolean flag) {
        super(cxt, clicker, datas, listViewId);
        this.cxt = cxt;
        mRequestManager = Glide.with(cxt);
    }

    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches the views only when there is no recycled row to reuse.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.djy_volunteer_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView)contentView.findViewById(R.id.face);
            viewHolder.ivArrow = (ImageView)contentView.findViewById(R.id.iv_arrow);
            viewHolder.ivFirst = (ImageView)contentView.findViewById(R.id.iv_first);
            viewHolder.name = (TextView)contentView.findViewById(com.jalsaren.chatroom.R.id.name);
            viewHolder.time = (TextView)contentView.findViewById(R.id.time);
            viewHolder.content = (TextView)contentView.findViewById(com.jalsaren.chatroom.R.id.content);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)contentView.getTag();
        }
        CommentBean bean = datas.get(position);
        // Both branches must set visibility, because recycled rows are reused: the view from row 0
        // reused at position 5 would otherwise still show the arrow.
        if (position == 0) {
            viewHolder.ivArrow.setVisibility(View.VISIBLE);
            viewHolder.ivFirst.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivArrow.setVisibility(View.INVISIBLE);
            viewHolder.ivFirst.setVisibility(View.INVISIBLE);
        }
        
        // Even positions (0, 2, 4) get blue names and odd positions (1, 3) get red.
        if (position%2==0) {
            viewHolder.name.setTextColor(cxt.getResources().getColor(R.color.dj_comm_blue));
        } else {
            viewHolder.name.setTextColor(cxt.getResources().getColor(R.color.dj_comm_red));
        }
        
        if (!bean.isDelFag()) {
            // The delete view is looked up on each bind rather than held in the ViewHolder.
            contentView.findViewById(R.id.delete).setVisibility(View.INVISIBLE);
        } else {
            contentView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
        }
        // centerCrop fills the avatar view; djy_sy is shown both while loading and on failure, and
        // without a disk cache images are fetched again once evicted from memory.
        mRequestManager.load(bean.getPic50()).centerCrop().placeholder(R.drawable.djy_sy).error(R.drawable.djy_sy).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.imageView);
        viewHolder.name.setText(StringUtils.nullToString(bean.getUserName()));
        viewHolder.time.setText(StringUtils.nullToString(bean.getIssueDate()));
        // imageGetter supplies drawables for the content's img tags; no tag handler is passed.
        viewHolder.content.setText(Html.fromHtml(StringUtils.nullToString(bean.getPageContent()), imageGetter, null));

        // The tag uses the chatroom listView id, not the listViewId given to the constructor.
        TagBean tagBean = new TagBean(position, com.jalsaren.chatroom.R.id.listView);
        // Only the delete view reports clicks through this adapter; taps elsewhere in the row are
        // not wired here.
        setAdapterItemClick(contentView.findViewById(R.id.delete), tagBean);
        return contentView;
    }

    /**
     * Static, so one getter is shared by every instance and by any other caller of Html.fromHtml.
     */
    public static Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            // Only sources ending in ".gif" are mapped; every other source returns null.
            if (source.endsWith(".gif")) {
                try {
                    // Takes the name between the last slash and the last dot, so "img/smile.gif"
                    // gives "smile"; with no slash, lastIndexOf returns -1 and the name starts at
                    // index 0.
                    String sourceName = source.substring(source.lastIndexOf("/") + 1, source.lastIndexOf("."));
                    Drawable childDrawable = BaseApplication.getChildDrawable("face_" + sourceName);
                    if (childDrawable != null) {
                        // Bounds set to the intrinsic size, because a drawable with no bounds has
                        // zero size in the text.
                        childDrawable.setBounds(0, 0, childDrawable.getIntrinsicWidth(),
                                childDrawable.getIntrinsicHeight());
                        return childDrawable;
                    }
                } catch (Exception e) {
                    // Any exception during the lookup is logged, and the method falls through to
                    // return null.
                    logger.e(e);
                }
            }
            return null;
        }
    };
}
