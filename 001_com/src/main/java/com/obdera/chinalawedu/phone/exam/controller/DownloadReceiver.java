/*
 * Reacts to download broadcasts for the exam center that a PaperController is showing. It handles
 * only intents whose "centerID" extra matches the controller's center, and the "cmd" extra picks
 * between reporting a failure, showing completion, or naming the course being downloaded. It reads
 * and writes the controller's package-visible center and statusView fields.
 */
package com.obdera.chinalawedu.phone.exam.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obdera.chinalawedu.phone.R;

public class DownloadReceiver extends BroadcastReceiver{
	
	final PaperController controller;
	
	public DownloadReceiver(PaperController controller){
		this.controller = controller;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The int extra is turned into a string by appending "", so 15 becomes "15", to match the
		// String center id. A missing extra reads as -2.
		if (controller.center != null && controller.center.getCenterId().equals(intent.getIntExtra("centerID", -2) + ""))
		{			
			// A missing "cmd" extra defaults to -1 and so falls into the error case.
			int cmd = intent.getIntExtra("cmd", -1);
			switch (cmd) {
			case -1: // 出错
				controller.broadcastUpdating();
				Toast.makeText(context, R.string.exam_down_fail, Toast.LENGTH_SHORT).show();
				break;
			case 1: // 全部更新完成
				controller.statusView.setText("下载全部试题(更新完成)");
				Toast.makeText(context, R.string.exam_update_complete, Toast.LENGTH_SHORT).show();
				break;
			case 2: // 正在更新
				controller.statusView.setText("正在下载试题...(" + intent.getStringExtra("courseName")+")");
				break;
			}
		}
	}

}
