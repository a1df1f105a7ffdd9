package org.cocos2dx.lua;

import static org.cocos2dx.lib.Cocos2dxLuaJavaBridge.LUA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fangcun.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.m3839.sdk.login.HykbLogin;
import com.master.mxm2.R;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FCSdkTest {

	private AppActivity activity;

	@Before
	public void launch() {
		// HykbLogin keeps the account and user in static fields, so both are cleared here before
		// every test.
		HykbLogin.logout(null);
		HykbLogin.account = null;
		// Points FCSdk at the local GameServer that some tests start on ports 8810 and 8001.
		FCSdk.serverHost = "127.0.0.1";
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	// 像Lua一样在GL线程上调用
	private <T> FutureTask<T> onGLThread(Callable<T> job) {
		// The FutureTask serves as the Runnable the GL thread runs and also hands the job's result
		// or exception back to the test.
		FutureTask<T> task = new FutureTask<>(job);
		activity.runOnGLThread(task);
		return task;
	}

	private void onGLThread(Runnable job) throws Exception {
		// Waits up to 10 s, rethrowing a failure in the job as ExecutionException, then idles the
		// main looper so anything the job posted there has run before the caller asserts.
		onGLThread(() -> { job.run(); return null; }).get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 等Lua全局变量被回调赋值
	private static String awaitLua(String name) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 s; on timeout the global is still nil and tojstring
		// gives "nil", so the caller's assertion fails with that text.
		for (int i = 0; i < 500 && LUA.get(name).isnil(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return LUA.get(name).tojstring();
	}

	private static Dialog awaitDialog(Dialog previous) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// getLatestDialog keeps returning an earlier dialog after it closes, so a new one must
			// differ from previous and be showing.
			if (dialog != null && dialog != previous && dialog.isShowing()) {
				return dialog;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no dialog");
	}

	// 在对话框自己的线程上点击
	private static void click(Dialog dialog, int buttonId, Runnable before) {
		Button button = dialog.findViewById(buttonId);
		// Posting to the button runs the text setup and the click on the thread that owns the
		// dialog's views, not on the test thread.
		button.post(() -> { before.run(); button.performClick(); });
	}

	private static String awaitToast() throws InterruptedException {
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Builds an 18-character id: a 6-digit prefix, the yyyyMMdd birth date and 4 digits. The birth
	 * date lies yearsAgo years before today, moved by daysLater days, so cardId(18, 1) is one day
	 * short of 18 years.
	 */
	private static String cardId(int yearsAgo, int daysLater) {
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -yearsAgo);
		birth.add(Calendar.DAY_OF_MONTH, daysLater);
		return "110101" + new SimpleDateFormat("yyyyMMdd").format(birth.getTime()) + "0011";
	}

	@Test
	public void loginReachesLuaUntilLogout() throws Exception {
		// FCSdk.init, run from AppActivity.onCreate in launch, must have logged success under the
		// init tag.
		assertEquals("初始化成功", ShadowLog.getLogsForTag("init").get(0).msg);
		LUA.load("function globalSdkLoginSuccessForMxM2Taptap(s) received = s end").call();
		HykbLogin.account = "10086";
		onGLThread(FCSdk::login);
		// The stub login SDK accepts account 10086, and the Lua callback must receive a string
		// carrying that user id.
		assertEquals("hao@10086$6412121cbb2dc2cb9e460cfee7046be2", awaitLua("received"));
		// 已登录：不再登录，仍是同一用户
		HykbLogin.account = "10087";
		// Resets the global so awaitLua waits for a new callback instead of returning the previous
		// value.
		LUA.set("received", LUA.NIL);
		onGLThread(FCSdk::login);
		assertEquals("hao@10086$6412121cbb2dc2cb9e460cfee7046be2", awaitLua("received"));
		// 登出后重新登录
		onGLThread(FCSdk::logout);
		LUA.set("received", LUA.NIL);
		onGLThread(FCSdk::login);
		assertEquals("hao@10087$afc2637129ad904485e07d2c0e6b0688", awaitLua("received"));
	}

	@Test
	public void failedLoginShowsToast() throws Exception {
		onGLThread(FCSdk::login);
		// HykbLogin.account is null after launch, so the stub login fails with code 2005 and FCSdk
		// shows this toast.
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkAdultAroundTheEighteenthBirthday() {
		// Exactly 18 years counts as adult (1), one day short does not (0); the ±40-day cases
		// check a month boundary on both sides.
		assertEquals(1, FCSdk.checkAdult(cardId(18, 0)));
		assertEquals(0, FCSdk.checkAdult(cardId(18, 1)));
		assertEquals(1, FCSdk.checkAdult(cardId(18, -40)));
		assertEquals(0, FCSdk.checkAdult(cardId(18, 40)));
		assertEquals(1, FCSdk.checkAdult(cardId(19, 40)));
		assertEquals(0, FCSdk.checkAdult(cardId(17, -40)));
	}

	@Test
	public void browserAndPackageName() {
		FCSdk.OpenLocalBrowser("https://example.com/news");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/news"), intent.getData());
		assertEquals("com.master.mxm2", FCSdk.getPackageName());
	}

	@Test
	public void payMoneyHandsServerOrderToAlipay() throws Exception {
		GameServer server = new GameServer();
		try {
			// payMoney hands the work to a payment thread; the loop below waits up to about 5 s,
			// while the main looper is idle, for that thread to post its result, which idle then
			// runs.
			onGLThread(() -> FCSdk.payMoney("1", "6", "gem_60", "宝石", "60宝石"));
			// 支付线程把结果发给mPayHandler
			for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The first AliPayTest log holds the order from GameServer, which the PayTask stub
			// must log unchanged; the second holds the stub's fixed 6001 status.
			String order = ShadowLog.getLogsForTag("AliPayTest").get(0).msg.substring("orderInfo:".length());
			// out_trade_no is the server's counter, and total_amount 6 and subject gem_60 come
			// from payMoney's second and third arguments.
			assertTrue(order, order.matches("out_trade_no=\\d+&total_amount=6&subject=gem_60"));
			assertEquals("payV2: " + order, ShadowLog.getLogsForTag("PayTask").get(0).msg);
			assertTrue(ShadowLog.getLogsForTag("AliPayTest").get(1).msg.contains("resultStatus=6001"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void isAdultBindsThroughTheDialog() throws Exception {
		GameServer server = new GameServer();
		try {
			// 未绑定：弹出实名框，输入有误时提示并保留
			FutureTask<Integer> adult = onGLThread(() -> FCSdk.isAdult("adult"));
			Dialog dialog = awaitDialog(null);
			EditText name = dialog.findViewById(R.id.editTrueName);
			EditText card = dialog.findViewById(R.id.editCardId);
			// Two rejected inputs: an empty name, and a 10-digit card id where GameServer requires
			// 18 characters.
			for (String[] wrong : new String[][] { { "", cardId(30, 0) }, { "张三", "1101011990" } }) {
				ShadowToast.reset();
				click(dialog, R.id.button_ok, () -> { name.setText(wrong[0]); card.setText(wrong[1]); });
				assertEquals("输入正确的身份信息", awaitToast());
				assertTrue(dialog.isShowing());
			}
			click(dialog, R.id.button_ok, () -> { name.setText("张三"); card.setText(cardId(30, 0)); });
			// The GL-thread call stays blocked until the dialog is answered, so its result is only
			// ready after the valid click.
			assertEquals(1, (int) adult.get(10, TimeUnit.SECONDS));
			// After a valid binding the dialog closes, and the next call for the same account
			// finds it bound on the server and answers without a dialog.
			assertFalse(dialog.isShowing());
			// 已绑定：直接按身份证判断
			assertEquals(1, (int) onGLThread(() -> FCSdk.isAdult("adult")).get(10, TimeUnit.SECONDS));
			// Robolectric里Looper.loop()抛出异常后该线程的Looper不能再用，换新的AppActivity（新的GL线程）再弹框
			launch();
			// 未成年人绑定后返回0并提示
			FutureTask<Integer> minor = onGLThread(() -> FCSdk.isAdult("minor"));
			// The earlier dialog is passed so awaitDialog does not return it again.
			Dialog minorDialog = awaitDialog(dialog);
			ShadowToast.reset();
			click(minorDialog, R.id.button_ok, () -> {
				((EditText) minorDialog.findViewById(R.id.editTrueName)).setText("李四");
				((EditText) minorDialog.findViewById(R.id.editCardId)).setText(cardId(10, 0));
			});
			// cardId(10, 0) gives a ten-year-old, so isAdult answers 0 even though the binding
			// succeeds.
			assertEquals(0, (int) minor.get(10, TimeUnit.SECONDS));
			assertEquals("本游戏不对未成年人开放", awaitToast());
			launch();
			ShadowToast.reset();
			// The minor is now bound, so no dialog appears, and the answer is still 0 with the
			// same toast.
			assertEquals(0, (int) onGLThread(() -> FCSdk.isAdult("minor")).get(10, TimeUnit.SECONDS));
			assertEquals("本游戏不对未成年人开放", awaitToast());
		} finally {
			server.stop();
		}
	}

	// 每次在新线程上询问（方法会在本线程准备Looper）；looperReady：线程已有Looper，如已弹过一次框
	// （Robolectric里loop()抛异常后该Looper不能再用，所以用新线程先准备Looper）
	private boolean answerDownloadSize(String url, Dialog previous, int buttonId, boolean looperReady) throws Exception {
		FutureTask<Boolean> ask = new FutureTask<>(() -> {
			if (looperReady) {
				Looper.prepare();
			}
			return FCSdk.ShowDownloadSize(url, 1928);
		});
		new Thread(ask).start();
		Dialog dialog = awaitDialog(previous);
		String text = ((TextView) dialog.findViewById(R.id.DownloadSizeText)).getText().toString();
		assertTrue(text, text.contains("サイズ：3.00KB"));
		click(dialog, buttonId, () -> { });
		return ask.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void showDownloadSizeWaitsForTheAnswer() throws Exception {
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/patch.zip", exchange -> {
			// Serves 5000 zero bytes with that declared length for the download-size check.
			exchange.sendResponseHeaders(200, 5000);
			exchange.getResponseBody().write(new byte[5000]);
			exchange.close();
		});
		files.start();
		try {
			String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/patch.zip";
			// button2 answers true and leaves the activity running; button1 below answers false,
			// finishes the activity and kills the process.
			assertTrue(answerDownloadSize(url, null, R.id.button2, false));
			assertFalse(activity.isFinishing());
			// The first dialog is passed as previous, and looperReady makes the new asking thread
			// prepare its own Looper.
			assertFalse(answerDownloadSize(url, ShadowDialog.getLatestDialog(), R.id.button1, true));
			assertTrue(activity.isFinishing());
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		} finally {
			files.stop(0);
		}
	}

	@Test
	public void scanQRCodeCallsLuaWithTheText() throws Exception {
		LUA.load("function onScan(s) scanned = s end").call();
		onGLThread(() -> FCSdk.scanQRCode("onScan"));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// NV21：640x480的亮度平面后接色度
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// A uniform gray frame holds no code, so decoding fails and the capture screen must stay
		// open.
		Arrays.fill(frame, (byte) 128);
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(capture.isFinishing());
		BitMatrix code = new QRCodeWriter().encode("room:42", BarcodeFormat.QR_CODE, 400, 400);
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				// Copies the 400x400 code into the luminance plane 40 rows down and 120 columns
				// across (row stride 640), dark modules 0 and light 255; 120+400=520 and
				// 40+400=440 fit inside 640x480.
				frame[(y + 40) * 640 + x + 120] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		// Delivers the capture screen's result code and intent to AppActivity's onActivityResult,
		// which forwards the text to Lua.
		shadowOf(activity).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("room:42", awaitLua("scanned"));
	}
}
