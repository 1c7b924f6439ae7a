/*
 * Receives audio datagrams for one device on a background thread and queues copies for AudioPlay.
 * When no port is open, run opens a socket, punches through to the media server at its media port
 * minus three to learn a port number, then asks the center server for audio to that port. Received
 * packets are queued, and more than 12 queued ends buffering. Ten consecutive exceptions, such as
 * 3 s receive timeouts, close the socket so the next pass requests the stream again. stopRecv ends
 * the loop, waits up to 5 s, closes the socket and optionally sends a stop request.
 */
package com.dalravik;

import com.gartadex.ConstValue;
import com.gartadex.Internation;
import com.gartadex.Queue;
import com.p2p.Utility;
import com.galtatra.weishi.entity.AppGlobalConfig;
import com.galtatra.weishi.entity.H264DataPacket;
import com.zalrezo.ZalreZoTools;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpAudioRecv extends Thread{
	
	private DatagramSocket mUdpsocket = null;
	/**
	 * Starts true and is cleared only by stopRecv, so a stopped instance does not receive again.
	 */
	private volatile Boolean mBoolStartRecv = true;
	private Boolean mBoolOpenPort = false;
	private Queue mQueue;
	private String mStrDeviceID;
	private AppGlobalConfig mAppGlobalConfig = null;
	private int mIntPiercePort = 0;
	private volatile Boolean mBoolRecvThreadStoped = false;//线程停止
	private Thread mThreadRecv = null;
	/**
	 * Starts true so playback waits until enough packets are queued.
	 */
	private Boolean mBoolAmortizeAudioData = true;//是否需要先缓冲音频
	
	public UdpAudioRecv(Queue queue, String strDeviceID, AppGlobalConfig appGlobalConfig){
		mQueue = queue;
		mStrDeviceID = strDeviceID;
		mAppGlobalConfig = appGlobalConfig;
	}			
	
	public int openLocalPort(){
		int intLocalPort = 0;
		try {
			mUdpsocket = new DatagramSocket();
			intLocalPort = mUdpsocket.getLocalPort();
			mUdpsocket.setSoTimeout(3000); //接收超时3秒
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
	
	@Override
	public void run() {
		byte[] dataPacket = new byte[5120];//接收缓冲区，预留较大
		mBoolRecvThreadStoped = false;
		mBoolOpenPort = false;
		int intNoDataTimes = 0;
		while (mBoolStartRecv) {
			try {
				// The request result is ignored; a socket that opened still receives even if
				// piercing failed.
				if (!mBoolOpenPort) {
	    			SendRequest(); //发送请求端口
				}
					DatagramPacket datagramPacket = new DatagramPacket(dataPacket,
							dataPacket.length); //建立接收包
					mUdpsocket.receive(datagramPacket); //等待接受数据
					// The receive buffer is reused on every pass, so each packet is copied before
					// queuing.
					if (datagramPacket.getLength() > 0) {		//若有数据则添加到队列
						intNoDataTimes = 0;
						H264DataPacket h264DataPacket = new H264DataPacket();
						h264DataPacket.frameLen = datagramPacket.getLength();
						h264DataPacket.dataBuff = new byte[datagramPacket.getLength()];
						System.arraycopy(datagramPacket.getData(), 0, h264DataPacket.dataBuff, 0, datagramPacket.getLength());						
						mQueue.addH264Data(h264DataPacket); //加进队列
						// E.g. the 13th queued packet ends buffering.
						if(mQueue.getQueuel().size() > 12) //队列中数据足够时停止缓冲
						{
							mBoolAmortizeAudioData = false;
						}
					}	
			} catch (Exception e) {
				intNoDataTimes++;
				if (intNoDataTimes >= 10) {//连续十次异常则关闭端口，重新请求
					intNoDataTimes = 0;
					closePort();
				}
				e.printStackTrace();
			}		
		}		
		mBoolRecvThreadStoped = true;
	}
	
	/**
	 * 发起穿透
	 * @return 本机对应音频端口
	 */
	public int pierceToMediaServer() {
		mIntPiercePort = 0;
		if (mAppGlobalConfig == null || mAppGlobalConfig.getLoginResult() == null) {
			return mIntPiercePort;
		}
		
		int count = 0;
		byte[] buf = new byte[10];
		//创建接收包
		DatagramPacket datagramPacketRecv = new DatagramPacket(buf, buf.length);
		String strMediaIP = mAppGlobalConfig.getLoginResult().getStrMediaIP();
		int intMediaPort = mAppGlobalConfig.getLoginResult().getIntMediaPort() - 3;
		String strSend = "test";
		do{
			try{
			//创建发送包
			DatagramPacket datagramPacketSend = new DatagramPacket(
					strSend.getBytes(), strSend.getBytes().length,
					InetAddress.getByName(strMediaIP), intMediaPort);
			mUdpsocket.send(datagramPacketSend);//发送
	        //接收
			mUdpsocket.receive(datagramPacketRecv);
	      	if (datagramPacketRecv.getLength() > 0) {
	      		mIntPiercePort = Utility.bytesToInt(datagramPacketRecv.getData(), 0);
	      		break;
			}
		  }catch(Exception e)
		  {
			  count++;
			  e.printStackTrace();
		  }
		}while(count < 4);
	    return mIntPiercePort;
	}		
	
	/**
	 * 向中心服务器发送音频请求
	 * @param intState 请求状态
	 * @return 是否发送成功
	 */
	public Boolean sendRequestToCenterServer(int intState) {
		Boolean boolSend = false;
		try {
			Internation internation = new Internation(mAppGlobalConfig.getLoginResult().getStrCenterIP(), mAppGlobalConfig.getLoginResult().getIntCenterPort());
			//根据xml协议组成发送包
			String strRequest = ZalreZoTools.buildVideoRequestXml(mAppGlobalConfig.getLoginResult().getStrSessionKey(), mStrDeviceID, ConstValue.INT_VIDEO_MESSAGE_REQ,
					mIntPiercePort, mIntPiercePort,intState);
			boolSend = internation.sendRequestToServer(strRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return boolSend;
	}
	
	/**
	 * Opens a new socket on each call and requests audio only when both the port and piercing give
	 * non-zero results.
	 */
	public Boolean SendRequest() {
		//开启成功并且穿透成功才发包
		Boolean boolSend = false;
		if (openLocalPort() > 0) {
			 if(pierceToMediaServer() > 0)
			 {
				 boolSend = sendRequestToCenterServer(ConstValue.INT_REQ_AUDIO);
			 }
		}
		return boolSend;
	}
	
	public void startRecv(){
		mThreadRecv = new Thread(this);
		mThreadRecv.start();		
	}
	/**
	 * Polls every 100 ms for up to 5 s before closing the socket, so the stop request follows the
	 * end of receiving.
	 */
	public void stopRecv(Boolean boolSendStopReq){
		mBoolStartRecv = false;
			if (mThreadRecv != null) {
				mThreadRecv.interrupt();
				mThreadRecv = null;
			}
			long longTempTime = System.currentTimeMillis();
			while (!mBoolRecvThreadStoped) {
					try {
						Thread.sleep(100);
						if(System.currentTimeMillis() - longTempTime >5000) mBoolRecvThreadStoped = true;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}				
			closePort();		
			if(boolSendStopReq)
			{
				sendRequestToCenterServer(ConstValue.INT_STOP_AUDIO);	
			}
	}

	public Boolean isAmortizeAudioData() {
		return mBoolAmortizeAudioData;
	}
	/**
	 * AudioPlay sets this to true when the queue runs empty.
	 */
	public void setAmortizeAudioData(Boolean boolAmortizeAudioData) {
		mBoolAmortizeAudioData = boolAmortizeAudioData;
	}
}
