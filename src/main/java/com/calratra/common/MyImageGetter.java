/*
 * Supplies images for Html.fromHtml. Each source is resolved to a server URL, downloaded over
 * HTTP, and decoded at a reduced sample size. The result is then scaled so its bounds span the
 * screen width minus 10 pixels, keeping the aspect ratio. The constructor captures the display
 * metrics once for every later getDrawable call, and each image overwrites the width and height
 * fields.
 */
package com.calratra.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;

import com.rl01.lib.base.net.HttpConfig;

import java.io.IOException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载图片并适应屏幕
 */
public class MyImageGetter implements Html.ImageGetter {

	/** 图片路径 */
	private URL url;
	
	/** 图片长度 */
	private int height;
	
	/** 图片宽度 */
	private int width;
	
	/** 自动适应图片 */
	private Drawable drawable = null;
	
	/** 屏幕信息 */
	private DisplayMetrics dm;
	
	public MyImageGetter(Activity cxt){
		dm = new DisplayMetrics();
        cxt.getWindowManager().getDefaultDisplay().getMetrics(dm);		
	}
	
	public Drawable getDrawable(String source) {
			BitmapDrawable drawable = null;
			HttpGet get = new HttpGet(HttpConfig.serverUrl(source));	
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpresponse;
				httpresponse = httpclient.execute(get);
				if (httpresponse.getStatusLine().getStatusCode()==200){
					HttpEntity httpentity = httpresponse.getEntity();
					// Buffering the entity lets getContent be read twice: once for the bounds-only
					// pass and once for the real decode.
					BufferedHttpEntity buf = new BufferedHttpEntity(httpentity);
					Bitmap bitmap = null;
					
					// 先只读取图片尺寸，计算缩放比例
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(buf.getContent(), null, options);
					int w = options.outWidth;
					int h = options.outHeight;
					int sampleSize = 1;
					int reqWidth = 200;
					int reqHeight = 200;
					// The size is halved while both halves stay at least 200. For example,
					// 1000x900 becomes 500x450 (sample 2), then 250x225 (sample 4), then stops
					// because 125 is below 200, so sampleSize is 4.
					while ((w / 2) >= reqWidth && (h / 2) >= reqHeight) {
						w /= 2;
						h /= 2;
						sampleSize *= 2;
					}
					options.inSampleSize = sampleSize;
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeStream(buf.getContent(),null,options);
					
					drawable = new BitmapDrawable(bitmap);
					// For example, on a 720-pixel-wide screen with a 400x300 bitmap, width is 710
					// and height is 300*710/400 = 532.5, rounded to 533.
					width = dm.widthPixels-10;
			        float dheight = (float) drawable.getIntrinsicHeight()*width/drawable.getIntrinsicWidth();
			        height = (int)(dheight + 0.5);
					drawable.setBounds(0, 0, width, height);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

        // Returns null when the status is not 200 or the request throws.
        return drawable;
	}

}
