/*
 * Edits one personal field: it reads a ModifyInfo from the "modify_info" extra, titles the screen
 * with it and shows PersonalModifyFragment, then acts as the request listener. On success it
 * either returns the updated ModifyInfo to the caller with RESULT_OK or, when needsLogout holds,
 * opens LoginActivity with a logout marker; it finishes in both cases.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obdera.chinalawedu.phone.app.ui.fragment.PersonalInfoFragment.ModifyInfo;
import com.obdera.chinalawedu.phone.app.ui.fragment.PersonalModifyFragment;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.frame.listener.RequestListener;

public class PersonalModifyActivity extends BaseTitleActivity 
		implements RequestListener<ModifyInfo> {
	public ModifyInfo modifyInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		modifyInfo = (ModifyInfo) intent.getSerializableExtra("modify_info");
        // Without the extra nothing is shown, and needsLogout would throw NullPointerException if
        // it were reached.
        if(modifyInfo != null){
            setTitle(modifyInfo.title);
            replaceFragment(new PersonalModifyFragment());
        }

	}

	@Override
	public void onRequestStart() {
		DialogUtil.showProgress(this, "正在提交...");
	}

	@Override
	public void onError(String error) {
		DialogUtil.dismissProgress(this);
		Toast.makeText(this.getApplicationContext(), error, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onSuccess(ModifyInfo modifyInfo) {
		DialogUtil.dismissProgress(this);
		Toast.makeText(this.getApplicationContext(), "修改成功",
				Toast.LENGTH_SHORT).show();
		if(!needsLogout()){
			Intent resultIntent = new Intent();
			// PersonalInfoActivity reads this extra under request 9076; it is the callback's
			// argument, while needsLogout checks the field read from the starting intent.
			resultIntent.putExtra("modify_info", modifyInfo);
			setResult(Activity.RESULT_OK, resultIntent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			// CLEAR_TOP removes activities above an existing LoginActivity in the task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXTRA_LOGOUT", "EXTRA_LOGOUT");
			startActivity(intent);
		}
		finish();
	}
	
	public boolean needsLogout(){
		return modifyInfo.type == 17 && modifyInfo.method == 3;
	}

}
