package com.obdera.chinalawedu.phone.faq.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.obdera.chinalawedu.phone.faq.entity.ChapterInput;
import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.frame.config.ConfigManager;
import com.obdera.lib.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 答疑数据的收发
 */
public class FaqDataLoader {

	/** 提问结果，发给调用方 Handler 的 what */
	public static final int SEND_NETWORK_ERROR = 3;
	public static final int SEND_FAILED = 4;
	public static final int SEND_IMAGE_FAILED = 5;
	public static final int SEND_SUCCESS = 6;

	/** 地址取自全局配置，不依赖界面 */
	public FaqDataLoader(Context context) {
	}

	/**
	 * 在后台线程把问题以表单 POST 到 examapi + FAQ_SUBMIT_QUESTION；有图片时图片的 JPEG 以 Base64
	 * 放在字段 image（文件名在 imageName）。应答 {"code":"1","questionID":"..."}，失败时 {"code":"0","msg":"..."}。
	 * 结果发给 handler：6 成功（obj 为服务器给的问题id），4 服务器拒收（obj 为服务器的说明），
	 * 3 网络出错，5 图片读不出来。
	 *
	 * @param params       接口参数（签名等），会连同问题的字段一起发送
	 * @param code         学科code，空时不发
	 * @param chapterInput 学员填写的出处，没有时为 null
	 * @param mode         提问界面的模式，听课界面提问为 -1；这里只原样带上
	 */
	public void postQuestion(final Handler handler, final Question question, final HashMap<String, String> params,
			final String code, final ChapterInput chapterInput, final int mode) {
		final Map<String, String> fields = new HashMap<String, String>();
		if (params != null) {
			fields.putAll(params);
		}
		putIfNotEmpty(fields, "title", question.getTitle());
		putIfNotEmpty(fields, "content", question.getContent());
		putIfNotEmpty(fields, "uid", question.getUserId());
		putIfNotEmpty(fields, "categoryID", question.getCategoryId());
		putIfNotEmpty(fields, "siteCourseID", question.getSiteCourseId());
		putIfNotEmpty(fields, "askTime", question.getTime());
		putIfNotEmpty(fields, "state", question.getState());
		putIfNotEmpty(fields, "code", code);
		fields.put("mode", String.valueOf(mode));
		if (chapterInput != null) {
			putIfNotEmpty(fields, "chapter", chapterInput.getChapter());
			putIfNotEmpty(fields, "paperName", chapterInput.getPaperName());
			putIfNotEmpty(fields, "page", chapterInput.getPage());
			putIfNotEmpty(fields, "questionNo", chapterInput.getQuestionNo());
			putIfNotEmpty(fields, "section", chapterInput.getSection());
		}
		final String imagePath = question.getImagePath();
		final String url = ConfigManager.getInstance().getProperties().getProperty("examapi")
				+ ConfigManager.getInstance().getProperties().getProperty("FAQ_SUBMIT_QUESTION");
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(imagePath)) {
					try {
						File image = new File(imagePath);
						fields.put("image", Base64.encodeToString(readFile(image), Base64.NO_WRAP));
						fields.put("imageName", image.getName());
					} catch (IOException e) {
						handler.sendEmptyMessage(SEND_IMAGE_FAILED);
						return;
					}
				}
				String reply = HttpUtil.postWithString(url, fields, "UTF-8");
				if (reply == null) {
					handler.sendEmptyMessage(SEND_NETWORK_ERROR);
					return;
				}
				try {
					JSONObject json = new JSONObject(reply);
					if ("1".equals(json.optString("code"))) {
						handler.obtainMessage(SEND_SUCCESS, json.optString("questionID")).sendToTarget();
					} else {
						handler.obtainMessage(SEND_FAILED, json.optString("msg")).sendToTarget();
					}
				} catch (JSONException e) {
					handler.obtainMessage(SEND_FAILED, "").sendToTarget();
				}
			}
		}).start();
	}

	private static void putIfNotEmpty(Map<String, String> map, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			map.put(key, value);
		}
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
