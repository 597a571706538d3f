/*
 * Lets the user pick circles to follow from a fetched list and then moves on to the main screen.
 * onCreate binds views through the base class. initView then installs a SearchBaseAdapter over the
 * shared searchList and over entitylist, which holds the selection, and requestNewList fetches the
 * list. The response listener fills both lists and preselects up to five popular circles. Tapping
 * send follows every entry of entitylist, records each in the local community table and opens
 * FirstActivity.
 */
package com.belrerex.tucao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.CommunityEntity;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.entity.SearchEntity;
import com.belrerex.tucao.logic.WorkLogic;
import com.belrerex.tucao.logic.db.DBCommunityLogic;
import com.belrerex.tucao.ui.adapter.SearchBaseAdapter;
import com.belrerex.tucao.util.DateUtil;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.JsonUtil;
import com.belrerex.tucao.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseCircleActivity extends CircleBaseActivity implements View.OnClickListener {
	/**
	 * Circles chosen for following; it is given to the adapter in initView and walked by the send
	 * button. A response adds its first five mostPopular entries here.
	 */
	private List<SearchEntity> entitylist = new ArrayList<SearchEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		findViewById();
		initView();
		// Runs after initView so that the adapter the listener refreshes already exists; the base
		// class never creates one.
		requestNewList();

	}
	/**
	 * 最新创建社区地址请求
	 */
	public synchronized void requestNewList() {
		// Replaces the base version so that replies reach this class's listener, which also fills
		// entitylist; the base listener does not touch the selection.
		WorkLogic.requestNewlist("0", newestCommunListener);
	}

	private final ResponseAdapter newestCommunListener = new ResponseAdapter() {

		@Override
		public void onResponse(String response) {
			super.onResponse(response);
			mPullToRefreshView.onRefreshComplete();
			try {
				RemoteEntity resultEntity = GsonUtil.jsonToObject(response, RemoteEntity.class);
				if ("0".equals(resultEntity.getResultCode())) {
					isSuccess = true;
					String json = JsonUtil.getJson(response, "json");
					// 返回的最近活跃,最新创建联想词
					List<SearchEntity> mostPopular = JsonUtil.jsonToList(json, "mostPopular",
							SearchEntity.class);
					List<SearchEntity> friendAttention = JsonUtil.jsonToList(json,
							"friendAttention", SearchEntity.class);
					// Counts mostPopular entries so that only the first five are preselected: with
					// eight returned, all eight join searchList and indices 0 to 4 also join
					// entitylist.
					int index = 0;
					if (mostPopular != null) {
						for (SearchEntity searchEntity : mostPopular) {
							// Every listed popular circle is marked as followed ("1"), whether or
							// not it was preselected.
							searchEntity.setIsFollowed("1");
							searchList.add(searchEntity);
							if (index < 5) {
								entitylist.add(searchEntity);
							}
							index++;
						}

					}
					// friendAttention entries are listed after the popular ones but are never
					// preselected.
					if (friendAttention != null) {
						for (SearchEntity searchEntity : friendAttention) {
							searchEntity.setIsFollowed("1");
							searchList.add(searchEntity);
						}
					}
					// On success either the empty panel or the list is shown. Nothing clears
					// searchList or entitylist before appending, so entries from each response
					// accumulate.
					if (searchList != null && searchList.size() > 0) {
						content_null.setVisibility(View.GONE);
						content_error.setVisibility(View.GONE);
						content_loading.setVisibility(View.GONE);
						mPullToRefreshView.setVisibility(View.VISIBLE);
					} else {
						content_null.setVisibility(View.VISIBLE);
						content_error.setVisibility(View.GONE);
						content_loading.setVisibility(View.GONE);
						mPullToRefreshView.setVisibility(View.GONE);
					}
					search_adapter.notifyDataSetChanged();
				} else {
					content_null.setVisibility(View.GONE);
					content_error.setVisibility(View.VISIBLE);
					content_loading.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				// A parse failure or a missing field lands here and shows the error panel rather
				// than a partial list.
				content_error.setVisibility(View.VISIBLE);
				content_loading.setVisibility(View.GONE);
				content_null.setVisibility(View.GONE);
				if (mPullToRefreshView != null) {
					mPullToRefreshView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Unlike a bad result code, a transport failure also shows a short retry toast before
			// switching to the error panel.
			Toast.makeText(ChooseCircleActivity.this, "您的网络不太好，请稍候重试", Toast.LENGTH_SHORT).show();
			content_null.setVisibility(View.GONE);
			content_error.setVisibility(View.VISIBLE);
			content_loading.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.GONE);
			if (mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
				mPullToRefreshView.onRefreshComplete();
			}
			refreshing = false;
		}
	};

	public void initView() {
		// super.initView binds the list view and the status panels, so it must run before the
		// adapter is attached to communlistview.
		super.initView();
		search_circle.setVisibility(View.GONE);
		community_back.setVisibility(View.VISIBLE);
		community_send.setVisibility(View.VISIBLE);
		// At this point the adapter receives the same entitylist instance that the send button
		// iterates.
		search_adapter = new SearchBaseAdapter(this, searchList, imageLoader, true, entitylist);// 实例适配器
		communlistview.setAdapter(search_adapter);
		community_back.setOnClickListener(this);
		community_send.setOnClickListener(this);

	}

	@Override
	public void refreshSelfData() {
	}

	/**
	 * Replaces the list that the send button iterates. The reference handed to the adapter in
	 * initView is not updated here.
	 */
	public void notiData(List<SearchEntity> entity_list) {
		entitylist = entity_list;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.community_send:
			// Nothing happens while the list is empty. Otherwise, for each selected circle, a
			// local record is written with unread count 0 and the current time, and a follow ("1")
			// request is sent. The main screen then opens and this one closes.
			if (searchList.size() > 0) {
				for (SearchEntity searchEntity : entitylist) {
					CommunityEntity communityEntity = new CommunityEntity();
					communityEntity.setId(searchEntity.getId());
					communityEntity.setUser_id(ShareUtil.getUserId(TCApplication.getInstance()));// 当前登录用户ID
					communityEntity.setName(searchEntity.getName());
					communityEntity.setUnread_number(0);
					communityEntity.setImgUrl(searchEntity.getImgUrl());
					communityEntity.setIsFollowed("1");
					communityEntity.setLatestTopicContent(searchEntity.getLatestContent());
					communityEntity.setUpdate_time(DateUtil.getFormatCurrentTimeMillis());
					DBCommunityLogic.updateCommunityUnread(communityEntity);
					WorkLogic.requestFollowOrCancle("1", searchEntity.getId());
				}
				intent.setClass(this, FirstActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.community_back:
			finish();
			break;

		default:
			break;
		}

	}

}
