/*
 * Runs the sign-up screen, where a username, password, real name and phone number are entered and
 * a new account is created. RegisterView holds the widgets, LoginService makes the network calls,
 * and AccountStore links each text field to its clear button. Ticking the agreement box flips
 * `agreed`, and that flag alone decides whether the submit button can be clicked. A submit checks
 * the fields in a fixed order and then calls register. On a "0" result the user data and session
 * are saved, the account is bound, an analysis timer is started, every stacked activity is
 * finished and the main tabs open.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.account.AccountManager;
import com.obdera.chinalawedu.phone.app.helper.LoginService;
import com.obdera.chinalawedu.phone.app.helper.RegisterView;
import com.obdera.chinalawedu.phone.exam.task.ActivityStack;
import com.obdera.chinalawedu.phone.app.helper.ResultCallback;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.AnalysisThread;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.StringUtil;

import java.util.Date;

/**
 * 注册页
 */
public class RegisterActivity
        extends BaseActivity
{
    /**
     * Flipped by the agreement checkbox. It starts false, so the submit button stays disabled
     * until the box is ticked once.
     */
    private boolean agreed = false;
    private boolean enabled = true;
    String username, password;
    /**
     * Empty until `release` fills it, so the time stamp is written at most once per instance.
     */
    String lastTimeStamp = "";
    /**
     * Only the existence-check callback sets this, and nothing resets it. Once set, every later
     * submit stops at the first guard in `validateAndRegister`.
     */
    boolean userExists = false;
    private String phone;

    private String realName;
    /**
     * Used as the log tag and as the request tag. `release` cancels requests under both TAG and
     * TAG + "1".
     */
    private static final String TAG = RegisterActivity.class
            .getSimpleName();
    RegisterView registerView;
    LoginService userApi;

    ///////////////////////////////////////
    // CALLBACKS
    ///////////////////////////////////////

    //检查用户是否存在回调
    private ResultCallback<ContentValues> existCheckCallback = new ResultCallback<ContentValues>() {
        // A code of "0" means the name is already taken. Any other code, or a missing one
        // (`"0".equals(null)` is false), leaves `userExists` unchanged.
        public void onResult(ContentValues values) {
            String code = (String) values.get("code");
            if ("0".equals(code)) {
                userExists = true;
                registerView.showUserExistsError();
            }
        }
    };

    //注册
    private ResultCallback<ContentValues> registerCallback = new ResultCallback<ContentValues>() {
        public void onResult(ContentValues values) {
            onRegisterResult(values);
        }
    };
    //账号绑定
    private  ResultCallback<String> bindCallback  = new ResultCallback<String>(){
        @Override
        public void onResult(String result) {
           // The bind result is only logged. Success and failure are treated the same.
           Logger.info(TAG, "账号绑定 = " + result);
        }
    };
    // 判断按钮状态回调
       ResultCallback<String> phoneCheckCallback = new ResultCallback<String>() {
        @Override
        public void onResult(String result) {
            // Ignores `result` and re-applies the button state from `agreed`.
            updateSubmitButton();
        };
    };

    /**
     * Binds each edit field to its clear button. Password and phone are bound in
     * `applyInitialValues`, username in `setListeners`.
     */
    private AccountStore inputWatcher;
    //姓名聚焦切换时显示
        private View.OnFocusChangeListener nameFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucs) {
                // Acts only when focus is gained. Losing focus leaves the hint as it was.
                if (hasFoucs) {
                    registerView.showFieldHint(0,R.id.read_name_line);
                }
            }
        };
    //电话聚焦切换时显示
        private View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucs) {
                if (hasFoucs) {
                    registerView.showFieldHint(0,R.id.phone_line);
                }
            }
        };

    ///////////////////////////////////////
    // lifecycle / UI click handlers
    ///////////////////////////////////////

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // `registerView` must exist before `applyInitialValues` reads the fields. `setListeners`
        // also dereferences it, so it depends on this method having run.
        inputWatcher = new AccountStore(context);
        registerView=new RegisterView(context);
        userApi = new LoginService(context);
        applyInitialValues();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setListeners() {
        // The button starts gray and not clickable, matching `agreed == false`.
        // `updateSubmitButton` later keeps it in step with the checkbox.
        registerView.submitButton.setBackgroundResource(R.drawable.login_btn_test_normal_gray);
        inputWatcher.bindInput(registerView.usernameEdit, registerView.usernameClear);
        registerView.setupViews();
        registerView.submitButton.setClickable(false);
        registerView.setNameFocusListener(nameFocusListener);
        registerView.setPhoneFocusListener(phoneFocusListener);
    }

    @Override
    protected void showViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                // The same slide-down exit that the back key uses in `onKeyDown`.
                overridePendingTransition(0, R.anim.activity_down_out);
                break;
            case R.id.pass_delete:
                registerView.clearPassword();
                break;
            case R.id.user_delete:
                registerView.clearUsername();
                break;
            case R.id.regist_agree:
                // Toggle: false becomes true, which makes the button clickable and blue; a second
                // tap turns it back to gray and not clickable.
                if (!agreed) {
                    agreed = true;
                }else {
                    agreed = false;
                }
                updateSubmitButton();
                break;
            case R.id.agree_name:
                openProtocol();
                break;
            //注册按钮
            case R.id.register_btn:
                validateAndRegister(v);
                break;
            default:
                break;
        }
    }

    ///////////////////////////////////////
    // private form validation / submission
    ///////////////////////////////////////

    // reads the current field values and binds the clear buttons
    private void applyInitialValues() {
        // Captures the field values at start-up and switches the text colour to black for each
        // non-null value.
        password = registerView.getPassword();
        phone = registerView.getPhone();
        realName = registerView.getRealName();
        inputWatcher.bindInput(registerView.passwordEdit, registerView.passwordClear);
        inputWatcher.bindInput(registerView.phoneEdit, registerView.phoneClear);
        if (password != null) {
            registerView.setTextColor(getResources().getColor(R.color.black));
        }
        if (password != null) {
            registerView.setTextColor(getResources().getColor(R.color.black));
        }
        if (realName != null) {
            registerView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /** 校验输入，全部通过后开始注册 */
    private void validateAndRegister(View v) {
        // Each check shows its error on the matching line and stops, so only the first failing
        // field is reported. The order is: existing user, username, password, real name, phone,
        // then network.
        if (userExists) {
            registerView.showFieldError(R.string.login_error_exist, R.id.user_line); //用户已存在
            return;
        }
        username = registerView.getUsername();
        if ((username == null) || username.equals("")) {
            registerView.resetUsernameLine();
            registerView.showFieldError(R.string.register_input_username, R.id.user_line);//请输入用户名
            return;
        }
        // Accepts 4–20 characters: a 3-character name is rejected, 4 passes, 21 is rejected.
        if (username.length() <= 3 || username.length() > 20) { // 用户名4-20个字符
            registerView.showFieldError(R.string.register_username_error, R.id.user_line);
            return;
        }
        //验证密码
        password = registerView.getPassword();
        if ((password == null) || password.equals("")) {
            registerView.resetPasswordLine();
            registerView.showFieldError(R.string.register_input_psw, R.id.pwd_line);
        } else if (password.length() < 6 || password.length() > 15) { // 密码6-15个字符
            registerView.resetPasswordLine();
            registerView.showFieldError(R.string.register_password_error_rule, R.id.pwd_line);
        } else {
            //验证姓名
            realName = registerView.getRealName().trim();
            int len = 0;
            if (StringUtil.isNotEmpty(realName)) {
                // The length is counted in bytes of the default charset, which is UTF-8 on
                // Android. A one-character Chinese name is 3 bytes and fails; a two-character one
                // is 6 bytes and passes the 4–20 range. An ASCII "Li" is 2 bytes and fails.
                len = realName.getBytes().length;
            }
            if ((realName == null) || realName.equals("") || len < 4 || len > 20) {
                registerView.resetNameLine();
                registerView.showFieldError(R.string.register_name_text, R.id.read_name_line);
            } else {
                //验证手机号码
                phone = registerView.getPhone();
                if ((phone == null) || phone.equals("")) {
                    registerView.resetPhoneLine();
                    registerView.showFieldError(R.string.register_input_phonenum, R.id.phone_line);
                } else if (!PhoneUtil.isMobileNumber(phone)) { // 手机号码验证规则
                    registerView.resetPhoneLine();
                    registerView.showFieldError(R.string.register_phonenum_error, R.id.phone_line);
                } else {
                    // The keyboard is hidden before the network check, so it closes even when the
                    // no-internet message is shown.
                    registerView.hideKeyboard(v.getWindowToken());
                    if (NetUtil.isNetworkAvailable(context)) {
                        startRegister();
                    } else {
                        registerView.showMessage(R.drawable.course_labelzy, R.string.global_no_internet);
                    }
                }
            }
        }
    }

    //开始注册
    private void startRegister() {
        // The progress dialog is dismissed only in the failure branches of `onRegisterResult`. On
        // success it stays up until this screen finishes.
        registerView.showProgress(getString(R.string.register_being_now));
        userApi.register(context, username, password, realName, phone);
        userApi.setRegisterCallback(registerCallback);
    }

    /** start a background check for user existence */
    final void checkUserExists() {
        // Sends the current `username` and `password` for an existence check. The answer arrives
        // in `existCheckCallback`, which may set `userExists`.
        if (NetUtil.isNetworkAvailable(context)) {
            userApi.checkUser(context, username, password);
            userApi.setExistCheckCallback(existCheckCallback);
        } else {
            registerView.showMessage(R.drawable.course_labelzy, R.string.global_no_internet);
        }
    }

    ///////////////////////////////////////
    // handle register result
    ///////////////////////////////////////

    /**  处理注册返回的结果 */
    private void onRegisterResult(ContentValues values) {
        // Maps the server code to a message. "0" means success; "-4", "-1", "-5" and "-12" each
        // get their own text; anything else, including a missing code, gets the generic login
        // error.
        String code = (String) values.get("code");
        if ("0".equals(code)) {
            registerView.showMessage(R.drawable.course_label02zc, R.string.register_success);//注册成功跳转到主页面
            // User info and session are saved before binding, and the bind uses the "uid" from the
            // same response.
            userApi.saveUserInfo(values, username);
            userApi.saveSession(context);
            //注册成功后绑定账号
            userApi.setBindCallback(bindCallback);
            userApi.bindUser((String) values.get("uid"), password, username);
            userApi.saveSid(context, (String) values.get("sid"));
            AnalysisThread timer =  ((com.obdera.frame.activity.BaseApplication) getApplication()).getAnalysisThread();
            // 2 * 60 * 1000 = 120,000, which is two minutes counted in milliseconds.
            timer.setInterval(2 * 60 * 1000L);
            timer.start();
            openMainTab();
        } else if ("-4".equals(code)) {
            registerView.dismissProgress();
            registerView.showMessage(R.drawable.course_labelzy, R.string.login_error_auth);
        } else if ("-1".equals(code)) {
            registerView.dismissProgress();
            registerView.showMessage(R.drawable.course_labelsb, R.string.login_error);
        } else if ("-5".equals(code)) {
            registerView.dismissProgress();
            registerView.showMessage(R.drawable.course_labelzy, R.string.login_error_nouser);
        } else if ("-12".equals(code)) {
            registerView.dismissProgress();
            registerView.showMessage(R.drawable.course_labelzy, R.string.login_more_device);
        } else {
            registerView.dismissProgress();
            registerView.showMessage(R.drawable.course_labelzy, R.string.login_error);
        }
    }

    //最后注册成功跳转跳转到主页面
    private void openMainTab() {
        // Finishes every activity in the shared stack, then this one, so the main tabs are left as
        // the only screen.
        for (Activity activity : ActivityStack.activities) {
            activity.finish();
        }
        Intent i = new Intent();
        i.setClass(context, TabMainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.activity_left_in, 0);
    }

    ///////////////////////////////////////////
    //handle back key
    /////////////////////////////////////////

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed (returns true) and closes with the slide-down animation.
        // Other keys go to the superclass.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_down_out);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void release() {
        BaseApplication.getInstance().cancelRequests(TAG);
        BaseApplication.getInstance().cancelRequests(TAG + "1");
        // Stores the current formatted date under the app's time key, then logs the value read
        // back for that key.
        if ("".equals(lastTimeStamp)) {
            lastTimeStamp = DateUtil.format(new Date());
            AccountManager.getInstance().setLastTimeStamp(AppConfig.getTimeKey(), lastTimeStamp);
            Logger.info(tag, "time sp:"
                    + AccountManager.getInstance().getLastTimeStamp(AppConfig.getTimeKey()));
        }
        registerView.refreshState();
    }

    /**
     * Clickability follows `agreed` directly: gray and inactive when false, blue and clickable
     * when true.
     */
    private void updateSubmitButton() {
        registerView.submitButton.setClickable(agreed);
        if (!agreed) {
            registerView.submitButton.setBackgroundResource(R.drawable.login_btn_test_normal_gray);
        } else {
            registerView.submitButton.setBackgroundResource(R.drawable.registe_btn_blue);
        }
    }

    // 跳转到协议页
    private void openProtocol() {
        Intent intent = new Intent(context, ProtocolActivity.class);
        Bundle bundle  =new Bundle();
        bundle.putString("title", "示例学堂服务条款");
        // `setting` is false here, while the settings screen's About page passes true.
        bundle.putBoolean("setting", false);
        intent.putExtras(bundle);
        overridePendingTransition(R.anim.activity_left_in, 0);
        startActivity(intent);
    }
}
