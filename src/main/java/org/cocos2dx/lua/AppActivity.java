/*
 * Game activity that stores itself in a static instance on creation and then initialises FCSdk
 * with itself. A QR scan result arriving with RESULT_OK and data is passed as the scanned text to
 * FCSdk.scanQRCodeCallBack. exitApp finishes the stored activity and then kills the process.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.fangcun.zxing.CaptureActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

// 游戏入口
public class AppActivity extends Cocos2dxActivity {

	private static AppActivity instance;

	public static AppActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		FCSdk.init(this);
	}

	// 扫码结果交给FCSdk回调Lua
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			FCSdk.scanQRCodeCallBack(data.getStringExtra(CaptureActivity.RESULT_TEXT));
		}
	}

	// 退出游戏
	public static void exitApp() {
		instance.finish();
		Process.killProcess(Process.myPid());
	}
}
