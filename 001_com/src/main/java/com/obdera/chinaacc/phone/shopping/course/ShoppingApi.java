/*
 * Builds signed request URLs for the course, question, major, order and payment endpoints.
 * Endpoint paths come from ConfigManager properties read when the class loads, and each is
 * appended to the courseapi base. Most builders take the current time, the stored ltime and
 * secretKey, and the app version or user ids. They join a fixed selection of these with
 * getSignKey() into one string, digest it into pkey, and pass pkey with the plain values to
 * UrlUtil.buildUrl. The time string is computed once per call and used both in the digest and as
 * the time parameter, so the two always match. The two installment builders sign with the
 * PERSONAL_KEY3 property instead, and they send no ltime.
 */
package com.obdera.chinaacc.phone.shopping.course;

import android.content.Context;

import com.obdera.frame.jpush.util.VersionUtil;
import com.obdera.chinaacc.phone.app.preference.AppPreference;
import com.obdera.chinaacc.phone.app.session.UserSession;
import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.frame.crypto.DigestUtil;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.UrlUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 购买相关api
 */
public class ShoppingApi {
    /**
     * Base address of the course API; each builder appends its endpoint path to this value before
     * building the query string.
     */
    public static final String courseApi = ConfigManager.getInstance().getProperties().getProperty("courseapi");
    public static final String unionNotify = ConfigManager.getInstance().getProperties().getProperty("UNION_NOTIFY");
    public static final String unionPay = ConfigManager.getInstance().getProperties().getProperty("UNION_PAY");

    public static final String unionPayNew = ConfigManager.getInstance().getProperties().getProperty("UNION_PAY_NEW");
    private static final String rechargeCardInterface = ConfigManager.getInstance().getProperties().getProperty("RECHARGE_CARD_INTERFACE");//兑换码充值

    /**
     * Holds the same value as courseApi; the question and progress builders prefix with this name
     * and the others with courseApi, so both reach the same base.
     */
    public static final String apiRoot = courseApi;

    public static final String questionReportUrl = ConfigManager.getInstance().getProperties().getProperty("QUESTION_REPORT_URL");
    public static final String questionProgressUrl = ConfigManager.getInstance().getProperties().getProperty("GET_QUESTION_PROGRESS_URL");
    public static final String questionAssignUrl = ConfigManager.getInstance().getProperties().getProperty("GET_QUESTION_ASSIGN_URL");
    public static final String courseProgressUrl = ConfigManager.getInstance().getProperties().getProperty("GET_COURSE_PROGRESS_URL");
    public static final String compositeScoreUrl = ConfigManager.getInstance().getProperties().getProperty("COMPOSITE_SCORE_URL");

    public static final String recruitPlanUrl = ConfigManager.getInstance().getProperties().getProperty("COURSE_GET_RECRUIT_PLAN_INTERFACE");
    public static final String openCourseUrl = ConfigManager.getInstance().getProperties().getProperty("COURSE_OPEN_COURSE_INTERFACE");
    public static final String courseSignUrl = ConfigManager.getInstance().getProperties().getProperty("COURSE_SINGN_INTERFACE");
    public static final String courseMajorUrl = ConfigManager.getInstance().getProperties().getProperty("COURSE_MAJOR_INTERFACE");
    /**
     * Endpoint path read by getMajorListUrl; like the other fields, it is fixed once the class has
     * loaded.
     */
    private static final String majorListUrl = ConfigManager.getInstance().getProperties().getProperty("MAJOR_LIST_URL");
    //阿里分期地址
    private static final String aliFqUrl = ConfigManager.getInstance().getProperties().getProperty("ORDER_ALI_FQ_URL");
    //分期
    private static final String fqUrl = ConfigManager.getInstance().getProperties().getProperty("ORDER_FQ_URL");
    //订单选课
    private static final String orderDetailUrl = ConfigManager.getInstance().getProperties().getProperty("ORDER_DETAIL_URL");
    private static final String lawAddressUrl = ConfigManager.getInstance().getProperties().getProperty("LAW_ADDRESS");


