/*
 * Byte-array helpers for finding patterns in buffered stream data, plus a display scale
 * calculation and a buffer clear. The search methods scan forward with a match counter and step
 * back on a mismatch. indexOf_Two and FindOneFrame wrap their results in a FrameSeach of
 * positions. FindOneFrame uses the native parser only after Seth264Decoder has supplied a decoder;
 * otherwise it returns null.
 */
package h264.com;

import android.util.Log;

import java.util.Vector;

public class Gprocess {
	private h264Decoder mH264Decoder=null;
	/* offest:起始位置,end:结束位置*/
	public byte[] copy(byte[] source, int offest, int end) {
		// Returns null when the span is empty or negative, or is not shorter than source;
		// otherwise the copy holds source[offest] up to source[end-1].
		if ((source == null) || (end - offest <= 0)
				|| (end - offest >= source.length))
			return null;
		byte[] arr = new byte[end - offest];
		for (int i = 0; i < (end - offest); i++) {
			arr[i] = source[offest + i];
		}
		return arr;
	}

	/* 在数组中从offest开始查找dest的位置*/
	public int indexOf(byte[] source, byte[] dest, int offest) {
		// Returns the first match at or after offest, or -1. A mismatch goes back to the byte after
		// the partial match's start, so 00 00 00 00 01 finds 00 00 00 01 at 1.
		if ((source == null) || (dest == null)) {
			return -1;
		}
		int matched = 0;
		int len = source.length;
		if (len > offest) {
			for (int m = offest; m < len; m++) {
				if (source[m] == dest[matched]) {
					matched++;
					if (matched == dest.length) {
						return m - dest.length + 1;
					}
				} else {
					m -= matched;
					matched = 0;
				}
			}
		}
		return -1;
	}

	/**
	 * A byte matches when it equals either dest or dest2 at the same index, so dest2 needs at
	 * least dest.length bytes.
	 */
	public int indexOf(byte[] source, byte[] dest, byte[] dest2, int offest) {
		if ((source == null) || (dest == null)) {
			return -1;
		}
		int matched = 0;
		int len = source.length;
		if (len > offest) {
			for (int m = offest; m < len; m++) {
				if ((source[m] != dest[matched]) && (source[m] != dest2[matched])) {
					m -= matched;
					matched = 0;
				} else {
					matched++;
					if (matched == dest.length) {
						return m - dest.length + 1;
					}
				}
			}
		}
		return -1;
	}
	public int sizeOf(byte[] source,byte[] dest)
	{
		int m=0,size=0;
		int index=0;
		int len,dest_len;
		len=source.length;//文件长度
		dest_len=dest.length;//查询例码长度
		for(m=0;m<len;m++)
		{
			if(source[m] == dest[index])
			{
				index++;
				if(index==dest_len)
				{
					// Counts non-overlapping matches: after a full match the counter resets
					// without stepping back, so 00 00 00 00 holds two of 00 00.
					size++;
					index=0;
				}
			}
			else
			{
				m-=index;
				index=0;
			}
		}
		return size;
	}

