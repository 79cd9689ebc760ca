package com.obdera.chinalawedu.phone.user.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.entity.ChatMessage;
import com.obdera.chinalawedu.phone.user.service.ChatMsgProvider;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void standIn() {
		StandInServer.start();
	}

	@Test
	public void badgeThenSendReceiveAndHistory() throws Exception {
		// Shares InformationTest's login, which also fills PageExtra's user for these screens.
		InformationTest.login("student", "123456");
		CustomerActivity customer = Robolectric.buildActivity(CustomerActivity.class).setup().get();
		TextView badge = (TextView) customer.findViewById(R.id.customer_msg_count);
		TestSupport.await("unread badge", () -> "1".equals(badge.getText().toString()));
		customer.findViewById(R.id.msg_detail).performClick();
		Intent open = shadowOf(customer).getNextStartedActivity();
		// The count travels to the chat as the "count" extra, and the badge is hidden once the
		// chat is opened.
		assertEquals("1", open.getStringExtra("count"));
		assertEquals(View.GONE, badge.getVisibility());

		ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class, open).setup().get();
		// listView wraps the real ListView, which getListView returns.
		ListView list = chat.listView.getListView();
		TestSupport.await("messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		((EditText) chat.findViewById(R.id.chat_input)).setText("谢谢老师");
		chat.findViewById(R.id.chat_send).performClick();
		// Sending adds the typed text as a third row after the two existing messages.
		TestSupport.await("sent message", () -> list.getAdapter().getCount() == 3);
		assertEquals("谢谢老师", last(list.getAdapter()).getContent());

		answer("1001", "不客气");
		// The answer only reaches the list after the change notice on the provider's URI, which
		// takes the count to four rows with the assistant as sender.
		chat.getContentResolver().notifyChange(ChatMsgProvider.CONTENT_URI, null);
		TestSupport.await("assistant's answer", () -> list.getAdapter().getCount() == 4);
		assertEquals("assistant", last(list.getAdapter()).getSender());

		// The title's right button opens the history, which must show the same four messages with
		// the answer last.
		chat.titleView.getRightButton().performClick();
		Intent history = shadowOf(chat).getNextStartedActivity();
		ChatMsgHistoryActivity past = Robolectric.buildActivity(ChatMsgHistoryActivity.class, history).setup().get();
		ListView pastList = past.listView.getListView();
		TestSupport.await("history", () -> pastList.getAdapter() != null && pastList.getAdapter().getCount() == 4);
		assertEquals("不客气", last(pastList.getAdapter()).getContent());
	}

	/**
	 * Reads the row at count − 1, so the adapter must hold at least one row.
	 */
	private static ChatMessage last(ListAdapter adapter) {
		return (ChatMessage) adapter.getItem(adapter.getCount() - 1);
	}

	/** the class assistant answers through its own side of the stand-in */
	private static void answer(String uid, String content) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.start().baseUrl() + "/course/mobile/chat/answerChatMsg.shtm").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// Only the content is URL-encoded as UTF-8, since it is Chinese text; the uid is sent
			// as it stands.
			out.write(("uid=" + uid + "&content=" + java.net.URLEncoder.encode(content, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		// Reading and closing the reply completes the exchange before the test goes on.
		c.getInputStream().close();
	}
}
