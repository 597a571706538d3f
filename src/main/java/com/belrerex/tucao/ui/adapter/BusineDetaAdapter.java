/*
 * Binds a list of circle posts to rows, each showing the creator's avatar and name, the text, a
 * photo grid and comment and praise counts, while the first row also holds a nested list of games.
 * Row views are cached per position in a map rather than recycled through convertView. Report,
 * share and praise taps go through one click class keyed by row position, while comment and
 * content taps open the detail screen and photo taps open the photo viewer. The delete and report
 * menus share one PopupWindow that is built on first use and given new content each time, and two
 * response listeners handle the server replies.
 */
package com.belrerex.tucao.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belrerex.social.ShareMedia;
import com.belrerex.social.util.StringUtil;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.CircleDetaEntity;
import com.belrerex.tucao.entity.CommunityEntity;
import com.belrerex.tucao.entity.FileVoListEntity;
import com.belrerex.tucao.entity.GameEntity;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.logic.ShareLogic;
import com.belrerex.tucao.logic.WorkLogic;
import com.belrerex.tucao.logic.db.DBCommunityLogic;
import com.belrerex.tucao.ui.BuddyListActivity;
import com.belrerex.tucao.ui.ChatActivity;
import com.belrerex.tucao.ui.Detail_Activity;
import com.belrerex.tucao.ui.PhotosActivity;
import com.belrerex.tucao.ui.view.CollapsibleTextView;
import com.belrerex.tucao.ui.view.ListView_ScrollView;
import com.belrerex.tucao.ui.view.MMAlert;
import com.belrerex.tucao.util.DateUtil;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.ShareUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusineDetaAdapter extends BaseAdapter implements Serializable {
    private static final long serialVersionUID = 1484804450006834576L;
    private Activity context;
    private LayoutInflater mInflater;

    /**
     * Built lazily by delete_note or showPopMenu_Bottom; reportListener and the exit button
     * dismiss it, so they rely on one of those having run first.
     */
    private PopupWindow mpopupWindow;
    /**
     * Maps a list position to the row view inflated for it; getView returns this cached view
     * instead of convertView, so each position keeps its own view for the adapter's lifetime.
     */
    HashMap<Integer, View> hashM = new HashMap<Integer, View>();
    /**
     * Shared with callers through getLists and setLists; deleting a post removes it from this list
     * in place.
     */
    private List<CircleDetaEntity> detail_list;
    private List<GameEntity> game_list;
    /**
     * Sent to the detail screen and written into the local community record after a delete
     * succeeds.
     */
    private String commId;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Set by the share case of praisedClick and read later by the share dialog's item listener, so
     * only the most recent share tap's values are kept.
     */
    private String share_title;
    private String shareUrl;
    /**
     * Held in a field so both the item listener and the cancel listener of the share dialog can
     * dismiss it.
     */
    private Dialog alert;
    /**
     * Replaced with a new GameAdapter each time row 0 is bound and the game list is non-empty.
     */
    private GameAdapter gameadapter;


    public List<CircleDetaEntity> getLists() {
        return detail_list;
    }

    /**
     * Swaps the list reference only; it does not call notifyDataSetChanged.
     */
    public void setLists(List<CircleDetaEntity> lists) {
        this.detail_list = lists;
    }

    public BusineDetaAdapter(Activity context, List<CircleDetaEntity> detail_list, ImageLoader imageLoader, String commId, List<GameEntity> game_list) {
        this.mInflater = LayoutInflater.from(context);
        this.detail_list = detail_list;
        this.game_list = game_list;
        this.context = context;
        this.imageLoader = imageLoader;
        this.commId = commId;
        // Creator avatars and game icons show chat_image_def while loading, for an empty URI and
        // on failure; a corner radius of 0 means square images, cached in memory and on disc.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.chat_image_def).showImageOnFail(R.drawable.chat_image_def)
                .showStubImage(R.drawable.chat_image_def).displayer(new RoundedBitmapDisplayer(0)).cacheInMemory().cacheOnDisc().build();
    }

    @Override
    public int getCount() {
        return detail_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the post entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CircleDetaEntity entity = detail_list.get(position);

        final ArrayList<String> thumbnailsUrlList = new ArrayList<String>();
        final ArrayList<String> imgUrlList = new ArrayList<String>();
        // Thumbnail and full image URLs are added in the same order, so grid cell i opens
        // full-size image i in the photo viewer.
        if (entity != null && !entity.getFileVoList().isEmpty()) {
            for (FileVoListEntity vo : entity.getFileVoList()) {
                thumbnailsUrlList.add(vo.getThumbnailsUrl());
                imgUrlList.add(vo.getImgUrl());
            }
        }

        ViewHolder holder;
        View view;
        // On the first bind of a position the row is inflated, its holder filled and the view
        // stored in hashM; later binds reuse that view and set every field again below.
        if (hashM.get(position) == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.circle_detail_item, null);

            holder.circle_content = (CollapsibleTextView) view.findViewById(R.id.circle_content);
            holder.circle_comment = (LinearLayout) view.findViewById(R.id.circle_comment);
            holder.circle_praise = (LinearLayout) view.findViewById(R.id.circle_praise);
            holder.circle_share = (LinearLayout) view.findViewById(R.id.circle_share);
            holder.circle_report = (LinearLayout) view.findViewById(R.id.circle_report);
            holder.circle_comment_num = (TextView) view.findViewById(R.id.circle_comment_num);
            holder.circle_praise_num = (TextView) view.findViewById(R.id.circle_praise_num);
            holder.circle_praise_icon = (ImageView) view.findViewById(R.id.circle_praise_icon);
            holder.photo_gridview = (GridView) view.findViewById(R.id.photo_gridview);
            holder.content_circle = (LinearLayout) view.findViewById(R.id.content_circle);
            holder.user_icon = (RelativeLayout) view.findViewById(R.id.user_icon);
            holder.post_detele = (ImageView) view.findViewById(R.id.post_delete);
            holder.circle_icon = (ImageView) view.findViewById(R.id.circle_icon);
            holder.creat_name = (TextView) view.findViewById(R.id.creat_name);
            holder.chat_up = (LinearLayout) view.findViewById(R.id.chat_up);

            holder.gamelistview = (ListView_ScrollView) view.findViewById(R.id.game_listview);
            view.setTag(holder);
            hashM.put(position, view);
        } else {
            view = hashM.get(position);
            holder = (ViewHolder) view.getTag();
        }

        // The game list shows only in row 0 and only when game_list has entries; every other row
        // hides it.
        if (position == 0) {
            if (game_list.size() > 0) {
                holder.gamelistview.setVisibility(View.VISIBLE);
                gameadapter = new GameAdapter(context, game_list);
                holder.gamelistview.setAdapter(gameadapter);
            } else {
                holder.gamelistview.setVisibility(View.GONE);
            }
        } else {
            holder.gamelistview.setVisibility(View.GONE);
        }

        // The delete icon shows only when isMy is exactly "1".
        if (entity.getIsMy() != null && entity.getIsMy().equals("1")) {
            holder.post_detele.setVisibility(View.VISIBLE);
        } else {
            holder.post_detele.setVisibility(View.GONE);
        }

        // Any non-null value other than "0" counts as praised, so "1" shows the selected icon
        // while null or "0" shows the normal one.
        if (entity.getIsPraised() != null && !entity.getIsPraised().equals("0")) {
            holder.circle_praise_icon.setImageResource(R.drawable.square_list_sel_icon_nor);
        } else {
            holder.circle_praise_icon.setImageResource(R.drawable.square_list_praise_icon_nor);
        }
        // The photo grid shows only when the post has files; the text view is made visible in both
        // branches.
        if (entity.getFileVoList() != null && !entity.getFileVoList().isEmpty()) {
            holder.circle_content.setVisibility(View.VISIBLE);
            //图片九宫格形式
            holder.photo_gridview.setVisibility(View.VISIBLE);
            holder.photo_gridview.setAdapter(new ImageAdapter(context, thumbnailsUrlList, imageLoader));

        } else {
            holder.photo_gridview.setVisibility(View.GONE);
            holder.circle_content.setVisibility(View.VISIBLE);
        }

        holder.creat_name.setText(entity.getCreatorName().toString());
        imageLoader.displayImage(entity.getCreatorImgurl(), holder.circle_icon, options);
        holder.circle_content.setDesc(context, entity, holder.circle_content, TextView.BufferType.NORMAL, position);

        // The comment count is joined with an empty string to pass text to setText; the praise
        // count is already stored as text.
        holder.circle_comment_num.setText(entity.getCommentNumber() + "");
        holder.circle_praise_num.setText(entity.getUpNumber());

        // All three controls share praisedClick, which picks its action from the tapped view's id.
        holder.circle_report.setOnClickListener(new praisedClick(position));
        holder.circle_share.setOnClickListener(new praisedClick(position));
        holder.circle_praise.setOnClickListener(new praisedClick(position));
        // Comment taps open the detail screen with isComm "0" and content taps with "1".
        holder.circle_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(position, entity, "0");

            }
        });
        holder.content_circle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(position, entity, "1");
            }
        });
        // The inner position parameter hides the row position; it is the tapped image's index,
        // sent as "index" together with the full-size URL list.
        holder.photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(context, PhotosActivity.class);
                intent.putStringArrayListExtra("pictureList", imgUrlList);
                intent.putExtra("index", position);
                context.startActivity(intent);
            }
        });
        // 私信
        holder.chat_up.setOnClickListener(new OnClickListener() {

            // Tapping message on your own post only shows a toast; otherwise ChatActivity opens
            // addressed to the creator, with empty mobile, room and invitation extras and
            // isAnonymous set to "1".
            @Override
            public void onClick(View arg0) {
                if (entity.getIsMy() != null && entity.getIsMy().equals("1")) {
                    Toast.makeText(context, "您发的帖子，不能跟自己私信", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, ChatActivity.class);
                    intent.putExtra("isSecretary", true);
                    intent.putExtra("user_name", entity.getCreatorName());
                    intent.putExtra("mobile", "");
                    intent.putExtra("receiverId", entity.getCreatorId());
                    intent.putExtra("room_id", "");
                    intent.putExtra("invitation", "");
                    intent.putExtra("isAnonymous", "1");
                    context.startActivity(intent);
                }
            }
        });
        // The row position is stored on the icon so delete_note can read which post to delete once
        // the user confirms.
        holder.post_detele.setTag(position);
        holder.post_detele.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                delete_note(v);
            }
        });

        return view;
    }

    /*
     * 删帖
     */
    private void delete_note(final View image) {
        // The keyboard is hidden using the tapped icon's window token before the full-screen menu
        // appears.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(image.getWindowToken(), 0); // 强制隐藏键盘

        View view = View.inflate(context, R.layout.delete_popup, null);
        // The delete request reads the post id by position before the local removal; removing
        // first would send the id of the post that moved into that slot.
        view.findViewById(R.id.popup_pic_delete).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
                int pos = (Integer) image.getTag();
                WorkLogic.requestDelete(detail_list.get(pos).getId(), listener);
                detail_list.remove(pos);
                BusineDetaAdapter.this.notifyDataSetChanged();
            }
        });
        // Cancel and a tap on the backdrop outside the menu both only dismiss the popup.
        view.findViewById(R.id.popup_exit_delete).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                mpopupWindow.dismiss();
            }
        });

        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });
        // The full-screen backdrop fades in while the menu panel slides up from the bottom.
        Animation animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        view.startAnimation(animationFadeIn);
        LinearLayout popup = (LinearLayout) view.findViewById(R.id.popup);
        Animation animationSlideIn = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        popup.startAnimation(animationSlideIn);
        // The window is configured once and reused; the background drawable is set because
        // PopupWindow needs one for outside touches and the back key to dismiss it.
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(context);
            mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);
        }
        // The content is replaced on every call, so the same window can show either the delete
        // menu or the report menu.
        mpopupWindow.setContentView(view);
        // Anchored on the tapped delete icon, which is already attached to the window.
        mpopupWindow.showAtLocation(image, Gravity.BOTTOM, 0, 0);
        mpopupWindow.update();
    }
    /**
     * Handles the delete reply. On result code "0" it records the community locally as followed,
     * with 0 unread and the current time, and takes the latest topic content from the first post
     * left in the list, which has already been shortened.
     */
    private ResponseAdapter listener = new ResponseAdapter() {

        @Override
        public void onResponse(String response) {
            RemoteEntity remote = GsonUtil.jsonToObject(response, RemoteEntity.class);

            if ("0".equals(remote.getResultCode())) {

                CommunityEntity community = new CommunityEntity();
                community.setId(commId);
                community.setUser_id(ShareUtil.getUserId(TCApplication.getInstance()));
                community.setUnread_number(0);
                community.setUpdate_time(DateUtil.getFormatCurrentTimeMillis());
                community.setIsFollowed("1");
                // With no posts left the latest topic content is not set.
                if (detail_list.size() > 0) {
                    community.setLatestTopicContent(detail_list.get(0).getContent());
                }
                DBCommunityLogic.updateCommunityUnread(community);
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            System.out.println("error");
            // 这一行已先从列表去掉, 至少告诉用户帖子没删掉
            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Opens the detail screen for one post; isComm is "0" from the comment button and "1" from the
     * content area.
     */
    private void startActivity(final int position, final CircleDetaEntity entity, String isComm) {
        // The launch goes ahead only while canOpenDetail is true, and the flag is cleared first so
        // repeated taps open one detail screen. This method never sets it back.
        if (TCApplication.canOpenDetail) {
            TCApplication.canOpenDetail = false;
            Intent intent = new Intent();
            intent.setClass(context, Detail_Activity.class);

            intent.putExtra("detail_content", entity.getContent());
            // articleId is sent as text, while topicId carries the same id in its raw form.
            intent.putExtra("articleId", entity.getId() + "");
            intent.putExtra("isPraised", entity.getIsPraised());
            intent.putExtra("index", position);
            intent.putExtra("isComm", isComm);
            intent.putExtra("topicId", entity.getId());
            intent.putExtra("commId", commId);
            // For row 0 the neighbouring post's content is sent, or "" if it is the only post; for
            // any other row the first post's content is sent. With three posts, row 0 sends row
            // 1's content and row 2 sends row 0's.
            if (position == 0) {
                // 传递最新一条回复内容
                intent.putExtra("lastContent", detail_list.size() > 1 ? detail_list.get(position + 1).getContent() : "");
            } else {
                intent.putExtra("lastContent", detail_list.get(0).getContent());
            }

            ArrayList<String> thumbnailsUrls = new ArrayList<String>();
            if (entity != null && !entity.getFileVoList().isEmpty()) {
                for (FileVoListEntity vo : entity.getFileVoList()) {
                    thumbnailsUrls.add(vo.getThumbnailsUrl());
                }
            }
            // Request code 101 is how the hosting Activity recognises this result in
            // onActivityResult.
            context.startActivityForResult(intent, 101);
        }
    }

    /**
     * Sends the report with an empty second argument, and the reply goes to reportListener; the
     * method is synchronized on the adapter.
     */
    private synchronized void requestReport(String articleId, String reportType) {
        WorkLogic.requestReport(articleId, "",
                reportType, reportListener);
    }

    /**
     * The popup is dismissed for every reply, and the success toast shows only for result code
     * "0".
     */
    private final ResponseAdapter reportListener = new ResponseAdapter() {
        @Override
        public void onResponse(String response) {
            super.onResponse(response);
            RemoteEntity remote;
            remote = GsonUtil.jsonToObject(response, RemoteEntity.class);
            if ("0".equals(remote.getResultCode())) {
                mpopupWindow.dismiss();
                Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
            } else {
                mpopupWindow.dismiss();
                Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mpopupWindow.dismiss();
            Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds the bottom report menu for one row; each of the four reason buttons and the exit
     * button gets a praisedClick holding that row's position, which maps the button to a report
     * type.
     */
    private void showPopMenu_Bottom(final int position) {
        View view = context.getLayoutInflater().inflate(R.layout.report_popu, null);
        final Button popup_report_one = (Button) view.findViewById(R.id.popup_report_one);
        final Button popup_report_two = (Button) view.findViewById(R.id.popup_report_two);
        final Button popup_report_three = (Button) view.findViewById(R.id.popup_report_three);
        final Button popup_report_four = (Button) view.findViewById(R.id.popup_report_four);
        Button popup_report_exit = (Button) view.findViewById(R.id.popup_report_exit);

        popup_report_one.setOnClickListener(new praisedClick(position));
        popup_report_two.setOnClickListener(new praisedClick(position));
        popup_report_three.setOnClickListener(new praisedClick(position));
        popup_report_exit.setOnClickListener(new praisedClick(position));
        popup_report_four.setOnClickListener(new praisedClick(position));
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });
        Animation animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        view.startAnimation(animationFadeIn);
        LinearLayout popup = (LinearLayout) view.findViewById(R.id.popup_report);
        Animation animationSlideIn = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        popup.startAnimation(animationSlideIn);
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(context);
            mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);
        }
        mpopupWindow.setContentView(view);
        // 以本页窗口为锚: 刚填充的菜单还没挂上窗口, 没有窗口令牌
        mpopupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mpopupWindow.update();
    }

    /**
     * A single listener class serves the row's report, share and praise controls and the report
     * menu buttons; it stores the row position when it is created and reads detail_list by that
     * position when tapped.
     */
    class praisedClick implements OnClickListener {
        private int position;

        praisedClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // The four reason buttons send report types "4", "1", "3" and "2" in that order,
                // and the exit button only closes the menu.
                case R.id.popup_report_one:
                    requestReport(detail_list.get(this.position).getId(), "4");
                    break;
                case R.id.popup_report_two:
                    requestReport(detail_list.get(this.position).getId(), "1");
                    break;
                case R.id.popup_report_three:
                    requestReport(detail_list.get(this.position).getId(), "3");
                    break;
                case R.id.popup_report_four:
                    requestReport(detail_list.get(this.position).getId(), "2");
                    break;
                case R.id.popup_report_exit:
                    mpopupWindow.dismiss();
                    break;
                case R.id.circle_report:
                    showPopMenu_Bottom(this.position);
                    break;
                case R.id.circle_share:
                    // The share title is the first 20 characters of the content, or all of it if
                    // shorter; a 35-character post gives substring(0, 20).
                    share_title = detail_list.get(this.position).getContent().toString().length() > 20 ? detail_list.get(this.position).getContent().toString().substring(0, 20) : detail_list.get(this.position).getContent().toString();
                    // The share URL is filled into a string resource template using the post id.
                    shareUrl = context.getResources().getString(R.string.share_tie_url, detail_list.get(this.position).getId());
                    alert = MMAlert.showAlert(context, "", new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int positions,
                                                long id) {

                            // Item 6 shares inside the app: it saves the content as the invitation
                            // text and opens BuddyListActivity with isShare "1". Every other item
                            // maps its label text to a ShareMedia by name. Here position is
                            // praisedClick's stored row and positions is the dialog item.
                            if (positions == 6) {
                                Intent intent = new Intent();
                                intent.setClass(context, BuddyListActivity.class);
                                intent.putExtra("isShare", "1");

                                ShareUtil.saveInvitation(context, detail_list.get(position).getContent().toString());
                                context.startActivity(intent);
                            } else {
                                String text = (String) parent.getAdapter().getItem(positions);
                                ShareMedia shareMedia = ShareLogic.getShareMediaByName(text);
                                ShareLogic.share(detail_list.get(position)
                                                .getContent(), shareUrl, share_title,
                                        detail_list.get(position).getThumbnailsUrl(),
                                        shareMedia, context);
                            }

                            // The dialog closes after either path.
                            alert.dismiss();
                        }
                    }, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alert.dismiss();
                        }
                    });
                    break;
                case R.id.circle_praise:

                    // Praise only ever adds; a post already at "1" is left unchanged, and there is
                    // no un-praise; a null flag counts as not praised. The count and flag change
                    // locally before the server request is sent.
                    if (!"1".equals(detail_list.get(position).getIsPraised())) {

                        ((ImageView) v.findViewById(R.id.circle_praise_icon)).setImageResource(R.drawable.square_list_sel_icon_nor);
                        detail_list.get(position).setIsPraised("1");
                        // A blank count becomes "1"; otherwise it is parsed and increased by one,
                        // so "7" becomes "8".
                        if (StringUtil.isBlank(detail_list.get(position).getUpNumber())) {
                            detail_list.get(position).setUpNumber("1");
                        } else {

                            detail_list.get(position).setUpNumber(String.valueOf(Integer.parseInt((detail_list.get(position).getUpNumber())) + 1));
                        }
                        // Rebinds the rows so the count shown matches the updated entity.
                        BusineDetaAdapter.this.notifyDataSetChanged();
                        // The server request goes out after the local change, and no response
                        // listener is passed here.
                        WorkLogic.requestAddUp(detail_list.get(position).getId().toString());

                    }
                // The praise case has no break and falls into default, which does nothing.
                default:

                    break;

            }

        }

    }

    /**
     * Holds view references for both kinds of row: the post fields are filled by the outer getView
     * and the game_* fields by GameAdapter.
     */
    class ViewHolder {
        public TextView creat_name;
        public ImageView post_detele;
        public CollapsibleTextView circle_content;
        public LinearLayout chat_up;
        public TextView comment_text;
        public ImageView comment_icon;
        public LinearLayout circle_share, circle_report;
        public LinearLayout circle_comment;
        public TextView circle_comment_num;
        public LinearLayout circle_praise;
        public LinearLayout content_circle;
        public TextView circle_praise_num;
        public RelativeLayout user_icon;
        public ImageView circle_praise_icon;
        public GridView photo_gridview;
        public ImageView circle_icon;
        public ImageView game_icon;
        public TextView game_name;
        public TextView game_num;
        public Button game_web;
        public ListView_ScrollView gamelistview;

    }

    /**
     * Lists the games inside row 0. It is built with game_list, so its list and the outer
     * game_list are the same list, even though getView reads the outer field.
     */
    class GameAdapter extends BaseAdapter {
        private LayoutInflater mInflater_comment;
        private List<GameEntity> list;

        public GameAdapter(Activity context, List<GameEntity> list) {

            this.mInflater_comment = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Unlike the outer adapter, this one recycles convertView in the usual way and only
            // inflates when none is supplied.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater_comment.inflate(R.layout.game_item, null);


                holder.game_name = (TextView) convertView.findViewById(R.id.game_name);
                holder.game_num = (TextView) convertView.findViewById(R.id.game_num);
                holder.game_web = (Button) convertView.findViewById(R.id.game_web);
                holder.game_icon = (ImageView) convertView.findViewById(R.id.game_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.game_name.setText(game_list.get(position).getName());
            // A join number of 12 shows "已有12人参加".
            holder.game_num.setText("已有" + game_list.get(position).getJoinNumber() + "人参加");

            imageLoader.displayImage(game_list.get(position).getIcon(), holder.game_icon, options);
            // The button stores its position because recycled views reuse the same button for
            // different games.
            holder.game_web.setTag(position);
            holder.game_web.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = (Integer) v.getTag();
                    // The URL opens with ACTION_VIEW only when it is non-null and non-empty;
                    // otherwise a toast is shown.
                    if (game_list.get(pos).getWebUrl() != null && !game_list.get(pos).getWebUrl().equals("")) {


                        Uri uri = Uri.parse(game_list.get(pos).getWebUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "服务器所给Url为空", 1000).show();
                    }
                }
            });
            return convertView;
        }
    }
}