	public FrameSeach FindOneFrame(byte[] source, byte[] dest, int m_StartCodeLen, int beginIndex)
	{
		if ((source == null) || (dest == null)) {
			return null;
		}
		FrameSeach fSeach=new FrameSeach();
		Vector<Integer> arr=new Vector<Integer>();
		int use=0;
		int size=0;
		if(mH264Decoder!=null)
		{
			long longTime=System.currentTimeMillis();
			int [] info=new int[2];
			mH264Decoder.InitParser();
			mH264Decoder.AvParser(source, source.length, info);
			mH264Decoder.CloseParser();
			use=info[0];
			size=info[1];
			longTime=System.currentTimeMillis()-longTime;
			Log.i("buffer\ufffd\ufffd\u03e2", "beginIndex\ufffd\ufffd"+String.valueOf(beginIndex)+"\ufffd\ufffd\ufffd\u0223\ufffd"+String.valueOf(source.length)+"time="+String.valueOf(longTime));
		}
		// A positive info[1] from the parser gives a FrameSeach listing 0 and that size, with a
		// size of 2; anything else returns null.
		if(size>0)
		{
			arr.add(0);	
			arr.add(size);
			Log.i("\ufffd\u04b5\ufffd\u04bb\u05a1", "******use ="+String.valueOf(use)+" size="+String.valueOf(size));
		}
		if(arr.size()>0)
		{
			fSeach.setSize(arr.size());
			fSeach.setArr(arr);
		}
		else
		{ 
			fSeach=null; 
		}
		return fSeach;
	}
	public FrameSeach indexOf_Two(byte[] source,byte[] dest,int skewing)
	{
		if((source==null)||(dest==null))
		{
			return null;
		}
		FrameSeach fSeach=new FrameSeach();
		Vector<Integer> arr=new Vector<Integer>();
		int i=source.length;
		int size=0;
		int index=0;
		for(int m=0;m<i;m++)
		{
			if(source[m]==dest[index])
			{
				index++;
				if(index==dest.length)
				{
					size++;
					int position=m-dest.length+1;
					arr.add(position);
					index=0;
					// With the loop's own increment, the next search starts at position +
					// dest.length + skewing, e.g. a 4-byte match at 10 with skewing 5 resumes at
					// 19.
					m+=skewing;
				}
			}
			else
			{
				m-=index;
				index=0;
			}
		}
		if(size>0)
		{
			fSeach.setSize(size);
			fSeach.setArr(arr);
			return fSeach;
		}
		return null;
	}
	/*
	 * 根据图像的长度和屏幕长度计算图象要缩放的系数
	 */
	public float[] get_XY(int bitmapWidth,int  bitmapHeight,int mScreenWidth,int mScreenHeight) 
	{
		// Returns {scale, hesc}. When the bitmap fits or overflows in both directions, scale is
		// the smaller screen/bitmap ratio, e.g. 640x480 on 1280x720 gives 1.5. Wider but shorter:
		// scale is the width ratio, and hesc is 0.7 when the height exceeds 70% of the screen.
		// Taller but narrower: both are the height ratio.
		float []	xy=new float[2];
		float hesc = 1.0f;
		float wesc = 1.0f;
		float scale = 1.0f;
		if((bitmapWidth<=mScreenWidth)&&(bitmapHeight<=mScreenHeight))
		{
			if((mScreenWidth*scale/bitmapWidth)>(mScreenHeight*scale/bitmapHeight))
			{       
				scale=mScreenHeight*scale/bitmapHeight;
			}
			else
			{
				scale=mScreenWidth*scale/bitmapWidth;
			}
		}
		else if((bitmapWidth>=mScreenWidth)&&(bitmapHeight>=mScreenHeight))
		{
			if((mScreenWidth*scale/bitmapWidth)>(mScreenHeight*scale/bitmapHeight))
			{                    
				scale=mScreenHeight*scale/bitmapHeight;
			}
			else
			{
				scale=mScreenWidth*scale/bitmapWidth;
			}
		}

		if((bitmapWidth>mScreenWidth)&&(bitmapHeight<mScreenHeight))
		{
			hesc = 1.0f;
			if (bitmapHeight > mScreenHeight * 0.7f)
			{
				hesc = 0.7f;
			}
			scale=mScreenWidth*scale/bitmapWidth;
		}
		else if((bitmapWidth<mScreenWidth)&&(bitmapHeight>mScreenHeight))
		{
			wesc = 1.0f;
			hesc = 1.0f;
			hesc = mScreenHeight * wesc / bitmapHeight;
			wesc = hesc;
			scale=mScreenHeight*scale/bitmapHeight;
		}
		else
		{
			wesc = 1.0f;
			hesc = 1.0f;
		}
		xy[0]=scale;
		xy[1]=hesc;
		return xy;
	}
	/*清空像素缓冲*/
	public void stopDraw(byte []mPixel)
	{
		// Zeroes the array in place; null is ignored.
		if(mPixel!=null)
		{
			for(int i=0;i<mPixel.length;i++)
			{
				mPixel[i]=0;
			}
		}
	}
	public void Seth264Decoder(h264Decoder h)
	{
		mH264Decoder=h;
	}
}
