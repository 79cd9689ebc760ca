/*
 * Screen for importing courses from a desktop client over a local FTP server. The body is an
 * ImportList2, and initData sets the title and registers a connectivity receiver. startServer
 * creates and starts an ImportFtpServer with the handler and uid, then shows its address in the
 * tip view. queueDownload records an imported video in CourseDownloadDao. Back, by key or title
 * button, asks for confirmation while a transfer is running. release unregisters the receiver and
 * stops the server.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.view.ImportList2;
import com.obdera.chinalawedu.phone.course.activate.ImportListAdapter;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.faq.ui.BaseUIActivity;
import com.obdera.classroom.cwarepackage.entity.CwareImportItem;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClientImportActivity extends BaseUIActivity {

    private Handler serverHandler;
    List<CwareImportItem> cwareList;
    ImportList2 importView;

    private ImportListAdapter importAdapter;
    CwareImportItem selectedCware;

    @Override
    protected View createBodyView() {
        importView = new ImportList2(this);
        return importView.getView();
    }

    @Override
    protected void initData() {
        initImport();
        registerNetworkReceiver();
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initHandler() {
        serverHandler = new ImportHandler(this);
    }

    /**
     * Needs selectedCware set before it is called. Example: filePath "/sd/imp", cwareId "c1",
     * videoId "v2" give the folder "/sd/imp/c1/v2" and the file "/sd/imp/c1/v2/videofile.mp4".
     */
    final void queueDownload(String filePath) {

        if (StringUtil.isEmpty(filePath)) {
            return;
        }

        String courseFile = filePath + File.separator + selectedCware.getCwareId()
                + File.separator + selectedCware.getVideoId();

        String realFile = courseFile + File.separator + "videofile.mp4";
        // File.length() returns 0 when the file does not exist.
        int fileSize = (int) new File(realFile).length();
        CourseDownloadDao.addDownload(selectedCware.getCwareId(), StringUtil.convert(selectedCware
                .getVideoId()), 0, AppConfig
                .getUid(), 1, courseFile, fileSize, fileSize);
    }

    @Override
    protected void onTitleLeftClick() {
        super.onTitleLeftClick();
        // super runs first, then the page either asks for confirmation or finishes.
        if (swiftpServer != null && swiftpServer.transferring)
            confirmLeave();
        else
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealt = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (swiftpServer != null && swiftpServer.transferring)
                confirmLeave();
            else
                finish();
            // The back key is always consumed here, so the default back handling never runs.
            dealt = true;
        } else {
            dealt = super.onKeyDown(keyCode, event);
        }
        return dealt;
    }

    private void initImport() {

        titleView.hideRightButton();
        titleView.setTitle("电脑客户端导课");

        importView.init();
        if (cwareList == null) {
            cwareList = new ArrayList<CwareImportItem>();

        }

    }

    private void showCwareList(List<CwareImportItem> cwareList) {

        // The adapter is built from the first list only; later calls just refresh it, so callers
        // must change that same list instance.
        if (importAdapter == null) {
            importAdapter = new ImportListAdapter(context,
                    cwareList);
            importView.setAdapter(importAdapter);

        } else {
            importAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Created with the activity, so it exists before registerNetworkReceiver runs in initData.
     */
    private BroadcastReceiver connectivityReceiver = new NetworkReceiver(this);

    private void registerNetworkReceiver() {
        IntentFilter f = new IntentFilter();
        f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(connectivityReceiver, f);
    }

    // //////////////////////////////////////////////////////////////////////////////
    // 以下是FTP server相关代码
    private be.mirenia.swiftp.ImportFtpServer swiftpServer;

    final void startServer() {
        // Does nothing while a server already exists, so repeated calls do not start a second
        // server.
        if (swiftpServer == null) {
            swiftpServer = new be.mirenia.swiftp.ImportFtpServer(context,
                    serverHandler, AppConfig.getUid());
            swiftpServer.start();
            importView.tipView.setTip(swiftpServer.address);
        }
    }

    final void stopServer() {
        if (swiftpServer != null) {
            swiftpServer.stop();
            // Clearing the field lets a later startServer create a new server.
            swiftpServer = null;
            Logger.log(tag, "UDP关闭");
        }
    }

    @Override
    protected void release() {
        super.release();
        if (connectivityReceiver != null)
            unregisterReceiver(connectivityReceiver);
        stopServer();
    }

    final void warnWeakWifi() {
        int rssi = NetUtil.getWifiRssi(context);
        // RSSI is in dBm. Example: -85 shows the warning, while -70 does not.
        if (rssi < -80) {
            ToastUtil.show(context, "wifi信号较差，请与wifi接入点保持一定距离");
        }
    }

    private void confirmLeave() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("离开此页面，将中断本次传输");
        builder.setTitle("警告");
        builder.setPositiveButton("确认", new LeaveConfirmListener(this));
        builder.setNegativeButton("取消", new LeaveCancelListener(this));
        builder.create().show();
    }
}
