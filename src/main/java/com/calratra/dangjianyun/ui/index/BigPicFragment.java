/*
 * Displays one image, fetched by URL through Glide, as a full fragment view. The URL travels in
 * the fragment arguments, so it survives re-creation. onCreate reads it back and binds a request
 * manager to this fragment. onCreateView then builds a plain centre-cropped ImageView that shows
 * the banner drawable while loading and on error, without using the disk cache.
 */
package com.calratra.dangjianyun.ui.index;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;

public class BigPicFragment extends Fragment
{
    private String            url;
    private RequestManager mRequestManager;

    /** For the framework, which re-creates the fragment (rotation, restored process) with its arguments. */
    public BigPicFragment()
    {
    }

    /**
     * The URL is put in the arguments rather than only a field, because onCreate reads it from
     * there.
     */
    public BigPicFragment(Context context, String url, RequestManager requestManager)
    {
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
        mRequestManager = requestManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("url");
        // Replaces any manager given to the constructor, so the fragment re-created through the
        // empty constructor still has one.
        mRequestManager = Glide.with(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ImageView imageView=new ImageView(getActivity());
        mRequestManager.load(url)
        .error(R.drawable.djy_mr_banner)
        .centerCrop()
        .placeholder(R.drawable.djy_mr_banner)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(imageView);
        return imageView;
    }
}
