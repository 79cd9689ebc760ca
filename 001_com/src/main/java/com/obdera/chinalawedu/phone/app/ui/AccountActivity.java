/*
 * Shows the "我的账户" screen by placing an AccountFragment in BaseTitleActivity's container.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.os.Bundle;

import com.obdera.chinalawedu.phone.app.ui.fragment.AccountFragment;

public class AccountActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的账户");
        replaceFragment(new AccountFragment());
    }
}
