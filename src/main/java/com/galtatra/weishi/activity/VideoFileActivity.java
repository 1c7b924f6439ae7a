/*
 * Plays a local video file in a FilePlay view and drives it from a pop-up control bar that has
 * play/pause, stop, skip, seek, volume, brightness, rotate and orientation buttons. onCreate reads
 * the path from the intent, hands mHandler to FilePlay and starts playback, and initPlayController
 * wires the buttons. Every timed or cross-thread change reaches the UI through mHandler: the
 * progress tick reschedules itself, a timer hides the bars, and FilePlay reports auto-stop.
 * Leaving goes through GoBackThread, which stops the player off the UI thread and then posts
 * finish().
 */
package com.galtatra.weishi.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.dialog.VolumLightDialog;
import com.galtatra.weishi.timer.DialogHideTimer;
import com.galtatra.weishi.utils.StringUtils;

import h264.com.FilePlay;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared state lives in the FilePlay flags (getIsplay, getIsgoon, getIspause, getIsStop), which
 * each handler reads as 1 or 0 before it acts, and in showController, which mirrors whether the
 * top and bottom bars are visible.
 */
public class VideoFileActivity extends BaseActivity {
	private FilePlay mFilePlay = null;
	private boolean bIsLocalFilePlayFirst = false;
	private boolean showController = true;
	/**
	 * These are static, so their values carry over between instances of the activity. Each one is
	 * overwritten in onCreate.
	 */
	private static int controllerWidth = 0;
	private static int controllerHeight = 0;
	private static int winWidth = 0;
	private static int winHeight = 0;
	private static final int HIDE_CONTROLLER = 1;
	private static final int SHOW_CONTROLLER = 2;
	private static final int PROGRESS_CHANGED = 3;
	private static final int PROGRESS_RESET = 4;
	private static final int DIALOG_HIDE = 5;
	private ImageView btn_back;
	private ImageView play_prevbtn, play_nextbtn, play_pausebtn, play_stopbtn;
	private ImageView play_volumbtn, play_ligntbtn, play_changeScreen;
	private ImageView ivRotate = null;
	private SeekBar play_duration_seekbar;
	private TextView play_duration_start_text;
	private TextView play_duration_end_text;
	private TextView tvFileName = null;
	private View viewControll = null;
	private View viewTop = null;
	/**
	 * Divisor that updateProgress applies to frame counts to get the seconds passed to secToTime.
	 */
	private static int BIT_PER = 72;
	private String videoFilePath;
	private boolean isLandScape = false;
	private float dmDensity;
	private GoBackThread goBackThread;
	private DialogHideTimer dialogHideTimer = null;
	/**
	 * Set only when a seek drag paused active playback, so releasing the drag resumes playback
	 * just in that case.
	 */
	private boolean bSeekbarPlayingFlag;
	/**
	 * True while the user drags the seek bar, which keeps the progress tick from moving the thumb
	 * under the finger.
	 */
	private boolean bPlaySeekbarTrack;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		super.getWindowManager().getDefaultDisplay().getMetrics(dm);
		dmDensity = dm.density;

		setContentView(R.layout.activity_video_file);
		super.showTopView(false);
		Display dis = super.getWindowManager().getDefaultDisplay();
		winWidth = dis.getWidth();
		winHeight = dis.getHeight();
		System.out.println("winWidth:" + winWidth);
		System.out.println("winHeight:" + winHeight);
		// The control width takes the shorter screen side in either orientation, and the height is
		// fixed at 100.
		if(winWidth < winHeight){
			controllerWidth = winWidth;
			controllerHeight = 100;
		}else{
			controllerWidth = winHeight;
			controllerHeight = 100;
		}
		mFilePlay = (FilePlay) super.findViewById(R.id.view_player);
		viewTop = super.findViewById(R.id.view_file_play_top);
		viewControll = super.findViewById(R.id.view_file_play_controll);
		play_duration_start_text = (TextView) super.findViewById(R.id.tv_file_play_progress);
		play_duration_end_text = (TextView) super.findViewById(R.id.tv_file_play_duration);
		play_duration_seekbar = (SeekBar) super.findViewById(R.id.sb_file_play_progress);

		play_prevbtn = (ImageView) super.findViewById(R.id.iv_file_play_pre);
		play_nextbtn = (ImageView) super.findViewById(R.id.iv_file_play_next);
		play_pausebtn = (ImageView) super.findViewById(R.id.iv_file_play_play);
		play_stopbtn = (ImageView) super.findViewById(R.id.iv_file_play_stop);

