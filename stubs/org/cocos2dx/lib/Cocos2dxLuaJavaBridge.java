// 替身：cocos2d-x 引擎的 Lua 桥。LUA 是代替游戏 Lua 状态的 LuaJ Globals。
package org.cocos2dx.lib;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JsePlatform;

public class Cocos2dxLuaJavaBridge {

	public static final Globals LUA = JsePlatform.standardGlobals();

	// 以 value 调用 Lua 全局函数 name；没有该函数时返回负数
	public static int callLuaGlobalFunctionWithString(String name, String value) {
		LuaValue function = LUA.get(name);
		if (!function.isfunction()) {
			return -1;
		}
		function.call(LuaValue.valueOf(value));
		return 0;
	}
}
