/*
 * "My" menu screen. Each onResume rebuilds the account area, and a PageExtra flag decides between
 * the account display and the login prompt. With the flag set, the avatar is taken from the local
 * cache, or else fetched over HTTP and rounded. Clicks route to messages, nearby users, news, the
 * customer screen, login, register or avatar upload. Nearby users and the customer screen are
 * gated by the same flag. A camera or gallery pick returns through onActivityResult, is uploaded
 * and, on success, becomes the rounded avatar. Logging out through the account dialog clears
 * PageExtra fields and stops DownloadService. release recycles the three held bitmaps.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppSettings;
import com.obdera.chinalawedu.phone.app.entity.PageExtra;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.app.ui.RegisterActivity;
import com.obdera.chinalawedu.phone.faq.util.FaqUtil;
import com.obdera.chinalawedu.phone.push.ui.MsgActivity;
import com.obdera.chinalawedu.phone.user.request.UploadHeadRequest;
import com.obdera.chinalawedu.phone.user.util.DialogUtil;
import com.obdera.chinalawedu.phone.user.util.ImageUtil;
import com.obdera.chinalawedu.phone.user.view.ActionSheetDialog;
import com.obdera.chinalawedu.phone.user.view.ActivityView;
import com.obdera.chinalawedu.phone.user.view.PersonalView;
import com.obdera.frame.cwarepackage.download.DownloadService;
import com.obdera.frame.util.NetUtil;

/**
 * 我的菜单界面
 * 
 */
public class PersonalActivity extends BaseInjectActivity {

	/** 界面设置 */
	PersonalView profileView;
	/** 用户头像 */
	Bitmap avatar;
	/** 图片选择输入 */
	Bitmap pickedAvatar;
	/** 默认头像 */
	private Bitmap defaultAvatar;
	/** 用户头像的URL */
	String avatarUrl = "";

	/** 图片加载监听 */
	private Response.Listener<Bitmap> imageListener = new Response.Listener<Bitmap>() {

		// Used by the ImageRequest in loadUserInfo; a null bitmap leaves the current avatar in
		// place.
		@Override
		public void onResponse(Bitmap bitmap) {
			if (bitmap != null) {
				avatar = ImageUtil.getInstance().toRoundBitmap(bitmap);
				profileView.setAvatar(avatar);
			}
		}
	};

