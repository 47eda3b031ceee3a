/*
 * Keeps the shared static list of picked image paths that the picker and publish pages read and
 * change. It also decodes a picture scaled down by a power of two.
 */
package com.calratra.dangjianyun.ui.imgwall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上传图片：已选图片路径列表(最多 6 张)与按尺寸缩小的解码
 */
public class Bimp {

	/** 已选图片的本地路径 */
	public static List<String> drr = new ArrayList<String>();

	/**
	 * 解码图片，宽高都缩到 1000 像素以内(按 2 的幂采样)
	 */
	public static Bitmap revitionImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight; no pixels are loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int i = 0;
		// Example: a 3000x2000 image gives i=1 (1500 is still over 1000), then i=2 (750x500), so
		// it is decoded at inSampleSize 4.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		// Second pass decodes the real pixels with that sample size. It returns null if the file
		// cannot be decoded.
		return BitmapFactory.decodeFile(path, options);
	}
}
