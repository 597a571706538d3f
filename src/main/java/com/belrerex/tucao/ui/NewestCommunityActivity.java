/*
 * Shows a list of communities and lets the user search it: at creation a non-empty "content"
 * intent extra starts a search, otherwise the newest list is requested. Pressing search opens
 * another instance of this same activity carrying the query. The shared static counter
 * TCApplication.stackedSearchScreens tells a result screen (count above zero) from the root
 * screen, and it changes what back, cancel and typing do. Search pages come back through
 * searchListener, which turns each JSON row into a SearchEntity appended to searchList, the list
 * the adapter shows. The refreshing flag and the start page counter are shared by
 * requestSearchList and that listener.
 */
package com.belrerex.tucao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.entity.SearchEntity;
import com.belrerex.tucao.logic.CommunityLogic;
import com.belrerex.tucao.ui.adapter.SearchBaseAdapter;
import com.belrerex.tucao.util.ExitUtil;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 首页搜索界面
 */
public class NewestCommunityActivity extends CircleBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		FirstActivity.OnRefreshListener {

	/**
	 * Static, so one exit state is shared by every instance of this activity.
	 */
	private static ExitUtil exit = new ExitUtil();

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// TCApplication.stackedSearchScreens counts search result screens stacked above the
			// root. Only those screens swap the clear, cancel and search buttons as text is typed.
			if (TCApplication.stackedSearchScreens > 0) {
				if (StringUtils.isNotEmpty(search_text.getText().toString())) {
					search_clear.setVisibility(View.VISIBLE);
					search_cancel.setVisibility(View.GONE);
					search_btn.setVisibility(View.VISIBLE);
				} else {
					search_clear.setVisibility(View.GONE);
					search_cancel.setVisibility(View.VISIBLE);
					search_btn.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	};

	/**
	 * The order of calls matters here: initView reads the "content" extra, so it must run before
	 * the check below chooses between a search and the newest list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		findViewById();
		initView();
		gifview();
		initOnClickListener();
		if (StringUtils.isNotEmpty(content)) {
			requestSearchList();
			search_text.setText(content);
			// Moves the cursor to the end of the restored query.
			search_text.setSelection(content.length());
		} else {
			requestNewList();
		}
	}

	/**
	 * The isCommunity argument is ignored, and both cases reload the newest list.
	 */
	@Override
	protected void refreshCallback(boolean isCommunity) {
		requestNewList();
	}

	/**
	 * 下拉请求列表时，回调
	 */
	@Override
	public void onRefresh() {
		searchList.clear();
		content_null.setVisibility(View.GONE);
		content_error.setVisibility(View.GONE);
		content_loading.setVisibility(View.VISIBLE);
		mPullToRefreshView.setVisibility(View.GONE);
		gifview();
		// isSuccess is set back to false before the request, so further pulls send nothing until
		// it becomes true again. The list is still cleared and the loading view still shown.
		if (isSuccess) {
			isSuccess = false;
			requestNewList();
		}
	}

	@Override
	public void initView() {
		super.initView();
		// The adapter holds searchList itself, so rows added later appear once
		// notifyDataSetChanged is called.
		search_adapter = new SearchBaseAdapter(this, searchList, imageLoader,
				false, null);
		communlistview.setAdapter(search_adapter);
		communlistview.setOnItemClickListener(this);
		content_bg.setVisibility(View.GONE);
		content = getIntent().getStringExtra("content");
		search_text.addTextChangedListener(textWatcher);
		create_community.setVisibility(View.VISIBLE);
	}

	private void initOnClickListener() {
		setPullToRefreshListener();
		search_btn.setOnClickListener(this);
		search_clear.setOnClickListener(this);
		create_group.setOnClickListener(this);
		search_cancel.setOnClickListener(this);
		content_error.setOnClickListener(this);
		create_community.setOnClickListener(this);
	}

	@Override
	public void refreshSelfData() {
	}

	/**
	 * The row id, not the position, is the index into searchList, so this relies on the adapter
	 * returning the list index as the id. A null follow flag is sent as "0".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, BusinessDetailActivity.class);
		intent.putExtra("community_id", searchList.get(Integer.parseInt(id + ""))
				.getId());
		intent.putExtra("business_name", searchList.get(Integer.parseInt(id + ""))
				.getName());
		intent.putExtra("img_url", searchList.get((int) id).getImgUrl());
		intent.putExtra("isfollowed",
				searchList.get(Integer.parseInt(id + "")).getIsFollowed() == null ? "0"
						: searchList.get(Integer.parseInt(id + ""))
								.getIsFollowed());
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("123", TCApplication.stackedSearchScreens + "+++++++++++++");
		// On a stacked search screen back finishes the screen and lowers the count. Only the
		// root screen handles back specially; other keys go to the default handling.
		if (TCApplication.stackedSearchScreens > 0 && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			TCApplication.stackedSearchScreens--;
		} else {
			// On the root screen the first back press shows a toast and calls doExitInOneSecond.
			// The screen finishes only when exit.isExit() returns true. Returning true consumes
			// the key so the default back handling does not run.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (exit.isExit()) {
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "再按一次，退出无忌",
							Toast.LENGTH_SHORT).show();

					exit.doExitInOneSecond();
				}
				return true;
			}
		}

		// A stacked screen also reaches here after finishing and decrementing, so the default key
		// handling still runs.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Acts only on a stacked result screen, so back or cancel on the root does nothing here. The
	 * result code 1007 goes with an empty intent, and onActivityResult checks only the request
	 * code.
	 */
	@SuppressWarnings("deprecation")
	private void setFinish() {
		if (TCApplication.stackedSearchScreens > 0) {
			Intent intent = new Intent();
			setResult(1007, intent);
			finish();
			TCApplication.stackedSearchScreens--;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_btn: {
			content = search_text.getText().toString();
			if (StringUtils.isNotEmpty(content)) {
				// The box is cleared before launching, and the query reaches the new screen only
				// through the "content" extra.
				search_text.setText("");
				Intent intent = new Intent();
				intent.setClass(this, NewestCommunityActivity.class);
				intent.putExtra("content", content);
				startActivityForResult(intent, 1007);
				// A stacked screen replaces itself, so at most one result screen stays above the
				// root. From the root the count goes 0 to 1; from a result screen it goes 1 to 0
				// and back to 1.
				if (TCApplication.stackedSearchScreens > 0) {
					finish();
					TCApplication.stackedSearchScreens--;
				}
				TCApplication.stackedSearchScreens++;
			} else
				Toast.makeText(getApplicationContext(), "请先输入圈子名称",
						Toast.LENGTH_SHORT).show();
			break;
		}
		case R.id.create_community: {
			// The typed text, possibly empty, is passed to AddBusinessActivity as the name to
			// create. The create_group case below does the same.
			content = search_text.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("business_name", content);
			intent.setClass(this, AddBusinessActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.search_clear: {
			clearSearchText();
			break;
		}
		case R.id.search_cancel: {
			// Clearing the text also fires textWatcher, which on a stacked screen switches back to
			// the cancel button.
			search_text.setText("");
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			setFinish();
			break;
		}
		case R.id.content_error: {
			// Retrying after an error reloads the newest list, not the last search.
			content_loading.setVisibility(View.VISIBLE);
			content_error.setVisibility(View.GONE);
			requestNewList();
			break;
		}
		case R.id.create_group: {
			content = search_text.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("business_name", content);
			intent.setClass(this, AddBusinessActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs when a search screen started with request 1007 returns. It clears the box and hides
		// the keyboard whatever the result code is.
		if (requestCode == 1007) {
			search_text.setText("");
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onBackPressed() {
		setFinish();
	}

	/**
	 * Synchronized together with the refreshing flag, so only one search is in flight at a time;
	 * the listener clears the flag when the request ends.
	 */
	private synchronized void requestSearchList() {
		if (refreshing) {
			return;
		}
		// An empty query hides the loading, error and list views and sends no request.
		if (!StringUtils.isNotEmpty(content)) {
			content_error.setVisibility(View.GONE);
			content_loading.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "请先输入企业圈名称",
					Toast.LENGTH_SHORT).show();
			return;
		}
		community_title_panel.setVisibility(View.GONE);
		search_btn.setVisibility(View.GONE);
		search_cancel.setVisibility(View.VISIBLE);
		search_text.setText(content);
		refreshing = true;
		CommunityLogic.search(content, start, searchListener);
		// start is incremented after sending. The listener therefore sees start == 1 only for the
		// answer to a request sent with start 0, and it treats that answer as the first page.
		start++;
	}

	/**
	 * Setting null also fires textWatcher, which updates the button visibility.
	 */
	private void clearSearchText() {
		if (StringUtils.isNotEmpty(search_text.getText().toString())) {
			search_text.setText(null);
		}
	}

	/**
	 * A resultCode of "0" means success, and the payload is read as a list of string maps. Any
	 * other code shows the server's message and hides the loading view.
	 */
	private final ResponseAdapter searchListener = new ResponseAdapter() {
		@Override
		public void onResponse(String response) {
			super.onResponse(response);
			try {
				RemoteEntity remote = GsonUtil.jsonToObject(response,
						RemoteEntity.class);
				if ("0".equals(remote.getResultCode())) {
					@SuppressWarnings("unchecked")
					List<Map<String, String>> list = (List<Map<String, String>>) remote
							.getJson();
					if (list == null || list.isEmpty()) {
						// An empty first page shows the prompt to create the community, while an
						// empty later page only reports that there is no more data.
						if (start == 1) {
							create_group.setText("没有搜索到该圈子 (点击创建)");
							create_area.setVisibility(View.VISIBLE);
							if (start > 0) {
								content_error.setVisibility(View.GONE);
								content_loading.setVisibility(View.GONE);
								mPullToRefreshView.setVisibility(View.GONE);
							}
						} else {
							Toast.makeText(getApplicationContext(), "没有更多数据",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						content_error.setVisibility(View.GONE);
						content_loading.setVisibility(View.GONE);
						mPullToRefreshView.setVisibility(View.VISIBLE);
						for (Map<String, String> map : list) {
							SearchEntity search = new SearchEntity();
							search.setId(map.get("id"));
							search.setName(map.get("name"));
							search.setImgUrl(map.get("imgUrl"));
							search.setLatestContent(map.get("latestContent"));
							search.setIntroduction(map.get("introduction"));
							// An empty or missing peopleNumber becomes 0. A non-numeric value
							// throws and is caught below, which leaves earlier rows added without
							// notifying the adapter.
							search.setPeopleNumber(StringUtils.isNotEmpty(map
									.get("peopleNumber")) ? Integer
									.parseInt(map.get("peopleNumber")) : 0);
							search.setIsFollowed(map.get("isFollowed"));
							search.setArticleNumber(map.get("articleNumber"));
							searchList.add(search);
						}
						create_area.setVisibility(View.GONE);
						if (!searchList.isEmpty()) {
							search_adapter.notifyDataSetChanged();
						}

					}

					// Stops the pull-to-refresh animation whether or not rows arrived.
					if (mPullToRefreshView != null
							&& mPullToRefreshView.isRefreshing()) {
						mPullToRefreshView.onRefreshComplete();
					}
				} else {
					Toast.makeText(getApplicationContext(), remote.getMsg(),
							Toast.LENGTH_SHORT).show();
					content_loading.setVisibility(View.GONE);
					if (mPullToRefreshView != null
							&& mPullToRefreshView.isRefreshing()) {
						mPullToRefreshView.onRefreshComplete();
					}
				}
			} catch (Exception e) {
				LogUtil.w("NewestCommunityActivity", e.getMessage(), e);
			}
			// Runs after the catch as well, so the next request is allowed even when parsing
			// failed.
			refreshing = false;
		}

		// With nothing loaded yet, the error view is shown so a tap can retry. With rows already
		// shown, only a toast appears and the list stays visible.
		@Override
		public void onErrorResponse(VolleyError error) {
			if (searchList.isEmpty())
				Toast.makeText(getApplicationContext(), "您的网络不太好，请稍候重试",
						Toast.LENGTH_SHORT).show();
			if (!searchList.isEmpty()) {
				Toast.makeText(NewestCommunityActivity.this, "您的网络不太好，请稍候重试",
						Toast.LENGTH_SHORT).show();
			} else {
				content_error.setVisibility(View.VISIBLE);
				content_loading.setVisibility(View.GONE);
				if (mPullToRefreshView != null) {
					mPullToRefreshView.setVisibility(View.GONE);
				}
			}
			if (mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
				mPullToRefreshView.onRefreshComplete();
			}
			refreshing = false;
		}
	};

}
