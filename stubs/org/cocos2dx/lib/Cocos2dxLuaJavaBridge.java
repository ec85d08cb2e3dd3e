/*
 * Stand-in for the Cocos2d-x engine's Lua bridge; the engine and its Lua VM can't be had here.
 * Each call of a Lua function is printed as its handle and the text it got, and kept in received
 * so that a run or a test can read what Lua received. retained counts the holds on each handle.
 */
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
	public static final Map<Integer, String> received = new HashMap<>();
	public static final Map<Integer, Integer> retained = new HashMap<>();

	public static void retainLuaFunction(int luaFunctionId) {
		retained.merge(luaFunctionId, 1, Integer::sum);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		retained.computeIfPresent(luaFunctionId, (id, count) -> count > 1 ? count - 1 : null);
	}

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		System.out.println("Lua function " + luaFunctionId + " <- " + value);
		received.put(luaFunctionId, value);
	}
}