    /**
     * Chooses the signing key from BaseApplication.domain, comparing it with == against each
     * domain literal. The first domain reads its key from AppPreference, and each other listed
     * domain has its own constant. Any domain that matches none of these falls back to the same
     * key as site4.
     */
    public static String getSignKey() {
        if (BaseApplication.domain == "@site1.example") {
            return AppPreference.getInstance().getAccSignKey();
        } else if (BaseApplication.domain == "@site2.example") {
            return "<SIGN_KEY_1>";
        } else if (BaseApplication.domain == "@site3.example") {
            return "<SIGN_KEY_2>";
        } else if (BaseApplication.domain == "@site4.example") {
            return "<SIGN_KEY_3>";
        } else if (BaseApplication.domain == "@site5.example") {
            return "<SIGN_KEY_4>";
        } else if (BaseApplication.domain == "@site6.example") {
            return "<SIGN_KEY_5>";
        } else if (BaseApplication.domain == "@site7.example") {
            return "<SIGN_KEY_6>";
        } else if (BaseApplication.domain == "@site8.example") {
            return "<SIGN_KEY_7>";
        } else if (BaseApplication.domain == "@site9.example") {
            return "<SIGN_KEY_8>";
        } else {
            return "<SIGN_KEY_3>";
        }
    }
    /**
     * 章节学习情况
     */
    public static String getCourseProgressUrl(String uid, String eduSubjectID, String version) {
        Map<String, String> params = new HashMap<String, String>();
        String ltime = AppPreference.getInstance().getLtime();
        String secretKey = AppPreference.getInstance().getSecretKey();
        String time = DateUtil.format(new Date());
        // The digest input is uid, subject, the literal "1", version, time, sign key, then secret
        // key. For example, uid "42", subject "7" and version "3.1" start the string with "4271"
        // followed by "3.1", then time. Any change in order or content gives a different pkey.
        String pkey = DigestUtil.digest(uid + eduSubjectID + "1" + version + time
                + ShoppingApi.getSignKey() + secretKey);
        params.put("ltime", ltime);
        params.put("pkey", pkey);
        // The platformSource value "1" is the same literal placed inside the digest input, so the
        // two must change together.
        params.put("platformSource", "1");
        params.put("time", time);
        params.put("userID", uid);
        params.put("eduSubjectID", eduSubjectID);
        params.put("version", version);
        return UrlUtil.buildUrl(apiRoot + courseProgressUrl, params);
    }
    /**
     * 综合得分
     */
    public static String getCompositeScoreUrl(String... params) {
        Map<String, String> map = new HashMap<String, String>();
        String ltime = AppPreference.getInstance().getLtime();
        String secretKey = AppPreference.getInstance().getSecretKey();
        String time = DateUtil.format(new Date());
        // params must hold at least three values: user id, subject id and version. Only the first
        // two are signed, and fewer than two throws ArrayIndexOutOfBoundsException here.
        String pkey = DigestUtil.digest(params[0] + params[1] + time
                + ShoppingApi.getSignKey() + secretKey);
        map.put("ltime", ltime);
        map.put("pkey", pkey);
        map.put("platformSource", "1");
        map.put("time", time);
        map.put("userID", params[0]);
        map.put("subjectID", params[1]);
        // The version in params[2] is sent but not signed; a two-element array throws
        // ArrayIndexOutOfBoundsException at this point.
        map.put("version", params[2]);
        return UrlUtil.buildUrl(apiRoot + compositeScoreUrl, map);
    }
    /**
     * 做题报告接口Url
     */
    public static String getQuestionReportUrl(String... params) {
        Map<String, String> map = new HashMap<String, String>();
        String ltime = AppPreference.getInstance().getLtime();
        String secretKey = AppPreference.getInstance().getSecretKey();
        String time = DateUtil.format(new Date());
        // Unlike getCompositeScoreUrl, this signs the version (params[2]) after the literal "1",
        // so all three varargs are required before the digest is built.
        String pkey = DigestUtil.digest(params[0] + params[1] + "1" + params[2] + time
                + ShoppingApi.getSignKey() + secretKey);
        map.put("ltime", ltime);
        map.put("pkey", pkey);
        map.put("platformSource", "1");
        map.put("time", time);
        map.put("userID", params[0]);
        map.put("eduSubjectID", params[1]);
        map.put("version", params[2]);
        return UrlUtil.buildUrl(apiRoot + questionReportUrl, map);
    }
    /**
     * 做题进度接口Url
     */
    public static String getQuestionProgressUrl(String... params) {
        Map<String, String> map = new HashMap<String, String>();
        String ltime = AppPreference.getInstance().getLtime();
        String secretKey = AppPreference.getInstance().getSecretKey();
        String time = DateUtil.format(new Date());
        // Signs only user id, subject and time; version is sent unsigned, just as in
        // getCompositeScoreUrl.
        String pkey = DigestUtil.digest(params[0] + params[1] + time
                + ShoppingApi.getSignKey() + secretKey);
        map.put("ltime", ltime);
        map.put("pkey", pkey);
        map.put("platformSource", "1");
        map.put("time", time);
        map.put("userID", params[0]);
        map.put("subjectID", params[1]);
        map.put("version", params[2]);
        return UrlUtil.buildUrl(apiRoot + questionProgressUrl, map);
    }
    /**
     * 获取布置的做题
     */
    public static String getQuestionAssignUrl(String... params) {
        Map<String, String> map = new HashMap<String, String>();
        String ltime = AppPreference.getInstance().getLtime();
        String secretKey = AppPreference.getInstance().getSecretKey();
        String time = DateUtil.format(new Date());
        // Here the secret key comes before the sign key, the reverse of the neighbouring methods,
        // and the user id is sent as "uid" rather than "userID".
        String pkey = DigestUtil.digest(params[0] + params[1] + "1" + params[2] + time
                 + secretKey + ShoppingApi.getSignKey());
        map.put("ltime", ltime);
        map.put("pkey", pkey);
        map.put("platformSource", "1");
        map.put("time", time);
        map.put("uid", params[0]);
        map.put("subjectID", params[1]);
        map.put("version", params[2]);
        return UrlUtil.buildUrl(apiRoot + questionAssignUrl, map);
    }
    // ==========================================课程相关===========================================

