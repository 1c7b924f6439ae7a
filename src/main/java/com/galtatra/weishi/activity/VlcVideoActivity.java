/*
 * Plays an on-demand video through LibVLC. The screen sets up the bottom control bar in landscape
 * or portrait, then requests the video detail. On success the detail's media URL is converted by
 * UrlUtils and handed to playMRL, and only then is the bar bound to the player. A failed request
 * or an empty URL shows a toast and closes the screen. onDestroy closes the bar before stopping
 * the player.
 */
package com.galtatra.weishi.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.UrlUtils;
import com.galtatra.weishi.view.common.VideoControllView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.videolan.libvlc.LibVLC;

/**
 * 点播视频 played with VLC (extra MEDIA_INFOR; IS_LAND true starts in landscape): the detail's
 * URL plays through LibVLC, whose time and position the bottom bar shows and seeks. Back closes
 * the page, and onDestroy stops the player.
 */
public class VlcVideoActivity extends BaseActivity {

	private MediaInfor mediaInfor = null;
	private boolean isLand = false;
	/**
	 * One player per screen, created together with the activity and shared by the handler and
	 * onDestroy.
	 */
	private LibVLC mLibVLC = new LibVLC();
	private VideoControllView videoControllView = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// get detail
			if (msg.what == HttpMsg.GET_VIDEO_DETAIL_SUCCESS) {
				String mediaUrl = UrlUtils.convertUrl(((MediaInfor) msg.obj).getMediaUrl());
				if (TextUtils.isEmpty(mediaUrl)) {
					showToast("没有该视频的播放信息");
					finish();
					return;
				}
				mLibVLC.playMRL(mediaUrl);
				// The bar is bound after playMRL, so it receives a player that already has its
				// media.
				videoControllView.setVlcView(mLibVLC);
			}
			// get detail Fail
			else if (msg.what == HttpMsg.GET_VIDEO_DETAIL_FAIL) {
				showToast("获取视频信息失败");
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_vlc);
		mediaInfor = (MediaInfor) getIntent().getSerializableExtra("MEDIA_INFOR");
		isLand = getIntent().getBooleanExtra("IS_LAND", false);

		videoControllView = (VideoControllView) findViewById(R.id.view_video_vlc_controll_bottom);
		if (isLand) {
			videoControllView.loadLandtView(getActivity(), null);
			// The landscape bar layout is loaded first, and then the screen is locked to
			// landscape.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			videoControllView.loadPotraitView(getActivity(), null);
		}
		// 进度条及其定时器
		videoControllView.updateControllView(false);

		// Without the MEDIA_INFOR extra no request is made, and the screen shows only the control
		// bar.
		if (mediaInfor != null) {
			setCenterString(mediaInfor.getMediaName());
			getVideoDetail(mediaInfor.getMediaId());
		}
	}

	private void getVideoDetail(String videoId) {
		HttpHelper httpHelper = new HttpHelper(mHandler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("video_id", videoId));
		httpHelper.startHttp(HttpType.GetVideoDetail, params);
	}

	@Override
	protected void onDestroy() {
		// The bar is closed first, and only then is the player it was bound to stopped.
		videoControllView.close();
		mLibVLC.stop();
		super.onDestroy();
	}
}
