/*
 * Shows a post's text with a toggle that collapses it to 6 lines or expands it fully, and opens
 * the post's detail screen when the text is tapped. setDesc binds the post and clears flag. The
 * next onLayout checks the line count once: short text hides the toggle, and long text posts
 * InnerRunnable, which sets maxLines and the toggle label. The collapse state is stored in the
 * nowType of the coTextView instance passed to setDesc. lookCount and isClicke decide whether a
 * layout pass collapses automatically or applies a tap.
 */
package com.belrerex.tucao.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.belrerex.tucao.R;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.entity.CircleDetaEntity;
import com.belrerex.tucao.entity.FileVoListEntity;
import com.belrerex.tucao.ui.Detail_Activity;

import java.util.ArrayList;

public class CollapsibleTextView extends LinearLayout implements
		OnClickListener {

	// 收缩状态
	private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
	// 展开状态
	private static final int COLLAPSIBLE_STATE_SPREAD = 2;
	// 状态
	private static final int COLLAPSIBLE_STATE_NONE = 0;
	// 最大行数
	private static final int DEFAULT_MAX_LINE_COUNT = 6;
	/**
	 * Compared by reference in setDesc to detect that a different post is now bound.
	 */
	private CircleDetaEntity entity;
	// 文本显示区 TextView 实例
	private TextView tv_context;
	/**
	 * Every nowType read and write goes through this instance, which may not be this view.
	 */
	private CollapsibleTextView coTextView;
	// 收起 TextView 实例
	private TextView bt_spread;
	// 判断是否已经计算过
	private boolean flag;
	// 当前 TextView 状态
	private int nowType;
	/**
	 * Passed to the detail screen as the "index" extra.
	 */
	private int position;
	private Activity context;
	/**
	 * Set by a toggle tap and cleared when InnerRunnable applies it, so each tap flips the state
	 * once.
	 */
	private boolean isClicke = false;
	/**
	 * Counts setDesc calls for the current post. InnerRunnable collapses automatically only when
	 * it is 1, so a rebind of the same post keeps the state the user chose.
	 */
	private int lookCount = 0;
	// 展开全文的内容
	private String shrinkup = "收起";
	// 收起的内容
	private String spread = "全文";

	public CollapsibleTextView(Context context) {
		// Delegates with null attributes so both constructors inflate the same layout.
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = inflate(context, R.layout.collapsible_textview, this);
		// The -1 top padding pulls the inflated content up by one pixel.
		view.setPadding(0, -1, 0, 0);
		tv_context = (TextView) view.findViewById(R.id.desc_tv);
		bt_spread = (TextView) view.findViewById(R.id.desc_op_tv);
		// Both children report to this view's onClick, which branches on the tapped view's id.
		bt_spread.setOnClickListener(this);
		tv_context.setOnClickListener(this);
	}

	/**
	 * 设置要显示的文字内容
	 * 
	 * @param context
	 * @param entity
	 * @param coTextView
	 * @param bufferType
	 *            TextView 缓存类型
	 * @param position
	 * */
	public final void setDesc(Activity context, CircleDetaEntity entity,
			CollapsibleTextView coTextView, BufferType bufferType, int position) {
		// 换了一帖 (列表刷新后这一行显示另一帖): 像第一次那样重新折叠
		if (this.entity != entity) {
			lookCount = 0;
		}
		this.entity = entity;
		this.coTextView = coTextView;
		this.position = position;
		this.context = context;
		tv_context.setAutoLinkMask(Linkify.WEB_URLS);
		// LinkMovementMethod makes the web URLs found by the auto-link mask clickable.
		tv_context.setMovementMethod(LinkMovementMethod.getInstance());

		tv_context.setText(entity.getContent().toString(), bufferType);
		// Only the first setDesc of a post on this view seeds the state; the first layout pass
		// then collapses the text to 6 lines.
		if (lookCount == 0) {
			coTextView.setNowType(COLLAPSIBLE_STATE_SPREAD);
		}
		lookCount++;
		// Clearing flag and requesting layout makes the next onLayout re-measure the lines of the
		// new text.
		flag = false;
		requestLayout();
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// flag limits the line check to once per setDesc or toggle tap. The setMaxLines calls in
		// InnerRunnable cause further layouts, and this check stops them from posting the runnable
		// again.
		if (flag == false) {
			flag = true;
			// 如果当前行数小于或等于最大行数 DEFAULT_MAX_LINE_COUNT
			if (tv_context.getLineCount() <= DEFAULT_MAX_LINE_COUNT) {
				// 则隐藏 bt_spread，设置 TextView 为无状态
				bt_spread.setVisibility(View.GONE);
				// Text of 6 lines or fewer fits under a limit of 7, so nothing is cut.
				tv_context.setMaxLines(7);
				coTextView.setNowType(COLLAPSIBLE_STATE_NONE);
			} else {
				// Posting runs the state change after this layout pass instead of inside it.
				post(new InnerRunnable());
			}
		}
	}

	private void startActivity(Activity context, final int position,
			CircleDetaEntity entity) {
		// The flag is cleared before launching, so repeated taps open only one detail screen until
		// canOpenDetail is true again.
		if (TCApplication.canOpenDetail) {
			TCApplication.canOpenDetail = false;

			Intent intent1 = new Intent();
			intent1.setClass(context, Detail_Activity.class);
			intent1.putExtra("detail_content", entity.getContent());
			intent1.putExtra("articleId", entity.getId() + "");
			intent1.putExtra("isPraised", entity.getIsPraised());
			intent1.putExtra("index", position);
			intent1.putExtra("isComm", "1");
			intent1.putExtra("topicId", entity.getId());
			ArrayList<String> thumbnailsUrls = new ArrayList<String>();
			if (entity != null && !entity.getFileVoList().isEmpty()) {
				for (FileVoListEntity entity_list : entity.getFileVoList()) {
					thumbnailsUrls.add(entity_list.getThumbnailsUrl());
				}
			}
			intent1.putStringArrayListExtra("thumbnailsUrls", thumbnailsUrls);
			// Request code 101 returns the result to the hosting activity's onActivityResult.
			context.startActivityForResult(intent1, 101);
		}
	}

	private class InnerRunnable implements Runnable {

		public void run() {
			// If nowType is neither SPREAD nor SHRINKUP, the automatic pass stores NONE.
			int newType = COLLAPSIBLE_STATE_NONE;
			System.out.println("lookCount:" + lookCount);
			// The automatic pass acts only after the first setDesc of a post; later passes change
			// state only after a toggle click.
			if (isClicke == false && lookCount == 1) {
				// setDesc seeds SPREAD, so the first pass on a long post sets 6 lines, shows the
				// spread label and stores SHRINKUP.
				if (coTextView.getNowType() == COLLAPSIBLE_STATE_SPREAD) {
					tv_context.setMaxLines(DEFAULT_MAX_LINE_COUNT);
					bt_spread.setVisibility(View.VISIBLE);
					bt_spread.setText(spread);
					newType = COLLAPSIBLE_STATE_SHRINKUP;
				} else if (coTextView.getNowType() == COLLAPSIBLE_STATE_SHRINKUP) {
					tv_context.setMaxLines(Integer.MAX_VALUE);
					bt_spread.setVisibility(View.VISIBLE);
					bt_spread.setText(shrinkup);
					newType = COLLAPSIBLE_STATE_SPREAD;
				}
				coTextView.setNowType(newType);
			} else if (isClicke == true) {
				isClicke = false;
				// SPREAD collapses to 6 lines and SHRINKUP expands to Integer.MAX_VALUE lines,
				// with each branch switching the label and state.
				if (coTextView.getNowType() == COLLAPSIBLE_STATE_SPREAD) {
					tv_context.setMaxLines(DEFAULT_MAX_LINE_COUNT);
					bt_spread.setVisibility(View.VISIBLE);
					bt_spread.setText(spread);
					coTextView.setNowType(COLLAPSIBLE_STATE_SHRINKUP);
				} else if (coTextView.getNowType() == COLLAPSIBLE_STATE_SHRINKUP) {
					tv_context.setMaxLines(Integer.MAX_VALUE);
					bt_spread.setVisibility(View.VISIBLE);
					bt_spread.setText(shrinkup);
					coTextView.setNowType(COLLAPSIBLE_STATE_SPREAD);
				}
			} else if (isClicke == false) {

			}
		}

	}

	public int getNowType() {
		return nowType;
	}

	public void setNowType(int nowType) {
		this.nowType = nowType;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.desc_tv:
			startActivity(context, position, entity);
			break;
		case R.id.desc_op_tv:
			// Reopening the line check and marking the tap routes the next layout through
			// InnerRunnable's click branch.
			flag = false;
			isClicke = true;
			requestLayout();
			break;
		default:
			break;
		}
	}

}
