/*
 * Holds the signed-in user's profile fields, two preference flags and course-selection context in
 * static fields, so every PageExtra instance and every static accessor reads and writes one
 * process-wide copy. writeToParcel packs the current static values as seven strings followed by
 * two booleans. The Parcel constructor reads them back in that same order straight into the
 * statics, so unparcelling an instance overwrites the shared state. The session token and the
 * disturb setting are also routed through AppSettings rather than held only here.
 */
package com.obdera.chinalawedu.phone.app.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;

import com.obdera.chinalawedu.phone.app.config.AppSettings;

public class PageExtra implements Parcelable {
	
	
	/**
	 * userId and userName start as empty strings; the other strings start as null and are
	 * parcelled as null.
	 */
	private static String userId="";
    private static String userName="";
    private static String mobile;
    private static String email;
    private static String nickname;
    private static String avatarUrl;
    private static String avatarPath;
    private static boolean doNotDisturb=false;
    private static boolean upgradeNotice=false;
    public static final Parcelable.Creator<PageExtra> CREATOR = ParcelableCompat.newCreator(new PageExtraCreatorCallbacks());

    /**
     * The array sizes must equal what writeToParcel wrote (7 strings, 2 booleans), and the read
     * order must match the write order, or values land in the wrong fields.
     */
    public PageExtra(Parcel source) {
        String[] values = new String[7];
        source.readStringArray(values);
        PageExtra.userId = values[0];
        PageExtra.userName = values[1];
        PageExtra.mobile = values[2];
        PageExtra.email = values[3];
        PageExtra.nickname = values[4];
        PageExtra.avatarUrl = values[5];
        PageExtra.avatarPath = values[6];
        boolean[] bools = new boolean[2];
        source.readBooleanArray(bools);
        PageExtra.doNotDisturb = bools[0];
        PageExtra.upgradeNotice = bools[1];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here fixes each value's index in the constructor: userId at 0 through
        // avatarPath at 6, then doNotDisturb at 0 and upgradeNotice at 1.
        dest.writeStringArray(new String[]{userId, userName, mobile, email, nickname, avatarUrl, avatarPath});
        dest.writeBooleanArray(new boolean[]{doNotDisturb, upgradeNotice});
    }

    public static String getUserId() {
		return userId;
	}


	public static void setUserId(String userId) {
		PageExtra.userId = userId;
	}


	public static String getUserName() {
		return userName;
	}


	public static void setUserName(String userName) {
		PageExtra.userName = userName;
	}


	public static String getMobile() {
		return mobile;
	}


	public static void setMobile(String mobile) {
		PageExtra.mobile = mobile;
	}


	public static String getEmail() {
		return email;
	}


	public static void setEmail(String email) {
		PageExtra.email = email;
	}


	public static void setNickname(String nickname) {
        PageExtra.nickname = nickname;
    }

    public static boolean isDoNotDisturb() {
        return doNotDisturb;
    }

    /**
     * Also writes the inverse to AppSettings: passing true stores disturbAllowed as false, so both
     * stores stay in step as long as this setter is used.
     */
    public static void setDoNotDisturb(boolean doNotDisturb) {
        PageExtra.doNotDisturb = doNotDisturb;
        AppSettings.getInstance().setDisturbAllowed(!doNotDisturb);
    }

    public static boolean isUpgradeNotice() {
        return upgradeNotice;
    }

    public static void setUpgradeNotice(boolean upgradeNotice) {
        PageExtra.upgradeNotice = upgradeNotice;
    }

    /**
     * The token is not kept in a static field; both token accessors go straight to AppSettings.
     */
    public static void setSessionToken(String token) {
        AppSettings.getInstance().setSessionToken(token);
    }

    public static String getSessionToken() {
        return AppSettings.getInstance().getSessionToken();
    }

    public static String getAvatarUrl() {
        return avatarUrl;
    }

    public static void setAvatarUrl(String avatarUrl) {
        PageExtra.avatarUrl = avatarUrl;
    }

    public static String getAvatarPath() {
        return avatarPath;
    }

    public static void setAvatarPath(String avatarPath) {
        PageExtra.avatarPath = avatarPath;
    }

    // 选课中心: 从专辑进入时的专辑课程,和当前专题(辅导)
    private static String[] albumIds;
    private static String topicName;
    private static String topicId;
    private static String tutorId;

    /**
     * True only for a non-null array with at least one entry; a null or an empty array both mean
     * not from an album.
     */
    public static boolean isFromAlbum() {
        return albumIds != null && albumIds.length > 0;
    }

    public static String[] getAlbumIds() {
        return albumIds;
    }

    public static String getTopicName() {
        return topicName;
    }

    public static String getTopicId() {
        return topicId;
    }

    public static String getTutorId() {
        return tutorId;
    }
}
