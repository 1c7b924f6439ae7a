/*
 * A list item view that shows one media entry (cover, name, description and three counts) and lets
 * the user cache its video on external storage. fillData binds an entry and marks it cached if a
 * matching local file exists. A tap on the download area sends an HTTP video-detail request, and
 * its success message carries the media URL to donwloadFile, which hands it to DownHelper.
 * DownHelper's callbacks are passed back as messages to the same handler, which updates the
 * download label on the handler's thread. fillData and setDownloadTag must both run before the
 * first tap.
 */
package com.galtatra.weishi.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.DownHelper;
import com.galtatra.weishi.utils.StringUtils;
import com.galtatra.weishi.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShijieItemView extends RelativeLayout implements DownHelper.MyDownloadListener{
	private Context context = null;
	private View parentView = null;
	
	private MediaInfor mediaInfor = null;
	/**
	 * Root folder for cached videos; files go in its video subfolder, and both fillData and
	 * donwloadFile build paths from it.
	 */
	private String fileDir = Environment.getExternalStorageDirectory()+"/QHVIDEO";
    private DownHelper downHelper = null;
	
	/**
	 * These download codes are checked only after the video detail request codes, so they must
	 * stay different from those.
	 */
	private final int DOWNLOAD_START = 0;
	private final int DOWNLOAD_PROGRESS = 1;
	private final int DOWNLOAD_ERROR = 2;
	private final int DOWNLOAD_FINISH = 3;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==HttpMsg.GET_VIDEO_DETAIL_START) {
				
			}else if (msg.what==HttpMsg.GET_VIDEO_DETAIL_FAIL) {
				// video detail request failed
				showToast("获取视频信息失败");
			}else if (msg.what==HttpMsg.GET_VIDEO_DETAIL_SUCCESS) {
				// video detail received, start the download
				MediaInfor mediaInfor = (MediaInfor) msg.obj;
				// This local mediaInfor is only for this branch; the DOWNLOAD_FINISH branch below
				// uses the field bound by fillData.
				donwloadFile(mediaInfor.getMediaUrl());
			}else {
				//下载相关
				if (msg.what == DOWNLOAD_START) {
				}else if (msg.what == DOWNLOAD_PROGRESS) {
					String progress = (String) msg.obj;
					vh.tvDownload.setText(progress);
				}else if (msg.what == DOWNLOAD_ERROR) {
					String error = (String) msg.obj;
					showToast(error);
					vh.tvDownload.setText("缓存");
				}else if (msg.what == DOWNLOAD_FINISH) {
					showToast("缓存完成");
					showVideoDownloaded();
					// Marks the bound entry as cached, alongside the label change in
					// showVideoDownloaded.
					mediaInfor.setCached(true);
				}
			}
		};
	};
	
	private void showToast(String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}
	
	private void showVideoDownloaded() {
		vh.tvDownload.setText("已缓存");
	}

	private class ViewHolder{
		ImageView imageView = null;
		TextView tvName = null;
		TextView tvDesc = null;
		TextView tvZan = null;
		TextView tvCollect = null;
		TextView tvComment = null;
		TextView tvDownload = null;
		
		View viewBg = null;
		View viewZan = null;
		View viewCollect = null;
		View viewDownload = null;
		View viewComment = null;
	}
	private ViewHolder vh = null;
	
	int pos = 0;
	public ShijieItemView(Context context) {
		super(context);
		initViews(context);
	}

	public ShijieItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ShijieItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public void initParams(float screenHeight,float tabBarHeight,float viewTabHeight){
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.viewBg.getLayoutParams();
		// The screen height goes through px2dip, then both bar heights are subtracted and the
		// result is truncated to int. The cast to LinearLayout.LayoutParams requires the
		// background view's parent to be a LinearLayout.
		layoutParams.height = (int)(StringUtils.px2dip(context, screenHeight)-(tabBarHeight+viewTabHeight));
		vh.viewBg.setLayoutParams(layoutParams);
	}
	
	private void initViews(Context context) {
		vh = new ViewHolder();
		this.context = context;
		// Passing attachToRoot true adds the layout under this view, so the findViewById calls
		// below search that inflated tree.
		parentView = LayoutInflater.from(context).inflate(R.layout.view_shijie_item, this, true);
		//获取下载管理对象
		downHelper = new DownHelper();
		//设置监听器
		downHelper.setDownLoadListener(this);
		
		vh.imageView = (ImageView) parentView.findViewById(R.id.iv_shijie);
		vh.tvName = (TextView) parentView.findViewById(R.id.tv_shijie_name);
		vh.tvDesc = (TextView) parentView.findViewById(R.id.tv_shijie_desc);
		vh.tvZan = (TextView) parentView.findViewById(R.id.tv_shijie_zan);
		vh.tvCollect = (TextView) parentView.findViewById(R.id.tv_shijie_collect);
		vh.tvComment = (TextView) parentView.findViewById(R.id.tv_shijie_comment);
		vh.tvDownload = (TextView) parentView.findViewById(R.id.tv_shijie_download);
		
		vh.viewZan = parentView.findViewById(R.id.view_shijie_item_zan);
		vh.viewCollect = parentView.findViewById(R.id.view_shijie_item_collect);
		vh.viewDownload = parentView.findViewById(R.id.view_shijie_item_download);
		vh.viewComment = parentView.findViewById(R.id.view_shijie_item_comment);
		vh.viewBg = parentView.findViewById(R.id.view_channel_shijie_item_bg);
		
		vh.viewDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unboxing the tag throws if setDownloadTag was never called. mediaInfor is null
				// until fillData runs.
				int pos = (Integer)v.getTag();
				getVideoDetail(mediaInfor.getMediaId());
			}
		});
	}
	
	/**
	 * This tags only the download area, not this view.
	 */
	public void setDownloadTag(int pos){
		vh.viewDownload.setTag(pos);
	}
	
	public void fillData(MediaInfor mediaInfor,int pos){
		this.pos = pos;
		this.mediaInfor = mediaInfor;
		
		if (!TextUtils.isEmpty(mediaInfor.getMediaCover())) {
			Picasso.with(context).load(mediaInfor.getMediaCover()).error(R.drawable.bg_image_error).into(vh.imageView);
		}
		//若已下载，改变view
		File file1 = new File(fileDir+"/video/"+mediaInfor.getMediaName()+".flv");
		File file2 = new File(fileDir+"/video/"+mediaInfor.getMediaName()+".mp4");
		File file3 = new File(fileDir+"/video/"+mediaInfor.getMediaName()+".avi");
		if (file1.exists()||file2.exists()||file3.exists()) {
			vh.tvDownload.setText("已缓存");
		}else{
			vh.tvDownload.setText("缓存");
		}
		vh.tvName.setText(mediaInfor.getMediaName());
		vh.tvDesc.setText(mediaInfor.getMediaDesc());
		vh.tvZan.setText(mediaInfor.getVodStarsInt()+"");
		vh.tvCollect.setText(mediaInfor.getHitCount()+"");
		vh.tvComment.setText(mediaInfor.getCommentCount()+"");
	}
	
	/**
	 * 获取视频详情
	 */
	public void getVideoDetail(String mediaId){
		// Results come back as HttpMsg codes on handler.
		HttpHelper httpHelper = new HttpHelper(handler,context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("video_id", mediaId));
		httpHelper.startHttp(HttpType.GetVideoDetail, params);
	}
	
	/**
	 * 下载文件
	 */
    public void donwloadFile(String fullPath){
		File fileDir1 = new File(fileDir+"/video/");
		if (!fileDir1.exists()) {
			fileDir1.mkdirs();
		}
		String fileName = fullPath;
		String fileFullRemote = fullPath;
		if (fullPath.contains("/")) {
			int position = fullPath.lastIndexOf("/");
			fileName = fullPath.substring(position+1, fullPath.length());
			String remotePath = fullPath.substring(0, position);
			try {
				// only the file name part of the URL is encoded
				fileFullRemote = remotePath+"/"+URLEncoder.encode(fileName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The local file is named after the video, with the URL's extension where it has one, as fillData looks for it.
		String fileFullLocal = fileDir1.getAbsolutePath()+"/"+mediaInfor.getMediaName()+fileName.substring(fileName.contains(".") ? fileName.lastIndexOf(".") : fileName.length());
		
		//若已存在,删除
		File file = new File(fileFullLocal);
		if (file.exists()) {
			// Deleting first means a new download of the same entry replaces the old file.
			file.delete();
		}
		// The label shows 0% until the first progress message replaces it.
		vh.tvDownload.setText("0%");
		downHelper.downloadFile(fileFullRemote, fileFullLocal);
    }
    
	@Override
	public void onDownloadStart(int fileSize) {
		ViewUtils.sendMessage(handler, DOWNLOAD_START);
	}

	@Override
	public void onFileExist(String path) {
	}

	@Override
	public void onDownloadProgress(int current, int max) {
		// Example: current 512 and max 2048 give 0.25 * 100 = "25%". With max 0, the float
		// division gives NaN or infinity, which the cast turns into 0 or Integer.MAX_VALUE.
		String txt = (int)((float)current/(float)max * 100) +"%";
		// The text travels in msg.obj, which the handler's DOWNLOAD_PROGRESS branch casts back to
		// String.
		ViewUtils.sendMessage(handler, DOWNLOAD_PROGRESS, txt);
	}

	@Override
	public void onDownloadError(String error) {
		// The handler shows this message as a toast and sets the label back to its not-cached
		// text.
		ViewUtils.sendMessage(handler, DOWNLOAD_ERROR,error);
	}

	@Override
	public void onDownloadFinish() {
		// The handler then sets the cached label and marks the bound entry as cached.
		ViewUtils.sendMessage(handler, DOWNLOAD_FINISH);
	}

	@Override
	public void onDownloadExit() {
	}

}
