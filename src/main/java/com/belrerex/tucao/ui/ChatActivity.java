package com.belrerex.tucao.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belrerex.social.util.StringUtil;
import com.belrerex.tucao.Constance;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.BaseActivity;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.ChatEntity;
import com.belrerex.tucao.entity.ChatRoomEntity;
import com.belrerex.tucao.entity.Chat_Entity;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.entity.ShareEntity;
import com.belrerex.tucao.logic.WorkLogic;
import com.belrerex.tucao.logic.MultipartRequestLogic;
import com.belrerex.tucao.logic.db.DBChatLogic;
import com.belrerex.tucao.logic.db.DBChatRoomLogic;
import com.belrerex.tucao.ui.adapter.ChatAdapter;
import com.belrerex.tucao.ui.view.DeleteDialog;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.SelectPhotMode;
import com.belrerex.tucao.util.ShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 私信聊天页面：和一个用户（或通讯录里的手机号）的对话、已有房间、小秘书（房间号-1）
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private TextView chat_title, chat_text;
	private ListView chat_listview;
	private EditText chat_edit;
	private ImageView chat_long_image;
	private View chat_long;
	private ChatAdapter adapter;
	private List<ChatEntity> list = new ArrayList<ChatEntity>();
	// 房间号为空表示新对话，第一条发出后由服务器给出
	private String roomId, receiverId, userName, mobile, isAnonymous;
	// 首页列表中的这一行
	private ChatRoomEntity room;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout);
		Intent intent = getIntent();
		roomId = intent.getStringExtra("room_id");
		receiverId = intent.getStringExtra("receiverId");
		userName = intent.getStringExtra("user_name");
		mobile = intent.getStringExtra("mobile");
		isAnonymous = intent.getStringExtra("isAnonymous");

		chat_title = (TextView) findViewById(R.id.chat_title);
		chat_text = (TextView) findViewById(R.id.chat_text);
		chat_listview = (ListView) findViewById(R.id.chat_listview);
		chat_edit = (EditText) findViewById(R.id.chat_edit);
		chat_long_image = (ImageView) findViewById(R.id.chat_long_image);
		chat_long = findViewById(R.id.chat_long);
		chat_title.setText(userName);
		// 分享到私信的帖子内容先放进输入框
		chat_edit.setText(intent.getStringExtra("invitation"));
		if ("1".equals(intent.getStringExtra("isMatched"))) {
			findViewById(R.id.chat_love_success).setVisibility(View.VISIBLE);
		}
		// 小秘书只发通知
		if ("-1".equals(roomId)) {
			findViewById(R.id.chat_bottom).setVisibility(View.GONE);
		}
		chat_title.setOnClickListener(this);
		chat_long.setOnClickListener(this);
		findViewById(R.id.chat_clean).setOnClickListener(this);
		findViewById(R.id.chat_send).setOnClickListener(this);
		findViewById(R.id.chat_more).setOnClickListener(this);
		chat_listview.setOnItemLongClickListener(longClickListener);

		initRoom();
		List<Chat_Entity> saved = DBChatLogic.queryChatByRoomId(roomId);
		if (saved != null) {
			// 库里按时间倒序
			Collections.reverse(saved);
			for (Chat_Entity row : saved) {
				list.add(toChat(row));
			}
		}
		adapter = new ChatAdapter(this, list, imageLoader, intent.getBooleanExtra("isSecretary", false));
		chat_listview.setAdapter(adapter);
		if (ShareUtil.getFirstChat(getApplicationContext())) {
			new DeleteDialog(this, R.style.MyDialog, 11).show();
		}
	}

	/**
	 * 找到首页列表中这个对话的一行；给手机号写信时沿用和这个号已有的房间，配对过的实名房间优先。没有则新建一行(房间号为空时首页不显示)
	 */
	private void initRoom() {
		if (!TextUtils.isEmpty(roomId)) {
			room = DBChatRoomLogic.getRoomUnreadNumber(receiverId, roomId);
		} else if (!TextUtils.isEmpty(mobile)) {
			room = DBChatRoomLogic.getChatRoomRoomId(mobile);
			if (room == null) {
				room = DBChatRoomLogic.getChatRoomEntityListByReceiverMobile(mobile);
			}
		}
		if (room == null) {
			room = new ChatRoomEntity();
			room.setId(StringUtil.getUUID());
			room.setReceiver_id(receiverId);
			room.setReceiver_name(userName);
			room.setReceiver_mobile(mobile);
			room.setRoom_id(roomId);
			room.setIsAnonymous(isAnonymous);
			room.setCreate_time(System.currentTimeMillis() + "");
			DBChatRoomLogic.saveOrUpdateChat(room);
		}
		roomId = room.getRoom_id() == null ? "" : room.getRoom_id();
		receiverId = room.getReceiver_id();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshSelfData();
	}

	/**
	 * 取服务器上的新消息
	 */
	@Override
	public void refreshSelfData() {
		if ("-1".equals(roomId)) {
			WorkLogic.requestMessage(listListener);
		} else if (!TextUtils.isEmpty(roomId)) {
			WorkLogic.requestChatList(roomId, listListener);
		}
	}

	private ResponseAdapter listListener = new ResponseAdapter() {
		@Override
		public void onResponse(String response) {
			RemoteEntity remote = GsonUtil.jsonToObject(response, RemoteEntity.class);
			if (!"0".equals(remote.getResultCode())) {
				return;
			}
			List<ChatEntity> chats = GsonUtil.jsonToList(GsonUtil.toJson(remote.getList()),
					Constance.TYPE_TOKEN_CHAT_LIST);
			for (ChatEntity chat : chats) {
				DBChatLogic.saveOrUpdateChat(toRow(chat));
			}
			list.addAll(chats);
			adapter.notifyDataSetChanged();
			// 首页那一行移到最新
			if (!chats.isEmpty()) {
				room.setCreate_time(System.currentTimeMillis() + "");
				DBChatRoomLogic.UpdateChatRoom(room.getId(), room, "");
			}
			// 对话的配对状态、对方手机号
			if (remote.getChat() != null) {
				room.setIsCryptonym(remote.getChat().getIsMatched());
				room.setReceiver_mobile(remote.getChat().getMobile());
				DBChatRoomLogic.UpdateRoom(roomId, room, "4");
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(getApplicationContext(), R.string.response_fail, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_title:
			finish();
			break;
		case R.id.chat_send:
			String content = chat_edit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(getApplicationContext(), R.string.send_chat_empty, Toast.LENGTH_SHORT).show();
				return;
			}
			chat_edit.setText("");
			sendWork(newChat("0", content));
			break;
		case R.id.chat_more:
			SelectPhotMode.getPicFromContent(this);
			break;
		case R.id.chat_clean:
			clean();
			break;
		case R.id.chat_long:
			chat_long.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相册选图，按路径发送
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
			cursor.moveToFirst();
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			cursor.close();
			sendWork(newChat("1", Uri.fromFile(new File(path)).toString()));
		}
	}

	private ChatEntity newChat(String type, String content) {
		ChatEntity chat = new ChatEntity();
		chat.setComMeg("0");
		chat.setType(type);
		chat.setContent(content);
		chat.setIsAnonymous(isAnonymous);
		chat.setCreateTime(System.currentTimeMillis() + "");
		list.add(chat);
		return chat;
	}

	/**
	 * 发送一条消息；也是发送失败后点红色叹号的重发
	 */
	public void sendWork(final ChatEntity entity) {
		entity.setDialogId(roomId);
		entity.setReceiverId(receiverId);
		entity.setMobile(mobile == null ? "" : mobile);
		entity.setSenderName(userName);
		entity.setItemp(list.indexOf(entity) + "");
		entity.setIsboo("2");
		adapter.notifyDataSetChanged();
		Bitmap bitmap = null;
		if ("1".equals(entity.getType())) {
			bitmap = SelectPhotMode.getBmpByPath(Uri.parse(entity.getContent()).getPath());
		}
		MultipartRequestLogic.getInstance().sendMessage(bitmap, entity, new MultipartRequestLogic.MultiRequestListener() {
			@Override
			public void onSuccess(final String json) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						RemoteEntity remote = GsonUtil.jsonToObject(json, RemoteEntity.class);
						if ("0".equals(remote.getResultCode())) {
							sent(entity, remote.getChat());
						} else {
							entity.setIsboo("1");
						}
						adapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onError(Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						entity.setIsboo("1");
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * 发送成功：记下服务器给的房间，存消息，首页那一行移到最新
	 */
	private void sent(ChatEntity entity, ChatEntity chat) {
		entity.setIsboo("0");
		entity.setChatId(chat.getChatId());
		entity.setDialogId(chat.getDialogId());
		entity.setContent(chat.getContent());
		entity.setCreateTime(chat.getCreateTime());
		entity.setStatus(chat.getStatus());
		DBChatLogic.saveOrUpdateChat(toRow(entity));
		roomId = chat.getDialogId();
		receiverId = chat.getReceiverId();
		room.setRoom_id(roomId);
		room.setReceiver_id(receiverId);
		room.setAnonymousName(chat.getAnonymousName());
		room.setIsRoomOwner(Integer.valueOf(chat.getIsRoomOwner()));
		room.setIsCryptonym(chat.getIsMatched());
		room.setCreate_time(chat.getCreateTime());
		DBChatRoomLogic.UpdateChatRoom(room.getId(), room, "");
	}

	/**
	 * 清空聊天记录
	 */
	private void clean() {
		if (TextUtils.isEmpty(roomId)) {
			list.clear();
			adapter.notifyDataSetChanged();
			return;
		}
		WorkLogic.requestCleanMessage(roomId, new ResponseAdapter() {
			@Override
			public void onResponse(String response) {
				if ("0".equals(GsonUtil.jsonToObject(response, RemoteEntity.class).getResultCode())) {
					DBChatLogic.deleteChat(roomId);
					list.clear();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), R.string.response_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 长按查看对方的匿名消息，看过即销毁
	 */
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			ChatEntity chat = list.get(position);
			if ("0".equals(chat.isComMeg()) || !"1".equals(chat.getIsAnonymous()) || !"2".equals(chat.getStatus())) {
				return false;
			}
			if ("0".equals(chat.getType())) {
				chat_text.setText(chat.getContent());
				chat_text.setVisibility(View.VISIBLE);
				chat_long_image.setVisibility(View.GONE);
			} else {
				imageLoader.displayImage(chat.getContent(), chat_long_image);
				chat_long_image.setVisibility(View.VISIBLE);
				chat_text.setVisibility(View.GONE);
			}
			chat_long.setVisibility(View.VISIBLE);
			chat.setStatus("1");
			DBChatLogic.UpdateChat(toRow(chat));
			adapter.notifyDataSetChanged();
			return true;
		}
	};

	private ChatEntity toChat(Chat_Entity row) {
		ChatEntity chat = new ChatEntity();
		chat.setChatId(row.getChat_id());
		chat.setDialogId(row.getRoom_id());
		chat.setContent(row.getContent());
		chat.setType(row.getType());
		chat.setComMeg(row.getIsComMeg());
		chat.setCreateTime(row.getCreate_time());
		chat.setStatus(row.getStatus());
		chat.setIsAnonymous(row.getIsAnonymous());
		chat.setShare(GsonUtil.jsonToObject(row.getShare(), ShareEntity.class));
		return chat;
	}

	private Chat_Entity toRow(ChatEntity chat) {
		Chat_Entity row = new Chat_Entity();
		row.setChat_id(chat.getChatId());
		row.setRoom_id(chat.getDialogId());
		row.setContent(chat.getContent());
		row.setType(chat.getType());
		row.setIsComMeg(chat.isComMeg());
		row.setCreate_time(chat.getCreateTime());
		row.setStatus(chat.getStatus());
		row.setIsAnonymous(chat.getIsAnonymous());
		row.setShare(chat.getShare() == null ? null : GsonUtil.toJson(chat.getShare()));
		return row;
	}
}
