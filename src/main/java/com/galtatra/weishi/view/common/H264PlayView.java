/*
 * Receives an H.264 video stream from one device, turns it into frames on a background thread, and
 * shows each decoded picture in an ImageView inside an inflated layout that also carries a
 * loading, retry and speed overlay. setP2PVideoPlay supplies the handler and config, then
 * startMonitor calls startPlay, which starts one receiver (P2P, UDP or TCP) that fills mQueue and
 * a VideoPlayThread that drains it. Frames are rebuilt either from a per-packet length field or by
 * searching for start codes, then decoded into mPixel2, and postInvalidate makes onDraw copy that
 * buffer into a bitmap. The decode thread and the UI thread share mPixel2, wah, choose and the
 * Boolean flags without locking. Each frame can also be appended to a .264 recording file, and the
 * next drawn frame can be saved as a JPEG; stopPlay stops recording, the receiver and the thread
 * before releasing the decoder.
 */
package com.galtatra.weishi.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartadex.ConstValue;
import com.gartadex.Queue;
import com.gartadex.TcpReceive;
import com.gartadex.UdpReceive;
import com.p2p.P2PReceive;
import com.p2p.Utility;
import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.AppGlobalConfig;
import com.galtatra.weishi.entity.H264DataPacket;
import com.galtatra.weishi.timer.NetSpeedTimer;
import com.galtatra.weishi.utils.BitmapUtils;
import com.galtatra.weishi.utils.SystemUtils;
import com.galtatra.weishi.utils.ViewUtils;