		play_volumbtn = (ImageView) super.findViewById(R.id.iv_file_play_volum);
		play_ligntbtn = (ImageView) super.findViewById(R.id.iv_file_play_lignt);
 		
		play_changeScreen = (ImageView) super.findViewById(R.id.tv_video_play_change_screen);
		btn_back = (ImageView) super.findViewById(R.id.iv_file_play_back);
		ivRotate = (ImageView) super.findViewById(R.id.iv_file_play_share);
		tvFileName = (TextView)super.findViewById(R.id.tv_file_play_title);
		
		
		play_duration_seekbar.setMax(100);
		play_duration_seekbar.setProgress(0);
		play_duration_seekbar.setPadding(5, 0, 5, 0);
		
		// Hide timer for the bars: when its limit is reached it sends DIALOG_HIDE to mHandler, and
		// user actions call resetDialogTimer to restart the count.
		dialogHideTimer = new DialogHideTimer(getActivity());
		dialogHideTimer.setHandler(mHandler, DIALOG_HIDE);
		dialogHideTimer.setMaxTime(10);
		dialogHideTimer.startTimer();

		Bundle bundle = super.getIntent().getExtras();
		if (bundle != null) {
			videoFilePath = bundle.getString("KEY_VIDEO_PATH");
			String fileName = getIntent().getStringExtra("FILE_NAME");
			tvFileName.setText(fileName);
			// showController is already true from its initializer, so the path check leaves the
			// value as it is.
			if (videoFilePath != null && videoFilePath.length() > 0) {
				showController = true;
			}
		}
		ivRotate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				resetDialogTimer();
				mFilePlay.setInvert();
				if(mFilePlay.isInvert()){
					ivRotate.setImageDrawable(getResources().getDrawable(R.drawable.icon_file_play_reverse_up));
				}else{
					ivRotate.setImageDrawable(getResources().getDrawable(R.drawable.icon_file_play_reverse_down));
				}
			}
		});
		// mHandler is assigned by field initialization before onCreate runs, so this check always
		// passes and FilePlay can post FILE_PLAY_AUTO_STOP and other messages.
		if (mHandler != null) {
			mFilePlay.setFilePlayHandler(mHandler);
		}
		if (showController){
				// The 100 ms delay lets the layout settle first. The task runs on a Timer thread,
				// so it only sends SHOW_CONTROLLER rather than touching views.
				Timer timer = new Timer();
				timer.schedule(new ShowControllerTask(), 100);
		}
		mFilePlay.setFocusableInTouchMode(true);
		// ensure receiving key_down event
		mFilePlay.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Each tap toggles the bars. Returning false leaves the event to FilePlay's own
				// touch handling.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					if (showController) {
						Message message = new Message();
						message.what = HIDE_CONTROLLER;
						mHandler.sendMessage(message);
						mFilePlay.postInvalidate();
					} else {
						Message message = new Message();
						message.what = SHOW_CONTROLLER;
						mHandler.sendMessage(message);
						mFilePlay.postInvalidate();
					}
				}
				motionEvent.getAction();
				return false;
			}
		});

		if (videoFilePath != null && videoFilePath.length() > 0) {
			boolean ret = mFilePlay.startFilePlay(videoFilePath);
			if (ret) {
				bIsLocalFilePlayFirst = true;
			}
		}
		initPlayController();
	}
	private void showViewsLandscape() {
		play_changeScreen.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_play_no_screen));
		isLandScape =true;
	}
	private void showViewsPortrait() {
		play_changeScreen.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_play_all_screen));
		isLandScape = false;
	}
	private void startDialogTimer(){
		dialogHideTimer.startTimer();
	}
	private void resetDialogTimer(){
		dialogHideTimer.reset();
	}
	private void stopDialogTimer(){
		dialogHideTimer.stopTimer();
	}
	/**
	 * Frames are turned into seconds by integer division, e.g. pos 3600 and total 7200 give 50 and
	 * 100 seconds. updateProgress(0,0) shows zero for both labels.
	 */
	private void updateProgress(int pos, int total){
        long totalSec = total/BIT_PER;
        String totalTime = StringUtils.secToTime((int)totalSec);
        long curSec = pos/BIT_PER;
        String curTime = StringUtils.secToTime((int)curSec);
        play_duration_start_text.setText(new StringBuilder().append(curTime).toString());
        play_duration_end_text.setText(new StringBuilder().append(totalTime).toString());
	}
	/**
	 * Created on the main thread during construction, so the runnables it posts run on the UI
	 * thread even when the message came from FilePlay or a Timer.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			case HIDE_CONTROLLER:
				post(new Runnable() {
					@Override
					public void run() {
						showControllView(false);
					}
				});
				break;
			case SHOW_CONTROLLER:
				post(new Runnable() {
					@Override
					public void run() {
						showControllView(true);
					}
				});
				break;
			case PROGRESS_CHANGED:
				post(new Runnable() {
					@Override
					public void run() {
						// The tick goes on only while playing or continuing, with a non-zero frame
						// count and no drag in progress. If any of these fails, no new message is
						// queued and the loop ends until something sends PROGRESS_CHANGED again.
						if ((mFilePlay != null) && ((mFilePlay.getIsplay() == 1) || (mFilePlay.getIsgoon() == 1)) && mFilePlay.getAllFrame() != 0 && bPlaySeekbarTrack == false) {
					       // Scales to the 0..100 range set by setMax: 0.1 * 250 / 1000 * 1000
					       // gives 25 for frame 250 of 1000.
					       int pos = (int) (0.1f*mFilePlay.getCurrFrame() / mFilePlay.getAllFrame() * 1000);
						   if ((play_duration_seekbar != null) && mFilePlay != null) {
								play_duration_seekbar.setProgress(pos);
								play_duration_seekbar.setSecondaryProgress(0);
								updateProgress(mFilePlay.getCurrFrame(),mFilePlay.getAllFrame());
								// Reschedules itself once a second, and this is the only thing
								// that keeps the seek bar and time labels moving.
								sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
						}
					}
					}
				});
				break;
			// FilePlay sends this when its frame loop ends. It switches the button
			// back to the play icon and stops playback, and it is removed in onDestroy and
			// GoBackThread together with the progress tick.
			case FilePlay.FILE_PLAY_AUTO_STOP:
				post(new Runnable() {
				@Override
				public void run() {
					if (play_pausebtn != null) {
						Drawable dw = getResources().getDrawable(R.drawable.icon_file_play_play);
						play_pausebtn.setImageDrawable(dw);
					}
					if (mFilePlay != null) {
						mFilePlay.stopFilePlay();
					}
				}
			});
			break;	
			case PROGRESS_RESET:
				post(new Runnable() {
				@Override
				public void run() {
						if ((mFilePlay != null) && play_duration_seekbar != null) {
							play_duration_seekbar.setProgress(0);
							play_duration_seekbar.setSecondaryProgress(0);
							updateProgress(0,0);
					}
				}
			});
			break;
		case DIALOG_HIDE:
			// Hides only if the timer reports its limit was reached, so a reset that comes between
			// timer firing and delivery keeps the bars shown.
			if (dialogHideTimer.isOver()) {
				showControllView(false);
			}
			break;
			default:
				break;
			}

		}

	};
	
	protected void onDestroy() {
		mHandler.removeMessages(SHOW_CONTROLLER);
		mHandler.removeMessages(HIDE_CONTROLLER);
		mHandler.removeMessages(PROGRESS_CHANGED);
		mHandler.removeMessages(FilePlay.FILE_PLAY_AUTO_STOP);
		mFilePlay = null;
		super.onDestroy();
	}

	/**
	 * Setting showController here keeps the touch toggle and GoBackThread in step with what is on
	 * screen. Showing restarts the hide timer and hiding stops it, so hidden bars get no
	 * DIALOG_HIDE.
	 */
	private void showControllView(boolean isShow) {
		startEndgeViewAnim(isShow);
		showController = isShow;
		if (isShow) {
			viewControll.setVisibility(View.VISIBLE);
			viewTop.setVisibility(View.VISIBLE);
			startDialogTimer();
		} else {
			viewControll.setVisibility(View.GONE);
			viewTop.setVisibility(View.GONE);
			stopDialogTimer();
		}
	}
	/**
	 * New animations are loaded on every call and attached with setAnimation, which runs them when
	 * the visibility change below redraws the views.
	 */
	private void startEndgeViewAnim(boolean isShow) {
		Animation bottomEnter = AnimationUtils.loadAnimation(this, R.anim.dialog_enter_from_bottom);
		Animation bottomExit = AnimationUtils.loadAnimation(this, R.anim.dialog_exit_to_bottom);
		Animation topEnter = AnimationUtils.loadAnimation(this, R.anim.dialog_enter_from_top);
		Animation topExit = AnimationUtils.loadAnimation(this, R.anim.dialog_exit_to_top);
		if (isShow) {
			viewControll.setAnimation(bottomEnter);
			viewTop.setAnimation(topEnter);
		} else {
			viewControll.setAnimation(bottomExit);
			viewTop.setAnimation(topExit);
		}
	}
	private boolean initPlayController() {
		play_duration_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {

			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// The tick is removed before pausing so it cannot reposition the thumb during the
				// drag.
				bPlaySeekbarTrack = true;
				bSeekbarPlayingFlag = false;
				if((mFilePlay.getIsplay() == 1) || (mFilePlay.getIsgoon() == 1)){
					mHandler.removeMessages(PROGRESS_CHANGED);
					mFilePlay.pauseFilePlay();
					bSeekbarPlayingFlag = true;
				}
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				bPlaySeekbarTrack = false;
				// Turns progress 0..100 into a fraction, e.g. 40 gives 0.4, and with 1000 frames
				// destFrame is 400. Both the frame and the fraction go to FilePlay.
				float f = (float)(seekBar.getProgress()*0.1f / 10.0f);
				int destFrame = (int)(mFilePlay.getAllFrame()*f);
				mFilePlay.setCurrFrame(destFrame);
				mFilePlay.setPlayPos(f);
				if(bSeekbarPlayingFlag){
					mFilePlay.resumeFilePlay();
					// Restarts the progress loop that onStartTrackingTouch cancelled.
					mHandler.sendEmptyMessage(PROGRESS_CHANGED);
				}
				
			}
		});

		play_pausebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetDialogTimer();
				// Three states decide the action: stopped starts again from the file if it still
				// exists, paused resumes, and playing pauses. The icon shows the action the next
				// tap will take.
				if (videoFilePath != null && videoFilePath.length() > 0) {
					if(mFilePlay.getIsplay() == 0 && mFilePlay.getIsStop() == 1){
						File videoFile = new File(videoFilePath);
						if (videoFile.exists()) {
							boolean ret = mFilePlay.startFilePlay(videoFilePath);
							if (ret) {
								Drawable dw = getResources().getDrawable(R.drawable.icon_file_play_stop);
								play_pausebtn.setImageDrawable(dw);
								// Starts the progress loop. Playback started in onCreate gets no
								// tick from here, so its seek bar moves only after a later resume
								// or restart.
								mHandler.sendEmptyMessage(PROGRESS_CHANGED);
							}
						}
					}else if(mFilePlay.getIspause() == 1){
						boolean ret = mFilePlay.resumeFilePlay();
						if (ret) {
							Drawable dw = getResources().getDrawable(R.drawable.icon_file_play_stop);
							play_pausebtn.setImageDrawable(dw);
							mHandler.sendEmptyMessage(PROGRESS_CHANGED);
						}
					}else if((mFilePlay.getIsplay() == 1) || (mFilePlay.getIsgoon() == 1)){
						boolean ret = mFilePlay.pauseFilePlay();
						if (ret) {
							Drawable dw = getResources().getDrawable(R.drawable.icon_file_play_play);
							play_pausebtn.setImageDrawable(dw);
							mHandler.removeMessages(PROGRESS_CHANGED);
						}
					}
				}
			}
		});

		play_stopbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetDialogTimer();
				// Does nothing if playback is already stopped. A paused player is resumed before
				// stopping for the same reason given in GoBackThread.
				if((mFilePlay.getIspause() == 1) || (mFilePlay.getIsplay() == 1) || (mFilePlay.getIsgoon() == 1)){
					
					if(mFilePlay.getIspause() == 1){
						mFilePlay.resumeFilePlay();
					}
					boolean ret = mFilePlay.stopFilePlay();
					if (ret) {
						Drawable dw = getResources().getDrawable(R.drawable.icon_file_play_play);
						play_pausebtn.setImageDrawable(dw);
						mHandler.removeMessages(PROGRESS_CHANGED);
						// Queued after removing the tick so that the bar ends at zero and is not
						// moved again by a pending PROGRESS_CHANGED.
						mHandler.sendEmptyMessage(PROGRESS_RESET);
					}
				}		
			}
		});

		play_nextbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetDialogTimer();
				// The step of 50 is handed to FilePlay as is. The progress bar catches up on the
				// next tick.
				mFilePlay.fastForward(50);
			}
		});

		play_prevbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetDialogTimer();
				mFilePlay.fastBackward(50);
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				beginGoBack();
				resetDialogTimer();
			}
		});
		play_ligntbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetDialogTimer();
				// The dialog is shown first and then resized to the full display size, because
				// setAttributes on its window works on the shown window.
				VolumLightDialog mVolumLightDialog = new VolumLightDialog(getActivity());
				mVolumLightDialog.show();
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = mVolumLightDialog.getWindow().getAttributes();
				lp.width = (int) (display.getWidth()); // 设置宽度
				lp.height = (int) (display.getHeight());
				mVolumLightDialog.getWindow().setAttributes(lp);
			}
		});
		play_changeScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetDialogTimer();
				// Only requests the orientation. isLandScape and the button icon change later in
				// onConfigurationChanged.
				if( !isLandScape){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
				}
			}
		});
		play_volumbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second argument selects the volume form of the same dialog that the
				// brightness button opens without it.
				VolumLightDialog mVolumLightDialog = new VolumLightDialog(getActivity(), true);
				mVolumLightDialog.show();
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = mVolumLightDialog.getWindow().getAttributes();
				lp.width = (int) (display.getWidth()); // 设置宽度
				lp.height = (int) (display.getHeight());
				mVolumLightDialog.getWindow().setAttributes(lp);
				resetDialogTimer();
			}
		});
	
		return true;
	}
	private class ShowControllerTask extends TimerTask {
		public void run() {
			Message message = new Message();
			message.what = SHOW_CONTROLLER;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * The progress dialog stays up while the thread stops playback, and the runnable the thread
	 * posts dismisses it.
	 */
	private void beginGoBack() {
		this.showProgressDialog(getActivity(), "返回", "正在返回,请稍候...");
		goBackThread = new GoBackThread();
		goBackThread.start();
	}
	protected class GoBackThread extends Thread {
		@Override
		public void run() {
			// If onDestroy has already cleared mFilePlay, nothing is posted, so neither the dialog
			// is dismissed nor finish called.
			if (mFilePlay != null) {
				// Pending ticks and auto-stop messages are dropped first so they do not act on a
				// player that is being stopped and cleared.
				mHandler.removeMessages(PROGRESS_CHANGED);
				mHandler.removeMessages(FilePlay.FILE_PLAY_AUTO_STOP);
				// As the stop button does: a paused reader would otherwise wait for good.
				if (mFilePlay.getIspause() == 1) {
					mFilePlay.resumeFilePlay();
				}
				mFilePlay.stopFilePlay();
				if (mFilePlay != null) {
					mFilePlay.Clear();
				}
				// View changes and finish() must run on the UI thread, so they are posted back
				// from this worker thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						if (showController) {
							showControllView(false);
						}
						// Set even when the bars were already hidden, so a tap arriving before
						// finish completes shows them rather than hiding them.
						showController = false;
						finish();
					}
				});
			}
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		// Back from landscape only rotates to portrait. Back from portrait leaves through
		// beginGoBack, and the event is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handle = true;
			if(isLandScape){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else{
				beginGoBack();
			}
		}
		if (!handle) {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}
	protected void onPause() {
		super.onPause();
		if( mFilePlay != null){
		if ((mFilePlay.getIsplay() == 1) || (mFilePlay.getIsgoon() == 1)) {
			// The pause is posted to run after onPause returns. The tick is removed so the seek
			// bar freezes at the paused position.
			mHandler.post(new Runnable() {
				public void run() {
					mHandler.removeMessages(PROGRESS_CHANGED);
					boolean ret = mFilePlay.pauseFilePlay();
					if (ret) {
						Drawable dw = getResources().getDrawable(R.drawable.icon_file_play_play);
						play_pausebtn.setImageDrawable(dw);
					}
				}
			});
		}
		}
	}

	/**
	 * isLandScape is updated only here, so the change-screen button and the back key depend on
	 * this callback being delivered on rotation.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showViewsLandscape();

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			showViewsPortrait();
		}
	}
}
