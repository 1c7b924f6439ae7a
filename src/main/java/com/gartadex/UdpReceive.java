/*
 * Receives video over UDP on a background thread and passes each datagram to the shared Queue as a
 * packet. When no port is open, run calls SendRequest: open a local socket, "pierce" the media
 * server to learn a port number, then send the center server a video request carrying that number.
 * Each datagram is copied into a packet, inspected once for DVS settings and queued. After 10
 * failed receives in a row the socket is closed, so the next pass repeats the setup. stopRecv ends
 * the loop, waits up to 5 s, closes the socket and sends the center server a stop request.
 */
package com.gartadex;

import android.os.Handler;
import android.util.Log;

import com.p2p.Utility;
import com.galtatra.weishi.entity.AppGlobalConfig;
import com.galtatra.weishi.entity.H264DataPacket;
import com.zalrezo.ZalreZoTools;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpReceive implements Runnable{
	DatagramSocket mUdpsocket = null;
	private Queue mQueue;
	private String mStrDeviceID;
	/**
	 * Cleared only by stopRecv; startRecv does not set it back to true.
	 */
	private Boolean mBoolStartRecv = true;
	/**
	 * False makes run repeat the setup. It becomes true as soon as the socket opens, even if the
	 * later setup steps fail.
	 */
	private Boolean mBoolOpenPort = false;
	private AppGlobalConfig mAppGlobalConfig = null;
	private Boolean mBoolSetDvsPlayPort = false;
	private Handler mHandler = null;
	/**
	 * Port number returned by the media server; sendRequestToCenterServer includes it in the
	 * request.
	 */
	private int mIntPiercePort = 0;
	private Boolean mBoolRecvThreadStoped = false;
	private Thread mThreadRecv = null;
	
	public UdpReceive(Queue queue,String strDeviceID,AppGlobalConfig appGlobalConfig,Handler handler){
		mQueue = queue;
		mStrDeviceID = strDeviceID;
		mAppGlobalConfig = appGlobalConfig;
		mBoolSetDvsPlayPort = false;
		mHandler = handler;
	}
	/**
	 * Uses a system-chosen port and a 3 s receive timeout. It returns 0 on failure, which
	 * SendRequest treats as failure.
	 */
	public int openLocalPort(){
		int intLocalPort = 0;
		try{
			mUdpsocket = new DatagramSocket();
			intLocalPort = mUdpsocket.getLocalPort();
			mUdpsocket.setSoTimeout(3000);
			mBoolOpenPort = true;
			mUdpsocket.setReceiveBufferSize(1024 * 48);
			
		}catch(SocketException e)
		{
			mBoolOpenPort = false;
			e.printStackTrace();
		}
		return intLocalPort;
	}
	public void closePort(){
		if(  mUdpsocket != null){
			mUdpsocket.close();
			mBoolOpenPort = false;
			mUdpsocket = null;
		}
	}
	public void run() {
		// The 5 KB buffer is reused for every datagram, and bytes beyond its length are dropped by
		// DatagramPacket.
		byte[] dataPacket = new byte[1024*5];
		mBoolRecvThreadStoped = false;
		DatagramPacket datagramPacketRecv = null;
		mBoolOpenPort = false;
		int intNoDataTimes = 0;
		while( mBoolStartRecv ){
			try{
				// A failed setup is not retried right away: if the socket opened, the loop
				// receives on it anyway until the failure counter closes it.
				if(!mBoolOpenPort){
					SendRequest();
				}
				datagramPacketRecv = new DatagramPacket(dataPacket, dataPacket.length);
				mUdpsocket.receive(datagramPacketRecv);
				
				if(datagramPacketRecv.getLength() > 0){
					intNoDataTimes = 0;
					H264DataPacket h264DataPacket = new H264DataPacket();
					h264DataPacket.frameLen = datagramPacketRecv.getLength();
					// Only the received length is copied, because the next receive overwrites the
					// shared buffer.
					h264DataPacket.dataBuff = new byte[datagramPacketRecv.getLength()];
					System.arraycopy(datagramPacketRecv.getData(), 0, h264DataPacket.dataBuff, 0, datagramPacketRecv.getLength());
					setDvsParams(h264DataPacket);
					addRtpPacketToQueue(h264DataPacket);
				}
			}catch(Exception e)
			{
				// Ten failures in a row (about 30 s at 3 s per timeout) close the port, which
				// clears mBoolOpenPort and forces the full setup on the next pass.
				intNoDataTimes++;
				if(intNoDataTimes >= 10){
					intNoDataTimes = 0;
					closePort();
				}
				e.printStackTrace();
			}
		}
		mBoolRecvThreadStoped = true;
	}
	
	/**
	 * Same filtering as the TCP receiver, and it also logs the alive flag of each matching DVS
	 * packet.
	 */
	private void addRtpPacketToQueue(H264DataPacket h264DataPacket) {
		if(mAppGlobalConfig == null || !mAppGlobalConfig.getmDvsParameters().getmBoolDvsDevice()){
			mQueue.addH264Data(h264DataPacket);
		}else{
			int intTempPort = 0;
			if(mAppGlobalConfig.getmDvsParameters().getmIntDvsPlayPort() == h264DataPacket.dataBuff[10]){
				mQueue.addH264Data(h264DataPacket);
				
				if(h264DataPacket.dataBuff[9] < 0){
					intTempPort = h264DataPacket.dataBuff[9]+256;
				}else{
					intTempPort = h264DataPacket.dataBuff[9];
				}
				
				if(intTempPort != mAppGlobalConfig.getmDvsParameters().getmIntDvsAliveFlag()){
					if(mHandler != null){
						mAppGlobalConfig.getmDvsParameters().setmIntDvsAliveFlag(intTempPort);
						mHandler.sendEmptyMessage(ConstValue.INT_DVS_DEVICE_MSG);
					}
				}
				Log.i("DVS在线标记",String.valueOf(intTempPort));
			}
		}
		mQueue.available = true;	
	}
	/**
	 * Unlike the TCP receiver, it does not clear DVS mode first, and it marks itself done even
	 * when the config is null.
	 */
	private void setDvsParams(H264DataPacket h264DataPacket) {
		if( !mBoolSetDvsPlayPort){
			int intDvsPlayPort = 0;
			int intDvsAliveFlag = 0;
			if(mAppGlobalConfig != null){
				if((h264DataPacket.dataBuff[0] & 0x01) == 1){
					intDvsPlayPort = h264DataPacket.dataBuff[10];
					if(h264DataPacket.dataBuff[9] < 0){
						intDvsAliveFlag = h264DataPacket.dataBuff[9]+256;
					}else{
						intDvsAliveFlag = h264DataPacket.dataBuff[9];
					}
					mAppGlobalConfig.getmDvsParameters().setmIntDvsPlayPort(intDvsPlayPort);
					mAppGlobalConfig.getmDvsParameters().setmIntDvsAliveFlag(intDvsAliveFlag);
					mAppGlobalConfig.getmDvsParameters().setmBoolDvsDevice(true);
					if(mHandler != null){
						mHandler.sendEmptyMessage(ConstValue.INT_DVS_DEVICE_MSG);
					}
				}
			}
			mBoolSetDvsPlayPort = true;
		}
	}
	/**
	 * Sends "test" to the media port minus 3 and decodes an int from offset 0 of the reply. It
	 * stops at the first non-empty reply or after 4 exceptions, for example receive timeouts. It
	 * returns 0 when there is no login result.
	 */
	public int pierceToMediaServer(){
		int count = 0;
		mIntPiercePort  = 0;
		String strMediaIP = "";
		int intMediaPort = 0;
		DatagramPacket datagramPacketSend = null;
		DatagramPacket datagramPacketRecv = null;
		String strSend = "test";
		if(mAppGlobalConfig != null &&  mAppGlobalConfig.getLoginResult() != null){
			byte[] buf = new byte[10];
			datagramPacketRecv = new DatagramPacket(buf, buf.length);
			strMediaIP = mAppGlobalConfig.getLoginResult().getStrMediaIP();
			intMediaPort = mAppGlobalConfig.getLoginResult().getIntMediaPort()-3 ;
			while(true){
				try{
					datagramPacketSend = new DatagramPacket(strSend.getBytes(), strSend.getBytes().length, InetAddress.getByName(strMediaIP),intMediaPort);
					mUdpsocket.send(datagramPacketSend);
					mUdpsocket.receive(datagramPacketRecv);
					if(datagramPacketRecv.getLength() > 0){
						mIntPiercePort = Utility.bytesToInt(datagramPacketRecv.getData(),0);
						break;
					}
				}catch(Exception e){
					count++;
					e.printStackTrace();
				}
				if(count >= 4){break;}
			}
		}
		return mIntPiercePort;
	}
	public Boolean sendRequestToCenterServer(int intState){
		Boolean boolSend = false;
		try{
			 Internation internation = new Internation(mAppGlobalConfig.getLoginResult().getStrCenterIP(),mAppGlobalConfig.getLoginResult().getIntCenterPort());
			 String strRequest = ZalreZoTools.buildVideoRequestXml(mAppGlobalConfig.getLoginResult().getStrSessionKey(), mStrDeviceID, ConstValue.INT_VIDEO_MESSAGE_REQ,mIntPiercePort, 0, intState);
			 boolSend =internation.sendRequestToServer(strRequest);
		}catch(Exception e){
			e.printStackTrace();
		}
		return boolSend;
	}
	/**
	 * Each step runs only if the one before it returned a positive result.
	 */
	public Boolean SendRequest(){
		Boolean boolSend = false;
		if(openLocalPort() > 0){
			if(pierceToMediaServer() > 0){
				boolSend = sendRequestToCenterServer(ConstValue.INT_REQ_VIDEO);
			}
		}
		return boolSend;
		
	}

	
	public void startRecv(){
		mThreadRecv = new Thread(this);
		mThreadRecv.start();
	}
	/**
	 * Interrupts the thread, then waits in 100 ms steps, for at most 5000 ms, before closing the
	 * socket and telling the center server to stop.
	 */
	public void stopRecv(){
		mBoolStartRecv = false;
		if(mThreadRecv != null){mThreadRecv.interrupt();mThreadRecv = null;}

		long longTempTime = System.currentTimeMillis();
		while(!mBoolRecvThreadStoped)
		{
			try{
				Thread.sleep(100);
				if(System.currentTimeMillis() - longTempTime > 5000){mBoolRecvThreadStoped = true;break;}
			}catch(InterruptedException e){e.printStackTrace();}
		}
		
		closePort();
		sendRequestToCenterServer(ConstValue.INT_STOP_VIDEO_AND_AUDIO);
		
	}


}
