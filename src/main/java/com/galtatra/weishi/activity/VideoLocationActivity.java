/*
 * Shows a video's longitude and latitude, taken as strings from the LON and LAT extras, as two
 * lines of text, or a placeholder when either one is missing.
 */
package com.galtatra.weishi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.galtatra.weishi.R;

/**
 * 视频位置 (extras LON and LAT), shown under the map marker as text.
 */
public class VideoLocationActivity extends BaseActivity {

	private String lon = null;
	private String lat = null;
	private TextView map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_location);
		setCenterString("视频位置");
		lon = getIntent().getStringExtra("LON");
		lat = getIntent().getStringExtra("LAT");
		map = (TextView) findViewById(R.id.map);
		// Both values are needed: if either is empty or absent, only the no-location text is
		// shown.
		if (TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)) {
			map.setText("暂无该视频的位置信息");
		} else {
			map.setText("经度：" + lon + "\n纬度：" + lat);
		}
	}
}
