/*
 * Downloads one dictionary and stores it. start builds the URL from the SequenceType's config key,
 * and the Volley reply goes to save. The listener hears onUpdated only after save commits. Any
 * error in building the request, on the network or in the reply becomes onFailed with a message.
 * The type is generic, so the constructor accepts a value that is not a SequenceType, and start
 * rejects it.
 */
package com.obdera.chinalawedu.phone.app.sequence;

import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.db.DatabaseHelper;
import com.obdera.frame.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Properties;

/**
 * 从服务器同步一种字典（GET courseapi + 该字典的地址?platformSource=1），整表替换后记下更新时间
 * （表 sequence_update），再通知收听者。
 */
public class SequenceRequest<T> {
	private static final String TAG = "SequenceRequest";
	private final T type;
	private SequenceListener<T> listener;

	public SequenceRequest(T type) {
		this.type = type;
	}

	public void setListener(SequenceListener<T> listener) {
		this.listener = listener;
	}

	public void start() {
		if (!(type instanceof SequenceType)) {
			fail("unknown sequence " + type);
			return;
		}
		final SequenceType sequence = (SequenceType) type;
		Properties properties = ConfigManager.getInstance().getProperties();
		String path = properties.getProperty(sequence.getUrlKey());
		if (path == null) {
			fail("no url for " + sequence);
			return;
		}
		String url = properties.getProperty("courseapi") + path + "?platformSource=1";
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					save(sequence, response);
					if (listener != null) {
						// onUpdated runs only after save has committed. An exception thrown by the
						// listener itself also reaches the catch and is reported as onFailed.
						listener.onUpdated(type);
					}
				} catch (Exception e) {
					Logger.error(TAG, "字典解析失败" + e.toString());
					fail(e.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				fail(String.valueOf(error));
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void fail(String message) {
		if (listener != null) {
			listener.onFailed(type, message);
		}
	}

	private static void save(SequenceType sequence, String response) throws Exception {
		JSONObject json = new JSONObject(response);
		// A missing code reads as 0 and fails like any other value but 1, before anything is
		// written.
		if (json.optInt("code") != 1) {
			throw new Exception("code " + json.optString("code"));
		}
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		// Everything below runs in one transaction. If any item fails, the old table contents and
		// the old update time are kept.
		db.beginTransaction();
		try {
			switch (sequence) {
				case Subject:
					JSONArray list = json.getJSONArray("subjectList");
					// The whole table is cleared first, so subjects missing from the new list
					// disappear.
					db.execSQL("delete from subject_dict");
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.getJSONObject(i);
						// subjectID is required, since getString throws when it is absent. A
						// missing sequence falls back to the item's position, so three items
						// without it get 0, 1 and 2. A missing userBound counts as 0.
						db.execSQL("insert or replace into subject_dict (subjectID, subjectName, courseEduID, sequence,"
										+ " userBound) values (?,?,?,?,?)",
								new Object[]{item.getString("subjectID"), item.optString("subjectName"),
										item.optString("courseEduID"), item.optInt("sequence", i),
										item.optInt("userBound", 0)});
					}
					break;
				// Other types such as Class_Sequence store no rows but still get the update-time
				// record below.
				default:
					break;
			}
			// The type's enum name keys the row, which ClassSequenceQuery reads back.
			db.execSQL("insert or replace into sequence_update (type, updatetime) values (?,?)",
					new Object[]{sequence.name(), System.currentTimeMillis()});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
