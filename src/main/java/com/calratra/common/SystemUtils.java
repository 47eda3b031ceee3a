/*
 * Copies text to the system clipboard and shows a long toast confirming the copy.
 */
package com.calratra.common;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * 系统相关工具
 */
public class SystemUtils {
	
	/**
	 * 剪切板复制
	 */
	public static void copy(Context context, String text){
        // 得到剪贴板管理器    
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);    
        // Replaces the current clipboard contents with the given text.
        cmb.setText(text);  
        Toast.makeText(context,"复制成功", Toast.LENGTH_LONG).show();
	}

}
