/*
 * Shows a two-column video list for either a column or a child channel passed in the intent. A
 * column takes two requests: the video detail is fetched first, and its media URL field is then
 * used as the channel id for the channel-videos request. A child channel goes straight to the
 * second request with its own id. Both requests report through the one handler, which fills the
 * adapter or swaps the loading view for a no-data or failure hint.
 */
package com.galtatra.weishi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galtatra.weishi.R;
import com.galtatra.weishi.adapter.ChannelMediaAdapter;
import com.galtatra.weishi.entity.ChildChannel;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpResult;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.view.common.ViewHint;
import com.galtatra.weishi.view.listview.LJListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 栏目: the videos of a column (extra MEDIA_INFOR) or of a child channel (extra CHILD_CHANNEL),
 * two per row.
 */
public class ColumnActivity extends BaseActivity {

	private MediaInfor mediaInfor = null;
	private ChildChannel childChannel = null;
	private LJListView listView = null;
	private ViewHint loadingView = null;
	private ChannelMediaAdapter adapter = null;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.GET_VIDEO_DETAIL_SUCCESS) {// 专栏详情：vod_play为栏目的频道id
				getVideos(((MediaInfor) msg.obj).getMediaUrl());
			} else if (msg.what == HttpMsg.GET_CHANNEL_VIDEO_SUCCESS) {// 频道视频获取完成
				// The cast assumes the channel-videos request delivers a List of MediaInfor as the
				// HttpResult payload.
				List<MediaInfor> medias = (List<MediaInfor>) ((HttpResult) msg.obj).getReuslt();
				// With an empty list the hint view stays up and only switches to the category
				// no-data text, while the adapter keeps its old content.
				if (medias.size() > 0) {
					loadingView.hideHintView();
					adapter.update(medias);
				} else {
					loadingView.showNoDataView(R.string.no_data_hint_category);
				}
			} else if (msg.what == HttpMsg.GET_VIDEO_DETAIL_FAIL || msg.what == HttpMsg.GET_CHANNEL_VIDEO_FAIL) {
				loadingView.showNoDataView("获取数据失败");
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column);
		mediaInfor = (MediaInfor) getIntent().getSerializableExtra("MEDIA_INFOR");
		childChannel = (ChildChannel) getIntent().getSerializableExtra("CHILD_CHANNEL");
		listView = (LJListView) findViewById(R.id.ljlv_column_page_videos);
		loadingView = (ViewHint) findViewById(R.id.view_loading_column);
		// No footer is shown because the whole list comes from a single request and more pages are
		// never asked for.
		listView.showFootView(false);
		adapter = new ChannelMediaAdapter(getActivity());
		listView.setAdapter(adapter);
		loadingView.showLoadingView();
		// The column extra wins when both extras are present. With neither extra, no request is
		// made and the loading view stays up.
		if (mediaInfor != null) {
			setCenterString(mediaInfor.getMediaName());
			HttpHelper httpHelper = new HttpHelper(handler, getActivity());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("video_id", mediaInfor.getMediaId()));
			httpHelper.startHttp(HttpType.GetVideoDetail, params);
		} else if (childChannel != null) {
			setCenterString(childChannel.getName());
			getVideos(childChannel.getId());
		}
	}

	/** 根据频道id获取视频 */
	private void getVideos(String channelId) {
		// Each call makes a fresh HttpHelper bound to the shared handler, so the result arrives as
		// a GET_CHANNEL_VIDEO message on the thread that created the handler.
		HttpHelper httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channel_id", channelId));
		httpHelper.startHttp(HttpType.ChannelVideos, params);
	}
}
