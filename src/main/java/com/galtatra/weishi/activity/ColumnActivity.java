package com.galtatra.weishi.activity;

import android.os.Bundle;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.ChildChannel;
import com.galtatra.weishi.entity.MediaInfor;

/**
 * 栏目: the videos of a column (extra MEDIA_INFOR) or of a child channel (extra CHILD_CHANNEL).
 */
public class ColumnActivity extends BaseActivity {

	private MediaInfor mediaInfor = null;
	private ChildChannel childChannel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column);
		mediaInfor = (MediaInfor) getIntent().getSerializableExtra("MEDIA_INFOR");
		childChannel = (ChildChannel) getIntent().getSerializableExtra("CHILD_CHANNEL");
		if (mediaInfor != null) {
			setCenterString(mediaInfor.getMediaName());
		} else if (childChannel != null) {
			setCenterString(childChannel.getName());
		}
	}
}
