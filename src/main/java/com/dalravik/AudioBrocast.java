/*
 * Captures microphone audio on a worker thread, encodes it to G.711 mu-law in chunks and sends
 * each chunk as a UDP datagram to the media server named in the login result, at one below its
 * media port. startAudioBrocast stores the device, config and handler and runs run on a new
 * thread. run first asks for a broadcast session over a fresh local socket and, after two failed
 * attempts, sends message 10022 to the handler and ends. Recording tries 8000 Hz mono 16-bit
 * first, else searches other formats and converts through swr. stopBrocast releases the recorder
 * under the object lock, waits up to about 1.5 s for run, closes the socket and sends a stop
 * request.
 */
package com.dalravik;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.gartadex.ConstValue;
import com.gartadex.Internation;
import com.galtatra.weishi.entity.AppGlobalConfig;
import com.zalrezo.ZalreZoTools;

import h264.com.swr;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.LinkedList;

public class AudioBrocast extends Thread{
	private DatagramSocket mUdpsocket = null;
	/**
	 * Loop condition of run; stopBrocast clears it from another thread, hence volatile.
	 */
	private volatile Boolean mBoolStartSend = false;
	private Boolean mBoolOpenPort = false;
	private String mStrDeviceID;
	private AppGlobalConfig mAppGlobalConfig = null;	
	/**
	 * Set at the end of run and polled by stopBrocast, which also forces it true after its
	 * timeout.
	 */
	private volatile Boolean mBoolSendThreadStoped = false;//线程是否已经停止
	private Thread mThreadSend = null;
	private Handler mHandler = null;
	
	private AudioRecord mAudioRecord = null; //录音
	
	private swr mSwr = null; //音频转换
	
	/**
	 * Fields must be set before the thread starts, because run reads mAppGlobalConfig at once;
	 * each call starts another thread over this same object's state.
	 */
	public void startAudioBrocast(String strDeviceID, AppGlobalConfig appGlobalConfig, Handler hHandler){
		mStrDeviceID = strDeviceID;
		mAppGlobalConfig = appGlobalConfig;
		mHandler = hHandler;
		mSwr = new swr();
		mBoolStartSend = true; 		
		mThreadSend = new Thread(this);
		mThreadSend.start();				
	}	
	
