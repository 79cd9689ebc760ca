/*
 * Runs an embedded Apache FtpServer on the Wi-Fi address so a desktop client can upload course
 * videos into the download directory. start builds one listener, one user and one ftplet, starts
 * the server and broadcasts the start within this package. stop shuts the server down and
 * broadcasts the stop. The inner ftplet runs on the server's threads, keeps the shared
 * transferring flag current, and posts a handler message when an upload lands at
 * cwareId/videoId/videofile.mp4 under the root. A start failure goes to the handler and is not
 * thrown.
 */
package be.mirenia.swiftp;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电脑客户端导课用的 FTP 服务（Apache FtpServer）。客户端以用户的 uid 为用户名、连接方式里显示的随机密码登录，把课件视频传到
 * 下载目录下的 cwareId/videoId/videofile.mp4；每传完一个视频，给 handler 发 MSG_VIDEO_RECEIVED，
 * obj 为 {下载目录, cwareId, videoId}。启动和停止时发广播 FTPSERVER_STARTED / FTPSERVER_STOPPED（NsdService 据此在局域网里公布）。
 */
public class ImportFtpServer {
	public static final int MSG_VIDEO_RECEIVED = 1;
	public static final int MSG_START_FAILED = 2;
	public static final String ACTION_STARTED = "be.mirenia.swiftp.FTPSERVER_STARTED";
	public static final String ACTION_STOPPED = "be.mirenia.swiftp.FTPSERVER_STOPPED";
	private static final String TAG = "ImportFtpServer";

	private final Context context;
	private final Handler handler;
	private final String uid;
	private final String root;
	/** 每次建服务时随机生成的登录密码 */
	private final String password = String.format("%06d", new SecureRandom().nextInt(1000000));
	private FtpServer server;

	/** 有客户端正在传文件 */
	public volatile boolean transferring;
	/** 给用户看的连接方式（地址、端口、用户名、密码） */
	public String address;

	/**
	 * A null uid becomes the empty user name. The root is resolved once here and serves both as
	 * the FTP home and in received-video messages.
	 */
	public ImportFtpServer(Context context, Handler handler, String uid) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.uid = uid == null ? "" : uid;
		this.root = DownloadPathHelper.getDownloadPath(context);
	}

	public void start() {
		String host = wifiAddress();
		int port = FtpServerSettings.getPortNumber();
		// address is set before the server starts, so it holds text even when the start then
		// fails.
		address = "请在电脑客户端中连接 ftp://" + host + ":" + port + "  用户名：" + uid + "  密码：" + password;
		try {
			FtpServerFactory factory = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress(host);
			listener.setPort(port);
			factory.addListener("default", listener.createListener());
			factory.setUserManager(userManager());
			Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
			ftplets.put("import", new ImportFtplet());
			factory.setFtplets(ftplets);
			server = factory.createServer();
			server.start();
			context.sendBroadcast(new Intent(ACTION_STARTED).setPackage(context.getPackageName()));
		} catch (FtpException e) {
			Log.e(TAG, "FTP server did not start: " + e.getMessage());
			server = null;
			// server is nulled so that a later stop does nothing and sends no stopped broadcast.
			handler.obtainMessage(MSG_START_FAILED, e.getMessage()).sendToTarget();
		}
	}

	/** 停止服务 */
	public void stop() {
		if (server != null) {
			server.stop();
			server = null;
			transferring = false;
			context.sendBroadcast(new Intent(ACTION_STOPPED).setPackage(context.getPackageName()));
		}
	}

	private UserManager userManager() throws FtpException {
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(uid);
		user.setPassword(password);
		user.setHomeDirectory(root);
		List<Authority> authorities = new ArrayList<Authority>();
		authorities.add(new WritePermission());
		user.setAuthorities(authorities);
		// save can throw FtpException, which start catches like any other start failure.
		users.save(user);
		return users;
	}

	/** WIFI 的 IPv4 地址；没有时只在本机监听 */
	private String wifiAddress() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
		if (ip == 0) {
			return "127.0.0.1";
		}
		// The int holds the first octet in its lowest byte, so 0x0A01A8C0 becomes 192.168.1.10.
		// The & 0xff also strips the sign bits that shifting a negative value brings in.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	private class ImportFtplet extends DefaultFtplet {
		@Override
		public FtpletResult onUploadStart(FtpSession session, FtpRequest request) {
			transferring = true;
			return FtpletResult.DEFAULT;
		}

		@Override
		public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException {
			transferring = false;
			// 虚拟路径，如 /12/34/videofile.mp4
			String path = session.getFileSystemView().getFile(request.getArgument()).getAbsolutePath();
			String[] parts = path.replace(File.separatorChar, '/').split("/");
			int n = parts.length;
			// Only a file exactly three levels below the root qualifies. /12/34/videofile.mp4
			// splits into "", 12, 34 and videofile.mp4, so n is 4, parts[0] is empty, and the
			// message carries cwareId 12 and videoId 34. /a/12/34/videofile.mp4 fails because
			// parts[n - 4] is "a".
			if (n >= 4 && "videofile.mp4".equals(parts[n - 1]) && parts[n - 4].length() == 0) {
				handler.obtainMessage(MSG_VIDEO_RECEIVED, new String[] { root, parts[n - 3], parts[n - 2] }).sendToTarget();
			}
			return FtpletResult.DEFAULT;
		}

		@Override
		public FtpletResult afterCommand(FtpSession session, FtpRequest request, FtpReply reply) throws FtpException, IOException {
			// For a STOR whose reply code is 300 or more, this clears transferring itself and
			// returns without calling super.afterCommand. Every other command gets the default
			// handling.
			if ("STOR".equalsIgnoreCase(request.getCommand()) && reply != null && reply.getCode() >= 300) {
				transferring = false;
				return FtpletResult.DEFAULT;
			}
			return super.afterCommand(session, request, reply);
		}

		@Override
		public FtpletResult onDisconnect(FtpSession session) {
			// Clears transferring when a client drops in the middle of an upload.
			transferring = false;
			return FtpletResult.DEFAULT;
		}
	}
}
