/*
 * Shows one video's details and its comment list in a single scrolling list, and handles the
 * user's actions on that video: commenting, sharing, praising, collecting and opening its
 * location. The host calls setActivity and then showMediaName with a MediaInfor, which stores the
 * media and starts the comment-list request. showLoginStatus switches the header between a login
 * prompt and the user's name. Each network action builds a parameter list for HttpHelper, and
 * every reply comes back as a Message to the one handler, which updates the header or adapter or
 * shows a toast. The click listener and the handler share mediaInfo, commentList and the two
 * praise flags.
 */
package com.galtatra.weishi.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtatra.weishi.R;
import com.galtatra.weishi.activity.LoginActivity;
import com.galtatra.weishi.activity.VideoLocationActivity;
import com.galtatra.weishi.adapter.CommentAdapter;
import com.galtatra.weishi.dialog.CommentDialog;
import com.galtatra.weishi.entity.CommentInfor;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.ViewUtils;
import com.galtatra.weishi.youmeng.ShareManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoCommentView extends RelativeLayout implements View.OnClickListener{

	/**
	 * Null until setActivity runs; login, the comment dialog, sharing, the location screen and the
	 * fallback URL all read it, so setActivity must come before any of them.
	 */
	private Activity activity = null;
	private View parentView = null;
	private View headView = null;
	private ListView listView = null;
	private TextView tvLoginHint = null;
	private TextView tvUserName = null;
	private TextView tvComment = null;
	private TextView tvLocation = null;
	private ImageView ivLocation = null;
	private ImageView ivShare = null;
	private ImageView ivZan = null;
	private ImageView ivCollect = null;
	private TextView tvName = null;
	private TextView tvPlayCount = null;
	private TextView tvCommentCount = null;
	private TextView tvNoComment = null;
	private CommentAdapter adapter = null;
	/**
	 * Replaced, not appended to, each time a comment list arrives; its size becomes the shown
	 * comment count.
	 */
	private List<CommentInfor> commentList = new ArrayList<CommentInfor>();
	private Context context = null;
	/**
	 * Null until showMediaName runs; setMediaUrl, every request and every click branch except the
	 * login hint dereference it.
	 */
	private MediaInfor mediaInfo = null;
	private ShareManager shareManager = null;
	/**
	 * Whether the video is shown as praised; it decides which judge the next tap on ivZan sends.
	 */
	private boolean isPraised = false;
	/**
	 * Direction of the latest praise request, true for "y", so the success reply knows which icon
	 * and message to show.
	 */
	private boolean isPraiseSent = false;

	public VideoCommentView(Context context) {
		super(context);
		initViews(context);
	}
	
	public VideoCommentView(Context context, AttributeSet attrs){
		super(context, attrs);
		initViews(context);
	}
	
	public VideoCommentView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	/**
	 * A new ShareManager is built for each call, so sharing uses the most recently set activity.
	 */
	public void setActivity(Activity activity){
		this.activity = activity;
		
		shareManager = new ShareManager(activity);
	}
	
	/**
	 * Shared by the three constructors; inflates the layout into this view and wires every header
	 * control to this listener.
	 */
	private void initViews(Context context){
		this.context = context;
		parentView = LayoutInflater.from(context).inflate(R.layout.view_video_comment, this, true);
		// Inflated without a parent because the ListView, not this layout, becomes its parent as a
		// header row that scrolls with the comments.
		headView = LayoutInflater.from(context).inflate(R.layout.view_video_comment_head,null);
		tvName = (TextView)headView.findViewById(R.id.tv_file_other_name);
		tvPlayCount = (TextView)headView.findViewById(R.id.tv_file_other_play_count);
		tvCommentCount = (TextView)headView.findViewById(R.id.tv_file_other_play_comment);
		tvLoginHint = (TextView)headView.findViewById(R.id.tv_file_other_login_hint);
		tvUserName = (TextView)headView.findViewById(R.id.tv_file_other_user_name);
		tvComment = (TextView)headView.findViewById(R.id.tv_file_other_comment);
		tvLocation = (TextView)headView.findViewById(R.id.tv_file_other_play_map);
		ivLocation = (ImageView)headView.findViewById(R.id.iv_file_other_play_map);
		ivShare = (ImageView)headView.findViewById(R.id.iv_file_other_share);
		ivZan = (ImageView)headView.findViewById(R.id.iv_file_other_zan);
		ivCollect = (ImageView)headView.findViewById(R.id.iv_file_other_collect);
		tvNoComment = (TextView)headView.findViewById(R.id.tv_video_file_other_no_comment);
		
		listView = (ListView)parentView.findViewById(R.id.lv_video_file_other_comments);
		// The header is added before setAdapter; older ListView versions reject addHeaderView once
		// an adapter is set.
		listView.addHeaderView(headView);
		adapter = new CommentAdapter(context);
		listView.setAdapter(adapter);
		
		ivLocation.setOnClickListener(this);
		tvLocation.setOnClickListener(this);
		tvLoginHint.setOnClickListener(this);
		tvComment.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivCollect.setOnClickListener(this);
		ivZan.setOnClickListener(this);
	}
	
	/**
	 * Reads the global Constant.isLogin flag, so it should be called again after the user returns
	 * from the login screen.
	 */
	public void showLoginStatus(){
		if(Constant.isLogin == false){
			tvLoginHint.setVisibility(View.VISIBLE);
			tvComment.setVisibility(View.GONE);
			tvUserName.setVisibility(View.GONE);
			tvLoginHint.setText("一秒登录，说说你的看法");
		}else{
			// Falls back to the account when the user name is empty, so a user without a display
			// name still sees an identifier.
			String user = LocalDataEntity.newInstance(activity).getUserInfor().getUserName();
			if(TextUtils.isEmpty(user)){
				user = LocalDataEntity.newInstance(activity).getUserInfor().getUserAccount();
			}
			tvUserName.setText(user);
			tvLoginHint.setVisibility(View.GONE);
			tvComment.setVisibility(View.VISIBLE);
			tvUserName.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The comment request starts before the header text is filled, but its reply arrives later
	 * through the handler and then overwrites the comment count set below.
	 */
	public void showMediaName(MediaInfor mediaInfo){
		this.mediaInfo = mediaInfo;
		
		getCommentList();
		
		if(!TextUtils.isEmpty(mediaInfo.getMediaName())){
			tvName.setText(mediaInfo.getMediaName());
		}
		// An empty hit count shows as "0次播放"; a hit count of "35" shows as "35次播放".
		if(!TextUtils.isEmpty(mediaInfo.getHitCount())){
			tvPlayCount.setText(mediaInfo.getHitCount() + "次播放");
		}else{
			tvPlayCount.setText("0次播放");
		}
		
		showCommentCount();
	}
	
	/**
	 * Shows the count as text, using 0 when the media has none, so "7" becomes "热门评论(7)".
	 */
	private void showCommentCount(){
		if(!TextUtils.isEmpty(mediaInfo.getCommentCount())){
			tvCommentCount.setText("热门评论(" + mediaInfo.getCommentCount() + ")");
		}else{
			tvCommentCount.setText("热门评论(" + 0 + ")");
		}
	}
	
	/**
	 * Must run after showMediaName since it writes into mediaInfo; an empty url is replaced by the
	 * app's website string.
	 */
	public void setMediaUrl(String url){
		if(TextUtils.isEmpty(url)){
			mediaInfo.setMediaUrl(activity.getString(R.string.app_website));
		}else{
			mediaInfo.setMediaUrl(url);
		}
	}
	
	/**
	 * 收藏视频
	 */
	private void collectVideo(String vid){
		// The reply goes to the shared handler as COLLECT_VIDEO_SUCCESS or COLLECT_VIDEO_FAIL;
		// onClick calls this only when logged in.
		String uid = LocalDataEntity.newInstance(context).getUserId();
		HttpHelper httpHelper = new HttpHelper(handler, context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "Focus"));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("vid", vid));
		
		httpHelper.startHttp(HttpType.CollectVideo, params);
	}
	
	/**
	 * 获取评论列表
	 */
	private void getCommentList(){
		// The video is identified by its media id together with its channel id, sent as vid and
		// vtype.
		HttpHelper httpHelper = new HttpHelper(handler,context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "commentlist"));
		params.add(new BasicNameValuePair("vid", mediaInfo.getMediaId()));
		params.add(new BasicNameValuePair("vtype", mediaInfo.getChannelId()));
		
		httpHelper.startHttp(HttpType.GetVideoComment, params);
	}
	
	/**
	 * The dialog is built from the same media id and channel id that the list request uses.
	 */
	private void showCommentDialog(){
		final CommentDialog dialog = new CommentDialog(activity, mediaInfo.getMediaId(), mediaInfo.getChannelId());
		dialog.setTitle("发布评论");
		dialog.show();
		
		WindowManager wm = activity.getWindowManager();
		Display d = wm.getDefaultDisplay();
		// After the dialog is shown, its window is resized to the display's full width and height.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = d.getWidth();
		lp.height = d.getHeight();
		dialog.getWindow().setAttributes(lp);
		// The list is fetched again only when the dialog reports a change, so closing it without
		// posting costs no request.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if(dialog.isDataChanged()){
					getCommentList();
				}
			}
			
		});
	}
	
	/**
	 * 点赞功能
	 */
	private void praiseVideo(String judge){
		// Any judge other than "y" counts as cancelling the praise.
		isPraiseSent = "y".equals(judge);
		HttpHelper httpHelper = new HttpHelper(handler,context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "uassd"));
		params.add(new BasicNameValuePair("ud", "up"));
		params.add(new BasicNameValuePair("vid", mediaInfo.getMediaId()));
		params.add(new BasicNameValuePair("judge", judge));
		
		httpHelper.startHttp(HttpType.PraiseVideo, params);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch matches the clicked view by identity against the fields set in initViews.
		if(v == tvLoginHint){
			ViewUtils.startActivity(activity, LoginActivity.class, null, 1);
		}else if(v == tvComment){
			showCommentDialog();
		}else if(v == ivShare){
			shareManager.startShare(mediaInfo);
		}else if(v == ivZan){
			// isPraised changes only when the server confirms (PRAISE_VIDEO_SUCCESS), so a failed request
			// keeps the current state. Two taps before a reply both send the same judge value.
			if(isPraised == false){
				praiseVideo("y");
			}else{
				praiseVideo("n");
			}
		}else if(v == ivCollect){
			if(Constant.isLogin){
				collectVideo(mediaInfo.getMediaId());
			}else{
				// Unlike the login hint, this opens the login screen without a request code.
				ViewUtils.startActivity(context, LoginActivity.class, null);
			}
		}else if(v == ivLocation || v == tvLocation){
			// An external link takes priority; only when it is empty does the app's own map screen
			// open with the stored longitude and latitude strings.
			String linkUrl = mediaInfo.getLinkUrl();
			if(TextUtils.isEmpty(linkUrl)){
				Bundle bundle = new Bundle();
				bundle.putString("LON", mediaInfo.getLon());
				bundle.putString("LAT", mediaInfo.getLat());
				ViewUtils.startActivity(activity, VideoLocationActivity.class, bundle);
			}else{
				Uri uri = Uri.parse(linkUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
			}
		}
	}
	
	/**
	 * Created during construction with the default constructor, so it is bound to the looper of
	 * the thread that builds the view and runs these UI updates there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 收藏成功
			if(msg.what == HttpMsg.COLLECT_VIDEO_SUCCESS){
				String desc = (String)msg.obj;
				if(TextUtils.isEmpty(desc)){
					desc = "收藏成功";
				}
				Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
			// 收藏失败
			}else if(msg.what == HttpMsg.COLLECT_VIDEO_FAIL){
				String desc = (String)msg.obj;
				if(TextUtils.isEmpty(desc)){
					desc = "收藏失败";
				}
				Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
			// 评论列表返回
			}else if(msg.what == HttpMsg.GET_COMMENT_LIST_SUCCESS){
				// A String payload means the list has no comments; only a list payload replaces
				// the adapter's data.
				if(msg.obj instanceof String){
					tvNoComment.setVisibility(View.VISIBLE);
				}else{
					commentList = (List<CommentInfor>)msg.obj;
					adapter.update(commentList);
					tvNoComment.setVisibility(View.GONE);
					// The server's count is overwritten by the number of rows received, so a
					// stored count of 12 with 10 returned rows shows "热门评论(10)".
					mediaInfo.setCommentCount(commentList.size()+"");
					showCommentCount();
				}
			// 获取评论失败
			}else if(msg.what == HttpMsg.GET_COMMENT_LIST_FAIL){
				String desc = (String)msg.obj;
				if(TextUtils.isEmpty(desc)){
					desc = "获取数据失败";
				}
				Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
				tvNoComment.setVisibility(View.VISIBLE);
			// 点赞成功
			}else if(msg.what == HttpMsg.PRAISE_VIDEO_SUCCESS){
				String desc = (String)msg.obj;
				// The server's text in msg.obj is always replaced by a fixed message chosen from
				// the direction that was sent.
				if(isPraiseSent){
					desc = "点赞成功";
					ivZan.setImageResource(R.drawable.icon_file_other_zan_on);
				}else{
					desc = "取消点赞成功";
					ivZan.setImageResource(R.drawable.icon_file_other_zan_off);
				}
				Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
				// The state follows the judge sent, so two taps before a reply leave it praised.
				isPraised = isPraiseSent;
			// 点赞失败
			}else if(msg.what == HttpMsg.PRAISE_VIDEO_FAIL){
				String desc = (String)msg.obj;
				if(TextUtils.isEmpty(desc)){
					desc = "点赞失败";
				}
				Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
			}
		}
	};

}
