/*
 * Drives the exam-paper list screen. The constructor reads the center passed in the activity's
 * intent, wires the buttons and, if a center is present, starts loading its papers. Loading uses
 * local papers when the cache entry is valid and the database holds papers for this user;
 * otherwise it runs a network task and an update request, both given the activity's handler.
 * Papers are displayed when onPapersLoaded is called. The update button starts UpdateService,
 * whose progress broadcasts reach DownloadReceiver once registerDownloadReceiver has been called,
 * paired with unregisterDownloadReceiver.
 */
package com.obdera.chinalawedu.phone.exam.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.login.LoginHelper;
import com.obdera.chinalawedu.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.exam.adapter.PaperAdapter;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;
import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;
import com.obdera.chinalawedu.phone.exam.task.CenterCache;
import com.obdera.chinalawedu.phone.exam.task.LoadPapersTask;
import com.obdera.chinalawedu.phone.exam.task.TaskUtil;
import com.obdera.chinalawedu.phone.exam.task.UpdatePaperTask;
import com.obdera.chinalawedu.phone.exam.task.UpdateService;
import com.obdera.chinalawedu.phone.exam.ui.PaperActivity;
import com.obdera.chinalawedu.phone.exam.ui.RecordPaperActivity;
import com.obdera.lib.crypto.HashUtil;
import com.obdera.lib.net.NetUtil;
import com.obdera.lib.ui.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 试卷页面控制器
 */
public class PaperController implements View.OnClickListener{

	private PaperActivity activity;
	private Handler handler;
	private ListView listView;
	private ArrayList papers;
	/**
	 * Package-visible so DownloadReceiver can match broadcasts against it. It stays null when the
	 * intent carried no center.
	 */
	ExamCenter center;
	private PaperAdapter paperAdapter;
	private DownloadReceiver downloadReceiver;
	private IntentFilter receiverFilter;
	private ModelApplication app;
	private ExamDao examDao;
	/**
	 * Also written by DownloadReceiver to show download progress.
	 */
	TextView statusView;
	private TextView titleView;
	
	public PaperController(PaperActivity activity, Handler handler,
			ModelApplication app) {
		this.activity = activity;
		this.handler = handler;
		this.app = app;
		this.examDao = new ExamDao(activity);
		
		this.center = (ExamCenter) activity.getIntent().getSerializableExtra("center");
		// Views must be bound before setCenter, because setCenter writes titleView.
		initViews();
		if(center!=null){
			setCenter(center);
		}
	}

	
	
