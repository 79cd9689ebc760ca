/*
 * Shows the chapter and video list of one courseware, passed in as the "cware_extra" extra, and
 * starts playback or the download screen from it. Each onResume runs refreshVideoList: videos
 * stored locally by CourseQuery are shown first, and a CwareDetailRequest is sent when
 * RefreshPolicy asks for one or when nothing is stored. mergeVideoParts builds displayList, which
 * holds part titles each followed by their videos with download state filled in; loadLocalVideos
 * falls back to displayList when the local query is empty. Playing reads videos at currentIndex,
 * writes a history row, then opens PlayController.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.course.adapter.VideoAdapter;
import com.obdera.chinalawedu.phone.course.dao.CourseDownloadDao;
import com.obdera.chinalawedu.phone.course.dao.CourseQuery;
import com.obdera.chinalawedu.phone.course.db.CourseRecordDao;
import com.obdera.chinalawedu.phone.course.entity.CourseWare;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.course.entity.VideoPart;
import com.obdera.chinalawedu.phone.course.request.CwareDetailRequest;
import com.obdera.chinalawedu.phone.player.PlayController;
import com.obdera.chinalawedu.phone.shopping.ui.ChooseSubjectAndCourseActivity;
import com.obdera.chinalawedu.phone.shopping.ui.MajorAreaListActivity;
import com.obdera.chinalawedu.phone.user.login.LoginChecker;
import com.obdera.chinalawedu.phone.user.view.LoadErrLayout;
import com.obdera.chinalawedu.phone.user.view.LoadingLayout;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.config.RefreshPolicy;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoActivity extends BaseActivity {
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    XListView videoListView;
    private LoadingLayout loadingLayout;
    LoadErrLayout loadErrLayout;

    /**
     * Package-visible along with cwId, currentIndex, videoListView and loadErrLayout. currentIndex
     * is read by onPlayClick and startPlayer as an index into videos, so it must stay below that
     * list's size.
     */
    String cwareId;
    private String courseName;
    private String cwareUrl;
    String cwId;
    private VideoAdapter videoAdapter;
    /**
     * The list shared by the adapter, the player and the download check. It holds the local query
     * result, the displayList fallback, or the merged list from mergeVideoParts when there are no
     * parts.
     */
    private ArrayList videos;
    /**
     * Part-title strings mixed with DownloadedVideo items, filled by mergeVideoParts; it starts
     * empty and is never null.
     */
    private ArrayList displayList = new ArrayList();
    int currentIndex;

    @Override
    protected void initLayout() {
        setContentView(R.layout.course_video_layout);
    }

    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        CourseWare cwInfo = (CourseWare) intent.getSerializableExtra("cware_extra");
        cwareId = cwInfo.getCwareId();
        // Example: label 精讲, name 民法 and note 2 give "【精讲】民法(2)".
        courseName = "【" + cwInfo.getLabel() + "】" + cwInfo.getName() + "(" + cwInfo.getNote() + ")";
        cwId = cwInfo.getCwId();
        cwareUrl = cwInfo.getCwareUrl();
        // Any missing id or URL closes the screen, but finish() does not return, so the setup
        // steps that follow still run.
        if (StringUtil.isEmpty(cwId) || StringUtil.isEmpty(cwareId) || StringUtil.isEmpty(cwareUrl)) {
            this.finish();
        }
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.bar_title);
        leftButton = (TextView) findViewById(R.id.bar_left);
        rightButton = (TextView) findViewById(R.id.bar_right);
        ViewUtil.expandTouchArea(leftButton, 80, 80, 80, 80);

        // Moves the right button into a new full-width RelativeLayout, centred vertically and
        // aligned right, and appends that wrapper to the old parent before the touch area is
        // widened.
        RelativeLayout parent = (RelativeLayout) rightButton.getParent();
        parent.removeView(rightButton);
        RelativeLayout newLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newLayout.setLayoutParams(params);
        newLayout.addView(rightButton);
        parent.addView(newLayout);

        ViewUtil.expandTouchArea(rightButton, 80, 80, 80, 80);

        videoListView = (XListView) findViewById(R.id.videoListView);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        loadErrLayout = (LoadErrLayout) findViewById(R.id.LoadErr);
        videoListView.setPullRefreshEnable(true);
        videoListView.setPullLoadEnable(false);
        titleView.setSingleLine(false);
        String tempStr = "章节列表" + "\n" + courseName;
        SpannableString sp = new SpannableString(tempStr);
        // "章节列表" is 4 characters long, so indices 0 to 3 get 18dip; index 4 is the newline and has
        // no span; index 5 to the end, the course name, gets 12dip.
        sp.setSpan(new AbsoluteSizeSpan(18, true), 0, "章节列表".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(12, true), "章节列表".length() + 1, tempStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(sp);
        rightButton.setText("下载");
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoActivity.this.finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDownloadPage();
            }
        });
        loadErrLayout.setRetryListener(new VideoRetryListener(this));
        videoListView.setOnItemClickListener(itemClickListener);
        // The refresh listener receives the user id, cwareId and the string 1102.
        videoListView.setRefreshListener(new VideoRefreshListener(this), AppConfig.getUid(), cwareId, "1102");
    }

    @Override
    protected void initExtra() {
        handler = new VideoHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the local list every time the screen comes to the front, the first show
        // included.
        refreshVideoList();
    }

    /**
     * 刷新视频列表页,先加载本地，需要时从网络同步最新视频
     */
    private void refreshVideoList() {
        // With local data the list is shown at once. The network is asked only when
        // RefreshPolicy.shouldRefresh agrees for a key made from the interface property, the user
        // id and cwId; dataExist holds that answer.
        boolean localExist = loadLocalVideos();
        if (localExist) {
            showVideoList();
            String url = ConfigManager.getInstance().getProperties().getProperty("COURSE_MYVIDEO_INTERFACE") + AppConfig.getUid() + cwId;
            boolean dataExist = RefreshPolicy.shouldRefresh(1, url);

            if (NetUtil.isNetworkAvailable(this) && dataExist) {
                requestVideoList();
            }
        } else {
            // With no local data, a missing network shows the error layout and a toast instead of
            // a request.
            if (NetUtil.isNetworkAvailable(this)) {
                requestVideoList();
            } else {
                loadErrLayout.showError(true);
                ToastUtil.showRes(context, R.string.global_no_internet);
            }
        }
    }

    final void requestVideoList() {
        // Hides the error layout and starts the refresh animation before sending. The request is
        // built from cwId alone and is queued under tag.
        loadErrLayout.showError(false);
        videoListView.startRefresh();

        CwareDetailRequest request = new CwareDetailRequest(cwId, new CwareDetailListener(this),
                new CwareDetailErrorListener(this));
        BaseApplication.getInstance().addTaggedRequest(request, tag);
    }

    /**
     * 合并视频小标题和视频节点到统一的视频列表中
     */
    final void mergeVideoParts(HashMap map, String uid) {
        // Expects VideoPart items under videoParts and DownloadedVideo items under videos; if
        // either list is missing, nothing changes.
        ArrayList parts = (ArrayList) map.get("videoParts");
        ArrayList data = (ArrayList) map.get("videos");
        if (parts == null || data == null) return;
        // 合并视频部分和视频标题
        int partNum = parts.size();
        int videoNum = data.size();
        // Example: parts A and B with videos v1(A), v2(B), v3(A) give displayList [A, v1, v3, B,
        // v2]. A part with no videos adds no title, and a video whose part id matches no part is
        // left out.
        if (partNum > 0) {
            displayList.clear();
            for (int i = 0; i < partNum; i++) {
                VideoPart vp = (VideoPart) parts.get(i);
                String partId = vp.getPartId();
                String partName = vp.getPartName();

                ArrayList videos = new ArrayList();
                // 取出对应副标题的视频列表
                for (int j = 0; j < data.size(); j++) {
                    // Calls equals on the part's id, so each VideoPart needs a non-null part id.
                    if (partId.equals(((DownloadedVideo) (data.get(j))).getPartId())) {
                        videos.add(data.get(j));
                    }
                }

                // 更新下载内容
                if (videos != null && videos.size() > 0) {
                    // displayList is cleared before the loop, so it holds only this call's entries.
                    displayList.add(partName);
                    for (int k = 0; k < videos.size(); k++) {

                        // When the download store has a row for the video, its type, sizes, path
                        // and state are copied in; isDownload 0 becomes state 4 and any other
                        // value is kept. The later path from the row's Path value replaces the
                        // getDownloadPath one, and a missing value becomes the text "null".
                        Map<String, Object> map2 = CourseQuery.getDownloadInfo(uid, StringUtil.normalize(((DownloadedVideo)videos.get(k)).getVideoId()));

                        if (map2 != null) {
                            ((DownloadedVideo)videos.get(k)).setType((Integer)map2.get("Type"));
                            ((DownloadedVideo)videos.get(k)).setDownloadSize((Integer)map2.get("downloadsize"));
                            ((DownloadedVideo)videos.get(k)).setSize((Integer)map2.get("size"));
                            ((DownloadedVideo)videos.get(k)).setPath(CourseQuery.getDownloadPath(uid, StringUtil.normalize(((DownloadedVideo)videos.get(k)).getVideoId())));
                            int temp = (Integer) map2.get("isDownload");
                            if (temp == 0) ((DownloadedVideo)videos.get(k)).setDownloadState(4);
                            else ((DownloadedVideo)videos.get(k)).setDownloadState(temp);

                            ((DownloadedVideo)videos.get(k)).setPath(map2.get("Path") + "");
                        }
                        displayList.add(videos.get(k));
                    }
                }
            }
        } else {
            // Without parts, enriched videos replace the videos field's contents, not displayList.
            if (data.size() > 0) {
                // Every video is kept here, with or without a download row, in the same order as
                // data.
                videos = new ArrayList();
                for (int i = 0; i < videoNum; i++) {
                    Map<String, Object> map2 = CourseQuery.getDownloadInfo(uid, StringUtil.normalize(((DownloadedVideo) data.get(i)).getVideoId()));

                    if (map2 != null) {
                        ((DownloadedVideo) data.get(i)).setType((Integer) map2.get("Type"));
                        ((DownloadedVideo) data.get(i)).setDownloadSize((Integer) map2.get("downloadsize"));
                        ((DownloadedVideo) data.get(i)).setSize((Integer) map2.get("size"));
                        ((DownloadedVideo) data.get(i)).setPath(CourseQuery.getDownloadPath(uid, StringUtil.normalize(((DownloadedVideo) data.get(i)).getVideoId())));
                        int temp = (Integer) map2.get("isDownload");
                        if (temp == 0) ((DownloadedVideo) data.get(i)).setDownloadState(4);
                        else ((DownloadedVideo) data.get(i)).setDownloadState(temp);

                        ((DownloadedVideo) data.get(i)).setPath(map2.get("Path") + "");
                    }
                    videos.add(data.get(i));
                }
            }
        }
    }

    /**
     * 读取本地视频缓存
     */
    final boolean loadLocalVideos() {
        // Shows the loading layout only around the synchronous query. Returns false only when both
        // the query result and displayList are empty; a non-empty displayList is used as it is,
        // part titles included.
        boolean exist = true;
        loadingLayout.show();
        String uuid = PhoneUtil.getDeviceId(context);
        videos = CourseQuery.getVideos(cwareId, uuid, AppConfig.getUid(), AppConfig.getSubjectId());
        loadingLayout.hide();
        if (videos == null || videos.size() <= 0) {
            if (displayList != null && displayList.size() > 0) {
                videos = displayList;
            } else {
                exist = false;
            }
        }
        return exist;
    }

    /**
     * 更新视频列表
     */
    final void showVideoList() {
        // Reuses an existing adapter so that only its data changes; an empty list shows a toast
        // and removes the adapter.
        if (videos != null && videos.size() > 0) {
            if (videoAdapter != null) {
                videoAdapter.setData(videos);
                videoAdapter.notifyDataSetChanged();
            } else {
                videoAdapter = new VideoAdapter(context, videos, cwareId, cwId);
                videoListView.setAdapter(videoAdapter);
            }
        } else {
            ToastUtil.show(context, "抱歉，获取数据失败，请重试");
            videoListView.setAdapter(null);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new VideoItemClickListener(this);

    final void verifyUserStatus() {
        // Quick-login users and normal users are checked through different LoginChecker calls,
        // each with its own listener class.
        if (AppConfig.isQuickLogin()) {
            LoginChecker.verifyQuickLogin(context, new QuickLoginCheckListener(this));
        } else {
            LoginChecker.verifyLogin(context, new LoginCheckListener(this));
        }
    }

    /**
     * 播放视频
     */
    final void onPlayClick() {
        // With no videos the id is "" and isDownloaded is asked about that; otherwise the item at
        // currentIndex must be a DownloadedVideo.
        String ev_id = (videos == null || videos.isEmpty()) ? "" : ((DownloadedVideo) videos
                .get(currentIndex)).getVideoId();

        // 判断是本地播放还是在线播放
        if (CourseDownloadDao.isDownloaded(cwareId, ev_id)) {
            // A downloaded video plays with no network check. Any other video needs a network, and
            // on a non-Wi-Fi network the only-Wi-Fi setting blocks it with a toast.
            startPlayer();
        } else {
            // 如果没有网络
            if (!NetUtil.isNetworkAvailable(context)) {
                ToastUtil.showRes(context, R.string.global_no_internet);
                return;
            }
            // 非wifi网络且设置了仅wifi播放时不允许播放
            if (!NetUtil.isWifi(context) && AccountManager.getInstance().isOnlyWifi()) {
                ToastUtil.showRes(context, R.string.global_please_use_wifi);
            } else {
                startPlayer();
            }
        }
    }

    private void startPlayer() {
        Intent data = new Intent(VideoActivity.this,
                PlayController.class);
        Bundle playBundle = new Bundle();
        playBundle.putInt("index", currentIndex);
        playBundle.putString("cwID", cwId);
        playBundle.putString("cwareID", cwareId);
        playBundle.putString("cName", courseName);
        playBundle.putString("cwareUrl", cwareUrl);
        playBundle.putSerializable("videos", videos);
        playBundle.putString("subjectID", AppConfig.getSubjectId());
        // The history row is written from the same currentIndex item before the player starts, so
        // videos must be non-empty when this runs.
        data.putExtras(playBundle);
        // 记入听课记录（首页的继续学习和本科目学习记录读它）
        CourseRecordDao.saveHistory(AppConfig.getUid(), cwareId, cwId, courseName, cwareUrl, ((DownloadedVideo) videos.get(currentIndex)).getVideoId());
        VideoActivity.this.startActivity(data);
    }

    final void openDownloadPage() {
        // Does nothing while the list is empty. The extras use the lower-case keys cwareurl and
        // cwid, unlike the player bundle.
        if (videos != null && videos.size() > 0) {
            Intent data = new Intent(VideoActivity.this,
                    DownloadVideoActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("classTitle", courseName);
            mBundle.putString("cwareID", cwareId);
            mBundle.putString("cwareurl", cwareUrl);
            mBundle.putString("cwid", cwId);
            data.putExtras(mBundle);
            startActivity(data);
            VideoActivity.this
                    .overridePendingTransition(R.anim.activity_left_in,
                            R.anim.major_anim);
        }
    }

    @Override
    protected void initLast() {
    }

    /**
     * 根据专业ID跳转到对应的选课页面
     */
    final void jumpToMajorSelect() {
        int majorId = -1;
        try {
            // A value that is not a number, null included, leaves majorId at -1.
            majorId = Integer.valueOf(AppConfig.getMajorId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // 65 opens the area list, and any other parsed value opens the subject and course chooser.
        // -1, whether from a failed parse or from the text -1 itself, only writes a log line.
        if (65 == majorId) {
            Intent i = new Intent(context, MajorAreaListActivity.class);
            i.putExtra("Major_Id", majorId);
            context.startActivity(i);
        } else if (-1 != majorId) {
            Intent i = new Intent(context, ChooseSubjectAndCourseActivity.class);
            i.putExtra("Major_Id", majorId);
            context.startActivity(i);
        } else {
            Log.e("shop", "major id 错误!");
        }
    }
}
