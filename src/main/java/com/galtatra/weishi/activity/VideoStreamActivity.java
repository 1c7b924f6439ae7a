/*
 * Plays one media item passed in the launching Intent and wraps it with controls for orientation,
 * PTZ, audio, microphone, snapshots and recording. Live device streams play through H264PlayView,
 * and other media play through rtmpView. onCreate reads the MediaInfor extra, builds the controls
 * and timers, then requests the video detail over HTTP. The single Handler mHandler takes that
 * reply, creates the player view and starts VideoPlayThread; it also receives timer ticks,
 * resolution replies, player status codes and the completion codes posted by worker threads, so UI
 * work stays on the main thread. Leaving runs GoBackThread, which stops playback and posts
 * INT_BACK so finishThisActivity runs.
 */
package com.galtatra.weishi.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.AudioBrocast;
import com.dalravik.AudioPlay;
import com.gartadex.ConstValue;
import com.gartadex.Internation;
import com.galtatra.weishi.R;
import com.galtatra.weishi.dialog.ResolvSelectDialog;
import com.galtatra.weishi.entity.AppGlobalConfig;
import com.galtatra.weishi.entity.Device;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.timer.DialogHideTimer;
import com.galtatra.weishi.timer.TimeUpdateTimer;
import com.galtatra.weishi.utils.IpcSetManager;
import com.galtatra.weishi.utils.SystemUtils;
import com.galtatra.weishi.utils.UrlUtils;
import com.galtatra.weishi.view.common.H264PlayView;
import com.galtatra.weishi.view.common.VideoCommentView;
import com.galtatra.weishi.view.common.VideoControllView;
import com.galtatra.weishi.view.common.rtmpView;
import com.zalrezo.ZalreZoTools;

import h264.com.GetCurrTime;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 视频播放页面
 */
public class VideoStreamActivity extends BaseActivity implements View.OnClickListener {

	private static final int FLING_MIN_DISTANCE = 5;
	private static final int FLING_MIN_VELOCITY = 0;
	private static final int UPDATE_CURRENT_TIME = 1;
	private static final int DIALOG_HIDE = 2;

	/**
	 * Starts as the media id from the Intent. For stream media the detail reply replaces it with
	 * the detail's media URL, and from then on it is the id used for playback, PTZ commands, audio
	 * and snapshots.
	 */
	private String ChoosedDeviceId;
	private String chooseDeviceCatalog;
	private String choosedDeviceName;
	private GoBackThread goBackThread;
	private Internation internat;

	private AppGlobalConfig mAppGlobalConfig = null;

	/**
	 * Stays true until one of the P2P status codes reaches treatHandlerMsg. After that, playVideo
	 * passes false to the player instead of the saved P2P setting.
	 */
	private Boolean mBoolP2PVideoPlay = true;

	private H264PlayView mH264PlayView = null; // 播放视频

	private rtmpView mrtmpView = null;

	private AudioPlay mAudioPlay = null;
	private AudioBrocast mAudioBrocast = null;
	/**
	 * Set before StopSoundPlayThread starts and cleared by that thread; while true, the volume
	 * button is ignored.
	 */
	private Boolean mBoolAudioStoping = false;
	/**
	 * Set only by finishThisActivity. When true, onDestroy skips stopping the player and audio,
	 * because the back path has already done that.
	 */
	private Boolean mBoolStopActivityByUser = false;

	private String mediaUrl = "";
	private String mediaTitle = "";
	private MediaInfor.MediaType mediaType = null;
	private String mediaDesc = "";
	private MediaInfor mediaInfor = null;

	private final int HIDE_CONTROLLER = 1;
	private final int SHOW_CONTROLLER = 2;

	/**
	 * Codes posted back to mHandler by the worker threads. treatHandlerMsg acts on INT_STOP_VIDEO
	 * and INT_BACK; the other codes reach its default branch.
	 */
	private final int INT_STOP_AUDIO_BROCAST = 30;
	private final int INT_STOP_AUDIO = 40;
	private final int INT_SEND_DVS_MSG = 50;
	private final int INT_STOP_VIDEO = 60;
	private final int INT_BACK = 70;

	private VideoCommentView videoCommentView = null;// 点评底部View
	private View viewTop = null;// 顶部progress和标题栏
	private TextView tvDevName = null;// 视频标题
	private View viewPtz = null;// ptz控制view
	private TextView tvCurrentTime = null;// 当前时间
	private RelativeLayout centerView = null;// 视频中央View
	private View viewControllRight = null;// 横屏右侧操作
	private ImageView ivCameraRight = null;
	private ImageView ivRecordRight = null;
	private ImageView ivReturn = null;
	private VideoControllView videoControllView = null;

	private ImageView ivZoomOut = null;
	private ImageView ivZoomIn = null;
	private ImageView ivPtzDirectVertical = null;// 垂直翻转
	private ImageView ivPtzDirectHorizontal = null;// 水平翻转
	private ImageView ivPtzDirectLeft = null;
	private ImageView ivPtzDirectRight = null;
	private ImageView ivPtzDirectTop = null;
	private ImageView ivPtzDirectBottom = null;
	private ImageView ivPtzAutoRun = null;

	/**
	 * Whether the top bar and bottom controls are visible. A tap on the player view flips it
	 * through showEndgeView.
	 */
	private boolean isEndgeViewShow = true;// 主界面控件显示状态

	/**
	 * Posts DIALOG_HIDE to mHandler. The controls hide only once isOver reports that the limit set
	 * in onCreate has passed; every click resets the timer.
	 */
	private DialogHideTimer dialogHideTimer = null;// 控件的显示时间
	private TimeUpdateTimer timeUpdateTimer = null;// 当前时间更新

	private IpcSetManager ipcSetManager = null;// 设备设置管理类
	/**
	 * Filled from ipcSetManager on each GET_RESOLV_SUCCESS. Each success appends, so a repeated
	 * reply adds its entries again. While the list is empty, the resolution button fetches instead
	 * of opening the chooser.
	 */
	private List<String> resolvList = new ArrayList<String>();

	private boolean isLandScape = false;
	/**
	 * Set from the MediaInfor type in setVideoPlayDeviceInfo. It decides, everywhere below,
	 * whether mH264PlayView or mrtmpView is used.
	 */
	private boolean isStream = true;// 是否媒体流视频

