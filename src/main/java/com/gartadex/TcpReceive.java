/*
 * Receives a video stream from the media server over TCP on a background thread, cuts it into
 * packets at a start marker and hands them to the shared Queue. startRecv runs run() on a new
 * thread. When not connected, run opens the socket through sendRequestToMediaServer, then reports
 * the request to the center server. Each read is appended to baos, and every complete span between
 * two markers goes through getpakageOut_two, setDvsParams and addRtpPacketToQueue. stopRecv raises
 * the stop flag, waits up to 5 s for run to finish, then closes the socket and tells the center
 * server to stop.
 */
package com.gartadex;

import android.os.Handler;

import com.galtatra.weishi.entity.AppGlobalConfig;
import com.galtatra.weishi.entity.H264DataPacket;
import com.galtatra.weishi.utils.ViewUtils;
import com.galtatra.weishi.view.common.H264PlayView;
import com.zalrezo.ZalreZoTools;

import h264.com.FrameSeach;
import h264.com.Gprocess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;

public class TcpReceive implements Runnable{
	private Queue mQueue;
	private String mStrDeviceID;
	/**
	 * Marker that separates packets in the stream; its length is skipped when a packet's payload
	 * is copied.
	 */
	public static final byte[] FRAME_ON_START = new byte[] { 0x01, 0x02, 0x03,
		0x04 };
	public static int CONNECT_SERVER_FAIL = 2001;
	private ByteArrayOutputStream baos;
	private Gprocess gpro = new Gprocess();
	private AppGlobalConfig mAppGlobalConfig = null;
	/**
	 * Makes setDvsParams act only once, on the first packet after construction, provided a config
	 * was given.
	 */
	private Boolean mBoolSetDvsPlayPort = false;
	private Handler mHandler = null;
	
	private Boolean mBoolStopRecv = false;
    private Socket mTCPSocket = null;
    private Thread mThreadRecv = null;
    /**
     * Set by run when it exits and polled by stopRecv.
     */
    private Boolean mBoolRecvThreadStoped = false;
    private Boolean mBoolConnected = false;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    private String mStrMediaIP= "";
    private int mIntMediaPort= 0;
	
