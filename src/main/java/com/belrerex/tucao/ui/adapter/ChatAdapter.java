/*
 * Renders a chat conversation of ChatEntity messages. It uses two row layouts chosen by the
 * entity's isComMeg flag and reports them to the list as two view types, so a recycled row always
 * matches its layout. getView branches on the message type (image, text or direct image), on
 * whether the dialog is the secretary one (dialog id "-1"), and on the anonymous and status flags.
 * These decide which views show and what text or image they get. It then drives a shared spinning
 * load indicator and an error icon from the entity's send state. The error icon is wired back to
 * ChatActivity.sendWork and share cards are wired to Detail_Activity.
 */
package com.belrerex.tucao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.entity.ChatEntity;
import com.belrerex.tucao.ui.ChatActivity;
import com.belrerex.tucao.ui.Detail_Activity;
import com.belrerex.tucao.ui.view.ImageViewDraw;
import com.belrerex.tucao.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private List<ChatEntity> coll;// 消息对象数组
	private Context context;
	private Animation mRotateAnimation;

	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * When true, the load spinner is hidden at the start of every bind. The send-state block below
	 * can show it again when isboo is "2".
	 */
	private boolean isSecretary = false;

	public ChatAdapter(Context context, List<ChatEntity> list,
			ImageLoader imageLoader, boolean isSecretary) {
		this.coll = list;
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.imageLoader = imageLoader;
		this.isSecretary = isSecretary;
		// Every image request uses chat_image_def for an empty URI, for a failure and while
		// loading. Images get a radius-0 rounded displayer and are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.chat_image_def)
				.showImageOnFail(R.drawable.chat_image_def)
				.showStubImage(R.drawable.chat_image_def)
				.displayer(new RoundedBitmapDisplayer(0))// 是否设置为圆角，弧度为多少
				.cacheInMemory()
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc()
				// 设置下载的图片是否缓存在SD卡中
				.build();
		// One animation instance is shared by all rows: it turns 0 to 720 degrees about the view's
		// centre, and gifview sets its timing.
		mRotateAnimation = new RotateAnimation(0.0f, 720.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Must return 0 or 1, below getViewTypeCount. A flag of "0" maps to IMVT_COM_MSG and any other
	 * value maps to IMVT_TO_MSG; a null flag throws NullPointerException.
	 */
	public int getItemViewType(int position) {
		ChatEntity entity = coll.get(position);

		if (entity.isComMeg().equals("0")) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}

	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Set at the start of getView to the row being bound. The click listeners use a captured local
	 * copy or read the list by tagged position, not this field.
	 */
	ChatEntity entity;

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		entity = coll.get(position);
		// Stores the position as a string on the entity; the send-state check near the end
		// compares it with position.
		entity.setItemp(position + "");
		boolean isComMsg = entity.isComMeg().equals("0") ? true : false;
		// The layout is chosen from isComMsg only when inflating. Recycled rows come from the same
		// view type, so they already have the matching layout.
		if (convertView == null) {
			if (isComMsg) {
				convertView = mInflater.inflate(R.layout.chat_item_user, null);
			} else {
				convertView = mInflater.inflate(R.layout.chat_item_admin, null);
			}

			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.chat_time);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.chat_content);
			viewHolder.chat_image = (ImageViewDraw) convertView
					.findViewById(R.id.chat_image);
			viewHolder.chat_prompt = (TextView) convertView
					.findViewById(R.id.chat_prompt);
			viewHolder.image_chat = (RelativeLayout) convertView
					.findViewById(R.id.image_chat);
			viewHolder.chat_load = (ImageView) convertView
					.findViewById(R.id.chat_load);
			viewHolder.chat_error = (ImageView) convertView
					.findViewById(R.id.chat_error);
			viewHolder.linearLayout1 = (LinearLayout) convertView
					.findViewById(R.id.linearLayout1);
			viewHolder.chat = (ImageView) convertView.findViewById(R.id.chat);
			viewHolder.chat_admin = (LinearLayout) convertView
					.findViewById(R.id.chat_admin);
			viewHolder.share_chat = (LinearLayout) convertView
					.findViewById(R.id.share_chat);
			viewHolder.comment_chat_name = (TextView) convertView
					.findViewById(R.id.comment_chat_name);
			viewHolder.comment_chat_img = (ImageView) convertView
					.findViewById(R.id.comment_chat_img);
			viewHolder.comment_chat_content = (TextView) convertView
					.findViewById(R.id.comment_chat_content);

			viewHolder.isComMsg = isComMsg;

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (isSecretary) {
			viewHolder.chat_load.setVisibility(View.GONE);
		}

		// Type "1" is an image, "0" is text and "4" is an image shown directly. Any other type
		// hides linearLayout1; it is shown first, since a recycled row may have hidden it.
		viewHolder.linearLayout1.setVisibility(View.VISIBLE);
		if (entity.getType().equals("1")) {
			// 图片
			viewHolder.image_chat.setVisibility(View.VISIBLE);

			viewHolder.tvContent.setVisibility(View.GONE);

			// Secretary images always load in full into chat_image, whatever the layout or
			// anonymous flag.
			if (entity.getDialogId().equals("-1")) {// 秘书

				imageLoader.displayImage(entity.getContent(),
						viewHolder.chat_image, options);

			} else {

				if (isComMsg) {
					imageLoader.displayImage(entity.getContent(),
							viewHolder.chat_image, options);
				} else {

					// Anonymous images on admin-layout rows are not downloaded. chat_image shows
					// chat_image_icon_nor when status is "2" and chat_image_icon_sel for any other
					// status.
					if (entity.getIsAnonymous().equals("1")) {
						viewHolder.chat.setVisibility(View.GONE);

						viewHolder.image_chat.setVisibility(View.VISIBLE);

						if (entity.getStatus().equals("2")) {
							viewHolder.chat_image
									.setImageResource(R.drawable.chat_image_icon_nor);

						} else {
							viewHolder.chat_image
									.setImageResource(R.drawable.chat_image_icon_sel);
						}

					} else {
						// Non-anonymous images on admin-layout rows load into chat rather than
						// chat_image, which is hidden.
						viewHolder.chat.setVisibility(View.VISIBLE);
						viewHolder.image_chat.setVisibility(View.GONE);

						imageLoader.displayImage(entity.getContent(),
								viewHolder.chat, options);
					}
				}
			}

		} else if (entity.getType().equals("0")) {
			// 文字
			viewHolder.image_chat.setVisibility(View.GONE);

			viewHolder.tvContent.setVisibility(View.VISIBLE);
			if (isComMsg) {
				viewHolder.tvContent.setText(entity.getContent());
			} else {

				viewHolder.chat.setVisibility(View.GONE);

				if (entity.getDialogId().equals("-1")) {// 秘书

					// A secretary message with a share object becomes an article card. It shows
					// "name 回复:comment" as the title, then the article text, then the article
					// image, or the image drawable when the URL is null or empty.
					if (entity.getShare() != null) {
						viewHolder.chat_admin.setVisibility(View.GONE);

						viewHolder.share_chat.setVisibility(View.VISIBLE);
						viewHolder.comment_chat_name.setText(entity.getShare()
								.getCommentCreatorName()
								+ " 回复:"
								+ entity.getShare().getCommentContent());
						viewHolder.comment_chat_content.setText(entity
								.getShare().getArticleContent());
						if (entity.getShare().getArticleImgurl() != null
								&& !entity.getShare().getArticleImgurl()
										.equals("")) {
							imageLoader
									.displayImage(entity.getShare()
											.getArticleImgurl(),
											viewHolder.comment_chat_img,
											options);
						} else {
							viewHolder.comment_chat_img
									.setImageResource(R.drawable.image);
						}

					} else {

						// Without a share object, the plain secretary bubble shows the message
						// content.
						viewHolder.chat_admin.setVisibility(View.VISIBLE);

						viewHolder.share_chat.setVisibility(View.GONE);
						viewHolder.tvContent.setText(entity.getContent());
					}

				} else {// 非秘书
					if (entity.getIsAnonymous().equals("1")) {

						// Anonymous text shows only its length: a 5-character content gives
						// "【5个字】长按查看" for status "2" and "【5个字】已销毁" otherwise. With a null status
						// the text is not set here.
						if (entity.getStatus() != null) {
							if (entity.getStatus().equals("2")) {
								viewHolder.tvContent.setText("【"
										+ entity.getContent().length()
										+ "个字】长按查看");
							} else {
								viewHolder.tvContent.setText("【"
										+ entity.getContent().length() + "个字】"
										+ "已销毁");

							}

						}

					} else {
						viewHolder.tvContent.setText(entity.getContent());
					}

				}
			}
		} else if (entity.getType().equals("4")) {
			// Type "4" loads the image directly, even for anonymous messages. It goes into
			// chat_image for secretary and user-layout rows, and into chat for admin-layout rows.
			if (entity.getDialogId().equals("-1")) {// 秘书

				viewHolder.image_chat.setVisibility(View.VISIBLE);

				viewHolder.tvContent.setVisibility(View.GONE);

				imageLoader.displayImage(entity.getContent(),
						viewHolder.chat_image, options);

			} else {// 非秘书

				if (isComMsg) {
					viewHolder.image_chat.setVisibility(View.VISIBLE);
					viewHolder.tvContent.setVisibility(View.GONE);

					imageLoader.displayImage(entity.getContent(),
							viewHolder.chat_image, options);
				} else {
					viewHolder.tvContent.setVisibility(View.GONE);
					viewHolder.chat.setVisibility(View.VISIBLE);
					viewHolder.image_chat.setVisibility(View.GONE);

					imageLoader.displayImage(entity.getContent(),
							viewHolder.chat, options);
				}

			}
		} else {
			viewHolder.linearLayout1.setVisibility(View.GONE);
		}
		// chat_prompt is managed only on admin-layout rows, where it shows for an anonymous image
		// whose status is "2".
		if (!isComMsg) {
			if (entity.getType().equals("1") && entity.getStatus().equals("2")) {
				if (entity.getIsAnonymous().equals("1")) {
					viewHolder.chat_prompt.setVisibility(View.VISIBLE);
				} else {
					viewHolder.chat_prompt.setVisibility(View.GONE);
				}

			} else {
				viewHolder.chat_prompt.setVisibility(View.GONE);
			}

		}

		// Attaches the shared rotation to this row's spinner on every bind. The branches below
		// clear it when a message is done or has failed.
		gifview(viewHolder.chat_load);

		if (position == Integer.valueOf(entity.getItemp())) {
			// Send state: isboo "0" hides both spinner and error, "2" shows the spinner, and any
			// other non-null value shows the error icon. A null isboo leaves both views as they
			// were.
			if (entity.getIsboo() != null) {
				if (entity.getIsboo().equals("0")) {
					viewHolder.chat_load.clearAnimation();
					viewHolder.chat_load.setVisibility(View.GONE);
					viewHolder.chat_error.setVisibility(View.GONE);
				} else if (entity.getIsboo().equals("2")) {
					viewHolder.chat_load.setVisibility(View.VISIBLE);
					viewHolder.chat_error.setVisibility(View.GONE);
				} else {
					viewHolder.chat_error.setVisibility(View.VISIBLE);
					viewHolder.chat_load.clearAnimation();
					viewHolder.chat_load.setVisibility(View.GONE);
				}
			}

		}
		// Resend the message bound to this row, not the last one rendered
		final ChatEntity rowEntity = entity;
		// The context must be a ChatActivity, or this cast throws ClassCastException on click.
		viewHolder.chat_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((ChatActivity) context).sendWork(rowEntity);
			}
		});

		// The tag carries the position, so the click reads the current list entry even after the
		// row has been reused.
		viewHolder.share_chat.setTag(position);
		viewHolder.share_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int itemp = (Integer) v.getTag();
				ChatEntity chat = coll.get(itemp);

				if (chat.getShare() != null) {
					// TCApplication.canOpenDetail gates the launch. It is cleared before starting
					// Detail_Activity and this adapter never sets it back.
					if (TCApplication.canOpenDetail) {
						TCApplication.canOpenDetail = false;
						// The article id is sent as both articleId and topicId, together with
						// fixed "0" flags and an empty thumbnail list.
						Intent intent = new Intent();
						intent.setClass(context, Detail_Activity.class);
						intent.putExtra("detail_content", chat.getShare()
								.getArticleContent());
						intent.putExtra("articleId", chat.getShare()
								.getArticleId());
						intent.putExtra("isPraised", "0");
						intent.putExtra("index", itemp);
						intent.putExtra("isComm", "0");
						intent.putExtra("topicId", chat.getShare()
								.getArticleId());
						ArrayList<String> thumbnailsUrls = new ArrayList<String>();
						intent.putStringArrayListExtra("thumbnailsUrls",
								thumbnailsUrls);
						context.startActivity(intent);
					}

				}
			}
		});

		// createTime must be a numeric string; otherwise Long.parseLong throws
		// NumberFormatException.
		viewHolder.tvSendTime.setText(StringUtils.friendlyTime(Long
				.valueOf(Long.parseLong(entity.getCreateTime()))));

		return convertView;
	}

	/**
	 * Makes the shared animation a linear 2000 ms loop that restarts forever, so the spinner turns
	 * twice every 2 seconds, and attaches it to the view.
	 */
	protected void gifview(View view) {
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(2000);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		view.setAnimation(mRotateAnimation);
	}

	/**
	 * isComMsg records which layout the holder was built from.
	 */
	public final class ViewHolder {
		private TextView tvSendTime;
		private TextView tvContent, chat_prompt;
		private ImageView chat, chat_load, chat_error, user_icon;
		private ImageViewDraw chat_image;
		private LinearLayout linearLayout1, chat_admin, share_chat;
		private RelativeLayout image_chat;
		TextView comment_chat_name, comment_chat_content;
		ImageView comment_chat_img;

		private boolean isComMsg = true;
	}

	// 消息类型接口
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

}
