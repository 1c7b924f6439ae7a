package h264.com;

import com.galtatra.weishi.view.common.rtmpView;

/**
 * The mSDL object: links the native player's thread (libH264Android, openffplaycom) to the
 * rtmpView on screen. For each video frame the thread takes the view's pixel array from
 * fillOnDrawData, writes the RGB565 picture into it and then calls onFrameDrawn.
 */
public class SDLBridge 
{
	private static volatile rtmpView mRtmpView = null;

	public void setRtmpView(rtmpView view)
	{
		mRtmpView = view;
	}

	public void clearRtmpView()
	{
		mRtmpView = null;
	}

	/** Called from the native thread; null when no view is set. */
	static byte[] fillOnDrawData(int w, int h)
	{
		rtmpView view = mRtmpView;
		return view == null ? null : view.fillOnDrawData(w, h);
	}

	/** Called from the native thread once the frame is in the array: redraws the view. */
	static void onFrameDrawn()
	{
		rtmpView view = mRtmpView;
		if (view != null)
			view.postInvalidate();
	}
}