	/**
	 * Created as a field while the activity is constructed on the main thread, so every branch
	 * runs on the UI thread. Codes are tested in a fixed order: resolution replies, timer ticks,
	 * the detail reply, player status, and then treatHandlerMsg for everything else.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 获取视频分辨率设置
			if (msg.what == IpcSetManager.GET_RESOLV_SUCCESS) {
				// The list can be null even on success; then only the progress dialog is closed.
				if (ipcSetManager.getResolvList() != null) {
					resolvList.addAll(ipcSetManager.getResolvList());
					setResolvSelected();
				}

				// Closes the progress dialog that showResolvSelectDialog opened before fetching.
				dismissDialog();
			} else if (msg.what == IpcSetManager.GET_RESOLV_FAIL) {
				showToast("获取分辨率失败");
				dismissDialog();
			}
			// 当前时间更新
			else if (msg.what == UPDATE_CURRENT_TIME) {
				updateCurrentTime();
			}
			// dialog隐藏
			else if (msg.what == DIALOG_HIDE) {
				// DIALOG_HIDE arrives on every timer tick; only a tick past the limit hides the
				// controls.
				if (dialogHideTimer.isOver()) {
					showEndgeView(false);
				}
			}
			// 忽略该消息
			else if (msg.what == HttpMsg.GET_VIDEO_DETAIL_START) {
			}
			// get detail
			else if (msg.what == HttpMsg.GET_VIDEO_DETAIL_SUCCESS) {
				// Only the longitude and latitude from the reply are copied onto mediaInfor; the
				// URL is taken into the local fields below.
				MediaInfor detail = (MediaInfor) msg.obj;
				mediaInfor.setLon(detail.getLon());
				mediaInfor.setLat(detail.getLat());
				if (isStream) {
					// For stream media the detail's URL is the device id. An empty value ends the
					// activity before any player view is built, which is why the branch returns.
					ChoosedDeviceId = detail.getMediaUrl();
					if (TextUtils.isEmpty(ChoosedDeviceId)) {
						showToast("没有该视频的播放信息");
						finish();
						return;
					}
					// Rebuilt because the manager made in onCreate still holds the original media
					// id; resolution requests must use the new id.
					ipcSetManager = new IpcSetManager(getActivity(), ChoosedDeviceId, mHandler);
					videoCommentView.setMediaUrl(null);
				} else {
					mediaUrl = detail.getMediaUrl();
					// The URL is converted first and checked for emptiness afterwards, so a
					// conversion that yields nothing also ends the activity.
					mediaUrl = UrlUtils.convertUrl(mediaUrl);
					if (TextUtils.isEmpty(mediaUrl)) {
						showToast("没有该视频的播放信息");
						finish();
						return;
					}
					videoCommentView.setMediaUrl(mediaUrl);
				}
				// init h264 View
				initH264StreamView();
				// The thread uses the player view created by initH264StreamView, so the view must
				// exist before the thread starts.
				new VideoPlayThread().start();
			}
			// get detail Fail
			else if (msg.what == HttpMsg.GET_VIDEO_DETAIL_FAIL) {
				showToast("获取视频信息失败");
				finish();
			}
			// 更新速度
			else if (msg.what == H264PlayView.UPDATE_SPEED) {
				// Status codes can still arrive after GoBackThread has set mH264PlayView to null,
				// hence the null checks.
				if (mH264PlayView != null) {
					mH264PlayView.updateSpeed();
				}
			}
			// 等待视频接受宇
			else if (msg.what == H264PlayView.START_GET_DATA) {
				if (mH264PlayView != null) {
					mH264PlayView.showLoading(true);
				}
			}
			// 成功获取到数据
			else if (msg.what == H264PlayView.GET_DATA_SUCCESS) {
				if (mH264PlayView != null) {
					mH264PlayView.showLoading(false);
				}
			}
			// 获取数据失败
			else if (msg.what == H264PlayView.GET_DATA_FAIL) {
				if (mH264PlayView != null) {
					mH264PlayView.showConnectFailView();
				}
			} else {
				// Falls through for the controller, P2P and worker-thread codes.
				treatHandlerMsg(msg);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Application object carries login data, settings and the shared SDL player used
		// below.
		mAppGlobalConfig = (AppGlobalConfig) getApplicationContext();

		if (mAppGlobalConfig != null) {
			// Holds the center server address from the login result. sendPTZCmd does not use this
			// instance; it builds its own for each command.
			internat = new Internation(mAppGlobalConfig.getLoginResult()
					.getStrCenterIP(), mAppGlobalConfig.getLoginResult()
					.getIntCenterPort());
			// Playback state for the whole app: INT_PLAYING here, INT_PLAY_BACKING in
			// GoBackThread, INT_STOPED in finishThisActivity.
			mAppGlobalConfig.setmIntPalyState(ConstValue.INT_PLAYING);
			mAppGlobalConfig.sdl_init();

			setContentView(R.layout.activity_video_stream);

			showTopView(false);

			// initialize the views
			centerView = (RelativeLayout) findViewById(R.id.view_video_play);
			viewTop = findViewById(R.id.view_video_play_top);
			viewControllRight = findViewById(R.id.view_video_play_controll_right);
			ivCameraRight = (ImageView) findViewById(R.id.iv_video_play_camera_right);
			ivRecordRight = (ImageView) findViewById(R.id.iv_video_play_record_right);
			ivReturn = (ImageView) findViewById(R.id.iv_video_stream_return);
			tvDevName = (TextView) findViewById(R.id.tv_video_play_title);
			tvCurrentTime = (TextView) findViewById(R.id.tv_video_play_time);

			videoCommentView = (VideoCommentView) findViewById(R.id.view_video_stream_other);
			videoControllView = (VideoControllView) findViewById(R.id.view_video_play_controll_bottom);
			viewPtz = findViewById(R.id.view_video_play_controll_ptz_content);
			// the share button flips the picture in either orientation
			ivPtzDirectVertical = (ImageView) findViewById(R.id.iv_controll_ptz_direct_vertical);

			// 设置竖排默认不显示PTZ
			viewPtz.setVisibility(View.GONE);

			videoCommentView.setActivity(getActivity());
			// Must run before the orientation layouts below, because it sets isStream, and
			// isStream picks which controls those layouts show.
			setVideoPlayDeviceInfo();
			videoCommentView.showMediaName(mediaInfor);

			mAudioPlay = new AudioPlay();
			mAudioBrocast = new AudioBrocast();

			// The IS_LAND extra picks the starting layout. Each layout method also requests its
			// matching screen orientation.
			boolean isLand = getIntent().getBooleanExtra("IS_LAND", false);
			if (!isLand) {
				showViewsPortrait();
			} else {
				showViewsLandscape();
			}

			// timer for showing current time
			timeUpdateTimer = new TimeUpdateTimer(getActivity());
			timeUpdateTimer.setHandler(mHandler, UPDATE_CURRENT_TIME);
			timeUpdateTimer.startTimer();
			// timer for hiding dialog
			dialogHideTimer = new DialogHideTimer(getActivity());
			dialogHideTimer.setHandler(mHandler, DIALOG_HIDE);
			// Limit after which DIALOG_HIDE hides the controls; the unit is whatever
			// DialogHideTimer uses.
			dialogHideTimer.setMaxTime(10);
			dialogHideTimer.startTimer();

			// initialize data
			ipcSetManager = new IpcSetManager(getActivity(), ChoosedDeviceId,
					mHandler);
			showDeviceName();

			ivRecordRight.setOnClickListener(this);
			ivCameraRight.setOnClickListener(this);
			ivReturn.setOnClickListener(this);

			// 播放
			mBoolStopActivityByUser = false;

			if (mAppGlobalConfig != null) {
				mAppGlobalConfig.setmBoolSendAlarmNotice(false);
			}
			// Playback does not start here; it starts only when the detail reply with a MediaInfor
			// arrives on mHandler.
			getVideoDetail(ChoosedDeviceId);
		}
	}

	/**
	 * Sends one video_id parameter. HttpHelper reports back through mHandler with the
	 * GET_VIDEO_DETAIL_START, _SUCCESS and _FAIL codes.
	 */
	private void getVideoDetail(String videoId) {
		HttpHelper httpHelper = new HttpHelper(mHandler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("video_id", videoId));
		httpHelper.startHttp(HttpType.GetVideoDetail, params);
	}