	/**
	 * Same defaults as run, but is_need_swr becomes 0 as soon as getMinBufferSize gives a
	 * non-negative size, whatever state the recorder reaches; an exception leaves it at 1. Returns
	 * 0 in every case.
	 */
	public int audio_recorder()
	{
		mBufferSize = 480*2;
		buffer = null;
		in_ch = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		in_bit = AudioFormat.ENCODING_PCM_16BIT;
		in_rate = 8000;	
		is_need_swr = 1;
		try {
			// getMinBufferSize returns a negative error code for a format the device rejects,
			// which the check below filters out.
			mBufferSize = AudioRecord.getMinBufferSize(in_rate, in_ch, in_bit);
			if(mBufferSize >= 0)
			{
				buffer = new byte[mBufferSize];
				mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, in_rate, in_ch, in_bit, mBufferSize);
				mAudioRecord.getState();
				is_need_swr = 0;
			}
		} catch (Exception e) {
			
		}		
		return 0;
	}
	
	/**
	 * Binds a socket to a system-chosen port and returns it, or 0 when creation fails, which is
	 * what SendRequest tests.
	 */
	public int openLocalPort(){
		int intLocalPort = 0;
		try {
			mUdpsocket = new DatagramSocket();
			intLocalPort = mUdpsocket.getLocalPort();
			mUdpsocket.setSoTimeout(2000);
			mBoolOpenPort = true;
			
			mUdpsocket.setReceiveBufferSize(6144*8);			
		} catch (SocketException e) {
			mBoolOpenPort = false;
			e.printStackTrace();
		}
		return intLocalPort;
	}
	//关闭本地端口
	public void closePort(){
		if(mUdpsocket != null ){
			mUdpsocket.close();
			mBoolOpenPort = false;
			mUdpsocket = null;
		}
	}	
    /**
     * Tries 8000, 16000, 32000 and 48000 Hz, mono before stereo, and keeps the first recorder that
     * reaches STATE_INITIALIZED, copying its format into in_rate, in_bit and in_ch. Rejected
     * recorders are released; if none works mAudioRecord ends null.
     */
    void get_audio_record()
    {
        int Rate[] = {8000, 16000, 32000, 48000}; //录音的采样率
        int Encoding = 2; //采样精度 ENCODING_PCM_16BIT
        int Channels[] = {android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO, android.media.AudioFormat.CHANNEL_CONFIGURATION_STEREO};
        for(int i=0; i< Rate.length; i++)
        {
            for(int j=0; j< Channels.length; j++)
            {
            	try {
                    mBufferSize = android.media.AudioRecord.getMinBufferSize(Rate[i], Channels[j], Encoding);
                    // 480 samples × 2 bytes × (1 for mono, 2 for stereo) × rate/8000, e.g. 960
                    // bytes at 8000 Hz mono and 11520 at 48000 Hz stereo, or the minimum if larger.
                    mBufferSize = Math.max(mBufferSize, 480 * Encoding * (Channels[j] - 1) * (Rate[i]/8000));
                    buffer = new byte[mBufferSize];
            		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, Rate[i], Channels[j], Encoding, mBufferSize);
            		int stat = mAudioRecord.getState();
            		if(stat == mAudioRecord.STATE_INITIALIZED)
            		{
            			in_rate = Rate[i];	
            			in_bit = Encoding;
            			in_ch = Channels[j];
            			return;
            		}
            		buffer = null;
            	    mAudioRecord.release();//释放资源
            	    mAudioRecord = null;            		
				} catch (Exception e) {
					
				}
            }
        }
    }	
	/**
	 * Shared by recorder reads and the encoder, sized to mBufferSize by whichever setup succeeded.
	 */
	byte[] buffer = null;
	int mBufferSize = 480*2;
	int in_ch;
	int in_bit;
	int in_rate;
	
	//1 表示需要用swr转换音频
	int is_need_swr = 0;
	/**
	 * The session request, recording and encoding all happen here on the send thread.
	 */
	@Override
	public void run() {
		mBoolSendThreadStoped = false; //初始化当前线程未停止 标志量
		try {		
			Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01b5\ufffd\ufffd\ufffd\ufffd", "true");
			mBoolOpenPort = false;	    	 
			 // Counts failed session requests; reset nowhere, so two failures end the broadcast.
			 int times = 0;
			 String strMediaIP = mAppGlobalConfig.getLoginResult().getStrMediaIP();
			 int intMediaPort = mAppGlobalConfig.getLoginResult().getIntMediaPort() - 1;

			mBufferSize = 480*2;
			buffer = null;
			in_ch = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			in_bit = AudioFormat.ENCODING_PCM_16BIT;
			in_rate = 8000;
			// Starts pessimistic: only a default recorder that reaches STATE_INITIALIZED clears
			// it.
			is_need_swr = 1;
			//先用默认参数创建录音，失败则需要swr转换
			try {
				mBufferSize = AudioRecord.getMinBufferSize(in_rate, in_ch, in_bit);
				if(mBufferSize >= 0)
				{
					buffer = new byte[mBufferSize];
					mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, in_rate, in_ch, in_bit, mBufferSize);
					int stat = mAudioRecord.getState();
					if(stat == AudioRecord.STATE_INITIALIZED)
					{
						is_need_swr = 0;
					}
					else
					{
						buffer = null;
						mAudioRecord.release();//释放资源
						mAudioRecord = null;
					}
				}
			} catch (Exception e) {
				
			}
			//如果1声道和2声道不支持 mAudioRecord 得不到实例就用，swr转换音频在关掉
			if(is_need_swr == 1)
			{			
				get_audio_record();
			}
			// Returning here skips the release block and the stopped flag at the end, so a later
			// stopBrocast waits its full 1.5 s.
			if(mAudioRecord == null) return;
			Log.d("\ufffd\ufffd\u01b5", String.valueOf(mBufferSize));			
			// Receives swr output, sized like the input buffer.
			byte[] outbuffer = new byte[mBufferSize];//swr转换输出缓冲
			if (is_need_swr == 1)
			{
				//1 单声道   2 双声道
				if(in_ch == AudioFormat.CHANNEL_CONFIGURATION_MONO) mSwr.InitAudioSWR(1, 16, in_rate);
				else if(in_ch == AudioFormat.CHANNEL_CONFIGURATION_STEREO)mSwr.InitAudioSWR(2, 16, in_rate);				
			}			
			mAudioRecord.startRecording();
			 DatagramPacket datagramPacketSend = null;
			 byte[] bufferSend = null;	 
			 G711Coder g711Coder = new G711Coder();
			 
			 // The session key bytes, GBK-encoded, go to the encoder with every chunk.
			 byte[] buffSessionKey = mAppGlobalConfig.getLoginResult().getStrSessionKey().getBytes("gbk");
			 byte[] g711buffer_tmp = new byte[512*2];//每次编码的缓冲
			byte[] g711buffer;
			while (mBoolStartSend ) {
				// First failure makes times 1, second makes it 2, and the next pass notifies the
				// handler and leaves the loop.
				if(times > 1)
				{
					mHandler.sendEmptyMessage(10022); //请求失败，通知界面
					break;
				}
	    		// A session is requested only while no port is open; the closePort after a failure
	    		// clears the flag so the next pass retries.
	    		if (!mBoolOpenPort) {
	    			if(!SendRequest()) //发送请求端口
	    			{
	    				closePort(); //请求端口未通过则关闭端口
	    				times++;
		    			continue;					
	    			}
				}	    		
			    g711buffer = buffer;
			    // A negative read result is never encoded. With swr on, the length is replaced by
			    // RunAudioSWR's output length. stopBrocast releases the recorder under the same lock.
			    int swr_len;
			    synchronized (this) {
			    	if (mAudioRecord == null) break;
			    	swr_len = mAudioRecord.read(buffer, 0, mBufferSize);
			    }
				if (is_need_swr == 1)
				{
					g711buffer = outbuffer;
					 swr_len = mSwr.RunAudioSWR(buffer, outbuffer);
				}
				if (swr_len > 0)
				{
					int tmp_len = 0;
					int send_len = 0;
					//分批编码发送，每批最多1024字节
					while (tmp_len < swr_len) {
						if(tmp_len + 512*2 < swr_len)
						{
							send_len = 512*2;
						}
						else send_len = swr_len - tmp_len;
			        	System.arraycopy(g711buffer, tmp_len, g711buffer_tmp, 0, send_len);
			        	tmp_len += send_len;
				        // A null encoder result skips the send for that chunk.
				        bufferSend = g711Coder.G711EncodeLinerToUlaw(g711buffer_tmp, send_len, buffSessionKey);
				        if(bufferSend != null)
				        {
				            datagramPacketSend = new DatagramPacket(bufferSend, bufferSend.length,InetAddress.getByName(strMediaIP), intMediaPort);
				            mUdpsocket.send(datagramPacketSend);
							Log.i("\u0434\ufffd\ufffd\ufffd", "\ufffd\ufffd\u01b5\ufffd\ufffd\ufffd\ufffd=" + bufferSend.length);
				        }
					}
	            }
			}			
			g711buffer_tmp = null;
			// CloseAudioSWR runs whether or not InitAudioSWR was called.
			if (mSwr != null)
			{
				mSwr.CloseAudioSWR();
			}			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// stopBrocast may be stopping the same recorder on its own thread: one at a time.
			synchronized (this) {
				if (mAudioRecord != null) {
					mAudioRecord.stop(); //停止
					mAudioRecord.release();//释放资源
					mAudioRecord = null;
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Set after the recorder is released so stopBrocast does not proceed early.
		mBoolSendThreadStoped = true;
	}	
	//是否正在广播
	public Boolean isAudioBrocasting(){
		return mBoolStartSend;
	}			
	//向服务器发送广播请求
	public Boolean sendRequestToCenterServer(int intMsgType) {
		Boolean boolSend = false;
		String strRecv = null;
		try {
			Internation internation = new Internation(mAppGlobalConfig.getLoginResult().getStrMediaIP(), mAppGlobalConfig.getLoginResult().getIntMediaPort());
			//根据xml协议组成发送包
			LinkedList<String> llistDevId = new LinkedList<String>();
			llistDevId.add(mStrDeviceID);
			String strRequest = ZalreZoTools.buildBrocastRequestXml(intMsgType, mAppGlobalConfig.getLoginResult().getStrSessionKey(), llistDevId, 1);
			if (intMsgType == ConstValue.INT_AUDIO_BROADCAST_REQUIRE) {
				strRecv = internation.sendRequestAndRecvFromServer(strRequest);
			}else {
				boolSend = internation.sendRequestToServer(strRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		if(strRecv != null)
		{					
			if(strRecv.equals("OK"))
			{
				boolSend = true;
			}
		}
		return boolSend;
	}	
	//发送请求包
	public Boolean SendRequest()
	{
		Boolean boolSend = false;
		if (openLocalPort() > 0) {
			boolSend = sendRequestToCenterServer(ConstValue.INT_AUDIO_BROADCAST_REQUIRE);
		}
		 return boolSend;
	}
	/**
	 * Blocks the caller for up to about 1.5 s. Releasing the recorder under the lock makes run's
	 * next read block see null and leave the loop; the stop request is sent without waiting for a
	 * reply.
	 */
	public void stopBrocast(){
		mBoolStartSend = false;			
		if (mThreadSend != null) {
			mThreadSend.interrupt();
			mThreadSend = null;
		}
		// 停止录音
		synchronized (this) {
			if (mAudioRecord != null) {
				mAudioRecord.stop();
				mAudioRecord.release();//释放资源
				mAudioRecord = null;
			}
		}
		//等待发送线程停止，最多1.5秒
		long longTempTime = System.currentTimeMillis();	
		while (!mBoolSendThreadStoped) {
				try {
					Thread.sleep(100);
					if(System.currentTimeMillis() - longTempTime > 1500) mBoolSendThreadStoped = true;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
		}				
		closePort();
		sendRequestToCenterServer(ConstValue.INT_AUDIO_BROADCAST_STOP);	
	}
}
