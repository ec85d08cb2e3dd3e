package com.meldelia.lua;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * Calls a Lua function with a JSON object as its text, then releases the handle, which every
 * caller retains just before.
 */
public class Cocos2dxLuaJavaBridgeEx {
	public static void callLuaFunction(int luaFunctionId, JSONObject data) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, data.toString());
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}

	public static void callLuaFunctionOnGLThread(final int luaFunctionId, final JSONObject data) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			public void run() {
				callLuaFunction(luaFunctionId, data);
			}
		});
	}
}
