/*
 * Lists the communities the user belongs to. onCreate binds views, builds the adapter over
 * communityDTOEneitys and sends one request through WorkLogic.requestMyCommunity, whose
 * ResponseAdapter parses the reply, appends CommunityDTOEntity items to that shared list and
 * switches between list, loading and error views. refreshing guards against sending a request
 * while one is pending and is cleared by both callbacks. Tapping a row opens CirclehomeActivity
 * for that community, started for a result.
 */
package com.belrerex.tucao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.Constance;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.BaseActivity;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.CommunityDTOEntity;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.logic.WorkLogic;
import com.belrerex.tucao.ui.adapter.MyCommunityAdapter;
import com.belrerex.tucao.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的圈子界面
 */
public class MyCommunityActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * Shared loader handed to the adapter for row images.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageView communitys_back;

    private MyCommunityAdapter myCommunityAdapter;

    private ListView communityListView;

    /**
     * The adapter holds this same list instance, so responses append to it and call
     * notifyDataSetChanged; replacing the list object would leave the adapter showing the old one.
     */
    private List<CommunityDTOEntity> communityDTOEneitys = new ArrayList<CommunityDTOEntity>();
    
    // 是否正在下拉刷新中或者请求加载更多数据，请求网络时不能操作
    private boolean refreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById must create the adapter before requestMyCommunitys, because the response
        // callback notifies that adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_community_layout);
        findViewById();
        initOnClickListener();
        requestMyCommunitys();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; any other id is ignored.
        switch (v.getId()) {
        case R.id.communitys_back:
            finish();
            break;
        }
    }

    @Override
    public void refreshSelfData() {

    }

    /**
     * 网络回调，查询我的圈子
     */
    private final ResponseAdapter myCommunityListener = new ResponseAdapter() {
        @Override
        public void onResponse(String response) {
            super.onResponse(response);
            try {
                // A resultCode of "0" means success; any other code, including a null one, takes
                // the failure branch.
                RemoteEntity remote = GsonUtil.jsonToObject(response, RemoteEntity.class);
                // 成功
                if ("0".equals(remote.getResultCode())) {
                    // The payload is expected as a list of string maps. If it has another shape,
                    // the cast fails and the catch below shows the error view.
                    List<Map<String, String>> list = (List<Map<String, String>>) remote.getJson();
                    // 查询圈子列表数据
                    if (list != null && !list.isEmpty()) {
                        content_error.setVisibility(View.GONE);
                        content_loading.setVisibility(View.GONE);
                        mPullToRefreshView.setVisibility(View.VISIBLE);
                        // 把数据添加到list
                        for (Map<String, String> map : list) {
                            CommunityDTOEntity communityDTOEntity = new CommunityDTOEntity();
                            // Each map becomes one entity; a missing key leaves that field null.
                            communityDTOEntity.setId(map.get("id"));
                            communityDTOEntity.setName(map.get("name"));
                            communityDTOEntity.setImgUrl(map.get("imgUrl"));
                            communityDTOEntity.setIntroduction(map.get("introduction"));
                            communityDTOEneitys.add(communityDTOEntity);
                        }
                        if (!communityDTOEneitys.isEmpty()) {
                            myCommunityAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A successful but empty reply is shown as the error view with a
                        // no-more-data toast.
                        content_error.setVisibility(View.VISIBLE);
                        content_loading.setVisibility(View.GONE);
                        if(mPullToRefreshView != null){
                            mPullToRefreshView.setVisibility(View.GONE);
                        }
                        Toast.makeText(getApplicationContext(), "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    // Ends the pull indicator only if it is running, on both the data and empty
                    // paths.
                    if (mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
                        mPullToRefreshView.onRefreshComplete(); // 结束下拉刷新
                    }
                // 失败
                } else {
                    // A non-zero result code is shown as a network problem.
                    content_error.setVisibility(View.VISIBLE);
                    content_loading.setVisibility(View.GONE);
                    if (mPullToRefreshView != null) {
                        mPullToRefreshView.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(), "您的网络不太好，请稍候重试", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Parsing failures are logged and show the error view. refreshing is still reset
                // below.
                LogUtil.w("SearchActivity", e.getMessage(),e);
                content_error.setVisibility(View.VISIBLE);
                content_loading.setVisibility(View.GONE);
            }
            // Cleared after every response, success, failure or parse error, so later requests can
            // go out.
            refreshing = false;
        }
        @Override
        public void onErrorResponse(VolleyError error) {
            // 网络访问失败，提示用户稍后再试
            if(!communityDTOEneitys.isEmpty()){
                Toast.makeText(MyCommunityActivity.this, "您的网络不太好，请稍候重试", Toast.LENGTH_SHORT).show();
            }else{
                content_error.setVisibility(View.VISIBLE);
                content_loading.setVisibility(View.GONE);
                if(mPullToRefreshView != null){
                    mPullToRefreshView.setVisibility(View.GONE);
                }
            }
            if (mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.onRefreshComplete(); // 结束下拉刷新
            }
            refreshing = false;
        }
    };

    /**
     * synchronized with the refreshing check so two callers can't both find the flag clear at
     * once; when a request is pending the call does nothing.
     */
    private synchronized void requestMyCommunitys() {
        if (!refreshing) {
            WorkLogic.requestMyCommunity(myCommunityListener);
        }
    }

    /**
     * Private no-argument overload; its lookups resolve to Activity.findViewById(int).
     */
    private void findViewById() {

        mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.my_community_listview);

        myCommunityAdapter = new MyCommunityAdapter(MyCommunityActivity.this, communityDTOEneitys, imageLoader);

        // The pull-to-refresh widget wraps a ListView; the adapter and row listener go on that
        // inner view.
        communityListView = mPullToRefreshView.getRefreshableView();

        communityListView.setAdapter(myCommunityAdapter);
        communityListView.setOnItemClickListener(this);

        // DISABLED turns off pull gestures, so the list isn't refreshed by pulling.
        mPullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);

        // These views are assigned here and toggled by the response callbacks.
        content_error = (LinearLayout) findViewById(R.id.content_error);
        content_loading = (LinearLayout) findViewById(R.id.content_loading);
        loading_icon = (ImageView) findViewById(R.id.loading_icon);

        communitys_back = (ImageView) findViewById(R.id.communitys_back);
    }

    private void initOnClickListener() {
        setPullToRefreshListener();
        communitys_back.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, CirclehomeActivity.class);
        // communityDTOEneitys is indexed by the row id, so the adapter's item ids must match list
        // positions for the right community to open.
        intent.putExtra("id", communityDTOEneitys.get((int)id).getId());
        // The community id is passed as "id".
        startActivityForResult(intent, Constance.REQUEST_CODE_CIRCLEHOME);
    }

}
