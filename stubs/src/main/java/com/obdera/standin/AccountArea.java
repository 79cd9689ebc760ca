package com.obdera.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The account endpoints of the stand-in: register, user check, account binding, profile (read, modify,
 * avatar upload) and the password reset by SMS code. New users are appended to data.json's "users" so
 * that login.html finds them; the SMS codes sent and the avatars received are kept here while the
 * server runs. Settings in standin/account.json.
 */
class AccountArea {

	private final StandInServer s;
	private final JsonObject config;
	private int nextUid;
	/** uid to the SMS code last sent to that user */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** uid to the size of the avatar last uploaded */
	private final Map<String, Integer> avatars = new HashMap<String, Integer>();
	private final Random random = new Random();

	private AccountArea(StandInServer s) throws IOException {
		this.s = s;
		config = StandInServer.load("account.json");
		nextUid = config.get("firstNewUid").getAsInt();
	}

	static void register(StandInServer s) {
		AccountArea area;
		try {
			area = new AccountArea(s);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		s.endpoints.put("register.shtm", area::registerUser);
		s.endpoints.put("checkUser.shtm", area::checkUser);
		s.endpoints.put("bindUser.shtm", area::bindUser);
		s.endpoints.put("getUserInfo.shtm", area::userInfo);
		s.endpoints.put("modifyUserInfo.shtm", area::modify);
		s.endpoints.put("uploadPhoto.shtm", area::uploadPhoto);
		s.endpoints.put("getVerifyCode.shtm", area::verifyCode);
		s.endpoints.put("resetPwd.shtm", area::resetPassword);
	}

	/** code "0" with uid and sid; "-4" the name is taken; "-1" bad signature or fields. */
	private synchronized String registerUser(Map<String, String> p) {
		String name = p.get("username");
		JsonObject reply = new JsonObject();
		if (!s.signedWith(p, name + p.get("time")) || !StandInServer.notEmpty(p, "passwd")
				|| !StandInServer.notEmpty(p, "realname") || !StandInServer.notEmpty(p, "mobile")) {
			reply.addProperty("code", "-1");
		} else if (s.user(name) != null) {
			reply.addProperty("code", "-4");
		} else {
			JsonObject user = config.getAsJsonObject("newUser").deepCopy();
			String uid = String.valueOf(nextUid++);
			user.addProperty("uid", uid);
			user.addProperty("username", name);
			user.addProperty("password", p.get("passwd"));
			user.addProperty("realname", p.get("realname"));
			user.addProperty("mobile", p.get("mobile"));
			synchronized (s.data) {
				s.data.getAsJsonArray("users").add(user);
			}
			reply.addProperty("code", "0");
			reply.addProperty("uid", uid);
			reply.addProperty("sid", s.issueSid(uid, StandInServer.md5(uid + p.get("time") + p.get("deviceid"))));
		}
		return reply.toString();
	}

	/** code "0": the name is taken; "1": free. */
	private String checkUser(Map<String, String> p) {
		if (!s.signedWith(p, p.get("username") + p.get("time"))) {
			return "{\"code\":\"-1\"}";
		}
		return "{\"code\":\"" + (s.user(p.get("username")) != null ? 0 : 1) + "\"}";
	}

	/** code 1 when uid, name and password belong together. */
	private String bindUser(Map<String, String> p) {
		JsonObject user = s.user(p.get("username"));
		return StandInServer.code(s.signedWith(p, p.get("username") + p.get("time")) && user != null
				&& user.get("uid").getAsString().equals(p.get("uid"))
				&& user.get("password").getAsString().equals(p.get("passwd")));
	}

	private String userInfo(Map<String, String> p) {
		JsonObject user = s.userById(p.get("uid"));
		if (!s.signedWith(p, p.get("uid") + p.get("time")) || user == null) {
			return StandInServer.code(false);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		for (String key : new String[] { "username", "realname", "mobile", "email" }) {
			reply.addProperty(key, user.has(key) ? user.get(key).getAsString() : "");
		}
		reply.addProperty("avatar", avatars.containsKey(p.get("uid")) ? "1" : "0");
		return reply.toString();
	}

	/** Sets one field of the user (type as in account.json "profileFields"); code 1 and the value kept. */
	private String modify(Map<String, String> p) {
		JsonObject user = s.userById(p.get("uid"));
		JsonElement field = config.getAsJsonObject("profileFields").get(String.valueOf(p.get("type")));
		String value = p.get("value") == null ? "" : p.get("value").trim();
		if (!s.signedWith(p, p.get("uid") + p.get("type") + p.get("time")) || user == null || field == null
				|| value.isEmpty()) {
			return "{\"code\":\"0\",\"msg\":\"修改失败\"}";
		}
		synchronized (s.data) {
			user.addProperty(field.getAsString(), value);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.addProperty("value", value);
		return reply.toString();
	}

	/** The photo comes base64-encoded in "photo"; code 1 and its size in bytes. */
	private synchronized String uploadPhoto(Map<String, String> p) {
		if (!s.signedWith(p, p.get("uid") + p.get("time")) || s.userById(p.get("uid")) == null
				|| !StandInServer.notEmpty(p, "photo")) {
			return StandInServer.code(false);
		}
		int size;
		try {
			size = java.util.Base64.getMimeDecoder().decode(p.get("photo")).length;
		} catch (IllegalArgumentException e) {
			return StandInServer.code(false);
		}
		avatars.put(p.get("uid"), size);
		return "{\"code\":\"1\",\"size\":" + size + "}";
	}

	/**
	 * Sends the SMS code to the user's mobile: code 1 with the uid and the code (the app checks it
	 * itself), 0 unknown user or another mobile.
	 */
	private synchronized String verifyCode(Map<String, String> p) {
		JsonObject user = s.user(p.get("username"));
		if (!s.signedWith(p, p.get("username") + p.get("mobile") + p.get("time")) || user == null
				|| !user.has("mobile") || !user.get("mobile").getAsString().equals(p.get("mobile"))) {
			return "{\"code\":\"0\",\"msg\":\"学员代码与手机号不符\"}";
		}
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < config.get("codeLength").getAsInt(); i++) {
			code.append(random.nextInt(10));
		}
		String uid = user.get("uid").getAsString();
		codes.put(uid, code.toString());
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "1");
		reply.addProperty("uid", uid);
		reply.addProperty("verifyCode", code.toString());
		return reply.toString();
	}

	/** "1" and the new password is kept; "激活码错误" for a code that was not sent (the app takes any reply holding a "1" for success, so no other reply has one). */
	private synchronized String resetPassword(Map<String, String> p) {
		JsonObject user = s.userById(p.get("uid"));
		String pwd = p.get("pwd") == null ? "" : p.get("pwd");
		if (!s.signedWith(p, p.get("uid") + p.get("verifyCode") + p.get("time")) || user == null) {
			return "验证失败";
		}
		if (p.get("verifyCode") == null || !p.get("verifyCode").equals(codes.get(p.get("uid")))) {
			return "激活码错误";
		}
		if (pwd.length() < 6 || pwd.length() > 15) {
			return "新密码长度不符合要求";
		}
		codes.remove(p.get("uid"));
		synchronized (s.data) {
			user.addProperty("password", pwd);
		}
		return "1";
	}
}