	/**
	 * 加载试卷
	 */
	private void loadPapers(String centerId) {
		CenterCache c = new CenterCache(activity);
		// The local path needs both a valid cache entry under "centerId-<id>" and stored papers
		// for the current uid. If either is missing, the network path runs.
		if (TaskUtil.isValid(c.get("centerId-" + centerId))
				&& examDao.hasPapers(centerId, app.getUid())) {
			this.handler.sendMessage(handler.obtainMessage(22,centerId));
			return;
		}
		if (NetUtil.isNetworkAvailable(activity)) {
			activity.showProgress();
			Map map = new HashMap();
			// A day-level date string, sent as "time" and mixed into pkey, so pkey changes once
			// per day.
			String time = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date());
			// pkey hashes the center id, the date and a constant string together.
			map.put("pkey", HashUtil.hash(centerId + time + "PKEY_SECRET"));
			map.put("time", time);
			map.put("centerID", centerId);
			map.put("platformSource", "1");
			LoadPapersTask task = new LoadPapersTask(activity, handler);
			// The papers load and the update request below both start without waiting for each
			// other.
			task.execute(new Map[] { map });
			//更新试卷
			requestUpdate(centerId);
		} else {
			// When offline, this sends the same handler message as the cache path, so whatever is
			// stored locally is used.
			ToastUtil.showTip(activity, "请连接网络");
			this.handler.sendMessage(handler.obtainMessage(22,centerId));
		}
	}

	

	/**
	 * 显示试卷
	 */
	private void showPapers(ArrayList papers) {
		this.papers = papers;
		activity.hideProgress();
		this.paperAdapter = new PaperAdapter(activity, papers,center);
		listView.setAdapter(paperAdapter);
		// UpdateService.updatingCenterId is a static int compared as a string. Reopening the list
		// of the center that is downloading shows the progress text again. center must be non-null
		// here.
		if(center.getCenterId().equals(String.valueOf(UpdateService.updatingCenterId))){
			statusView.setText("正在下载试题...");
		}
	}

	/**
	 * 更新试卷
	 */
	private void requestUpdate(String centerId) {
		// When offline it does nothing, with no tip shown.
		if (NetUtil.isNetworkAvailable(activity)) {
			Map map = new HashMap();
			UpdatePaperTask task = new UpdatePaperTask(activity, handler, 8);
			map.put("centerID", centerId);
			map.put("updateTime", "");
			map.put("platformSource", "1");
			task.execute(new Map[] { map });
		}
	}
	
	/**
	 * 服务是否正在运行
	 */
	private boolean isServiceRunning(String serviceName){
		boolean flag = false;
		ActivityManager aManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services are checked, and they are matched by full class name.
		List<ActivityManager.RunningServiceInfo> services = aManager.getRunningServices(30);
		for(int i = 0 ;i<services.size();i++){
			String name = services.get(i).service.getClassName();
			if(serviceName.equals(name)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	private void startUpdateService(){
		Intent intent = new Intent(activity,UpdateService.class);
		intent.putExtra("updateExam", true);
		// The String id is parsed to an Integer because receivers read "centerID" as an int. A
		// non-numeric id throws NumberFormatException.
		intent.putExtra("centerID", Integer.valueOf(center.getCenterId()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startService(intent);
		statusView.setText("正在下载试题...");
	}
	
	/**
	 * Called by DownloadReceiver on a failed download. It sends action "updatingPaper" with cmd 0,
	 * which the receiver registered here, listening for "updatePaper", does not receive.
	 */
	final void broadcastUpdating(){
		Intent intent = new Intent();
		intent.putExtra("cmd", 0);
		intent.setAction("updatingPaper");
		activity.sendBroadcast(intent);
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		listView = (ListView) activity.findViewById(R.id.listView);
		Button btnBack = (Button) activity.findViewById(R.id.btnGoBack);
		btnBack.setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText("返回");
		
		Button btnRight = (Button) activity.findViewById(R.id.btnRight);
		btnRight.setText("历史");
		btnRight.setBackgroundResource(R.drawable.right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(this);
		titleView = (TextView)activity.findViewById(R.id.tvTitle);
		activity.findViewById(R.id.btnUpdate).setOnClickListener(this);
		statusView = (TextView) activity.findViewById(R.id.tvRecord);
	}
	
	/**
	 * Recomputes one row's counts from the database for the current user and redraws the list.
	 */
	public void refreshPaper(int position) {
		ExamPaper p = (ExamPaper) paperAdapter.getItem(position);
		// 更新试卷
		p.setUndoneCount(p.getQuestionCount() - this.examDao.getDoneCount(this.app.getUid(), p.getPaperId()));
		p.setRightCount(this.examDao.getRightCount(this.app.getUid(), p.getPaperId()));
		p.setWrongCount(this.examDao.getWrongCount(this.app.getUid(), p.getPaperId()));
		paperAdapter.notifyDataSetChanged();
		// Puts the refreshed paper back at the same index so the list keeps its order.
		papers.remove(position);
		papers.add(position,p);
	}

	public void setCenter(ExamCenter center) {
		this.center = center;
		titleView.setText(center.getCenterName());
		// Each call reloads papers for the new center through the cache, network or offline path.
		loadPapers(center.getCenterId());
	}

	public void onPapersLoaded(String centerID, ArrayList list) {
		showPapers(list);
	}
	
	public void registerDownloadReceiver() {
		downloadReceiver = new DownloadReceiver(this);
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("updatePaper");
		// Only broadcasts with action "updatePaper" are delivered to this receiver.
		activity.registerReceiver(downloadReceiver, receiverFilter);
	}
	
	public void unregisterDownloadReceiver() {
		// Must follow registerDownloadReceiver, since it unregisters the instance created there.
		activity.unregisterReceiver(this.downloadReceiver);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnGoBack:
				activity.finish();
				break;
			case R.id.btnUpdate:
				// Checks run in order: login, then network, then whether the service is running.
				if(!app.isLogin()){
					new LoginHelper(activity).showLogin(false);
					return;
				}
				if(!NetUtil.isNetworkAvailable(activity))
				{
					ToastUtil.showMessage(activity,R.string.exam_no_network);
					return;
				}
				if(!isServiceRunning(UpdateService.class.getName())){
					startUpdateService();
				}else{
					// The service is already running. The message depends on whether it is
					// updating this center or another one.
					if(!center.getCenterId().equals(String.valueOf(UpdateService.updatingCenterId))){
						ToastUtil.showMessage(activity,R.string.exam_update);
					}else{
						ToastUtil.showTip(activity, "正在更新，请稍候");
					}
				}
				break;
			case R.id.btnRight:
                // Opens the history screen with the record flag and the current center.
                Intent intent = new Intent(activity,RecordPaperActivity.class);
				intent.putExtra("record", true);
				intent.putExtra("center", center);
				activity.startActivity(intent);
				break;
		}
	}	
}
