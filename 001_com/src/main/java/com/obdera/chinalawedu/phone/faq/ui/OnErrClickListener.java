package com.obdera.chinalawedu.phone.faq.ui;

import android.view.View;

/** 出错提示上“重试”的点击 */
abstract class OnErrClickListener implements View.OnClickListener {
}
