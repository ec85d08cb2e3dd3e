/* Stand-in for the channel SDK's listener (the SDK can't be had here). */
package com.gzyouai.fengniao.sdk.framework;

public interface PoolRoleListener {
	void onRoleDataSuccess(String message);
}
