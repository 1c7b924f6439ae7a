/*
 * Plays audio streamed from the media server. startSoundPlay builds an 8000 Hz mono 16-bit
 * AudioTrack, starts a UdpAudioRecv that fills a shared Queue, then starts SoundPlayThread, which
 * decodes each packet's mu-law payload and writes PCM to the track. Playback pauses while the
 * receiver reports buffering; an empty queue writes silence and turns buffering back on.
 * stopSoundPlay ends the thread, waits up to 1.5 s, releases the track and stops the receiver.
 */
package com.dalravik;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.gartadex.ConstValue;
import com.gartadex.Queue;
import com.galtatra.weishi.entity.AppGlobalConfig;
import com.galtatra.weishi.entity.H264DataPacket;

public class AudioPlay {

	private Boolean mBoolAudioPlaying = false; //是否开始播放	
	private UdpAudioRecv mUdpAudioRecv = null;
	private Queue mQueue = null; //音频队列
	private SoundPlayThread mSoundPlayThread = null;
	/**
	 * Set false when the play thread starts and true when its loop ends normally; stopSoundPlay
	 * polls it.
	 */
	private Boolean mBoolPlayThreadStop = false; //播放线程是否停止
	private G711Coder mG711Coder = null; //g711解码编码类
	private AudioTrack mAudioTrack = null; //拨放
	private final int mFrequency = 8000; //采样
	private final int mChannelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private final int mAudioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	private int playBufSize = 0;

	//开启内线
	public void startSoundPlay(String strDeviceID, AppGlobalConfig appGlobalConfig){
		//获取缓冲区大小
		playBufSize=AudioTrack.getMinBufferSize(mFrequency, mChannelConfiguration, mAudioEncoding);
		//实例化AudioTrack对象
		mAudioTrack=new AudioTrack(AudioManager.STREAM_MUSIC, mFrequency,mChannelConfiguration, mAudioEncoding, playBufSize, AudioTrack.MODE_STREAM);
		mAudioTrack.getState();
		mAudioTrack.setStereoVolume(0.7f, 0.7f);//设置当前音量大小		
		
		//初始化队列
		mQueue = new Queue();
		//开启udp接收线程
		mUdpAudioRecv = new UdpAudioRecv(mQueue, strDeviceID, appGlobalConfig);
		mUdpAudioRecv.startRecv();
		
		//开启播放线程
		mBoolAudioPlaying = true;
		mSoundPlayThread = new SoundPlayThread();
		mSoundPlayThread.start();
	}
	//停止内线
	//boolSendStopReq 是否发送停止请求
	public void stopSoundPlay(Boolean boolSendStopReq){
		if (mSoundPlayThread != null) {
			mBoolAudioPlaying = false;
			mSoundPlayThread.interrupt();
			mSoundPlayThread = null;
		}
		long longTempTime = System.currentTimeMillis();
		while (!mBoolPlayThreadStop) {
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(System.currentTimeMillis() - longTempTime >= 1500) break;
		}		
		// 停止播放
		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
		if (mUdpAudioRecv != null) {
			mUdpAudioRecv.stopRecv(boolSendStopReq);
		}
	}	
	//播放线程
	class SoundPlayThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				mG711Coder = new G711Coder();
				
				mBoolPlayThreadStop = false;
				mAudioTrack.play();		
				
			    byte[] g711buffer = null;
				while (mBoolAudioPlaying) {	
					//当音频需要补偿时 暂停播放
					if (mUdpAudioRecv.isAmortizeAudioData()) {
						Thread.sleep(100);
						continue;
					}
					//获取音频数据
					H264DataPacket h264DataPacket = mQueue.getQueueFirstData();
					if (h264DataPacket != null) {
						// 解码
						//跳过首12Byte包头
						if (h264DataPacket.dataBuff != null && h264DataPacket.dataBuff.length >= ConstValue.INT_RTP_PACKET_LENGTH + 480) {
							g711buffer = mG711Coder.G711DecodeUlawToLinear(h264DataPacket.dataBuff, ConstValue.INT_RTP_PACKET_LENGTH, 480);
						} else {
							g711buffer = null;
						}
					}else{
						//队列为空时写入静音，并暂停等待数据补充
						g711buffer = new byte[480*2+1];
						mUdpAudioRecv.setAmortizeAudioData(true);
					}
					if (g711buffer != null) {
						// In stream mode this write blocks until the track has room, which paces
						// the loop.
						mAudioTrack.write(g711buffer, 0, 480*2);//写入音轨准备播放
						Log.i("\ufffd\ufffd\u01b5\ufffd\ufffd\ufffd\u0434\ufffd\u0421", String.valueOf(mQueue.getQueuel().size()));
					}
				}
				mBoolPlayThreadStop = true;
			} catch (Exception e) {
				e.printStackTrace();
			}				
		}
	}
	public Boolean isAudioPlaying(){
		return mBoolAudioPlaying;
	}
}
