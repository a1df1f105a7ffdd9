// 替身：登录 SDK 的初始化回调。
package com.m3839.sdk.login.listener;

import com.m3839.sdk.login.bean.HykbUser;

public interface HykbInitListener {

	void onInitSuccess(HykbUser user);

	void onInitError(int code, String msg);

	void onSwitchUser(boolean status, int code, HykbUser user);
}
