/*
 * Deletes .pcm files lying directly in the external storage root; files in subfolders are left
 * alone.
 */
package com.jalsaren.tool;

import android.os.Environment;

import java.io.File;

/**
 * 聊天录音临时文件的清理
 */
public class FileDealTool {

	/**
	 * 删除外部存储根目录下录音留下的 .pcm 文件
	 */
	public static void delRecordFile() {
		File[] files = Environment.getExternalStorageDirectory().listFiles();
		// listFiles returns null when the directory can't be read, so nothing is deleted then.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile() && f.getName().endsWith(".pcm")) {
				f.delete();
			}
		}
	}
}
