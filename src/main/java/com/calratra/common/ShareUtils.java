/*
 * Builds a one-key share panel for a link. Title, text, image and site fields get fixed values
 * alongside the given URL. A custom copy-link button is added whose click puts the URL on the
 * clipboard through SystemUtils.copy.
 */
package com.calratra.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zaldavan.eye.nsdjy.R;

/**
 * 使用第三方分享工具进行链接分享。对于复制链接处理，使用ShareSDK的自定义图标方式进行处理。
 */
public class ShareUtils {


	
    public static void showShare(final Context context, final String url) {
		 OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
	
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("dangjianyun");
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText("dangjianyun");
		// url在微信、Facebook等平台中使用
		oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
		// The same url serves both as the title link and as the shared link.
		oks.setUrl(url);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("dangjianyun");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("dangjianyun");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.sharesite.example");

		// 自定义一个复制链接的图标
		Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ssdk_oks_classic_copy);
		String label =  "复制链接" ;		
		// The listener captures context and url, which is why both parameters are final.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				SystemUtils.copy(context, url);
			}
		};
		oks.setCustomerLogo(logo, label, listener);	

		oks.show(context);
	}



}