    /**
     * 获得专业连接
     */
    public static String getCourseMajorUrl(Context context) {
        HashMap<String, String> param = new HashMap<String, String>();
        String time = DateUtil.format(new Date());
        String ltime = AppPreference.getInstance().getLtime();
        // Signs no user data, only "1", time, secret key and sign key; uid is sent as an empty
        // string.
        String pkey = DigestUtil.digest("1" + time + AppPreference.getInstance().getSecretKey()
                + ShoppingApi.getSignKey());
        param.put("pkey", pkey);
        param.put("ltime", ltime);
        param.put("time", time);
        param.put("deviceID", "1");
        param.put("seltype", "1");
        param.put("uid", "");
        // A fresh random long makes each built URL differ, even when two calls fall in the same
        // formatted time.
        param.put("random", String.valueOf(new Random().nextLong()));
        return UrlUtil.buildUrl(courseApi + courseMajorUrl, param);
    }

    // ==========================================购买相关===========================================

    /**
     * 构造支付签名请求url
     */
    public static String buildOrderUrl(Context context, int vFQPayType, String price, int signType, String rate) {
        String time = DateUtil.format(new Date());
        String ltime = AppPreference.getInstance().getLtime();
        String version = VersionUtil.getVersionName(context);
        String sid = UserSession.getSid();
        // The literal "SHOP_PRODUCT" appears twice, once standing for body and once for subject,
        // followed by sid, price, time, secret key, version, "1" and sign key. Only these fields
        // are covered by pkey.
        String pkey = DigestUtil.digest(
                "SHOP_PRODUCT" + "SHOP_PRODUCT" + sid + price + time
                        + AppPreference.getInstance().getSecretKey() + version + "1"
                        + getSignKey());
        Map<String, String> param = new HashMap<String, String>();
        param.put("body", "SHOP_PRODUCT");
        param.put("ltime", ltime);
        param.put("pkey", pkey);
        param.put("sid", sid);
        param.put("subject", "SHOP_PRODUCT");
        param.put("totalFee", price);
        param.put("version", version);
        param.put("versionsdk", "2.0");
        param.put("platformSource", "1");
        param.put("time", time);
        // Only signType 2 adds the three Alipay SDK fields; any other value leaves them out, and
        // none of them are signed.
        if (signType == 2) {// 支付宝sdk
            param.put("service", "mobile.securitypay.pay");
            param.put("payment_type", "1");
            param.put("_input_charset", "utf-8");
        }
        // Installment fields are added only when vFQPayType is 1. The rate is sent unsigned, and
        // rate + "" turns a null rate into the text "null".
        if (vFQPayType == 1) {
            param.put("hbFqNum", rate + "");
            param.put("hbFqSellerPercent", "0");
        }
        param.put("random", String.valueOf(new Random().nextLong()));
        return UrlUtil.buildUrl(courseApi + courseSignUrl, param);
    }

