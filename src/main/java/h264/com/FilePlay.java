/*
 * Plays a raw video file inside a custom View using two worker threads and the UI draw pass.
 * startFilePlay starts a reader thread (VideoPlay) and a draw thread (run). The reader loads the
 * file into memory, records where each start pattern occurs, and passes the bytes between
 * consecutive starts to drawMap one segment at a time. The draw thread loops in onDrawMap. drawMap
 * and onDrawMap hand frames over through the available flag and wait/notifyAll on this view, so at
 * most one decoded frame is pending. onDraw turns the decoded buffer into a scaled, optionally
 * rotated RGB_565 bitmap, while playback controls set int flags that the reader polls between
 * segments and progress goes to the Handler from setFilePlayHandler.
 */
package h264.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FilePlay extends View implements Runnable {
	h264Decoder decoder = null; // 视频解码
	Gprocess gpro = new Gprocess(); // 公共方法
	// 以下参数定义了线程停止，暂停，播放
	boolean onPlay = true;
	boolean onPause = false;
	// 以下参数定义了画面翻转
	private boolean isInvert = false;
	int screenWidth = 0; // 屏幕宽度
	int screenHeight = 0; // 屏幕高度

	/**
	 * Handshake flag between drawMap and onDrawMap, read and written only inside those
	 * synchronized methods: true from when a segment goes to the decoder until the draw thread
	 * consumes it.
	 */
	boolean available = false;
	/**
	 * Frame width and height written by DecoderNal; onDraw builds its bitmap as wah[0] by wah[1],
	 * and drawMap treats wah[0] > 0 as the size being known.
	 */
	int[] wah = new int[2];
	/**
	 * Decode target only while decodeMode is 0, before the frame size is known.
	 */
	byte[] mPixel = new byte[2000000];
	ByteBuffer buffer = null;
	String PathFileName;
	Bitmap VideoBit = null;
	/**
	 * Sized width * height * 2 once the size is known, two bytes per pixel as the RGB_565 bitmap
	 * needs, e.g. 640x480 gives 614,400 bytes.
	 */
	byte[] mPixel2 = null;
	Thread drawThread = null; // 本次播放的取帧线程，stopFilePlay时中断

	/**
	 * Pattern searched for when the file's first byte is 5 or 8; its length, 4, is also the step
	 * past each match in either mode.
	 */
	public static final byte[] FRAME_ON_START = { 0x00, 0x00, 0x00, 0x01 };
	/**
	 * Pattern searched for with any other first byte.
	 */
	public static final byte[] FRAME_ON_START_HS = { 0x00, 0x00, 0x00, 0x01,
			0x61 };

	/**
	 * Taken from the file's first byte, so that byte is not part of contDataBuf.
	 */
	int devType; // 文件的流类型
	int ispause = 0;
	int isgoon = 0;
	int isplay = 0;
	int isStop = 0;
	int isback = 0;
	int isfront = 0;
	int isdrag = 0;
	int deframe = 70;
	int faframe = 70;
	double dedrag = 0.0;
	byte[] ondrawing = new byte[1];
	/**
	 * Result of the last DecoderNal call; onDrawMap requests a redraw only when it is positive.
	 */
	int item = 0;

	public void distoryBitmap() {
		if (VideoBit != null && !VideoBit.isRecycled()) {
			VideoBit.recycle();
		}
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	// 用于通知播放状态的Handler
	private Handler mHandle;

	public void setFilePlayHandler(Handler handler) {
		mHandle = handler;
	}

	/**
	 * drawMap, getXY, onDraw and the reader thread test these for null before use.
	 */
	public void Clear() {
		mPixel = null;
		mPixel2 = null;
		decoder = null;
		gpro = null;
		VideoBit = null;
	}

	public void setInvert() {
		isInvert = !isInvert;
	}

	public boolean isInvert() {
		return isInvert;
	}

	public int getIsStop() {
		return isStop;
	}

	public void setIsStop(int isStop) {
		this.isStop = isStop;
	}

	public int getDeframe() {
		return deframe;
	}

	public void setDeframe(int deframe) {
		this.deframe = deframe;
	}

	public int getFaframe() {
		return faframe;
	}

	public void setFaframe(int faframe) {
		this.faframe = faframe;
	}

	public double getDedrag() {
		return dedrag;
	}

	public void setDedrag(double frame) {
		this.dedrag = frame;
	}

	public int getItem() {
		return item;
	}

	public void setItem(int item) {
		this.item = item;
	}

	public byte[] getOndrawing() {
		return ondrawing;
	}

	public void setOndrawing(byte[] nalBuf) {
		this.ondrawing = nalBuf;
	}

	public int getIsback() {
		return isback;
	}

	public void setIsback(int isback) {
		this.isback = isback;
	}

	public int getIsfront() {
		return isfront;
	}

	public void setIsfront(int isfront) {
		this.isfront = isfront;
	}

	public int getIsdrag() {
		return isdrag;
	}

	public void setIsdrag(int isdrag) {
		this.isdrag = isdrag;
	}

	public int getIsplay() {
		return isplay;
	}

	public void setIsplay(int isplay) {
		this.isplay = isplay;
	}

	public int getIspause() {
		return ispause;
	}

	public void setIspause(int ispause) {
		this.ispause = ispause;
	}

	public int getIsgoon() {
		return isgoon;
	}

	public void setIsgoon(int isgoon) {
		this.isgoon = isgoon;
	}

	/**
	 * 开始播放h264文件
	 * 
	 * @param fileName
	 *            : String h264文件名（包括文件路径）
	 * 
	 * @return true：播放成功 false：播放失败
	 */
	public boolean startFilePlay(String fileName) {
		PathFileName = fileName;
		onPlay = true;
		onPause = false;
		decoder = new h264Decoder();
		decodeMode = 0; // 新文件的画面大小可能不同，由第一帧重新分配mPixel2
		setIsStop(0);
		setIsplay(1);
		// 启动解码线程启动
		Thread t = new Thread(this);
		t.start();
		drawThread = t;
		new Thread(new VideoPlay()).start();
		setCurrFrame(0);

		return true;
	}

	/**
	 * 停止播放视频文件
	 * 
	 * @return true：停止播放成功 false：停止播放失败
	 */
	public boolean stopFilePlay() {
		boolean iRet = false;
		// Clearing isplay makes the reader loop set isStop and exit, and the interrupt ends this
		// play's draw thread. Returns false when playback was already stopped.
		if (onPlay) {
			Log.i("ww", "stopFilePlay");
			onPlay = false;
			if (drawThread != null) {
				drawThread.interrupt();
			}
			setIsplay(0);
			setIspause(0);
			setIsgoon(0);
			iRet = true;
		}
		return iRet;
	}

	public void stopDraw() {
		// Clears mPixel, the mode-0 target; onDraw itself draws from mPixel2.
		for (int i = 0; i < mPixel.length; i++) {
			mPixel[i] = 0;
		}
		this.postInvalidate();
	}

	/**
	 * 暂停播放视频文件
	 * 
	 * @return true：暂停播放视频文件成功 false：暂停播放视频文件失败
	 */
	public boolean pauseFilePlay() {

		// Flags change only while playing and not already paused; the reader sees ispause 1 before
		// its next segment and blocks in getRequest.
		if (!onPause && onPlay) {
			onPause = true;
			setIspause(1);
			setIsgoon(0);
		}
		return true;
	}

	/**
	 * 继续播放暂停的视频文件
	 * 
	 * @return true：继续播放暂停视频文件成功 false：继续播放视频文件失败
	 */
	public boolean resumeFilePlay() {

		if (onPause) {
			onPause = false;
			setIspause(0);
			setIsgoon(1);
		}
		// 启动线程唤醒等待中的播放线程
		new Thread(new Video()).start();
		return true;
	}

	/**
	 * 快速返回
	 * 
	 * @param frame
	 *            : int 后退的帧数
	 * @return true：快速返回成功 false：快速返回失败
	 */
	public boolean fastBackward(int frame) {
		boolean iRet = false;

		// deframe is stored even when stopped, but isback is raised only while onPlay is true; the
		// reader applies it after its current segment.
		setDeframe(frame);
		if (onPlay) {
			setIsback(1);
			iRet = true;
		}
		return iRet;
	}

	/**
	 * 快速前进
	 * 
	 * @param frame
	 *            : int 前进的帧数
	 * 
	 * @return true：快速前进成功 false：快速前进失败
	 */
	public boolean fastForward(int frame) {
		boolean iRet = false;
		setFaframe(frame);
		if (onPlay) {
			setIsfront(1);
			iRet = true;
		}
		return iRet;
	}

	/**
	 * 拖动到某一个位置播放
	 * 
	 * @param frame
	 *            : double 播放位置占总帧数的比例（currentframe/allframe）
	 * 
	 * @return true：拖动到某一个位置播放成功 false：拖动到某一个位置播放失败
	 */
	public boolean setPlayPos(double frame) {
		boolean iRet = false;
		// e.g. 0.5 with 200 start positions later moves frameIndex to 100; 1.0 moves it to 200,
		// which ends the frame loop.
		setDedrag(frame);
		if (onPlay) {
			setIsdrag(1);
			iRet = true;
		}
		return iRet;
	}

	/**
	 * 使线程wait()方法，进入阻塞状态
	 */
	public synchronized int getRequest() {
		try {
			// Callers hold this view's monitor, so wait releases it and returns after any
			// notifyAll on this view; drawMap and onDrawMap recheck their condition in a loop, the
			// reader's pause check does not.
			wait(); // 线程wait()方法，进入阻塞状态
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt(); // 留给取帧线程的循环判断
		}

		return 0;
	}

	/**
	 * 调用notifyAll()方法，唤醒等待的线程
	 */
	public synchronized void putRequest() {
		notifyAll(); // 唤醒等待的线程
	}

	/**
	 * 0 until a decoded frame reports a width, then 1; startFilePlay resets it.
	 */
	int decodeMode = 0;

	/**
	 * 线程解码
	 */
	public synchronized byte[] drawMap(byte[] NalBuf, int iLen) {
		// while available, wait.
		while (available) {
			getRequest(); // 进入阻塞状态
		}
		// Marking the frame pending lets the woken draw thread pass its loop, but it cannot run
		// until this method returns and releases the monitor.
		available = true;
		putRequest();
		int iTemp = 0;
		// Frames decode into mPixel with mode 0 until DecoderNal returns a positive result with a
		// width; then mPixel2 is allocated from wah and later segments decode into it with mode 1.
		if (decodeMode == 0) {
			if (mPixel != null && decoder != null) {
				iTemp = decoder.DecoderNal(NalBuf, iLen, 0, mPixel, wah);
			}
			if (iTemp > 0 && wah[0] > 0) {
				mPixel2 = new byte[wah[0] * wah[1] * 2];
				decodeMode = 1;
			}
		} else {
			if (mPixel2 != null && decoder != null) {
				iTemp = decoder.DecoderNal(NalBuf, iLen, 1, mPixel2, wah);
			}
		}
		setItem(iTemp);
		this.postInvalidate();
		// The reader assigns this null to buf, so buf is cleared after each segment.
		return null;
	}

	/**
	 * 等待解码完成后刷新画面
	 */
	public synchronized void onDrawMap() {
		// while not available, wait.
		while (!available && !Thread.currentThread().isInterrupted()) {
			getRequest(); // 进入阻塞状态
		}
		// Also reached when interrupted by stopFilePlay with available still false; the flag is
		// cleared either way.
		int ite = getItem();
		if (ite > 0) {
			this.postInvalidate();
		}
		// available
		available = false;
		// Releases a drawMap waiting for the previous frame to be consumed.
		putRequest();
	}

	/**
	 * Recycles the input only when a new bitmap was made; with degrees 0, a null bitmap or
	 * OutOfMemoryError the input comes back unchanged.
	 */
	private Bitmap rotateBitmap(Bitmap b, int degrees) {
		if (degrees != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) b.getWidth() / 2,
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

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public FilePlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.distoryBitmap();

	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public FilePlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.distoryBitmap();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public FilePlay(Context context) {
		super(context);
		setFocusable(true);
		this.distoryBitmap();
	}

	int allFrame;
	int currFrame;

	/**
	 * 线程
	 */
	public void run() {
		// Ends once the interrupt flag is set, including when getRequest restores it after an
		// interrupted wait.
		while (!Thread.currentThread().isInterrupted()) {
			onDrawMap();
		}
	}

	float[] scale_xy = { 1.0f, 1.0f };
	float scale = 1.0f;
	int bitmap_Width = 0;
	int bitmap_Height = 0;

	public float[] getScale_xy() {
		return scale_xy;
	}

	public void setScale_xy(float[] scale_xy) {
		this.scale_xy = scale_xy;
	}

	public void getXY(int bitmapWidth, int bitmapHeight, int screenWidth,
			int screenHeight) {
		if (gpro != null) {
			float[] xy = null;
			xy = gpro.get_XY(bitmapWidth, bitmapHeight, screenWidth,
					screenHeight);
			if (xy != null) {
				setScale_xy(xy);
			}
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			Bitmap dstbmp = null;
			// A new RGB_565 bitmap is built on every pass and recycled at the end, along with the
			// scaled copy.
			if ((decodeMode == 1 || wah[0] > 0) && mPixel2 != null) {
				int viewX = 0, viewY = 0;
				DisplayMetrics dm = this.getResources().getDisplayMetrics();
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
				Matrix matrix = new Matrix();
				buffer = ByteBuffer.wrap(mPixel2);
				VideoBit = Bitmap.createBitmap(wah[0], wah[1],
						Bitmap.Config.RGB_565);
				if (VideoBit != null && !VideoBit.isRecycled()) {
					int bitmapWidth = VideoBit.getWidth();
					int bitmapHeight = VideoBit.getHeight();
					// Portrait: scale from get_XY, recomputed only when the video size changes,
					// placed a third of the leftover height down, e.g. screen height 1920 and
					// video height 480 with scale 1.0 give viewY 480.
					if (screenWidth < screenHeight) {
						// The scale is recomputed whenever the width or height differs from the
						// last size seen.
						if (bitmapWidth != bitmap_Width
								|| bitmapHeight != bitmap_Height) {
							getXY(bitmapWidth, bitmapHeight, screenWidth,
									screenHeight);
							bitmap_Width = bitmapWidth;
							bitmap_Height = bitmapHeight;
						}
						viewY = (screenHeight - (int) (bitmapHeight * scale)) / 3;
						matrix.postScale(scale_xy[0], scale_xy[1]);

					} else {
						// Landscape stretches each axis to the screen, e.g. a 1920x1080 screen and
						// 640x480 video give 3.0 and 2.25.
						float scaleWidht = screenWidth * scale
								/ VideoBit.getWidth();
						float scaleHeight = screenHeight * scale
								/ VideoBit.getHeight();
						matrix.postScale(scaleWidht, scaleHeight);
					}
					VideoBit.copyPixelsFromBuffer(buffer);
					dstbmp = Bitmap.createBitmap(VideoBit, 0, 0,
							VideoBit.getWidth(), VideoBit.getHeight(), matrix,
							true);

					if (isInvert) {
						dstbmp = rotateBitmap(dstbmp, 180);
					}
					canvas.drawBitmap(dstbmp, viewX, viewY, null);

				}
			}

			// When playback is cleared or stopped, mPixel2 goes to the helper's stopDraw and black
			// covers whatever was drawn this pass.
			int op = getIsplay();
			int stp = getIsStop();
			if (op == 0 || stp == 1) {
				if (mPixel2 != null && gpro != null) {
					gpro.stopDraw(mPixel2);
					canvas.drawColor(Color.BLACK);
				}
			}

			if ((decodeMode == 1 || wah[0] > 0) && VideoBit != null
					&& !VideoBit.isRecycled()) {
				VideoBit.recycle();
				dstbmp.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("onDRAW", "......ondraw Exception.....");
		}
	}

	/**
	 * 未暂停时唤醒等待中的线程
	 */
	class Video implements Runnable {
		public void run() {
			int ip = getIspause();
			if (ip == 0) {
				putRequest(); // 唤醒等待中的播放线程
			}
		}
	}

	/*
	 * 文件播放
	 */
	class VideoPlay implements Runnable {
		@SuppressWarnings("null")
		public void run() {
			FileInputStream fileIS = null;
			int indexOfStart1 = -1;
			int frameOnStartSize = FRAME_ON_START.length;
			int framlang = 0;
			int indexOfStart = 0;
			// Set up here and released at the end of this same thread, after the playback loop
			// exits.
			if (decoder != null) {
				decoder.InitDecoder(); // 初始化解码及内存
			}
			int[] startsindex = null;
			byte[] buf = null;
			byte[] contDataBuf = null;

			try {
				if (PathFileName != null) {
					fileIS = new FileInputStream(PathFileName);
					// available() is taken as the file length; an exception or empty file leaves
					// framlang 0, so no start positions are recorded.
					framlang = fileIS.available();
				}
			} catch (Exception e) {
				Log.d("onDRAW", "VideoPlay ==Exception-----------------------------");
				framlang = 0;
			}
			if (framlang > 0) {
				Log.d("onDRAW", "framlang ==" + framlang);
				// Larger files are cut to their first 2,200,000 bytes.
				if (framlang > 2200000)
					framlang = 2200000;
				try {
					contDataBuf = new byte[framlang];
					devType = fileIS.read();
					fileIS.read(contDataBuf, 0, framlang);
					fileIS.close();
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("onDRAW", "VideoPlay =framlang>0=Exception-----------------------------");
					// On a read failure the buffer is reallocated at the cap and read once more;
					// if that fails, contDataBuf is null.
					framlang = 2200000;
					contDataBuf = new byte[framlang];
					try {
						fileIS.read(contDataBuf, 0, framlang);
						fileIS.close();
					} catch (IOException e1) {
						e1.printStackTrace();
						contDataBuf = null;
						Log.d("onDRAW", "VideoPlay =framlang>22000000=Exception-----------------------------");
					}
				}

				if (gpro != null) {
					if (devType == 5)
					{
						indexOfStart = gpro.sizeOf(
								contDataBuf, FRAME_ON_START);
					} else if (devType == 8) {
						indexOfStart = gpro.sizeOf(
								contDataBuf, FRAME_ON_START);
					} else {
						indexOfStart = gpro.sizeOf(
								contDataBuf, FRAME_ON_START_HS);
					}
				}
				// The count becomes allFrame and sizes startsindex.
				setAllFrame(indexOfStart);
				startsindex = new int[indexOfStart]; // 记录帧起始位置
				int k = -1;
				for (int i = 0; i < contDataBuf.length - 3;) {
					if (gpro != null) {
						if (devType == 5)
						{
							indexOfStart1 = gpro.indexOf(contDataBuf,
									FRAME_ON_START, i);
							Log.d("DevType", "DevType=" + devType);
						} else if (devType == 8) {
							indexOfStart1 = gpro.indexOf(contDataBuf,
									FRAME_ON_START, i);
							Log.d("DevType", "DevType=" + devType);
						} else {
							indexOfStart1 = gpro.indexOf(contDataBuf,
									FRAME_ON_START_HS, i);
							Log.d("DevType", "DevType=" + devType);
						}
					}

					if (indexOfStart1 < 0)
						break;
					// Matches too close to the end are not recorded; the search resumes
					// frameOnStartSize bytes on, e.g. a match at 100 restarts at 104.
					if (indexOfStart1 <= framlang - 3) {
						k++;
						startsindex[k] = indexOfStart1; // 记录帧起始位置
					}
					i = indexOfStart1 + frameOnStartSize;
				}
			}

			while (!Thread.currentThread().isInterrupted()) {
				int op = getIsplay();
				// A cleared isplay sets isStop for onDraw and ends this thread.
				if (op == 0) {
					setIsStop(1);
					setIspause(0);
					break;
				}

				int back1 = 0, bok = 0;
				// With fewer than two start positions there is no segment, so the outer loop only
				// polls isplay until a stop or interrupt.
				if (indexOfStart >= 2) {
					int frameIndex = 0;
					// 逐帧播放，快退、快进、拖动时跳转位置
					while (frameIndex < indexOfStart - 1 && frameIndex >= 0)
					{

						if (frameIndex >= indexOfStart - 1 || frameIndex < 0) {
							bok = frameIndex;
							setIsStop(1);
							setIspause(0);
							setIsgoon(0);
							Message message = new Message();
							message.what = FILE_PLAY_AUTO_STOP;
							mHandle.sendMessage(message);
							indexOfStart = 0;
							contDataBuf = null;
							startsindex = null;
							PathFileName = null;
							back1 = 1;
							break;
						}

						int op2 = getIsplay();
						if (op2 == 0) {
							setIsStop(1);
							setIspause(0);
							break;
						}

						int ipss = getIspause();
						if (ipss == 1) {
							// Blocks between segments until a notifyAll on this view, which
							// resumeFilePlay sends through Video.
							getRequest();
						}
						// A segment runs from start position i up to start position i + 1, so the
						// loop stops one short of the last start.
						int start = startsindex[frameIndex];
						int end = startsindex[frameIndex + 1];
						int ilen = end - start;
						// Segments no longer than a start code are skipped, but frameIndex still moves on
						// below.
						if (ilen > 4) {

							if (gpro != null) {
								if (end > start && start >= 0) {
									buf = gpro
											.copy(contDataBuf, start, end);
								}
							}

							if (buf == null || buf.length == 0) {
								frameIndex++;
								continue;
							}

							buf = drawMap(buf, ilen);
							// currFrame is one-based, e.g. segment 0 reports 1; the what 3 message
							// follows it.
							setCurrFrame(frameIndex + 1);
							if (mHandle != null) {
								Message message = new Message();
								message.what = 3;
								mHandle.sendMessage(message);
							}
							// 72 frames a second, the rate VideoFileActivity's times count (BIT_PER).
							try {
								// Integer division makes this 13 ms, added to decode time.
								Thread.sleep(1000 / 72);
							} catch (InterruptedException e) {
							}

						}
						// Seek flags are read after the segment; rewind, forward and drag can
						// combine in one pass in that order, and frameIndex steps by one only when
						// none was set.
						int iback = getIsback();
						int ifront = getIsfront();
						int idrag = getIsdrag();

						if (iback == 1) {
							// Rewind clamps to 1, not 0, e.g. frameIndex 50 with deframe 70 gives 1.
							frameIndex = frameIndex - getDeframe();
							if (frameIndex <= 0) {
								frameIndex = 1;
							}
							setIsback(0);
						}

						if (ifront == 1) {
							// Forward clamps to indexOfStart - 3, e.g. 100 starts, frameIndex 90 plus 70
							// gives 97, so a following frame pair still exists.
							frameIndex = frameIndex + getFaframe();
							if (frameIndex >= indexOfStart - 1) {
								frameIndex = indexOfStart - 3;
							}
							setIsfront(0);
						}
						if (idrag == 1) {
							double ded = getDedrag();
							frameIndex = (int) (indexOfStart * ded);
							setIsdrag(0);
						}
						if (idrag == 0 && iback == 0 && ifront == 0) {
							frameIndex++;
						}
					}
					if (back1 == 1) {
						break;
					}
					// bok stays 0 unless the in-loop end branch ran, so leaving the frame loop, by
					// running out of segments or by a stop, sends FILE_PLAY_AUTO_STOP when a
					// handler is set and drops the file data.
					if (bok >= indexOfStart - 1 || bok <= 0) {
						setIsStop(1);
						setIspause(0);
						setIsgoon(0);
						Message message = new Message();
						message.what = FILE_PLAY_AUTO_STOP;
						if (mHandle != null) {
							mHandle.sendMessage(message);
						}
						contDataBuf = null;
						startsindex = null;
						PathFileName = null;
						break;
					}

				}
			}
			if (fileIS != null) {
				try {
					fileIS.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.d("onDRAW", "VideoPlay =fileIS!=null=Exception-----------------------------");
				}
			}
			if (decoder != null) {
				decoder.UninitDecoder();// 释放解码器
			}
		}
	}

	/**
	 * Message what sent when playback ends; per-segment progress uses what 3.
	 */
	public static final int FILE_PLAY_AUTO_STOP = 100;

	public int getAllFrame() {
		return allFrame;
	}

	/**
	 * Set by the reader to the count of start positions, one more than the segments that can play.
	 */
	public void setAllFrame(int allFrame) {
		this.allFrame = allFrame;
	}

	public int getCurrFrame() {
		return currFrame;
	}

	public void setCurrFrame(int currFrame) {
		this.currFrame = currFrame;
	}
}
