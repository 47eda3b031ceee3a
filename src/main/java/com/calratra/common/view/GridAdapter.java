/*
 * Shows a list of image strings in a grid, one ImageView per row, reusing inflated rows through a
 * holder kept in the view tag. Strings beginning with "http" are loaded by a single Glide
 * RequestManager bound to the constructor's Context, with a shared placeholder and error drawable
 * and no disk cache. Any other string is mapped to a bundled drawable through
 * BaseApplication.getChildDrawableId and set as the background. Each bind also tags the row with
 * its position and list id, so the base adapter's click handler can report which item was tapped.
 */
package com.calratra.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.adapter.TagBean;
import com.rl01.lib.base.utils.StringUtils;

import java.util.List;

public class GridAdapter extends IAdapter<List<String>> {

    /**
     * Created once in the constructor, so every row's load goes through the same Context-bound
     * manager.
     */
    private RequestManager mRequestManager;

    public GridAdapter(Context cxt, IAdapterClick clicker, List<String> datas, int listViewId){
        super(cxt, clicker, datas, listViewId);
        mRequestManager = Glide.with(cxt);
    }

    static class ViewHolder {
        ImageView imageview;
    }

    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Read before any inflation, so the position must be within the bounds of datas.
        String img = datas.get(position);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.djy_face_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageview = (ImageView)contentView.findViewById(R.id.imageView);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookup.
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        
        // Only strings that pass the isNull check and begin with "http" go to Glide; everything
        // else takes the local-drawable branch.
        if (!StringUtils.isNull(img) && img.startsWith("http")) {
            // A recycled row may still carry a local item's background.
            viewHolder.imageview.setBackgroundResource(0);
            // DiskCacheStrategy.NONE means a remote image that is no longer in memory is fetched
            // again on each bind.
            mRequestManager.load(img).placeholder(R.drawable.djy_mr).error(R.drawable.djy_mr).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.imageview);
        }else{
            // A recycled row may still carry a remote item's image or its pending load.
            Glide.clear(viewHolder.imageview);
            viewHolder.imageview.setImageDrawable(null);
            viewHolder.imageview.setBackgroundResource(BaseApplication.getChildDrawableId(img));
        }
        
        // A new TagBean is built on every bind because a recycled row may now stand for a
        // different position.
        TagBean bean = new TagBean(position, listViewId);
        setAdapterItemClick(contentView, bean);
        return contentView;
    }
}
