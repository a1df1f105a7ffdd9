// 替身：支付宝 SDK 的 PayTask。记下收到的订单，总是答未支付（6001，用户取消）。
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	/**
	 * The activity is ignored, and no payment screen is shown.
	 */
	public PayTask(Activity activity) {
	}

	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Log.i("PayTask", "payV2: " + orderInfo);
		Map<String, String> result = new HashMap<>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		return result;
	}
}
