package com.belrerex.tucao.ui;

import com.belrerex.tucao.core.BaseActivity;
import com.belrerex.tucao.entity.ChatEntity;

/**
 * 私信聊天页面
 */
public class ChatActivity extends BaseActivity {

	/**
	 * 重新发送一条发送失败的消息
	 */
	public void sendWork(ChatEntity entity) {

	}

	@Override
	public void refreshSelfData() {

	}
}
