/*
 * A Volley GET string request to the IP service; its reply, with the preferred server first,
 * reaches the listener unchanged.
 */
package com.obdera.classroom.cdelplayer.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * 向 IP 服务要播放用的服务器（GET）：回复 "优先的服务器#其余服务器"
 */
public class SingleIpRequest extends StringRequest {

	public SingleIpRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, listener, errorListener);
	}
}
