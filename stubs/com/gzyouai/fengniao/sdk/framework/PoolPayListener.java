/* Stand-in for the channel SDK's listener (the SDK can't be had here). */
package com.gzyouai.fengniao.sdk.framework;

public interface PoolPayListener {
	void onPayFailed(String order, String message);

	void onPaySuccess(String order);
}
