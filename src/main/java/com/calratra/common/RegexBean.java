package com.calratra.common;

/**
 * 登录输入的格式检查.
 */
public class RegexBean {

	/** 账号: 2-30 letters, digits, Chinese characters or _ @ . - */
	public static boolean isUserName(String userName) {
		return userName != null && userName.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_@.\\-]{2,30}$");
	}

	/** 密码: 6-20 visible ASCII characters, no spaces (the server judges weakness). */
	public static boolean passwordCheck(String password) {
		return password != null && password.matches("^[\\x21-\\x7e]{6,20}$");
	}
}
