/*
 * Shows one image page per NewsBean in datas inside a ViewPager, loading each picture with Glide
 * and opening the news detail screen when a picture is tapped. The constructors fill datas in one
 * of two ways: they take a supplied list, or they wrap each URL string in a new NewsBean.
 * instantiateItem reads the bean at a position, inflates and adds its page to the container, and
 * returns that page as its key object; destroyItem removes it again. notifyDataSetChanged and
 * getItemPosition share mChildCount so that every existing page is rebuilt after a data change.
 */
package com.calratra.dangjianyun.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.model.NewsBean;
import com.calratra.dangjianyun.ui.NewsCenterDetailActivity;
import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.adapter.AdapterItemClicker;
import com.rl01.lib.base.adapter.AdapterItemLongClicker;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.adapter.TagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动图片适配器
 */
public class ImagePagerAdapter extends PagerAdapter
{
    /** bean信息 */
    public static final int TAG_KEY = BaseApplication.getChildStringId("tag_tag_bean");
    
    /**
     * Set by every constructor through Glide.with; instantiateItem loads every page image through it.
     */
    private RequestManager mRequestManager;
    
    /**
     * Set only by the URL-array constructor, which builds datas from the same array.
     */
    private String[] images;
    
    /**
     * Countdown of how many getItemPosition calls still answer POSITION_NONE after
     * notifyDataSetChanged.
     */
    private int mChildCount = 0;
    
    /**
     * Raw list whose elements instantiateItem casts to NewsBean, so it must hold NewsBean objects;
     * a null list gives zero pages.
     */
    protected List datas = null;
    
    protected int listViewId = 0;
    
    /**
     * Only the first constructor sets this, so with the other constructors the click-binding
     * helpers do nothing.
     */
    protected IAdapterClick clicker = null;
    
    protected Context context = null;
    
    protected LayoutInflater inflater = null;
    
    /**
     * Created on first use and then shared by every view bound through setAdapterItemClick.
     */
    private AdapterItemClicker itemClicker = null;//条目点击监听器
    
    private AdapterItemLongClicker itemLongClicker = null;//条目长按监听器
    
    public ImagePagerAdapter(Context cxt, IAdapterClick iClick, List data, int listViewIds)
    {
        datas = data;
        clicker = iClick;
        listViewId = listViewIds;
        context = cxt;
        inflater = LayoutInflater.from(cxt);
        mRequestManager = Glide.with(cxt);
    }
    
    public ImagePagerAdapter(Context cxt, List data)
    {
        inflater = LayoutInflater.from(cxt);
        context = cxt;
        datas = data;
        mRequestManager = Glide.with(cxt);
    }
    
    /**
     * For example, two URLs give two beans and so two pages; a null array would throw in the loop
     * below.
     */
    public ImagePagerAdapter(Context cxt, String[] urls)
    {
        images = urls;
        inflater = LayoutInflater.from(cxt);
        context = cxt;
        mRequestManager = Glide.with(cxt);
        // 每个地址作为一页的图片
        datas = new ArrayList();
        for (String url : urls)
        {
            NewsBean bean = new NewsBean();
            bean.setPicUrl(url);
            datas.add(bean);
        }
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // object is the page layout returned by instantiateItem for this position.
        container.removeView((View)object);
    }
    
    @Override
    public int getCount()
    {
        return datas == null ? 0 : datas.size();
    }
    
    public Object getItem(int position)
    {
        // Null-safe only for a missing list; a position outside the list still throws.
        return datas == null ? null : datas.get(position);
    }
    
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public Object instantiateItem(final ViewGroup view, int position)
    {
        // attachToRoot is false because the page is attached explicitly by addView below.
        View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
        final NewsBean yzfxBean = (NewsBean)datas.get(position);
        assert imageLayout != null;
        ImageView imageView =
            (ImageView)imageLayout.findViewById(com.jalsaren.chatroom.R.id.image);
        final ProgressBar spinner =
            (ProgressBar)imageLayout.findViewById(R.id.loading);
        // Captured as final so the click listener can log it.
        final String imageUrl  = yzfxBean.getPicUrl();
        imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("============="+imageUrl);
				 // The bean itself is sent as an extra, which compiles only because NewsBean fits
				 // one of the Serializable or Parcelable putExtra overloads.
				 Intent intent = new Intent(context,NewsCenterDetailActivity.class );
			  		intent.putExtra("eventName", context.getResources().getString(R.string.newscenter5));
			  		intent.putExtra("extra_object", yzfxBean.getUuid());
			  		intent.putExtra("extra_ohter_object", yzfxBean);
					context.startActivity(intent);
					
			}
		});
        // The banner drawable covers both loading and failure; DiskCacheStrategy.NONE keeps the
        // image out of Glide's disk cache, so a recreated page fetches it again.
        mRequestManager.load(yzfxBean.getPicUrl()).centerCrop().placeholder(R.drawable.djy_mr_banner).
    	error(R.drawable.djy_mr_banner).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        // The layout is returned as the key object, which isViewFromObject matches by equals.
        view.addView(imageLayout, 0);
        return imageLayout;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view.equals(object);
    }
    
    /**
     * Nothing is kept across state restore, so the pager rebuilds its pages from datas.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
    }
    
    @Override
    public Parcelable saveState()
    {
        return null;
    }
    
    /**
     * View绑定数据和监听
     * @param view 控件view实例
     * @param bean 绑定的数据
     */
    public void setAdapterItemClick(View view, TagBean bean)
    {
        // Without an IAdapterClick the view gets neither the tag nor a listener.
        if (clicker != null)
        {
            if (itemClicker == null)
            {
                itemClicker = new AdapterItemClicker(clicker);
            }
            // The shared listener reads the bean back through this tag key to tell which item was
            // clicked.
            view.setTag(TAG_KEY, bean);
            view.setOnClickListener(itemClicker);
        }
    }
    
    /**
     * 长按View，绑定数据和监听
     * @param view 控件
     * @param bean 绑定数据
     */
    public void setAdapterItemLongClick(View view, TagBean bean)
    {
        if (clicker != null)
        {
            if (itemLongClicker == null)
            {
                itemLongClicker = new AdapterItemLongClicker(clicker);
            }
            view.setTag(TAG_KEY, bean);
            view.setOnLongClickListener(itemLongClicker);
        }
    }

	@Override
	public void finishUpdate(View arg0) {
		
	}

	@Override
	public void startUpdate(View arg0) {
		
	}
	@Override
	public int getItemPosition(Object object) {
		// Causes the pager to recreate all item views when
		// notifyDataSetChanged is called
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
	@Override
	public void notifyDataSetChanged() {
		// Must be set before super, because super is what makes the pager ask getItemPosition for
		// each page.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
}
