/*
 * Callback that receives a request's RequestResult outcome with an extra message.
 */
package com.zensatra.sdk.core;

public interface RequestListener {
	void onResult(RequestResult state, String extraMsg);
}
