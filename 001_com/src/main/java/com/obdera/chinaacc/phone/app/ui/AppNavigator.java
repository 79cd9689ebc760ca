package com.obdera.chinaacc.phone.app.ui;

import com.obdera.web.util.AccountNavigator;
import com.obdera.web.util.ForumNavigator;

/**
 * 应用对网页账号和论坛跳转的实现
 */
public class AppNavigator implements AccountNavigator.Navigator, ForumNavigator.Navigator {
}
