// 替身：登录 SDK 的 HandlerUtils，投递到主线程。
package com.m3839.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

	public static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
