/* Stand-in for the channel SDK's listener (the SDK can't be had here). */
package com.gzyouai.fengniao.sdk.framework;

public interface PoolExitDialogListener {
	void onDialogResult(int result, String message);
}