	/**
	 * Removing all children first ensures that only one player view sits in centerView. The view
	 * fills the width, wraps its height, and is pinned to the top centre. Both the view and
	 * centerView send clicks to onClick. For non-stream media videoControllView also gets the
	 * rtmpView so its own controls can drive it.
	 */
	private void initH264StreamView() {
		centerView.removeAllViews();
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		centerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		if (isStream) {// 流媒体
			mH264PlayView = new H264PlayView(getActivity());
			centerView.addView(mH264PlayView, centerParams);
			mH264PlayView.setOnClickListener(this);
		} else {// 普通媒体
			mrtmpView = new rtmpView(getActivity());
			centerView.addView(mrtmpView, centerParams);
			mrtmpView.setOnClickListener(this);
			videoControllView.setRtmpView(mrtmpView);
		}
		centerView.setOnClickListener(this);
	}

	private void showDevName(String name) {
		tvDevName.setText(name);
	}

	/**
	 * 竖屏显示的界面
	 */
	private void showViewsPortrait() {
		// Loads the portrait control layout and shows the comment panel; PTZ buttons stay unbound
		// here.
		videoControllView.loadPotraitView(getActivity(), this);
		videoControllView.hideVipView();

		isLandScape = false;
		showControllView();
		showTitleAndTime();

		videoCommentView.setVisibility(View.VISIBLE);
		tvDevName.setVisibility(View.GONE);

		// Re-applies the play, record and resolution state to the controls loaded above, since
		// they do not yet reflect the player.
		updatePlayState();
		showRecordState();
		setResolvSelected();

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 横屏显示的界面
	 */
	private void showViewsLandscape() {
		// Loads the landscape control layout and binds the PTZ buttons. The device title is shown
		// only for stream media.
		videoControllView.loadLandtView(getActivity(), this);
		videoControllView.hideVipView();

		isLandScape = true;
		initPtzController();
		showControllView();
		showTitleAndTime();

		videoCommentView.setVisibility(View.GONE);
		if (isStream) {
			tvDevName.setVisibility(View.VISIBLE);
		}

		updatePlayState();
		showRecordState();
		setResolvSelected();

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * 显示控制View
	 */
	private void showControllView() {
		// Stream media uses the VIP controls in the bottom bar and hides the right-side snapshot
		// and record column; other media shows that column.
		videoControllView.updateControllView(isStream);
		if (isStream) {// 流视频不显示快照和录音按钮
			viewControllRight.setVisibility(View.GONE);
			videoControllView.showVipView();
		} else {
			viewControllRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示当前播放视频和时间
	 */
	private void showTitleAndTime() {
		// For stream media the title and the clock are shown; for other media both are hidden.
		if (isStream) {// 流媒体显示实时时间和标题
			tvDevName.setVisibility(View.VISIBLE);
			tvCurrentTime.setVisibility(View.VISIBLE);
		} else {// 普通媒体进度显示在controllMenu中
			tvDevName.setVisibility(View.GONE);
			tvCurrentTime.setVisibility(View.GONE);
		}
	}

	/**
	 * Without Intent extras nothing is set, so isStream stays true and the id and name stay null.
	 * With extras, a missing MEDIA_INFOR would fail at the first getter.
	 */
	private void setVideoPlayDeviceInfo() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mediaInfor = (MediaInfor) getIntent().getSerializableExtra("MEDIA_INFOR");
			isStream = mediaInfor.getMediaType() == MediaInfor.MediaType.Stream;
			ChoosedDeviceId = mediaInfor.getMediaId();
			choosedDeviceName = mediaInfor.getMediaName();
			chooseDeviceCatalog = mediaInfor.getMediaCategory();
			mediaUrl = mediaInfor.getMediaUrl();
			mediaTitle = choosedDeviceName;
			mediaDesc = mediaInfor.getMediaDesc();
			mediaType = mediaInfor.getMediaType();
		}
	}

	/**
	 * Shows a run of spaces when ipcSetManager is not built yet or has no selected resolution.
	 */
	private void setResolvSelected() {
		if (ipcSetManager != null && !TextUtils.isEmpty(ipcSetManager.getSelectedResolv())) {
			videoControllView.updateResolve(ipcSetManager.getSelectedResolv());
		} else {
			videoControllView.updateResolve("        ");
		}
	}

	/**
	 * 处理消息
	 * 
	 * @param msg
	 */
	private void treatHandlerMsg(Message msg) {
		// The four P2P status codes are handled the same way: P2P is turned off for this activity
		// and VideoPlayThread restarts playback. That thread stops the current stream before
		// playing again.
		switch (msg.what) {

		case HIDE_CONTROLLER:
			showPTZView(false);
			break;
		case ConstValue.INT_EXIT_P2P_PLAY:// 远程播放开启新服务
			mBoolP2PVideoPlay = false;
			new VideoPlayThread().start();
			break;
		case ConstValue.INT_PIERCE_DEVICE_FAILED:// 远程播放开启新服务
			mBoolP2PVideoPlay = false;
			new VideoPlayThread().start();
			break;
		case ConstValue.INT_P2PRESULT_BEGIN:// 远程播放开启新服务
			mBoolP2PVideoPlay = false;
			new VideoPlayThread().start();
			break;
		case ConstValue.INT_P2PRESULT_P2P_PLAYING:// 开启P2P失败
			mBoolP2PVideoPlay = false;
			new VideoPlayThread().start();
			break;
		case SHOW_CONTROLLER:
			showPTZView(true);
			break;
		case INT_STOP_VIDEO:
			updateUiForStopPlay();
			break;
		case INT_BACK:
			finishThisActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 播放视频
	 */
	private void playVideo() {
		// Runs on VideoPlayThread. Any exception is printed and swallowed, so a failed start
		// leaves the view idle without telling the user.
		try {
			if (isStream) {
				mH264PlayView.setIsTCP(1);
				if (mBoolP2PVideoPlay) {
					mH264PlayView.setP2PVideoPlay(mAppGlobalConfig,
							mHandler, mAppGlobalConfig.getmSettingInfo().getmBoolP2PState());
				} else {
					mH264PlayView.setP2PVideoPlay(mAppGlobalConfig,
							mHandler, mBoolP2PVideoPlay);
				}

				mH264PlayView.startMonitor(ChoosedDeviceId,	choosedDeviceName);
			} else {
				// The view is registered with the shared SDL player before startMonitor;
				// StopThread and GoBackThread clear that registration again.
				mrtmpView.setGlobalVal(mAppGlobalConfig);
				mAppGlobalConfig.mSDL.setRtmpView(mrtmpView);
				mrtmpView.startMonitor(ChoosedDeviceId,	choosedDeviceName, mediaUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 结束当前Activity
	 */
	private void finishThisActivity() {
		// Setting mBoolStopActivityByUser before finish() matters: finish only schedules
		// destruction, and onDestroy checks the flag to avoid a second stop. The global state
		// updates after finish() still run first.
		try {
			mBoolStopActivityByUser = true;
			dismissDialog();
			showPTZView(false);

			finish();

			if (mAppGlobalConfig != null) {
				mAppGlobalConfig.setmIntPalyState(ConstValue.INT_STOPED);
				mAppGlobalConfig.setmBoolSendAlarmNotice(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs when StopThread posts INT_STOP_VIDEO. It closes the progress dialog opened by
	 * clickStopBtn and refreshes the record and play buttons.
	 */
	private void updateUiForStopPlay() {
		dismissDialog();
		showRecordState();
		updatePlayState();
	}

	/**
	 * For stream media, when mH264PlayView is still null, the rtmp branch is tried and finds null
	 * too, so the buttons are left unchanged.
	 */
	private void updatePlayState() {
		if (isStream && mH264PlayView != null) {
			videoControllView.updatePlayState(mH264PlayView.isVideoPlaying());
		} else if (mrtmpView != null) {
			videoControllView.updatePlayState(mrtmpView.isVideoPlaying());
		}
	}

	/**
	 * 发送PTZ控制请求
	 * 
	 * @param intState
	 *            PTZ命令
	 */
	public void sendPTZCmd(int intState) {
		// Builds the XML PTZ request from the session key, device id and command, and sends it to
		// the center server through a new Internation. Nothing is sent while ChoosedDeviceId is
		// null, and failures are only printed.
		try {
			if (ChoosedDeviceId != null) {
				String xmlStr = ZalreZoTools.buildPTZOrderRequestXml(
						mAppGlobalConfig.getLoginResult().getStrSessionKey(),
						ChoosedDeviceId, intState);

				Internation mInternation = new Internation(mAppGlobalConfig
						.getLoginResult().getStrCenterIP(), mAppGlobalConfig
						.getLoginResult().getIntCenterPort());
				mInternation.sendRequest(xmlStr, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示录像按钮状态
	 */
	private void showRecordState() {
		// Stream media reports recording through the bottom bar. Other media swaps the right-side
		// record icon and pulses it while recording, and stops the pulse otherwise.
		if (isStream && mH264PlayView != null) {
			boolean isRecord = mH264PlayView.isVideoRecording();
			videoControllView.updateRecordState(isRecord);
		} else if (mrtmpView != null) {
			if (mrtmpView.isVideoRecording()) {
				ivRecordRight
						.setImageResource(R.drawable.icon_video_stream_recording);
				startRecordAnim();
			} else {
				ivRecordRight.clearAnimation();
				ivRecordRight.setImageResource(R.drawable.sel_video_play_record);
			}
		}
	}

	/**
	 * recordbtn start animation
	 */
	private void startRecordAnim() {
		// Scales the icon between 0.5 and 0.6 of its size about its centre. Each 800 ms linear
		// pass repeats without end until clearAnimation.
		Animation anim = new ScaleAnimation(0.5f, 0.6f, 0.5f, 0.6f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(800);
		anim.setInterpolator(new LinearInterpolator());
		ivRecordRight.startAnimation(anim);
	}

	@Override
	protected void onDestroy() {
		// This branch runs only when the activity dies without going through finishThisActivity.
		// It stops stream playback and sound here instead.
		if (!mBoolStopActivityByUser) {
			Device device = new Device();
			device.setDevice_id(ChoosedDeviceId);
			device.setDevice_name(choosedDeviceName);

			if (isStream && mH264PlayView != null) {
				mH264PlayView.stopPlay(true);
			}

			showPTZView(false);
			if (mAppGlobalConfig != null) {
				mAppGlobalConfig.setmBoolSendAlarmNotice(true);
			}
			if (mAudioPlay != null) {
				mAudioPlay.stopSoundPlay(false);
			}
		}

		// These steps always run. Stopping the timers and removing pending codes keeps queued
		// messages from touching views after destruction.
		if (timeUpdateTimer != null) {
			timeUpdateTimer.stopTimer();
		}
		if (videoControllView != null) {
			videoControllView.close();
		}
		mHandler.removeMessages(DIALOG_HIDE);
		mHandler.removeMessages(UPDATE_CURRENT_TIME);
		mHandler.removeMessages(ConstValue.INT_P2PRESULT_HISTORY_PLAYING);
		mHandler.removeMessages(ConstValue.INT_P2PRESULT_P2P_PLAYING);
		mHandler.removeMessages(ConstValue.INT_P2PRESULT_VIDEO_PLAYING);
		mHandler.removeMessages(ConstValue.INT_PIERCE_DEVICE_FAILED);
		mHandler.removeMessages(ConstValue.INT_P2PRESULT_BEGIN);

		mHandler.removeMessages(INT_SEND_DVS_MSG);
		mHandler.removeMessages(INT_STOP_VIDEO);
		mHandler.removeMessages(INT_BACK);

		mH264PlayView = null;
		super.onDestroy();
	}

	/**
	 * 停止播放
	 */
	private void stopPlay() {
		// Despite its name this toggles playback: it starts monitoring when nothing plays, and
		// otherwise stops through StopThread. Before the detail reply there is no player yet.
		if (mH264PlayView == null && mrtmpView == null) {
			return;
		}
		if (isStream) {
			if (!mH264PlayView.isVideoPlaying()) {// 没有播放时开启播放
				boolean ret = mH264PlayView.startMonitor(ChoosedDeviceId,
						choosedDeviceName);
				if (ret) {// 播放成功
					updatePlayState();
				} else {
					showToast("停止播放失败");
				}
			} else {
				clickStopBtn();
			}
		} else {
			if (!mrtmpView.isVideoPlaying()) {
				mAppGlobalConfig.mSDL.setRtmpView(mrtmpView);
				boolean ret = mrtmpView.startMonitor(ChoosedDeviceId,
						choosedDeviceName, mediaUrl);
				if (ret) {
					updatePlayState();
					showRecordState();
				} else {
					showToast("播放失败");
				}
			} else {
				clickStopBtn();
			}
		}
	}

	/**
	 * Does nothing unless a player is playing. The progress dialog stays up until StopThread's
	 * INT_STOP_VIDEO reaches updateUiForStopPlay.
	 */
	private void clickStopBtn() {
		if ((mH264PlayView != null && mH264PlayView.isVideoPlaying())
				|| (mrtmpView != null && mrtmpView.isVideoPlaying())) {
			// 显示进度框
			showProgressDialog(getActivity(), "停止", "正在停止播放,请稍候...");
			// 停止播放线程
			new StopThread().start();
		}
	}

	/**
	 * The PTZ buttons are bound only in landscape (only the vertical flip icon is looked up in
	 * onCreate). Before that the fields are null, so the onClick comparisons against them never
	 * match.
	 */
	private void initPtzController() {
		ivZoomOut = (ImageView) findViewById(R.id.iv_controll_ptz_zoom_out);
		ivZoomIn = (ImageView) findViewById(R.id.iv_controll_ptz_zoom_in);
		ivPtzDirectVertical = (ImageView) findViewById(R.id.iv_controll_ptz_direct_vertical);
		ivPtzDirectHorizontal = (ImageView) findViewById(R.id.iv_controll_ptz_direct_horizontal);
		ivPtzDirectLeft = (ImageView) findViewById(R.id.iv_controll_ptz_direct_left);
		ivPtzDirectRight = (ImageView) findViewById(R.id.iv_controll_ptz_direct_right);
		ivPtzDirectTop = (ImageView) findViewById(R.id.iv_controll_ptz_direct_top);
		ivPtzDirectBottom = (ImageView) findViewById(R.id.iv_controll_ptz_direct_bottom);
		ivPtzAutoRun = (ImageView) findViewById(R.id.iv_controll_ptz_direct_center);

		ivZoomOut.setOnClickListener(this);
		ivZoomIn.setOnClickListener(this);
		ivPtzDirectVertical.setOnClickListener(this);
		ivPtzDirectHorizontal.setOnClickListener(this);
		ivPtzDirectLeft.setOnClickListener(this);
		ivPtzDirectRight.setOnClickListener(this);
		ivPtzDirectTop.setOnClickListener(this);
		ivPtzDirectBottom.setOnClickListener(this);
		ivPtzAutoRun.setOnClickListener(this);
	}

	/**
	 * Back works in stages: first it closes an open PTZ panel, then it turns landscape back to
	 * portrait, and only then it leaves and turns auto-record off. Back always returns true; other
	 * keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (viewPtz.isShown()) {
				showPTZView(false);
			} else if (isLandScape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				beginGoBack();
				mAppGlobalConfig.setmBoolAutoRecord(false);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * 返回并结束播放
	 */
	private void beginGoBack() {
		// 显示进度框
		showProgressDialog(getActivity(), "返回", "正在返回,请稍候...");
		// Each call starts a new thread and the field keeps only the latest one. The null checks
		// in GoBackThread let a second run skip the player it already cleared.
		goBackThread = new GoBackThread();
		goBackThread.start();
	}

	/**
	 * 保存一帧画面
	 */
	private void saveOneFrame(String name) {
		// The capture file is <save path>/cache/<name>; the cache folder is created on first use.
		String path = mAppGlobalConfig.getmSettingInfo().getSavePath();

		File imgFileDir = new File(path + "/" + "cache");
		if (!imgFileDir.exists()) {
			imgFileDir.mkdirs();
		}

		File imgFile = new File(imgFileDir.getAbsolutePath() + "/" + name);
		// Only the file name and a capture flag are handed to the view; the capture itself is left
		// to that view.
		if (isStream && mH264PlayView != null) {
			mH264PlayView.setFilename0(imgFile.getAbsolutePath());
			mH264PlayView.setIsCaptured(1);
		} else if (mrtmpView != null) {
			mrtmpView.setFilename0(imgFile.getAbsolutePath());
			mrtmpView.setIsCaptured(1);
		}
	}

	private void startDialogTimer() {
		dialogHideTimer.startTimer();
	}

	private void resetDialogTimer() {
		dialogHideTimer.reset();
	}

	private void stopDialogTimer() {
		dialogHideTimer.stopTimer();
	}

	/**
	 * resetBtnStatus runs first, so any change of visibility also closes the PTZ panel. Showing
	 * restarts the hide timer and hiding stops it. The right column changes only for non-stream
	 * media.
	 */
	private void showEndgeView(boolean isVisiable) {
		resetBtnStatus();

		isEndgeViewShow = isVisiable;
		if (isVisiable) {
			startEndgeViewAnim(true);
			viewTop.setVisibility(View.VISIBLE);
			videoControllView.setVisibility(View.VISIBLE);
			if (!isStream) {
				viewControllRight.setVisibility(View.VISIBLE);
			}
			startDialogTimer();
		} else {
			startEndgeViewAnim(false);
			viewTop.setVisibility(View.GONE);
			videoControllView.setVisibility(View.GONE);
			if (!isStream) {
				viewControllRight.setVisibility(View.GONE);
			}
			stopDialogTimer();
		}
	}

	/**
	 * 显示ptzView
	 * 
	 * @param isVisiable
	 */
	private void showPTZView(boolean isVisiable) {
		videoControllView.updatePtzState(isVisiable);
		if (isVisiable)
			viewPtz.setVisibility(View.VISIBLE);
		else
			viewPtz.setVisibility(View.GONE);
	}

	/**
	 * 主窗口显示动画
	 */
	private void startEndgeViewAnim(boolean isShow) {
		// All six animations are loaded on every call, and only the enter set or the exit set is
		// attached.
		Animation bottomEnter = AnimationUtils.loadAnimation(this,
				R.anim.dialog_enter_from_bottom);
		Animation bottomExit = AnimationUtils.loadAnimation(this,
				R.anim.dialog_exit_to_bottom);

		Animation topEnter = AnimationUtils.loadAnimation(this,
				R.anim.dialog_enter_from_top);
		Animation topExit = AnimationUtils.loadAnimation(this,
				R.anim.dialog_exit_to_top);

		Animation rightEnter = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_in);
		Animation rightExit = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);
		if (isShow) {
			videoControllView.setAnimation(bottomEnter);
			viewTop.setAnimation(topEnter);
			viewControllRight.setAnimation(rightEnter);
		} else {
			videoControllView.setAnimation(bottomExit);
			viewTop.setAnimation(topExit);
			viewControllRight.setAnimation(rightExit);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the orientation from the current resources. Either branch closes PTZ, shows the
		// controls and reloads that orientation's layout; any other orientation value changes
		// nothing.
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showPTZView(false);
			showEndgeView(true);
			showViewsLandscape();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			showPTZView(false);
			showEndgeView(true);
			showViewsPortrait();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoCommentView != null) {
			// Refreshes the comment panel's login display, since login may have changed while the
			// activity was in the background.
			videoCommentView.showLoginStatus();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Only direction and zoom buttons act here; other ids fall to default. When the P2P setting is
	 * on and the device's type string is "7", commands go to the player as words such as "left".
	 * In every other case they go as PTZ command codes to the center server through sendPTZCmd.
	 */
	private void startPtzControll(int btnId) {
		if (mAppGlobalConfig.getmSettingInfo().getmBoolP2PState()) {
			if (mAppGlobalConfig.getLoginResult().getDeviceByDevID(
					ChoosedDeviceId).getDevice_type().equals("7")) {
				switch (btnId) {
				case R.id.iv_controll_ptz_zoom_out:
					mH264PlayView.sendHiSiPtzctrl("zoomout");
					break;
				case R.id.iv_controll_ptz_zoom_in:
					mH264PlayView.sendHiSiPtzctrl("zoomin");
					break;
				case R.id.iv_controll_ptz_direct_left:
					mH264PlayView.sendHiSiPtzctrl("left");
					break;
				case R.id.iv_controll_ptz_direct_right:
					mH264PlayView.sendHiSiPtzctrl("right");
					break;
				case R.id.iv_controll_ptz_direct_top:
					mH264PlayView.sendHiSiPtzctrl("up");
					break;
				case R.id.iv_controll_ptz_direct_bottom:
					mH264PlayView.sendHiSiPtzctrl("down");
					break;
				default:
					break;
				}
			} else {
				switch (btnId) {
				case R.id.iv_controll_ptz_zoom_out:
					sendPTZCmd(ConstValue.INT_PTZ_CTL_ZOOM_OUT);
					break;
				case R.id.iv_controll_ptz_zoom_in:
					sendPTZCmd(ConstValue.INT_PTZ_CTL_ZOOM_IN);
					break;
				case R.id.iv_controll_ptz_direct_left:
					sendPTZCmd(ConstValue.INT_PTZ_CTL_LEFT);
					break;
				case R.id.iv_controll_ptz_direct_right:
					sendPTZCmd(ConstValue.INT_PTZ_CTL_RIGHT);
					break;
				case R.id.iv_controll_ptz_direct_top:
					sendPTZCmd(ConstValue.INT_PTZ_CTL_UP);
					break;
				case R.id.iv_controll_ptz_direct_bottom:
					sendPTZCmd(ConstValue.INT_PTZ_CTL_DOWN);
					break;
				default:
					break;
				}
			}
		} else {
			switch (btnId) {
			case R.id.iv_controll_ptz_zoom_out:
				sendPTZCmd(ConstValue.INT_PTZ_CTL_ZOOM_OUT);
				break;
			case R.id.iv_controll_ptz_zoom_in:
				sendPTZCmd(ConstValue.INT_PTZ_CTL_ZOOM_IN);
				break;
			case R.id.iv_controll_ptz_direct_left:
				sendPTZCmd(ConstValue.INT_PTZ_CTL_LEFT);
				break;
			case R.id.iv_controll_ptz_direct_right:
				sendPTZCmd(ConstValue.INT_PTZ_CTL_RIGHT);
				break;
			case R.id.iv_controll_ptz_direct_top:
				sendPTZCmd(ConstValue.INT_PTZ_CTL_UP);
				break;
			case R.id.iv_controll_ptz_direct_bottom:
				sendPTZCmd(ConstValue.INT_PTZ_CTL_DOWN);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 更新时间显示
	 */
	private void updateCurrentTime() {
		// Formats the wall-clock time, for example 2 s past 9:05 pm as "… 21:05:02", and runs on
		// each UPDATE_CURRENT_TIME tick.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String strDate = formatter.format(date);
		tvCurrentTime.setText(strDate);
	}

	private void showDeviceName() {
		showDevName(choosedDeviceName);
	}

	private void showResolvSelectDialog() {
		// The first tap only fetches the list. The reply, GET_RESOLV_SUCCESS or _FAIL, closes the
		// progress dialog, and the user taps again to see the choices.
		if (resolvList.size() == 0) {
			ipcSetManager.startGetIpConfig();
			showProgressDialog(getActivity(), null, "正在获取分辨率信息...");
		} else {
			// 弹出分辨率选择框
			final ResolvSelectDialog mResolvSelectDialog = new ResolvSelectDialog(
					getActivity(), ChoosedDeviceId, videoControllView.getResolve(),
					resolvList);
			mResolvSelectDialog.setIpcSetManager(ipcSetManager);
			mResolvSelectDialog.show();

			WindowManager windowManager = getActivity().getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = mResolvSelectDialog.getWindow()
					.getAttributes();
			lp.width = display.getWidth(); // 设置宽度
			lp.height = display.getHeight(); // 设置高度
			mResolvSelectDialog.getWindow().setAttributes(lp);
			mResolvSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// On any dismissal the dialog's selection is copied to both the bar label and
					// ipcSetManager.
					videoControllView.updateResolve(mResolvSelectDialog
							.getSelectedResolv());
					ipcSetManager.setSelectedResolv(mResolvSelectDialog
							.getSelectedResolv());
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Every click restarts the hide countdown, so controls stay visible while in use. Views
		// are matched by identity, and the bar's buttons are fetched from videoControllView on
		// each click.
		resetDialogTimer();
		if (v == ivZoomOut) {
			startPtzControll(v.getId());
		} else if (v == ivZoomIn) {
			startPtzControll(v.getId());
		} else if (v == ivPtzDirectVertical) {// 垂直翻转
			doInvertVertical();
		} else if (v == ivPtzDirectHorizontal) {// 水平翻转
			doInvertHorizontal();
		} else if (v == ivPtzDirectLeft) {
			startPtzControll(v.getId());
		} else if (v == ivPtzDirectRight) {
			startPtzControll(v.getId());
		} else if (v == ivPtzDirectTop) {
			startPtzControll(v.getId());
		} else if (v == ivPtzDirectBottom) {
			startPtzControll(v.getId());
		} else if (v == ivPtzAutoRun) {
			// Auto-run sends two commands in order: start auto-run, then frame scan.
			sendPTZCmd(ConstValue.INT_PTZ_START_AUTO_RUN);
			sendPTZCmd(ConstValue.INT_PTZ_CTL_FRAME_SCAN);
		} else if (v == videoControllView.getChangeScreen()) {
			// Only the orientation is requested here; the layout is switched by showViewsPortrait
			// or showViewsLandscape.
			if (!isLandScape) {// 切换为横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {// 切换为竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else if (v == videoControllView.getControllPtz()) {
			// The button's selected state decides whether the panel closes and the device name
			// returns, or the panel opens under a PTZ title.
			if (v.isSelected()) {
				showDeviceName();
				showPTZView(false);
			} else {
				resetBtnStatus();
				showDevName("图形控制PTZ");
				showPTZView(true);
			}
		} else if (v == videoControllView.getControllLight()) {
			// The light button only toggles its own selected state and the title text.
			if (v.isSelected()) {// 开启状态
				v.setSelected(false);
				showDeviceName();
			} else {
				resetBtnStatus();
				v.setSelected(true);
				showDevName("图像设置");
			}
		} else if (v == videoControllView.getResolvSet()) {
			showResolvSelectDialog();
		} else if (v == videoControllView.getVolume()) {
			// Audio is offered only for stream media with a device id, and not while a stop is
			// still running. Stopping is done on StopSoundPlayThread, which clears
			// mBoolAudioStoping when it is done.
			if ((ChoosedDeviceId != null) && (mAudioPlay != null)
					&& !mBoolAudioStoping && isStream) {
				if (!mAudioPlay.isAudioPlaying()) {
					mAudioPlay.startSoundPlay(ChoosedDeviceId, mAppGlobalConfig); // 打开音频的流
					resetBtnStatus();
					v.setSelected(true);
					showDevName("声音打开");
				} else {
					v.setSelected(false);
					showDeviceName();
					showDevName("声音关闭");

					mBoolAudioStoping = true;
					new StopSoundPlayThread().start();
				}
			}
		} else if (v == videoControllView.getMic()) {
			// The microphone starts on the UI thread; stopping happens on StopAudioBrocastThread.
			if (mAudioBrocast.isAudioBrocasting()) {
				v.setSelected(false);
				showDevName("麦克风关闭");
				new StopAudioBrocastThread().start();
			} else {
				resetBtnStatus();
				v.setSelected(true);
				showDevName("麦克风打开");
				mAudioBrocast.startAudioBrocast(ChoosedDeviceId, mAppGlobalConfig, mHandler);
			}
		} else if (v == videoControllView.getShare()) {
			doInvertVertical();
		} else if (v == videoControllView.getCamera() || v == ivCameraRight) {
			// For stream media the camera needs received data from mH264PlayView; other media need
			// it from mrtmpView. Neither view exists before the detail reply or after back began.
			if (!isStream || mH264PlayView != null && mH264PlayView.isDataReceived()) {
				if (isStream || mrtmpView != null && mrtmpView.isDataReceived()) {
					resetBtnStatus();
					doTakePicture();
				}
			}
		} else if (v == videoControllView.getRecord() || v == ivRecordRight) {
			// Same gate as the camera button: the active player must exist and have received data.
			if (!isStream || mH264PlayView != null && mH264PlayView.isDataReceived()) {
				if (isStream || mrtmpView != null && mrtmpView.isDataReceived()) {
					doRecord();
				}
			}
		} else if (v == mH264PlayView || v == mrtmpView) {
			// A tap on the video closes PTZ, toggles the controls and asks the view to redraw.
			showPTZView(false);

			showEndgeView(!isEndgeViewShow);
			if (isStream) {
				mH264PlayView.postInvalidate();
			} else {
				mrtmpView.postInvalidate();
			}
		} else if (v == videoControllView.getPlay()) {
			stopPlay();
		} else if (v == ivReturn) {
			beginGoBack();
		}
	}

	/**
	 * Each call flips the picture and swaps the icon to match. For other media the flag is the
	 * static rtmpView.isInvert, which doInvertHorizontal also toggles.
	 */
	private void doInvertVertical() {
		if (isStream) {
			if (mH264PlayView == null) {
				return;
			}
			if (!mH264PlayView.isInvertVertical()) {
				ivPtzDirectVertical.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_ptz_controll_direct_vertical_up));
				mH264PlayView.setInvertVertical(true);
			} else {
				ivPtzDirectVertical.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_ptz_controll_direct_vertical_down));
				mH264PlayView.setInvertVertical(false);
			}
		} else {
			if (!rtmpView.isInvert) {
				ivPtzDirectVertical.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_ptz_controll_direct_vertical_up));
				rtmpView.isInvert = true;
			} else {
				ivPtzDirectVertical.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_ptz_controll_direct_vertical_down));
				rtmpView.isInvert = false;
			}
		}
	}

	private void doInvertHorizontal() {
		if (isStream) {
			if (!mH264PlayView.isInvertHorizontal()) {
				ivPtzDirectHorizontal.setImageDrawable(getResources()
						.getDrawable(
								R.drawable.icon_ptz_controll_direct_horizontal_right));
				mH264PlayView.setInvertHorizonl(true);
			} else {
				ivPtzDirectHorizontal.setImageDrawable(getResources()
						.getDrawable(
								R.drawable.icon_ptz_controll_direct_horizontal_left));
				mH264PlayView.setInvertHorizonl(false);
			}
		} else {
			if (!rtmpView.isInvert) {
				ivPtzDirectHorizontal.setImageDrawable(getResources()
						.getDrawable(
								R.drawable.icon_ptz_controll_direct_horizontal_right));
				rtmpView.isInvert = true;
			} else {
				ivPtzDirectHorizontal.setImageDrawable(getResources()
						.getDrawable(
								R.drawable.icon_ptz_controll_direct_horizontal_left));
				rtmpView.isInvert = false;
			}
		}
	}
	
	/**
	 * Created on the first shutter sound and reused after that.
	 */
	private MediaPlayer shootMP = null;
	/**
	 * 播放拍照声音
	 */
	private void playCameraVoice() {
		shootSound();
	}
	/**
	 * 播放拍照声音
	 */
	public void shootSound() {
			// The click plays only when notification volume is above zero. MediaPlayer.create
			// returns null when the sound cannot be loaded, which the second check covers.
			AudioManager meng = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

			if (volume != 0) {
				if (shootMP == null)
					shootMP = MediaPlayer.create(this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
				if (shootMP != null)
					shootMP.start();
			}
	}

	/**
	 * 开始录像
	 */
	private void doRecord() {
		// Refuses to record when storage is low or the save path is empty. Otherwise it toggles
		// recording on the active player and refreshes the record buttons.
		if (!isSpaceEnough()) {
			showToast("本地存储空间不够了~");
		} else {
			String path = mAppGlobalConfig.getmSettingInfo().getSavePath();
			if (path != null && path.length() > 0) {
				if (isStream) {
					saveStreamPlayVideo(path);
				} else {
					saveFilePlayVideo(path);
				}

				if ((mH264PlayView != null && mH264PlayView.isDataReceived())
						|| (mrtmpView != null && mrtmpView.isDataReceived())) {
					resetBtnStatus();
					showRecordState();
				} else {
					showRecordState();
					showDeviceName();
				}
			}
		}
	}

	/**
	 * Acts only when data has arrived and playback is not paused. Starting first requests a
	 * snapshot named by the current time into the cache folder, then starts recording; a second
	 * call stops it.
	 */
	private void saveStreamPlayVideo(String path) {
		if (mH264PlayView.isDataReceived()) {
			if (!mH264PlayView.getPlayPauseState()) {
				if (!mH264PlayView.isVideoRecording()) {
					GetCurrTime currTime = new GetCurrTime();
					currTime.getDay();
					String filename = currTime.getTime();
					saveOneFrame(filename);

					mH264PlayView.recordOn(path, choosedDeviceName, chooseDeviceCatalog);
				} else {// 停止录像
					mH264PlayView.recordOff();
				}// is record
			}// is playing
		}// is received data
	}

	/**
	 * Same toggle as saveStreamPlayVideo, applied to mrtmpView.
	 */
	private void saveFilePlayVideo(String path) {
		if (mrtmpView.isDataReceived()) {
			if (!mrtmpView.getPlayPauseState()) {
				if (!mrtmpView.isVideoRecording()) {
					GetCurrTime currTime = new GetCurrTime();
					currTime.getDay();
					String filename = currTime.getTime();
					saveOneFrame(filename);

					mrtmpView.recordOn(path, choosedDeviceName,	chooseDeviceCatalog);
				} else {// 停止录像
					mrtmpView.recordOff();
				}// is record
			}// is playing
		}// is received data
	}

	/**
	 * 拍照
	 */
	private void doTakePicture() {
		// The shutter sound plays after the capture call whatever its result, as long as the space
		// and path checks passed.
		if (!isSpaceEnough()) {
			showToast("本地存储空间不够了~");
		} else {
			String path = mAppGlobalConfig.getmSettingInfo().getSavePath();
			if (path != null && path.length() > 0) {
				if (isStream) {
					mH264PlayView.Captured(path, choosedDeviceName, chooseDeviceCatalog);
				} else {
					mrtmpView.Captured(path, choosedDeviceName, chooseDeviceCatalog);
				}

				playCameraVoice();
			}
		}
	}

	/**
	 * 检测本地空间是否不足
	 * 
	 * @return
	 */
	private boolean isSpaceEnough() {
		// Integer division turns bytes into whole MiB, and at least 50 is required. For example
		// 52,428,799 bytes gives 49, which is refused, while 52,428,800 gives 50, which is enough.
		long size = SystemUtils.getAvailableExternalMemorySize() / (1024 * 1024);
		long minSize = 50;// 50M
		if (size >= minSize) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Closes PTZ, clears the bar's selected states and re-shows the record state, so exclusive
	 * buttons start from a clean state.
	 */
	private void resetBtnStatus() {
		showPTZView(false);
		videoControllView.resetState();
		showRecordState();
	}

	/**
	 * 停止声音播放
	 */
	class StopSoundPlayThread extends Thread {
		/**
		 * Stops sound off the UI thread, then posts INT_STOP_AUDIO and clears mBoolAudioStoping so
		 * the volume button works again.
		 */
		@Override
		public void run() {
			if (mH264PlayView != null) {
				super.run();
				mAudioPlay.stopSoundPlay(true);
				mHandler.sendEmptyMessage(INT_STOP_AUDIO);

				mBoolAudioStoping = false;
			}
		}
	}

	/**
	 * 停止音频广播
	 */
	class StopAudioBrocastThread extends Thread {
		/**
		 * Stops the microphone broadcast and posts INT_STOP_AUDIO_BROCAST, but only while
		 * mH264PlayView exists.
		 */
		@Override
		public void run() {
			super.run();
			if (mH264PlayView != null) {
				mAudioBrocast.stopBrocast();
				mHandler.sendEmptyMessage(INT_STOP_AUDIO_BROCAST);
			}
		}
	}

	/**
	 * 停止播放
	 */
	protected class StopThread extends Thread {
		/**
		 * Stream media stops the player and sound; other media first clears the shared SDL view
		 * registration and then stops. Both post INT_STOP_VIDEO so the UI refresh happens on the
		 * main thread.
		 */
		public void run() {
			if (isStream) {
				if (mH264PlayView != null) {
					mH264PlayView.stopPlay(true);
				}
				if (mAudioPlay != null) {
					mAudioPlay.stopSoundPlay(false);
				}
				mHandler.sendEmptyMessage(INT_STOP_VIDEO);
			} else {
				mAppGlobalConfig.mSDL.clearRtmpView();
				mrtmpView.stopPlay(false);
				mHandler.sendEmptyMessage(INT_STOP_VIDEO);
			}
		}
	}

	/**
	 * 播放视频 激活播放按键功能
	 */
	protected class VideoPlayThread extends Thread {

		/**
		 * For stream media, stopping first means a restart caused by a P2P code replaces the
		 * current session. Other media repeats the registration and startMonitor steps from
		 * playVideo directly.
		 */
		@Override
		public void run() {
			if (isStream) {
				try {
					mH264PlayView.stopPlay(true);
					playVideo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					mAppGlobalConfig.mSDL.setRtmpView(mrtmpView); 
					mrtmpView.setGlobalVal(mAppGlobalConfig); 

					mrtmpView.startMonitor(ChoosedDeviceId,	choosedDeviceName, mediaUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 返回并停止播放
	 */
	protected class GoBackThread extends Thread {
		/**
		 * Marks the app as backing, saves a frame named by the device id if playing, stops and
		 * clears the player, and sets the field to null so later clicks and status codes skip it.
		 * INT_BACK is posted after the catch, so the activity still finishes when stopping throws.
		 */
		@Override
		public void run() {
			try {
				if (isStream) {
					if (mH264PlayView != null) {
						if (mAppGlobalConfig != null) {
							mAppGlobalConfig.setmIntPalyState(ConstValue.INT_PLAY_BACKING);
						}
						if (mH264PlayView.isVideoPlaying()) {
							saveOneFrame(ChoosedDeviceId);
							mH264PlayView.stopPlay(false);
						}
						mH264PlayView.Clear();
						mH264PlayView = null;
					}
				} else {
					if (mrtmpView != null) {
						if (mAppGlobalConfig != null) {
							mAppGlobalConfig.setmIntPalyState(ConstValue.INT_PLAY_BACKING);
						}
						mAppGlobalConfig.mSDL.clearRtmpView();
						if (mrtmpView.isVideoPlaying()) {
							saveOneFrame(ChoosedDeviceId);
							mrtmpView.stopPlay(false);
						}
						mrtmpView.Clear();
						mrtmpView = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isStream && mAudioPlay != null) {
				mAudioPlay.stopSoundPlay(false);
			}
			if (mAudioBrocast.isAudioBrocasting()) {
				mAudioBrocast.stopBrocast();
			}
			mHandler.sendEmptyMessage(INT_BACK);

		}
	}
}
