/*
 * Builds and shows a bottom sheet dialog of share targets. A grid of icon-and-label cells is
 * backed by two parallel static arrays. The caller's item listener gets the grid position, which
 * indexes NAMES and ICONS alike. showAlert returns the shown dialog so the caller can dismiss it
 * after handling a choice or cancel.
 */
package com.belrerex.tucao.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerex.tucao.R;

/**
 * 底部弹出的分享菜单
 */
public class MMAlert {
	/**
	 * 菜单名称，点击时由adapter的getItem(position)取出交给ShareLogic.getShareMediaByName；
	 * 第6项为站内私信(匿名信)，由调用方单独处理
	 */
	private static final String[] NAMES = { "微信好友", "朋友圈", "新浪微博", "腾讯微博",
			"QQ", "人人网", "私信" };
	/**
	 * Parallel to NAMES: both arrays must keep the same length and order, since getView indexes
	 * both with one position.
	 */
	private static final int[] ICONS = { R.drawable.share_weixin_icon,
			R.drawable.share_pengyouquan_icon, R.drawable.share_sina_icon,
			R.drawable.share_tengxun_icon, R.drawable.share_qq_icon,
			R.drawable.share_renren_icon, R.drawable.share_message };

	/**
	 * 显示分享菜单，返回该对话框供调用方dismiss
	 * 
	 * @param title 布局中没有标题，未使用
	 * @param onItem 点击某项，position即菜单位置
	 * @param onCancel 点击取消
	 */
	public static Dialog showAlert(Activity context, String title,
			AdapterView.OnItemClickListener onItem, View.OnClickListener onCancel) {
		// The dialog uses the MMTheme_DataSheet style and the DataSheetAnimation window animation,
		// both set in this method.
		Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.alert_share_layout, null);
		GridView gridView = (GridView) layout.findViewById(R.id.share_gridvie);
		gridView.setAdapter(new ShareAdapter(context));
		gridView.setOnItemClickListener(onItem);
		layout.findViewById(R.id.share_exit).setOnClickListener(onCancel);
		dlg.setContentView(layout);
		// 贴底、占满屏宽
		Window window = dlg.getWindow();
		// Window layout is set after setContentView, so the dialog sits at the bottom and spans
		// the full screen width.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.DataSheetAnimation);
		// Touching outside cancels the dialog without calling onCancel, which is only bound to the
		// share_exit view.
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		return dlg;
	}

	private static class ShareAdapter extends BaseAdapter {
		private Context context;

		ShareAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return NAMES.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the label string, so a listener can read the chosen name from the adapter as
			// well as the position.
			return NAMES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled cells are reused as they are, and their icon and label are overwritten
				// below by findViewById on every bind.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.alert_share_item, null);
			}
			((ImageView) convertView.findViewById(R.id.share_image))
					.setImageResource(ICONS[position]);
			((TextView) convertView.findViewById(R.id.share_name))
					.setText(NAMES[position]);
			return convertView;
		}
	}
}
