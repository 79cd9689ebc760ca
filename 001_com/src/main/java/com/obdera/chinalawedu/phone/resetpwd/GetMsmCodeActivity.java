/*
 * Phone verification step before a password reset. The user enters a student code and an
 * eleven-character phone number and requests a verification code over Volley, then types the code.
 * The typed code is compared with a code stored locally, and a match, together with the stored
 * uid, is passed to ResetPwdActivity. An AlarmObserver on the alarm provider reads the time of the
 * alart_id_1 row after each change and posts it to the handler as message 20. An SMS-received
 * receiver registers an InboxObserver, which reads the newest inbox message, extracts a code and
 * posts it as message 10. onDestroy unregisters the observers and the receiver.
 */
package com.obdera.chinalawedu.phone.resetpwd;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.AccountStore;
import com.obdera.chinalawedu.phone.shopping.ui.BaseTitleActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;

import java.util.List;
import java.util.Map;

/**
 * 获取短信验证码
 * 
 */
public class GetMsmCodeActivity extends BaseTitleActivity {
    private EditText userNameEdit;
    EditText phoneNumEdit, codeEdit;
    Button getCodeButton, confirmButton;
    private AccountStore inputHelper;
    private View userNameUnderline;// 下划线
    private View codeUnderline;// 下划线
    private View phoneUnderline;// 下划线
    protected AlarmManager alarmManager;
    /**
     * Registered in onCreate and released in onDestroy; inboxObserver is only created when an SMS
     * broadcast arrives, so it may still be null when the activity is destroyed.
     */
    private AlarmObserver alarmObserver;
    private InboxObserver inboxObserver;
    private SmsReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getmsmcode);
        // 初始化控件
        userNameEdit = (EditText) findViewById(R.id.etUserName);
        phoneNumEdit = (EditText) findViewById(R.id.etPhoneNum);
        getCodeButton = (Button) findViewById(R.id.btnGetCode);
        codeEdit = (EditText) findViewById(R.id.etCode);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        userNameUnderline = findViewById(R.id.etUserName_buttom);
        codeUnderline = findViewById(R.id.etCodebuttom);
        phoneUnderline = findViewById(R.id.etPhoneNumbuttom);

        // 添加监听
        phoneNumEdit.addTextChangedListener(phoneWatcher);
        getCodeButton.setOnClickListener(getCodeListener);
        confirmButton.setOnClickListener(confirmListener);
        phoneNumEdit.setOnEditorActionListener(phoneEditorListener);
        codeEdit.setOnEditorActionListener(codeEditorListener);

        // 设置文本颜色
        inputHelper = new AccountStore(this);
        titleBar.setTitle("手机验证");
        titleBar.hideRightButton();
        applyTextColor();

        inputHelper.bind(userNameEdit, userNameUnderline);
        inputHelper.bind(phoneNumEdit, phoneUnderline);
        inputHelper.bind(codeEdit, codeUnderline);

        alarmObserver = new AlarmObserver(handler);
        // notifyForDescendants is true, so notifications on contentUri with an appended id, as
        // sent by insert, also reach this observer.
        getContentResolver().registerContentObserver(
                AlarmContentProvider.contentUri, true, alarmObserver);
        // Posts the current time once at start, before any change has been observed.
        sendAlarmTime();

        smsReceiver = new SmsReceiver();
        IntentFilter filter = new IntentFilter();
        // Only the SMS-received broadcast is wanted; on receipt the receiver starts watching the
        // SMS store.
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, filter);
    }

    /**
     * Passes when the trimmed text parses with Integer.valueOf, so a leading sign is accepted,
     * while more than ten digits or anything above 2147483647 is reported as a format error. A
     * failure focuses the field and sets its error, and a null field just returns false.
     */
    private boolean isNumericCode(EditText e) {
        boolean result = false;
        if (e != null) {
            String content = e.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                try {
                    Integer.valueOf(content);
                    result = true;
                } catch (NumberFormatException ne) {
                    e.requestFocus();
                    e.setError("验证码格式错误!");
                }
            } else {
                e.requestFocus();
                e.setError("验证码不能为空!");
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        if (alarmObserver != null) {
            getContentResolver().unregisterContentObserver(alarmObserver);
        }

        if (inboxObserver != null) {
            getContentResolver().unregisterContentObserver(inboxObserver);
        }

        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }

        startCountdown();
        super.onDestroy();
    }

    /**
     * 发送闹钟提醒时间
     */
    private void sendAlarmTime() {
        Cursor cur = getContentResolver().query(
                AlarmContentProvider.contentUri, null, "alart_id=?",
                new String[] { "alart_id_1" }, null);
        // time stays -1 when the query gives no cursor or no matching row; it is boxed to a Long
        // in msg.obj and posted as message 20.
        long time = -1;
        if (cur != null) {
            cur.moveToFirst();
            if (!cur.isAfterLast()) {
                time = cur.getLong(cur.getColumnIndex("time"));
            }
            cur.close();
        }
        Message msg = Message.obtain();
        msg.what = 20;
        msg.obj = time;
        handler.sendMessage(msg);
    }

    private View.OnClickListener getCodeListener = new GetCodeClickListener(this);

    private void requestVerifyCode(String userName, String phoneNum) {
        String url = MsmUrlBuilder.getVerifyCodeUrl(userName, phoneNum);
        Log.v("MSM", url);
        com.android.volley.toolbox.StringRequest verifyCodeRequest = new com.android.volley.toolbox.StringRequest(
                url, new VerifyCodeResponseListener(this), new VerifyCodeErrorListener(this));
        // 10 s timeout, zero retries and a backoff of 1, so a timed-out request is reported once
        // and not sent again.
        verifyCodeRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
        BaseApplication.getInstance().addRequest(verifyCodeRequest);
    }

    /**
     * The saved uid and code are what verifyCode later loads and compares against the typed code.
     */
    protected void saveVerifyCode(String uid, String code) {
        new VerifyCodeStore(getApplicationContext()).save(uid, code);
    }

    final void startCountdown() {
        new CountdownThread(GetMsmCodeActivity.this).start();
    }

    final void startPolling() {
        new PollingThread(this).start();
    }

    final void onGetCodeClick() {
        // Checks run in the order network, student code, phone number; only the phone check
        // reports through the field's error instead of a toast.
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        String userName = userNameEdit.getText().toString().trim();
        String phoneNum = phoneNumEdit.getText().toString().trim();

        // 学员代码不为空,手机号验证
        if (!TextUtils.isEmpty(userName)) {
            if (isPhoneValid(phoneNumEdit)) {
                MsmUtil.hideSoftInput(this);
                requestVerifyCode(userName, phoneNum);
            }
        } else {
            Toast.makeText(getApplicationContext(), "请输入学员代码", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private TextWatcher phoneWatcher = new PhoneTextWatcher(this);

    /**
     * 验证手机号输入是否正确
     */
    private boolean isPhoneValid(EditText e) {
        boolean result = false;
        if (e != null) {
            String content = e.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                // Only the length is checked, so any eleven trimmed characters pass, digits or
                // not.
                if (content.length() == 11) {
                    result = true;
                } else {
                    e.requestFocus();
                    e.setError("手机号格式错误!");
                }
            } else {
                e.requestFocus();
                e.setError("手机号不能为空!");
            }
        }
        return result;
    }

    private View.OnClickListener confirmListener = new ConfirmClickListener(this);

    /**
     * 验证输入的验证码是否正确
     */
    final void verifyCode() {
        // The typed code is compared with the stored one as a string, so 0123 and 123 do not match
        // even though both parse as numbers.
        String mCode = codeEdit.getText().toString().trim();
        if (isNumericCode(codeEdit)) {
            // 进行验证码验证操作
            MsmUtil.hideSoftInput(this);
            // 本地保存的验证码
            String code = null;
            String uid = null;
            // UID：用户代码 Code：验证码
            Map<String, String> codeMap = new VerifyCodeStore(
                    getApplicationContext()).load();
            if (codeMap != null) {
                uid = codeMap.get("uid");
                code = codeMap.get("code");
            }
            Log.d("MSM", String.format("get uid=%s from db.", uid));
            // A missing or empty stored code, as when none has been saved yet, fails with a
            // generic toast.
            if (!TextUtils.isEmpty(code)) {
                if (code.equals(mCode)) {
                    // 进行重置密码操作
                    Intent intent = new Intent(getApplicationContext(),
                            ResetPwdActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("verifyCode", code);
                    // Request code 11; the result handler below acts on resultCode 11 together
                    // with a true result extra.
                    startActivityForResult(intent, 11);

                } else {
                    Toast.makeText(getApplicationContext(), "您输入的验证码有误,请重新输入!",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.v("MSM", "mVerifyCode=null");
                Toast.makeText(getApplicationContext(), "验证失败!", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Created while the activity is constructed, before onCreate, so the observer and
     * sendAlarmTime in onCreate already find it set.
     */
    private Handler handler = new MsmHandler(this);

    private TextView.OnEditorActionListener phoneEditorListener = new PhoneEditorActionListener(this);

    private TextView.OnEditorActionListener codeEditorListener = new CodeEditorActionListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case 11: // 修改密码之后
            // data is read without a null check, so a result with code 11 must carry an intent.
            if (data.getBooleanExtra("result", false)) {
                data.getStringExtra("uid");
                data.getStringExtra("pwd");
                String userName = userNameEdit.getText().toString().trim();
                // Implicit intent by action that carries only the student code; finishing
                // afterwards keeps this screen off the back stack.
                Intent login = new Intent("com.obdera.chinalawedu.phone.action.Login");
                // 回退到登录页面并带上账号
                login.putExtra("userName", userName);
                startActivity(login);
                finish();
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void applyTextColor() {
        if (userNameEdit != null) {
            userNameEdit.setTextColor(getResources().getColor(R.color.black));
        }
        if (phoneNumEdit != null) {
            phoneNumEdit.setTextColor(getResources().getColor(R.color.black));
        }
        if (codeEdit != null) {
            codeEdit.setTextColor(getResources().getColor(R.color.black));
        }
    }

    class AlarmObserver extends ContentObserver {
        public AlarmObserver(Handler handler) {
            super(handler);
        }

        /**
         * Suppressed because the Uri overload of onChange exists only from API 16; older systems
         * call only the one-argument form.
         */
        @SuppressLint("NewApi")
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (AlarmContentProvider.contentUri.equals(uri)) {
                sendAlarmTime();
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            sendAlarmTime();
        }
    }

    private class InboxObserver extends ContentObserver {

        public InboxObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Cursor cur = null;
            try {
                // Sorted by date descending, so moveToFirst lands on the newest message.
                cur = getContentResolver().query(
                        Uri.parse("content://sms/inbox"),
                        null,
                        null,
                        null,
                        "date desc");
                // The sender address must start with the fixed prefix; a null address throws
                // inside the condition and is caught below.
                if (cur != null) {
                    // 只检查最新一条短信
                    if (cur.moveToFirst() && !cur.isAfterLast()
                            && cur.getString(cur.getColumnIndex("address")).startsWith("05328")) {
                        String body = cur.getString(cur
                                .getColumnIndex("body"));
                        List<String> code = MsmUtil.extractCodes(body);
                        if (code != null && code.size() > 0) {
                            // Only the first extracted code is posted, as message 10 with the code
                            // string as obj.
                            String matchCode = code.get(0);// 取出验证码
                            if (!TextUtils.isEmpty(matchCode)) {
                                Message msg = Message.obtain();
                                msg.what = 10;
                                msg.obj = matchCode;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a missing permission or a missing column, is printed and
                // ignored, while finally still closes the cursor.
                e.printStackTrace();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
    }

    class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 只过滤收到短信的消息
            if (intent.getAction().equals(
                    "android.provider.Telephony.SMS_RECEIVED")) {
                // Each SMS broadcast replaces any earlier inbox observer, so at most one stays
                // registered.
                if (inboxObserver != null) {
                    context.getContentResolver().unregisterContentObserver(inboxObserver);
                }
                inboxObserver = new InboxObserver(handler);
                context.getContentResolver().registerContentObserver(
                        Uri.parse("content://sms/"),
                        true,
                        inboxObserver);
            }
        }
    }

}
