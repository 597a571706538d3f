/*
 * Shows one community's article list with follow, post, invite and detail actions. onCreate reads
 * the launch extras, clears the stored unread count, binds views and asks WorkLogic for the
 * community; firstListener then replaces circleList and gamelist and sets the follow buttons from
 * the server's isFollowed. Later pulls go through refreshCallback or refreshSelfData into
 * getCommunity, which sends a createTime cursor and lets listener prepend or append the page. The
 * refreshing flag is shared by getCommunity and both list callbacks, so only one list request is
 * in flight at a time. Results from detail, compose and home screens come back through
 * onActivityResult and are applied to the adapter.
 */
package com.belrerex.tucao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.Constance;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.BaseActivity;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.CircleDetaEntity;
import com.belrerex.tucao.entity.CommunityEntity;
import com.belrerex.tucao.entity.GameEntity;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.logic.WorkLogic;
import com.belrerex.tucao.logic.db.DBCommunityLogic;
import com.belrerex.tucao.ui.adapter.BusineDetaAdapter;
import com.belrerex.tucao.util.DateUtil;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.JsonUtil;
import com.belrerex.tucao.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both click interfaces itself, so every button and list row routes into onClick or
 * onItemClick below; fields such as mRefreshTag, mPullToRefreshView, content_error and
 * content_loading are inherited from BaseActivity.
 */
