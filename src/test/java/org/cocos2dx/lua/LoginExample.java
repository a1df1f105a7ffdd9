/*
 * Manual example: it starts AppActivity under Robolectric, defines the Lua login callback, and
 * calls FCSdk.login on the GL thread. The stub account comes from the account system property and
 * defaults to player1.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lib.Cocos2dxLuaJavaBridge.LUA;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.m3839.sdk.login.HykbLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// 示例：启动AppActivity，像游戏Lua一样登录并打印Lua收到的值（mvn -B -q test -Dtest=LoginExample -Daccount=...）
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

	@Test
	public void run() throws InterruptedException {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		LUA.load("function globalSdkLoginSuccessForMxM2Taptap(s) received = s print('Lua received: ' .. s) end").call();
		HykbLogin.account = System.getProperty("account", "player1");
		activity.runOnGLThread(FCSdk::login);
		// Polls about 5 s, idling the main looper so posted callbacks run, until Lua sets
		// received; the test passes even if it never does.
		for (int i = 0; i < 500 && LUA.get("received").isnil(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
