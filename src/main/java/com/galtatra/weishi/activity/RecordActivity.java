/*
 * Shows pictures and videos found under QHVIDEO/image and QHVIDEO/video on every storage
 * directory, in two tabbed lists. A tab switch rescans when its list is empty or the ConstValue
 * update flag is set. The rescan starts a thread that walks the directories recursively and
 * inserts entries, newest first, into a temp list under a lock on that list. The handler then
 * moves them into the list the adapter shows. Each scan sets the other media type's stop flag, so
 * a running scan of that type drops its results. Item clicks open a viewer, and
 * deleteVideo/deletePic remove both the file and its row.
 */
package com.galtatra.weishi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartadex.ConstValue;
import com.galtatra.weishi.R;
import com.galtatra.weishi.adapter.PicRecordAdapter;
import com.galtatra.weishi.adapter.VideoRecordAdapter;
import com.galtatra.weishi.entity.PictureInfo;
import com.galtatra.weishi.entity.VideoInfo;
import com.galtatra.weishi.utils.DateUtils;
import com.galtatra.weishi.utils.FileDecodeManager;
import com.galtatra.weishi.utils.FileUtils;
import com.galtatra.weishi.utils.StringUtils;
import com.galtatra.weishi.utils.SystemUtils;
import com.galtatra.weishi.utils.ViewUtils;
import com.galtatra.weishi.view.swipelv.SilderListView;

import java.io.File;
import java.io.FileFilter;
import java.util.LinkedList;
import java.util.List;

/************************************************************
 * 类描述：我的记录
 ************************************************************/
