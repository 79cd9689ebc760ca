/*
 * A Volley GET string request for the server list; the reply string reaches the listener
 * unchanged.
 */
package com.obdera.classroom.cdelplayer.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * 取播放服务器列表（GET）：回复 "服务器1#服务器2#…"，按顺序试
 */
public class IpListRequest extends StringRequest {

	public IpListRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, listener, errorListener);
	}
}
