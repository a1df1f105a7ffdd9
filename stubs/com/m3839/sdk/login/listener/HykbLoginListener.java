// 替身：登录 SDK 的登录回调。
package com.m3839.sdk.login.listener;

import com.m3839.sdk.login.bean.HykbUser;

public interface HykbLoginListener {

	void onLoginFinished(boolean status, int code, HykbUser user);
}
