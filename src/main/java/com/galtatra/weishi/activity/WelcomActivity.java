/*
 * Shows a full-screen splash screen, writes startup settings and the login target into the shared
 * application object, and logs in to a center server on a background thread while a splash timer
 * runs. The login thread posts success or failure to the main-thread handler, which either opens
 * PlayBillActivity or starts another login attempt. The timer's MSG_TIME_OVER message also opens
 * PlayBillActivity once the timer reports it is over. Whichever message navigates first finishes
 * the activity, and the handler's isFinishing check drops every later one.
 */
package com.galtatra.weishi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.gartadex.ConstValue;
import com.gartadex.Internation;
import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.AppGlobalConfig;
import com.galtatra.weishi.entity.LoginResult;
import com.galtatra.weishi.timer.SplashTimer;
import com.galtatra.weishi.utils.Md5Encode;
import com.galtatra.weishi.utils.SystemUtils;
import com.zalrezo.ZalreZoTools;

public class WelcomActivity extends Activity {

	private int m_dwSplashTime = 3;
	private SplashTimer sTimer = null;

	private String userName = "YOUR_USER_NAME";
	private String userPassword = "YOUR_PASSWORD";
	private String centerIP = "center.example";
	private int centerPort = 30001;

	private LoginThread loginThread;
	private static final int LOGIN_SUCCESS = 2;
	private static final int LOGIN_FAILED = 3;
	private boolean isLogining = false;
	
	private AppGlobalConfig mAppGlobalConfig;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_welcome);
		sTimer = new SplashTimer(this);
		sTimer.setHandler(handler, MSG_TIME_OVER);
		sTimer.setMaxTime(m_dwSplashTime);
		
		// The application object must be an AppGlobalConfig or this cast throws
		// ClassCastException; the settings below are written into that shared object before the
		// login starts.
		mAppGlobalConfig = (AppGlobalConfig)getApplicationContext();
		mAppGlobalConfig.getmSettingInfo().setProtocolType(1);
		mAppGlobalConfig.getmSettingInfo().setmBoolP2PState(false);
		mAppGlobalConfig.getmSettingInfo().setmBoolAlarmState(true);
		mAppGlobalConfig.getmSettingInfo().setAlarmDisarm(true);
		
		String savePath = SystemUtils.getAvailableDir(this, "") + "/QHVIDEO";
		mAppGlobalConfig.getmSettingInfo().setSavePath(savePath);
		mAppGlobalConfig.getmSettingInfo().setmStrAlarmPhoneNumber("110");
		
		mAppGlobalConfig.getLoginResult().setStrCenterIP(centerIP);
		mAppGlobalConfig.getLoginResult().setStrMediaIP(centerIP);
		mAppGlobalConfig.getLoginResult().setIntCenterPort(centerPort);		
		beginLogin();
	}

	@Override
	protected void onPause() {
		sTimer.stopTimer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		sTimer.startTimer();
		super.onResume();
	}

	/**
	 * Returning true reports every key as handled, after the default handling has already run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getAction();
		return true;
	}

	private void beginLogin() {
		loginThread = new LoginThread();
		loginThread.start();
	}

	protected class LoginThread extends Thread {
		@Override
		public void run() {
			loginProcess();
		}
	}
	
	/**
	 * Counts retries already started; it is read and changed only in goActivity, on the main
	 * thread.
	 */
	private int retryTime = 0;
	/**
	 * Copies the fixed credentials, the address and an admin user type into the shared login
	 * result. It then sends one login request with the encoded password and the device ID, and
	 * posts the outcome to the handler.
	 */
	private void loginProcess() {

		try {
			if ((mAppGlobalConfig != null)
					&& (mAppGlobalConfig.getLoginResult() != null)) {

				mAppGlobalConfig.getLoginResult().setStrUserId(userName);
				mAppGlobalConfig.getLoginResult().setStrPsw(userPassword);
				mAppGlobalConfig.getLoginResult().setStrCenterIP(centerIP);
				mAppGlobalConfig.getLoginResult().setStrMediaIP(centerIP);
				mAppGlobalConfig.getLoginResult().setIntCenterPort(centerPort);
				mAppGlobalConfig.getLoginResult().setUserType(LoginResult.UserType.ADMIN);

				// hash into a local so that a retry does not hash the password again
				String encodedPassword = Md5Encode.generatePassword(userPassword);

				TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

				String strImei = mTelephonyMgr.getDeviceId();
				
				Internation mInternation = new Internation(centerIP, centerPort);
				String strLonginResult = mInternation
						.sendRequestAndRecvFromServer(ZalreZoTools
								.buildLoginRequestXml(userName, encodedPassword,
										strImei));
				// A null reply leaves the login result unchanged, so the check below reads
				// whatever code it already held.
				if (strLonginResult != null) {
					ZalreZoTools.parseForLoginResult(strLonginResult,
							mAppGlobalConfig.getLoginResult());
				}

				if (mAppGlobalConfig.getLoginResult().getIntLoginResult() == ConstValue.INT_LOGIN_SUCCESS) {
					handler.sendEmptyMessage(LOGIN_SUCCESS);
				}else{
					handler.sendEmptyMessage(LOGIN_FAILED);
				}
			}
		} catch (Exception e) {
			// Any exception ends this attempt without posting a message, so no retry follows and
			// only the splash timer's message can move the app on.
			e.printStackTrace();
		}
	}

	private final int MSG_TIME_OVER = 1;
	/**
	 * The handler is created as a field on the main thread, so its messages run there; this lets
	 * the login thread hand over its result and navigation happen on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A finishing splash has moved on already: a later tick or login reply is dropped.
			if (isFinishing()) {
				return;
			}
			if (msg.what == MSG_TIME_OVER) {
				// A MSG_TIME_OVER that arrives before the timer reports it is over is ignored.
				if (sTimer.isTimeOver()) {
					finish();
					startActivity(new Intent(WelcomActivity.this, PlayBillActivity.class));
				}
			} else if (msg.what == LOGIN_SUCCESS) {
				goActivity(true);
			} else if (msg.what == LOGIN_FAILED){
				goActivity(false);
			}
		}

	};
	
	// on failure, retry the login up to two times before moving on anyway
	private void goActivity( boolean loginSuccess ){
		// Trace of repeated failures: retryTime 0 becomes 1 with a new login, then 1 becomes 2
		// with another login, and the failure seen at 2 opens PlayBillActivity, so at most three
		// attempts run.
		if( loginSuccess ){
			Intent intent = new Intent();
			intent.setClass(this, PlayBillActivity.class);
			startActivity(intent);
	        this.finish();
		}else{
			if( retryTime >= 2 ){
				Intent intent = new Intent();
				intent.setClass(this, PlayBillActivity.class);
				startActivity(intent);
		        this.finish();
			}else{
				retryTime ++;
				beginLogin();
			}
			
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending login results; the handler drops any that come after finish(), so the
		// finished activity neither navigates nor starts another login thread.
		handler.removeMessages(LOGIN_SUCCESS);
		handler.removeMessages(LOGIN_FAILED);
		sTimer.stopTimer();
		super.onDestroy();
	}
}
