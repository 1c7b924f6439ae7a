/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
