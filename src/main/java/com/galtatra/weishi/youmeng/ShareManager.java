package com.galtatra.weishi.youmeng;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.MediaInfor;

/**
 * 分享视频: offers the video's name and link to the apps that take shared text.
 */
public class ShareManager {

	private Activity activity = null;

	public ShareManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The link is the video's share page; without a video id it is the media URL (the player
	 * screens set the app website there for streams), and then the app website.
	 */
	public void startShare(MediaInfor mediaInfor) {
		if (mediaInfor == null) {
			return;
		}
		String url = TextUtils.isEmpty(mediaInfor.getMediaId()) ? mediaInfor.getMediaUrl() : mediaInfor.getShareUrl();
		if (TextUtils.isEmpty(url)) {
			url = activity.getString(R.string.app_website);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mediaInfor.getMediaName());
		intent.putExtra(Intent.EXTRA_TEXT, mediaInfor.getMediaName() + " " + url);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
