/*
 * Shows one article with its comments, loaded a page at a time, and lets the user praise, share,
 * report, delete, private-message the author and post comments under a chosen avatar. onCreate
 * binds the views, reads the launch Intent in initData, wires the listeners, and then sends the
 * first detail request and the avatar request. Each answer lands in one of the ResponseAdapter
 * fields, which update the views and the shared state: lists, start, refreshing, article, url_str
 * and comment_adapter.commentCount. Reaching the bottom of the scroll view, or a pull-to-refresh,
 * calls requestDetail again. Leaving by either back control goes through setFinish, which packs
 * the praise state, the comment count and the loaded comments into the activity result.
 */
package com.belrerex.tucao.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belrerex.social.ShareMedia;
import com.belrerex.tucao.Constance;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.BaseActivity;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.ArticleEntity;
import com.belrerex.tucao.entity.CommentEntity;
import com.belrerex.tucao.entity.CommunityEntity;
import com.belrerex.tucao.entity.FileVoListEntity;
import com.belrerex.tucao.entity.ImageUrlEntity;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.logic.ShareLogic;
import com.belrerex.tucao.logic.WorkLogic;
import com.belrerex.tucao.logic.db.DBCommunityLogic;
import com.belrerex.tucao.logic.db.DBImageUrlLogic;
import com.belrerex.tucao.ui.adapter.Comment_Adapter;
import com.belrerex.tucao.ui.adapter.IconAdapter;
import com.belrerex.tucao.ui.adapter.ImageAdapter;
import com.belrerex.tucao.ui.view.DeleteDialog;
import com.belrerex.tucao.ui.view.MMAlert;
import com.belrerex.tucao.ui.view.OtherGridView;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.JsonUtil;
import com.belrerex.tucao.util.ShareUtil;
import com.belrerex.tucao.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One OnClickListener serves both the page's views and the report popup's buttons, so onClick
 * tells them apart by view id alone.
 */
public class Detail_Activity extends BaseActivity implements OnClickListener, OnItemClickListener {
    
    private TextView detail_up_num;
    private ImageView detail_share, detail_report, praise_icon, detail_back, detail_creator_icon, detail_comment_icon,
            detail_creator_delete, emoji_icon;
    private Button comment_sub, icon_chang;
    /**
     * The report menu and the delete confirmation share this single PopupWindow. It is created on
     * first use, and each show swaps in freshly inflated content.
     */
    private PopupWindow mpopupWindow;
    private TextView detail_creator_name, detail_comment_num, detail_content, detail_content_no;
    private ListView detail_comment_listview;
    private EditText comment_edit;
    private LinearLayout comment_no, detail_content_lin, icon_view, praise_lin;
    private RelativeLayout detail_creator, detail_bottom;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    private GridView photo_gridview;
    private View view_bg, view_line, faceView;
    private DisplayImageOptions options;
    private Comment_Adapter comment_adapter;
    private ScrollView scrollView;
    private Animation animFadein;
    private Intent intent;
    /**
     * isComm comes from the Intent. While it is "0", every detail answer scrolls the page back to
     * the top. It becomes "1" once a later page loads. up_number is only set by a praise made on
     * this page, and setFinish returns it as it stands.
     */
    private String comment_str, detail_Content, isComm, topicId, commId, lastContent, articleId, up_number,
            share_title;
    private OtherGridView gridview;
    private IconAdapter iconAdapter;
    /**
     * The avatar choices shown in gridview. New ones go in at index 0, and the list stops growing
     * at 4.
     */
    private List<ImageUrlEntity> icon_entitys = new ArrayList<ImageUrlEntity>();
    /**
     * urls joins every avatar URL received so far with commas and is sent with the next avatar
     * request. url_str is the avatar attached to a new comment: the stored head image, the first
     * one fetched, or the one the user tapped.
     */
    private String urls = "", url_str;
    /**
     * isPraised is 0 until praised, and any other value shows the selected icon. index is handed
     * back unchanged in both kinds of result.
     */
    private Integer isPraised, index;
    /**
     * Taken from the Intent. If the Intent gives none, it is filled from the article's fileVoList
     * when the first page arrives.
     */
    private ArrayList<String> thumbnailsUrls;
    
    /**
     * Kept in a field so the share dialog's item and cancel handlers can dismiss it.
     */
    private Dialog alert;
    
    /**
     * start is the page number sent with requestArticleDetail. num is passed to IconAdapter at its
     * default of 0, since nothing here assigns it.
     */
    private int start, num;
    /**
     * Built from the share_tie_url string resource, formatted with articleId.
     */
    private String shareUrl;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TCApplication.canOpenDetail = true;
        if (ShareUtil.getFirstCommen(getApplicationContext())) {
            new DeleteDialog(Detail_Activity.this, R.style.MyDialog, 12).show();
        }
        