public class RecordActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Appended to each storage directory path, then "/image" or "/video" is added.
	 */
	private static String RootPath = "/QHVIDEO";

	private View viewVideo = null; // 视频标签
	private View viewPic = null; // 图片标签

	private TextView tvVideoLable = null; // 视频标签文字
	private TextView tvPicLable = null; // 图片标签文字

	private ImageView ivVideoIcon = null;
	private ImageView ivPicIcon = null;

	private View viewVideoLine = null; // 视频标签下划线
	private View viewPicLine = null; // 图片标签下划线

	private View viewNoRecord = null; // 提示无记录
	private View viewLoading = null; // 提示加载

	private SilderListView lvVideoRecords = null; // 视频记录
	private SilderListView lvImageRecords = null; // 图片记录

	private PicRecordAdapter picAdapter = null; // 图片记录适配
	private VideoRecordAdapter videoAdapter = null; // 视频记录适配

	/**
	 * Backing lists of the adapters; the scan thread never writes them directly, only the temp
	 * lists, which are copied over on the main thread.
	 */
	private LinkedList<PictureInfo> mListShowingPicture = new LinkedList<PictureInfo>();
	private LinkedList<PictureInfo> tempPictures = new LinkedList<PictureInfo>();

	private LinkedList<VideoInfo> mListShowingVideo = new LinkedList<VideoInfo>();
	private LinkedList<VideoInfo> tempVideos = new LinkedList<VideoInfo>();

	private final int MEDIA_TYPE_IMAGE = 0;
	private final int MEDIA_TYPE_VIDEO = 1;

	/**
	 * Tracks the selected tab; onItemClick uses it to decide which list a position indexes.
	 */
	private int mediaType = MEDIA_TYPE_IMAGE;
	
	/**
	 * Stop flags are read for every directory entry during a scan; once set, that scan clears its
	 * results instead of collecting files.
	 */
	private boolean isVideoScanStop = false;

	private boolean isImageScanStop = false;

	private final int SCAN_IMAGE_START = 0;
	private final int SCAN_IMAGE_FINISH = 1;

	private final int SCAN_VIDEO_START = 2;
	private final int SCAN_VIDEO_FINISH = 3;

	/**
	 * Runs on the main thread and receives the start and finish codes sent by scanLocalMedias.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message.what == SCAN_IMAGE_START) {
				mListShowingPicture.clear();
				picAdapter.notifyDataSetChanged();
				viewLoading.setVisibility(View.VISIBLE);
				viewNoRecord.setVisibility(View.GONE);
			} else if (message.what == SCAN_IMAGE_FINISH) {
				// Clearing the update flag means the next tab switch reuses this result unless the
				// flag is set again or the list is empty.
				ConstValue.isPicUpdate = false;
				viewLoading.setVisibility(View.GONE);
				synchronized (tempPictures) {
				// With no results, the adapter is not attached and only the empty hint shows.
				if (tempPictures.size() == 0) {
					viewNoRecord.setVisibility(View.VISIBLE);
				} else {
					lvImageRecords.setAdapter(picAdapter);
					mListShowingPicture.addAll(tempPictures);
					tempPictures.clear();
					picAdapter.notifyDataSetChanged();
				}
				}
			} else if (message.what == SCAN_VIDEO_START) {
				mListShowingVideo.clear();
				videoAdapter.notifyDataSetChanged();
				viewLoading.setVisibility(View.VISIBLE);
				viewNoRecord.setVisibility(View.GONE);
			} else if (message.what == SCAN_VIDEO_FINISH) {
				ConstValue.isVideoUpdate = false;
				viewLoading.setVisibility(View.GONE);
				synchronized (tempVideos) {
				if (tempVideos.size() == 0) {
					viewNoRecord.setVisibility(View.VISIBLE);
				} else {
					lvVideoRecords.setAdapter(videoAdapter);
					mListShowingVideo.addAll(tempVideos);
					tempVideos.clear();
					videoAdapter.notifyDataSetChanged();
				}
				}
			}
		};
	};
	private FileDecodeManager fileDecodeManager = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);

		setCenterString("我的记录");

		viewVideo = findViewById(R.id.view_record_video);
		viewPic = findViewById(R.id.view_record_pic);
		viewVideoLine = findViewById(R.id.view_record_video_line);
		viewPicLine = findViewById(R.id.view_record_pic_line);
		viewNoRecord = findViewById(R.id.view_no_record_hint);
		viewLoading = findViewById(R.id.view_record_loading);
		tvVideoLable = (TextView) findViewById(R.id.tv_record_video_lable);
		tvPicLable = (TextView) findViewById(R.id.tv_record_pic_lable);
		ivVideoIcon = (ImageView) findViewById(R.id.iv_record_video_icon);
		ivPicIcon = (ImageView) findViewById(R.id.iv_record_pic_icon);
		lvVideoRecords = (SilderListView) findViewById(R.id.lv_video_record);
		lvImageRecords = (SilderListView) findViewById(R.id.lv_image_record);

		initViews();
	}

	private void initViews() {
		viewVideo.setOnClickListener(this);
		viewPic.setOnClickListener(this);
		lvVideoRecords.setOnItemClickListener(this);
		lvImageRecords.setOnItemClickListener(this);

		picAdapter = new PicRecordAdapter(this,
				mListShowingPicture);
		videoAdapter = new VideoRecordAdapter(this, mListShowingVideo);

		showVideoView();
	}

	@Override
	protected void onDestroy() {
		// Setting both flags makes any running scan thread abandon its remaining entries.
		stopImageScan();
		stopVideoScan();
		super.onDestroy();
	}
	private void showVideoView() {
		tvVideoLable.setTextColor(getResources().getColor(R.color.main_bg));
		ivVideoIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_record_video_on));
		viewVideoLine.setBackgroundColor(getResources().getColor(
				R.color.main_bg));

		tvPicLable.setTextColor(getResources().getColor(R.color.text_dark));
		ivPicIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_record_pic_off));
		viewPicLine.setBackgroundColor(getResources().getColor(
				R.color.text_dark));

		lvVideoRecords.setVisibility(View.VISIBLE);
		lvImageRecords.setVisibility(View.GONE);

		mediaType = MEDIA_TYPE_VIDEO;

		// An empty list always triggers a rescan, so a tab that found no videos scans again on
		// every switch.
		if (mListShowingVideo.size() == 0 || ConstValue.isVideoUpdate) {
			scanLocalMedias();
		} else {
			viewNoRecord.setVisibility(View.GONE);
			lvVideoRecords.setAdapter(videoAdapter);
			videoAdapter.notifyDataSetChanged();
		}
	}

	private void showPicView() {
		lvVideoRecords.setVisibility(View.GONE);
		lvImageRecords.setVisibility(View.VISIBLE);

		tvVideoLable.setTextColor(getResources().getColor(R.color.text_dark));
		ivVideoIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_record_video_off));
		viewVideoLine.setBackgroundColor(getResources().getColor(
				R.color.text_dark));

		tvPicLable.setTextColor(getResources().getColor(R.color.main_bg));
		ivPicIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_record_pic_on));
		viewPicLine.setBackgroundColor(getResources().getColor(R.color.main_bg));

		mediaType = MEDIA_TYPE_IMAGE;

		if (mListShowingPicture.size() == 0 || ConstValue.isPicUpdate) {
			scanLocalMedias();
		} else {
			viewNoRecord.setVisibility(View.GONE);
			lvImageRecords.setAdapter(picAdapter);
			picAdapter.notifyDataSetChanged();
		}
	}

	
	
	private void stopVideoScan(){
		isVideoScanStop = true;
	}
	
	private void stopImageScan(){
		isImageScanStop = true;
	}
	
	private void scanLocalMedias() {
		final int mediaType = this.mediaType; // 本次扫描的类型，切换标签不影响进行中的扫描
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mediaType == MEDIA_TYPE_IMAGE) {
					ViewUtils.sendMessage(handler, SCAN_IMAGE_START);
				}else if(mediaType == MEDIA_TYPE_VIDEO){
					ViewUtils.sendMessage(handler, SCAN_VIDEO_START);
				}
				List<String> dirList = SystemUtils
						.getStorageDirectoriesArrayList();
				int len = dirList.size();
				// For example, a storage path "/mnt/sdcard" gives "/mnt/sdcard/QHVIDEO/video" for
				// a video scan; directories that do not exist are skipped.
				for (int i = 0; i < len; i++) {
					String mediaDir = dirList.get(i) + RootPath;
					if (mediaType == MEDIA_TYPE_IMAGE) {
						mediaDir += "/image";
					} else if (mediaType == MEDIA_TYPE_VIDEO) {
						mediaDir += "/video";
					}
					File dirFile = new File(mediaDir);
					if (dirFile.exists()) {
						if (mediaType == MEDIA_TYPE_IMAGE) {
							// Cancels any video scan and re-arms this one's flag before walking;
							// this also undoes the flag set by an earlier stop of the same type.
							stopVideoScan();
							isImageScanStop = false;
							searchLocalImages(dirFile);
						} else if(mediaType == MEDIA_TYPE_VIDEO){
							stopImageScan();
							isVideoScanStop = false;
							searchLocalVideos(dirFile);
						}
					}
				}
				// The finish code is sent even when no directory existed, so the loading view
				// hides and the empty hint appears.
				if (mediaType == MEDIA_TYPE_IMAGE) {
					ViewUtils.sendMessage(handler, SCAN_IMAGE_FINISH);
				} else if (mediaType == MEDIA_TYPE_VIDEO) {
					ViewUtils.sendMessage(handler, SCAN_VIDEO_FINISH);
				}
			}
		}).start();
	}

	private void searchLocalImages(File dirFile) {
		if (dirFile != null) {
			// listFiles is used only for its per-entry callback; the returned array is ignored,
			// and recursion happens inside accept.
			dirFile.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					if(isImageScanStop){
						handler.post(new Runnable() { // 适配器的列表只在主线程改
							@Override
							public void run() {
								mListShowingPicture.clear();
								picAdapter.notifyDataSetChanged();
							}
						});
						synchronized (tempPictures) {
						tempPictures.clear();
						}
						return true;
					}
					// Hidden or unreadable directories fall to the file branch, where
					// FileUtils.isPicture decides whether they are kept.
					if (file.isDirectory() && !file.isHidden()
							&& file.canRead()) {
						searchLocalImages(file);
					} else {
						String filePath = file.getAbsolutePath();
						if (FileUtils.isPicture(filePath)) {
							PictureInfo pictureInfo = new PictureInfo();
							pictureInfo.setImageName(file.getName());
							pictureInfo.setPicPath(file.getAbsolutePath());
							pictureInfo.setPicTime(DateUtils
									.getDateFromLong(file.lastModified()));
							pictureInfo.setPictureSize(StringUtils
									.getFormatSize(file.length()));

							synchronized (tempPictures) {
							int at = 0; // 新的在前
							// Skips every entry whose time compares greater, so the list stays
							// descending. With times [t3, t1] and a new t2, at becomes 1, giving
							// [t3, t2, t1]; equal times go before existing ones.
							while (at < tempPictures.size() && tempPictures.get(at).getPicTime().compareTo(pictureInfo.getPicTime()) > 0)
								at++;
							tempPictures.add(at, pictureInfo);
							}
						}
					}
					return false;
				}
			});
		}
	}

	private void searchLocalVideos(File dirFile) {
		if (dirFile != null) {
			// Same walk as searchLocalImages, but every subdirectory is entered, including hidden
			// ones.
			dirFile.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					if(isVideoScanStop){
						handler.post(new Runnable() { // 适配器的列表只在主线程改
							@Override
							public void run() {
								mListShowingVideo.clear();
								videoAdapter.notifyDataSetChanged();
							}
						});
						synchronized (tempVideos) {
						tempVideos.clear();
						}
						// The decoder is cleared as well, so a stopped scan leaves no decoded
						// state behind.
						if (fileDecodeManager != null) {
							fileDecodeManager.Clear();
						}
						return true;
					}
					if (file.isDirectory()) {
						searchLocalVideos(file);
					} else {
						String filePath = file.getAbsolutePath();
						if (FileUtils.isVideo(filePath)) {
							// The decoder is created lazily on the scan thread and reused for each
							// later video.
							if (fileDecodeManager == null) {
								fileDecodeManager = new FileDecodeManager(
										getActivity());
							}
							VideoInfo videoInfo = new VideoInfo();
							videoInfo.setTime(DateUtils.getDateFromLong(file.lastModified()));
							videoInfo.setTitle(file.getName());
							videoInfo.setPath(file.getAbsolutePath());
							videoInfo.setSize(StringUtils.getFormatSize(file.length()));
							fileDecodeManager
									.startDecodeFile(filePath);
							// The frame count from the decoder, divided by 32, is passed to
							// secToTime as seconds. For example, 640 gives 20, and any remainder
							// is dropped.
							long totalSec = (fileDecodeManager.getAllFrame()/32L);
							videoInfo.setDuration(StringUtils.secToTime((int)totalSec));
							synchronized (tempVideos) {
							int at = 0; // 新的在前
							while (at < tempVideos.size() && tempVideos.get(at).getTime().compareTo(videoInfo.getTime()) > 0)
								at++;
							tempVideos.add(at, videoInfo);
							}
						}
					}
					return false;
				}
			});
		}
	}

	/**
	 * Opens PictureDisplay with the path under the "path" extra, using request code 0.
	 */
	private void showPic(String path) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), PictureDisplay.class);
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	private void showVideo(String path) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), VideoFileActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("KEY_VIDEO_PATH", path);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	/**
	 * 播放视频
	 * 
	 * @param videoPath
	 */
	private void playVideo(String videoPath) {
		new Intent(Intent.ACTION_VIEW);
		String path = videoPath;
		if (path.toLowerCase().endsWith(".mp4")
				|| path.toLowerCase().endsWith(".3gp")
				|| path.toLowerCase().endsWith(".mov")) {
		} else if (path.toLowerCase().endsWith(".wmv")) {

		}

		// Whatever the extension, the path goes to PlayVideo under FILE_PATH.
		Bundle bundle = new Bundle();
		bundle.putString("FILE_PATH", videoPath);
		ViewUtils.startActivity(getActivity(), PlayVideo.class, bundle);
	}

	/**
	 * The index refers to mListShowingVideo; the row is removed only after the file is actually
	 * deleted. A missing or undeletable file leaves the row in place with a toast.
	 */
	public void deleteVideo(int index) {
		VideoInfo tempVideoInfo = mListShowingVideo.get(index);
		String filePath = tempVideoInfo.getPath();
		File file = new File(filePath);
		if (file != null && file.exists()) {
			if (!file.delete()) {
				showToast("删除失败");
			} else {
				mListShowingVideo.remove(index);
				videoAdapter.notifyDataSetChanged();
			}
		} else {
			showToast("文件不存在");
		}
	}

	/**
	 * Mirrors deleteVideo for mListShowingPicture, using the picture path.
	 */
	public void deletePic(int index) {
		PictureInfo tempPicInfo = mListShowingPicture.get(index);
		String filePath = tempPicInfo.getPicPath();
		File file = new File(filePath);
		if (file != null && file.exists()) {
			if (!file.delete()) {
				showToast("删除失败");
			} else {
				mListShowingPicture.remove(index);
				picAdapter.notifyDataSetChanged();
			}
		} else {
			showToast("文件不存在");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		if (mediaType == MEDIA_TYPE_IMAGE) {
			PictureInfo tempInfo = mListShowingPicture.get(pos);
			showPic(tempInfo.getPicPath());
		} else if (mediaType == MEDIA_TYPE_VIDEO) {
			VideoInfo tempInfo = mListShowingVideo.get(pos);
			String videoPath = tempInfo.getPath();
			// FileUtils.isNormalVideo chooses between PlayVideo and VideoFileActivity for the
			// tapped file.
			if (FileUtils.isNormalVideo(videoPath)) {
				playVideo(videoPath);
			} else {
				showVideo(videoPath);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tab views switch between the two lists; each switch may start a new scan.
		if (v == viewPic) {
			showPicView();
		} else if (v == viewVideo) {
			showVideoView();
		}

	}
}
