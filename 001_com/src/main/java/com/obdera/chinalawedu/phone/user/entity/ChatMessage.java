/*
 * Fixed record of one message: its id, content, time text and sender. ChatMsgAdapter compares the
 * sender with the user's account to decide which side the message appears on.
 */
package com.obdera.chinalawedu.phone.user.entity;

/**
 * 与班级助教的一条留言：内容、时间和发送者（用户自己的账号或助教）
 */
public class ChatMessage {
	private final String id;
	private final String content;
	private final String time;
	private final String sender;

	public ChatMessage(String id, String content, String time, String sender) {
		this.id = id;
		this.content = content;
		this.time = time;
		this.sender = sender;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getSender() {
		return sender;
	}
}
