/*
 * Edits one profile item chosen by the host PersonalModifyActivity's modifyInfo. onCreateView sets
 * up the field, masked and empty for the password and prefilled otherwise. The save button calls
 * submit, which checks the input, tells the host the request started and posts type and value
 * through ProfileRequest. The reply ends in the host's onSuccess with the updated ModifyInfo or
 * onError with a message, so the host must implement RequestListener<ModifyInfo>.
 */
package com.obdera.chinalawedu.phone.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.PersonalModifyActivity;
import com.obdera.chinalawedu.phone.app.ui.fragment.PersonalInfoFragment.ModifyInfo;
import com.obdera.frame.listener.RequestListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改资料的一项（所在页的 modifyInfo）：输入新值，提交到 MODIFY_USER_INTERFACE（type、value，
 * 签名附加 type），进度和结果交给所在页（RequestListener）
 */
public class PersonalModifyFragment extends Fragment {

	private EditText valueEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal_modify_fragment, container, false);
		// modifyInfo must already be set on the host before this view is created.
		final ModifyInfo info = ((PersonalModifyActivity) getActivity()).modifyInfo;
		valueEdit = (EditText) view.findViewById(R.id.modify_value);
		valueEdit.setHint(info.title);
		if (info.type == 17) {
			valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			valueEdit.setText(info.value);
		}
		view.findViewById(R.id.modify_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(info);
			}
		});
		return view;
	}

	@SuppressWarnings("unchecked")
	private void submit(final ModifyInfo info) {
		final RequestListener<ModifyInfo> listener = (RequestListener<ModifyInfo>) getActivity();
		// Trimmed, so input of only spaces counts as empty and is rejected on the field with no
		// request sent.
		final String value = valueEdit.getText().toString().trim();
		if (TextUtils.isEmpty(value)) {
			valueEdit.setError(info.title + "不能为空");
			return;
		}
		listener.onRequestStart();
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(info.type));
		params.put("value", value);
		// The type is the signed value, so pkey = MD5(uid + type + time + PERSONAL_KEY); a mobile
		// change signs uid + "2" + time + key.
		ProfileRequest.post("MODIFY_USER_INTERFACE", params, String.valueOf(info.type), new ProfileRequest.Callback() {
			@Override
			public void onReply(JSONObject reply) {
				if (reply != null && "1".equals(reply.optString("code"))) {
					// The shared info is changed only on success, so the host gets the value the
					// server accepted.
					info.value = value;
					listener.onSuccess(info);
				} else {
					// A null reply means a network error or non-JSON text; otherwise the server's
					// msg is shown, or the fallback text when msg is missing.
					listener.onError(reply == null ? "网络不给力，请稍后再试" : reply.optString("msg", "修改失败"));
				}
			}
		}, getClass().getSimpleName());
	}
}
