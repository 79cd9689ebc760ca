/*
 * Shows the profile and starts its edits. onCreateView binds the avatar to a photo choice and each
 * editable row to a ModifyInfo opened in PersonalModifyActivity, then loadInfo fills username and
 * values from the server. The host activity sends results back through setAvatar, updateInfo and
 * refreshInfo, which read and write the shared values map. The host activity must be
 * PersonalInfoActivity, because the photo choice casts to it.
 */
package com.obdera.chinalawedu.phone.app.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.PersonalInfoActivity;
import com.obdera.chinalawedu.phone.app.ui.PersonalModifyActivity;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料：头像（拍照或从相册选，交给资料页裁剪上传）、用户名，以及可改的姓名、手机、邮箱和密码
 * （点一项打开 PersonalModifyActivity，请求码 9076）。资料从 USER_INFO_INTERFACE 读取。
 */
public class PersonalInfoFragment extends Fragment {

	/** 要修改的一项：标题、类型（1 姓名，2 手机，3 邮箱，17 密码）、方式（3 修改后须重新登录）、值 */
	public static class ModifyInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public int type;
		public int method;
		public String value;

		ModifyInfo(String title, int type, int method, String value) {
			this.title = title;
			this.type = type;
			this.method = method;
			this.value = value;
		}
	}

	/** 各项的类型、回复里的字段名、标题和显示它的控件 */
	private static final int[] TYPES = { 1, 2, 3, 17 };
	/**
	 * The four arrays are parallel: index i gives one item's type, reply field, title and row, so
	 * they must keep the same length and order.
	 */
	private static final String[] FIELDS = { "realname", "mobile", "email", "password" };
	private static final String[] TITLES = { "姓名", "手机", "邮箱", "密码" };
	private static final int[] ROWS = { R.id.info_realname, R.id.info_mobile, R.id.info_email, R.id.info_password };

	/**
	 * Latest known value for each type, filled from the info reply and by updateInfo; the password
	 * is never stored.
	 */
	private final Map<Integer, String> values = new HashMap<Integer, String>();
	private View root;
	private ImageView avatarView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.personal_info_fragment, container, false);
		avatarView = (ImageView) root.findViewById(R.id.info_avatar);
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePhoto();
			}
		});
		for (int i = 0; i < TYPES.length; i++) {
			// One ModifyInfo per row, made once and reused on every click; the password uses
			// method 3 and the others use 1.
			final ModifyInfo info = new ModifyInfo(TITLES[i], TYPES[i], TYPES[i] == 17 ? 3 : 1, null);
			root.findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The password row always opens empty; the others carry the last loaded or
					// updated value, or null before the info reply.
					info.value = info.type == 17 ? "" : values.get(info.type);
					Intent intent = new Intent(getActivity(), PersonalModifyActivity.class);
					intent.putExtra("modify_info", info);
					// Started from the activity, so the request code 9076 result goes to the
					// activity, not to this fragment.
					getActivity().startActivityForResult(intent, 9076);
				}
			});
		}
		loadInfo();
		return root;
	}

	private void loadInfo() {
		// The signed value is empty, so pkey is MD5(uid + time + PERSONAL_KEY).
		ProfileRequest.post("USER_INFO_INTERFACE", Collections.<String, String>emptyMap(), "",
				new ProfileRequest.Callback() {
					@Override
					public void onReply(JSONObject reply) {
						// A null reply (network error or not JSON) or any code other than 1 leaves
						// the rows unchanged.
						if (reply == null || !"1".equals(reply.optString("code")) || root == null) {
							return;
						}
						((TextView) root.findViewById(R.id.info_username)).setText(reply.optString("username"));
						// Stops one short so the password, the last type, is neither stored nor
						// shown: with four types it fills realname, mobile and email.
						for (int i = 0; i < TYPES.length - 1; i++) {
							values.put(TYPES[i], reply.optString(FIELDS[i]));
							show(TYPES[i]);
						}
					}
				}, getClass().getSimpleName());
	}

	private void choosePhoto() {
		new AlertDialog.Builder(getActivity()).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera, handled by the host PersonalInfoActivity.
						if (which == 0) {
							((PersonalInfoActivity) getActivity()).takePhoto();
						} else {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							// 选好的图片由资料页（请求码 28）交给裁剪页
							getActivity().startActivityForResult(intent, 28);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 新头像（上传成功后） */
	public void setAvatar(Bitmap bitmap) {
		// Does nothing before the view exists or for a null bitmap.
		if (avatarView != null && bitmap != null) {
			avatarView.setImageBitmap(bitmap);
		}
	}

	/** 记下修改后的值 */
	public void updateInfo(ModifyInfo info) {
		// Password values are never kept, matching the empty value the password row always opens
		// with.
		if (info != null && info.type != 17) {
			values.put(info.type, info.value);
		}
	}

	/** 显示修改后的值 */
	public void refreshInfo(ModifyInfo info) {
		if (info != null) {
			show(info.type);
		}
	}

	/**
	 * Each row's value text is found by the view tag "value" inside the row; the password row is
	 * never written.
	 */
	private void show(int type) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i] == type && root != null && type != 17) {
				((TextView) root.findViewById(ROWS[i]).findViewWithTag("value")).setText(values.get(type));
			}
		}
	}
}
