// 替身：登录 SDK 的用户信息。
package com.m3839.sdk.login.bean;

public class HykbUser {

	private final String userId;

	public HykbUser(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
