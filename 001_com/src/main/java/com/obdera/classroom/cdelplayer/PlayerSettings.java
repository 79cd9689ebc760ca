package com.obdera.classroom.cdelplayer;

/**
 * 课堂播放器的播放方式。
 * 直接播放：不先向 IP 服务要优先的服务器，直接用视频地址播放（关）。
 * 代理解密：由本地代理程序边解密边播放已下载的加密文件（关：这个代理程序没有提供，
 * 已下载的文件先用 VideoDecryptor 解密成 videofile.mp4 再播放）。
 */
public class PlayerSettings {

	public static boolean isDirectPlay() {
		return false;
	}

	public static boolean isProxyDecrypt() {
		return false;
	}
}
