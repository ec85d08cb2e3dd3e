/* Stand-in for the channel SDK's sign-in result (the SDK can't be had here). */
package com.gzyouai.fengniao.sdk.framework;

public class PoolLoginInfo {
	private final String openID, timestamp, serverSign, token, userType;

	PoolLoginInfo(String openID, String timestamp, String serverSign, String token, String userType) {
		this.openID = openID;
		this.timestamp = timestamp;
		this.serverSign = serverSign;
		this.token = token;
		this.userType = userType;
	}

	public String getOpenID() {
		return openID;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getServerSign() {
		return serverSign;
	}

	public String getToken() {
		return token;
	}

	public String getUserType() {
		return userType;
	}
}
