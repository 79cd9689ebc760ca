/*
 * Sends and loads the Q&A data. It posts a question on a background thread with an optional Base64
 * image, and loads the user's question threads through a per-user JSON cache in AppPreference. It
 * deletes a question and prunes it from that cache, and loads subjects, courses, majors,
 * categories, chapters and answers. Request URLs join a base property such as examapi to an
 * endpoint property from ConfigManager. Results go back either as Handler messages with fixed what
 * codes or through callback interfaces, with GET replies coming through Volley in request. Several
 * calls read state set beforehand: setRequestParams before requestQuestions, setCategory before
 * requestChapters, setQuestionId before loadAnswers, and setUserId before requestCourses.
 */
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
		// Keeps only the application context, so a loader made by an activity does not hold that
		// activity.
		this.context = context.getApplicationContext();
	}

	private final Context context;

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
		// A fresh map, so the caller's params map is not written to; params may be null. The
		// question fields are added after params, so a non-empty field overrides a params entry
		// with the same key.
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
		// mode is always sent, including -1 from the lecture screen, while the other fields are
		// dropped when empty.
		fields.put("mode", String.valueOf(mode));
		if (chapterInput != null) {
			putIfNotEmpty(fields, "chapter", chapterInput.getChapter());
			putIfNotEmpty(fields, "paperName", chapterInput.getPaperName());
			putIfNotEmpty(fields, "page", chapterInput.getPage());
			putIfNotEmpty(fields, "questionNo", chapterInput.getQuestionNo());
			putIfNotEmpty(fields, "section", chapterInput.getSection());
		}
		// The image path and the URL are read on the calling thread; the file itself is read on
		// the worker thread.
		final String imagePath = question.getImagePath();
		final String url = ConfigManager.getInstance().getProperties().getProperty("examapi")
				+ ConfigManager.getInstance().getProperties().getProperty("FAQ_SUBMIT_QUESTION");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The image is read and encoded before anything is posted; if the file cannot be
				// read, only SEND_IMAGE_FAILED is sent and no request is made.
				if (!TextUtils.isEmpty(imagePath)) {
					try {
						File image = new File(imagePath);
						// NO_WRAP keeps the Base64 text on one line, with no line breaks inside
						// the form value.
						fields.put("image", Base64.encodeToString(readFile(image), Base64.NO_WRAP));
						fields.put("imageName", image.getName());
					} catch (IOException e) {
						handler.sendEmptyMessage(SEND_IMAGE_FAILED);
						return;
					}
				}
				// Runs on the worker thread, so the blocking post does not hold up the caller; a
				// null reply is treated as a network error.
				String reply = HttpUtil.postWithString(url, fields, "UTF-8");
				if (reply == null) {
					handler.sendEmptyMessage(SEND_NETWORK_ERROR);
					return;
				}
				try {
					JSONObject json = new JSONObject(reply);
					// Only the string code "1" counts as success. Any other code, including a
					// missing one, is a rejection that carries msg, or an empty string if msg is
					// absent.
					if ("1".equals(json.optString("code"))) {
						handler.obtainMessage(SEND_SUCCESS, json.optString("questionID")).sendToTarget();
					} else {
						handler.obtainMessage(SEND_FAILED, json.optString("msg")).sendToTarget();
					}
				} catch (JSONException e) {
					// A reply that is not a JSON object is also reported as a rejection, with an
					// empty reason.
					handler.obtainMessage(SEND_FAILED, "").sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Skips null and empty values, so an existing entry is kept, e.g. a "title" from params stays
	 * when the question title is empty.
	 */
	private static void putIfNotEmpty(Map<String, String> map, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			map.put(key, value);
		}
	}

	/**
	 * The stream is closed in finally, also when reading throws.
	 */
	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Reads in 8 KB chunks until end of stream into a growing buffer, so the whole file ends up in
	 * memory as one array.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ 我的答疑

	/** 载入结果 */
	public interface LoadCallback<T> {
		void loadFinished(T result);

		void loadError();
	}

	/** 我的答疑列表的载入结果 */
	public interface LoadMoreCallback {
		void loadFinished(java.util.List<com.obdera.chinalawedu.phone.faq.entity.Question2> result);

		void loadError();
	}

	/** 本机缓存的我的答疑（服务器应答的 list 数组）按用户存放的键 */
	private static String cacheKey(String uid) {
		return "faq_my_questions_" + uid;
	}

	/**
	 * Request state set by setRequestParams and read by requestQuestions(LoadMoreCallback).
	 */
	private java.util.List<com.obdera.chinalawedu.phone.faq.entity.Question2> currentItems;
	private int requestCount;
	private String requestCourseId, requestUserId, updateType;

	/**
	 * 请求参数。updateType "0" 为加载更多（从已有条数往后取 count 条，接在后面），其它为取最新的 count 条
	 */
	public void setRequestParams(java.util.List<com.obdera.chinalawedu.phone.faq.entity.Question2> current,
			boolean refresh, int count, String courseId, String userId, String updateType) {
		this.currentItems = current;
		this.requestCount = count;
		this.requestCourseId = courseId;
		this.requestUserId = userId;
		this.updateType = updateType;
	}

	/**
	 * examapi + FAQ_MY_QUESTIONS ?uid=&sid=&courseID=&start=&count=；应答
	 * {"code":1,"list":[{"threadID","title","subjectName","time","items":[{"questionID","content","answer","time"}]}]}。
	 * 结果存进本机缓存后交给 callback（加载更多时为已有的加上新取的）
	 */
	public void requestQuestions(final LoadMoreCallback callback) {
		// A null updateType counts as a refresh, because only "0" selects load-more.
		final boolean more = "0".equals(updateType);
		// start is the number of threads already shown when loading more, otherwise 0; e.g. 20
		// shown and updateType "0" give start=20 and the server is asked for the next count
		// threads.
		final int start = more && currentItems != null ? currentItems.size() : 0;
		final String uid = requestUserId;
		// Uri.Builder encodes each query value, and null ids are sent as empty values.
		String url = android.net.Uri.parse(url("FAQ_MY_QUESTIONS")).buildUpon()
				.appendQueryParameter("uid", nullToEmpty(uid))
				.appendQueryParameter("sid", com.obdera.chinalawedu.phone.app.config.AppConfig.getSid())
				.appendQueryParameter("courseID", nullToEmpty(requestCourseId))
				.appendQueryParameter("start", String.valueOf(start))
				.appendQueryParameter("count", String.valueOf(requestCount)).build().toString();
		request(url, new LoadCallback<String>() {
			@Override
			public void loadFinished(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// optInt accepts both the number 1 and the string "1"; a missing code reads as
					// 0 and is reported as an error.
					if (json.optInt("code") != 1) {
						callback.loadError();
						return;
					}
					// A missing list throws JSONException, which is reported through loadError.
					org.json.JSONArray list = json.getJSONArray("list");
					org.json.JSONArray all = new org.json.JSONArray();
					// For load-more, the first start cached threads are kept and the new page is
					// appended, e.g. 20 cached plus 10 new makes 30. If the cache holds fewer than
					// start, only those it has are kept. A refresh replaces the cache with the new
					// page alone.
					if (more) {
						org.json.JSONArray cached = readCache(uid);
						for (int i = 0; i < start && i < cached.length(); i++) {
							all.put(cached.get(i));
						}
					}
					for (int i = 0; i < list.length(); i++) {
						all.put(list.get(i));
					}
					// The cache is written before the callback, so a local load started from the
					// callback already sees the merged list.
					com.obdera.chinalawedu.phone.app.prefs.AppPreference.getInstance().writeString(cacheKey(uid),
							all.toString());
					callback.loadFinished(parseThreads(all, 0, all.length()));
				} catch (JSONException e) {
					callback.loadError();
				}
			}

			@Override
			public void loadError() {
				callback.loadError();
			}
		});
	}

	/** 本机缓存的全部答疑，以 321 发给 handler */
	public void loadLocalQuestions(Handler handler, String uid) {
		// Reads the cache synchronously on the calling thread and posts every cached thread with
		// what 321.
		org.json.JSONArray cached = readCache(uid);
		handler.obtainMessage(321, parseThreads(cached, 0, cached.length())).sendToTarget();
	}

	/** 本机缓存的前 (pageIndex + 1) * pageSize 条，以 321 发给 handler */
	public void loadLocalQuestionPage(Handler handler, int pageIndex, int pageSize, String uid) {
		org.json.JSONArray cached = readCache(uid);
		// E.g. pageIndex 1 and pageSize 10 give the first 20 threads, or fewer if the cache is
		// shorter.
		handler.obtainMessage(321, parseThreads(cached, 0, Math.min(cached.length(), (pageIndex + 1) * pageSize)))
				.sendToTarget();
	}

	private String subjectId, userId;

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/** 我的科目：结果的 "subjects" 为 SubjectInfo 列表 */
	public void requestSubjects(final LoadCallback<Map<String, Object>> callback) {
		// The subjectId set through setSubjectId is returned unchanged next to the subject list.
		com.obdera.chinalawedu.phone.app.helper.PushRegistrar.requestMyExams(context,
				new com.obdera.chinalawedu.phone.app.helper.PushRegistrar.SubjectsListener() {
					@Override
					public void onSubjects(java.util.ArrayList<com.obdera.chinalawedu.phone.app.data.SubjectInfo> subjects) {
						Map<String, Object> result = new HashMap<String, Object>();
						result.put("subjects", subjects);
						result.put("subjectId", subjectId);
						callback.loadFinished(result);
					}

					@Override
					public void onError() {
						callback.loadError();
					}
				});
	}

	/** 我的课程（科目）：examapi + MY_SUBJECTS 的应答原文 */
	public void requestCourses(LoadCallback<String> callback) {
		// Uses the userId set through setUserId, with null sent as an empty value; the reply text
		// is passed on unparsed.
		request(android.net.Uri.parse(url("MY_SUBJECTS")).buildUpon().appendQueryParameter("uid", nullToEmpty(userId))
				.appendQueryParameter("sid", com.obdera.chinalawedu.phone.app.config.AppConfig.getSid()).build()
				.toString(), callback);
	}

	/**
	 * 删除自己的提问：examapi + FAQ_DELETE_QUESTION ?uid=&sid=&questionID=，应答 {"code":1}；
	 * 成功后从本机缓存去掉并通知 DraftStore.CONTENT_URI
	 */
	public void deleteQuestion(final Question question, final LoadCallback<String> callback) {
		// The uid comes from AppConfig and keys both the request and the cache, so the cache of
		// the signed-in user is the one pruned.
		final String uid = com.obdera.chinalawedu.phone.app.config.AppConfig.getUid();
		String url = android.net.Uri.parse(url("FAQ_DELETE_QUESTION")).buildUpon().appendQueryParameter("uid", uid)
				.appendQueryParameter("sid", com.obdera.chinalawedu.phone.app.config.AppConfig.getSid())
				.appendQueryParameter("questionID", nullToEmpty(question.getQuestionId())).build().toString();
		request(url, new LoadCallback<String>() {
			@Override
			public void loadFinished(String response) {
				// codeOf reads the code as a string, so a numeric 1 also matches "1"; an
				// unreadable reply is an error.
				if (!"1".equals(codeOf(response))) {
					callback.loadError();
					return;
				}
				org.json.JSONArray cached = readCache(uid);
				org.json.JSONArray kept = new org.json.JSONArray();
				// Removes every item with the deleted questionID from each cached thread and keeps
				// a thread only if it still has items. E.g. a thread with two items, one of them
				// deleted, keeps the other one.
				for (int i = 0; i < cached.length(); i++) {
					org.json.JSONObject thread = cached.optJSONObject(i);
					org.json.JSONArray items = thread.optJSONArray("items");
					org.json.JSONArray left = new org.json.JSONArray();
					for (int j = 0; items != null && j < items.length(); j++) {
						if (!items.optJSONObject(j).optString("questionID").equals(question.getQuestionId())) {
							left.put(items.opt(j));
						}
					}
					if (left.length() > 0) {
						try {
							thread.put("items", left);
						} catch (JSONException e) {
							// 键和值都不为空，不会发生
						}
						kept.put(thread);
					}
				}
				com.obdera.chinalawedu.phone.app.prefs.AppPreference.getInstance().writeString(cacheKey(uid),
						kept.toString());
				callback.loadFinished(response);
				// Observers of the drafts content URI are told only after the callback has run.
				context.getContentResolver().notifyChange(com.obdera.chinalawedu.phone.faq.db.DraftStore.CONTENT_URI, null);
			}

			@Override
			public void loadError() {
				callback.loadError();
			}
		});
	}

	/** 应答里的 code，读不出时为空 */
	private static String codeOf(String response) {
		// An unparsable reply and a null reply both give an empty string, which no caller treats
		// as success.
		try {
			return new JSONObject(response).optString("code");
		} catch (JSONException e) {
			return "";
		} catch (NullPointerException e) {
			return "";
		}
	}

	/**
	 * Joins the examapi base to the endpoint property named by key.
	 */
	private static String url(String key) {
		java.util.Properties p = ConfigManager.getInstance().getProperties();
		return p.getProperty("examapi") + p.getProperty(key);
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Volley delivers both listeners on the main thread, so every callback passed here runs on the
	 * UI thread. The request is queued under the tag "FaqDataLoader".
	 */
	private void request(String url, final LoadCallback<String> callback) {
		com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(url,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						callback.loadFinished(response);
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(com.android.volley.VolleyError error) {
						callback.loadError();
					}
				});
		com.obdera.frame.activity.BaseApplication.getInstance().addToRequestQueue(request, "FaqDataLoader");
	}

	/**
	 * A missing, empty or unparsable entry gives an empty array, so callers get an array and never
	 * null.
	 */
	private static org.json.JSONArray readCache(String uid) {
		String json = com.obdera.chinalawedu.phone.app.prefs.AppPreference.getInstance().readString(cacheKey(uid), "");
		try {
			return new org.json.JSONArray(json.length() == 0 ? "[]" : json);
		} catch (JSONException e) {
			return new org.json.JSONArray();
		}
	}

	/** 答疑列表（服务器应答的 list 数组）的第 from 到 to 项 */
	public static java.util.List<com.obdera.chinalawedu.phone.faq.entity.Question2> parseThreads(
			org.json.JSONArray list, int from, int to) {
		java.util.List<com.obdera.chinalawedu.phone.faq.entity.Question2> threads = new java.util.ArrayList<com.obdera.chinalawedu.phone.faq.entity.Question2>();
		for (int i = from; i < to; i++) {
			JSONObject t = list.optJSONObject(i);
			com.obdera.chinalawedu.phone.faq.entity.Question2 thread = new com.obdera.chinalawedu.phone.faq.entity.Question2();
			thread.setThreadId(t.optString("threadID"));
			thread.setTitle(t.optString("title"));
			thread.setSubjectName(t.optString("subjectName"));
			thread.setTime(t.optString("time"));
			org.json.JSONArray items = t.optJSONArray("items");
			for (int j = 0; items != null && j < items.length(); j++) {
				JSONObject q = items.optJSONObject(j);
				Question question = new Question();
				question.setQuestionId(q.optString("questionID"));
				question.setContent(q.optString("content"));
				question.setAnswerContent(q.optString("answer"));
				question.setTime(q.optString("time"));
				thread.getItems().add(question);
			}
			threads.add(thread);
		}
		return threads;
	}

	/**
	 * 全部专业及其科目（后台线程）: courseapi + COURSE_MAJOR_INTERFACE 的 selectMajor，再按专业取
	 * URL_GET_SUBJECT_AND_COURSE_BY_MAJORID 的 courseList；以 345 把 List<Major> 发给 handler
	 */
	public void loadMajors(final Handler handler) {
		// Fetches the majors, then makes one sequential request per major for its subjects.
		new Thread(new Runnable() {
			@Override
			public void run() {
				java.util.List<com.obdera.chinalawedu.phone.app.data.Major> majors = new java.util.ArrayList<com.obdera.chinalawedu.phone.app.data.Major>();
				java.util.Properties p = ConfigManager.getInstance().getProperties();
				String api = p.getProperty("courseapi");
				// Any exception ends the loop, but the majors gathered so far are still sent, e.g.
				// if the third major's subject request fails, the first two go out.
				try {
					org.json.JSONArray list = new JSONObject(HttpUtil.getWithString(api + p.getProperty("COURSE_MAJOR_INTERFACE"),
							new HashMap<String, String>())).getJSONArray("selectMajor");
					for (int i = 0; i < list.length(); i++) {
						JSONObject m = list.getJSONObject(i);
						com.obdera.chinalawedu.phone.app.data.Major major = new com.obdera.chinalawedu.phone.app.data.Major(
								m.optString("courseEduID"), m.optString("courseEduName"));
						Map<String, String> params = new HashMap<String, String>();
						params.put("courseEduID", major.getId());
						params.put("uid", com.obdera.chinalawedu.phone.app.config.AppConfig.getUid());
						org.json.JSONArray subjects = new JSONObject(HttpUtil.getWithString(
								api + p.getProperty("URL_GET_SUBJECT_AND_COURSE_BY_MAJORID"), params)).optJSONArray("courseList");
						for (int j = 0; subjects != null && j < subjects.length(); j++) {
							major.getSubjects().add(subjects.getJSONObject(j).optString("EduSubjectName"));
						}
						majors.add(major);
					}
				} catch (Exception e) {
					// 网络或数据出错：交出已取到的
				}
				// Always posts what 345, with an empty list if the first request fails.
				handler.obtainMessage(345, majors).sendToTarget();
			}
		}).start();
	}

	/** 课程的提问分类（后台线程）：以 1 把 List<Category> 发给 handler，失败时发 2 */
	public void loadCategories(final Handler handler, final String topicId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any exception, whether from the network or from parsing, sends what 2 instead of
				// 1.
				try {
					handler.obtainMessage(1, com.obdera.chinalawedu.phone.faq.request.CategoryRequest.parse(
							HttpUtil.getWithString(new com.obdera.chinalawedu.phone.faq.util.CalendarDataLoader()
									.getCategoryUrl(topicId), new HashMap<String, String>()))).sendToTarget();
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/** 请求结果：成功时的数据，失败时的说明 */
	public interface ResultListener<T> {
		void onResultSuccess(T result);

		void onResultError(String errorInfo);
	}

	/**
	 * requestChapters reads this category's id, so setCategory has to be called first.
	 */
	private com.obdera.chinalawedu.phone.faq.entity.Category category;

	public void setCategory(com.obdera.chinalawedu.phone.faq.entity.Category category) {
		this.category = category;
	}

	/**
	 * 分类的出处选项和章节: examapi + FAQ_CHAPTERS ?categoryID=；应答
	 * {"code":1,"options":[{"type","label"}],"chapters":[{"chapterID","name"}]}
	 */
	public void requestChapters(final ResultListener<com.obdera.chinalawedu.phone.faq.entity.ChapterData> listener) {
		String url = android.net.Uri.parse(url("FAQ_CHAPTERS")).buildUpon()
				.appendQueryParameter("categoryID", String.valueOf(category.getId())).build().toString();
		request(url, new LoadCallback<String>() {
			@Override
			public void loadFinished(String response) {
				try {
					JSONObject json = new JSONObject(response);
					com.obdera.chinalawedu.phone.faq.entity.ChapterData data = new com.obdera.chinalawedu.phone.faq.entity.ChapterData(
							json.optInt("code") == 1);
					org.json.JSONArray options = json.optJSONArray("options");
					for (int i = 0; options != null && i < options.length(); i++) {
						JSONObject o = options.getJSONObject(i);
						data.getOptions().add(new com.obdera.chinalawedu.phone.faq.entity.ChapterOption(o.optInt("type"),
								o.optString("label")));
					}
					org.json.JSONArray chapters = json.optJSONArray("chapters");
					for (int i = 0; chapters != null && i < chapters.length(); i++) {
						JSONObject c = chapters.getJSONObject(i);
						data.getChapters().add(new com.obdera.chinalawedu.phone.faq.entity.Chapter(c.optString("chapterID"),
								c.optString("name")));
					}
					listener.onResultSuccess(data);
				} catch (JSONException e) {
					// Malformed JSON reports a data error, while a failed request reports a
					// network error.
					listener.onResultError("数据错误");
				}
			}

			@Override
			public void loadError() {
				listener.onResultError("网络错误");
			}
		});
	}

	/**
	 * 提问页的提交：没有给出签名参数时按当前用户和问题的课程生成（同听课提问），再同 postQuestion。
	 * 网络出错时问题存为草稿（DraftStore），可在草稿箱里再发
	 */
	public void submitQuestion(final Handler handler, final Question question, HashMap<String, String> params,
			String code, ChapterInput chapterInput, int mode) {
		// The same uid signs the request, fills an empty question userId and keys any saved draft.
		final String uid = com.obdera.chinalawedu.phone.app.config.AppConfig.getUid();
		if (params == null) {
			params = new com.obdera.chinalawedu.phone.faq.util.CalendarDataLoader().buildParams(uid,
					com.obdera.chinalawedu.phone.app.config.AppConfig.getSid(), question.getCourseId(), "", "", "", "");
		}
		if (TextUtils.isEmpty(question.getUserId())) {
			question.setUserId(uid);
		}
		// The wrapper handler runs on the main looper, so the draft save and the change notice
		// happen on the UI thread before each result is passed on.
		postQuestion(new Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.what == SEND_NETWORK_ERROR) {
					// Only a network error saves a draft; rejections and image failures are only
					// passed on.
					com.obdera.chinalawedu.phone.faq.db.DraftStore.saveDraft(context, uid, question);
				} else if (msg.what == SEND_SUCCESS) {
					// 新问题已到服务器：我的答疑重新载入
					context.getContentResolver().notifyChange(com.obdera.chinalawedu.phone.faq.db.DraftStore.CONTENT_URI, null);
				}
				// Message.obtain copies the message, because the original is still being
				// dispatched and is recycled afterwards, so it cannot be sent again.
				handler.sendMessage(android.os.Message.obtain(msg));
			}
		}, question, params, code, chapterInput, mode);
	}

	private String questionId;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	/**
	 * 一个问题的解答: examapi + FAQ_ANSWERS ?questionID=；应答 {"code":1,"list":[{"questionID","content","answer","time"}]}。
	 * 没有问题编号时直接 onFailure(0)
	 */
	public void loadAnswers(final ResultCallback<java.util.List<Question>> callback) {
		// The failure codes are: 0 for no question id, -1 for a network or parse failure, and
		// otherwise the server's code when it is not 1.
		if (TextUtils.isEmpty(questionId)) {
			callback.onFailure(0);
			return;
		}
		request(android.net.Uri.parse(url("FAQ_ANSWERS")).buildUpon().appendQueryParameter("questionID", questionId)
				.build().toString(), new LoadCallback<String>() {
			@Override
			public void loadFinished(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.optInt("code") != 1) {
						callback.onFailure(json.optInt("code"));
						return;
					}
					java.util.List<Question> answers = new java.util.ArrayList<Question>();
					org.json.JSONArray list = json.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject q = list.getJSONObject(i);
						Question item = new Question();
						item.setQuestionId(q.optString("questionID"));
						item.setContent(q.optString("content"));
						item.setAnswerContent(q.optString("answer"));
						item.setTime(q.optString("time"));
						answers.add(item);
					}
					callback.onSuccess(answers);
				} catch (JSONException e) {
					callback.onFailure(-1);
				}
			}

			@Override
			public void loadError() {
				callback.onFailure(-1);
			}
		});
	}

	// ------------------------------------------------------------------ 一个提问的问与答（FaqDetailsActivity）

	/** 显示中的问与答：每次取回都在这个表里替换，交给页面的总是同一个表 */
	private final java.util.List<Question> threadQuestions = new java.util.ArrayList<Question>();
	/**
	 * The handler from the last requestQuestions(Handler, ...) call; loadQuestions posts fresh
	 * results to it too.
	 */
	private Handler threadHandler;
	private com.obdera.chinalawedu.phone.faq.entity.QuestionThread thread;

	/** 取这个提问的问与答（examapi + FAQ_ANSWERS）：以 1 把列表发给 handler，失败时发 5 */
	public void requestQuestions(final Handler handler, com.obdera.chinalawedu.phone.faq.entity.QuestionThread thread,
			String pageIndex, String pageSize) {
		// Stores the handler and thread so that later loadQuestions calls notify the same page.
		this.threadHandler = handler;
		this.thread = thread;
		// A null thread clears questionId, so loadAnswers fails at once and the handler gets what
		// 5.
		setQuestionId(thread == null ? null : thread.getQuestionId());
		loadAnswers(new ResultCallback<java.util.List<Question>>() {
			@Override
			public void onSuccess(java.util.List<Question> result) {
				threadQuestions.clear();
				threadQuestions.addAll(result);
				handler.obtainMessage(1, threadQuestions).sendToTarget();
			}

			@Override
			public void onFailure(int errCode) {
				handler.sendEmptyMessage(5);
			}
		});
	}

	/**
	 * The page's own list passed to prepareQuestions; loadQuestions copies each new result into
	 * it.
	 */
	private java.util.List<Question> preparedList;

	/** 重新载入前：页面的列表、提问，reload 为替换而不是接在后面 */
	public void prepareQuestions(Context context, java.util.List<Question> list,
			com.obdera.chinalawedu.phone.faq.entity.QuestionThread thread, boolean reload) {
		this.preparedList = list;
		if (thread != null) {
			this.thread = thread;
			setQuestionId(thread.getQuestionId());
		}
	}

	/** 重新取问与答：显示中的表换成新的并通知页面（1），再回调 */
	public void loadQuestions(final ResultCallback<java.util.List<Question>> callback) {
		loadAnswers(new ResultCallback<java.util.List<Question>>() {
			@Override
			public void onSuccess(java.util.List<Question> result) {
				threadQuestions.clear();
				threadQuestions.addAll(result);
				// When the page holds threadQuestions itself, it already has the new items.
				if (preparedList != null && preparedList != threadQuestions) {
					preparedList.clear();
					preparedList.addAll(result);
				}
				if (threadHandler != null) {
					threadHandler.obtainMessage(1, threadQuestions).sendToTarget();
				}
				callback.onSuccess(threadQuestions);
			}

			@Override
			public void onFailure(int errCode) {
				// The underlying code is not passed on; callers get 1 for any failure.
				callback.onFailure(1);
			}
		});
	}
}
