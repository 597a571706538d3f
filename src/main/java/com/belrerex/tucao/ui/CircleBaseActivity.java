/*
 * Shared base for screens that list circles. It binds the header, search and list views and
 * fetches newest and popular circles into searchList. findViewById has to run before initView,
 * which hides search_cancel and binds the pull-to-refresh list (with pulling disabled) and the
 * empty, error and loading panels. The response listener toggles those panels so that only one
 * outcome shows. Subclasses supply search_adapter over searchList and may override requestNewList
 * with their own listener.
 */
package com.belrerex.tucao.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.BaseActivity;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.entity.SearchEntity;
import com.belrerex.tucao.logic.WorkLogic;
import com.belrerex.tucao.ui.adapter.SearchBaseAdapter;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleBaseActivity extends BaseActivity {

	public TextView search_btn;
	public ImageView search_clear;
	public EditText search_text;
	public Button create_group;
	public RelativeLayout create_area;
	public ListView communlistview;
	/**
	 * Backing data for the list. Subclasses build their adapter over this same instance, so adding
	 * items here and then calling notifyDataSetChanged updates the screen.
	 */
	public List<SearchEntity> searchList = new ArrayList<SearchEntity>();
	public RelativeLayout search_circle;
	public RelativeLayout community_title_panel;
	public Button search_cancel;
	/**
	 * Not created in this class. A subclass must assign it before a response arrives; otherwise
	 * notifyDataSetChanged throws and the catch shows the error panel.
	 */
	public SearchBaseAdapter search_adapter;
	public TextView community_back;
	public TextView community_send;
	public RelativeLayout content_bg;
	public TextView title;
	public TextView create_community;
	/**
	 * Set back to false when a request fails; nothing in this class sets it to true.
	 */
	public boolean refreshing = false;
	/**
	 * Set to true on a "0" result code, and also on a network error.
	 */
	public boolean isSuccess = false;
	public String content;
	public int start;

	public void initView() {
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.search_refresh_listview);
		// Pulling is disabled, so the list only changes through requestNewList responses.
		mPullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		communlistview = mPullToRefreshView.getRefreshableView();
		content_error = (LinearLayout) findViewById(R.id.content_error);
		content_loading = (LinearLayout) findViewById(R.id.content_loading);
		content_null = (LinearLayout) findViewById(R.id.content_null);
		// search_cancel is assigned in findViewById; calling initView first would dereference null
		// here.
		search_cancel.setVisibility(View.GONE);
		gifview();
	}

	public void findViewById() {
		search_btn = (TextView) findViewById(R.id.search_btn);
		search_clear = (ImageView) findViewById(R.id.search_clear);
		search_text = (EditText) findViewById(R.id.search_text);
		create_group = (Button) findViewById(R.id.create_group);
		create_area = (RelativeLayout) findViewById(R.id.create_area);
		loading_icon = (ImageView) findViewById(R.id.loading_icon);
		search_circle = (RelativeLayout) findViewById(R.id.search_circle);
		community_title_panel = (RelativeLayout) findViewById(R.id.community_title_panel);
		search_cancel = (Button) findViewById(R.id.search_cancel);
		community_back = (TextView) findViewById(R.id.community_back);
		community_send = (TextView) findViewById(R.id.community_send);
		content_bg = (RelativeLayout) findViewById(R.id.content_bg);
		title = (TextView) findViewById(R.id.title);
		create_community = (TextView) findViewById(R.id.create_community);
	}

	/**
	 * 最新社区地址请求
	 */
	public synchronized void requestNewList() {
		// Requests the list with "0" as the first argument; replies go to newestCommunListener
		// below.
		WorkLogic.requestNewlist("0", newestCommunListener);
	}

	private final ResponseAdapter newestCommunListener = new ResponseAdapter() {

		@Override
		public void onResponse(String response) {
			super.onResponse(response);
			// The refresh indicator is stopped before parsing, so it ends even if parsing throws.
			mPullToRefreshView.onRefreshComplete();
			try {
				RemoteEntity resultEntity = GsonUtil.jsonToObject(response, RemoteEntity.class);
				// Only result code "0" counts as success. Any other code shows the error panel and
				// adds nothing.
				if ("0".equals(resultEntity.getResultCode())) {
					isSuccess = true;
					String json = JsonUtil.getJson(response, "json");
					// 返回的最近活跃,最新创建联想词
					List<SearchEntity> mostPopular = JsonUtil.jsonToList(json, "mostPopular",
							SearchEntity.class);
					List<SearchEntity> friendAttention = JsonUtil.jsonToList(json,
							"friendAttention", SearchEntity.class);
					if (mostPopular != null) {
						// Popular circles go to the front and friendAttention entries to the end.
						// For example, with searchList [A], mostPopular [B, C] and friendAttention
						// [D], the list becomes [B, C, A, D].
						searchList.addAll(0, mostPopular);
					}
					if (friendAttention != null) {
						searchList.addAll(friendAttention);
					}
					// The empty panel shows when nothing has been collected and the list shows
					// otherwise; the loading and error panels are hidden in both cases.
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
				// The exception is logged with the tag shown, then the error panel replaces the
				// list.
				LogUtil.w("NewestCommunityActivity", ex.getMessage(), ex);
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
			isSuccess = true;
			content_null.setVisibility(View.GONE);
			content_error.setVisibility(View.VISIBLE);
			content_loading.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.GONE);
			// The list is already hidden above; this step only stops a running refresh indicator.
			if (mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
				mPullToRefreshView.onRefreshComplete();
			}
			refreshing = false;
		}
	};

	@Override
	public void refreshSelfData() {

	}
}