import h264.com.FileUtils;
import h264.com.FrameSeach;
import h264.com.GetCurrTime;
import h264.com.Gprocess;
import h264.com.h264Decoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class H264PlayView extends RelativeLayout{
	
	/**
	 * Four-byte start-code pattern that the start-code search passes to FindOneFrame to find frame
	 * boundaries.
	 */
	public static final byte[] FRAME_ON_START = new byte[] { 0, 0, 0, 1 };
	
	/**
	 * 13-byte headers written at the start of a recording file; only the first byte of each is
	 * set, by the static block below.
	 */
	private static final byte[] DevType_HS = new byte[13]; 
	private static final byte[] DevType_QH = new byte[13];
	private static final byte[] DevType_YM = new byte[13];
	
	static { DevType_HS[0] = 7; DevType_QH[0] = 5; DevType_YM[0] = 8; }
	
	/**
	 * Message codes sent through mHandler; START_GET_DATA goes out in startMonitor and
	 * GET_DATA_SUCCESS on each drawn frame, while UPDATE_SPEED is the code handed to
	 * netSpeedTimer.
	 */
	public static final int UPDATE_SPEED = 1100;
	public static final int START_GET_DATA = 1101;// 开始收数据
	public static int GET_DATA_SUCCESS = 1102;
	public static int GET_DATA_FAIL = 1103;
	
	private Context context = null;
	
	private View parentView = null;
	
	private ImageView imageView = null;
	
	private View viewLoading = null;
	private TextView tvLoading = null;
	private ImageView ivRetry = null;
	private ProgressBar progressBar = null;
	private TextView tvNetSpeed = null;
	private TextView tvResolv = null;
	private TextView tvSpeed = null;
	
	ByteArrayOutputStream mByteArrayStream;
	private h264Decoder mH264Decoder;
	public Queue mQueue;
	String mStrDeviceID;
	String mStrDeviceType;
	private GetCurrTime currTime = new GetCurrTime();
	private int isTCP = -1;
	private String deviceName = "";
	
	/**
	 * Probe buffer of 2,000,000 bytes, allocated by the decode thread and used only while choose
	 * is 0, before the picture size is known.
	 */
	private byte[] mPixel1 = null;
	
	private AppGlobalConfig mAppGlobalConfig = null;
	
	private NetSpeedTimer netSpeedTimer = null;
	
	private FileUtils mFileUtils = null;
	
	/**
	 * Flags read and written by both the decode thread and the UI thread; mBoolDecodeFinish is
	 * false only while dealWithFrame is decoding, and changeDvsPlayPort waits on it.
	 */
	private boolean mBoolRecording = false;
	private Boolean mBoolPausePlay = false; 
	private Boolean mBoolDecodeFinish = true;
	private Thread mThreadDecode = null;
	private Boolean mBoolStartDecode = false;
	private Boolean isReceivedData = false;
	private Boolean mBoolDecodeThreadStoped = false;
	
	/**
	 * Timestamp of the last packet seen by countFrameSpeed; 0 means none has been seen yet.
	 */
	private long mLongTimestamp = 0;//对录像播放时时间戳的处理
	private Map<Integer, Integer> mMapPlaySpeed = new HashMap<Integer, Integer>();//速度Map
	private int mIntCountTimes = 0;//计数器
	/**
	 * Stays -1 until countFrameSpeed finds a dominant frame rate; SleepBetweenFrames uses 15 while
	 * it is outside 0 to 30.
	 */
	private int mIntPlaySpeed = -1;//帧率，在一个timer时间内所有播放帧的帧率
	private int mIntFrameRate = -1;
	/**
	 * Byte count of the frames decoded in the last one-second window, set by dealWithFrame and
	 * shown as Kbps in onDraw.
	 */
	private long mLongBitRate = -1;//码率,在一个timer时间内所有帧的字节
	private Boolean mBoolGetSpeed = false;
	private Boolean mBoolP2PVideoPlay = false;
	
	private Boolean isInvertVertical = false;
	private Boolean isInvertHorizonl = false;
	
	private boolean isFirst=true;
	Gprocess mGprocess = null;
	Bitmap VideoBit2 = null;
	/**
	 * 0 while the picture size is still being probed into mPixel1, 1 once mPixel2 is sized and
	 * frames are decoded for display.
	 */
	int choose = 0;
	byte[] mPixel2 = null;
	ByteBuffer buffer2 = null;
	int mIntH264DeoderState = -1;
	/**
	 * Filled by the decoder; wah[0] and wah[1] are read back as the picture width and height.
	 */
	int wah[] = new int[2];

	
	
	private UdpReceive mUdpReceive = null;
	private TcpReceive mTcpReceive = null;
	private P2PReceive mP2PReceive = null;
	
	private Context mContext = null;
	private Handler mHandler = null;
	float scale_xy[] = { 1.0f, 1.0f };
	float scale = 1.0f;
	int ifUninit = 0;
	/**
	 * 1 asks the next onDraw to save the current bitmap as a JPEG to filename0; SavePicture sets
	 * it, onDraw clears it after writing.
	 */
	int isCaptured = 0;
	String filename0 = null;
	int colors[] = null;
	int[] beforeIndexs = null;
	int count = 0;
	String timeText = null;
	int bitmap_Width = 0;
	int bitmap_Height = 0;
	int g_screen_height, g_screen_width;
	Bitmap dstbmp = null;
			
	/**
	 * States of the length-field frame assembly in VideoPlayThread: FRAME_START takes the first
	 * length, FRAME_RUN appends or completes frames.
	 */
	private final int FRAME_START = 10;
	private final int FRAME_END = 11;
	private final int FRAME_ERR = 12;
	private final int FRAME_RUN = 13;
	
	/**
	 * Only this constructor reads the screen size and creates netSpeedTimer; the two XML
	 * constructors only inflate the layout.
	 */
	public H264PlayView(Context context) {
		super(context);
		setBackgroundColor(0x00000000);
		get_screen_height();
		get_screen_width();
		distoryBitmap();
		setFocusable(true);
		mContext = context;
		initViews(context);
		
		netSpeedTimer = new NetSpeedTimer(mContext);
	}

	public H264PlayView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		initViews(context);
		
	}

	public H264PlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	/**
	 * Inflates view_h264play into this layout and keeps references to the picture view and the
	 * overlay widgets.
	 */
	private void initViews(Context context) {
		this.context = context;
		parentView = LayoutInflater.from(context).inflate(R.layout.view_h264play, this, true);
		
		imageView = (ImageView) parentView.findViewById(R.id.iv_h264);
		
		viewLoading = parentView.findViewById(R.id.view_video_play_loading_h264);
		tvNetSpeed = (TextView) parentView.findViewById(R.id.tv_video_play_loading_net_speed_h264);
		tvResolv = (TextView) parentView.findViewById(R.id.tv_video_play_resolv);
		tvSpeed = (TextView) parentView.findViewById(R.id.tv_video_play_net_speed);
		tvLoading = (TextView) parentView.findViewById(R.id.tv_video_play_loading_h264);
		ivRetry = (ImageView) parentView.findViewById(R.id.iv_video_play_retry_h264);
		progressBar = (ProgressBar) parentView.findViewById(R.id.pb_video_play_loading_h264);
		
		// Retry restarts the same device and name on a new thread, because startMonitor is
		// synchronized and starts receiving and decoding.
		ivRetry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						startMonitor(mStrDeviceID, deviceName);
					}
				}).start();
			}
		});
		
	}
	
	private void startUpdateNetSpeed() {
		netSpeedTimer.startTimer();
	}
	
	private void stopUpdateNetSpeed() {
		if (netSpeedTimer != null) {
			netSpeedTimer.stopTimer();
		}
	}
	
	/**
	 * Called when the handler receives UPDATE_SPEED from netSpeedTimer, so it runs where the
	 * handler runs.
	 */
	public void updateSpeed() {
		tvNetSpeed.setText(SystemUtils.getNetSpeed(context));
	}
	
	/**
	 * Showing starts the speed timer; hiding stops it only when the loading panel is currently
	 * shown, so repeated hides do nothing.
	 */
	public void showLoading(boolean show) {
		if (show) {
			startUpdateNetSpeed();
			viewLoading.setVisibility(View.VISIBLE);
			ivRetry.setVisibility(View.GONE);
			tvLoading.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			tvNetSpeed.setVisibility(View.VISIBLE);
			tvLoading.setText("正在接收数据...");
		} else {
			if (viewLoading.isShown()) {
				stopUpdateNetSpeed();
				viewLoading.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Clears mBoolStartDecode so isVideoPlaying reports false, then swaps the spinner for the
	 * retry button.
	 */
	public void showConnectFailView() {
		mBoolStartDecode = false;
		tvLoading.setText("连接服务器失败，请重试");
		ivRetry.setVisibility(View.VISIBLE);
		tvLoading.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tvNetSpeed.setVisibility(View.GONE);
		stopUpdateNetSpeed();
	}
	
	private void showSpeadAndResolv(String speed,String resolv){
		tvResolv.setText(resolv);
		tvSpeed.setText(speed);
	}

	/**
	 * Must be called before startPlay: it picks P2P versus UDP/TCP and gives receivers and the
	 * timer their handler.
	 */
	public void setP2PVideoPlay(AppGlobalConfig appGlobalConfig, Handler handler, Boolean boolP2PVideoPlay){
		mAppGlobalConfig = appGlobalConfig;
		mHandler = handler;
		mBoolP2PVideoPlay = boolP2PVideoPlay;
		netSpeedTimer.setHandler(mHandler, UPDATE_SPEED);
	}
	
	public int getIsTCP() {
		return isTCP;
	}


	public void setIsTCP(int isTCP) {
		this.isTCP = isTCP;
	}


	/**
	 * Recycles the last bitmap if it is still live; the field itself is left pointing at the
	 * recycled bitmap.
	 */
	public void distoryBitmap(){
		if(VideoBit2!=null && !VideoBit2.isRecycled()){
			VideoBit2.recycle();
		}
		
	}
	 
	public String getPlayDeviceID()
	{
		return mStrDeviceID;
	}
	
	public boolean isInvertVertical() {
		return isInvertVertical;
	}


	public boolean isInvertHorizontal() {
		return isInvertHorizonl;
	}

	/**
	 * Vertical and horizontal flips are kept mutually exclusive: setting one clears the other.
	 */
	public void setInvertVertical(boolean direct) {
		this.isInvertVertical = direct;
		isInvertHorizonl = false;
	}

	public void setInvertHorizonl(boolean direct) {
		this.isInvertHorizonl = direct;
		isInvertVertical = false;
	}
	
	/**
	 * 清空变量
	 */
	public void Clear()
	{
		 // Drops references to the decoder, helpers, queue and pixel buffers without stopping the
		 // receiver or the decode thread; stopPlay does that.
		 mH264Decoder = null;
		 currTime = null;
		 mFileUtils = null;
		 mGprocess = null;
		 if(mQueue != null)
		 {
			mQueue.clearQueuel();
			mQueue = null;
		 }
		 
		mStrDeviceID = null;
		VideoBit2 = null;
		timeText = null;
		mPixel2 = null;
		mPixel1 = null;
		mByteArrayStream = null;
		
		stopUpdateNetSpeed();
	}

	/**
	 * 发送HiSi云台控制命令
	 * @param strAct
	 */
	public void sendHiSiPtzctrl(String strAct){
		// Only takes effect in P2P mode, where mP2PReceive exists after startPlay.
		if(mP2PReceive != null)
		{
			mP2PReceive.SendHiSiPtzctrl(strAct);
		}
	}

	/**
	 * 播放界面显示
	 * 
	 * @return void
	 */
	public void startPlay() {
		try {
			// Resetting choose and wah[0] to 0 sends the next frames through the probe path in
			// dealWithFrame, so the picture size is found again.
			choose = 0;
			wah[0] = 0;
			isCaptured = 0;
			bitmap_Width = 0;
			bitmap_Height = 0;
			scale_xy[0] = 1.0f;
			scale_xy[1] = 1.0f;
			
			if (mH264Decoder != null) {
				mH264Decoder = null;
			}
			// A new decoder for each start; its InitDecoder result is kept in mIntH264DeoderState.
			mH264Decoder = new h264Decoder();
			mIntH264DeoderState = mH264Decoder.InitDecoder();
			
			// The same queue is shared by whichever receiver is started and the decode thread that
			// reads it.
			mQueue = new Queue();
			if(mBoolP2PVideoPlay){
				mP2PReceive = new P2PReceive();
				mP2PReceive.startP2PRecv(mQueue, mStrDeviceID, mHandler, mAppGlobalConfig);
			}else{
				// isTCP 0 selects UDP; any other value, including the initial -1, selects TCP.
				if(isTCP == 0){
					mUdpReceive = new UdpReceive(mQueue, mStrDeviceID, mAppGlobalConfig, mHandler);
					mUdpReceive.startRecv();
				}else{
					mTcpReceive = new TcpReceive(mStrDeviceID, mQueue, mAppGlobalConfig, mHandler);
					mTcpReceive.startRecv();
				}
			}
			startDecode();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets mBoolStartDecode before starting the thread, since the thread's loops run only while it
	 * is true.
	 */
	public void startDecode()
	{
		mBoolStartDecode = true;
		mThreadDecode = new Thread(new VideoPlayThread());
		mThreadDecode.start();
	}

	/**
	 * 视频播放
	 * 
	 * @param deviceID
	 *            设备ID
	 * @return boolean 播放是否成功(true:成功 false:失败)
	 */
	public synchronized boolean startMonitor(String deviceID,String deviceName) {
		boolean boolSuccess = false;
		try {
			
			
			// Exceptions inside startPlay are caught there, so once startPlay is reached this
			// method returns true.
			mBoolStartDecode = false;
			
			if(mAppGlobalConfig != null){
				mAppGlobalConfig.getmDvsParameters().setmBoolDvsDevice(false);
			}
	
			mStrDeviceID = deviceID;
			this.deviceName = deviceName;
			
			
			// Tells the handler that receiving has started before the receiver and decode thread
			// are created.
			ViewUtils.sendMessage(mHandler, START_GET_DATA);
			
			startPlay();
			boolSuccess = true;
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		return boolSuccess;
	}
	
	/**
	 * 停止视频播放
	 * 
	 * @return boolean 停止播放是否成功(true:成功 false:失败)
	 */
	public boolean stopMonitor() {
		// Returns true without doing anything; stopPlay performs the actual teardown.
		return true;
	}
	
	/**
	 * 获取播放View是否释放
	 * 
	 * @return int
	 * 
	 *         0 初始状态 1 已经释放过
	 * 
	 */
	public int getIfUninit() {
		return ifUninit;
	}
	
	/**
	 * 设置播放View是否释放
	 * 
	 * @param ifUninit
	 *            0 初始状态 1 已经释放过
	 * @return void
	 */
	public void setIfUninit(int ifUninit) {
		this.ifUninit = ifUninit;
	}
	
	/**
	 * 获得当前播放视频是否是录像状态
	 * 
	 * @return Boolean 当前播放是否处于录像播放(true:录像 false:非录像)
	 */
	public Boolean isVideoRecording() {
		return mBoolRecording;
	}
	
	public void setRecordState(Boolean boolRecord)
	{
		mBoolRecording = boolRecord;
	}
	
	/**
	 * Closes the recording file only if recording was on, and always returns true.
	 */
	public boolean recordOff()
	{
		boolean boolTrue = true;
		if(mBoolRecording)
		{
			if(mFileUtils != null)
			{
				mFileUtils.closeFile();
			}
			mBoolRecording = false;
		}
		return boolTrue;
	}
	
	/**
	 * Recording starts only while decoding runs and playback is not paused; otherwise it returns
	 * false. The FileUtils created here receives each frame in decodeOneFrame.
	 */
	public boolean recordOn(String recPath,String dev_name,String dev_catlog)
	{
		boolean boolTrue = true;
		mFileUtils = new FileUtils();
		if(isVideoPlaying()){
			if(!getPlayPauseState()){
				if(currTime!=null){
					//创建文件夹
					String dayDir=currTime.getDay();
					String timeName=currTime.getTime();
					String filename = timeName+".264";
					// Files go to recPath/video/dev_name/day, named after the current time plus
					// .264, for example recPath/video/cam/day/time.264.
					String path = recPath + "/video" + "/" + dev_name + "/" + dayDir;
					mFileUtils.creatSDDir(path, filename);
					//写入文件头部信息13字节
					String devType = "5";
					
					// devType is fixed at "5", so the DevType_QH header is the one written.
					if(devType.equals("5")){	
						mFileUtils.writeFile(DevType_QH);
					}else if(devType.equals("8")){
						mFileUtils.writeFile(DevType_YM);
					}else{
						mFileUtils.writeFile(DevType_HS);
					}
					
					mBoolRecording = true;
					ConstValue.isVideoUpdate = true;
				}else{
					boolTrue = false;
				}
			}else{
				boolTrue = false;
			}
		}else{
			boolTrue = false;
		}
		return boolTrue;
	}
	

	public Boolean isVideoPlaying() {
		return mBoolStartDecode;

	}

	/**
	 * 是否已经收到数据
	 * 
	 * @return
	 */
	public boolean isDataReceived() {
		return mBoolStartDecode && isReceivedData;
	}

	/**
	 * 设置暂停状态
	 * 
	 * @param boolPausePlay
	 */
	public void setPlayPause(Boolean boolPausePlay) {
		mBoolPausePlay = boolPausePlay;
	}
	
	/**
	 * 获得暂停状态
	 */
	public Boolean getPlayPauseState() {
		return mBoolPausePlay;
	}
	
	public synchronized void stopPlay(Boolean boolRefrushUI)
	{		
		// The order matters: recording is closed first, the receiver stops filling the queue, and
		// the decode thread is stopped before the decoder it uses is released.
		recordOff();
		
		stopRecvData();
		
		stopDecodeThread();
		
		releaseH264();
		
		if(boolRefrushUI) {
			postInvalidate();
		}
		
		mPixel2 = null;
		mPixel1 = null;
		mByteArrayStream = null;
		mGprocess = null;
		mStrDeviceID = "";
		
		// The queue is cleared and dropped only after the receiver and the decode thread no longer
		// touch it.
		if(mQueue != null)
		{
			mQueue.clearQueuel();
			mQueue = null;	
		}
		
		if (dstbmp != null) {
			dstbmp = null;
		}
		
	}

	public void stopRecvData()
	{
		if(mBoolP2PVideoPlay){
			if(mP2PReceive != null){
				mP2PReceive.stopP2PRecv();
				mP2PReceive = null;
			}
		}else{
			// isTCP must still hold the value used in startPlay, because it decides which receiver
			// is stopped.
			if(isTCP == 0){
				if(mUdpReceive != null){
					mUdpReceive.stopRecv();
					mUdpReceive = null;
				}
			}else{
				if(mTcpReceive != null){
					mTcpReceive.stopRecv();
					mTcpReceive = null;
				}
			}
		}
	}
	
	/**
	 * Clears the run flag and interrupts the thread, then polls every 50 ms for the thread to
	 * report that it stopped.
	 */
	public void stopDecodeThread()
	{
		try 
		{
			mBoolStartDecode = false;
			if(mThreadDecode != null)
			{
				mThreadDecode.interrupt();
				mThreadDecode = null;
			}
		
			long longCurrTime = System.currentTimeMillis();
			while(!mBoolDecodeThreadStoped)
			{
				Thread.sleep(50);
				// After about one second the thread is treated as stopped anyway, so releaseH264
				// can still go ahead.
				if(System.currentTimeMillis()-longCurrTime > 1000)
				{
					mBoolDecodeThreadStoped = true;
					break;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		choose = 0;
	}
	
	public void releaseH264()
	{
		try 
		{
			// The decoder is released only when the decode thread is known, or assumed, to have
			// stopped, so no frame is decoding while it is uninitialised.
			if(mBoolDecodeThreadStoped)
			{
				mH264Decoder.UninitDecoder();
				mH264Decoder = null;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public int getIsCaptured() {
		return isCaptured;
	}

	public void setIsCaptured(int isCaptured) {
		this.isCaptured = isCaptured;
	}


	public boolean Captured(String captPath,String dev_name,String dev_catlog) {
		boolean bFlag = false;
		// Any pending capture is cancelled first; a new one is queued only while playing and not
		// paused.
		setIsCaptured(0);
		if(isVideoPlaying()){
			if(!getPlayPauseState()){
				bFlag = SavePicture(captPath,dev_name,dev_catlog);
			}
		}
		
		return bFlag;
	}

	public String getFilename0() {
		return filename0;
	}

	public void setFilename0(String filename0) {
		this.filename0 = filename0;
	}
	
	/**
	 * Does not write the image itself: it picks the path captPath/image/dev_catlog/ plus device
	 * name, day and time with .jpg, and raises isCaptured so the next onDraw saves the bitmap.
	 */
	public boolean SavePicture(String captPath,String dev_name,String dev_catlog) {
		boolean bFlag = true;
		String address = "";
		try {

			if(address.length()== 0){
				if(currTime!=null){
					address = captPath + ("/image") + "/" + dev_catlog + "/";
				}
			}
		  
			File addressNew=new File(address);
			if(!addressNew.exists()){
				addressNew.mkdirs();
			}
		  
			String dayDir=currTime.getDay();
			String dateName = dev_name + dayDir + "-" + currTime.getTime();

			filename0 = address + dateName + ".jpg";
			setFilename0(filename0);
			// filename0 is set before the flag, so onDraw finds the name ready when it sees
			// isCaptured equal to 1.
			setIsCaptured(1);
			ConstValue.isPicUpdate = true;
		  } catch (Exception e) {
				setFilename0("");
				bFlag = false;
			  }
		  return bFlag;
	}
	
	public float[] getScale_xy() {
		return scale_xy;
	}
	public void setScale_xy(float[] scale_xy) {
		this.scale_xy = scale_xy;
	}
	
	/**
	 * Keeps the previous scale when mGprocess.get_XY returns null.
	 */
	public void getXY(int bitwidth,int bitheight,int screenwidth,int screenhight){
		float xy[];
		xy = mGprocess.get_XY(bitwidth, bitheight, screenwidth, screenhight);
		
		if(xy != null)
			setScale_xy(xy);
	}
	
	/**
	 * Screen size comes from the display metrics, in pixels.
	 */
	public void get_screen_height() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		g_screen_height = dm.heightPixels;
	}

	public void get_screen_width() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		g_screen_width = dm.widthPixels;
	}
	
	
	/**
	 * Runs on the UI thread after the decode thread calls postInvalidate; nothing is shown until
	 * choose becomes 1.
	 */
	@Override
	@SuppressLint({ "DrawAllocation", "SimpleDateFormat" })
	protected void onDraw(Canvas canvas) {
		try {
			if (choose == 1) {
				
				// GET_DATA_SUCCESS goes out on every draw once frames decode, not only on the
				// first.
				ViewUtils.sendMessage(mHandler, GET_DATA_SUCCESS);
				
				timeText = null;
				
				if (choose == 1 || wah[0] > 0 ) {
					if(mPixel2 != null &&  isVideoPlaying()){
						
						buffer2 = ByteBuffer.wrap(mPixel2);
						
						// The bitmap is created at the first decoded size, and again when it changes.
						// copyPixelsFromBuffer needs mPixel2 to hold at least the bitmap's byte
						// count.
						if(VideoBit2==null || VideoBit2.getWidth() != wah[0] || VideoBit2.getHeight() != wah[1])
							VideoBit2 = Bitmap.createBitmap(wah[0],wah[1], Bitmap.Config.RGB_565);
						
						// mPixel2 holds RGB_565 data at 2 bytes per pixel, matching the bitmap
						// config, for example 640x480 gives 614,400 bytes.
						VideoBit2.copyPixelsFromBuffer(buffer2);
						
						// The flip helpers return the bitmap that is then displayed and captured,
						// so a capture shows the flip too.
						if(isInvertVertical){
							VideoBit2 = BitmapUtils.flipBitmapVertical(VideoBit2);
						}
						
						if(isInvertHorizonl){
							VideoBit2 = BitmapUtils.flipBitmapHorizontal(VideoBit2);
						}
						
			        	if(VideoBit2 != null && !VideoBit2.isRecycled())
			        	{
			        		imageView.setImageBitmap(VideoBit2);
			        		
			        		// mLongBitRate is bytes per second, so bytes times 8 over 1024 gives
			        		// Kbps; for example 64,000 bytes formats as "0500Kbps".
			        		DecimalFormat df = new DecimalFormat("0000");
			        		String speed = df.format(mLongBitRate * 8.0 / 1024.0) + "Kbps";
			        		String resolv = VideoBit2.getWidth()+"x"+VideoBit2.getHeight();
			        		showSpeadAndResolv(speed, resolv);
			        		
							// Capture is done here so the saved JPEG matches the exact bitmap just
							// displayed, at quality 80.
							if(getIsCaptured() == 1)
							{
								while(getFilename0() == null)
								{
									getFilename0();
								}
								
								FileOutputStream out1;
								try {
									out1 = new FileOutputStream(getFilename0());
									VideoBit2.compress(Bitmap.CompressFormat.JPEG, 80, out1);
									out1.close();
									out1.flush();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch(Exception e){
									e.printStackTrace();
								}
								
								// Clearing the flag and the name means each capture request writes
								// at most one file.
								setIsCaptured(0);
								setFilename0(null);
							}
											        	
				        }
				
					}
				}
				
				try {
					// Once decoding has been stopped, the canvas is filled black and mGprocess is
					// handed mPixel2 through stopDraw.
					if(!isVideoPlaying()){
						if(mPixel2 != null){
							mGprocess.stopDraw(mPixel2);
						}
						canvas.drawColor(Color.BLACK);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * byte[] 转成 int（小端序）
	 * 
	 * @param bytes
	 *            :byte[]
	 * @param intBegin
	 * @return int，数据不足时返回-1
	 */
	public static int bytesToInt(byte[] bytes, int intBegin) {
		// Reads four bytes little-endian from intBegin, for example {0x10, 0x27, 0, 0} gives
		// 10000; returns -1 when fewer than four bytes remain.
		int longValue = -1;
		if(bytes == null || bytes.length < (intBegin + 4)){
			return longValue;
		}
		longValue = 0;
		int longTemp;
		for (int i = 0; i < 4; i++ ) {
			int offset = 8 * i;
			// Adding 256 turns a negative signed byte into its 0..255 value before shifting.
			if(bytes[intBegin + i] < 0){
				longTemp = bytes[intBegin + i] + 256;
			}else{
				longTemp = bytes[intBegin + i] ;	
			}
			longTemp = longTemp << offset;
			longValue += longTemp;
		}
		return longValue;
	}
	
	/**
	 * 解码视频数据
	 * 
	 * @param allBytes 原始视频数据
	 * @param indexOfStart1 帧的起始位置
	 * @param headOf1 帧的结束位置
	 * @return void
	 */
	public void decodeOneFrame1(byte[] allBytes, int indexOfStart1, int headOf1) throws IOException 
	{
		// Ignores empty or reversed ranges; the two positions come from the start-code search.
		if(indexOfStart1 >= 0 && headOf1 > indexOfStart1)
		{
			//按帧解码
			
			byte[] frameBytes = mGprocess.copy(allBytes, indexOfStart1, headOf1);
			
			// Recording stores each extracted frame as it is, before it is decoded.
			if (isVideoRecording() && frameBytes != null) {
				mFileUtils.writeFile(frameBytes);
			}
			
			
			
			dealWithFrame(frameBytes);
		}
	}
	
	/**
	 * Used by the length-field path, where allBytes is already one whole frame.
	 */
	public void decodeOneFrame(byte[] allBytes) throws IOException 
	{
			
			if (isVideoRecording() && allBytes != null) {
				mFileUtils.writeFile(allBytes);
			}
			
			dealWithFrame(allBytes);
		
	}
	
	/**
	 * Skipped entirely while paused, so changeDvsPlayPort can pause, wait and swap the decoder.
	 */
	public void dealWithFrame(byte[] frame) throws IOException 
	{
		if (frame != null) {
			if (!mBoolPausePlay ) {
				
				// Stays false for the duration of the decode so changeDvsPlayPort waits until the
				// decoder is idle.
				mBoolDecodeFinish = false;
				
				int length = frame.length;
				
				// Display path: runs only after the probe has found a size and mPixel2 exists.
				if(choose != 0 && wah[0] != 0){

					int r = 0;
					if(mPixel2 != null ){ 
						r = mH264Decoder.DecoderNal(frame, length, 1, mPixel2, wah);
						// a new picture size (the camera's resolution was changed) is probed again
						if(mPixel2.length != wah[0] * wah[1] * 2) choose = 0;
					} 
					
					// bFlag starts the one-second window on the first displayed frame; frames and
					// bytes are counted until 1000 ms pass, then published.
					if(bFlag ){
						longTempTime = System.currentTimeMillis();
						bFlag = false;
						intCount = 0;
						longBitRate = 0;
					}
					
					longBitRate+=length;
					intCount++;
					
					if(System.currentTimeMillis() - longTempTime >= 1000)
					{
						mIntFrameRate = intCount;
						mLongBitRate = longBitRate;
						
						intCount = 0;
						longBitRate=0;
						longTempTime = System.currentTimeMillis();
					}
				}else{
					int r = 0;
					
					// Probe path: decodes with mode 0 into the large mPixel1 buffer until the
					// decoder reports a picture.
					if(mPixel1 != null){
						r = mH264Decoder.DecoderNal(frame, length, 0, mPixel1, wah);
					}
					if(r>0){
						Log.i("原帧大小", String.valueOf(length));
						Log.i("解压后大小", String.valueOf(r));
						// A size is found: mPixel2 is sized at width times height times 2 for
						// RGB_565 and choose switches to the display path.
						if(wah[0] > 0){
							mPixel2 = new byte[wah[0] * wah[1] * 2];
							choose = 1;
						}
					}
						
				}
				
				mBoolDecodeFinish = true;
				
				// Requests a redraw from the decode thread; onDraw then copies mPixel2.
				postInvalidate();
			}
		}
	}
	
    /**
     * 根据队列长度控制帧间休眠时间
     */
    private void SleepBetweenFrames(long nPassTime)
    {
        // Sleep per frame is 1000 divided by a rate that grows as the queue backs up and shrinks
        // as it empties, minus the time the frame already took.
        int nframeRate = mIntPlaySpeed;      //决定休眠的时间
        int queueCapacity = mQueue.getQueueMaxSize();
        // The queue size is read once, so every branch below sees the same value.
        int queueLenth = mQueue.getQueuel().size();
        //队列积压过多时不休眠
        if(queueLenth > 600)
        {
            return;
        }
        // An unknown or implausible rate falls back to 15 frames per second.
        if(nframeRate < 0 || nframeRate > 30)
        {
            nframeRate = 15;
        }
        // Worked example at 15 fps with 25 queued: the 20 branch adds 15/3, giving 20 fps and 50
        // ms per frame; with 1 queued it becomes 12 fps and 83 ms.
        if(queueLenth >= (queueCapacity*2/3))
        {
            nframeRate += nframeRate*2;
        }
        else if(queueLenth >= queueCapacity/2)
        {
            nframeRate += nframeRate/2 + nframeRate;
        }  
        else if(queueLenth >= 60)
        {
            nframeRate += nframeRate/3 + nframeRate;
        }
        else if(queueLenth >= 50)
        {
            nframeRate += nframeRate/4 + nframeRate;
        }
        else if(queueLenth >= 40)
        {
            nframeRate += nframeRate/5 + nframeRate;
        }
        else if(queueLenth >= 35)
        {
            nframeRate += nframeRate;
        }
        else if(queueLenth >= 30)
        {
            nframeRate += nframeRate/2;
        }
        else if(queueLenth >= 20)
        {
            nframeRate += nframeRate/3;
        }
        else if(queueLenth >= 15)
        {
            nframeRate += nframeRate/4;
        }
        else if(queueLenth >= 8)
        {
            nframeRate += nframeRate/5;
        }
        else if(queueLenth < 6)         
        {
           // Only short queues slow playback down; 6 or 7 queued frames leave the rate unchanged.
           if(queueLenth >= 4)
           {
    	       nframeRate-- ;
           }
           else if(queueLenth >= 2)
           {
    	       nframeRate -= 2;
           }
           else if(queueLenth > 0)
           {
    	       nframeRate -= 3;
           }
        }
        // Keeps the divisor positive so the division below never divides by zero.
        if(nframeRate <= 0)
            nframeRate = 3;

        int nTimeShouldSleep = 1000/nframeRate;
        // Time already spent is capped at the frame period, so the sleep left is never negative;
        // for example 50 ms due and 20 ms spent sleeps 30 ms.
        nPassTime = nPassTime > nTimeShouldSleep ? nTimeShouldSleep : nPassTime;
        long nTimeLeft = nTimeShouldSleep - nPassTime;   //扣除已耗时间后还需休眠的时间
        if(nTimeLeft > 0)
        {
            try {
				Thread.sleep((int)nTimeLeft);
			} catch (Exception e) {

				Log.e("e", "error occur at the sleep between frames!");
			}
        }
    }
    
    /**
	 * 计算帧率,并计算出所有帧中出现次数最多的数,对应的就是播放速度
	 * 
	 * @param h264DataPacket
	 *            h264视频数据包
	 * @return void
	 */
	void countFrameSpeed(H264DataPacket h264DataPacket) {
		// Stops after a rate is found, and ignores null or empty packets.
		if (mBoolGetSpeed || h264DataPacket == null || h264DataPacket.frameLen <=0) {
			return;
		}
		// 取时间戳
		Long longTimestamp = Utility.bytesToLong(h264DataPacket.dataBuff, 4, false);
		
		if (mLongTimestamp == 0) {
			//不做处理
		} else {
			// 如果与上一帧的时间戳不同,则将数值添加到Map里
			if (mLongTimestamp != longTimestamp) {
				// Keys are frames per second from the step of the 90 kHz timestamp, so a step of
				// 3600 counts as 25.
				int speed = (int) Math.round(90000.0 / (longTimestamp - mLongTimestamp));
				if (mMapPlaySpeed.get(speed) != null) {
					mMapPlaySpeed.put(speed, mMapPlaySpeed.get(speed) + 1);
				} else {
					mMapPlaySpeed.put(speed, 1);
				}
				mIntCountTimes++;
			}
		}
		// Each packet's timestamp becomes the reference for the next, so only changes between
		// consecutive packets are counted.
		mLongTimestamp = longTimestamp;
		// After 10 changes, any rate seen more than 6 times is taken; if more than one qualifies,
		// the last one the HashMap iterator visits wins. Until one qualifies, counting goes on.
		if (mIntCountTimes >= 10) {
			Iterator<?> iterator = mMapPlaySpeed.entrySet().iterator();
			while (iterator.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<Integer, Integer> entry = (Map.Entry<Integer, Integer>) iterator
						.next();
				if (entry.getValue() > 6) {
					mIntPlaySpeed = entry.getKey(); //得到帧率,一秒内的帧数
					mBoolGetSpeed = true;
				}
			}
			
		}
	}

	/**
	 * Pauses so dealWithFrame stops decoding, drops queued packets, then waits for any decode
	 * already running to finish before replacing the decoder.
	 */
	public void changeDvsPlayPort() {
		mBoolPausePlay = true;
		
		mQueue.clearQueuel();
		while (!mBoolDecodeFinish) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mH264Decoder != null) {
			mH264Decoder.UninitDecoder();
			mH264Decoder = null;
			mH264Decoder = new h264Decoder();
			mH264Decoder.InitDecoder();
		}
		// choose 0 makes the new decoder probe the picture size again before frames are displayed.
		choose = 0;
		mBoolPausePlay = false;
	}
	
	/**
	 * Bit-rate window state used only by dealWithFrame on the decode thread.
	 */
	Boolean bFlag = true;
	int intCount = 0;
	long longBitRate = 0;
	long longTempTime = 0;
	
	/**
	 * Decode loop: first decides from the first valid packet how frames are delimited, then runs
	 * either the length-field loop or the start-code loop until mBoolStartDecode turns false.
	 */
	class VideoPlayThread implements Runnable 
	{
		public void run() 
		{
			// Cleared at start so stopDecodeThread waits for this thread to set it again on exit.
			H264PlayView.this.mBoolDecodeThreadStoped = false;
			
			byte[] allBytes = null;
			
			H264PlayView.this.mByteArrayStream = new ByteArrayOutputStream();
			mGprocess = new Gprocess();
			
			mPixel1 = new byte[2000000];
			
			int find_frame_stat = FRAME_START, is_frame_op = -1;
			long pre_frame_len = 0;
			
			// 等待第一个有效数据包，判断数据是否按帧分包
			while (H264PlayView.this.mBoolStartDecode)
			{
				try
				{
					// Empty queue means no data yet; isReceivedData reports this to
					// isDataReceived.
					H264DataPacket h264DataPacket = H264PlayView.this.mQueue.getQueueFirstData();
					if (h264DataPacket == null) {
						H264PlayView.this.isReceivedData = false;
						Thread.sleep(100);
						continue;
					}
					H264PlayView.this.isReceivedData = true;
					// Packets no longer than the header length carry no payload and are skipped.
					if (h264DataPacket.frameLen <= ConstValue.INT_RTP_PACKET_LENGTH) {
						Log.i("error::VideoPlayThread", "h264DataPacket is 12 less");
						continue;
					}
					// Packets whose first byte is neither 128 nor 129 are skipped while choosing
					// the mode.
					if (128 != (h264DataPacket.dataBuff[0] & 0xff) && 129 != (h264DataPacket.dataBuff[0] & 0xff))
					{
						continue;
					}
					// Bit 0x02 of byte 1 selects length-field framing; in both cases the first
					// packet's payload after the header is already buffered.
					if ((byte) 2 == (byte) (h264DataPacket.dataBuff[1] & 0x02))
					{
						is_frame_op = 1;
						H264PlayView.this.mByteArrayStream.write(h264DataPacket.dataBuff, ConstValue.INT_RTP_PACKET_LENGTH, h264DataPacket.frameLen - ConstValue.INT_RTP_PACKET_LENGTH);
						find_frame_stat = FRAME_RUN;
						// The frame length for this mode is read from byte 8 of the packet.
						pre_frame_len = bytesToInt(h264DataPacket.dataBuff, 8);
					}
					else
					{
						H264PlayView.this.mByteArrayStream.write(h264DataPacket.dataBuff, ConstValue.INT_RTP_PACKET_LENGTH, h264DataPacket.frameLen - ConstValue.INT_RTP_PACKET_LENGTH);
						is_frame_op = 0;
					}
				} catch (Exception e) {
					Log.i("VideoPlayThread:error", "exception");
					e.printStackTrace();
					continue;
				}
				// Leaves the wait loop after the first packet that passed the checks.
				break;
			}
			
			if (1 == is_frame_op)
			{
				// 按帧长度拼包后解码
				while (H264PlayView.this.mBoolStartDecode)
				{
					try
					{
						// The queue is nulled by stopPlay or Clear; the thread then returns
						// without setting mBoolDecodeThreadStoped.
						if (H264PlayView.this.mQueue == null) {
							Log.i("error::VideoPlayThread", "mQueue is empty");
							return;
						}
						H264DataPacket h264DataPacket = H264PlayView.this.mQueue.getQueueFirstData();
						if (h264DataPacket == null) {
							// Until the first picture buffer exists, an idle queue still triggers
							// redraws.
							if (H264PlayView.this.mPixel2 == null) {
								postInvalidate();
							}
							Thread.sleep(10);
							continue;
						}
						if (h264DataPacket.frameLen <= ConstValue.INT_RTP_PACKET_LENGTH) {
							Log.i("error::VideoPlayThread", "h264DataPacket is 12 less");
							continue;
						}
						countFrameSpeed(h264DataPacket);
						// Every packet of one frame carries the same length field; a change marks
						// the start of the next frame.
						long frame_len = bytesToInt(h264DataPacket.dataBuff, 8);
						switch (find_frame_stat) {
							case FRAME_START:
								pre_frame_len = frame_len;
								H264PlayView.this.mByteArrayStream.write(h264DataPacket.dataBuff, ConstValue.INT_RTP_PACKET_LENGTH, h264DataPacket.frameLen - ConstValue.INT_RTP_PACKET_LENGTH);
								find_frame_stat = FRAME_RUN;
								continue;
							case FRAME_RUN:
								// Same length as the frame being built: the payload is appended.
								// For example a 3000-byte frame arriving as 1400, 1400 and 200
								// bytes is gathered in three packets.
								if (pre_frame_len == frame_len) {
									H264PlayView.this.mByteArrayStream.write(h264DataPacket.dataBuff, ConstValue.INT_RTP_PACKET_LENGTH, h264DataPacket.frameLen - ConstValue.INT_RTP_PACKET_LENGTH);
									continue;
								}
								// The previous frame is complete only if exactly its declared
								// length was gathered; it is then decoded, and this packet starts
								// the next frame.
								if (H264PlayView.this.mByteArrayStream.size() == pre_frame_len)
								{
									allBytes = H264PlayView.this.mByteArrayStream.toByteArray();
									H264PlayView.this.mByteArrayStream.reset();
									H264PlayView.this.mByteArrayStream.write(h264DataPacket.dataBuff, ConstValue.INT_RTP_PACKET_LENGTH, h264DataPacket.frameLen - ConstValue.INT_RTP_PACKET_LENGTH);
									pre_frame_len = frame_len;
									Log.i("send len:", String.valueOf(allBytes.length));
									break;
								}
								// A size mismatch discards the partial frame and starts over with
								// this packet.
								H264PlayView.this.mByteArrayStream.reset();
								H264PlayView.this.mByteArrayStream.write(h264DataPacket.dataBuff, ConstValue.INT_RTP_PACKET_LENGTH, h264DataPacket.frameLen - ConstValue.INT_RTP_PACKET_LENGTH);
								pre_frame_len = frame_len;
								continue;
							default:
								break;
						}
						// Reached only through break, when allBytes holds one complete frame.
						long longSleepTime = System.currentTimeMillis();
						// Gives mGprocess the current decoder, which startPlay or
						// changeDvsPlayPort may have replaced.
						mGprocess.Seth264Decoder(mH264Decoder);
						decodeOneFrame(allBytes);
						
						SleepBetweenFrames(System.currentTimeMillis() - longSleepTime);
					} catch (Exception e) {
						Log.i("VideoPlayThread:error", "exception");
						e.printStackTrace();
					}
				}
				// Marks the thread stopped so stopDecodeThread and releaseH264 can go on.
				H264PlayView.this.mBoolDecodeThreadStoped = true;
				return;
			}
			
			// 按起始码查找帧后解码
			int nFindBegin = 0;
			// nFindBegin is where the next start-code search begins; nAddDataCount counts packets
			// skipped between searches.
			int nAddDataCount = 0;
			while (true)
			{
				// Leaving here sets the stopped flag; the null-queue exit below does not.
				if (!H264PlayView.this.mBoolStartDecode) {
					H264PlayView.this.mBoolDecodeThreadStoped = true;
					break;
				}
				try
				{
					if (H264PlayView.this.mQueue == null) {
						Log.i("error::VideoPlayThread", "mQueue is empty");
						break;
					}
					H264DataPacket h264DataPacket = H264PlayView.this.mQueue.getQueueFirstData();
					if (h264DataPacket == null) {
						if (H264PlayView.this.mPixel2 == null) {
							postInvalidate();
						}
						Thread.sleep(10);
						continue;
					}
					if (h264DataPacket.frameLen <= ConstValue.INT_RTP_PACKET_LENGTH) {
						Log.i("error::VideoPlayThread", "h264DataPacket is 12 less");
						continue;
					}
					countFrameSpeed(h264DataPacket);
					
					long longSleepTime = System.currentTimeMillis();      
					
					// Each payload is appended and the whole buffer copied out for the search.
					H264PlayView.this.mByteArrayStream.write(h264DataPacket.dataBuff, ConstValue.INT_RTP_PACKET_LENGTH, h264DataPacket.frameLen - ConstValue.INT_RTP_PACKET_LENGTH);
					allBytes = H264PlayView.this.mByteArrayStream.toByteArray();
					
					Log.d("mByteArrayStream", "mByteArrayStream=" + (h264DataPacket.frameLen - ConstValue.INT_RTP_PACKET_LENGTH));
					
					// After a search found no frame in a buffer at least 3012 bytes long, four
					// more packets are gathered and the fifth triggers the next search.
					if (nFindBegin >= 3012 &&  (++nAddDataCount < 5)) {
						continue;
					} 
					
					nAddDataCount = 0;
					
					// Small buffers keep gathering while more than two packets are still queued,
					// which saves searches.
					if (allBytes.length < 5120 && mQueue.getQueuel().size() > 2) {
						continue;
					}
					
					mGprocess.Seth264Decoder(mH264Decoder);
					FrameSeach fSeach = mGprocess.FindOneFrame(allBytes, FRAME_ON_START, FRAME_ON_START.length, nFindBegin);  
					// Resuming 3 bytes before the end lets a start code split across two packets
					// still be found next time.
					nFindBegin = allBytes.length - 3;
					
					if(fSeach != null) 
					{
						int size = fSeach.getSize();
						// Fewer than two positions means no complete frame yet, so data keeps
						// accumulating.
						if(size < 2)
						{
							nFindBegin = allBytes.length - 3;
							continue;
						}
						nFindBegin = 0;
						Vector<Integer> arr = fSeach.getArr();
						
						// The first two positions are used as the frame's start and end; the bytes
						// from the end onward stay buffered as the start of the next frame.
						decodeOneFrame1(allBytes, arr.get(0), arr.get(1));
						Log.d("arr", "arr.get(0)=" + String.valueOf(arr.get(0)));
						Log.d("arr", "arr.get(1)=" + String.valueOf(arr.get(1)));
						int restSize = arr.get(1);
						H264PlayView.this.mByteArrayStream.reset();
						byte[] restBytes = mGprocess.copy(allBytes, restSize, allBytes.length);
						if (restBytes != null) {
							H264PlayView.this.mByteArrayStream.write(restBytes);
						}
						// Only a decoded frame paces playback; searches that find nothing do not
						// sleep.
						SleepBetweenFrames(System.currentTimeMillis() - longSleepTime);
					}
				} catch (Exception e) {
					Log.i("VideoPlayThread:error", "exception");
					e.printStackTrace();
				}
			}
		}
	}
		
        /**
         * Runs until the thread it runs on is interrupted; its loop body does nothing.
         */
        class GetFlow implements Runnable
        {             

            public void run()
            {
            	 while (!Thread.currentThread().isInterrupted()) 
            	 {
            	}
            	  
            }
        }
        
        
        
}