	public TcpReceive(String strDeviceID, Queue queue,AppGlobalConfig appGlobalConfig,Handler handler){
		mStrDeviceID = strDeviceID;
		mQueue = queue;
		mAppGlobalConfig = appGlobalConfig;
		mHandler = handler;
		mBoolSetDvsPlayPort = false;
		// The media address is read once here, and connectToServer uses these values for every
		// reconnect.
		setMediaInfo();
	}
	/**
	 * Any exception, such as a missing login result, leaves the previous values in place ("" and 0
	 * at first).
	 */
	public void setMediaInfo(){
		try{
			mStrMediaIP = mAppGlobalConfig.getLoginResult().getStrMediaIP();
			mIntMediaPort = mAppGlobalConfig.getLoginResult().getIntMediaPort();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Clears the stop flag before starting, so a stopped receiver can be started again; each call
	 * starts a new thread.
	 */
	public void startRecv(){
		mBoolStopRecv = false;
		mThreadRecv = new Thread(this);
		mThreadRecv.start();
	}
	/**
	 * Polls every 100 ms for run to finish; after 5000 ms it forces the stopped flag and carries
	 * on with the shutdown.
	 */
	public void stopRecv()
	{
		mBoolStopRecv = true;
		if(mThreadRecv != null){mThreadRecv.interrupt();mThreadRecv = null;}
		
		long longTempTime = System.currentTimeMillis();
		while(!mBoolRecvThreadStoped)
		{
			try{
				Thread.sleep(100);
				if(System.currentTimeMillis() - longTempTime > 5000){mBoolRecvThreadStoped = true;break;}
			}catch(InterruptedException e){e.printStackTrace();}
		}
		
		close();
		
		try {
			baos.flush();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		sendRequestToCenterServer(ConstValue.INT_STOP_VIDEO_AND_AUDIO);
	}
	/**
	 * Opens a separate one-shot connection to the center server for each call and returns false on
	 * any exception.
	 */
	public Boolean sendRequestToCenterServer(int intState){
		Boolean boolSend = false;
		try{
			 Internation internation = new Internation(mAppGlobalConfig.getLoginResult().getStrCenterIP(),mAppGlobalConfig.getLoginResult().getIntCenterPort());
			 String strRequest = ZalreZoTools.buildVideoRequestXml(mAppGlobalConfig.getLoginResult().getStrSessionKey(), mStrDeviceID, ConstValue.INT_VIDEO_MESSAGE_REQ, 0, 0, intState);
			 boolSend =internation.sendRequestToServer(strRequest);
		}catch(Exception e){
			e.printStackTrace();
		}
		return boolSend;
	}
	/**
	 * Builds the TCP video request and gives sendRequest up to 4 tries, which also covers
	 * connecting.
	 */
	public Boolean sendRequestToMediaServer(){
		Boolean b = false;
		try{
			String strRequestXml = ZalreZoTools.buildVideoRequestXml(mAppGlobalConfig.getLoginResult().getStrSessionKey(), 
					mStrDeviceID, ConstValue.INT_VIDEO_REQUEST_TCP, 0, 0, ConstValue.INT_REQ_VIDEO);
			b = sendRequest(strRequestXml, 4);
		}catch(Exception e){
			e.printStackTrace();
		}
		return b;
		
	}
	/**
	 * Any existing connection is closed first. The receive buffer is sized before connect, and
	 * connect waits at most 3 s. The 3 s read timeout makes the read in run throw after 3 s
	 * without data.
	 */
	public Boolean connectToServer(){
		if(mBoolConnected){
			close();
		}
		try{
			mTCPSocket = new Socket();
			mTCPSocket.setReceiveBufferSize(1024 * 48);
			SocketAddress socketAddress = new InetSocketAddress(mStrMediaIP, mIntMediaPort);
			mTCPSocket.connect(socketAddress, 3000);
			if (mTCPSocket.isConnected()){
				mBoolConnected = true;
				try{
					mTCPSocket.setSoTimeout(3000);
				}catch(SocketException e){e.printStackTrace();}
			}
		}catch(UnknownHostException e){
			mBoolConnected = false;
			e.printStackTrace();
		}catch(IOException e){
			mBoolConnected = false;
			e.printStackTrace();
		}
		return mBoolConnected;
	}
	public void close(){
		if (mBoolConnected) {
			try {
				if (mInputStream != null) {
					mInputStream.close();
				}
				if (mOutputStream != null) {
					mOutputStream.close();
				}
				if (mTCPSocket != null){
					mTCPSocket.close();
				}
				mBoolConnected = false;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * A try either writes, when connected, or only connects, so a connect uses up a try. Example
	 * with 4 tries and no connection: try 0 connects and try 1 writes and returns true. A failed
	 * write reconnects and counts as a try. Text is encoded as GBK.
	 */
	public Boolean sendRequest(String strRequest,int intSendTimes){
		Boolean boolSend = false;
		if(strRequest == null)return boolSend;
		for(int i=0;i<intSendTimes;i++)
		{
			if(mBoolConnected)
			{
				try {
					mOutputStream =  mTCPSocket.getOutputStream();
					mOutputStream.write(strRequest.getBytes("gbk"));
					mOutputStream.flush();
					boolSend = true;
				} catch (IOException e) {
					boolSend = false;
					e.printStackTrace();
				}
				if(boolSend)break;
				connectToServer();
			}else{
				connectToServer();
			}
		}
		return boolSend;
	}
	public void run() {
		
		mBoolRecvThreadStoped = false;
		// Chunks of at most 10 KB are read and appended to baos.
		byte[] buffer = new byte[1024 * 10];
		int recieveLen = 0;
		FrameSeach fSeach = null;
		baos = new ByteArrayOutputStream ();
		int intNoDataTimes = 0;
		
		while(!mBoolStopRecv)
		{
			// The media request opens the socket, so it must come before the center server
			// request. If either fails, the handler gets GET_DATA_FAIL and the thread ends.
			if(!mBoolConnected)
			{
				boolean result1 = sendRequestToMediaServer();
				if(result1 == false){
					ViewUtils.sendMessage(mHandler, H264PlayView.GET_DATA_FAIL);
					break;
				}
				boolean result2 =  sendRequestToCenterServer(ConstValue.INT_REQ_VIDEO);
				if(result2 == false){
					ViewUtils.sendMessage(mHandler, H264PlayView.GET_DATA_FAIL);
					break;
				}
				if(result1&&result2){
					ViewUtils.sendMessage(mHandler, H264PlayView.GET_DATA_SUCCESS);
				}
			}
			try
			{
				mInputStream =  mTCPSocket.getInputStream();
				// A result of -1 means the peer closed the stream. The connection is then reopened
				// with a fresh media request but without a new center request; if that fails, the
				// next pass takes the full branch above.
				recieveLen = mInputStream.read(buffer);
				if(recieveLen < 0 ){
					close();
					sendRequestToMediaServer();
				}
				
			}catch(Exception e){
				// A read timeout also lands here. On the 11th failure in a row (about 33 s at 3 s
				// per timeout) the socket is closed and the center server is told to stop, so the
				// next pass reconnects through the branch above.
				recieveLen = 0;
				e.printStackTrace();
				intNoDataTimes ++;
				if(intNoDataTimes > 10)
				{
					intNoDataTimes = 0;
					close();
					sendRequestToCenterServer(ConstValue.INT_STOP_VIDEO_AND_AUDIO);
				}
			}
			if(recieveLen > 0)
			{
				intNoDataTimes = 0;
				// Bytes build up in baos across reads until at least two markers are present.
				baos.write(buffer,0,recieveLen);
				int size = 0;
				byte[] res =  baos.toByteArray();
				if(res != null){
					fSeach = gpro.indexOf_Two(res, FRAME_ON_START, 20);
					if(fSeach != null)
						size = fSeach.getSize();
				}
				// One marker alone cannot bound a packet, so the data stays buffered for the next
				// read.
				if( size >= 2){
					Vector<Integer> arr = fSeach.getArr();
					try {
						// Each pair of neighbouring positions bounds one packet. Example:
						// positions 0, 120 and 300 give frameLen 116 and 176.
						for(int i =0; i<size-1; i++){
							int indexOfStart_1 = arr.get(i);
							int headOf_1 = arr.get(i+1);
							getpakageOut_two(res, indexOfStart_1, headOf_1);
						}
						// Bytes from the last marker onward stay in baos so that the next read can
						// complete that packet.
						int i = arr.get(size-1);
						if(i > 0){
							byte[] res2 =  gpro.copy(res, i, res.length);
							baos.reset();
							if(res2 != null)
								baos.write(res2);
						}
					}catch (Exception e) {
						e.printStackTrace();
						// Any failure here ends the thread without a message to the handler.
						mBoolRecvThreadStoped = true;
						return;
					}
				}
			}
		}
		mBoolRecvThreadStoped = true;
	}
	
	/**
	 * Spans whose bounds are out of order are skipped. setDvsParams runs before
	 * addRtpPacketToQueue because it sets the DVS fields that the queueing step reads.
	 */
	public void getpakageOut_two(byte[]  allBytes,int indexOfStart_1,int headOf_1)throws IOException {
		int frameOnStart_1_Size = FRAME_ON_START.length;
		if( indexOfStart_1 >= 0 && headOf_1 > indexOfStart_1){
			H264DataPacket h264DataPacket = new H264DataPacket();
			h264DataPacket.frameLen = headOf_1-indexOfStart_1-frameOnStart_1_Size;
			Gprocess gr = new Gprocess();
			h264DataPacket.dataBuff = gr.copy(allBytes,indexOfStart_1+frameOnStart_1_Size, headOf_1);
			
			setDvsParams(h264DataPacket);
			addRtpPacketToQueue(h264DataPacket);
		}
		
		
    } 
	/**
	 * Without DVS mode every packet is queued. In DVS mode only packets whose byte 10 equals the
	 * stored play port are queued. Byte 9 is read unsigned (-56 becomes 200), and a change is
	 * stored and reported to the handler.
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
			}
		}
		// Set even when a DVS packet was not queued.
		mQueue.available = true;	
	}
	/**
	 * Reads indexes 0, 9 and 10, so a packet shorter than 11 bytes throws, and run catches that
	 * and ends. It first clears DVS mode, then sets it when bit 0 of byte 0 is 1. With a null
	 * config the one-time flag stays unset.
	 */
	private void setDvsParams(H264DataPacket h264DataPacket) {
		if(!mBoolSetDvsPlayPort){
			int intDvsPlayPort = 0;
			int intDvsAliveFlag = 0;
			if(mAppGlobalConfig != null){
				mAppGlobalConfig.getmDvsParameters().setmBoolDvsDevice(false);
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
				mBoolSetDvsPlayPort = true;
			}
		}
	}
	
	
	
	/**
	 * Enqueues the span between the first marker and the next marker found at least 16 bytes
	 * later. It then recurses on the tail from that next marker while the tail holds 2 to 199
	 * markers; otherwise the tail replaces baos's contents. The baos and marker parameters shadow
	 * the fields.
	 */
	public void getpakageOut(byte[] allBytes,ByteArrayOutputStream baos,byte[] FRAME_ON_START)  throws IOException {
		int st = allBytes.length;
		byte[] res = null;
		int frameOnStart_1_Size = FRAME_ON_START.length;
		int indexOfStart_1 = gpro.indexOf(allBytes, FRAME_ON_START , 0);
		int nextStart_2 = gpro.indexOf(allBytes, FRAME_ON_START , indexOfStart_1+16);
		while( indexOfStart_1 >= 0 && nextStart_2 > indexOfStart_1){
			H264DataPacket dResave = new H264DataPacket();
			dResave.frameLen = nextStart_2-indexOfStart_1-frameOnStart_1_Size;
			Gprocess gr = new Gprocess();
			dResave.dataBuff = gr.copy(allBytes,indexOfStart_1+frameOnStart_1_Size, nextStart_2);
			mQueue.addH264Data(dResave);
			mQueue.available = true;
			break;
		}
		if(nextStart_2 > 0){
			res = gpro.copy(allBytes,nextStart_2, st);
			int size =  gpro.sizeOf(res, FRAME_ON_START);
			if( size >= 2 && size < 200){
				
				try {
					System.out.println("size=="+size);
					getpakageOut(res, baos,FRAME_ON_START);
				} catch (StackOverflowError e) {
					e.printStackTrace();
				}
			}else{
				baos.reset();
				if(res != null)
				baos.write(res);
			}
		}
		res = null;
    } 
}
