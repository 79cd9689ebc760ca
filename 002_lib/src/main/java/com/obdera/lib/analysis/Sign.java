/*
 * Takes the modulus from the public key of the app's first signing certificate and sends it, with
 * the app key, a time string and an MD5 digest over all three, to the checkSign endpoint on a
 * plain Thread. The result comes back through the Handler. SIGN_FAULT, with a download path in
 * msg.obj, is sent only when the server answers code "0" with a non-empty downloadpath.
 * SIGN_SUCCESS is sent in every other case, including network and parse failures. Because SignTask
 * runs off the main thread, the handler's looper decides where the message is handled.
 */
package com.obdera.lib.analysis;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;

import com.obdera.lib.crypto.MD5;
import com.obdera.lib.http.HttpUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 签名校验 phone
 * 
 */
public class Sign {

	public static final int SIGN_SUCCESS = 221;
	public static final int SIGN_FAULT = 222;

	private Context context;
	private Handler handler;

	public Sign(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void check() {
		// getPublicKey returns an empty string on any exception, which skips the check entirely,
		// and then no message is sent.
		String publicKey = getPublicKey();
		if (StringUtil.isNotNull(publicKey)) {
			String ptime = DateUtil.getString(new Date());
			String appkey = PhoneUtil.getAppKey(context);
			// The digest input order is appkey, modulus, time, then a fixed suffix, and changing
			// that order changes pkey.
			String PrivateKey = MD5.getMD5(appkey + publicKey + ptime
					+ "PERSONAL_KEY_PLACEHOLDER");
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", ptime);
			map.put("pkey", PrivateKey);
			map.put("sign", publicKey);
			map.put("appkey", appkey);
			new SignTask(handler, map).start();
		}
	}

	private String getPublicKey() {
		try {
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_SIGNATURES);
			// An empty signatures array makes signs[0] throw, and the catch turns that into an
			// empty result.
			Signature[] signs = packageInfo.signatures;

			// 第一次签名
			Signature sign = signs[0];

			// 获取公钥
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(sign
							.toByteArray()));
			String publickey = cert.getPublicKey().toString();

			// 取出 modulus 部分
			String publickeycode = publickey.replace("\n", ",").replace(" ", "");
			publickeycode = publickeycode.substring(publickeycode.indexOf("modulus") + 8, publickeycode.indexOf(",public"));
			System.out.println("sign:" + publickeycode);
			return publickeycode;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 检查签名的子线程
	 * 
	 */
	class SignTask extends Thread {

		/** 请求签名的接口地址 **/
		private final String URL = "http://stats.example/analysisApi";
		/** 请求签名的接口名称 **/
		public final String URL_CHECK_SIGN = "/checkSign.shtm";

		Map<String, String> map;

		private Handler handler;

		public SignTask(Handler handler, Map<String, String> map) {
			this.handler = handler;
			this.map = map;
		}

		public void run() {

			// Unlike the other uploads, this one goes through HttpUtil.getWithString with the map
			// as its parameters.
			String json = HttpUtil.getWithString(URL + URL_CHECK_SIGN, map);
			if (StringUtil.isNotNull(json) && json.contains("code")) {
				try {
					JSONObject jo = new JSONObject(json);
					String code = jo.getString("code");
					// This is the only route to SIGN_FAULT. getString throws if downloadpath is
					// absent, and the catch maps that to SIGN_SUCCESS.
					if ("0".equals(code)) {
						String path = jo.getString("downloadpath");
						if (StringUtil.isNotNull(path)) {
							Message msg = new Message();
							msg.what = SIGN_FAULT;
							msg.obj = path;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(SIGN_SUCCESS);
						}
					} else if ("1".equals(code)) {
						handler.sendEmptyMessage(SIGN_SUCCESS);
					} else {
						handler.sendEmptyMessage(SIGN_SUCCESS);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(SIGN_SUCCESS);
					e.printStackTrace();
				}
			} else {
				handler.sendEmptyMessage(SIGN_SUCCESS);
			}
			super.run();
		}
	}
}
