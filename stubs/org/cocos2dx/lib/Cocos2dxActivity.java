// 替身：cocos2d-x 引擎的 Cocos2dxActivity。只有 runOnGLThread，用一个没有 Looper 的普通线程代替 GL 线程。
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {

	private final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "GLThread");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Queues onto a daemon executor here, whereas the engine queues onto its GL surface view.
	 */
	public void runOnGLThread(Runnable runnable) {
		glThread.execute(runnable);
	}
}
