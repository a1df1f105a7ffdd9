/*
 * Connects the Cocos2d-x Lua game to the HykbLogin account SDK, Alipay payment, QR scanning, a
 * download-size prompt and an ID-card age check. init must run first because it stores the
 * activity in mContext, which the login, payment, dialog and browser methods all use. Login
 * results pass from the SDK callback to the UI thread and then to the GL thread, where a Lua
 * global receives "userId$token". ShowDownloadSize and isAdult block their calling thread with a
 * nested Looper until a button click posts a message whose handler throws, which ends the loop;
 * they then return a value the click stored in a static field. Payment and the age lookup call the
 * game server with plain HTTP GET requests.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fangcun.zxing.CaptureActivity;
import com.m3839.sdk.common.util.HandlerUtils;
import com.m3839.sdk.common.util.ToastUtil;
import com.m3839.sdk.login.HykbLogin;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbInitListener;
import com.m3839.sdk.login.listener.HykbLoginListener;
import com.master.mxm2.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.md5Utils;

//登录、支付
public class FCSdk {
	
	public static final String TAG = "MxM2Activity";
	 /**
	  * Message code that links the pay thread's message to its case in mPayHandler.
	  */
	 private static final int SDK_PAY_FLAG = 1;
	 public static Boolean obbSuccess = true;
	 public static WebView m_WebView;
	 
	/**
	 * Set only by init and null before then, so every method that uses it requires init to have
	 * run.
	 */
	private static Cocos2dxActivity mContext;
	// 游戏服务器地址
	public static String serverHost = "203.0.113.10";
	// 回调
	public static native void FinishedToClient(int a,String param);
	// 设置语言
	public static void setSDKLanguage(int language){
		
	}
	
	// 初始化SDK
	public static void init(Cocos2dxActivity app){
		mContext = app;
		System.out.println("++++++++initFCSDK+++++++++++");
 
        // Init errors are posted to the main thread before any toast is shown or the app exits;
        // account switches only produce a toast.
        HykbLogin.initSdk(mContext, "YOUR_HYKB_GAME_ID", 0, new HykbInitListener() {
	          @Override
	          public void onInitSuccess(HykbUser user) {
	             // Both branches only log; init never starts a login, because login() checks
	             // HykbLogin.getUser() on its own.
	             if (null != user) {
            	 	Log.i("init", "初始化成功");
                 }else {
                	 Log.i("init", "初始化成功");
                 }
	          }
	 
	          @Override
	          public void onInitError(final int code, final String msg) {
	             HandlerUtils.runOnMainThread(new Runnable() {
	                 @Override
	                 public void run() {
	                     // Every error code ends in exitApp; 1102 shows a maintenance toast first,
	                     // and codes other than 1102 and 2005 log msg first.
	                     if (1102 == code) {
	                         ToastUtil.showToast(mContext, "SDK维护中");
	                         AppActivity.exitApp();
	                     } else if (2005 == code) {
	                         AppActivity.exitApp();
	                     } else {
	                    	 Log.i("init", msg);
	                         AppActivity.exitApp();
	                     }
	                 }
	             });
	          }
	 
	          @Override
	          public void onSwitchUser(boolean status, int code, HykbUser user) {
	              // Only a toast; LoginUserID and LoginUserToken are not refreshed when the
	              // account changes.
	              if (status){
	            	  ToastUtil.showToast(mContext, "切换成功");
	              } else {
	                  ToastUtil.showToast(mContext, "账号未切换");
	              }
	          }
	     });
	}
	
	// 登录
    public static String LoginUserID = "";
    /**
     * Both are empty until the first successful login and are overwritten by each later one.
     */
    public static String LoginUserToken = "";
	public static void login() {
		System.out.println("login start +++++++++++++++++");
        // The user check and the SDK login run on the UI thread, and the Lua callback is then
        // moved to the GL thread, where Cocos2d-x calls into Lua.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// An already signed-in user is reused without showing the login UI; the return
            	// below stops a second login from starting.
            	if (null != HykbLogin.getUser()) {
            		 // For user id "123" this gives LoginUserID "hao@123", a token of
            		 // md5Utils.digest("123"), and a Lua parameter of "hao@123$" followed by that
            		 // digest.
            		 LoginUserID = "hao@"+ HykbLogin.getUser().getUserId();
                     LoginUserToken = md5Utils.digest(HykbLogin.getUser().getUserId());
                     final String param = LoginUserID + "$" + LoginUserToken;
                     Log.i("hykb","hykb登陆成功"+LoginUserID);
                     
                     mContext.runOnGLThread(new Runnable() {
                         @Override
                         public void run() {
                         	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("globalSdkLoginSuccessForMxM2Taptap",param);
                         }
                     });
                     
                     return;
                }
                
            	// This branch builds the same "id$token" string as the cached-user branch, so Lua
            	// receives one format either way.
            	HykbLogin.login(mContext, new HykbLoginListener() {
                    @Override
                    public void onLoginFinished(boolean status, int code, HykbUser user) {
                        if (status) {
                            
                            LoginUserID = "hao@"+ user.getUserId();
                            LoginUserToken = md5Utils.digest(user.getUserId());
                            
                            final String param = LoginUserID + "$" + LoginUserToken;
                            Log.i("hykb","hykb登陆成功"+LoginUserID);
                            
                            mContext.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                	Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("globalSdkLoginSuccessForMxM2Taptap",param);
                                }
                            });
                        } else {
                        	 // Code 2005 gets a plain failure toast and other codes get the code
                        	 // appended; neither case clears the previous login fields.
                        	 if (2005 == code) {
                                 ToastUtil.showToast(mContext, "登录失败");
                             } else {
                            	 ToastUtil.showToast(mContext, "登录失败 code = " + code);
                             }
                        }
                    }
                });
            }
        });
    }
	
	// 登出
	public static void logout() {
		System.out.println("++++++++logout+++++++++++");
		// Only the SDK logout runs; LoginUserID and LoginUserToken keep their old values.
		mContext.runOnUiThread(new Runnable() {
		     @Override
		     public void run() {
             // 退出
             HykbLogin.logout(mContext);
		   }
		 });
	}
	
	// 设置角色信息（目前只打印日志）
	public static void setRoleInfo(String roleID, String roleName, int roleLevel, String serverID, String serverName, int vipLevel, String extr1, String extr2) {
	System.out.println("++++++++setRoleInfo+++++++++++");
	}
	
	@SuppressLint("HandlerLeak")
	private static Handler mPayHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			// Only SDK_PAY_FLAG messages, sent by the pay thread in payMoney, reach this handler.
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为9000代表支付成功，结果目前未使用
				TextUtils.equals(resultStatus, "9000");
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Fetches an order string from the game server on the caller's thread, then passes it to
	 * Alipay on a new thread.
	 */
	public static void payMoney(String id, String money, String productKey,String productName, String productDesc) {
		 String orderInfo = "";
		try {
			// For money "6" and productKey "gem1" the query is "?amount=6&subject=gem1";
			// URL-encoding keeps spaces and non-ASCII characters intact in the query.
			URL link = new URL("http://" + serverHost + ":8810/AliPay" + "?amount=" + URLEncoder.encode(money, "utf-8")+"&subject="+URLEncoder.encode(productKey, "utf-8"));
			HttpURLConnection connection = (HttpURLConnection) link.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			connection.connect();
			// A non-200 response or any exception leaves orderInfo as "", and payV2 is still
			// called with that empty order.
			if (connection.getResponseCode() == 200) {
				byte[] data = read(connection.getInputStream());
				orderInfo = new String(data, "UTF-8");
				Log.e("AliPayTest", "orderInfo:" + orderInfo);
			}
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Copied into a final local so the anonymous Runnable can capture it.
		final String order = orderInfo;

		// 支付宝支付
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mContext);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(order, true);
				Log.i("AliPayTest", result.toString());
				// The result map travels in msg.obj to mPayHandler, so it is processed on the
				// handler's thread and not on the pay thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mPayHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	// 获取包名
	public static String getPackageName() {
		return mContext.getPackageName();
	}
	// 在GL线程调用Lua全局函数
	private static void call2Lua(final String func,final String param){
		// Uses AppActivity's instance instead of mContext, and posts to the GL thread so Lua runs
		// there.
		AppActivity.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(func, param);
				
			}
		});
	}

