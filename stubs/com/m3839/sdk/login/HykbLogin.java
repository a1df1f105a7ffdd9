// 替身：登录 SDK 的 HykbLogin。account 是要登录的账号，只由测试和示例设置；为空时登录失败。
package com.m3839.sdk.login;

import android.content.Context;

import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbInitListener;
import com.m3839.sdk.login.listener.HykbLoginListener;

public class HykbLogin {

	public static String account;
	private static HykbUser user;

	public static void initSdk(Context context, String gameId, int screenOrientation, HykbInitListener listener) {
		listener.onInitSuccess(user);
	}

	/**
	 * Answers at once on the caller's thread without any login screen; success depends only on
	 * account.
	 */
	public static void login(Context context, HykbLoginListener listener) {
		if (account == null) {
			listener.onLoginFinished(false, 2005, null);
			return;
		}
		user = new HykbUser(account);
		listener.onLoginFinished(true, 0, user);
	}

	public static HykbUser getUser() {
		return user;
	}

	public static void logout(Context context) {
		user = null;
	}
}
