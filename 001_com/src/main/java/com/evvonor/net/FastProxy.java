/*
 * Keeps the app's choice of a relay host and port, taken from a remote configuration API, probed
 * by a TCP connect and persisted across restarts. fetchProxyConfig picks the first reachable
 * listed entry and then schedules its own next run on a timer. onProxyError adds up per-host error
 * scores and moves to another listed entry once the active one reaches the limit.
 * buildRequestParams and onAuthResponse share authToken: with no token a request carries a
 * natively computed key, and a token from a response is sent back instead.
 */
package com.evvonor.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.common.api.ApiException;
import com.common.api.model.ProxyInfo;
import com.common.api.model.ProxyResult;
import com.common.config.PreferenceKeys;
import com.common.core.SdkManager;
import com.common.log.SdkLogger;
import com.common.util.AppInfo;
import com.common.util.SdkConfig;
import com.obdera.frame.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class FastProxy {
	private SdkLogger logger;	
	private Context context;
	/**
	 * Cleared when no listed entry connects, when the API pauses or fails, or by auth codes 3 and
	 * 4; isUseProxy also needs the global settings switch.
	 */
	private boolean useProxy = false;	/** 是否使用代理 */
	/**
	 * Once false, fetchProxyConfig returns before requesting or scheduling, so refreshing stops;
	 * API code 0 and auth code 3 set it, and it is not persisted, so a new instance starts
	 * enabled.
	 */
	private boolean enabled = true;	/** 代理开关状态 */

	/**
	 * Port -1 together with an empty host means no entry is selected.
	 */
	int port = -1;
	private String host = "";
	private String authToken = "";
	private String deviceId = "";
	/**
	 * Replaced by SdkConfig.defaultKey in buildRequestParams when empty, and saved as an empty
	 * string when null.
	 */
	public String authSecret;
	/**
	 * Seconds between refresh rounds; multiplied by 1000 for Timer.schedule, so 180 gives 180000
	 * ms, and 0 or less stops scheduling.
	 */
	private int refreshInterval = 180;

	private ProxyResult proxyConfig = null;
	/**
	 * Keyed by host only, so different ports on one host share a score.
	 */
	private Map<String, Float> errorValues = new HashMap<String, Float>();

	private Timer timer;	

	public FastProxy(Context context) {
		logger = SdkLogger.getInstance();
		this.context = context;
		// Restoring the saved selection lets isUseProxy answer before the first fetch finishes.
		loadState();
	}

	/** 从API获取代理配置信息 */
	public void fetchProxyConfig() {
		try {
			// The timer is created once and reused. Each round, failed ones too, schedules a single
			// follow-up task, so refreshes chain instead of repeating on a fixed rate.
			if(timer==null)
				timer = new Timer();
			if(!enabled)return;

			SdkManager manager = SdkManager.getInstance();
			proxyConfig = manager.apiClient.requestProxyConfig(manager.getAppId(), manager.getAppKey(), 
					SdkConfig.sdkVersion, SdkConfig.sdkPlatform, SdkConfig.netType, SdkConfig.osVersion, SdkConfig.deviceModel, 
					SdkConfig.deviceVendor, SdkConfig.defaultKey, SdkConfig.appName, SdkConfig.appPackage, 
					AppInfo.appVersion, AppInfo.appChannel);

			// Codes are compared as strings; a code other than "1", "-1" or "0" changes no field
			// but still saves and reschedules.
			if (proxyConfig.getCode().equals("1")) {
				manager.settings.apply(proxyConfig.getSettings());
				deviceId = proxyConfig.getDeviceId();
				// Read before the scheduling below, so the server sets the delay of the next
				// round.
				refreshInterval = proxyConfig.getRefreshInterval();				
				authSecret = proxyConfig.getAuthSecret();
				if(proxyConfig!=null && proxyConfig.getProxies().size() > 0) {	
					// Scores are reset, so hosts penalized in an earlier round are probed again.
					errorValues.clear();
					boolean found = false;
					// Entries are tried in list order and probing stops at the first that
					// connects.
					for(ProxyInfo item : proxyConfig.getProxies()) {
						ProxyInfo p = new ProxyInfo(item.getHost(), item.getPort());
						if(checkProxy(p)) {
							host = p.getHost();
							port = p.getPort();
							useProxy = true;
							found = true;
							logger.debug(SdkLogger.TYPE_PROXY_API, "Proxy api", "Select proxy is " +host + ":" + port);
							break;
						}
					}
					if(!found) {
						useProxy = false;
						logger.debug(SdkLogger.TYPE_PROXY_API, "Proxy api", "Select proxy is empty");
					}
				}
				
				// Acts on the log mode as it stands before this response's mode is applied further
				// down.
				if(logger.getMode()!=SdkLogger.MODE_OFF){
					if(logger.getMode()==SdkLogger.MODE_CONSOLE)
						logger.enableConsole();
					else if(logger.getMode()==SdkLogger.MODE_STAT_FILE)
						logger.openStatLog(context.getCacheDir() + File.separator + "sdkstat.log");
					else if(logger.getMode()==SdkLogger.MODE_TEST_FILE)
						logger.openTestLog(context.getCacheDir() + File.separator + "sdktest_" + System.currentTimeMillis() + ".log");
				}
				if(proxyConfig.getSettings()!=null){
					logger.setMode(proxyConfig.getSettings().getLogMode());
					SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
					prefs.putInt(PreferenceKeys.logModeKey, logger.getMode());
					// commit writes synchronously, so the stored mode is on disk before the
					// refresh is scheduled.
					prefs.commit();
				}
			} else if(proxyConfig.getCode().equals("-1")) {
				logger.debug(SdkLogger.TYPE_PROXY_API, "Proxy api", "proxy is pause " + proxyConfig.getMessage());
				useProxy = false;
			} else if(proxyConfig.getCode().equals("0")){
				logger.debug(SdkLogger.TYPE_PROXY_API, "Proxy api", "proxy is fail " + proxyConfig.getMessage());
				useProxy = false;
				// Unlike the pause code, this also disables the instance, so no further round is
				// scheduled.
				enabled = false;
			} 
			// Runs for every response code, pause and fail included.
			saveState();
			if(enabled && refreshInterval>0) {
				logger.debug(SdkLogger.TYPE_PROXY_API, "Proxy init nextTime is", "proxy init nextTime is " + refreshInterval);
				timer.schedule(new ProxyRefreshTask(this), refreshInterval*1000);
			} else {
				logger.debug(SdkLogger.TYPE_PROXY_API, "Proxy init stop", "proxy init stop");
			}
		
		} catch (ApiException ex) {
			// ApiException is logged as an error and other exceptions as a warning; neither
			// touches the current selection.
			logger.error(SdkLogger.TYPE_PROXY_INIT_ERROR, "Proxy api err ", "Proxy api err " + ex.getMessage());			
			if(enabled && refreshInterval>0)
				timer.schedule(new ProxyRefreshTask(this), refreshInterval*1000);
		} catch (Exception e){
			logger.warn(SdkLogger.TYPE_PROXY_INIT_ERROR, "Proxy init err ", "Proxy init err " + e.getMessage());			
			if(enabled && refreshInterval>0)
				timer.schedule(new ProxyRefreshTask(this), refreshInterval*1000);
		}
	}
	

	/** 代理错误切换代理 */
	public synchronized void onProxyError(String errproxyHost, int erroryPort, String desc, long time) {
		// The time arrives in milliseconds and integer division gives whole seconds, e.g. 4500
		// becomes 4.
		time = time / 1000;
		// The default penalty of 1.0 covers failures at or past the cap (30 s fast, 60 s medium or
		// slow) and any unrecognized desc.
		float value = 1.0f;
		float maxvalue = 2.0f;
		if(desc.equals(SdkConfig.netFast) || desc.equals(SdkConfig.netFastAlt)) {
			// Example: on a fast network a failure after 4 s falls in the 3 s band and scores 0.5,
			// while one under 2 s scores nothing.
			if(time < 30) {
				if(time >= 10)
					value = 0.9f;
				else if(time >= 5)
					value = 0.8f;
				else if(time >= 3)
					value = 0.5f;
				else if(time >= 2)
					value = 0.3f;
				else
					value = 0;
			}
		} else if(desc.equals(SdkConfig.netMedium)) {
			// Medium and slow networks use the same bands, with thresholds twice those of the fast
			// case.
			if(time < 60) {
				if(time >= 20)
					value = 0.9f;
				else if(time >= 10)
					value = 0.8f;
				else if(time >= 6)
					value = 0.5f;
				else if(time >= 4)
					value = 0.3f;
				else
					value = 0;
			}
		} else if(desc.equals(SdkConfig.netSlow)) {
			if(time < 60) {
				if(time >= 20)
					value = 0.9f;
				else if(time >= 10)
					value = 0.8f;
				else if(time >= 6)
					value = 0.5f;
				else if(time >= 4)
					value = 0.3f;
				else
					value = 0;
			}
		}

		// Scores add up per host: two fast-network failures after 12 s give 0.9 + 0.9 = 1.8, still
		// below 2.0, and a third brings 2.7 and triggers a switch.
		if(errorValues.containsKey(errproxyHost))
			value += errorValues.get(errproxyHost);
		errorValues.put(errproxyHost, value);

		logger.debug(SdkLogger.TYPE_PROXY_CHANGE, "Proxy chage", "errproxy is " + errproxyHost + ":" + erroryPort + " err value is " + value);

		// Only a score of at least 2.0 on the host and port now selected leads to switching;
		// errors on other entries are just recorded.
		if(value < maxvalue || !errproxyHost.equals(host) || erroryPort!=port)
			return;

		if(proxyConfig!=null) {
			for(ProxyInfo proxy1 : proxyConfig.getProxies()) {
				ProxyInfo proxy = new ProxyInfo(proxy1.getHost(), proxy1.getPort());
				// Any host with a recorded score, even 0, is skipped here, which is stricter than
				// the 2.0 test inside checkProxy.
				if(errorValues.containsKey(proxy.getHost()))
					continue;
				if(checkProxy(proxy)) {
					host = proxy.getHost();
					port = proxy.getPort();
					useProxy = true;
					saveState();
					logger.debug(SdkLogger.TYPE_PROXY_CHANGE, "Proxy chage", "new proxy is " + host + ":" + port);
					return;
				}
			}
		}
		// With no candidate left the selection is cleared and saved, so isUseProxy stays false
		// until a later fetch finds one.
		logger.debug(SdkLogger.TYPE_PROXY_CHANGE, "Proxy chage", "Proxy is empry,");
		host = "";
		port = -1;
		useProxy = false;
		saveState();
	}

	/**
	 * Refuses hosts scored 2.0 or more, and the pair now selected while useProxy is false;
	 * otherwise returns true only if a TCP connect succeeds within the timeout.
	 */
	private boolean checkProxy(ProxyInfo proxy) {
		try {
			if(proxy == null) {
				logger.debug(SdkLogger.TYPE_PROXY_CHECK, "Proxy is null", "Proxy is null");
				return false;
			}
			else if(errorValues.containsKey(proxy.getHost()) && errorValues.get(proxy.getHost()) >= 2.0f) {
				logger.debug(SdkLogger.TYPE_PROXY_CHECK, "Proxy err value >=2", "proxy err value >=2 proxy is " + proxy.getHost() + ":" + proxy.getPort());
				return false;
			} 
			else if(proxy.getHost().equals(host) && proxy.getPort()==port && !useProxy) {
				logger.debug(SdkLogger.TYPE_PROXY_CHECK, "Proxy no change, but useproxy is false", "Proxy no change, but useproxy is false, proxy is " + host + ":" + port);
				return false;
			}
			SocketChannel sc = SocketChannel.open();
			sc.socket().setKeepAlive(false);
			sc.socket().setReuseAddress(true);
			// 4 s normally, 30 s when the global network type is the slow one.
			int timeout = 4000;
			try {				
				if (SdkConfig.netType.equals(SdkConfig.netSlow)) {
					timeout = 30000;
				}
				
				sc.socket().connect(proxy.getAddress(), timeout); 
				// finishConnect reports whether the channel ended up connected after the blocking
				// connect.
				if (sc.finishConnect()) {
					logger.debug(SdkLogger.TYPE_PROXY_CHECK, "Proxy finishConnect", "Proxy finishConnect, proxy is " + proxy.getHost() + ":" + proxy.getPort());
					return true;
				} else {
					logger.debug(SdkLogger.TYPE_PROXY_CHECK, "Proxy no finishConnect", "Proxy no finishConnect, proxy is " + proxy.getHost() + ":" + proxy.getPort());
				}
			} catch (IOException ex) {
				logger.error(SdkLogger.TYPE_PROXY_CONNECT_ERROR, "Connect proxy timeout", ex.getMessage() + " Proxy is " + proxy.getHost() + ":" + proxy.getPort() + " Timeout is " + timeout);
			} catch (Exception ex) {
				logger.error(SdkLogger.TYPE_PROXY_CONNECT_ERROR, "Connect proxy err", ex.getMessage());
			} finally {
				// The channel is closed whatever the outcome, so a probe only tests reachability
				// and leaves no connection open.
				sc.close();
			}
		} catch (Exception ex) {
			logger.error(SdkLogger.TYPE_PROXY_CONNECT_ERROR, "Check proxy err", ex.getMessage());
		}
		return false;
	}
	
	/** 获取代理API请求参数 */
	public Map<String, String> buildRequestParams() {
		SdkManager manager = SdkManager.getInstance();
		Map<String, String> param = new HashMap<String, String>();
		// With no token the request is cmd 1 and code is the native key of appId + secret +
		// appKey; holding a token switches to cmd 2, which sends the token itself.
		if(StringUtil.isEmpty(authToken)) {
			param.put("cmd", "1");
			param.put("appid", manager.getAppId());
			param.put("devid", deviceId);
			param.put("imgcompress", manager.settings.getImgCompress());
			if(StringUtil.isEmpty(authSecret))
				authSecret = SdkConfig.defaultKey;
			param.put("code", makeauthkey(manager.getAppId() + authSecret + manager.getAppKey()));
		} else {
			param.put("cmd", "2");
			param.put("appid", manager.getAppId());
			param.put("devid", deviceId);
			param.put("imgcompress", manager.settings.getImgCompress());
			param.put("code", authToken);
		}
		return param;
	}

	/** 处理代理API响应结果 */
	public void onAuthResponse(String authcode, String token) {		
		logger.debug(SdkLogger.TYPE_AUTH, "Response auth", "auth:" + authcode);
		// "0" changes nothing, "1" keeps a non-empty token, "2" drops it so the next request goes
		// back to cmd 1, "3" disables the instance, "4" only stops use; none of these are saved.
		if ("0".equals(authcode)) {
		} else if ("1".equals(authcode)) {
			if(!StringUtil.isEmpty(token)) {
				authToken = token;				
			}
		} else if ("2".equals(authcode)) {
			authToken = "";
		} else if ("3".equals(authcode)) {
			useProxy = false;
			enabled = false;
		} else if ("4".equals(authcode)) {
			useProxy = false;
		}
	}

	public boolean isUseProxy() {
		// Logs only when the local flag is off; otherwise the global settings switch decides.
		if(!useProxy){
			logger.debug(SdkLogger.TYPE_USE_PROXY, "isUseProxy", "useProxy=" + useProxy);
			return false;
		}
		return SdkManager.getInstance().settings.isProxyEnabled();
	}	

	private void saveState() {
		// Six space-separated fields, in the order that loadState reads by position; an empty host
		// leaves a leading empty field, which split keeps, so positions still line up.
		StringBuffer sb = new StringBuffer();
		sb.append(host).append(" ");
		sb.append(port).append(" ");
		sb.append(deviceId).append(" ");
		sb.append(authSecret == null ? "" : authSecret).append(" ");
		sb.append(refreshInterval).append(" ");
		if (useProxy) {
			sb.append("1");
		} else {
			sb.append("0");
		}
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
		prefs.putString(SdkConfig.getProxyStateKey(context), sb.toString());
		prefs.commit();	
	}

	private void loadState() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
				context);
		String value = prefs.getString(SdkConfig.getProxyStateKey(context), "");
		// An empty value means nothing was saved, and the field defaults stand.
		if (value != null && value.length() > 0) {
			String[] vs = value.split(" ");

			port = Integer.parseInt(vs[1]);
			host = vs[0];
			deviceId = vs[2];
			authSecret = vs[3];
			refreshInterval = Integer.parseInt(vs[4]);
			if ("1".equals(vs[5])) {
				useProxy = true;
			} else {
				useProxy = false;
			}
		}
	}

	public int getPort() {
		return port;
	}

	public String getHost() {
		return host;
	}

	/**
	 * Implemented natively; the static block loads library fsdk when the class is initialized,
	 * before any instance is created.
	 */
	public native String makeauthkey(String value);
	static {
		java.lang.System.loadLibrary("fsdk");
	}
}
