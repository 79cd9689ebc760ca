/*
 * Runs the nearby classmates screen. initData first checks whether the nearby feature is enabled
 * for the current uid; if not, it asks the user and initializes nothing else. Otherwise it builds
 * the presenter and loader, reads paging limits from config, seeds the list with an optional user
 * from the intent, starts location and attaches listener objects that receive this activity. It
 * also polls for new messages from a per-user time stored in SharedPreferences. Location
 * coordinates come from LocationPreference's "lng,lat" string, with a fresh BDLocation overriding
 * it when present.
 */
package com.obdera.chinalawedu.phone.user.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.obdera.acc.classroom.sdk.gson.GsonInteractResult;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.course.entity.Course2;
import com.obdera.chinalawedu.phone.faq.ui.widget.ResultCallback;
import com.obdera.chinalawedu.phone.report.BaoGaoActivity;
import com.obdera.chinalawedu.phone.user.adapter.CourseListAdapter;
import com.obdera.chinalawedu.phone.user.adapter.NearbyUserAdapter;
import com.obdera.chinalawedu.phone.user.entity.NearbyUser;
import com.obdera.chinalawedu.phone.user.entity.NearbyUserPage;
import com.obdera.chinalawedu.phone.user.manager.LocationHelper;
import com.obdera.chinalawedu.phone.user.ui.nearby.NearbyPresenter;
import com.obdera.chinalawedu.phone.user.ui.nearby.NearbyUserLoader;
import com.obdera.chinalawedu.phone.user.view.ErrorDialogBuilder;
import com.obdera.chinalawedu.phone.user.view.NearbyDialog;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.location.prefs.LocationPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 1.初始化基础类
 * 
 * 2.定位
 * 
 * 3.加载附近的同学
 * 
 * 4.处理轮询的消息
 */
public class NearbyUserActivity extends BaseActivity {

    private String logTag = "near";

    NearbyPresenter nearbyPresenter;

    LocationHelper locationHelper;

    /**
     * Page number passed with pageEnd to every loadNearbyUsers call; it starts at 1 and this class
     * never changes it.
     */
    int pageIndex = 1;

    /**
     * Read from the "nearbyuserend" config property in initData.
     */
    int pageEnd;

    /**
     * Read from the "nearbyuserincrease" config property in initData.
     */
    int pageIncrease;

    /**
     * Location reused by loadNextPage when it asks for more users.
     */
    BDLocation currentLocation;

    /**
     * Backing list for nearbyAdapter; the intent's optional "location" user is added before the
     * adapter is created.
     */
    List<NearbyUser> userList;

    private NearbyUserLoader nearbyLoader;

    private Properties config;

    /**
     * Gates loadNextPage: while true it requests more users, otherwise it shows the no-more-users
     * dialog.
     */
    boolean hasMore = true;

    NearbyUserAdapter nearbyAdapter;

    String lastCourseId;

    String lastUid;

    /**
     * Holds at most one message-polling task; loadMessagesSince and onDestroy cancel the previous
     * one.
     */
    private AsyncTask<String, Void, GsonInteractResult> nearbyTask;

