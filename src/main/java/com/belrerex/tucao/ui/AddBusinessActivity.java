/*
 * Screen for creating a community from a name and a summary. The name field is prefilled from the
 * launching intent's "business_name" extra. Pressing send hides the send button, shows the loading
 * icon and submits the name, summary and bitmap field through MultipartRequestLogic.
 * requestListener moves to the UI thread with runOnUiThread before it touches any view. On success
 * it opens BusinessDetailActivity and finishes; on every failure path it shows a toast and
 * restores the send button.
 */
package com.belrerex.tucao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.BaseActivity;
import com.belrerex.tucao.entity.CommunityDTOEntity;
import com.belrerex.tucao.entity.CommunityEntity;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.logic.MultipartRequestLogic;
import com.belrerex.tucao.logic.db.DBCommunityLogic;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.JsonUtil;
import com.belrerex.tucao.util.StringUtils;

public class AddBusinessActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "com.belrerex.tucao.ui.AddBusinessActivity";
    private ImageView addBusinessBack;
    private ImageView addBusinessSend;
    private EditText addBusinessName;
    private EditText addBusinessSummary;
    private Intent intent;
    private String business_name;
    private Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newbusiness_layout);
        intent = getIntent();
        business_name = intent.getStringExtra("business_name");
        findViewById();
        initOnClickListener();
        Log.i("imageview----------->", "onCreate...");
    }

    private MultipartRequestLogic.MultiRequestListener requestListener = new MultipartRequestLogic.MultiRequestListener() {
        @Override
        public void onSuccess(String response) {
            RemoteEntity remote = GsonUtil.jsonToObject(response, RemoteEntity.class);
            CommunityEntity communityEntity = null;
            // Only result code "0" counts as success. Any other code, or an exception while
            // mapping the "community" object, leaves communityEntity null, and the UI runnable
            // treats that as a failure.
            if ("0".equals(remote.getResultCode())) {
                try {
                    CommunityDTOEntity communityDTOEntity = JsonUtil.jsonToObject(response, "community", CommunityDTOEntity.class);
                    communityEntity = new CommunityEntity();
                    communityEntity.setId(communityDTOEntity.getId());
                    communityEntity.setUser_id(communityDTOEntity.getCreatorId());
                    communityEntity.setName(communityDTOEntity.getName());
                    // The new community is stored with zero unread messages and marked as followed
                    // ("1") before it is written to the local database.
                    communityEntity.setUnread_number(0);
                    communityEntity.setImgUrl(communityDTOEntity.getImgUrl());
                    communityEntity.setIsFollowed("1");
                    communityEntity.setUpdate_time(communityDTOEntity.getUpdateTime());

                    //插入本地数据库
                    DBCommunityLogic.updateCommunityUnread(communityEntity);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                    communityEntity = null;
                }
            }
            // A final copy is needed because the anonymous Runnable can capture only final or
            // effectively final locals.
            final CommunityEntity createdEntity = communityEntity;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (createdEntity == null) {
                        Toast.makeText(getApplicationContext(), "创建失败", Toast.LENGTH_SHORT).show();
                        addBusinessSend.setVisibility(View.VISIBLE);
                        loading_icon.setVisibility(View.GONE);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(AddBusinessActivity.this, BusinessDetailActivity.class);
                    intent.putExtra("community_id", createdEntity.getId());
                    intent.putExtra("business_name", createdEntity.getName());
                    intent.putExtra("img_url", createdEntity.getImgUrl());
                    intent.putExtra("isfollowed", createdEntity.getIsFollowed());
                    startActivity(intent);
                    // Finishing after startActivity removes this form from the back stack, so Back
                    // on the detail page does not return to it.
                    finish();
                    Toast.makeText(getApplicationContext(), "创建成功", Toast.LENGTH_SHORT).show();
                }
            });

        }

        @Override
        public void onError(Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "创建失败", Toast.LENGTH_SHORT).show();
                    addBusinessSend.setVisibility(View.VISIBLE);
                    loading_icon.setVisibility(View.GONE);
                }
            });

        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_business_back:
                finish();
                break;
            case R.id.add_business_send:
                String name = addBusinessName.getText().toString();
                if (StringUtils.isNotEmpty(name)) {
                    // The send button stays hidden while the request is pending, which blocks a
                    // second submission; the failure paths in requestListener make it visible
                    // again.
                    addBusinessSend.setVisibility(View.GONE);
                    loading_icon.setVisibility(View.VISIBLE);
                    gifview();
                    String summary = addBusinessSummary.getText().toString();
                    sendRequest(name, summary);
                    break;
                } else {
                    // An empty name sends nothing and shows only this prompt.
                    Toast.makeText(getApplicationContext(), "请输入圈子名称", Toast.LENGTH_SHORT).show();
                    break;
                }
        }
    }

    private void sendRequest(String name, String summary) {
        MultipartRequestLogic.getInstance().sendNewBusiness(bitmap, name, summary, requestListener);
    }

    private void findViewById() {
        // loading_icon is not declared in this class; it is a field inherited from BaseActivity.
        loading_icon = (ImageView) findViewById(R.id.add_business_load);
        addBusinessBack = (ImageView) findViewById(R.id.add_business_back);
        addBusinessSend = (ImageView) findViewById(R.id.add_business_send);
        addBusinessName = (EditText) findViewById(R.id.add_business_name);
        addBusinessSummary = (EditText) findViewById(R.id.add_business_summary);
        // Runs after the views are found, so the prefilled name is in place when the screen first
        // appears.
        addBusinessName.setText(business_name);
    }

    private void initOnClickListener() {
        addBusinessBack.setOnClickListener(this);
        addBusinessSend.setOnClickListener(this);
    }

    @Override
    public void refreshSelfData() {

    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap.recycle();
        }
    }
}
