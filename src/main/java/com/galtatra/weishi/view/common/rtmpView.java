/*
 * Displays one live video stream inside a RelativeLayout: it asks a center server to start a
 * session (code 212), opens the stream URL through h264Decoder, and on each onDraw turns the
 * shared pixel buffer mPixel2 into a Bitmap shown in the ImageView. Loading, success and failure
 * states reach the UI as Handler messages, so worker threads such as the retry click never touch
 * views directly. Recording writes a 13-byte device-type header to a .264 file, and a snapshot
 * request only records a path that the next onDraw fills with a JPEG. setGlobalVal must run before
 * startMonitor, and stopPlay undoes the session by sending 222.
 */
package com.galtatra.weishi.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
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
import com.gartadex.Internation;
import com.gartadex.Queue;
import com.gartadex.TcpReceive;
import com.gartadex.UdpReceive;
import com.p2p.P2PReceive;
import com.p2p.Utility;
import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.AppGlobalConfig;
import com.galtatra.weishi.entity.Device;
import com.galtatra.weishi.entity.H264DataPacket;
import com.galtatra.weishi.timer.NetSpeedTimer;
import com.galtatra.weishi.utils.SystemUtils;
import com.galtatra.weishi.utils.ViewUtils;
import com.zalrezo.ZalreZoTools;

