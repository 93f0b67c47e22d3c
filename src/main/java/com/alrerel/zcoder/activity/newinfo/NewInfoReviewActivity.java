/*
 * Shows one news item passed in the Intent: its title, publish time and description go into text
 * views, and Glide loads its image.
 */
package com.alrerel.zcoder.activity.newinfo;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerel.zcoder.R;
import com.alrerel.zcoder.activity.base.BaseActivity;
import com.alrerel.zcoder.data.model.activityinfo.NewInfo.NewItemInfo;
import com.bumptech.glide.Glide;

/**
 * 活动资讯详情：extra "title" 为标题栏文字，"info" 为要显示的资讯
 */
public class NewInfoReviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_info_review);
        setTitle(getIntent().getStringExtra("title"));
        // Null when the extra is missing; the screen then keeps only the title-bar text and empty
        // views.
        NewItemInfo info = (NewItemInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            ((TextView) findViewById(R.id.TextView_NewInfo_Title)).setText(info.getTitle());
            ((TextView) findViewById(R.id.TextView_NewInfo_Time)).setText(info.getPublished_at());
            ((TextView) findViewById(R.id.TextView_NewInfo_Desc)).setText(info.getDesc());
            // Glide loads asynchronously; the placeholder shows until loading finishes and also
            // stays in place if loading fails.
            Glide.with(this).load(info.getImage_url()).placeholder(R.mipmap.ic_placeholder)
                    .error(R.mipmap.ic_placeholder).into((ImageView) findViewById(R.id.ImageView_NewInfo));
        }
    }
}
