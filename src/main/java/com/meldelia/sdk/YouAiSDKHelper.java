/*
 * Connects Lua scripts in a Cocos2d-x game to the PoolSdkHelper channel SDK. Lua passes either
 * JSON text, which parseParams turns into a Bundle of strings, or a Lua function id; results go
 * back to Lua as a JSON object through callLuaFunctionWithString. Call setActivity first, because
 * the stored activity is used for SDK init, UI-thread work, browser intents and account switching.
 * Call initSDK before login or account switching, since only it installs the logout listener that
 * answers switchAccount. An empty game channel id means no channel SDK is present: most entry
 * points then return early, report "true" or "false", or answer Lua with an empty object.
 */
package com.meldelia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.gzyouai.fengniao.sdk.framework.PoolExitDialogListener;
import com.gzyouai.fengniao.sdk.framework.PoolExitListener;
import com.gzyouai.fengniao.sdk.framework.PoolLoginInfo;
import com.gzyouai.fengniao.sdk.framework.PoolLoginListener;
import com.gzyouai.fengniao.sdk.framework.PoolLogoutListener;
import com.gzyouai.fengniao.sdk.framework.PoolPayInfo;
import com.gzyouai.fengniao.sdk.framework.PoolPayListener;
import com.gzyouai.fengniao.sdk.framework.PoolRoleInfo;
import com.gzyouai.fengniao.sdk.framework.PoolRoleListener;
import com.gzyouai.fengniao.sdk.framework.PoolSDKCallBackListener;
import com.gzyouai.fengniao.sdk.framework.PoolSdkConfig;
import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.meldelia.dqdg.xgpush.XgPushUtil;
import com.meldelia.lua.Cocos2dxLuaJavaBridgeEx;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxVideoView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouAiSDKHelper {
	/**
	 * Shared by every static method; stays null until setActivity runs.
	 */
	private static Activity activity = null;
	/**
	 * Lua function id set by setLogoutCallback; 0 means none is registered, and then a logout does
	 * not reach Lua.
	 */
	private static int switchCallBack = 0;
	/**
	 * Set only by the init callback installed in initSDK; getIsInitSDK reports it to Lua as a
	 * string.
	 */
	private static Boolean isInit = false;
	/**
	 * Holds the most recent sdkLogin callback id; the login listeners read this field when they
	 * fire, not the id passed at the time of that call.
	 */
	private static int loginCallBack = 0;

    public static void setActivity(Activity activity) {
        YouAiSDKHelper.activity = activity;
        PoolSdkConfig.readPoolSdkConfigData(activity);
    }

    /**
     * Returns null when the text is not a JSON object; a key missing from the object later reads
     * back as null from the Bundle.
     */
    private static Bundle parseParams(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Bundle b = new Bundle();
            JSONArray names = jsonObject.names();
            for (int i = 0, j = names.length(); i < j; i++) {
                String name = names.getString(i);
                // getString turns non-string values into their text, so {"amount":6} is stored as
                // "6".
                String value = jsonObject.getString(name);
                b.putString(name, value);
            }
            return b;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 将参数打包成 JSON 后回调 Lua，可选择在 GL 线程上执行
    private static void callLuaFunctionWithString(int luaFunctionId, HashMap<String,String> data,boolean isRunGLThread) {
        // A key whose put throws is logged and left out, and the remaining entries are still sent;
        // an empty map reaches Lua as {}.
        JSONObject jsonObject = new JSONObject();
        for (HashMap.Entry<String, String> item: data.entrySet()) {
            try {
                jsonObject.put(item.getKey(), item.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(isRunGLThread){
        	Cocos2dxLuaJavaBridgeEx.callLuaFunctionOnGLThread(luaFunctionId, jsonObject);
        }else{
        	Cocos2dxLuaJavaBridgeEx.callLuaFunction(luaFunctionId, jsonObject);
        }
    }
    /**
     * Returns a string rather than a boolean. It reports "true" when there is no channel id, so
     * Lua never waits for an SDK that does not exist.
     */
    public static String getIsInitSDK() {
	    if (PoolSdkHelper.getGameChannelId().equals("")) {
            return "true";
        }

        if (isInit) {
            return "true";
        }
        else {
            return "false";
        }
    }

    /**
     * Runs asynchronously, and isInit changes only when the SDK calls back, so getIsInitSDK may
     * still report "false" right after this returns.
     */
    public static void initSDK() {
        if (PoolSdkHelper.getGameChannelId().equals("")) {
            return;
        }

        PoolSdkHelper.init(activity, new PoolSDKCallBackListener() {
            @Override
            public void poolSdkCallBack(int ret, String str) {
                // Code 11 sets isInit and -11 clears it; any other code leaves it unchanged.
                switch (ret) {
                    case 11:
                        System.out.println("初试化成功");
                        isInit = true;
                        break;
                    case -11:
                        isInit = false;
                        break;
                }
            }
        });
        // This is the only path that answers a logout or hasLogout-based switch started by
        // switchAccount. The reply runs on the UI thread and then moves to the GL thread.
        PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {

            @Override
            public void onLogoutSuccess() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                    	// Without a registered callback, the logout is dropped silently and
                    	// isSwitching stays true.
                    	if(switchCallBack != 0){
                    		HashMap<String,String> data = new HashMap<String,String>();
                    		Cocos2dxLuaJavaBridge.retainLuaFunction(switchCallBack);
                            callLuaFunctionWithString(switchCallBack, data,true);
                        	// isSwitching is cleared only here and only when a switch callback is
                        	// registered; until then switchAccount will not start another logout.
                        	isSwitching = false;
                        }
                    }
                });
                
            }
        });
        
	}
    /**
     * Replaces any earlier id without releasing it. The onLogoutSuccess handler in initSDK retains
     * it again before each call.
     */
    public static void setLogoutCallback(int luaFunctionId){
    	switchCallBack = luaFunctionId;
    	Cocos2dxLuaJavaBridge.retainLuaFunction(switchCallBack);
    }
    /**
     * Guards against a second logout while one is pending; it is set in switchAccount.
     */
    private static Boolean isSwitching = false;
    /**
     * Returns at once; login runs on the UI thread, and the result comes back on the GL thread as
     * JSON with userType "0" and a msg on failure.
     */
    public static void sdkLogin(int luaFunctionId) {
        if (PoolSdkHelper.getGameChannelId().equals("")) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
            	// Assigned inside the runnable, so overlapping calls leave the last one's id in
            	// place for both sets of listeners.
            	loginCallBack = luaFunctionId;
                String extra = "";
                PoolSdkHelper.login(extra, new PoolLoginListener() {
                    @Override
                    public void onLoginFailed(String arg0) {

                        System.out.println("arg0====" + arg0);
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("msg",arg0);
                        data.put("userType", "0");
                        // The callback is retained again before every reply, because the listener
                        // can fire more than once across logins.
                        Cocos2dxLuaJavaBridge.retainLuaFunction(loginCallBack);
                        callLuaFunctionWithString(loginCallBack, data,true);
                    }

                    public void onLoginSuccess(PoolLoginInfo poolLoginInfo) {
                        String userType = poolLoginInfo.getUserType();
						String timestamp = poolLoginInfo.getTimestamp();
						String serverSign = poolLoginInfo.getServerSign();
						String openId = poolLoginInfo.getOpenID();
						// 带上灵鸟通知推送信息
						String accessId = XgPushUtil.getAccessId();
						String secretKey = XgPushUtil.getSecretKey();
						String xingeToken = XgPushUtil.getPushToken();

						// Key names are the contract with Lua: the SDK server sign goes out as
						// "token", together with the push-service access id, secret key and device
						// token.
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("timestamp", timestamp);
						data.put("token", serverSign);
						data.put("openId", openId);
						data.put("userType", userType);
						data.put("accessId", accessId);
						data.put("secretKey", secretKey);
						data.put("xingeToken", xingeToken);
						
						Cocos2dxLuaJavaBridge.retainLuaFunction(loginCallBack);
						callLuaFunctionWithString(loginCallBack, data,true);
						System.out.println("userType = " + userType + "; timestamp = " + timestamp +
									"; openId = " + openId + "; accessId = " + accessId + "; xingeToken = " + xingeToken);
					}
				});
			}
		});
	}

    /**
     * Returns the raw channel id; callers in this class treat an empty string as "no channel SDK".
     */
    public static String getGameChannelId() {
        System.out.println("java  channelid!!!!==" + PoolSdkHelper.getGameChannelId());
        return PoolSdkHelper.getGameChannelId();
    }

    /**
     * Has no channel-id guard and replies on the calling thread, not the GL thread.
     */
    public static void getXingeMessage(int luaFunctionId) {
        String accessId = XgPushUtil.getAccessId();
        String secretKey = XgPushUtil.getSecretKey();
        String xingeToken = XgPushUtil.getPushToken();

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("accessId", accessId);
        data.put("secretKey", secretKey);
        data.put("xingeToken", xingeToken);

        Cocos2dxLuaJavaBridge.retainLuaFunction(luaFunctionId);
        callLuaFunctionWithString(luaFunctionId, data, false);
    }

    /**
     * Expects JSON with an "openUrl" key and hands it to the system as an ACTION_VIEW intent
     * started from the stored activity.
     */
    public static void openBrowser(String data){
        Bundle params = parseParams(data);
        String openUrl = params.getString("openUrl");

        Uri uri = Uri.parse(openUrl);
        Intent showBrowserIntent = new Intent();
        showBrowserIntent.setAction(Intent.ACTION_VIEW);
        showBrowserIntent.setData(uri);
        activity.startActivity(showBrowserIntent);
    }
	/**
	 * Reads string fields from the JSON and fills fixed placeholders for diamonds, party, role
	 * type, VIP level and money type before sending the role info.
	 */
	public static void submitRoleData(String data) {

		if (PoolSdkHelper.getGameChannelId().equals("")) {
			return;
		}

        Bundle params = parseParams(data);
        System.out.println("roleid:"+ params.getString("roleid"));
        System.out.println("serverid:"+ params.getString("serverid"));
        System.out.println("servername:"+ params.getString("servername"));
        System.out.println("serverId:"+ params.getString("serverId"));
        System.out.println("rolename:"+ params.getString("rolename"));
        System.out.println("rolelevel:"+ params.getString("rolelevel"));
        System.out.println("rolesex:"+ params.getString("rolesex"));
        System.out.println("rolectime:"+ params.getString("rolectime"));

		PoolRoleInfo poolRoleInfo = new PoolRoleInfo();
		poolRoleInfo.setCallType(params.getString("calltype"));
		poolRoleInfo.setRoleID(params.getString("roleid"));
		poolRoleInfo.setServerID(params.getString("serverid"));
		poolRoleInfo.setServerName(params.getString("servername"));
		// The key "serverId" (capital I) is distinct from "serverid"; the former goes into the
		// custom field and the latter into the server ID.
		poolRoleInfo.setCustom(params.getString("serverId"));
		poolRoleInfo.setRoleName(params.getString("rolename"));
        poolRoleInfo.setRoleSex(params.getString("rolesex"));
        poolRoleInfo.setRoleLevel(params.getString("rolelevel"));
		poolRoleInfo.setDiamond("0");
		poolRoleInfo.setPartyName("无");
		poolRoleInfo.setRoleType("无");
		poolRoleInfo.setVipLevel("0");
		poolRoleInfo.setMoneyType("钻石");
		// rolectime must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException.
		poolRoleInfo.setRoleCTime(Integer.parseInt(params.getString("rolectime")));
        // Converts milliseconds to whole seconds, for example 5999 ms becomes 5.
        poolRoleInfo.setRoleChangeTime(System.currentTimeMillis() / 1000);
		PoolSdkHelper.submitRoleData(poolRoleInfo,
				new PoolRoleListener() {
					public void onRoleDataSuccess(String ret) {
						System.out.println("上传成功");
					}
				});
	}

	/**
	 * Has no channel-id guard. The product description is always "钻石", and the JSON key "ratio"
	 * becomes the exchange rate.
	 */
	public static void sdkPay(String data) {
        Bundle params = parseParams(data);

		PoolPayInfo poolPayInfo = new PoolPayInfo();
		String serverId = params.getString("serverid");
		String roleId = params.getString("roleid");
		String roleName = params.getString("rolename");
		String serverName = params.getString("servername");
		String roleLevel = params.getString("rolelevel");

		String amount = params.getString("amount");
		String ratio = params.getString("ratio");
		String custom = params.getString("custom");
        String goodsId = params.getString("goodsId");
        String goodsName = params.getString("goodsName");

		poolPayInfo.setAmount(amount);
		poolPayInfo.setServerID(serverId);
		poolPayInfo.setServerName(serverName);
		poolPayInfo.setRoleID(roleId);
		poolPayInfo.setRoleName(roleName);
		poolPayInfo.setRoleLevel(roleLevel);

		poolPayInfo.setProductName(goodsName);
		poolPayInfo.setProductDesc("钻石");
		poolPayInfo.setExchange(ratio);
		poolPayInfo.setCustom(custom);
        poolPayInfo.setProductID(goodsId);

        System.out.println("调用 poolsdk");
		// Pay results are only logged; nothing is sent back to Lua from either branch.
		PoolSdkHelper.pay(poolPayInfo, new PoolPayListener() {
            @Override
			public void onPayFailed(String arg0, String arg1) {
                System.out.println("pay failed");
                System.out.println("arg0====" + arg0);
                System.out.println("arg1====" + arg1);
			}

            @Override
			public void onPaySuccess(String arg0) {
                System.out.println("pay success");
			}
		});
	}

	/**
	 * Returns false when there is no channel id; otherwise it returns the SDK's answer and logs
	 * it.
	 */
	public static Boolean hasChannelCenter() {
        if (PoolSdkHelper.getGameChannelId().equals("")) {
            return false;
        }

		boolean needShowChannelCenter = PoolSdkHelper.hasChannelCenter();

        System.out.println("hasChannelCenter==" + needShowChannelCenter);
        return needShowChannelCenter;
	}

    public static void openChannelCenter() {
        if (PoolSdkHelper.getGameChannelId().equals("")) {
            return;
        }

        PoolSdkHelper.openChannelCenter();
    }

    public static void openForum(){
        if (PoolSdkHelper.getGameChannelId().equals("")) {
            return;
        }

        PoolSdkHelper.openForum();
    }

    /**
     * Expects JSON with a "callName" key, which is forwarded to the SDK with a null second
     * argument.
     */
    public static void PoolCallFunc(String data){
        if(PoolSdkHelper.getGameChannelId().equals("")){
            return;
        }

        Bundle params = parseParams(data);
        String callName = params.getString("callName");

        PoolSdkHelper.callFunc(callName,null);
    }
	// 切换账号
	public static void switchAccount(int luaFunctionId){
        // With no channel SDK, Lua gets an empty reply at once and the id is not retained first.
        System.out.println("switchAccount");
		if(PoolSdkHelper.getGameChannelId().equals("")){
            HashMap<String,String> data = new HashMap<String,String>();
			callLuaFunctionWithString(luaFunctionId, data,true);
			return;
		}
		
		Cocos2dxLuaJavaBridge.retainLuaFunction(luaFunctionId);
		// Order matters: SDK account switch first, then logout, then the channel center, and only
		// otherwise an immediate empty reply. In the first three branches luaFunctionId is not
		// called here; Lua hears back through the logout listener from initSDK, which calls
		// switchCallBack.
		if(PoolSdkHelper.hasSwitchAccount()){
			PoolSdkHelper.switchAccount(activity);
		}
		else if(PoolSdkHelper.hasLogout()){			
			// A repeated request during a pending logout returns without any reply; the logout
			// listener answers the first one.
			if(isSwitching) return;
				
			isSwitching = true;
			PoolSdkHelper.logout(activity);
		}
		else if(PoolSdkHelper.hasChannelCenter()){
			PoolSdkHelper.openChannelCenter();
		}
		else{
            HashMap<String,String> data = new HashMap<String,String>();
			callLuaFunctionWithString(luaFunctionId, data,true);
		}
	}
	

	/**
	 * Only dialog result 1 calls the Lua callback; results 0, -1 and any other value do nothing.
	 */
	public static void showExitDialog(final int exitDialogCallback){
		if(PoolSdkHelper.getGameChannelId().equals("")){
			return;
		}

		PoolSdkHelper.showExitDialog(new PoolExitDialogListener()
		{
			public void onDialogResult(int arg0, String arg1)
			{
				switch (arg0) {
				case 0:
					break;
				case 1:
			        HashMap<String, String> data = new HashMap<String, String>();
			        callLuaFunctionWithString(exitDialogCallback, data, true);
					break;
				case -1:
					break;
				}
				
			}
		});
	}
	
	/**
	 * Has no channel-id guard. Lua gets an empty object on the GL thread only if the SDK calls
	 * onExitGame.
	 */
	public static void exitGame(final int exitGameCallBack){
		PoolSdkHelper.exitGame(new PoolExitListener()
		{
			public void onExitGame() {
                HashMap<String, String> data = new HashMap<String, String>();
                callLuaFunctionWithString(exitGameCallBack, data, true);
			}
		});
	}
	/**
	 * Each lifecycle method below forwards one Activity callback to the SDK, so each must be
	 * called from the matching Activity method.
	 */
	public static void onStart(){
		PoolSdkHelper.onStart();
	}
	
	public static void onStop(){
		PoolSdkHelper.onStop();
	}
	
	public static void onDestroy(){
		PoolSdkHelper.onDestroy();
	}
	public static void onResume(){
		PoolSdkHelper.onResume();
	}
	
	public static void onPause(){
		PoolSdkHelper.onPause();
	}
	
	public static void onRestart(){
		PoolSdkHelper.onRestart();
	}
	
	/**
	 * Passes the Activity's new intent and its result data straight to the SDK without inspecting
	 * them.
	 */
	public static void onNewIntent(Intent data){
		PoolSdkHelper.onNewIntent(data);
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Queries the SDK twice, once for the log line and once for the return value.
     */
    public static String getUserType(){
        System.out.println("usertype = " + PoolSdkHelper.getUserType());
        return PoolSdkHelper.getUserType();
    }

	/**
	 * Returns "false" with no channel id; otherwise returns the SDK's hasExitDialog answer as
	 * "true" or "false".
	 */
	public static String isHasExitDialog(){
		if(PoolSdkHelper.getGameChannelId().equals("")){
			return "false";
		}
		
		if(PoolSdkHelper.hasExitDialog()){
			return "true";
		}
		else{
			return "false";
		}
	}
	
	// 为提供可配置的文本区
 	public static void setStr(String alertTitleStr,String okStr,String cancelStr){
 		// Sets three static texts on Cocos2dxVideoView. The setters run in the order title,
 		// cancel, ok, but each argument goes to its matching setter.
 		Cocos2dxVideoView.setAlertTitleStr(alertTitleStr);
 		Cocos2dxVideoView.setCancelStr(cancelStr);
 		Cocos2dxVideoView.setOkStr(okStr);
 	}
}
