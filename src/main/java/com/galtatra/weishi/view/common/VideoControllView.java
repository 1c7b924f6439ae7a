/*
 * A bottom control bar for a video player, built as a LinearLayout that inflates either a portrait
 * or a landscape layout into itself and rebinds every widget field each time. The caller gives it
 * a player (setVlcView, or setRtmpView which adapts an rtmpView to the same calls), loads a layout
 * with its click listener, then calls updateControllView(false) to start the progress timer. Each
 * timer tick reaches the handler, which reads the player's length, time and position, refreshes
 * the time labels and the seek bar, and now and then posts a points upload. Dragging the seek bar
 * seeks the same player, and close stops the timer.
 */
package com.galtatra.weishi.view.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.timer.StreamProgressTimer;
import com.galtatra.weishi.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.videolan.libvlc.LibVLC;

public class VideoControllView extends LinearLayout{
	private Context context = null;
	private View parentView = null;
	private ImageView ivChangeScreen = null;
	private TextView tvResolvSet = null;
	private ImageView ivShare = null;
	private ImageView ivRecord = null;
	private ImageView ivPlay = null;
	private View viewControllPtz = null;
	private View viewControllLight = null;
	private View viewVolum = null;
	private View viewMic = null;
	private View viewCamera = null;
	private View viewRecord = null;
	private View viewPlay = null;
	private View viewResolvSet = null;
	private View viewPlayProgress = null;
	private View viewPlayControll = null;
	private TextView tvProgressStart = null;
	private TextView tvProgressEnd = null;
	private SeekBar sbProgress = null;
	/**
	 * Built once in initViews and reporting through handler with MSG_PROGRESS; started only by
	 * updateControllView(false) and stopped only by close.
	 */
	private StreamProgressTimer progressTimer = null;
	
	/**
	 * Null until setVlcView or setRtmpView; the handler skips ticks while it is null, but the seek
	 * listener does not check it.
	 */
	private LibVLC mMediaPlayer;
	/**
	 * Counts progress ticks since the last points upload, and is reset to 0 at each upload.
	 */
	private int uploadTime = 0;
	
	public VideoControllView(Context context) {
		super(context);
		initViews(context);
	}
	
	public VideoControllView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public VideoControllView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	public void setRtmpView (rtmpView mrtmpView){
		// The bar reads and seeks the rtmpView's player (milliseconds) through the same calls as LibVLC.
		this.mMediaPlayer = new LibVLC(){
			@Override public long getLength(){ return mrtmpView.getDuration(); }
			@Override public long getTime(){ return mrtmpView.getProgress(); }
			// Guards against a zero length, e.g. 30000 ms played of 120000 ms gives 0.25, and a
			// length of 0 gives 0.
			@Override public float getPosition(){ return getLength() > 0 ? (float) getTime() / getLength() : 0f; }
			// Turns the 0..1 fraction back into milliseconds, e.g. 0.25 of 120000 seeks to 30000.
			@Override public void setPosition(float position){ mrtmpView.seekPos((int) (position * getLength())); }
		};
	}
	public void setVlcView(LibVLC mVlc){
		this.mMediaPlayer = mVlc;
	}
	/**
	 * Shared by all three constructors; it inflates nothing, so every widget field stays null
	 * until loadPotraitView or loadLandtView runs.
	 */
	private void initViews(Context context) { 
		this.context = context;
		progressTimer = new StreamProgressTimer(context);
		// handler and MSG_PROGRESS are field initializers, which run after super() and before this
		// body, so handler is already set here.
		progressTimer.setHandler(handler, MSG_PROGRESS);
	}
	
