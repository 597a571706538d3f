/*
 * Serves as an entry screen: it either forwards straight to ContactsActivity or shows a four-page
 * swipe guide with register and login buttons. onCreate reads ShareUtil.getLoginSuccess; when it
 * is false, it starts ContactsActivity with isFirst "0" and finishes. Otherwise initView must run
 * before first_Visit, because the pages use the inflater and views it binds. Each page change
 * slides a dot indicator by a pixel step measured before drawing. Login is started for a result,
 * so this screen can close itself once login is done.
 */
package com.belrerex.tucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrerex.tucao.R;
import com.belrerex.tucao.ui.adapter.GuidePagerAdapter;
import com.belrerex.tucao.util.ShareUtil;

import java.util.ArrayList;

public class GuideActivity extends Activity implements View.OnClickListener{

	private ViewPager pager;

	private LayoutInflater inflater;
	
	private ArrayList<View> listview;
	
	/**
	 * Reused as a scratch holder while the pages are built, so afterwards it refers only to the
	 * last page.
	 */
	private View view;
	
	private ImageView guide_image;
	
	private ImageView guide_image_bottom;
	
	private ImageView curDot;
	
	private ImageView middle_image;
	
	private LinearLayout doc_linear;
	
	private Button regis_but;
	
	private Button login_but;
	
	private LinearLayout login_sign;
	
	private FrameLayout cur_sign;
	
	/**
	 * Horizontal step per page in pixels, copied from middle_image's left edge on each pre-draw
	 * pass; it stays 0 until the first pass.
	 */
	private int offset;
	
	/**
	 * Page the dot currently sits on; used as the start point of the next cursor animation.
	 */
	private int curPos = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);

		if (!ShareUtil.getLoginSuccess(getApplicationContext())) {
			Intent intent = new Intent(GuideActivity.this,ContactsActivity.class);
			intent.putExtra("isFirst", "0");
			startActivity(intent);
			// Finishing removes the guide from the back stack, so pressing back in
			// ContactsActivity does not return here.
			finish();
		} else {
			initView();
			first_Visit();
		}
	}

	private void initView() {
		inflater = getLayoutInflater();
		pager = (ViewPager) findViewById(R.id.contentPager);
		curDot = (ImageView) findViewById(R.id.cur_dot);
		middle_image = (ImageView) findViewById(R.id.middle_image);
		doc_linear = (LinearLayout) findViewById(R.id.doc_linear);
		regis_but = (Button) findViewById(R.id.regis_but);
		login_but = (Button) findViewById(R.id.login_but);
		login_sign = (LinearLayout) findViewById(R.id.login_sign);
		cur_sign = (FrameLayout) findViewById(R.id.cur_sign);
		regis_but.setOnClickListener(this);
		login_but.setOnClickListener(this);
	}
	
	/**
	 * Inflates the same item layout four times, giving each page its own top and bottom drawable,
	 * then attaches the adapter and the page listener. The guide_image fields are overwritten for
	 * each page.
	 */
	private void first_Visit(){
		listview = new ArrayList<View>();
		view = inflater.inflate(R.layout.guide_item, null);
		guide_image = (ImageView) view.findViewById(R.id.guide_image);
		guide_image_bottom = (ImageView) view.findViewById(R.id.guide_image_bottom);
		guide_image.setImageResource(R.drawable.introductory_a);
		guide_image_bottom.setImageResource(R.drawable.introductory_aa);
		listview.add(view);
		
		view = inflater.inflate(R.layout.guide_item, null);
		guide_image = (ImageView) view.findViewById(R.id.guide_image);
		guide_image_bottom = (ImageView) view.findViewById(R.id.guide_image_bottom);
		guide_image.setImageResource(R.drawable.introductory_b);
		guide_image_bottom.setImageResource(R.drawable.introductory_bb);
		listview.add(view);
		
		view = inflater.inflate(R.layout.guide_item, null);
		guide_image = (ImageView) view.findViewById(R.id.guide_image);
		guide_image_bottom = (ImageView) view.findViewById(R.id.guide_image_bottom);
		guide_image.setImageResource(R.drawable.introductory_c);
		guide_image_bottom.setImageResource(R.drawable.introductory_cc);
		listview.add(view);
		
		view = inflater.inflate(R.layout.guide_item, null);
		guide_image = (ImageView) view.findViewById(R.id.guide_image);
		guide_image_bottom = (ImageView) view.findViewById(R.id.guide_image_bottom);
		guide_image.setImageResource(R.drawable.introductory_d);
		guide_image_bottom.setImageResource(R.drawable.introductory_dd);
		listview.add(view);
		
		// Returning true lets drawing proceed. Because offset is refreshed on every pre-draw, a
		// layout change is picked up before the next swipe.
		curDot.getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {			
				offset = middle_image.getLeft();
				return true;
			}
		});
		curDot.getLeft();
		GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(listview);
		pager.setAdapter(guidePagerAdapter);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				// moveCursorTo must run before curPos is updated, because it reads curPos as the
				// animation's starting page.
				moveCursorTo(position);
				curPos = position;
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * Slides the dot from offset*curPos to offset*selectPosition over 300 ms. For example, with
	 * offset 40, going from page 1 to page 3 animates x from 40 to 120. setFillAfter keeps the dot
	 * drawn at the end point, since the animation does not change its layout position. login_sign
	 * and cur_sign are made visible on every page change.
	 */
	private void moveCursorTo(int selectPosition){
		login_sign.setVisibility(View.VISIBLE);
		cur_sign.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(offset * curPos,  
				offset*selectPosition, 0, 0);  
			animation.setDuration(300);  
			animation.setFillAfter(true);  
			curDot.startAnimation(animation); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regis_but:
			Intent intent_reg = new Intent();
			intent_reg.setClass(this, RegisterActivity.class);
			startActivity(intent_reg);
			break;

		case R.id.login_but:
			Intent intent_login = new Intent();
			intent_login.setClass(this, LoginActivity.class);
			// Request code 1000 is what onActivityResult matches on; the result code itself is
			// never checked.
			startActivityForResult(intent_login, 1000);			
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login in LoginActivity finishes without setting a result, so data arrives
		// null and the guide closes too. Its back paths return a "tag" extra, which is 1 only
		// after a successful login response, and only then does the guide close.
		if (requestCode == 1000){
			if (data == null){
				finish();
			}else{
				Bundle b = data.getExtras();
				if (b.getInt("tag") == 1)
					finish();
			}
		}
	}  
}
