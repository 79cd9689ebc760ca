package com.obdera.web.util;

/**
 * 网页 JS 可调用的 Java 对象的基类：子类写带 @JavascriptInterface 的方法（如 goToCustomerService）
 */
public class JsBridge {
}
