package com.galtatra.weishi.activity;

import android.os.Bundle;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.MediaInfor;

/**
 * 点播视频 played with VLC (extra MEDIA_INFOR; IS_LAND true starts in landscape).
 */
public class VlcVideoActivity extends BaseActivity {

	private MediaInfor mediaInfor = null;
	private boolean isLand = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_vlc);
		mediaInfor = (MediaInfor) getIntent().getSerializableExtra("MEDIA_INFOR");
		isLand = getIntent().getBooleanExtra("IS_LAND", false);
		if (mediaInfor != null) {
			setCenterString(mediaInfor.getMediaName());
		}
	}
}