public class BusinessDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Intent intent;
    private ListView circle_listview;
    /**局部集合*/
    private List<CircleDetaEntity> circleList=new ArrayList<CircleDetaEntity>();
    private List<GameEntity> gamelist=new ArrayList<GameEntity>();
    private BusineDetaAdapter adapter;
    /**
     * Set by getCommunity and cleared at the end of every list callback; while true, further
     * getCommunity calls return without sending a request.
     */
    protected boolean refreshing = false;
    private TextView circle_name;
    private LinearLayout add_newstc,add_friends,add,attention;
    private ImageView circle_home;
    private Button circle_send;
    private RelativeLayout add_spit_rela;
    private PopupWindow mpopupWindow;
    private EditText edit_addarticle;
    /**
     * type holds the follow state as the buttons show it: "1" means the follow button is visible,
     * "0" means the add panel is visible.
     */
    private String introduction,businessName,imgUrl,community_id ,isFollowed,type;
    private View circle_line;
    /**
     * Paging cursor sent to requestWorkList; stays null until the list holds at least one article,
     * and keeps its last value whenever the list is empty.
     */
    String time = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busindetail_layout);
        //初始化intent
        intent = getIntent();
        businessName = intent.getStringExtra("business_name");
        imgUrl = intent.getStringExtra("img_url");
       isFollowed = intent.getStringExtra("isfollowed");
        // Must run before findViewById and the request below, because it is what assigns
        // community_id, which the adapter and the request both use.
        cleanUnreadNumber();
        // Maps the launch extra onto type: an extra of exactly "0" gives type "1", so the follow
        // button is the expected state; any other non-empty value gives "0".
        if(!isFollowed.isEmpty() && isFollowed.equals("0")){
            type="1";
        }else{
            type="0";
        }
        findViewById();
        WorkLogic.requestGetCommunity(
                community_id,
                firstListener);
        gifview();
    }

    @Override
    protected void refreshCallback(boolean isCommunity) {
        // Passes the current mRefreshTag through, so the direction of the reload ("0" for newer,
        // anything else for older) is whatever the base class last set.
        getCommunity(mRefreshTag);
    }

    private void cleanUnreadNumber() {
        community_id = intent.getStringExtra("community_id");
        String userId = intent.getStringExtra("user_id");
        DBCommunityLogic.cleanCommunityUnread(userId, community_id);
    }

    private void findViewById() {
        loading_icon = (ImageView)findViewById(R.id.loading_icon);
        circle_name=(TextView) findViewById(R.id.circle_name);
        add_newstc=(LinearLayout) findViewById(R.id.add_newstc);
        add_friends=(LinearLayout) findViewById(R.id.add_friends);
        circle_home=(ImageView) findViewById(R.id.circle_home);
        circle_line=findViewById(R.id.circle_line);
        add_spit_rela=(RelativeLayout) findViewById(R.id.add_spit_rela);
        attention=(LinearLayout) findViewById(R.id.attention);
        add=(LinearLayout) findViewById(R.id.add);
        circle_send=(Button) findViewById(R.id.circle_send);
        edit_addarticle=(EditText) findViewById(R.id.edit_addarticle);
        mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.circle_listview);
        circle_listview = mPullToRefreshView.getRefreshableView();
        // BOTH enables pull-down for newer articles and pull-up for older ones; both end in
        // getCommunity with different tags.
        mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        content_error=(LinearLayout) findViewById(R.id.content_error);
        content_loading=(LinearLayout) findViewById(R.id.content_loading);
        // The adapter receives circleList and gamelist; the callbacks below change these lists in
        // place and then call notifyDataSetChanged instead of building a new adapter.
        adapter = new BusineDetaAdapter(this, circleList, imageLoader, community_id,gamelist);
        circle_listview.setAdapter(adapter);

        circle_name.setText(businessName);

        setPullToRefreshListener();// 下拉
        add_newstc.setOnClickListener(this);
        add_friends.setOnClickListener(this);
        attention.setOnClickListener(this);
        circle_send.setOnClickListener(this);
        circle_listview.setOnItemClickListener(this);
        findViewById(R.id.circle_back).setOnClickListener(this);
        circle_home.setOnClickListener(this);
    }

    /**
     * 重新刷新该页面所有的参数
     */
    @Override
    public void refreshSelfData() {
        // Shows the loading panel only when nothing is loaded yet, so an existing list stays on
        // screen during a refresh.
        if(circleList.isEmpty()){
            content_loading.setVisibility(View.VISIBLE);
            content_error.setVisibility(View.GONE);
        }
        mRefreshTag = "0";
        getCommunity(mRefreshTag);
    }

    /**
     * 第一次请求数据回调
     */
    private final ResponseAdapter firstListener= new ResponseAdapter(){
        @Override
        public void onResponse(String s) {
            super.onResponse(s);
            // Stops the refresh spinner straight away; the check near the end of this method stops
            // it again if it is somehow still running.
            mPullToRefreshView.onRefreshComplete();
            try {
                RemoteEntity remote = GsonUtil.jsonToObject(s, RemoteEntity.class);
                //请求码为0表示成功
                if ("0".equals(remote.getResultCode())) {
                    // Games come from the top-level "games" key, while articles sit two levels
                    // down under "json" then "articleList".
                    List<GameEntity>temp=JsonUtil.jsonToList(s, "games", GameEntity.class);
                    String json=JsonUtil.getJson(s, "json");
                    String list=JsonUtil.getJson(json, "articleList");
                    List<CircleDetaEntity>headlist=GsonUtil.jsonToList(list, Constance.TYPE_TOKEN_CIRCLE_LIST);
                   if(null!=temp){
                       gamelist.clear();
                       gamelist.addAll(temp);
                   }

                    // A non-empty first page replaces the whole list rather than merging, so this
                    // callback also serves as a full reload after posting or returning from the
                    // compose screen.
                    if (headlist != null && !headlist.isEmpty()) {
                        circleList.clear();
                        content_error.setVisibility(View.GONE);
                        content_loading.setVisibility(View.GONE);
                        mPullToRefreshView.setVisibility(View.VISIBLE);
                            circleList.addAll(0,
                                    headlist);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Empty page: with tag "0" and nothing loaded, the error panel is shown;
                        // with articles already loaded the toast says there are no updates; the
                        // last branch (empty list, tag not "0") says there is no more data.
                        if ("0".equals(mRefreshTag) && circleList.size() == 0) {
                            content_error.setVisibility(View.VISIBLE);
                            content_loading.setVisibility(View.GONE);
                            mPullToRefreshView.setVisibility(View.GONE);
                        }else if(circleList.size() != 0){
                            Toast.makeText(BusinessDetailActivity.this, "暂无更新", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(BusinessDetailActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Overwrites the follow state from the launch extra with the server's value;
                    // null or anything except "1" shows the follow button, "1" shows the add
                    // panel, and add_spit_rela is hidden in every case.
                    isFollowed= JsonUtil.getString(json, "isFollowed");
                    introduction=JsonUtil.getString(json, "introduction");
                    //isFollowed字段
                    if(isFollowed==null){
                        add_spit_rela.setVisibility(View.INVISIBLE);
                        add.setVisibility(View.INVISIBLE);
                        attention.setVisibility(View.VISIBLE);
                    }else if(isFollowed.equals("1")){
                        add_spit_rela.setVisibility(View.INVISIBLE);
                        add.setVisibility(View.VISIBLE);
                        attention.setVisibility(View.INVISIBLE);
                    }else{
                        add_spit_rela.setVisibility(View.INVISIBLE);
                        add.setVisibility(View.INVISIBLE);
                        attention.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                LogUtil.e("" , e.getMessage(), e);
                content_error.setVisibility(View.VISIBLE);
                content_loading.setVisibility(View.GONE);
                mPullToRefreshView.setVisibility(View.GONE);
            }
            if (mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.onRefreshComplete();
            }
            // Clearing the flag here lets the next getCommunity call through; without it every
            // later pull would be ignored.
            refreshing = false;
        }
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // A failure keeps existing content visible with a toast; only an empty screen switches
            // to the error panel.
            if (!circleList.isEmpty()) {
                Toast.makeText(BusinessDetailActivity.this, "您的网络不太好，请稍候重试", Toast.LENGTH_SHORT).show();
            } else {
                content_error.setVisibility(View.VISIBLE);
                content_loading.setVisibility(View.GONE);
                if (mPullToRefreshView != null)
                    mPullToRefreshView.setVisibility(View.GONE);
            }
            if (mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.onRefreshComplete();
            }
            refreshing = false;
        }
    };

    /**
     * 加载更多数据和下拉数据回调
     */
    private final ResponseAdapter listener= new ResponseAdapter(){
        @Override
        public void onResponse(String s) {
            super.onResponse(s);
            mPullToRefreshView.onRefreshComplete();
            try {
                RemoteEntity remote= GsonUtil.jsonToObject(s, RemoteEntity.class);
                //请求码为0表示成功
                if ("0".equals(remote.getResultCode())) {
                    // Unlike firstListener, this response carries the articles directly as the
                    // "json" array.
                    List<CircleDetaEntity>headlist=JsonUtil.jsonToList(s, "json", CircleDetaEntity.class);
                  if(null!=headlist&&!headlist.isEmpty()){
                      // Tag "0" puts newer articles at the front, otherwise they go at the end;
                      // e.g. list [C(300), B(200)] with a pull-down result [D(400)] becomes [D, C,
                      // B].
                      if ("0".equals(mRefreshTag)) {
                          circleList.addAll(0,
                                  headlist);
                      }else{
                          circleList.addAll(headlist);
                      }
                      adapter.notifyDataSetChanged();
                  }else{
                      // An empty pull-down on a non-empty list reports no updates; every other
                      // empty result reports no more data.
                      if ("0".equals(mRefreshTag) && circleList.size() != 0) {
                          Toast.makeText(BusinessDetailActivity.this, "暂无更新", Toast.LENGTH_SHORT).show();
                      }else{
                          Toast.makeText(BusinessDetailActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                      }
                  }
                }
            } catch (Exception e) {
                LogUtil.e("" , e.getMessage(), e);
            }
            if (mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.onRefreshComplete();
            }
            refreshing = false;
        }
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Toast.makeText(getApplicationContext(), "您的网络不太好，请稍候重试",1000).show();
            if (!circleList.isEmpty()) {
                Toast.makeText(BusinessDetailActivity.this, "您的网络不太好，请稍候重试", Toast.LENGTH_SHORT).show();
            } else {
                content_error.setVisibility(View.VISIBLE);
                content_loading.setVisibility(View.GONE);
                if (mPullToRefreshView != null)
                    mPullToRefreshView.setVisibility(View.GONE);
            }
            if (mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
                mPullToRefreshView.onRefreshComplete();
            }
            refreshing = false;
        }
    };


    /**
     * 加载圈子文章列表
     */
    private synchronized void getCommunity(String t) {
        // Drops the call while a list request is outstanding; synchronized keeps the check and the
        // set below together.
        if (refreshing) {
            return;
        }
            refreshing = true;
            // Cursor choice: tag "0" sends the first (newest) article's createTime, any other tag
            // sends the last one's; e.g. times [500, 300, 100] send "500" for pull-down and "100"
            // for load-more.
            if ("0".equals(t)) {
                time = circleList.isEmpty() ? time : String.valueOf(circleList.get(0).getCreateTime());
            } else {
                time = circleList.isEmpty() ? time : String.valueOf(circleList.get(circleList.size() - 1).getCreateTime());
            }
        WorkLogic.requestWorkList(time,t, community_id,listener);
    }

    /**
     * Used as the action of the broadcast sent in setFinish.
     */
    private final String ACTION_NAME = "发送广播";
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键（发送广播）
            case R.id.circle_back:
                setFinish();
                break;
            case R.id.clear_cir_summ:
                mpopupWindow.dismiss();
                break;
            // 圈子主页
            case R.id.circle_home:
                Intent intent =new Intent();
                intent.setClass(BusinessDetailActivity.this, CirclehomeActivity.class);
                intent.putExtra("id", community_id);
                // "last" carries the newest article's content, or an empty string when nothing is
                // loaded.
                intent.putExtra("last",
                        circleList == null ||circleList.size()== 0 ? ""
                                : circleList.get(0).getContent().toString());
                startActivityForResult(intent, Constance.REQUEST_CODE_CIRCLEHOME);
                break;
            // 关注
            case R.id.attention:
                // Switches the buttons before the follow request returns, with no callback, so the
                // screen and toast assume the request succeeds.
                add_spit_rela.setVisibility(View.INVISIBLE);
                add.setVisibility(View.VISIBLE);
                attention.setVisibility(View.INVISIBLE);
                WorkLogic.requestFollowOrCancle("1", community_id);
                Toast.makeText(getApplicationContext(), "已关注", Toast.LENGTH_SHORT).show();
                type="0";
                // Writes a local community record marked as followed with zero unread, taking the
                // latest topic content from the first article only when one is loaded.
                CommunityEntity communityEntity = new CommunityEntity();
                communityEntity.setId(community_id);
                communityEntity.setUser_id(ShareUtil.getUserId(TCApplication.getInstance()));
                communityEntity.setName(businessName);
                communityEntity.setUnread_number(0);
                communityEntity.setImgUrl(imgUrl);
                communityEntity.setIsFollowed("1");
                communityEntity.setUpdate_time(DateUtil.getFormatCurrentTimeMillis());
                if (circleList.size() > 0) {
                    communityEntity.setLatestTopicContent(circleList.get(0).getContent().toString());
                }
                DBCommunityLogic.updateCommunityUnread(communityEntity);
                break;
            //添加新鲜事
            case R.id.add_newstc:
                Intent intent1 = new Intent();
                intent1.setClass(BusinessDetailActivity.this, WriteSpitActivity.class);
                intent1.putExtra("id", community_id);
                // Request code 1007 is matched in onActivityResult, which reloads the community
                // after composing.
                startActivityForResult(intent1, 1007);
                break;
            //邀请好友
            case R.id.add_friends:
                Intent intent2 = new Intent();
                intent2.setClass(BusinessDetailActivity.this, Friends_Activity.class);
                intent2.putExtra("title", "邀请好友");
                intent2.putExtra("isMe", false);
                intent2.putExtra("share_title", businessName);
                intent2.putExtra("introduction", introduction);
                intent2.putExtra("imgUrl", imgUrl);
                intent2.putExtra("businessId", community_id);
                startActivity(intent2);
                break;
            //发布按钮
            case R.id.circle_send:
                // Empty input sends nothing; a non-empty post is handled by addlistener, which
                // reloads the page on success.
                if(!edit_addarticle.getText().toString().isEmpty()){
                    WorkLogic.requestAddArticle(community_id, edit_addarticle.getText().toString(),addlistener);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
// The shared application flag is cleared before launching, so further taps do nothing until it is
// set true again.
if(TCApplication.canOpenDetail){
    TCApplication.canOpenDetail=false;
    Intent intent =new Intent();
    intent.setClass(getApplicationContext(), Detail_Activity.class);
    // The row position is one past the circleList index: tapping position 3 opens
    // circleList.get(2), and that index is sent along so the result can find the same entry.
    intent.putExtra("detail_content", circleList.get(arg2-1).getContent());
    intent.putExtra("articleId",circleList.get(arg2-1).getId()+"");
    intent.putExtra("isPraised",circleList.get(arg2-1).getIsPraised());
    intent.putExtra("index", arg2-1);
    intent.putExtra("isComm", "1");
    intent.putExtra("topicId", circleList.get(arg2-1).getId());
    intent.putExtra("commId", community_id);
    startActivityForResult(intent, 101);
}

    }
    /**
     * 添加按钮默认回调
     */
    private final ResponseAdapter addlistener = new ResponseAdapter() {

        @Override
        public void onResponse(String s) {
            super.onResponse(s);
            RemoteEntity remote = GsonUtil.jsonToObject(s, RemoteEntity.class);
            // On success the page is fetched again through firstListener, which replaces the list
            // with the server's copy including the new post.
            if ("0".equals(remote.getResultCode())) {
                WorkLogic.requestGetCommunity(community_id,firstListener);
                Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
                add_spit_rela.setVisibility(View.INVISIBLE);
                add.setVisibility(View.VISIBLE);
                attention.setVisibility(View.INVISIBLE);
                edit_addarticle.setText("");
                // Hides the soft keyboard, using the add panel's window token, after the input is
                // cleared.
                InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(add.getWindowToken(), 0);
            } else {
                Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Toast.makeText(getApplicationContext(), "您的网络不太好，请稍候重试",1000).show();
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Detail results: RESULT_OK updates the praise state, upvote count (only when one is
        // returned) and comment count at the returned index; code 2501 removes that entry,
        // defaulting to index 0.
        if(requestCode==101){
            if (resultCode ==RESULT_OK) {
                Bundle bundle = data.getExtras();
                int position = bundle.getInt("index");
                adapter.getLists().get(position).setIsPraised(bundle.getInt("isPraised")+"");
                if (bundle.getString("upNumber") != null) adapter.getLists().get(position).setUpNumber(bundle.getString("upNumber"));
                adapter.getLists().get(position).setCommentNumber(bundle.getInt("count")+"");
                List lists=(List) data.getSerializableExtra("lists");
            }else if(resultCode==2501){
                int position =data.getIntExtra("index", 0);
                adapter.getLists().remove(position);
            }
            adapter.notifyDataSetChanged();
        }else if(requestCode==1007){
            adapter.notifyDataSetChanged();
            WorkLogic.requestGetCommunity(community_id,firstListener);
        }else if(requestCode==Constance.REQUEST_CODE_CIRCLEHOME){
            // The home screen reports the follow state back; "1" shows the follow button and any
            // other value, null included, shows the add panel.
            type=data.getExtras().getString("type");
            if(null!=type&&type.equals("1")){
                add_spit_rela.setVisibility(View.INVISIBLE);
                add.setVisibility(View.INVISIBLE);
                attention.setVisibility(View.VISIBLE);
            }else{
                add_spit_rela.setVisibility(View.INVISIBLE);
                add.setVisibility(View.VISIBLE);
                attention.setVisibility(View.INVISIBLE);
            }
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled like the back button: broadcast, then finish; returning false reports
        // the key as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 发送广播并关闭页面
     */
    private void setFinish() {
        // The broadcast goes out before finish, so receivers registered for ACTION_NAME hear about
        // it when this screen closes.
        Intent mIntent =new Intent(ACTION_NAME);
        mIntent.putExtra("yaner","发送广播，相当于在这里传送数据");
        sendBroadcast(mIntent);
        finish();
    }
}
