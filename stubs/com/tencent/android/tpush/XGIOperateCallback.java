/* Stand-in for the push service client's callback (the client can't be had here). */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);
}
