/*
 * Shows one list that mixes chat rooms and followed communities, backed by the local database and
 * refreshed from the server. onCreate binds the views, sets up the adapter and the one-page pager,
 * then calls requestCommunityList. communityListener stores the server's chats and communities in
 * the database, rebuilds business_lists from every stored row, and sorts it newest first. A tap
 * opens a community detail or a chat screen. A long press opens a popup with delete or unfollow
 * actions. business_lists, start and isSuccess are shared by the request, the broadcast receiver,
 * the refresh hooks and the click handlers, and all of them run on the main thread.
 */
package com.belrerex.tucao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belrerex.tucao.Constance;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.BaseActivity;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.ChatEntity;
import com.belrerex.tucao.entity.ChatRoomEntity;
import com.belrerex.tucao.entity.CommunityEntity;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.logic.WorkLogic;
import com.belrerex.tucao.logic.db.DBChatRoomLogic;
import com.belrerex.tucao.logic.db.DBCommunityLogic;
import com.belrerex.tucao.ui.adapter.BusinessAdapter;
import com.belrerex.tucao.util.DateUtil;
import com.belrerex.tucao.util.ExitUtil;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.ImageCacheImpl;
import com.belrerex.tucao.util.ShareUtil;
import com.belrerex.tucao.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Besides its own lifecycle methods, the activity answers outside refresh requests through
 * onRefresh, refreshCallback and refreshSelfData.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, FirstActivity.OnRefreshListener {

    @SuppressWarnings("unused")
    private static final String TAG = MainActivity.class.getName();
    /**
     * Static, so the double-press back state is shared by every instance of this activity.
     */
    private static ExitUtil exit = new ExitUtil();

    private ViewPager news_viewpager;

    private Button detele_item, detele_item_circle, exit_follow_circle;
    private TextView item_name, item_name_circle, business;

    private LinearLayout chat_item, circle_item;

    private BusinessAdapter busAdapter;

    /**
     * The same list object is handed to BusinessAdapter. Each reload clears it before the next
     * successful response appends the chat rows and then the community rows.
     */
    private List<ChatEntity> business_lists = new ArrayList<ChatEntity>();

    /**
     * Built once in findViewById around popup_view; its size and placement are set again on each
     * long press.
     */
    private PopupWindow mpopupWindow;
    private View popup_view, business_view;
    private ListView business_listview;

    protected boolean refreshing = false;
    /**
     * Paging counter sent with each request.
     */
    private int start = 0;
    /**
     * Holds the index of the row removed most recently; only detele writes it.
     */
    private int detele = 0;
    /**
     * The entity removed most recently, read back in detele to choose which database table to
     * delete from.
     */
    private ChatEntity deteleImp = null;
    /**
     * Starts false, so an onRefresh before the first response has arrived resets the views but
     * sends no request.
     */
    private boolean isSuccess = false;

    private String userId;
    /**
     * Uses the application's shared request queue and is passed to the adapter for row images.
     */
    private ImageLoader mImageLoader = new ImageLoader(TCApplication.getInstance().getRequestQueue(),
            new ImageCacheImpl());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: findViewById must run before initData and initViewPager, because they
        // use business_listview and business_view. The receiver is registered first, so a
        // broadcast that arrives during setup also triggers a reload.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        registerBoradcastReceiver();
        findViewById();
        initData();
        gifview();
        initViewPager();
        initOnClickListener();
        requestCommunityList();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播, 否则销毁后的界面仍被持有并收到广播
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onRefresh() {
        // Clears the rows and switches to the loading view before the guarded request, so the old
        // list is never shown again.
        business_lists.clear();
        content_error.setVisibility(View.GONE);
        content_loading.setVisibility(View.VISIBLE);
        mPullToRefreshView_comm.setVisibility(View.GONE);
        gifview();
        if (isSuccess) {
            isSuccess = false;
            requestCommunityList();
        }
    }

    @Override
    protected void refreshCallback(boolean isCommunity) {
        // The list is cleared in both cases, but new data is requested only when isCommunity is
        // true.
        business_lists.clear();
        if (isCommunity) {
            requestCommunityList();
        }
    }

    protected synchronized void requestCommunityList() {
        // start goes out as text; after two successful responses, for example, the request sends
        // "2".
        WorkLogic.requestCommunityList("" + start, communityListener);
    }

    private void initData() {
        // Because the adapter shares business_lists, any change to the list followed by
        // notifyDataSetChanged updates the rows.
        busAdapter = new BusinessAdapter(MainActivity.this, business_lists, mImageLoader);
        business_listview.setAdapter(busAdapter);
        // Used when clearing a community's unread count, when storing communities, and as an
        // intent extra.
        userId = ShareUtil.getUserId(TCApplication.getInstance());

    }

    private void initViewPager() {
        // The pager has exactly one page, the business list view.
        ArrayList<View> list = new ArrayList<View>();
        list.add(business_view);
        TabPagerAdapter mPagerAdapter = new TabPagerAdapter(list);
        news_viewpager.setAdapter(mPagerAdapter);
        news_viewpager.setCurrentItem(0);
    }

    private void initOnClickListener() {
        setPullToRefreshListener();
        // A click on the pager goes to the default branch of onClick, which reads the view's tag
        // as a page index.
        news_viewpager.setOnClickListener(this);
        business.setOnClickListener(this);
        content_error.setOnClickListener(this);
        business_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // A non-empty community name marks a community row. Any other row is treated as a
                // chat room.
                if (!TextUtils.isEmpty(business_lists.get((int) id).getCommunityName())) {
                    intent.setClass(MainActivity.this, BusinessDetailActivity.class);
                    String communityId = business_lists.get((int) id).getCommunityId();
                    intent.putExtra("community_id", communityId);
                    intent.putExtra("business_name", business_lists.get((int) id).getCommunityName());
                    intent.putExtra("isfollowed", "1");
                    intent.putExtra("user_id", userId);
                    // The request code is also the result code that onActivityResult treats as
                    // "reload the list".
                    startActivityForResult(intent, Constance.REQUEST_CODE_MAINGOCIRCLE);
                    // The unread count is reset both in the database and on the in-memory row, so
                    // it stays at zero after the next reload rebuilds the list from the database.
                    DBCommunityLogic.cleanCommunityUnread(userId, communityId);
                    busAdapter.notifyDataSetChanged();
                    business_lists.get((int) id).setUnreadNumber("0");
                } else {
                    intent.setClass(MainActivity.this, ChatActivity.class);
                    String roomId = business_lists.get((int) id).getRoomId();
                    intent.putExtra("room_id", roomId);
                    intent.putExtra("receiverId", business_lists.get((int) id).getReceiverId());
                    // Rows opened from here are never treated as the secretary.
                    intent.putExtra("isSecretary", false);
                    intent.putExtra("user_name", business_lists.get((int) id).getSenderName());
                    intent.putExtra("mobile", business_lists.get((int) id).getMobile());
                    intent.putExtra("isAnonymous", business_lists.get((int) id).getIsAnonymous());
                    intent.putExtra("isMatched", business_lists.get((int) id).getIsMatched());
                    // 将未读消息设为0
                    DBChatRoomLogic.cleanChatRoomUnread(business_lists.get((int) id).getReceiverId(), roomId);
                    busAdapter.notifyDataSetChanged();
                    business_lists.get((int) id).setUnreadNumber("0");
                    startActivity(intent);
                }

            }
        });

        business_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Chooses which half of the popup to show, community actions or chat actions, and
                // fills in the row's name.
                if (!TextUtils.isEmpty(business_lists.get((int) id).getCommunityName())) {
                    circle_item.setVisibility(View.VISIBLE);
                    chat_item.setVisibility(View.GONE);
                    item_name_circle.setText(business_lists.get((int) id).getCommunityName());
                } else {
                    circle_item.setVisibility(View.GONE);
                    chat_item.setVisibility(View.VISIBLE);
                    item_name.setText(business_lists.get((int) id).getSenderName());
                }
                // Room id "-1" is the secretary row that buildRootEntity creates. Returning false
                // leaves the long press unconsumed, and the popup is not shown.
                if (!TextUtils.isEmpty(business_lists.get((int) id).getRoomId())
                        && business_lists.get((int) id).getRoomId().equals("-1")) {
                    Toast.makeText(getApplicationContext(), "小秘书是不能删除的哦亲~", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Turns the ListView position into an index into business_lists by removing header
                // rows. With one header, position 3 becomes index 2.
                int curPos = position - business_listview.getHeaderViewsCount();
                if (curPos >= 0) {
                    mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    mpopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mpopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
                    mpopupWindow.setFocusable(true);
                    mpopupWindow.setOutsideTouchable(true);
                    mpopupWindow.update();

                    // All three buttons get the same index, so whichever visible button is
                    // pressed, detele can find the row from the clicked view's tag.
                    detele_item.setTag(curPos);
                    detele_item_circle.setTag(curPos);
                    exit_follow_circle.setTag(curPos);
                }

                return true;
            }
        });
    }

    private void findViewById() {
        news_viewpager = (ViewPager) this.findViewById(R.id.news_viewpager);

        business = (TextView) this.findViewById(R.id.business);

        // Inflated without a parent; TabPagerAdapter adds it to the pager in instantiateItem.
        business_view = getLayoutInflater().inflate(R.layout.business_layout, null);

        popup_view = getLayoutInflater().inflate(R.layout.popup_layout, null);
        detele_item = (Button) popup_view.findViewById(R.id.detele_item);

        exit_follow_circle = (Button) popup_view.findViewById(R.id.exit_follow_circle);
        item_name = (TextView) popup_view.findViewById(R.id.item_name);
        circle_item = (LinearLayout) popup_view.findViewById(R.id.circle_item);
        chat_item = (LinearLayout) popup_view.findViewById(R.id.chat_item);
        item_name_circle = (TextView) popup_view.findViewById(R.id.item_name_circle);
        detele_item_circle = (Button) popup_view.findViewById(R.id.detele_item_circle);
        Animation fadeInStoryAni = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        popup_view.startAnimation(fadeInStoryAni);
        detele_item.setOnClickListener(this);
        exit_follow_circle.setOnClickListener(this);
        detele_item_circle.setOnClickListener(this);
        // Created without a size; the long-press handler sets it to full screen with a transparent
        // background each time.
        mpopupWindow = new PopupWindow(popup_view);

        // These fields are declared outside this class and are bound here to views inside the
        // inflated page, not the activity layout.
        content_error = (LinearLayout) business_view.findViewById(R.id.content_error);
        content_loading = (LinearLayout) business_view.findViewById(R.id.content_loading);
        loading_icon = (ImageView) business_view.findViewById(R.id.loading_icon);

        mPullToRefreshView_comm = (PullToRefreshListView) business_view.findViewById(R.id.business_list);
        business_listview = mPullToRefreshView_comm.getRefreshableView();
        // Only pull-down-from-top refresh is enabled; there is no load-more from the bottom.
        mPullToRefreshView_comm.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // A tap anywhere on the popup outside its buttons closes it.
        popup_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The value passed on to detele is not used for lookup; detele reads the index from the
        // clicked view's tag.
        int curPos = 0;
        switch (v.getId()) {
        case R.id.content_error:
            // Retry from the error view: it clears the rows and requests again with the current
            // start value, without resetting it.
            content_loading.setVisibility(View.VISIBLE);
            content_error.setVisibility(View.GONE);
            business_lists.clear();
            requestCommunityList();
            break;
        case R.id.business:
            news_viewpager.setCurrentItem(0);
            break;
        // Deleting a chat and deleting a community both take the delete path. Only
        // exit_follow_circle unfollows.
        case R.id.detele_item:
            detele(true, curPos, v);
            break;
        case R.id.detele_item_circle:
            detele(true, curPos, v);
            break;
        case R.id.exit_follow_circle:
            detele(false, curPos, v);
            break;
        default:
            // Covers any other view that has this listener and an Integer page index as its tag.
            news_viewpager.setCurrentItem((Integer) v.getTag());
            break;
        }
    }

    /**
     * Reads the entity before removing it, because after the removal the index points to a
     * different row. The list and the UI update first, then the database. Delete removes a chat
     * room when a room id is present, otherwise a community. Unfollow removes the community
     * locally and sends a follow request with "0".
     */
    private void detele(boolean isdelete, int curPos, View v) {
        int position;
        position = (Integer) v.getTag();
        detele = position;
        deteleImp = business_lists.get(position);
        mpopupWindow.dismiss();
        // position is a primitive int, so the remove(int index) overload is chosen, not
        // remove(Object).
        business_lists.remove(position);
        busAdapter.notifyDataSetChanged();
        if (deteleImp != null) {
            if (isdelete) {
                if (deteleImp.getRoomId() != null) {
                    DBChatRoomLogic.delete(deteleImp.getRoomId());
                } else {
                    DBCommunityLogic.deleteCommunity(deteleImp.getCommunityId());
                }
            } else {
                // 退出圈子
                DBCommunityLogic.deleteCommunity(deteleImp.getCommunityId());
                WorkLogic.requestFollowOrCancle("0", deteleImp.getCommunityId());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This result code from the detail screen causes a full reload: the list is cleared and
        // paging restarts at 0.
        if (resultCode == Constance.REQUEST_CODE_MAINGOCIRCLE) {
            business_lists.clear();
            start = 0;
            requestCommunityList();
        }
    }

    /**
     * Builds the secretary row with receiver id and room id "-1", the values the long-press guard
     * checks. The head image field holds a drawable resource id as text.
     */
    protected ChatRoomEntity buildRootEntity(int secretaryUnread) {
        ChatRoomEntity chatRoomEntity = new ChatRoomEntity();
        chatRoomEntity.setReceiver_id("-1");
        chatRoomEntity.setReceiver_name(this.getResources().getString(R.string.title_type));
        chatRoomEntity.setUnread_number(secretaryUnread);
        chatRoomEntity.setCreate_time(DateUtil.getFormatCurrentTimeMillis());
        chatRoomEntity.setRoom_id(String.valueOf(-1));
        chatRoomEntity.setHead_img(R.drawable.enterprise_list_secretary_icon_nor + "");
        return chatRoomEntity;
    }

    private final ResponseAdapter communityListener = new ResponseAdapter() {
        @Override
        public void onResponse(String response) {
            super.onResponse(response);
            // The refresh indicator is stopped before parsing, so it stops even when parsing
            // fails.
            mPullToRefreshView_comm.onRefreshComplete();
            // isSuccess marks that the last request has finished, whatever its result code.
            // onRefresh only starts a new request while it is true, so overlapping
            // pull-to-refresh calls are dropped.
            isSuccess = true;
            try {
                RemoteEntity remote = GsonUtil.jsonToObject(response, RemoteEntity.class);
                if ("0".equals(remote.getResultCode())) {
                    // start counts successful responses and is sent as the request's first
                    // argument. Only a broadcast or a reload result resets it to 0.
                    start++;

                    // Each part of the response is turned back into JSON and parsed again as a
                    // ChatEntity list with the shared type token.
                    List<ChatEntity> community = GsonUtil.jsonToList(GsonUtil.toJson(remote.getCommunityList()),
                            Constance.TYPE_TOKEN_CHAT_LIST);
                    List<ChatEntity> chat = GsonUtil.jsonToList(GsonUtil.toJson(remote.getChatList()),
                            Constance.TYPE_TOKEN_CHAT_LIST);
                    List<ChatEntity> message = GsonUtil.jsonToList(GsonUtil.toJson(remote.getMessage()),
                            Constance.TYPE_TOKEN_CHAT_LIST);

                    if (chat.size() == 0) {
                        community.size();
                    }

                    // The secretary's unread count comes from the first message entry. A
                    // non-numeric count throws here, and the catch below shows the error view.
                    int secretaryUnread = 0;
                    if (message != null && !message.isEmpty())
                        secretaryUnread = Integer.valueOf(message.get(0).getUnreadNumber());
                    ChatRoomEntity entity = buildRootEntity(secretaryUnread);
                    if (secretaryUnread > 0) {
                        entity.setUnread_number(secretaryUnread);
                    }
                    // The secretary row is written on every successful response, even when its
                    // unread count is zero.
                    DBChatRoomLogic.updateChatRoomUnread(entity);

                    // Each chat from the server is written to the database. isCryptonym falls back
                    // to "2" when isMatched is empty. The list is then cleared so it can hold the
                    // rows read back from the database.
                    if (chat != null && !chat.isEmpty()) {
                        for (ChatEntity ce : chat) {
                            ChatRoomEntity chat1 = new ChatRoomEntity();
                            chat1.setReceiver_id(ce.getSenderId());
                            chat1.setReceiver_name(ce.getSenderName());
                            chat1.setUnread_number(Integer.valueOf(ce.getUnreadNumber()));
                            chat1.setRoom_id(ce.getRoomId());
                            chat1.setHead_img(ce.getHeadImg());
                            chat1.setCreate_time(DateUtil.getFormatCurrentTimeMillis());
                            chat1.setIsRoomOwner(Integer.valueOf(ce.getIsRoomOwner()));
                            chat1.setAnonymousName(ce.getAnonymousName());
                            chat1.setIsCryptonym(StringUtils.isNotEmpty(ce.getIsMatched()) ? ce.getIsMatched() : "2");
                            DBChatRoomLogic.updateChatRoomUnread(chat1);
                        }
                        chat.clear();
                    }

                    // Each community from the server is stored under the current userId and marked
                    // followed with "1". The list is then cleared so it can be reused the same
                    // way.
                    if (community != null && !community.isEmpty()) {
                        for (ChatEntity ce : community) {
                            CommunityEntity entitys = new CommunityEntity();
                            entitys.setId(ce.getCommunityId());
                            entitys.setUser_id(userId);
                            entitys.setName(ce.getCommunityName());
                            entitys.setUnread_number(Integer.valueOf(ce.getUnreadNumber()));
                            entitys.setImgUrl(ce.getHeadImg());
                            entitys.setUpdate_time(ce.getLatestTopicTime());
                            entitys.setIsFollowed("1");
                            entitys.setLatestTopicContent(ce.getLatestTopicContent());
                            DBCommunityLogic.updateCommunityUnread(entitys);
                        }
                        community.clear();
                    }

                    // The displayed list is rebuilt from the whole database, not from this
                    // response, so rows stored earlier still appear. Chat rows with an empty room
                    // id are skipped.
                    List<ChatRoomEntity> chatRoomEntityList = DBChatRoomLogic.getChatRoomEntityList();
                    for (ChatRoomEntity chatRoomEntity : chatRoomEntityList) {
                        ChatEntity chatEntity = new ChatEntity();
                        chatEntity.setHeadImg(chatRoomEntity.getHead_img());
                        chatEntity.setRoomId(chatRoomEntity.getRoom_id());
                        chatEntity.setUnreadNumber(chatRoomEntity.getUnread_number() + "");
                        chatEntity.setSenderName(chatRoomEntity.getReceiver_name());
                        chatEntity.setReceiverId(chatRoomEntity.getReceiver_id());
                        chatEntity.setMobile(chatRoomEntity.getReceiver_mobile());
                        // An empty time becomes "0", so sort always gets a number to parse, and
                        // such rows sort after every row with a positive time.
                        chatEntity.setCreateTime(StringUtils.isEmpty(chatRoomEntity.getCreate_time()) ? "0" : chatRoomEntity
                                .getCreate_time());
                        chatEntity.setIsRoomOwner(chatRoomEntity.getIsRoomOwner() + "");
                        chatEntity.setAnonymousName(chatRoomEntity.getAnonymousName());
                        chatEntity.setIsAnonymous(chatRoomEntity.getIsAnonymous());
                        chatEntity.setIsMatched(chatRoomEntity.getIsCryptonym());
                        if (!TextUtils.isEmpty(chatRoomEntity.getRoom_id())) {
                            chat.add(chatEntity);
                        }
                    }
                    List<CommunityEntity> communityEntitieList = DBCommunityLogic.getCommunityEntityList();
                    for (CommunityEntity communityEntity : communityEntitieList) {
                        ChatEntity chatEntity1 = new ChatEntity();
                        chatEntity1.setHeadImg(communityEntity.getImgUrl());
                        chatEntity1.setCommunityId(communityEntity.getId());
                        chatEntity1.setCommunityName(communityEntity.getName());
                        chatEntity1.setUnreadNumber(communityEntity.getUnread_number() + "");
                        chatEntity1.setCreateTime(StringUtils.isEmpty(communityEntity.getUpdate_time()) ? "0"
                                : communityEntity.getUpdate_time());
                        chatEntity1.setLatestTopicContent(communityEntity.getLatestTopicContent());
                        community.add(chatEntity1);
                    }

                    // Chats are appended before communities; sort then sets the final order.
                    business_lists.addAll(chat);
                    business_lists.addAll(community);

                    sort(business_lists);

                    content_error.setVisibility(View.GONE);
                    content_loading.setVisibility(View.GONE);
                    mPullToRefreshView_comm.setVisibility(View.VISIBLE);
                    busAdapter.notifyDataSetChanged();
                } else {
                    // Any result code other than "0" shows only this toast. The list and the
                    // loading and error views stay as they are.
                    Toast.makeText(getApplicationContext(), "token失效", Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches so a refresh started by a pull always ends.
                if (mPullToRefreshView_comm != null && mPullToRefreshView_comm.isRefreshing()) {
                    mPullToRefreshView_comm.onRefreshComplete();
                }

            } catch (Exception e) {
                // Any exception in parsing, the database calls or sorting switches the page to the
                // error view.
                e.printStackTrace();
                content_error.setVisibility(View.VISIBLE);
                content_loading.setVisibility(View.GONE);
                mPullToRefreshView_comm.setVisibility(View.GONE);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Sets the same flag as a response, so a later onRefresh can send a request again.
            isSuccess = true;
            // If rows are already shown, they are kept and only a toast is shown. With an empty
            // list, the error view replaces the list.
            if (!business_lists.isEmpty()) {
                Toast.makeText(MainActivity.this, "您的网络不太好，请稍候重试", Toast.LENGTH_SHORT).show();
            } else {
                content_error.setVisibility(View.VISIBLE);
                content_loading.setVisibility(View.GONE);
                mPullToRefreshView_comm.setVisibility(View.GONE);
                if (mPullToRefreshView_comm != null) {
                    mPullToRefreshView_comm.setVisibility(View.GONE);
                }
            }
            if (mPullToRefreshView_comm != null && mPullToRefreshView_comm.isRefreshing()) {
                mPullToRefreshView_comm.onRefreshComplete();
            }

        }
    };

    // Newest entries first
    private void sort(List<ChatEntity> lists) {
        // Sorts in descending order of the parsed create time. With times 100 and 200,
        // compare(100, 200) returns 1, so the entry with 200 comes first.
        Collections.sort(lists, new Comparator<ChatEntity>() {
            @Override
            public int compare(ChatEntity first, ChatEntity second) {
                long createTime1 = Long.parseLong(first.getCreateTime());
                long createTime2 = Long.parseLong(second.getCreateTime());
                return createTime2 < createTime1 ? -1 : (createTime2 == createTime1 ? 0 : 1);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The first press shows a toast and calls doExitInOneSecond. A
        // press for which exit.isExit() returns true finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exit.isExit()) {
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "再按一次，退出无忌", Toast.LENGTH_SHORT).show();
                exit.doExitInOneSecond();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("onRestart");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("onPause");

    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("onResume");

    }

    @Override
    public void refreshSelfData() {
        // Switches to the loading view only when there are no rows; it sends no request itself.
        if (business_lists.isEmpty()) {
            content_loading.setVisibility(View.VISIBLE);
            content_error.setVisibility(View.GONE);
        }

    }

    /**
     * The receiver acts only on intents whose action is exactly this string.
     */
    private final String ACTION_NAME = "发送广播";
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A full reload: the rows are cleared and paging restarts at 0 before the request.
            if (action.equals(ACTION_NAME)) {
                business_lists.clear();
                start = 0;
                requestCommunityList();
            }
        }
    };

    /**
     * Called from onCreate and paired with unregisterReceiver in onDestroy.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Serves a fixed list of views. Each view is its own page key, so isViewFromObject only needs
     * an identity check.
     */
    class TabPagerAdapter extends PagerAdapter {

        List<View> list = new ArrayList<View>();

        public TabPagerAdapter(ArrayList<View> list) {
            this.list = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page's view from the pager, undoing instantiateItem.
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView(list.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void startUpdate(View container) {
        }

        /**
         * This View-based overload is the one that PagerAdapter's ViewGroup-based instantiateItem
         * delegates to. It adds the view to the pager and returns that view as the key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
