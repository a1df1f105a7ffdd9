// 替身：登录 SDK 的 ToastUtil，显示 Android Toast。
package com.m3839.sdk.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