	/**
	 * Clears any earlier layout, so a portrait/landscape switch replaces every widget and the
	 * fields point only at the new ones. One listener serves all controls, so the caller tells
	 * them apart by view.
	 */
	public void loadPotraitView(Context context, OnClickListener onClickListener){
		removeAllViews();
		parentView = LayoutInflater.from(context).inflate(R.layout.view_video_play_bottom_view, this, true);
		viewPlayProgress = parentView.findViewById(R.id.view_video_play_progress);
		viewPlayControll = parentView.findViewById(R.id.view_video_play_video_controll);
		tvProgressStart = (TextView) parentView.findViewById(R.id.tv_video_play_progress);
		tvProgressEnd = (TextView) parentView.findViewById(R.id.tv_video_play_duration);
		sbProgress = (SeekBar) parentView.findViewById(R.id.sb_video_play_progress);
		
		ivChangeScreen = (ImageView) parentView.findViewById(R.id.tv_video_play_change_screen);
		tvResolvSet = (TextView) parentView.findViewById(R.id.tv_video_play_resolv);
		ivShare = (ImageView) parentView.findViewById(R.id.iv_video_play_share);
		ivRecord = (ImageView) parentView.findViewById(R.id.iv_video_play_record);
		ivPlay = (ImageView) parentView.findViewById(R.id.iv_video_play_controll_play);

		viewControllPtz = parentView.findViewById(R.id.view_video_play_ptz);
		viewControllLight = parentView.findViewById(R.id.view_video_play_controll);
		viewResolvSet = parentView.findViewById(R.id.view_video_play_resolv);
		viewVolum = parentView.findViewById(R.id.view_video_play_volum);
		viewMic = parentView.findViewById(R.id.view_video_play_mic);
		viewCamera = parentView.findViewById(R.id.view_video_play_camera);
		viewRecord = parentView.findViewById(R.id.view_video_play_record);
		viewPlay = parentView.findViewById(R.id.view_video_play_controll_play);
		
		// Portrait shows the enter-full-screen icon; the landscape layout shows the exit icon and
		// marks the button selected.
		ivChangeScreen.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_play_all_screen));
		// The 0..100 range matches the percentage the handler writes and the division by 100 in
		// the seek listener.
		sbProgress.setMax(100);

		ivChangeScreen.setOnClickListener(onClickListener);
		viewControllPtz.setOnClickListener(onClickListener);
		viewControllLight.setOnClickListener(onClickListener);
		viewResolvSet.setOnClickListener(onClickListener);
		viewVolum.setOnClickListener(onClickListener);
		viewMic.setOnClickListener(onClickListener);
		ivShare.setOnClickListener(onClickListener);
		viewCamera.setOnClickListener(onClickListener);
		viewRecord.setOnClickListener(onClickListener);
		viewPlay.setOnClickListener(onClickListener);
		ivPlay.setOnClickListener(onClickListener);		
		tvResolvSet.setOnClickListener(onClickListener);
		sbProgress.setOnSeekBarChangeListener(new SeekBarChangeListener());
	}
	/**
	 * Only the release of a drag acts, so the player is seeked once per drag and not on every
	 * step.
	 */
	class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	    @Override
	    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    }

	    @Override
	    public void onStartTrackingTouch(SeekBar seekBar) {
	    }

	    @Override
	    public void onStopTrackingTouch(SeekBar seekBar) {
	    	int seekPos = seekBar.getProgress();
	    	// The seek bar value becomes the player's 0..1 position, e.g. 25 gives 0.25.
	    	// setVlcView or setRtmpView must have been called before the user drags the bar.
	    	mMediaPlayer.setPosition(seekPos/100f);
	    }
	}
	/**
	 * Toggles mic, volume and resolution together; a layout must be loaded first or these fields
	 * are null.
	 */
	public void showVipView(){
		viewMic.setVisibility(VISIBLE);
		viewVolum.setVisibility(VISIBLE);
		viewResolvSet.setVisibility(VISIBLE);
	}
	public void hideVipView(){
		viewMic.setVisibility(GONE);
		viewVolum.setVisibility(GONE);
		viewResolvSet.setVisibility(GONE);
	}
	/**
	 * Mirror of loadPotraitView using the landscape layout's ids; the new views start from the
	 * layout's own state, so play, record, resolution and bar mode must be set again after a
	 * switch.
	 */
	public void loadLandtView(Context context, OnClickListener onClickListener){
		removeAllViews();
		parentView = LayoutInflater.from(context).inflate(R.layout.view_video_play_bottom_landscape, this, true);
		viewPlayProgress = parentView.findViewById(R.id.view_video_play_progress_land);
		viewPlayControll = parentView.findViewById(R.id.view_video_play_video_controll_land);
		tvProgressStart = (TextView) parentView.findViewById(R.id.tv_video_play_progress_land);
		tvProgressEnd = (TextView) parentView.findViewById(R.id.tv_video_play_duration_land);
		sbProgress = (SeekBar) parentView.findViewById(R.id.sb_video_play_progress_land);
		
		ivChangeScreen = (ImageView) parentView.findViewById(R.id.tv_video_play_change_screen_land);
		tvResolvSet = (TextView) parentView.findViewById(R.id.tv_video_play_resolv_land);
		ivShare = (ImageView) parentView.findViewById(R.id.iv_video_play_share_land);
		ivRecord = (ImageView) parentView.findViewById(R.id.iv_video_play_record_land);
		ivPlay = (ImageView) parentView.findViewById(R.id.iv_video_play_controll_play_land);
		
		viewControllPtz = parentView.findViewById(R.id.view_video_play_ptz_land);
		viewControllLight = parentView.findViewById(R.id.view_video_play_controll_land);
		viewResolvSet = parentView.findViewById(R.id.view_video_play_resolv_land);
		viewVolum = parentView.findViewById(R.id.view_video_play_volum_land);
		viewMic = parentView.findViewById(R.id.view_video_play_mic_land);
		viewCamera = parentView.findViewById(R.id.view_video_play_camera_land);
		viewRecord = parentView.findViewById(R.id.view_video_play_record_land);
		viewPlay = parentView.findViewById(R.id.view_video_play_controll_play_land);
		
		ivChangeScreen.setSelected(true);
		ivChangeScreen.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_play_no_screen));
		sbProgress.setMax(100);

		ivChangeScreen.setOnClickListener(onClickListener);
		viewControllPtz.setOnClickListener(onClickListener);
		viewControllLight.setOnClickListener(onClickListener);
		viewResolvSet.setOnClickListener(onClickListener);
		viewVolum.setOnClickListener(onClickListener);
		viewMic.setOnClickListener(onClickListener);
		ivShare.setOnClickListener(onClickListener);
		viewCamera.setOnClickListener(onClickListener);
		viewRecord.setOnClickListener(onClickListener);
		viewPlay.setOnClickListener(onClickListener);
		ivPlay.setOnClickListener(onClickListener);	
		tvResolvSet.setOnClickListener(onClickListener);
		sbProgress.setOnSeekBarChangeListener(new SeekBarChangeListener());
	}
	
	private final int MSG_PROGRESS = 0;
	/**
	 * Also handed to HttpHelper in uploadScore; messages whose what is not MSG_PROGRESS fall
	 * through the switch and are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case MSG_PROGRESS:
					if(mMediaPlayer != null){
						// The cast applies to the millisecond value before the integer division,
						// e.g. 125500 ms becomes 125 seconds.
						int duration = (int) mMediaPlayer.getLength()/1000;
						String maxTime = StringUtils.secToTime(duration);
						
						int pos = (int)mMediaPlayer.getTime()/1000;
						String curTime = StringUtils.secToTime(pos);
						tvProgressStart.setText(curTime);
						tvProgressEnd.setText(maxTime);
						
						// Position is a 0..1 fraction turned into a floored percentage, e.g. 0.257
						// gives 25.
						double p = Math.floor(mMediaPlayer.getPosition()*100);
						sbProgress.setProgress((int) p);
						
						// report viewing points roughly once every 60 ticks while playing
						if(p > 0){
							// Ticks with p at 0 do not count, so from a reset the counter climbs
							// to 60 and the next counted tick uploads, i.e. one upload per 61
							// counted ticks.
							if(uploadTime >= 60){
								uploadTime = 0;
								uploadScore();								
						     }else{
							     uploadTime ++;
						     }							
					    }					
					}
					break;
			}
		}
	};
	/**
	 * Does nothing unless logged in; otherwise sends action=pointsadd with the stored user id, and
	 * any reply is posted to this view's handler.
	 */
	private void uploadScore(){
		if(Constant.isLogin){
			
			String uid = LocalDataEntity.newInstance(context).getUserId();
			HttpHelper httpHelper = new HttpHelper(handler, context);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action","pointsadd"));
			params.add(new BasicNameValuePair("uid",uid));
			httpHelper.startHttp(HttpType.UploadScroe, params);
		}
		
	}
	/**
	 * These getters return the widgets of the layout loaded last: null before any load, and
	 * replaced on each reload.
	 */
	public ImageView getChangeScreen(){
		return ivChangeScreen;
	}
	public View getControllPtz(){
		return viewControllPtz;
	}
	public View getControllLight(){
		return viewControllLight;
	}
	public TextView getResolvSet(){
		return tvResolvSet;
	}
	public View getVolume(){
		return viewVolum;
	}
	public View getMic(){
		return viewMic;
	}
	public ImageView getShare(){
		return ivShare;
	}
	public View getCamera(){
		return viewCamera;
	}
	public View getRecord(){
		return viewRecord;
	}
	public ImageView getPlay(){
		return ivPlay;
	}
	
	/**
	 * Takes seconds; while the timer runs, the next tick overwrites this label with the player's
	 * own time.
	 */
	public void updateProgress(int pos){
		tvProgressStart.setText(StringUtils.secToTime(pos));
	}
	public void setDuration(int duration){		
		tvProgressEnd.setText(StringUtils.secToTime(duration));
	}
	/**
	 * Stream mode shows the playback controls and hides the progress row without stopping the
	 * timer; non-stream mode shows the progress row and starts the timer, which only close stops.
	 */
	public void updateControllView(boolean isStream){
		if(isStream){
			viewPlayControll.setVisibility(View.VISIBLE);
			viewPlayProgress.setVisibility(View.GONE);
		}else{
			viewPlayProgress.setVisibility(View.VISIBLE);
			viewPlayControll.setVisibility(View.GONE);
			progressTimer.startTimer();
		}
	}
	public void close(){
		if(progressTimer != null){
			progressTimer.stopTimer();
		}
	}
	public void updateResolve(String name){
		tvResolvSet.setText(name);
	}
	public String getResolve(){
		return tvResolvSet.getText().toString();
	}
	/**
	 * Safe to call before a layout is loaded; playing shows the stop icon, paused shows the start
	 * icon.
	 */
	public void updatePlayState(boolean isPlay){
		if(ivPlay != null){
			if(isPlay){
				ivPlay.setImageResource(R.drawable.icon_video_stream_play_stop);
			}else{
				ivPlay.setImageResource(R.drawable.icon_video_stream_play_start);
			}
		}
	}
	/**
	 * Recording swaps in the recording icon and starts the pulsing scale; stopping clears that
	 * animation before restoring the normal icon.
	 */
	public void updateRecordState(boolean isRecord){
		if(isRecord){
			ivRecord.setImageResource(R.drawable.icon_video_stream_recording);
			startRecordAnim();
		}else{
			ivRecord.clearAnimation();
			ivRecord.setImageResource(R.drawable.sel_video_play_record);
		}
	}
	public void updatePtzState(boolean isShow){
		if(isShow){
			viewControllPtz.setSelected(true);
		}else{
			viewControllPtz.setSelected(false);
		}
	}
	/**
	 * Clears selection only on PTZ, light, mic and share; volume, resolution, camera and record
	 * keep their state.
	 */
	public void resetState(){
		viewControllPtz.setSelected(false);
		viewControllLight.setSelected(false);
		viewMic.setSelected(false);
		ivShare.setSelected(false);
	}
	private void startRecordAnim() {
		// Scales between 60% and 50% about the view's centre, 800 ms per pass, repeating until
		// cleared.
		Animation anim = new ScaleAnimation(0.6f, 0.5f, 0.6f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(800);
		anim.setInterpolator(new LinearInterpolator());
		ivRecord.startAnimation(anim);
	}
	/** Prettified String representing the event time */
	private String millisToString( long millis, boolean text )
	{
		// The sign is kept apart and the absolute value is split, e.g. 3723456 ms gives 456 ms, 3
		// s, 2 min and 1 hour.
		boolean negative = millis < 0;
		millis = java.lang.Math.abs( millis );
		int miniSec = (int) millis % 1000;

		millis /= 1000;
		int sec = (int) (millis % 60);
		millis /= 60;
		int min = (int) (millis % 60);
		millis /= 60;
		int hours = (int) millis;

		String time;
		// Locale.US keeps the digits ASCII; "00" pads to two places and "000" pads milliseconds to
		// three.
		DecimalFormat format = (DecimalFormat) NumberFormat.getInstance( Locale.US );
		format.applyPattern( "00" );
		DecimalFormat format2 = (DecimalFormat) NumberFormat.getInstance( Locale.US );
		format2.applyPattern( "000" );
		if ( text ) {
			// After the divisions millis holds whole hours, so this branch needs at least one
			// hour: 3723456 gives "1h02min", while 65000 gives "1min" with the seconds dropped.
			if ( millis > 0 ) {
				time = (negative ? "-" : "") + hours + "h" + format.format(min) + "min";
			} else if ( min > 0 ) {
				time = (negative ? "-" : "") + min + "min";
			} else {
				time = (negative ? "-" : "") + sec +"s";
			}
		}
		else {
			if ( millis > 0 ) {
				// The clock form keeps milliseconds, e.g. 3723456 gives "1:02:03:456" and 65000
				// gives "1:05:000".
				time = (negative ? "-" : "") + hours + ":" + format.format(min) + ":" + format.format(sec) + ":" + format2.format(miniSec);
			} else {
				time = (negative ? "-" : "") + min + ":" + format.format(sec) + ":" + format2.format(miniSec);
			}
		}
		return time;
	}
}