	/** 出错执行 */
	private Response.ErrorListener imageErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Shows whatever avatar is held, which loadUserInfo set to the default before
			// requesting.
			profileView.setAvatar(avatar);
		}
	};

	/** 上传头像监听 */
	Response.Listener<String> responseListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String arg0) {
			Toast.makeText(mContext, "头像上传成功", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/** 错误监听 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(mContext, "头像上传失败", Toast.LENGTH_SHORT)
					.show();
		}
	};

	@Override
	protected ActivityView createView() {
		profileView = new PersonalView();
		return profileView;
	}

	@Override
	protected void initData() {
		// Decoded once here; loadUserInfo falls back to it when no cached or downloaded image
		// exists.
		defaultAvatar = BitmapFactory.decodeResource(getResources(),
				R.drawable.peronal_head_default);
	}

	/**
	 * 获取个人头像及账号信息
	 */
	private void loadUserInfo() {
		// A true flag selects the account branch and false the login prompt; the same flag gates
		// the nearby and customer entries in onClick.
		if (PageExtra.isDoNotDisturb()) {
			String userId = PageExtra.getUserId();
			// 用户已登录,显示账号信息
			avatar = defaultAvatar;
			profileView.showLogin(false);
			// The name shown is the value of PageExtra.getSessionToken().
			profileView.setUserName(PageExtra.getSessionToken());
			// 获取头像的URL
			avatarUrl = dataManager.getAvatarUrl(userId);

			// 从本地头像缓存中获取头像
			try {
				// An empty URL skips both cache and network and shows the default avatar.
				if (!TextUtils.isEmpty(avatarUrl)) {
					Bitmap userAvatar = ImageUtil.getInstance().getLocalBitmap(avatarUrl, this);
					if (userAvatar != null) {
						avatar = ImageUtil.getInstance().toRoundBitmap(userAvatar);
						profileView.setAvatar(avatar);
						// The cached source bitmap is recycled after toRoundBitmap has used it;
						// the round result is the one kept.
						userAvatar.recycle();
					} else {
						// 加载网络图片
						if (NetUtil.isNetworkAvailable(this)
								&& avatarUrl.startsWith("http")) {
							// Volley treats max width and height of 0 as no resizing; RGB_565 uses
							// 2 bytes per pixel.
							ImageRequest request = new ImageRequest(avatarUrl,
									imageListener, 0, 0, Bitmap.Config.RGB_565,
									imageErrorListener);
							requestQueue.add(request);
						} else {
							profileView.setAvatar(avatar);
						}
					}
				} else {
					profileView.setAvatar(avatar);
				}
			} catch (Exception e) {
				// Any failure is only printed, so the avatar may stay as previously shown.
				e.printStackTrace();
			}
		} else {
			// 用户未登录,显示登录界面
			profileView.showLogin(true);
			// 显示默认账号和头像
			profileView.setUserName("");
			profileView.setAvatar(defaultAvatar);
		}
	}

	@Override
	protected void initListeners() {
		profileView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_msg:
			// 消息中心
			openActivity(MsgActivity.class);
			break;
		case R.id.rl_near:
			// 附近学员
			if (!PageExtra.isDoNotDisturb()) {
				// 提示登录
				showMessage(R.string.global_please_login);
			} else {
				// Both branches open the nearby screen when it is already open; they differ only
				// when it is not, where this branch offers a dialog to enable it.
				if (FaqUtil.isEnabled()) {
					if (AppSettings.getInstance().isNearbyOpen(PageExtra.getUserId())) {
						if (NetUtil.isNetworkAvailable(mContext)) {
							openActivity(NearbyUserActivity.class);
						} else {
							showMessage(R.string.global_no_internet);
						}
					} else {
						enableNearby();
					}
				} else {
					if (AppSettings.getInstance().isNearbyOpen(PageExtra.getUserId())) {
						if (NetUtil.isNetworkAvailable(mContext)) {
							openActivity(NearbyUserActivity.class);
						} else {
							showMessage(R.string.global_no_internet);
						}
					} else {
						showMessage(R.string.lbs_no_open_nearby);
					}
				}
			}
			break;
		case R.id.rl_information:
			// 资讯订阅
			if (NetUtil.isNetworkAvailable(this)) {
				openActivity(NewsListActivity.class);
			} else {
				showMessage(R.string.global_no_internet);
			}
			break;
		case R.id.rl_customer:
			// 我班助教
			if (!PageExtra.isDoNotDisturb()) {
				// 提示登录
				showMessage(R.string.global_please_login);
			} else {
				openActivity(CustomerActivity.class);
			}
			break;
		case R.id.login:
			// Opens the account dialog; confirming it clears user data and rebuilds this screen.
			requestLogin();
			break;
		case R.id.btn_login:
			// 进入登录页面
			openActivity(LoginActivity.class);
			break;
		case R.id.register:
			// 进入注册页面
			openActivity(RegisterActivity.class);
			break;
		case R.id.upload:
			// 选择头像来源
			if (NetUtil.isNetworkAvailable(mContext)) {
				showAvatarDialog();
			} else {
				showMessage(R.string.global_no_internet);
			}
			break;
		default:
			break;
		}
	}

	private void enableNearby() {
		DialogUtil.showOpenNearbyDialog(this,
				new DialogUtil.OnConfirmListener() {

					@Override
					public void onConfirm() {
						if (NetUtil.isNetworkAvailable(mContext)) {
							openActivity(NearbyUserActivity.class);
						} else {
							showMessage(R.string.global_no_internet);
						}
					}
				});
	}

	private void requestLogin() {
		DialogUtil.showAccountDialog(this,
				new DialogUtil.OnConfirmListener() {

					@Override
					public void onConfirm() {
						// Data is cleared first so loadUserInfo then sees the reset flag and shows
						// the login prompt.
						clearUserData();
						loadUserInfo();
					}
				});
	}

	final void clearUserData() {
		// 清空用户数据
		PageExtra.setUpgradeNotice(false);
		PageExtra.setAvatarPath("");
		PageExtra.setUserName("");
		PageExtra.setMobile("");
		PageExtra.setUserId("");

		PageExtra.setAvatarUrl("");
		PageExtra.setDoNotDisturb(false);
		// 停止视频下载
		Intent service = new Intent(mContext, DownloadService.class);
		// Stopping the service ends downloads tied to the account just cleared.
		stopService(service);
	}

	/** 拍摄个人头像 */
	final void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Request code 9528 marks a camera result and 28 a gallery result; onActivityResult
		// handles both codes the same way.
		startActivityForResult(intent, 9528);
	}

	/** 从相册选择个人头像 */
	final void pickPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 28);
	}

	/**
	 * 提示上传头像的操作
	 */
	private void showAvatarDialog() {
		new ActionSheetDialog(this).setCancelButton("取消", null)
				.setItems(new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// which 1 runs takePhoto and 2 runs pickPhoto, matching the item
								// order; any other value does nothing.
								switch (which) {
								case 1:
									takePhoto();
									break;
								case 2:
									pickPhoto();
									break;

								default:
									break;
								}
							}
						}, "拍照", "从相册选择").show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 28:
		case 9528:
			// Runs for both codes whatever resultCode is; if no bitmap comes back the current
			// avatar is shown again.
			pickedAvatar = ImageUtil.getInstance().getResultBitmap(
					PageExtra.getUserId(), data,
					mContext);
			if (pickedAvatar != null) {
				uploadAvatar();
			} else {
				profileView.setAvatar(avatar);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 上传头像到服务器 */
	private void uploadAvatar() {
		if (NetUtil.isNetworkAvailable(this)) {
			// Uploads the file path from getAvatarFile for the current user, not the pickedAvatar
			// bitmap itself.
			String UserPic = ImageUtil.getInstance()
					.getAvatarFile(PageExtra.getUserId(), this)
					.toString();
			new UploadHeadRequest(
					uploadAvatarListener).upload(UserPic);
		} else {
			showMessage(R.string.global_no_internet);
		}
	}

	/** 上传头像监听 */
	Response.Listener<String> uploadAvatarListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String arg0) {
			// 更新界面
			avatar = ImageUtil.getInstance().toRoundBitmap(pickedAvatar);
			profileView.setAvatar(avatar);
			Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onResume() {
		// 获取个人头像及账号信息
		loadUserInfo();
		super.onResume();
	}

	@Override
	protected void release() {
		// All three may be recycled, including the default avatar decoded in initData.
		recycleBitmaps(avatar, pickedAvatar, defaultAvatar);
	}

	private void recycleBitmaps(Bitmap... bitmaps) {
		// An empty argument list returns at once, and null entries are skipped in the loop.
		if (bitmaps == null || bitmaps.length <= 0) {
			return;
		}
		for (int i = 0; i < bitmaps.length; i++) {
			Bitmap bitmap = bitmaps[i];
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
	}
}
