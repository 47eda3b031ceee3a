package com.rl01.lib.base.utils;

import android.content.Context;

import com.rl01.lib.base.BaseApplication;

import java.io.File;

/**
 * 应用目录: photos taken or cropped for upload go to photo_mesg/ under the app's external cache
 * (the internal cache when there is none).
 */
public class DirUtils {

	private static DirUtils instance = null;

	public static synchronized DirUtils getInstance() {
		if (instance == null) {
			instance = new DirUtils();
		}
		return instance;
	}

	public void initFolder() {
		new File(getCachePhotoMesgPath()).mkdirs();
	}

	/** The photo folder, ending with a separator. */
	public String getCachePhotoMesgPath() {
		Context ctx = BaseApplication.getInstance();
		File root = ctx.getExternalCacheDir() != null ? ctx.getExternalCacheDir() : ctx.getCacheDir();
		return new File(root, "photo_mesg").getPath() + File.separator;
	}
}