    /**
     * 构造招商支付接口
     */
    public static String buildCmbPayUrl(Context context, String price) {

        String time = DateUtil.format(new Date());
        String ltime = AppPreference.getInstance().getLtime();
        String version = VersionUtil.getVersionName(context);
        String sid = UserSession.getSid();
        // Same signed fields as buildOrderUrl apart from the two SHOP_PRODUCT literals: sid,
        // price, time, secret key, version, "1", sign key.
        String pkey = DigestUtil.digest(sid + price + time
                + AppPreference.getInstance().getSecretKey() + version + "1"
                + getSignKey());
        Map<String, String> param = new HashMap<String, String>();
        param.put("ltime", ltime);
        param.put("pkey", pkey);
        param.put("platformSource", "1");
        param.put("sid", sid);
        param.put("time", time);
        param.put("totalFee", price);
        param.put("version", version);
        // The endpoint path is looked up on each call rather than held in a static field.
        String cmbpayUrl = ConfigManager.getInstance().getProperties().getProperty("CMB_PAY_REQUEST");
        return UrlUtil.buildUrl(courseApi + cmbpayUrl, param);
    }


    /**
     * 构造阿里分期地址
     */
    public static String buildAliInstallmentUrl(Context context, String userID, String totalMoney) {
        String time = DateUtil.format(new Date());
        String version = AppUtil.getVersion(context);
        // Signs totalMoney, "1", version and time, then the PERSONAL_KEY3 property in place of the
        // sign key and secret key. The version comes from AppUtil.getVersion, not VersionUtil.
        String pkey = DigestUtil.digest(totalMoney + "1" + version + time
                + ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY3"));
        Map<String, String> param = new HashMap<String, String>();
        param.put("pkey", pkey);
        param.put("platformSource", "1");
        param.put("version", version);
        param.put("totalMoney", totalMoney);
        param.put("time", time);
        return UrlUtil.buildUrl(courseApi + aliFqUrl, param);
    }

    /**
     * 获取开启课程url
     */
    public static String buildOpenCourseUrl(String uid, Context context) {
        String time = DateUtil.format(new Date());

        String version = VersionUtil.getVersionName(context);
        String secretKey = AppPreference.getInstance().getSecretKey();
        String ltime = AppPreference.getInstance().getLtime();
        // Signs uid, "1", version, time, sign key, then secret key.
        String pkey = DigestUtil.digest(uid + "1" + version + time
                + ShoppingApi.getSignKey() + secretKey);
        Map<String, String> param = new HashMap<String, String>();
        param.put("ltime", ltime);
        param.put("pkey", pkey);
        param.put("platformSource", "1");
        param.put("time", time);
        param.put("uid", uid);
        param.put("version", version);
        param.put("random", String.valueOf(new Random().nextLong()));
        return UrlUtil.buildUrl(ShoppingApi.courseApi + openCourseUrl, param);
    }

    /**
     * 专业类别请求
     */
    public static String getMajorAreaUrl(String version) {
        String secretKey = AppPreference.getInstance().getSecretKey();
        String ltime = AppPreference.getInstance().getLtime();
        String time = DateUtil.format(new Date());
        // Signs "1", version, time, sign key, then secret key; no user id is involved.
        String pkey = DigestUtil.digest("1" + version + time
                 + ShoppingApi.getSignKey() + secretKey);
        Map<String, String> param = new HashMap<String, String>();
        param.put("ltime", ltime);
        param.put("pkey", pkey);
        param.put("time", time);
        param.put("platformSource", "1");
        param.put("version", version);
        String majorsIntroUrl = ConfigManager.getInstance().getProperties().getProperty("MAJOR_AREA_URL");
        return UrlUtil.buildUrl(courseApi + majorsIntroUrl, param);
    }

    public static String buildZkCourseOutUrl(String version) {
        String secretKey = AppPreference.getInstance().getSecretKey();
        String ltime = AppPreference.getInstance().getLtime();
        String time = DateUtil.format(new Date());
        // Same inputs as getMajorAreaUrl, but the secret key precedes the sign key, so the two
        // digests differ for identical values.
        String pkey = DigestUtil.digest("1" + version + time
                + secretKey + ShoppingApi.getSignKey());
        Map<String, String> param = new HashMap<String, String>();
        param.put("ltime", ltime);
        param.put("pkey", pkey);
        param.put("time", time);
        param.put("platformSource", "1");
        param.put("version", version);
        String zkCourseOutUrl = ConfigManager.getInstance().getProperties().getProperty("ZK_SHOPPING_COURSE_OUT");
        return UrlUtil.buildUrl( courseApi + zkCourseOutUrl, param);
    }

    /**
     * 专业类别修改
     */
    public static String putMajorAreaUrl(String areaName, String version) {
        String secretKey = AppPreference.getInstance().getSecretKey();
        String ltime = AppPreference.getInstance().getLtime();
        String time = DateUtil.format(new Date());
        // The uid comes from the current UserSession rather than a parameter, and it is signed
        // ahead of the area name.
        String uid = UserSession.getUid();
        String pkey = DigestUtil.digest(uid + areaName + "1"
                + version + time + ShoppingApi.getSignKey()
                + secretKey);
        Map<String, String> param = new HashMap<String, String>();
        param.put("areaName", areaName);
        param.put("ltime", ltime);
        param.put("pkey", pkey);
        param.put("time", time);
        param.put("platformSource", "1");
        param.put("version", version);
        param.put("uid", uid);
        String majorsIntroUrl = ConfigManager.getInstance().getProperties().getProperty("MAJOR_AREA_URL_PUT");
        return UrlUtil.buildUrl(courseApi + majorsIntroUrl, param);
    }
    /**
     * 构造分期地址
     */
    public static String buildInstallmentUrl(Context context, String userID, String totalMoney) {

        String time = DateUtil.format(new Date());
        String version = AppUtil.getVersion(context);
        // Like buildAliInstallmentUrl but with userID leading the digest input and also sent as
        // uid.
        String pkey = DigestUtil.digest(userID + totalMoney + "1" + version + time
                + ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY3"));
        Map<String, String> param = new HashMap<String, String>();
        param.put("pkey", pkey);
        param.put("uid", userID);
        param.put("platformSource", "1");
        param.put("version", version);
        param.put("totalMoney", totalMoney);
        param.put("time", time);
        return UrlUtil.buildUrl(courseApi + fqUrl, param);
    }

    /**
     * 订单选课
     */
    public static String buildOrderDetailUrl(Context context) {
        // Joins the product ids held in ModelApplication.nameList into one comma-separated string.
        StringBuilder sb = new StringBuilder();
        for (String productID : ModelApplication.nameList) {
            sb.append(productID);
            sb.append(",");
        }
        String selectCourse = sb.toString();
        // Drops the trailing comma, so ["101","205"] gives "101,205,", which becomes "101,205". An
        // empty list stays "".
        if (selectCourse.endsWith(",")) {
            selectCourse = selectCourse.substring(0, selectCourse.length() - 1);
        }

        String time = DateUtil.format(new Date());
        String version = AppUtil.getVersion(context);
        String secretKey = AppPreference.getInstance().getSecretKey();
        String ltime = AppPreference.getInstance().getLtime();
        String uid = UserSession.getUid();
        Map<String, String> param = new HashMap<String, String>();
        // Uses digestHex, and time comes last, after the secret key, unlike the digest calls
        // elsewhere.
        String pkey = DigestUtil.digestHex(uid + selectCourse + "1"
                + version + getSignKey() + secretKey + time);
        // courseEduID and the fixed flags are sent but not part of pkey.
        param.put("courseEduID", AppPreference.getInstance().getCourseEduId());
        param.put("isAppReviewing", "0");
        param.put("ltime", ltime);
        param.put("newVersion", "1"); // 标记为新版本
        param.put("pkey", pkey);
        param.put("platformSource", "1");
        param.put("selectCourse", selectCourse);
        param.put("time", time);
        param.put("uid", uid);
        param.put("unoin", "0");
        param.put("version", version);
        param.put("random", String.valueOf(new Random().nextLong()));
        return UrlUtil.buildUrl(courseApi + orderDetailUrl, param);
    }
    /**
     * 构造 LAW_ADDRESS 接口地址
     */
    public static String buildLawUrl(String selectCourse) {
        String time = DateUtil.format(new Date());
        // The version is taken from BaseApplication.context, since this builder receives no
        // Context.
        String version = AppUtil.getVersion(BaseApplication.context);
        String secretKey = AppPreference.getInstance().getSecretKey();
        String ltime = AppPreference.getInstance().getLtime();
        String uid = UserSession.getUid();
        Map<String, String> param = new HashMap<String, String>();
        // Signs uid, selectCourse, "1", version, sign key, secret key, then time, using digestHex;
        // the uid is sent as "userID".
        String pkey = DigestUtil.digestHex(uid + selectCourse + "1" + version
                + ShoppingApi.getSignKey() + secretKey + time);
        param.put("selectCourse", selectCourse);

        param.put("ltime", ltime);
        param.put("platformSource", "1");
        param.put("time", time);
        param.put("userID", uid);
        param.put("pkey", pkey);
        param.put("version", version);
        return UrlUtil.buildUrl(courseApi + lawAddressUrl, param);
    }

    /**
     * 获取招生计划
     */
    public static String getRecruitPlanUrl(String courseEduId, Context context) {
        // This local variable shadows the static courseApi and holds the full endpoint address.
        String courseApi = ShoppingApi.courseApi + recruitPlanUrl;
        String version = VersionUtil.getVersionName(context);
        String secretKey = AppPreference.getInstance().getSecretKey();
        String ltime = AppPreference.getInstance().getLtime();
        String time = DateUtil.format(new Date());
        // Signs courseEduId, "1", version, time, sign key, then secret key.
        String pkey = DigestUtil.digest(courseEduId + "1" + version + time
                + ShoppingApi.getSignKey() + secretKey);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("courseEduID", courseEduId);
        params.put("ltime", ltime);
        params.put("platformSource", "1");
        params.put("version", version);
        params.put("random", String.valueOf(new Random().nextLong()));
        return UrlUtil.buildUrl(courseApi, params);
    }


    /**
     * 得到银联支付接口的url
     */
    public static String buildUnionPayUrl(String sid, String orderId, String totalMoney,
                                          Context context) {
        String version = VersionUtil.getVersionName(context);
        String secretKey = AppPreference.getInstance().getSecretKey();
        String ltime = AppPreference.getInstance().getLtime();
        String time = DateUtil.format(new Date());
        // Signs orderId, sid, totalMoney, time, secret key, version, "1", then sign key; flag and
        // userName are sent unsigned.
        String pkey = DigestUtil.digest(orderId + sid + totalMoney + time + secretKey
                + version + "1" + ShoppingApi.getSignKey());

        Map<String, String> param = new HashMap<String, String>();
        param.put("flag", "1");
        param.put("ltime", ltime);
        param.put("orderID", orderId);
        param.put("pkey", pkey);
        param.put("platformSource", "1");
        param.put("sid", sid);
        param.put("time", time);
        param.put("totalMoney", totalMoney);
        param.put("userName", UserSession.getUserName());

        param.put("version", version);
        param.put("random", String.valueOf(new Random().nextLong()));
        String url = courseApi + unionPay;
        return UrlUtil.buildUrl(url, param);
    }

    /**
     * 得到银联支付通知的URL
     */
    public static String buildUnionNotifyUrl(String sid, String payOrderNo, Context context) {
        String api = courseApi + unionNotify;
        String time = DateUtil.format(new Date());
        String version = VersionUtil.getVersionName(context);
        String secretKey = AppPreference.getInstance().getSecretKey();
        String ltime = AppPreference.getInstance().getLtime();
        // Uses digestHex over sid, payOrderNo, time, secret key, version, "1", then sign key.
        String pkey = DigestUtil.digestHex(sid + payOrderNo + time
                + secretKey + version + "1" + ShoppingApi.getSignKey());

        Map<String, String> param = new HashMap<String, String>();
        param.put("random", String.valueOf(new Random().nextLong()));
        param.put("ltime", ltime);
        param.put("pkey", pkey);
        param.put("time", time);
        param.put("sid", sid);
        param.put("platformSource", "1");
        param.put("version", version);
        // The pay order number goes out under "out_trade_no", not under a name of its own.
        param.put("out_trade_no", payOrderNo);
        return UrlUtil.buildUrl(api, param);
    }

    /**
     * 兑换码充值
     */
    public static String buildRechargeCardUrl(String uid, String userName,String cardNum, Context context) {
        String time = DateUtil.format(new Date());
        String version = VersionUtil.getVersionName(context);
        String secretKey = AppPreference.getInstance().getSecretKey();
        String ltime = AppPreference.getInstance().getLtime();
        // Signs userName, cardNum and uid in that order, then "1", version, time, sign key and
        // secret key, using digestHex.
        String pkey = DigestUtil.digestHex(userName+cardNum+uid + "1" + version + time + ShoppingApi.getSignKey() + secretKey);

        Map<String, String> param = new HashMap<String, String>();
        param.put("pkey", pkey);
        param.put("ltime", ltime);
        param.put("platformSource", "1");
        param.put("uid", uid);
        param.put("cardNum", cardNum);
        param.put("userName",userName);
        param.put("time", time);
        param.put("version", version);
        param.put("random", String.valueOf(new Random().nextLong()));
        return UrlUtil.buildUrl(courseApi + rechargeCardInterface, param);
    }

    /**
     * 选课中心的专业列表，签名同班次对比：pkey = md5("1" + version + time + signKey + secretKey)
     */
    public static String getMajorListUrl(Context context) {
        String version = VersionUtil.getVersionName(context);
        String time = DateUtil.format(new Date());
        String pkey = DigestUtil.digest("1" + version + time
                + ShoppingApi.getSignKey() + AppPreference.getInstance().getSecretKey());
        Map<String, String> params = new HashMap<String, String>();
        params.put("pkey", pkey);
        params.put("time", time);
        // ltime is sent but, as in every builder here, it is not part of pkey.
        params.put("ltime", AppPreference.getInstance().getLtime());
        params.put("platformSource", "1");
        params.put("version", version);
        return UrlUtil.buildUrl(courseApi + majorListUrl, params);
    }
}
