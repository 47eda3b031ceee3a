/*
 * Checked exception that carries an integer type code. Every constructor puts "[type: N ]" at the
 * start of the message and stores the code for getType.
 */
package com.rl01.lib.base.exception;

/**
 * @description 异常统一处理
 */
public class XException extends Exception {
	private static final long serialVersionUID = -2131413932707712697L;
	public static final int EXCEP_TYPE_BEGIN = 0; //开始  
	public static final int EXCEP_TYPE_ADAPTERVIEW_NOTAG = 1; //AdapterView没有加入tag null
	public static final int EXCEP_TYPE_UPLOAD_FTP_ARGS_ERROR = 2; //上传FTP参数错误
	public static final int EXCEP_TYPE_SPACE_OFF = 3; //空间不足
	
	/**
	 * Starts as EXCEP_TYPE_BEGIN, but every constructor overwrites it with the caller's code.
	 */
	private int excepType = EXCEP_TYPE_BEGIN;

	public XException(int type) {
		super("[type: " + type + " ]");
		excepType = type;
	}

	public XException(int type, String detailMessage) {
		// Example: type 3 with detail "disk" gives the message "[type: 3 ]disk", with no space
		// before the detail.
		super("[type: " + type + " ]" + detailMessage);
		excepType = type;
	}

	public XException(int type, String detailMessage, Throwable throwable) {
		super("[type: " + type + " ]" + detailMessage, throwable);
		excepType = type;
	}

	public XException(int type, Throwable throwable) {
		super("[type: " + type + " ]",throwable);
		excepType = type;
	}

	public int getType() {
		return excepType;
	}
}