    protected Date lastRefreshTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
    }

    @Override
    protected void initData() {
        // When the feature is off, the dialog's "是" button is handled by EnableNearbyListener and
        // any other choice finishes the screen. Nothing below runs in that case, so presenter,
        // loader and config stay null.
        if (!AccountManager.getInstance().isNearbyOpened(AppConfig.getUid())) {
            showLocationDialog();
            return;
        }
        this.nearbyPresenter = new NearbyPresenter();
        this.nearbyPresenter.attach(this);
        nearbyPresenter.initView();
        this.nearbyLoader = new NearbyUserLoader();
        this.config = ConfigManager.getInstance().getProperties();
        // Integer.parseInt throws NumberFormatException if either config property is missing or
        // not an integer.
        pageEnd = Integer.parseInt(config.getProperty("nearbyuserend"));
        pageIncrease = Integer.parseInt(config
                .getProperty("nearbyuserincrease"));
        userList = new ArrayList<NearbyUser>();
        // An optional serialized NearbyUser under the "location" extra becomes the first list
        // entry.
        if (getIntent() != null) {
            NearbyUser location = (NearbyUser) getIntent()
                    .getSerializableExtra("location");
            if (location != null) {
                userList.add(location);
            }
        }
        // 准备获取lbs信息
        try {
            // A SecurityException, for example from missing location permission, is only printed,
            // so the title, listeners and adapter are still set up.
            initLocation();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        setListTitle();
        // Must run after initLocation, because it registers a listener on the locationHelper that
        // initLocation creates.
        bindNearbyListeners();

        // 准备显示列表
        setupAdapter();
        // Message polling needs both a logged-in user and a network connection.
        if (AppConfig.isLogin() && NetUtil.isNetworkAvailable(getApplicationContext())) {
            loadMessagesSince();
        }
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void release() {
    }

    /**
     * 初始化
     */
    private void initLocation() {
        // The helper is created even without network, so bindNearbyListeners can still attach to
        // it. With network, it is initialized and either the GPS prompt is shown or a location
        // request starts behind a loading message. Without network, only an error dialog is shown.
        locationHelper = new LocationHelper(context);
        if (NetUtil.isNetworkAvailable(context)) {
            locationHelper.init();
            if (!locationHelper.isGpsOpen(context)) {
                // gps未开启,提示是否开启
                showGpsDialog();
            } else {
                nearbyPresenter.showLoading();
                nearbyPresenter.setLoadingText(getResources().getString(
                        R.string.lbs_is_getting_location));

                // 发送定位请求
                locationHelper.startLocation();
            }
        } else {
            new ErrorDialogBuilder(context)
                    .setIcon(R.drawable.course_labelzy)
                    .setMessage(R.string.global_no_internet)
                    .show();
        }
    }

    /**
     * 绑定相应的监听
     */
    private void bindNearbyListeners() {
        nearbyPresenter.setOnRefreshLocationListener(new RefreshLocationListener(this));
        nearbyPresenter.setOnLocationUpdateListener(new LocationUpdateListener(this));
        nearbyPresenter.setOnLoadMoreListener(new LoadMoreListener(this));
        nearbyPresenter.setOnRequestLiveListener(new RequestLiveListener(this));
        locationHelper.setLocationListener(new LocationStateListener(this));
    }

    private ResultCallback<List<Course2>> courseListCallback = new CourseListCallback(this);

    private ResultCallback<JSONObject> nearUsersCallback = new NearUsersCallback(this);

    /**
     * Opens a course-choosing dialog over the given course list with courseId preselected; both
     * click listeners get this activity and the dialog.
     */
    void loadNearUsers(String uid, String courseId,
            List<Course2> course) {
        final NearbyDialog nearbyDialog = new NearbyDialog(context,
                R.style.MyDialogStyle, R.layout.nearbyuser_dialog);
        nearbyDialog.show();
        CourseListAdapter adapter = new CourseListAdapter(context, course);
        nearbyDialog.setAdapter(adapter);
        nearbyDialog.setCourseId(courseId);
        nearbyDialog.setOnListItemClickListener(new ReportItemClickListener(this, nearbyDialog));
        nearbyDialog.setOnCourseItemClickListener(new CourseItemClickListener(this, nearbyDialog));
    }

    /**
     * Opens the course report screen for the given user and course, and tags the caller through
     * the "from" extra.
     */
    void openCourseReport(String uid, String courseId,
            String courseName) {
        Intent intent = new Intent(context, BaoGaoActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("courseId", courseId);
        intent.putExtra("courseName", courseName);
        intent.putExtra("from", "NearbyUserActivity");
        startActivity(intent);
    }

    // 在listTitle处显示需要显示的信息
    private void setListTitle() {
        nearbyPresenter.setListTitle("附近的同学");
    }

    // 设置给ListView
    private void setupAdapter() {
        nearbyAdapter = new NearbyUserAdapter(userList, context);
        nearbyPresenter.setAdapter(nearbyAdapter);
    }

    // 上传当前的经纬度
    void uploadLocation(BDLocation location) {
        String[] mInfo = LocationPreference.getInstance(getApplicationContext())
                .getLocation().split(",");
        if (mInfo == null || mInfo.length < 2) {
            mInfo = new String[] { "0", "0" };
        }
        if (location != null) {
            mInfo[0] = String.valueOf(location.getLongitude());
            mInfo[1] = String.valueOf(location.getLatitude());
        }
        nearbyLoader.uploadLocation(mInfo[0], mInfo[1], this, config);
        nearbyLoader.setUploadCallback(nearUsersCallback);
    }

    // 加载附近的同学
    final void loadUsersByLocation(BDLocation location) {
        // Uses the same fallback as uploadLocation, but each coordinate is rounded to two decimals
        // through Float, so 116.397 is sent as "116.40".
        String currentLocation = LocationPreference.getInstance(getApplicationContext())
                .getLocation();
        String[] mInfo = currentLocation.split(",");
        // 如果mInfo的长度小于2，则设为"0"
        if (mInfo == null || mInfo.length < 2) {
            mInfo = new String[] { "0", "0" };
        }
        if (location != null) {
            mInfo[0] = String.valueOf(location.getLongitude());
            mInfo[1] = String.valueOf(location.getLatitude());
        }
        // If either part is not a number, Float.valueOf throws and both coordinates are sent as
        // "0.00" instead.
        try {
            nearbyLoader.loadNearbyUsers(String.format("%.2f",
                    Float.valueOf(mInfo[0])), String.format("%.2f",
                    Float.valueOf(mInfo[1])), context, pageIndex,
                    pageEnd, config);
        } catch (NumberFormatException e) {
            nearbyLoader.loadNearbyUsers(String.format("%.2f", Float.valueOf(0)),
                    String.format("%.2f", Float.valueOf(0)), context, pageIndex,
                    pageEnd, config);
        }
        nearbyLoader.setLoadCallback(userListCallback);
    }

    // 加载下一页的数据
    protected void loadNextPage() {
        // Requests with the same pageIndex and the stored currentLocation; this method does not
        // advance the page.
        if (hasMore) {
            loadUsersByLocation(currentLocation);
        } else {
            nearbyPresenter.finishLoadMore();
            // 提示不能再多了
            new ErrorDialogBuilder(this)
                    .setIcon(R.drawable.course_labelzy)
                    .setMessage(R.string.lbs_nearby_no_more_user)
                    .show();
        }
    }

    private ResultCallback<NearbyUserPage> userListCallback = new UserListCallback(this);

    /**
     * 如果服务器连接失败的话，就直接弹出dialog框
     */
    final void showServerError() {
        // Shows the generic server-down message in an error dialog.
        new ErrorDialogBuilder(this)
                .setIcon(R.drawable.course_labelzy)
                .setMessage(R.string.global_generic_server_down)
                .show();
    }

    /**
     * destory的时候，停止定位并取消消息任务
     */
    @Override
    public void onDestroy() {
        // Location updates are stopped before super.onDestroy, and the message task is cancelled
        // so its result is not delivered after destruction.
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
        super.onDestroy();
        if (this.nearbyTask != null) {
            nearbyTask.cancel(true);
        }
        nearbyTask = null;
    }

    /**
     * 询问是否开启附近的同学
     */
    @TargetApi(14)
    private void showLocationDialog() {
        // Dialog theme depends on the API level: 14 and up uses the device default dark theme, 11
        // to 13 uses holo dark, and older versions use the plain builder. Cancelling or choosing
        // "否" finishes the screen.
        AlertDialog.Builder builder = null;
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
        	builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        } 
        else if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.HONEYCOMB) 
        { 
        	builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK);
        }
        else {
        	builder = new AlertDialog.Builder(this);
        }
                
        AlertDialog mAlertDialog=builder.setTitle("提示")
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        // 返回之前页
                        finish();
                    }
                })
                .setMessage("是否开启附近的同学")
                .setPositiveButton("是", new EnableNearbyListener(this))
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 返回之前页
                        finish();
                    }
                }).create();
        mAlertDialog.show();
    }

    /**
     * Raw Comparator. Larger distance sorts first; at equal distance the smaller numeric uid comes
     * first, so uid 5 precedes uid 12. The same uid compares equal; a non-numeric uid compares as text.
     */
    class DistanceComparator implements Comparator {
        // distance 大的排前面，相等时按 uid 从小到大
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareUsers((NearbyUser) lhs, (NearbyUser) rhs);
        }

        /**
         * A parse failure can only happen in the equal-distance branch. Its exception is printed
         * and the method falls through to plain string comparison.
         */
        public int compareUsers(NearbyUser lUser, NearbyUser rUser) {
            try {
                if (lUser.distance > rUser.distance) {
                    return -1;
                } else if (lUser.distance < rUser.distance) {
                    return 1;
                } else {
                    return Integer.compare(Integer.parseInt(lUser.getUid()), Integer.parseInt(rUser.getUid()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only when a uid failed to parse. As text, "12" sorts before "5".
            return lUser.getUid().compareTo(rUser.getUid());
        }
    }

    /**
     * 弹出dialog框，要求用户开启GPS功能
     */
    @TargetApi(14)
    private void showGpsDialog() {
        // Uses the same theme choice by API level as showLocationDialog. "是" opens the system
        // location settings and "否" finishes the screen.
        AlertDialog.Builder builder = null;
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
        	builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        } 
        else if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.HONEYCOMB) 
        { 
        	builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK);
        }
        else {
        	builder = new AlertDialog.Builder(this);
        }
                
        AlertDialog mAlertDialog=builder.setTitle("提示")
                .setMessage(R.string.lbs_is_open_gps)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openLocationSettings(NearbyUserActivity.this);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 返回之前页
                        finish();
                    }
                }).create();
        mAlertDialog.show();
    }

    /**
     * 进入设置界面
     */
    public void openLocationSettings(Context context) {
        // Uses request code 0, which onActivityResult checks for. If no settings screen exists,
        // the exception is printed and location is not restarted.
        try {
            Intent i = new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(i, 0);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location restarts on any result code, since the settings screen does not report whether
        // GPS was turned on.
        if (requestCode == 0) {
            nearbyPresenter.showLoading();
            nearbyPresenter.setLoadingText(getResources().getString(
                    R.string.lbs_is_getting_location));
            // 设置完成后发送LBS请求
            locationHelper.startLocation();
        }
    }

    View.OnClickListener clickListener = new NearbyClickListener(this);

    /**
     * 加载用户是否有新消息
     */
    private void loadMessagesSince() {
        // Replaces any running poll. It reads the last stored time and moves it one second later,
        // so a message stamped exactly at that time is not fetched again; for example, a time
        // ending 10:00:00 becomes 10:00:01. If parsing fails, the stored string is sent unchanged.
        // The task arguments are version name, uid, "1" and the time.
        if (nearbyTask != null) {
            nearbyTask.cancel(true);
        }
        nearbyTask = null;
        nearbyTask = new NearbyMessageTask(this);

        String userId = AppConfig.getUid();
        String time = getLastTime(userId);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date start;
        try {
            start = formatter.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            calendar.add(Calendar.SECOND, 1);
            time = DateUtil.format(calendar.getTime());
        } catch (ParseException e) {
            Log.e(logTag, e.toString());
        }

        nearbyTask.execute(PhoneUtil.getVersionName(this.getApplicationContext()), userId,
                "1", time);
    }

    /**
     * 读取上次获取消息的时间
     */
    protected String getLastTime(String userId) {
        // An empty uid returns a fixed default time. Otherwise it returns the "lasttime_<uid>"
        // value from the "nearmsg" preferences, falling back to the same default.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2015, 3, 7, 0, 0, 0);
        return TextUtils.isEmpty(userId) ? DateUtil.format(calendar.getTime())
                : getSharedPreferences("nearmsg",
                        Context.MODE_PRIVATE).getString(
                        "lasttime_" + userId,
                        DateUtil.format(calendar.getTime()));
    }

    /**
     * Empty uid or null time is ignored. commit writes synchronously under the same key that
     * getLastTime reads.
     */
    protected void saveLastTime(String userId, Date time) {
        if (TextUtils.isEmpty(userId) || time == null) {
            return;
        }
        getSharedPreferences("nearmsg", Context.MODE_PRIVATE).edit()
                .putString("lasttime_" + userId, DateUtil.format(time)).commit();
    }
}
