package com.obdera.chinalawedu.phone.app.ui;

import android.app.Activity;

/**
 * app.ui 里旧页面的基类：普通的 Activity，页面在自己的 onCreate 里按顺序初始化
 * （不用 com.obdera.frame.activity.BaseActivity 的钩子，那些页面的同名方法是私有的）。
 */
public class BaseActivity extends Activity {
}