        // Keeps the keyboard closed on entry, even though the page holds an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.detail_layout);
        
        // The order matters. The views must be bound before initData writes to them. initData must
        // run before requestDetail because it sets articleId. requestImage starts with an empty
        // URL list because nothing has been fetched yet.
        findViewById();
        initData();
        initListener();
        requestDetail();
        requestImage("");
        
        initViewListenerAndSettings();
    }
    
    private void initData() {
        
        // Gives the initial focus to view_line so that comment_edit does not start focused, which
        // would open the overlay through its focus listener.
        view_line.setFocusable(true);
        view_line.setFocusableInTouchMode(true);
        view_line.requestFocus();
        // Shared image options for the creator icon and the avatars: a placeholder for empty URLs,
        // failures and loading, corners rounded with radius 5, and caching in memory and on disc.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.post_list_image_icon)
                .showImageOnFail(R.drawable.post_list_image_icon).showStubImage(R.drawable.post_list_image_icon)
                .displayer(new RoundedBitmapDisplayer(5)).cacheInMemory().cacheOnDisc().build();
        
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in);
        
        // Created before Comment_Adapter because the adapter is handed this same list. Later
        // addAll and add(0) calls change it in place, and notifyDataSetChanged redraws it.
        lists = new ArrayList<CommentEntity>();
        intent = getIntent();
        detail_Content = intent.getStringExtra("detail_content");
        topicId = intent.getStringExtra("topicId");
        commId = intent.getStringExtra("commId");
        lastContent = intent.getStringExtra("lastContent");
        articleId = intent.getStringExtra("articleId");
        isComm = intent.getStringExtra("isComm");
        // The caller must send isPraised as a numeric string. Integer.valueOf throws
        // NumberFormatException on a missing or non-numeric value.
        isPraised = Integer.valueOf(intent.getStringExtra("isPraised"));
        index = intent.getIntExtra("index", 0);
        
        // Shows the text passed in right away. The first page's article content replaces it later.
        detail_content.setText(detail_Content);
        detail_content_no.setText(detail_Content);
        
        thumbnailsUrls = intent.getStringArrayListExtra("thumbnailsUrls");
        
        // Only a placeholder. The share handler replaces it with the start of the content before
        // sharing.
        share_title = "标题正文";
        shareUrl = getResources().getString(R.string.share_tie_url, articleId);
        
        // Both TextViews hold the same text. With images, detail_content_no is shown beside the
        // photo grid. Without images, only detail_content is shown.
        if (null != thumbnailsUrls && !thumbnailsUrls.isEmpty()) {
            detail_content.setVisibility(View.GONE);
            detail_content_no.setVisibility(View.VISIBLE);
            photo_gridview.setVisibility(View.VISIBLE);
            photo_gridview.setAdapter(new ImageAdapter(Detail_Activity.this, thumbnailsUrls, imageLoader));
        } else {
            detail_content.setVisibility(View.VISIBLE);
            detail_content_no.setVisibility(View.GONE);
            photo_gridview.setVisibility(View.GONE);
        }
        
        // Any non-zero value shows the praised icon. A value of 0 leaves the layout's default
        // icon.
        if (isPraised != 0) {
            praise_icon.setImageResource(R.drawable.square_list_sel_icon_nor);
        }
        
        comment_adapter = new Comment_Adapter(this, lists, imageLoader);
        detail_comment_listview.setAdapter(comment_adapter);
        
        // IconAdapter is given the icon_chang button and the shared icon_entitys list, so the list
        // changes made in imageUrlListener show up after notifyDataSetChanged.
        iconAdapter = new IconAdapter(this, icon_entitys, imageLoader, icon_chang, num);
        gridview.setAdapter(iconAdapter);
        
    }
    
    /**
     * True while a detail request is in flight. Both outcomes of commentDataListener clear it.
     */
    private boolean refreshing;
    
    /**
     * Ignores calls while a request is in flight, so several quick pulls or bottom reaches send
     * only one request for the current start page.
     */
    private void requestDetail() {
        if (!refreshing) {
            refreshing = true;
            WorkLogic.requestArticleDetail(articleId, start, commentDataListener);
        }
    }
    
    /**
     * A stored head image URL wins and no server call is made. Otherwise the server is asked, with
     * the comma-joined list passed in: "" at startup and the urls field when icon_chang is
     * pressed.
     */
    private void requestImage(String urls) {
        if (!ShareUtil.getHeadImageUrl(getApplicationContext()).isEmpty()) {
            imageLoader.displayImage(ShareUtil.getHeadImageUrl(getApplicationContext()), detail_comment_icon, options);
            url_str = ShareUtil.getHeadImageUrl(getApplicationContext());
            // Re-enables icon_chang here because no response will arrive to do it.
            icon_chang.setClickable(true);
        } else {
            WorkLogic.requestImageUrl(urls, imageUrlListener);
        }
    }
    
    /**
     * A private, argument-free overload that binds every view field through
     * Activity.findViewById(int). It must run before any other setup touches a view.
     */
    private void findViewById() {
        
        view_bg = findViewById(R.id.view_bg);
        view_line = findViewById(R.id.view_line);
        detail_creator = (RelativeLayout) findViewById(R.id.detail_creator);
        detail_creator_icon = (ImageView) findViewById(R.id.detail_creator_icon);
        detail_creator_name = (TextView) findViewById(R.id.detail_creator_name);
        photo_gridview = (GridView) findViewById(R.id.photo_gridview);
        detail_content_no = (TextView) findViewById(R.id.detail_content_no);
        detail_content_lin = (LinearLayout) findViewById(R.id.detail_content_lin);
        detail_comment_num = (TextView) findViewById(R.id.detail_comment_num);
        detail_share = (ImageView) findViewById(R.id.detail_share);
        detail_up_num = (TextView) findViewById(R.id.detail_praise_num);
        detail_content = (TextView) findViewById(R.id.detail_content);
        scrollView = (ScrollView) findViewById(R.id.detail_scrollView);
        praise_lin = (LinearLayout) findViewById(R.id.praise_lin);
        detail_report = (ImageView) findViewById(R.id.detail_report);
        praise_icon = (ImageView) findViewById(R.id.praise_icon);
        comment_sub = (Button) findViewById(R.id.comment_sub);
        comment_edit = (EditText) findViewById(R.id.comment_edit);
        comment_no = (LinearLayout) findViewById(R.id.comment_no);
        detail_back = (ImageView) findViewById(R.id.detail_back);// 左角返回键
        
        detail_comment_icon = (ImageView) findViewById(R.id.detail_comment_icon);
        gridview = (OtherGridView) findViewById(R.id.icon_gridview);
        icon_chang = (Button) findViewById(R.id.icon_chang);
        icon_view = (LinearLayout) findViewById(R.id.icon_view);
        detail_bottom = (RelativeLayout) findViewById(R.id.detail_bottom);
        detail_creator_delete = (ImageView) findViewById(R.id.detail_creator_delete);
        
        detail_comment_listview = (ListView) findViewById(R.id.detail_comment_listview);
        
        // loading_icon is not declared in this class; it is the spinner shown while more comments
        // load.
        loading_icon = (ImageView) findViewById(R.id.loading_image);
        faceView = findViewById(R.id.ll_facechoose);
        emoji_icon = (ImageView) findViewById(R.id.emoji_icon);
    }
    
    private void initListener() {
        // Sets up the pull-to-refresh whose callback, refreshCallback, loads the next comment
        // page.
        setPullToRefreshListener();
        detail_share.setOnClickListener(this);
        detail_report.setOnClickListener(this);
        praise_lin.setOnClickListener(this);
        comment_sub.setOnClickListener(this);
        detail_back.setOnClickListener(this);
        detail_comment_icon.setOnClickListener(this);
        icon_chang.setOnClickListener(this);
        detail_content_lin.setOnClickListener(this);
        view_bg.setOnClickListener(this);
        comment_edit.setOnClickListener(this);
        detail_creator.setOnClickListener(this);
        findViewById(R.id.chat_jump).setOnClickListener(this);
        detail_creator_delete.setOnClickListener(this);
        emoji_icon.setOnClickListener(this);
        
        // Once typing starts, the avatar grid and the emoji panel close, and view_bg is shown as a
        // tap-to-dismiss overlay.
        comment_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (icon_view.getVisibility() == View.VISIBLE) {
                        icon_view.setVisibility(View.GONE);
                    }
                    if (faceView.getVisibility() == View.VISIBLE) {
                        faceView.setVisibility(View.GONE);
                    }
                    view_bg.setVisibility(View.VISIBLE);
                }
            }
        });
        gridview.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped avatar is both displayed and made the avatar for the next comment.
                imageLoader.displayImage(icon_entitys.get(position).getImageUrl(), detail_comment_icon, options);
                url_str = icon_entitys.get(position).getImageUrl();
            }
        });
        photo_gridview.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new list is built on every tap, with each "!small" removed from the thumbnail
                // URLs. thumbnailsUrls itself stays as it is for the grid.
                ArrayList<String> imgUrls = new ArrayList<String>();
                for (String imgUrl : thumbnailsUrls) {
                    imgUrls.add(imgUrl.replace("!small", ""));
                }
                Intent it = new Intent();
                it.setClass(Detail_Activity.this, PhotosActivity.class);
                it.putStringArrayListExtra("pictureList", imgUrls);
                // The tapped position tells PhotosActivity which picture to open first.
                it.putExtra("index", position);
                startActivity(it);
            }
        });
        
    }
    
    @Override
    public void onClick(View v) {
        // Fetched on every click because most branches hide or toggle the keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.detail_back:
                imm.hideSoftInputFromWindow(detail_comment_icon.getWindowToken(), 0);
                setFinish(0, index);
                break;
            
            case R.id.chat_jump:
                // An isMy of "1" marks the user's own post, which cannot be messaged. article is
                // only filled in once the first page has loaded.
                if (null != article.getIsMy() && article.getIsMy().equals("1")) {
                    Toast.makeText(getApplicationContext(), "您发的帖子，不能跟自己私信", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, ChatActivity.class);
                // Only the name and receiverId come from the article. The other extras are fixed
                // values.
                intent.putExtra("isSecretary", true);
                intent.putExtra("user_name", article.getCreatorName());
                intent.putExtra("mobile", "");
                intent.putExtra("receiverId", article.getCreatorId());
                intent.putExtra("room_id", "");
                intent.putExtra("invitation", "");
                intent.putExtra("isAnonymous", "1");
                startActivity(intent);
                break;
            
            case R.id.detail_creator_delete:
                delete_note(v);
                break;
            
            // 点击空余区域隐藏输入法
            case R.id.detail_content_lin:
                if (icon_view.getVisibility() == View.VISIBLE) {
                    icon_view.setVisibility(View.GONE);
                }
                imm.hideSoftInputFromWindow(detail_comment_icon.getWindowToken(), 0);
                break;
            
            case R.id.praise_lin:
                // Praise works once per visit. It sends requestAddUp with no callback and updates
                // the count locally from the article. For example, an upNumber of "12" shows 13
                // and is later returned as "13".
                if (isPraised == 0) {
                    praise_icon.setImageResource(R.drawable.square_list_sel_icon_nor);
                    WorkLogic.requestAddUp(articleId);
                    up_number = String.valueOf(Integer.parseInt(article.getUpNumber()) + 1);
                    detail_up_num.setText(up_number);
                    isPraised = 1;
                }
                break;
            case R.id.detail_share:
                // The share dialog's seventh item opens BuddyListActivity after saving the content
                // through saveInvitation. Every other item's label is mapped to a ShareMedia
                // through ShareLogic.
                alert = MMAlert.showAlert(this, "", new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 6) {
                            Intent intent = new Intent();
                            intent.setClass(Detail_Activity.this, BuddyListActivity.class);
                            intent.putExtra("isShare", "1");
                            ShareUtil.saveInvitation(Detail_Activity.this, detail_Content);
                            startActivity(intent);
                            alert.dismiss();
                            return;
                        }
                        // The title is at most 20 characters. A 35-character post gives its first
                        // 20, and an 8-character post is used whole.
                        share_title = detail_Content.length() > 20 ? detail_Content.substring(0, 20) : detail_Content;
                        String name = (String) parent.getAdapter().getItem(position);
                        ShareMedia media = ShareLogic.getShareMediaByName(name);
                        ShareLogic.share(detail_Content, shareUrl, share_title,
                                (null != thumbnailsUrls && !thumbnailsUrls.isEmpty()) ? thumbnailsUrls.get(0) : "",
                                media, Detail_Activity.this);
                        alert.dismiss();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                break;
            case R.id.detail_report:
                showPopMenu_Bottom(detail_report);
                break;
            
            // view_bg is the overlay behind the panels. Tapping it closes the keyboard, both
            // panels and the overlay itself.
            case R.id.view_bg:
                imm.hideSoftInputFromWindow(detail_comment_icon.getWindowToken(), 0);
                view_bg.setVisibility(View.GONE);
                icon_view.setVisibility(View.GONE);
                faceView.setVisibility(View.GONE);
                break;
            
            // Toggles the emoji panel. Opening it hides the keyboard, animates the panel and the
            // bottom bar, and shows the overlay. Closing it also clears any text typed so far.
            case R.id.emoji_icon:
                if (faceView.getVisibility() == View.GONE) {
                    imm.hideSoftInputFromWindow(detail_comment_icon.getWindowToken(), 0);
                    faceView.setVisibility(View.VISIBLE);
                    faceView.startAnimation(animFadein);
                    detail_bottom.startAnimation(animFadein);
                    view_bg.setVisibility(View.VISIBLE);
                } else {
                    imm.hideSoftInputFromWindow(detail_comment_icon.getWindowToken(), 0);
                    faceView.setVisibility(View.GONE);
                    if (StringUtils.isNotEmpty(comment_edit.getText().toString())) {
                        comment_edit.setText("");
                    }
                    
                }
                // If the avatar grid was open, it closes and the emoji panel ends up visible,
                // whatever the branch above did. For example, with the grid and the emoji panel
                // both open, the panel closes above and reopens here.
                if (icon_view.getVisibility() == View.VISIBLE) {
                    icon_view.setVisibility(View.GONE);
                    faceView.setVisibility(View.VISIBLE);
                    faceView.startAnimation(animFadein);
                    view_bg.setVisibility(View.VISIBLE);
                }
                break;
            
            // Repeats the focus listener's work for taps on a box that already has focus, where no
            // focus change fires.
            case R.id.comment_edit:
                if (icon_view.getVisibility() == View.VISIBLE) {
                    icon_view.setVisibility(View.GONE);
                }
                if (faceView.getVisibility() == View.VISIBLE) {
                    faceView.setVisibility(View.GONE);
                }
                view_bg.setVisibility(View.VISIBLE);
                break;
            
            case R.id.comment_sub:
                // Text that is only whitespace trims to empty and gets the toast instead of being
                // sent.
                comment_str = comment_edit.getText().toString().trim();
                if (!TextUtils.isEmpty(comment_str)) {
                    // Disabled until commentListener answers. Every outcome re-enables it, so
                    // comment_str cannot change while the request is in flight.
                    comment_sub.setClickable(false);
                    WorkLogic.requestAddComment(comment_str, articleId, url_str, commentListener);
                    imm.hideSoftInputFromWindow(detail_comment_icon.getWindowToken(), 0);
                    
                } else {
                    Toast.makeText(getApplicationContext(), "您就不想说点什么？", Toast.LENGTH_SHORT).show();
                }
                break;
            
            // Toggles the avatar grid. Opening it hides the keyboard, animates the grid and the
            // bottom bar, and shows the overlay. Closing it toggles the keyboard and closes both
            // panels.
            case R.id.detail_comment_icon:
                
                if (icon_view.getVisibility() == View.GONE) {
                    imm.hideSoftInputFromWindow(detail_comment_icon.getWindowToken(), 0);
                    icon_view.setVisibility(View.VISIBLE);
                    icon_view.startAnimation(animFadein);
                    detail_bottom.startAnimation(animFadein);
                    view_bg.setVisibility(View.VISIBLE);
                } else {
                    
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    icon_view.setVisibility(View.GONE);
                    faceView.setVisibility(View.GONE);
                }
                if (faceView.getVisibility() == View.VISIBLE) {
                    faceView.setVisibility(View.GONE);
                }
                break;
            
            case R.id.icon_chang:
                // Disabled right away so repeated presses send one avatar request at a time.
                // imageUrlListener re-enables it.
                icon_chang.setClickable(false);
                // At most 4 avatars. imageUrlListener also hides this button once the fourth one
                // arrives.
                if (icon_entitys.size() < 4) {
                    requestImage(urls);
                } else {
                    Toast.makeText(getApplicationContext(), "亲，最多只能显示4个头像哦~", Toast.LENGTH_SHORT).show();
                }
                break;
            
            // Each report button sends a fixed type code. The codes do not follow the button
            // order, so keep each button paired with its code.
            case R.id.popup_report_one:
                requestReport("4");
                break;
            case R.id.popup_report_two:
                requestReport("1");
                break;
            case R.id.popup_report_three:
                requestReport("3");
                break;
            case R.id.popup_report_four:
                requestReport("2");
                break;
            case R.id.popup_report_exit:
                mpopupWindow.dismiss();
                break;
        }
    }
    
    /**
     * Sends the report for this article. reportListener dismisses the popup whatever the outcome.
     */
    private synchronized void requestReport(String reportType) {
        WorkLogic.requestReport(articleId, "", reportType, reportListener);
    }
    
    /**
     * Created with the activity on the main thread, so posted work runs there after the pending
     * layout pass.
     */
    private final Handler handler = new Handler();// 界面刷新
    
    /**
     * Starts as an empty entity so that reading its fields before the first page arrives does not
     * hit a null reference.
     */
    private ArticleEntity article = new ArticleEntity();
    private List<CommentEntity> lists;
    
    private final ResponseAdapter imageUrlListener = new ResponseAdapter() {
        @Override
        public void onResponse(String response) {
            super.onResponse(response);
            // icon_chang is disabled when pressed and enabled again by any answer.
            icon_chang.setClickable(true);
            try {
                RemoteEntity entity = GsonUtil.jsonToObject(response, RemoteEntity.class);
                // Only a result code of "0" counts. Any exception from parsing is printed, and
                // icon_chang has already been re-enabled above.
                if ("0".equals(entity.getResultCode())) {
                    String result = JsonUtil.getString(response, "imgUrl");
                    if (!result.isEmpty()) {
                        // The first avatar received becomes the current one only while the list is
                        // still empty.
                        if (icon_entitys.size() == 0) {
                            imageLoader.displayImage(result, detail_comment_icon, options);
                            url_str = result;
                        }
                        // Joins the URLs with commas. "" becomes "a", then "a,b".
                        urls = urls.isEmpty() ? result : urls + "," + result;
                        ImageUrlEntity imageUrlEntity = new ImageUrlEntity();
                        imageUrlEntity.setImageUrl(result);
                        // Inserted at the front so the newest avatar comes first, and also saved
                        // through DBImageUrlLogic.
                        icon_entitys.add(0, imageUrlEntity);
                        DBImageUrlLogic.saveOrUpdateNews(imageUrlEntity);
                        if (icon_entitys.size() == 4) {
                            icon_chang.setVisibility(View.GONE);
                        }
                    }
                    
                    iconAdapter.notifyDataSetChanged();
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            icon_chang.setClickable(true);
        }
    };
    
    private final ResponseAdapter commentDataListener = new ResponseAdapter() {
        @Override
        public void onResponse(String response) {
            super.onResponse(response);
            
            try {
                RemoteEntity entity = GsonUtil.jsonToObject(response, RemoteEntity.class);
                if ("0".equals(entity.getResultCode())) {
                    
                    // Only the first page carries the article header: content, author, counts, the
                    // delete button and, when needed, the images.
                    if (start == 0) {
                        article = GsonUtil.jsonToObject(JsonUtil.getJson(response, "article"),
                                ArticleEntity.class);
                        // fileVoList is nested inside the article object, so it is read from the
                        // extracted article JSON.
                        String vo = JsonUtil.getJson(
                                JsonUtil.getJson(response, "article"),
                                "fileVoList");
                        
                        detail_up_num.setText(article.getUpNumber());
                        detail_content.setText(article.getContent());
                        detail_content_no.setText(article.getContent());
                        detail_creator_name.setText(article.getCreatorName());
                        imageLoader.displayImage(article.getCreatorImgurl(), detail_creator_icon, options);
                        
                        detail_comment_num.setText(article.getCommentNumber());
                        if (StringUtils.isNotEmpty(article.getIsMy()) && article.getIsMy().equals("1")) {
                            detail_creator_delete.setVisibility(View.VISIBLE);
                        } else {
                            detail_creator_delete.setVisibility(View.GONE);
                        }
                        List<FileVoListEntity> fileVo = GsonUtil.jsonToList(vo, Constance.TYPE_TOKEN_VO_LIST);
                        // Thumbnails passed in the Intent take precedence. The server's list is
                        // used only when the Intent gave none.
                        if (null == thumbnailsUrls || thumbnailsUrls.size() == 0) {
                            thumbnailsUrls = new ArrayList<String>();
                            if (fileVo != null && fileVo.size() > 0) {
                                for (FileVoListEntity vof : fileVo) {
                                    thumbnailsUrls.add(vof.getThumbnailsUrl());
                                }
                                detail_content.setVisibility(View.GONE);
                                detail_content_no.setVisibility(View.VISIBLE);
                                photo_gridview.setVisibility(View.VISIBLE);
                                photo_gridview
                                        .setAdapter(new ImageAdapter(Detail_Activity.this, thumbnailsUrls, imageLoader));
                            }
                        }
                        // The adapter's count is taken from the article here, once. Later pages
                        // leave it alone, so a comment posted meanwhile keeps its +1.
                        comment_adapter.commentCount = Integer.valueOf(article.getCommentNumber());
                    } else {
                        // Later pages set isComm to "1" so the page stops jumping to the top as
                        // more comments load.
                        isComm = "1";
                    }
                    
                    // Each page is appended after the comments already shown.
                    List<CommentEntity> temp = JsonUtil.jsonToList(response, "comment",
                            CommentEntity.class);
                    if (temp.size() != 0) {
                        comment_no.setVisibility(View.GONE);
                        detail_comment_listview.setVisibility(View.VISIBLE);
                        lists.addAll(lists.size(), temp);
                        comment_adapter.notifyDataSetChanged();
                    } else {
                        // An empty page with nothing loaded shows the comment_no placeholder. That
                        // placeholder also stops the bottom-of-scroll loading in
                        // initViewListenerAndSettings. An empty page after earlier pages only
                        // shows a toast.
                        if (lists.isEmpty() || lists.size() == 0) {
                            comment_no.setVisibility(View.VISIBLE);
                            detail_comment_listview.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(Detail_Activity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                    loading_icon.clearAnimation();
                    loading_icon.setVisibility(View.GONE);
                    // The page counter advances once for every successful page. So start is 0
                    // until the first page arrives. Each later pull asks for the next page and
                    // never reloads the article header.
                    start++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after success and after a caught exception. Posting defers the scroll until the
            // list has been laid out.
            if (isComm.equals("0")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }
            // Cleared after every answer, so the next pull or bottom reach can send a new request.
            refreshing = false;
        }
        
        @Override
        public void onErrorResponse(VolleyError error) {
            // start does not advance here, so the next attempt asks for the same page again.
            loading_icon.setVisibility(View.GONE);
            refreshing = false;
        };
        
    };
    
    private final ResponseAdapter commentListener = new ResponseAdapter() {
        @Override
        public void onResponse(String response) {
            super.onResponse(response);
            RemoteEntity remote = GsonUtil.jsonToObject(response, RemoteEntity.class);
            // Success only when the result code is "0". The other two paths just toast and
            // re-enable the send button.
            if ("0".equals(remote.getResultCode())) {
                comment_sub.setClickable(true);
                Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();// 发表评论成功
                // Counts locally instead of reloading. For example, 7 becomes 8 and is returned
                // later by setFinish.
                comment_adapter.commentCount++;
                detail_comment_num.setText(String.valueOf(comment_adapter.commentCount));
                comment_no.setVisibility(View.GONE);
                detail_comment_listview.setVisibility(View.VISIBLE);
                // Builds a local copy of the posted comment from comment_str, the current time in
                // milliseconds as a string, and url_str, and shows it at the top of the list.
                CommentEntity entity = new CommentEntity();
                entity.setContent(comment_str);
                entity.setCreateTime(System.currentTimeMillis() + "");
                entity.setHeadImgUrl(url_str);
                lists.add(0, entity);
                comment_adapter.notifyDataSetChanged();
                comment_edit.setText("");
                if (icon_view.getVisibility() == View.VISIBLE) {
                    icon_view.setVisibility(View.GONE);
                }
                if (faceView.getVisibility() == View.VISIBLE) {
                    faceView.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
                comment_sub.setClickable(true);
            }
        }
        
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_SHORT).show();
            comment_sub.setClickable(true);
        };
    };
    
    private final ResponseAdapter reportListener = new ResponseAdapter() {
        @Override
        public void onResponse(String response) {
            super.onResponse(response);
            RemoteEntity remote = GsonUtil.jsonToObject(response, RemoteEntity.class);
            // The popup is dismissed on every outcome: success, failure code or network error.
            if ("0".equals(remote.getResultCode())) {
                mpopupWindow.dismiss();
                Toast.makeText(Detail_Activity.this, "举报成功", Toast.LENGTH_SHORT).show();
            } else {
                mpopupWindow.dismiss();
                Toast.makeText(Detail_Activity.this, "举报失败", Toast.LENGTH_SHORT).show();
            }
        }
        
        @Override
        public void onErrorResponse(VolleyError error) {
            mpopupWindow.dismiss();
            Toast.makeText(Detail_Activity.this, "举报失败", Toast.LENGTH_SHORT).show();
        }
    };
    
    /**
     * Nothing on this page needs this refresh, so the override does nothing.
     */
    @Override
    public void refreshSelfData() {
    }
    
    /**
     * Since start is never reset, each pull asks for the next comment page rather than reloading
     * the first one.
     */
    @Override
    protected void refreshCallback(boolean isCommunity) {
        requestDetail();
    }
    
    /**
     * Inflates a new menu on each call. Its buttons go to this class's onClick, and a tap on the
     * dimmed area dismisses it.
     */
    private void showPopMenu_Bottom(View imageview) {
        
        View view = this.getLayoutInflater().inflate(R.layout.report_popu, null);
        Button popup_report_one = (Button) view.findViewById(R.id.popup_report_one);
        Button popup_report_two = (Button) view.findViewById(R.id.popup_report_two);
        Button popup_report_three = (Button) view.findViewById(R.id.popup_report_three);
        Button popup_report_four = (Button) view.findViewById(R.id.popup_report_four);
        Button popup_report_exit = (Button) view.findViewById(R.id.popup_report_exit);
        
        popup_report_one.setOnClickListener(this);
        popup_report_two.setOnClickListener(this);
        popup_report_three.setOnClickListener(this);
        popup_report_four.setOnClickListener(this);
        popup_report_exit.setOnClickListener(this);
        
        // 这里监听整个 菜单 上面的取消，高度每次都不同
        view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        
        LinearLayout popup = (LinearLayout) view.findViewById(R.id.popup_report);
        popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
        if (mpopupWindow == null) {
            // 创建弹出菜单
            mpopupWindow = new PopupWindow(this);
            mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 使其聚集
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);
            // 设置允许在外点击消失
            mpopupWindow.setOutsideTouchable(true);
        }
        mpopupWindow.setContentView(view);
        // 以本页窗口为锚: 刚填充的菜单还没挂上窗口, 没有窗口令牌
        mpopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Applies the settings above to the popup that is already showing.
        mpopupWindow.update();
        
    }
    
    /**
     * Flag 0 returns RESULT_OK with the praise state, the like count, index, the comment count and
     * the loaded comments. Flag 1 returns result code 2501 with index only, after a delete. Any
     * other flag sets no result. Every call finishes the activity.
     */
    private void setFinish(int flag, int index) {
        Intent i = new Intent();
        if (flag == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("isPraised", isPraised);
            bundle.putString("upNumber", up_number);
            bundle.putInt("index", index);
            bundle.putInt("count", comment_adapter.commentCount);
            // lists was created as an ArrayList in initData, so the cast to Serializable holds for
            // the list object.
            i.putExtra("lists", (Serializable) lists);
            i.putExtras(bundle);
            setResult(Activity.RESULT_OK, i);
        } else if (flag == 1) {
            i.putExtra("index", index);
            setResult(2501, i);
        }
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Skips super.onKeyDown, so the default back handling does not run. setFinish has already
        // set the result and finished the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish(0, index);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Public so other classes can open a reply. The focus it requests fires comment_edit's focus
     * listener, which closes the panels and shows the overlay. The cursor goes to the start of the
     * prefilled text, and the keyboard is toggled open.
     */
    public void reply(String comment_floor) {
        comment_edit.setText(comment_floor);
        comment_edit.setFocusable(true);
        comment_edit.setFocusableInTouchMode(true);
        comment_edit.requestFocus();
        comment_edit.findFocus();
        comment_edit.setSelection(0);
        comment_edit.setMovementMethod(ScrollingMovementMethod.getInstance());
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);// 打开或关闭软键盘
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * Required by the interface but empty. Both grids register their own anonymous listeners
     * instead.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        
    }
    
    /**
     * Handles the answer to the delete request. On success, for index 0, it updates the cached
     * community row for commId with lastContent and no unread count, then leaves with flag 1. A
     * failure code leaves the page open.
     */
    private ResponseAdapter listener = new ResponseAdapter() {
        @Override
        public void onResponse(String response) {
            RemoteEntity entity = GsonUtil.jsonToObject(response, RemoteEntity.class);
            if ("0".equals(entity.getResultCode())) {
                if (index == 0) {
                    CommunityEntity communityEntity = DBCommunityLogic.getCommunityEntityByCommunityId(commId);
                    if (null != communityEntity) {
                        communityEntity.setLatestTopicContent(lastContent);
                        communityEntity.setUnread_number(0);
                        DBCommunityLogic.updateCommunityUnread(communityEntity);
                    }
                }
                setFinish(1, index);
            }
        }
        
        @Override
        public void onErrorResponse(VolleyError error) {
            System.out.println("error");
        }
    };
    
    /**
     * Hides the keyboard, then shows a confirmation in the shared popup. Only the confirm button
     * sends requestDelete with topicId.
     */
    private void delete_note(View image) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(image.getWindowToken(), 0);
        View view = View.inflate(this, R.layout.delete_popup, null);
        view.findViewById(R.id.popup_pic_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
                WorkLogic.requestDelete(topicId, listener);
            }
        });
        view.findViewById(R.id.popup_exit_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });
        
        // 这里监听整个 菜单 上面的取消，高度每次都不同
        view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });
        
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        
        LinearLayout popup = (LinearLayout) view.findViewById(R.id.popup);
        popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
        
        if (mpopupWindow == null) {
            // 创建弹出菜单
            mpopupWindow = new PopupWindow(this);
            mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 使其聚集
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);
            // 设置允许在外点击消失
            mpopupWindow.setOutsideTouchable(true);
        }
        mpopupWindow.setContentView(view);
        // Anchored to the tapped delete icon, which is already attached to a window, unlike the
        // report menu, which anchors to the decor view.
        mpopupWindow.showAtLocation(image, Gravity.BOTTOM, 0, 0);
        mpopupWindow.update();
        
    }
    
    /**
     * On finger lift, loads the next page when the scroll view is at the bottom and comments
     * exist. For example, a child 2000 high, a height of 800 and a scrollY of 1200 give 2000 ≥
     * 2000, which triggers a load.
     */
    private void initViewListenerAndSettings() {
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0)
                            .getMeasuredHeight() && comment_no.getVisibility() == View.GONE) {
                        loading_icon.setVisibility(View.VISIBLE);
                        gifview();
                        requestDetail();
                    }
                }
                // Returning false leaves the touch to the ScrollView, so scrolling keeps working.
                return false;
            }
        });
        
    }
}