/**
 * Null until scanQRCode runs, and it keeps the last name across scans.
 */
private static String scanCallBackFuncName = null;


// 回调扫码结果信息到Lua
public static void scanQRCodeCallBack(final String qrcodestr){
		// Results that arrive before any scanQRCode call are dropped.
		if (scanCallBackFuncName != null) {
			AppActivity.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(scanCallBackFuncName, qrcodestr);
				}
			});
		}
	}

//扫描二维码
public static void scanQRCode( String funcName) {
		// The Lua function name is stored before the scanner starts so scanQRCodeCallBack knows
		// which function to call; the request code is 0.
		scanCallBackFuncName = funcName;
		Intent intent = new Intent(AppActivity.getInstance(), CaptureActivity.class); 
		// 开启带返回值模式
		AppActivity.getInstance().startActivityForResult(intent, 0);
	}

public static boolean ShowDownloadSize(String url, int localFileSize) {
		// 剩余下载大小
		double endSize = 0;
		String result = "";
		DecimalFormat df = new DecimalFormat("#.00"); // 大小显示格式

		try {
			URL link = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) link.openConnection();
			// getContentLength returns -1 when the length is unknown, which makes endSize negative
			// and leaves result as "".
			int totalSize = connection.getContentLength();
			connection.disconnect();

			// Example: a total of 5242880 bytes minus 1048576 local bytes gives 4194304, which is
			// 4096 KB, and 4.0 MB is shown as "4.00MB".
			endSize = totalSize - localFileSize;
			double kbSize = endSize / 1024;
			double mbSize = kbSize / 1024;
			double gbSize = mbSize / 1024;

			// Every check is strictly greater than 1, so exactly 1024 remaining bytes fails the KB
			// test and shows "1024.00B"; one byte or less leaves result empty.
			if (gbSize > 1) {
				result = df.format(gbSize) + "GB";
			} else if (mbSize > 1) {
				result = df.format(mbSize) + "MB";
			} else if (kbSize > 1) {
				result = df.format(kbSize) + "KB";
			} else if (endSize > 1) {
				result = df.format(endSize) + "B";
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("DownloadTest", "----++++--DownloadTest111--++++----");
			
		// 在当前线程开消息循环，按钮点击后由handler抛异常跳出循环，以同步等待用户选择
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		// The exception thrown here leaves Looper.loop() and is caught below, which is how the
		// nested loop ends after a click.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				throw new RuntimeException();
			}
		};
	
	Log.i("DownloadTest", "----++++--DownloadTest333--++++----");
	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	// This R is the app's resource class, not the login package's R.
	View view = View.inflate(mContext, R.layout.patch_size, null);
	builder.setView(view);
	builder.setCancelable(false); 
	final AlertDialog dialog = builder.create();
	
	TextView textView = view.findViewById(R.id.DownloadSizeText);
	textView.setText(" データのダウンロードを行います\n \nサイズ："+result+" \n※通信環境の良い場所またはWifi環境で\nダウンロードをすることをおすすめします。");

	Button btn0 = view.findViewById(R.id.button1);
	btn0.setText("キャンセル");
	btn0.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e("DownloadSize", "DownloadSizefail1");
			// Cancel records false, wakes the loop, then exits the app.
			downloadSure = false;
			dialog.dismiss();
			Message msg = mHandler.obtainMessage();
			mHandler.sendMessage(msg);
			AppActivity.exitApp();
		}
	});

	Button btn1 = view.findViewById(R.id.button2);
	btn1.setText("確認");
	btn1.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e("DownloadSize", "DownloadSizeSuccess1");
			// The answer is stored before the message is sent, so downloadSure is already set when
			// the loop ends.
			downloadSure = true;
			dialog.dismiss();
			Message msg = mHandler.obtainMessage();
			mHandler.sendMessage(msg);
		}
	});
	
	dialog.show();
	
	try{
		
        
        
        // Blocks until a button posts to mHandler.
        Looper.loop();
        
    }catch(RuntimeException ee){}
		
	return downloadSure;
}

