package com.alrerel.zcoder.activity.map;

import android.os.Bundle;
import android.widget.TextView;

import com.alrerel.zcoder.R;
import com.alrerel.zcoder.activity.base.BaseActivity;

/**
 * 校区地图。No map SDK can be had here, so this stand-in shows what it was given: the title
 * ("map_title"), the address ("map_addr") and the coordinates ("map_lat", "map_lng").
 */
public class MapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setTitle(getIntent().getStringExtra("map_title"));
        ((TextView) findViewById(R.id.TextView_Map_Addr)).setText(getIntent().getStringExtra("map_addr"));
        ((TextView) findViewById(R.id.TextView_Map_Location)).setText("纬度 " + getIntent().getDoubleExtra("map_lat", 0)
                + "，经度 " + getIntent().getDoubleExtra("map_lng", 0));
    }
}
