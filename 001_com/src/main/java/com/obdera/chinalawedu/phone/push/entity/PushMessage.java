/*
 * Plain holder for one stored push message: row id, text, time string and read flag. MsgStore
 * fills it and MsgAdapter displays it.
 */
package com.obdera.chinalawedu.phone.push.entity;

/**
 * 一条系统推送消息（本地保存）
 */
public class PushMessage {
	private int id;
	private String message;
	private String time;
	private boolean read;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
