/*
 * Shows a searchable list of groups. The search button resets paging and sends the entered text
 * with a page index, while the refresh callbacks fetch the next page with the same text. The
 * refreshing flag lets only one request run at a time, and both listener callbacks clear it.
 * Responses append SearchEntity rows to the list that backs the adapter. An empty first page shows
 * a button to create a group instead.
 */
package com.belrerex.tucao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.BaseActivity;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.entity.SearchEntity;
import com.belrerex.tucao.logic.CommunityLogic;
import com.belrerex.tucao.ui.adapter.SearchBaseAdapter;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements
		View.OnClickListener {

	private SearchBaseAdapter searchBaseAdapter;
	/** 异步加载图片 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 正在请求数据
	 */
	private boolean refreshing = false;

	/**
	 * 请求页面
	 */
	private int start;
	
	private EditText search_text;
	private Button search_btn;
	private ImageView search_clear;
	private Button create_group;
	private RelativeLayout create_area;
	private ListView searchListView;

	/**
	 * Backing list for searchBaseAdapter. Rows are appended in place by the response listener and
	 * cleared only when the search button starts a new search.
	 */
	private List<SearchEntity> searchEntities = new ArrayList<SearchEntity>();
	
	/**
	 * Set only when the search button is pressed, so paging requests reuse that text even if the
	 * box has been edited since.
	 */
	private String content;	//搜索内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// Must run first: initData needs searchListView, and initOnClickListener needs the buttons
		// assigned here.
		findViewById();
		initData();
		initOnClickListener();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			content = search_text.getText().toString();
			// Empty text does nothing. Otherwise paging restarts at 0 and old rows are dropped
			// before the request.
			if (StringUtils.isNotEmpty(content)) {
				start = 0;
				searchEntities.clear();
				requestSearchList();
			}
			break;
		case R.id.search_clear:
			clearSearchText();
			break;
		case R.id.create_group:
			Intent intent = new Intent();
			intent.setClass(this, AddBusinessActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void refreshCallback(boolean isCommunity) {
		// Only non-community refreshes page this list. requestSearchList advances start itself.
		if(!isCommunity){
			requestSearchList();
		}
	}
	
	@Override
	public void refreshSelfData(){
		
		// Requests the next page for the current search text, subject to the same in-flight guard.
		requestSearchList();
		
	}
	
	private synchronized void requestSearchList() {
		// Drops calls while a request is in flight; both listener callbacks clear the flag.
		if (!refreshing) {
			if(StringUtils.isNotEmpty(content)){
				refreshing = true;
				CommunityLogic.search(content, start, searchListener);
				// Advanced right after sending, so start holds the next page index. When the first
				// page's response is handled it equals 1: page 0 is sent, and the response sees 1.
				start++;
			}else{
				// With no search text, all content panels are hidden and the user is prompted for
				// a group name.
				content_error.setVisibility(View.GONE);
				content_loading.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "请输入圈子名称", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	/**
	 * 初始化界面
	 */
	private void findViewById() {
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.search_refresh_listview);
		searchListView = mPullToRefreshView.getRefreshableView();
		// Only pulling past the bottom of the list triggers a refresh, which loads the next page.
		mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		content_error = (LinearLayout) findViewById(R.id.content_error);
		content_loading = (LinearLayout) findViewById(R.id.content_loading);
		loading_icon = (ImageView) findViewById(R.id.loading_icon);
		
		search_btn = (Button) findViewById(R.id.search_btn);
		search_clear = (ImageView) findViewById(R.id.search_clear);
		search_text = (EditText) findViewById(R.id.search_text);
		create_group = (Button) findViewById(R.id.create_group);
		create_area = (RelativeLayout) findViewById(R.id.create_area);
		search_text.addTextChangedListener(textWatcher);
	}
	
	private void initData() {
		searchBaseAdapter = new SearchBaseAdapter(this,
				searchEntities, imageLoader, false,null);
		searchListView.setAdapter(searchBaseAdapter);
	}
	
	private void initOnClickListener(){
		setPullToRefreshListener();
		search_btn.setOnClickListener(this);
		search_clear.setOnClickListener(this);
		create_group.setOnClickListener(this);
	}
	
	/**
	 * 清除输入文本框文案
	 */
	private void clearSearchText(){
		if(StringUtils.isNotEmpty(search_text.getText().toString())){
			// Clearing fires the text watcher, which then hides the clear icon.
			search_text.setText(null);
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The clear icon is visible only while the box holds text.
			if(StringUtils.isNotEmpty(search_text.getText().toString())){
				search_clear.setVisibility(View.VISIBLE);
			}else{
				search_clear.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		public void afterTextChanged(Editable e) {
		}
	};
	
	private final ResponseAdapter searchListener = new ResponseAdapter() {
		@Override
		public void onResponse(String response) {
			super.onResponse(response);
			try {
				RemoteEntity remote = GsonUtil.jsonToObject(response,
						RemoteEntity.class);
				// Result code "0" means success. Any other code shows the network toast, stops the
				// pull spinner and leaves the list unchanged.
				if ("0".equals(remote.getResultCode())) {
					List<Map<String, String>> list= null;
					// A null or empty list means this page returned no results.
					if((list = (List<Map<String, String>>) remote.getJson())!=null&&!list.isEmpty()){
						content_error.setVisibility(View.GONE);
						content_loading.setVisibility(View.GONE);
						mPullToRefreshView.setVisibility(View.VISIBLE);
						for (Map<String, String> map : list) {
							SearchEntity searchEntity = new SearchEntity();
							searchEntity.setId(map.get("id"));
							searchEntity.setName(map.get("name"));
							searchEntity.setImgUrl(map.get("imgUrl"));
							searchEntity.setLatestContent(map.get("latestContent"));
							// A missing or empty peopleNumber becomes 0. A non-numeric value
							// throws and is logged by the catch below.
							searchEntity.setPeopleNumber(StringUtils.isNotEmpty(map.get("peopleNumber"))?Integer.parseInt(map.get("peopleNumber")):0);
							searchEntity.setIsFollowed(map.get("isFollowed"));
							searchEntities.add(searchEntity);
						}
						// Results arrived, so any earlier create-group prompt is hidden.
						create_area.setVisibility(View.GONE);
						if(!searchEntities.isEmpty()){
							searchBaseAdapter.notifyDataSetChanged();
						}
					}else{
						// start == 1 means the first page came back empty (see requestSearchList),
						// so the create-group prompt is shown. Later empty pages only show a
						// toast.
						if(start == 1){
							String content = search_text.getText().toString();
							// The label shows at most five characters of the box text, e.g.
							// "abcdefgh" is shown as "abcde".
							if(content.length()>5){
								content = content.substring(0, 5);
							}
							create_group.setText("没有搜索到"+content+"  (点击创建)");
							//第一次加载才显示
							create_area.setVisibility(View.VISIBLE);
							if(start>0){
								content_error.setVisibility(View.GONE);
								content_loading.setVisibility(View.GONE);
								mPullToRefreshView.setVisibility(View.GONE);
							}
						}else{
							Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
						}
					}
					// Stops the pull spinner whether or not rows were added.
					if(mPullToRefreshView != null && mPullToRefreshView.isRefreshing()){
						mPullToRefreshView.onRefreshComplete();
					}
				} else {
					Toast.makeText(getApplicationContext(), "您的网络不太好，请稍候重试", Toast.LENGTH_SHORT).show();
					if(mPullToRefreshView != null && mPullToRefreshView.isRefreshing()){
						mPullToRefreshView.onRefreshComplete();
					}
				}
			} catch (Exception e) {
				LogUtil.w("SearchActivity", e.getMessage(), e);
			}
			// Cleared after the try block, so a parse failure still lets the next request through.
			refreshing = false;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// With no rows loaded, this toast is joined by the error panel that replaces the list.
			// With rows loaded, only the toast below appears, and the loaded results stay visible.
			if(searchEntities.isEmpty()) Toast.makeText(getApplicationContext(), "您的网络不太好，请稍候重试", Toast.LENGTH_SHORT).show();
			if(!searchEntities.isEmpty()){
				Toast.makeText(SearchActivity.this, "您的网络不太好，请稍候重试", Toast.LENGTH_SHORT).show();
			}else{
				//没有数据才显示
				content_error.setVisibility(View.VISIBLE);
				content_loading.setVisibility(View.GONE);
				if(mPullToRefreshView!=null){
					mPullToRefreshView.setVisibility(View.GONE);
				}
			}
			if(mPullToRefreshView!=null && mPullToRefreshView.isRefreshing()){
				mPullToRefreshView.onRefreshComplete();
			}
			// Releases the in-flight guard so a retry can be sent.
			refreshing = false;
		}
	};
}