import h264.com.FileUtils;
import h264.com.GetCurrTime;
import h264.com.Gprocess;
import h264.com.h264Decoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class rtmpView extends RelativeLayout
{
	private Context context = null;
	private View parentView = null;
	private ImageView imageView = null;
	private View viewLoading = null;
	private TextView tvLoading = null;
	private ImageView ivRetry = null;
	private ProgressBar progressBar = null;
	private TextView tvNetSpeed = null;
	
	private GetCurrTime currTime = new GetCurrTime();
	public static final int INT_ALARM_BTN_FLICKER = 90;
	
	
	private byte[] mPixel1 = null;
	
	public static final byte[] FRAME_ON_START = new byte[]{0,0,0,1};
	/**
	 * Recording headers written first into each .264 file; they differ only in the leading byte
	 * (7, 5 or 8).
	 */
	private static final byte[] DevType_HS = new byte[]{7,0,0,0,0,0,0,0,0,0,0,0,0};
	private static final byte[] DevType_QH = new byte[]{5,0,0,0,0,0,0,0,0,0,0,0,0};
	private static final byte[] DevType_YM = new byte[]{8,0,0,0,0,0,0,0,0,0,0,0,0};
	private AppGlobalConfig mAppGlobalConfig = null;
	private FileUtils mFileUtils = null;
	
	/*******录像和临时保存相关变量******/
	private boolean mBoolRecording = false;
	
	public Queue mQueue;
	/**
	 * Pause only gates recordOn and Captured here; frames keep drawing while paused.
	 */
	private Boolean mBoolPausePlay = false;
	
	public h264Decoder mH264Decoder;
	private Boolean mBoolDecodeFinish = false;
	private Thread mThreadDecode = null;
	/**
	 * Becomes true only after openffplaycom succeeds, and is what isVideoPlaying reports.
	 */
	private Boolean mBoolStartDecode = false;
	/**
	 * Set by onDraw: false until the first pixel buffer exists, true once a frame has been drawn.
	 */
	private Boolean isReceivedData = false;
	private Boolean mBoolDecodeThreadStoped = false;//解码线程停止标志
	
	private long mLongTimestamp = 0L;//时间戳
	private Map<Integer, Integer> mMapPlaySpeed = new HashMap<Integer, Integer>();//存解码速度
	private int mIntCountTimes = 0;//取多少次帧时间戳
	private int mIntPlaySpeed = -1;//播放速度，对应数据接收帧率
	private int mIntFrameRate = -1;//源视频帧率，一秒所包含的帧数
	private long mLongBitRate = -1L;//源视频码率
	private Boolean mBoolGetSpeed = false;
	private Boolean mBoolP2PVideoPlay = false;
	private MediaPlayer mMediaPlayer = null;

	Gprocess mGprocess = null;
	Bitmap VideoBit2 = null;
	private Bitmap lastBitmap = null;
	
	int g_screen_height;
	String mStrDeviceID;
	private String deviceName = "";
	private String mediaUrl = "";
	String mStrDeviceType;//设备类型
	ByteArrayOutputStream mByteArrayStream;
	/**
	 * 0 until fillOnDrawData allocates mPixel2, then 1; startPlay resets it so the next stream
	 * gets a buffer sized to its own frames.
	 */
	int choose = 0;
	
	/**
	 * Static, so flipping it rotates the picture of every rtmpView instance.
	 */
	public static Boolean isInvert = false;// 是否反转画面
	
	public byte[] mPixel2 = null;

	ByteBuffer buffer2 = null;
	int mIntH264DeoderState = -1;
	/**
	 * Frame width and height fixed by the first fillOnDrawData call.
	 */
	int[] wah = new int[2];
	
	private final int UPDATE_SPEED = 1000;
	private final int START_GET_DATA = 1001;
	private final int GET_DATA_SUCCESS = 1002;
	private final int GET_DATA_FAIL = 1003;
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates the view; this is how startMonitor, started from a worker thread, can still change
	 * the loading views safely.
	 */
	private Handler mHandler = new Handler()
			{
				public void handleMessage(Message msg) 
				{
					if(msg.what == UPDATE_SPEED)
					{
						tvNetSpeed.setText(SystemUtils.getNetSpeed(context));
					}else if(msg.what == START_GET_DATA){
						showLoading(true);
					}else if(msg.what == GET_DATA_SUCCESS){
						showLoading(false);
					}else if(msg.what == GET_DATA_FAIL){
						showConnectFailView();
					}
				}
			};
	private UdpReceive mUdpReceive = null;
	private TcpReceive mTcpReceive = null;
	private P2PReceive mP2PReceive = null;

	private NetSpeedTimer netSpeedTimer = null;
	private Context mContext = null;

	/**
	 * Only this constructor creates the paint; the attribute constructors only inflate the layout
	 * (initViews, which every constructor runs, creates the net speed timer).
	 */
	public rtmpView(Context context) 
	{
		super(context);
		this.setBackgroundColor(0x00000000);
		
		paint = new Paint();
		paint.setColor(Color.YELLOW);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(40);
		this.distoryBitmap();
		
		this.setFocusable(true);
		get_screen_height();
		mContext = context;
		initViews(context);
	}
	public rtmpView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initViews(context);
	}

	public rtmpView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(Context context)
	{
		this.context = context;

		parentView = LayoutInflater.from(context).inflate(R.layout.view_rtmp, this, true);
		imageView = (ImageView) parentView.findViewById(R.id.iv_rtmp_video);
		viewLoading = parentView.findViewById(R.id.view_video_play_loading_rtmp);
		tvLoading = (TextView) parentView.findViewById(R.id.tv_video_play_loading_rtmp);
		ivRetry = (ImageView) parentView.findViewById(R.id.iv_video_play_retry_rtmp);
		progressBar = (ProgressBar) parentView.findViewById(R.id.pb_video_play_loading_rtmp);
		tvNetSpeed = (TextView) parentView.findViewById(R.id.tv_video_play_loading_net_speed_rtmp);
		netSpeedTimer = new NetSpeedTimer(context);
		// The timer reports through mHandler with UPDATE_SPEED, which refreshes tvNetSpeed.
		netSpeedTimer.setHandler(mHandler , UPDATE_SPEED);
		
		ivRetry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// startMonitor blocks on network calls, so the retry runs off the UI thread,
				// reusing the last device ID, name and URL.
				new Thread(new Runnable(){
					@Override
					public void run() {
						startMonitor(mStrDeviceID, deviceName, mediaUrl);
					}
				}).start();
			}
		});
	}
	
	/**
	 * 开始更新网速
	 */
	private void startUpdateNetSpeed()
	{
		netSpeedTimer.startTimer();
	}
	
	/**
	 * 结束更新网速
	 */
	private void stopUpdateNetSpeed()
	{
		if(netSpeedTimer != null)
		{
			netSpeedTimer.stopTimer();
		}
	}
	
	
	
	
	/**
	 * 更新连接状态显示
	 */
	private void showLoading(boolean show)
	{
		if(show)
		{
			startUpdateNetSpeed();
			
			viewLoading.setVisibility(View.VISIBLE);
			ivRetry.setVisibility(View.GONE);
			tvLoading.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			tvNetSpeed.setVisibility(View.VISIBLE);
			tvLoading.setText("正在接收数据...");
			
		}else if(viewLoading.isShown())
		{
			stopUpdateNetSpeed();
			
			viewLoading.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 连接失败显示重新连接界面
	 */
	private void showConnectFailView()
	{
		tvLoading.setText("连接服务器失败，请重试");
		ivRetry.setVisibility(View.VISIBLE);
		tvLoading.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tvNetSpeed.setVisibility(View.GONE);
		
		stopUpdateNetSpeed();
	}
	
	
	public void distoryBitmap(){
		if(VideoBit2!=null&&(!VideoBit2.isRecycled()))
			VideoBit2.recycle();
		if(lastBitmap!=null&&(!lastBitmap.isRecycled()))
			lastBitmap.recycle();
	}
	public String getPlayDeviceID()
	{
		return mStrDeviceID;
	}
	
	/**
	 * Any exception, including a null mAppGlobalConfig before setGlobalVal, is swallowed and
	 * reported as false; the request carries mStrDeviceID, so it must be set first.
	 */
	public Boolean sendRequestToCenterServer(int intState)
	{
		Boolean boolSend = false;
		
		try {
			Internation internation = new Internation(mAppGlobalConfig.getLoginResult().getStrCenterIP(),
					mAppGlobalConfig.getLoginResult().getIntCenterPort());
			String strRequest = ZalreZoTools.buildVideoRequestXml(
					mAppGlobalConfig.getLoginResult().getStrSessionKey(), mStrDeviceID, ConstValue.INT_VIDEO_MESSAGE_REQ, 0, 0, intState);
			boolSend = internation.sendRequestToServer(strRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return boolSend;
	}

	/**
	 * After this, currTime is null, so recordOn refuses to start and SavePicture fails with false.
	 */
	public void Clear()
	{
		currTime = null;
		mFileUtils = null;
	
		paint = null;
		mGprocess = null;
		if(mQueue != null){
			mQueue.clearQueuel();
			mQueue = null;
		}
		mStrDeviceID = null;
		VideoBit2 = null;
		mPixel2 = null;
		mPixel1 = null;
		mByteArrayStream = null;
	}
	
	public void sendHiSiPtzctrl(String strAct)
	{
		if(mP2PReceive != null)
			mP2PReceive.SendHiSiPtzctrl(strAct);
	}
	
	public void setGlobalVal(AppGlobalConfig appGlobalConfig)
	{
		mAppGlobalConfig = appGlobalConfig;
	}
	public void startPlay()
	{
		// Resetting choose, wah and the capture flag makes onDraw skip drawing until the new
		// stream's first buffer is allocated.
		try{
			choose = 0;
			wah[0] = 0;
			isCaptured = 0;
			bitmap_Width=0;
			bitmap_Height=0;
			scale_xy[0]=1f;
			scale_xy[1]=1f;
			
			if(mH264Decoder != null)
				mH264Decoder = null;
			mH264Decoder = new h264Decoder();
			mH264Decoder.initffplaycom();
			
			mAppGlobalConfig.getLoginResult().getStrCenterIP();
			String url=mediaUrl;
					        
		    // The URL is copied into a zero-filled 200-byte array, so bytes after it stay 0; a URL
		    // of more than 200 bytes makes arraycopy throw, which the outer catch swallows,
		    // leaving decoding unstarted.
		    byte[] burl = new byte[200];
			Arrays.fill(burl, (byte)0);
		    System.arraycopy(url.getBytes(), 0, burl, 0, url.getBytes().length);
		    int open = -1;
		    try{
		    	open = mH264Decoder.openffplaycom(burl);
		    }catch(Exception e){
		    	e.getMessage();
		    }
		    burl=null;
		    // A negative result (or an exception) means the stream did not open: the 212 is undone
		    // (222), the retry view shows and decoding stays unstarted.
		    if(open < 0){
		    	sendRequestToCenterServer(222);
		    	ViewUtils.sendMessage(mHandler, GET_DATA_FAIL);
		    	return;
		    }
			mBoolStartDecode = true;
			mQueue = new Queue();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**********************************片段回播*******************/
	public int getDuration(){
		// Both report 0 while no decoder exists.
		return mH264Decoder == null ? 0 : mH264Decoder.GetDuration();
	}
	public int getProgress(){
		return mH264Decoder == null ? 0 : mH264Decoder.GetCurrentTime();
	}
	public void seekPos(int pos)
	{
		// Needs startPlay to have created the decoder, as it is dereferenced without a check.
		mH264Decoder.SeekPos(pos);
	}
	/**
	 * 用于连接监控
	 */
	public boolean startMonitor(String deviceID, String deviceName, String mediaUrl)
	{
		try {
			// Clearing this first makes isVideoPlaying false during the reconnect.
			mBoolStartDecode = false;
			mStrDeviceID = deviceID;
			this.deviceName = deviceName;
			this.mediaUrl = mediaUrl;
			ViewUtils.sendMessage(mHandler, START_GET_DATA);
			boolean sendResult = sendRequestToCenterServer(212);
			if(sendResult)
			{
				mGprocess = new Gprocess();
				startPlay();
			}else
			{
				ViewUtils.sendMessage(mHandler, GET_DATA_FAIL);
			}
			// Returns true whenever no exception occurs, even if the server request failed; that
			// failure shows only through GET_DATA_FAIL.
			return true;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 用于停止连接视频监控
	 */
	public boolean stopMonitor()
	{
		return true;
	}

	int ifUninit=0;
	public int getIfUninit()
	{
		return ifUninit;
	}
	public void setIfUninit(int ifuninit)
	{
		ifUninit=ifuninit;
	}
	/*******************************录像****************************/
	public Boolean isVideoRecording()
	{
		return mBoolRecording;
	}
	
	public void setRecordState(Boolean boolRecord)
	{		
		mBoolRecording = boolRecord;
	}
	
	public boolean recordOff()
	{
		if(mBoolRecording)
		{
			if (mFileUtils != null)
			{
				mFileUtils.closeFile();
			}
			mBoolRecording = false;
		}
		return true;
	}

	public boolean recordOn(String recPath, String dev_name, String dev_catlog)
	{
		boolean ret = true;
		mFileUtils = new FileUtils();
		
		// FileUtils is replaced even when recording is refused; refusal happens when not playing,
		// paused, or after Clear.
		if (!isVideoPlaying() || getPlayPauseState() || currTime == null)
		{
			ret = false;
		}else
		{
			String day = currTime.getDay();
			String time = currTime.getTime();
			String filename = time + ".264";
			String path = recPath + "/video";
			path = path + "/" + dev_name + "/" + day;

			mFileUtils.creatSDDir(path, filename);
			
			Device device = mAppGlobalConfig.getLoginResult().getDeviceByDevID(mStrDeviceID);
			// An unknown device defaults to "5" (header starting 5); a null type becomes "" and
			// falls through to the header starting 7. For example, type "8" writes the header
			// starting 8.
			String devType = "5";
			if (device != null) {
				devType = device.getDevice_type();
				if (devType == null)
					devType = "";
			}
			if (devType.equals("5"))
				mFileUtils.writeFile(DevType_QH);
			else if(devType.equals("8"))
				mFileUtils.writeFile(DevType_YM);
			else
				mFileUtils.writeFile(DevType_HS);
			
			mBoolRecording = true;
			ConstValue.isPicUpdate = true;
		}
		
		return ret;
	}
	
	public Boolean isVideoPlaying()
	{
		return mBoolStartDecode;
	}
	public boolean isDataReceived() {
		// True only when the stream opened and onDraw has drawn at least one frame.
		return mBoolStartDecode&&isReceivedData;
	}
	public void setPlayPause(Boolean boolPausePlay)
	{
		mBoolPausePlay = boolPausePlay;
	}
	
	public Boolean getPlayPauseState()
	{
		return mBoolPausePlay;
	}
	
	public void stopPlay(Boolean boolRefrushUI)
	{
		// Recording is closed before the decoder, so the file stops at the last written data.
		recordOff();
		
		mH264Decoder.closeffplaycom();
		
		if(boolRefrushUI) postInvalidate();
		
		mPixel2 = null;
		mPixel1 = null;
		mByteArrayStream = null;
		mGprocess = null;
		
		// Sent before mStrDeviceID is cleared, because the request carries that ID.
		sendRequestToCenterServer(222);
		
		mStrDeviceID = "";
		
		if(mQueue != null){
			mQueue.clearQueuel();
			mQueue = null;
		}
		
		mBoolStartDecode = false;
	}
	
	/**************************************视频监控:如何拍摄照片***************************************/
	
	int isCaptured = 0;
	public int getIsCaptured()
	{
		return isCaptured;
	}
	public void setIsCaptured(int iscaptured)
	{
		isCaptured=iscaptured;
	}
	
	public boolean Captured(String captPath, String dev_name, String dev_catlog)
	{
		// Clearing the flag first discards any earlier unfinished capture.
		setIsCaptured(0);
		if(isVideoPlaying()&&(!getPlayPauseState()))
			return SavePicture(captPath, dev_name, dev_catlog);
		else
			return false;
	}
	
	String filename0 = null;
	public String getFilename0()
	{
		return filename0;
	}
	public void setFilename0(String filename00)
	{
		filename0 = filename00;
	}
	/**
	 * Only the target path is chosen here; onDraw writes the JPEG on the next frame once
	 * isCaptured is 1. With captPath "/x", dev_catlog "cam" and dev_name "A", the file is
	 * "/x/image/cam/A" + day + "-" + time + ".jpg".
	 */
	public boolean SavePicture(String captPath, String dev_name, String dev_catlog)
	{
		boolean result = true;
		try{
			String dir = "";
			// dir starts empty, so only currTime decides; when it is null, currTime.getDay below
			// throws and the catch returns false with an empty filename.
			if(dir.length()==0&&currTime!=null){
				dir = captPath + "/image" + "/" + dev_catlog + "/";
			}
			File dirPath = new File(dir);
			if(!dirPath.exists()){
				dirPath.mkdirs();
			}
			String day = currTime.getDay();
		    String time = currTime.getTime();
			String filename=dev_name+day+"-"+time;
			filename0=dir+filename+".jpg";
			setFilename0(filename0);
			setIsCaptured(1);
			ConstValue.isPicUpdate = true;
		}catch(Exception e) {
			Log.d("onDRAW","SavePicture ==Exception-----------------------------");
			setFilename0("");
			result = false;   
		}
		return result;
	}
	
	
	/**
	 * Blocks the caller on this view's monitor until putWait calls notifyAll; an interrupt is
	 * logged and swallowed, and 0 is always returned.
	 */
	public synchronized int getWait(){
		try {
				wait();
			} catch (InterruptedException e) {
				Log.d("onDRAW","getWait ==Exception-----------------------------");
			}
		return 0;
	}
	
	public synchronized void putWait(){
		notifyAll();
	}
	
	float[] scale_xy = {1f,1f};
	public float[] getScale_xy(){
		return scale_xy;
	}
	public void setScale_xy(float[] x){
		scale_xy=x;
	}
	
	public void getXY(int bitmapWidth,int bitmapHeight,int screenWidth,int screenHeight)
	{
		// Needs mGprocess, which startMonitor creates and stopPlay and Clear set to null; a null
		// result keeps the previous scale.
		float[] xy=mGprocess.get_XY(bitmapWidth,bitmapHeight,screenWidth,screenHeight);
		if(xy==null){
			return;
		}
		setScale_xy(xy);
	}
	/**
	 * Only the first call after startPlay allocates, at w*h*3 bytes (640×480 gives 921600); later
	 * calls return the same array whatever w and h are.
	 */
	public byte[] fillOnDrawData(int w, int h)
	{
		byte[] pixel;
		if(choose==0){
			wah[0]=w;
			wah[1]=h;
			mPixel2 = new byte[wah[0]*wah[1]*3];
			choose=1;
			pixel = mPixel2;
		}else{
			pixel = mPixel2;
		}
		
		return pixel;
	}
	
	
	public void get_screen_height(){
			DisplayMetrics dm = getResources().getDisplayMetrics();
		    g_screen_height = dm.heightPixels;//屏幕长度像素
	}
	
	float scale=1f;
	int [] colors=null;
	private Paint paint;
	int beforeIndexs[]=null;
	int count=0;
	int bitmap_Width=0;
	int bitmap_Height=0;
	
	/**
	 * 把位图画到屏幕上即画面显示
	 */
	@SuppressLint({ "DrawAllocation", "SimpleDateFormat" })
	@Override
	protected void onDraw(Canvas canvas) 
	{
		try {
			// No buffer yet: report that no data has arrived and draw nothing.
			if(choose!=1)
			{
				isReceivedData = false;
				return ;
			}
			ViewUtils.sendMessage(mHandler, GET_DATA_SUCCESS);
			isReceivedData = true;
	
			if ((choose == 1 || wah[0] > 0) && mPixel2 != null && isVideoPlaying())  {
					buffer2 = ByteBuffer.wrap(mPixel2);
					VideoBit2 = null;
					//存入之前先清空bitmap
					VideoBit2 = Bitmap.createBitmap(wah[0], wah[1], Bitmap.Config.RGB_565);
					VideoBit2.copyPixelsFromBuffer(buffer2);
					
					if(isInvert) 
					{
						VideoBit2 = rotateBitmap(VideoBit2, 180);
					}
					
					if(VideoBit2== null||VideoBit2.isRecycled())
					{
						return ;
					}else
					{
						if(getIsCaptured()==1){
							// Spins until SavePicture has set the path.
							while(getFilename0()==null){
								getFilename0();
							}
							try{
					            FileOutputStream out1 = new FileOutputStream( getFilename0() );
					            // JPEG at quality 80, taken after any 180° rotation so the saved
					            // picture matches the screen.
					            VideoBit2.compress(Bitmap.CompressFormat.JPEG, 80, out1);
					            out1.close();
					            out1.flush();	           
				           }catch (FileNotFoundException e) {
				            e.printStackTrace();
				           }catch(Exception e){
				        	e.printStackTrace();
				           }						
							setIsCaptured(0);
							setFilename0(null);
						}
						imageView.setImageBitmap(VideoBit2);
						// The previous frame is recycled only after the ImageView holds the new
						// one; lastBitmap keeps it for this step or distoryBitmap.
						if(lastBitmap!=null&&(!lastBitmap.isRecycled()))
							lastBitmap.recycle();
						lastBitmap= VideoBit2;	
					}	
			}
			
			//用于不在播放状态，绘制背景
			{
					try {
						// When playback has stopped but a buffer remains, it is handed to
						// Gprocess; a null mGprocess throws here and is caught.
						if (!isVideoPlaying()&&mPixel2!=null) {
							mGprocess.stopDraw(mPixel2);
						}
						if (choose == 1 || wah[0] > 0) {
							Bitmap bitmap = VideoBit2;					
						}
					} catch (Exception erro) {
						erro.printStackTrace();
					}
					
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Rotates about the bitmap's centre and recycles the input when a new bitmap is made; with 0
	 * degrees, null input or OutOfMemoryError the input comes back unrecycled.
	 */
	public static Bitmap rotateBitmap(Bitmap b, int degrees) {
		if (degrees != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees,  (float) b.getWidth() / 2,  
	                (float) b.getHeight() / 2);  
			try {
				Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),  
	            b.getHeight(), m, true);  
				if (b != b2) {  
				b.recycle();  
				b = b2;  
				}   
			} catch (OutOfMemoryError ex) {  
					ex.printStackTrace();
			}  
		}
		return b;
	}   
	
	void countFrameSpeed(H264DataPacket h264DataPacket)
	{
		if(!mBoolGetSpeed  && h264DataPacket != null && h264DataPacket.frameLen > 0)
		{
			// Reads a long from dataBuff starting at byte 4 as the frame timestamp.
			Long longTimestamp = Utility.bytesToLong(h264DataPacket.dataBuff, 4, false);
			
			// The first packet only seeds mLongTimestamp, and repeated timestamps are skipped, so
			// only real steps count.
			if(mLongTimestamp != 0 && mLongTimestamp != longTimestamp)
			{
				// Integer division buckets the step: a difference of 6000 gives 2, and 3600 gives
				// 1.
				int intSpeed = (int)((longTimestamp - mLongTimestamp) / 3000);
				
				if(mMapPlaySpeed.get(intSpeed) != null)
				{
					mMapPlaySpeed.put(intSpeed, mMapPlaySpeed.get(intSpeed) + 1);
				}else
				{
					mMapPlaySpeed.put(intSpeed, 1);
				}
				
				mIntCountTimes ++;
			}
			
			mLongTimestamp = longTimestamp;
			
			// After at least 10 steps, a bucket seen more than 6 times becomes mIntPlaySpeed and
			// measuring stops. Each call adds to one bucket only, so exactly one bucket can pass 6
			// on the call that sets the flag.
			if(mIntCountTimes >= 10)
			{
				for (Iterator<?> iterator = mMapPlaySpeed.entrySet().iterator(); iterator.hasNext();)
				{
					Map.Entry<Integer, Integer> speedEntry = (Map.Entry<Integer, Integer>) iterator.next();
					
					if(speedEntry.getValue() > 6)
					{
						mIntPlaySpeed = speedEntry.getKey();
						mBoolGetSpeed = true;
					}
				}
			}
		}
	}
	
	class GetFlow implements Runnable
	{

		@Override
		public void run() {
			while(!Thread.currentThread().isInterrupted())
			{
			
			}
		}
	}
	
}
