package com.gartadex;

import android.util.Log;

import h264.com.FileUtils;
import h264.com.GetCurrTime;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.util.Arrays;

public class Reader extends Thread {//读线程

	private PipedInputStream in = new PipedInputStream();// in为管道中读数据的类
	private FileUtils mFileUtils = new FileUtils();
	
	public boolean isRecord = false;
	
	private String recPath = null;
	
	private String dev_name = null;
	private String dev_catlog = null;
	
	private GetCurrTime currTime = new GetCurrTime();
	private ByteArrayOutputStream memBuffer = new ByteArrayOutputStream();
	private boolean isAliveThr = false;
	
	public Reader(String recPath,String dev_name,String dev_catlog) {
		this.recPath = recPath;
		this.dev_name = dev_name;
		this.dev_catlog = dev_catlog;
	}

	public PipedInputStream getIn() {
		return in;
	}
	
	/**
	 * Reads the pipe into the file while it has data or isRecord is set, waiting for data while
	 * isRecord is set. It counts passes, 10 ms apart, that find the pipe empty, and data resets the
	 * count. On the 2049th such pass (about 20 s without data) it closes the pipe and the file.
	 */
	@Override
	public void run() {
		isAliveThr = true;
		try {
			int cnt =0;
			while(true){
				while(in.available()>0 || isRecord){
					byte[] data = new byte[1024];
					int len = in.read(data);
					if (len < 0) {
						break;
					}
					mFileUtils.writeFile(Arrays.copyOf(data, len));
					cnt = 0;
				}
				if(in.available() <= 0){
					cnt++;
					Thread.sleep(10);
				}
				if(cnt >2048 ){
					Log.d("Receiver", "Exit");
					in.close();
					mFileUtils.closeFile();
					break;
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 将整数按小端序写入指定长度的字节数组（最多4字节）
	public static byte[] toByteArray(int iSource, int iArrayLen) {
		byte[] bLocalArr = new byte[iArrayLen];
		for (int i = 0; i < 4 && i < iArrayLen; i++) {
			bLocalArr[i] = (byte) (iSource >> i * 8 & 0xff);
		}
		return bLocalArr;
	}
}
