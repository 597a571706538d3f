package com.belrerex.tucao.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerex.tucao.R;
import com.belrerex.tucao.ui.adapter.GuidePagerAdapter;

import java.util.ArrayList;

/**
 * 登录后的首页: 底部四个标签(消息、发现、私信、我), 每个标签页是一个活动, 其界面放在 viewpager 里。
 * 由推送打开时(isPush 为 1)直接打开推送的帖子。
 */
@SuppressWarnings("deprecation")
public class FirstActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * 标签页实现：再次点击当前标签时刷新
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final Class<?>[] TABS = { MainActivity.class, NewestCommunityActivity.class,
			BuddyListActivity.class, MeActivity.class };
	private static final int[] TAB_IDS = { R.id.tab_a, R.id.tab_b, R.id.tab_c, R.id.tab_d };
	private static final int[] IMAGE_IDS = { R.id.tab_rb_a_image, R.id.tab_rb_b_image, R.id.tab_rb_c_image,
			R.id.tab_rb_d_image };
	private static final int[] TEXT_IDS = { R.id.tab_rb_a_text, R.id.tab_rb_b_text, R.id.tab_rb_c_text,
			R.id.tab_rb_d_text };
	private static final int[] ICONS_NOR = { R.drawable.home_tab_home_icon_nor, R.drawable.home_tab_find_nor,
			R.drawable.home_tab_letter_nor, R.drawable.home_tab_me_icon_nor };
	private static final int[] ICONS_SEL = { R.drawable.home_tab_home_icon_sel, R.drawable.home_tab_find_sel,
			R.drawable.home_tab_letter_sel, R.drawable.home_tab_me_icon_sel };

	private ViewPager viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlayout);
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < TABS.length; i++) {
			Intent intent = new Intent(this, TABS[i]);
			views.add(getLocalActivityManager().startActivity(TABS[i].getSimpleName(), intent).getDecorView());
			findViewById(TAB_IDS[i]).setOnClickListener(this);
		}
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new GuidePagerAdapter(views));
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(0);

		// 推送进来: 打开推送的帖子
		if (getIntent().getIntExtra("isPush", 0) == 1) {
			Intent detail = new Intent(getIntent());
			detail.setClass(this, Detail_Activity.class);
			detail.putExtra("isPraised", "0");
			detail.putExtra("index", "0");
			detail.putExtra("isComm", "1");
			startActivity(detail);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] != v.getId()) {
				continue;
			}
			if (i == viewpager.getCurrentItem()) {
				// 再次点击当前标签: 刷新该页
				Activity tab = getLocalActivityManager().getActivity(TABS[i].getSimpleName());
				if (tab instanceof OnRefreshListener) {
					((OnRefreshListener) tab).onRefresh();
				}
			} else {
				viewpager.setCurrentItem(i);
			}
		}
	}

	private void selectTab(int position) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			((ImageView) findViewById(IMAGE_IDS[i])).setImageResource(i == position ? ICONS_SEL[i] : ICONS_NOR[i]);
			((TextView) findViewById(TEXT_IDS[i])).setTextColor(getResources().getColor(
					i == position ? R.color.tab_title_sel : R.color.tab_title_nor));
		}
	}
}