/**
 * Static, so it keeps the last answer between calls.
 */
public static boolean downloadSure = false;
/**
 * Replaced on every call so it binds to the current thread's Looper.
 */
private static Handler mHandler;
	
public static void OpenLocalBrowser(String url){
		// 打开系统自带浏览器
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		mContext.startActivity(intent);
		
	}

/**
 * Reads 1 KB chunks until read returns -1, then closes the stream and returns all bytes.
 */
public static byte[] read(InputStream inputStream) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		inputStream.close();
		return outputStream.toByteArray();
	}

/**
 * 1 means adult and 0 means minor or unknown; the real-name dialog's click writes it.
 */
public static int adultResult = 0;

/**
 * Returns 1 for an adult and 0 for a minor, a failed request or an exception. An empty server body
 * means no identity is bound, so a blocking real-name dialog is shown.
 */
public static int isAdult(final String userId){
		String url = "";
		String res = "";
		try{
			url = "http://" + serverHost + ":8001/bindAccountCardID?account="+URLEncoder.encode(userId,"utf-8"); 
			URL link = new URL(url);
			Log.e("IsAdult", "------url:"+link.toString());
			
			HttpURLConnection connection = (HttpURLConnection) link.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			connection.connect();
			if (connection.getResponseCode() == 200) {
				byte[] data = read(connection.getInputStream());
				res = new String(data, "UTF-8");
				connection.disconnect();
				Log.e("IsAdult", "------res:"+res);
				
				// 账号未绑定身份信息，弹出实名认证框
				if( res==""|| res.isEmpty() ){
				
					if (Looper.myLooper() == null) {
						Looper.prepare();
				    }
					
					
					// Uses the same nested-Looper exit as ShowDownloadSize, through a separate
					// handler.
					mHandler2 = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							throw new RuntimeException();
						}
					};
					
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					View view = View.inflate(mContext, R.layout.adult_confirm, null);
					builder.setView(view);
					builder.setCancelable(false); 
					final AlertDialog dialog = builder.create();
					final EditText trueName = view.findViewById(R.id.editTrueName);
					final EditText cardId = view.findViewById(R.id.editCardId);
					
					Button btn_ok = view.findViewById(R.id.button_ok);
					// Sends account, ID number and real name to the same endpoint. Only a status
					// of "0" closes the dialog and ends the loop; other outcomes keep it open for
					// another try.
					btn_ok.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {							
							
							String url = "";
							String res = "";
							try{
								
								URL link;
								url = "http://" + serverHost + ":8001/bindAccountCardID?account="+URLEncoder.encode(userId,"utf-8")+"&cardID="+URLEncoder.encode(cardId.getText().toString(),"utf-8")+"&realName="+URLEncoder.encode(trueName.getText().toString(),"utf-8");
								link = new URL(url);
								
								HttpURLConnection connection = (HttpURLConnection) link.openConnection();
								connection.setConnectTimeout(5000);
								connection.setRequestMethod("GET");
								connection.connect();
								if (connection.getResponseCode() == 200) {
									
									Log.e("IsAdult", "------url:"+link.toString());
									byte[] data = read(connection.getInputStream());
									res = new String(data, "UTF-8");
									Log.e("IsAdult", "------res:"+res);
									if(res.isEmpty() || res == ""){
										Toast.makeText(mContext, "输入正确的身份信息", Toast.LENGTH_SHORT).show();
									}else{
										// Takes the text from "status" to 11 characters past the
										// quoted key, then drops 9 characters. For "\"status\": 0"
										// the slice is `status": 0` and the result is "0", so only
										// one character is read.
										String status = res.substring(res.indexOf("status"), res.indexOf("\"status\": ")+11).substring(9);
										if(status.equals("0")){
											// A minor gets a toast, but the loop still ends and 0
											// is returned; malformed ID text throws, is caught
											// below, and leaves the dialog open.
											adultResult = checkAdult(cardId.getText().toString());
											if(adultResult==0){
												Toast.makeText(mContext, "本游戏不对未成年人开放", Toast.LENGTH_SHORT).show();
											}
											Message msg = mHandler2.obtainMessage();
											mHandler2.sendMessage(msg);
											dialog.dismiss();
										}else{
											Toast.makeText(mContext, "输入正确的身份信息", Toast.LENGTH_SHORT).show();
											adultResult = 0;
										}
									}
								}	
								connection.disconnect();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					
					
					dialog.show();
					
					try{
                        
			            
			            
			            Looper.loop();
			        }catch(RuntimeException ee){}
					
					return adultResult;
				}
				
				// The second comma-separated field is treated as the ID number and passed to
				// checkAdult.
				String[] ages = res.split(",");
				if(checkAdult(ages[1])==1){
					return checkAdult(ages[1]) ;	
				}else{
					// GL线程没有Looper，提示放到UI线程
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "本游戏不对未成年人开放", Toast.LENGTH_SHORT).show();
						}
					});
					return checkAdult(ages[1]) ;
				}
			}	
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a non-200 response or an exception.
		return 0;
	}

private static Handler mHandler2;
private static int count = 1;	
	
//return 1 已成年，return 0 未成年
public static int checkAdult(String cardID){
		Calendar c = Calendar.getInstance();
		Integer year = c.get(Calendar.YEAR)-Integer.parseInt(cardID.substring(6,10));
		// Calendar.MONTH 从0开始，身份证月份从1开始
		Integer month = (c.get(Calendar.MONTH) + 1)-Integer.parseInt(cardID.substring(10,12));
		Integer day = c.get(Calendar.DAY_OF_MONTH)-Integer.parseInt(cardID.substring(12,14));
					
		if(year.intValue()>18){
			return 1;
		}else if(year.intValue()<18){
			return 0;
		}
		else if (month.intValue()>0) {
			return 1;
		}else if(month.intValue()<0){
			return 0;
		}else if(day.intValue()>=0){
			return 1;
		}else if(day.intValue()<0){
			return 0;
		}
		return 0;
	
       	}

public static void showBindDialog() {
    }

}
