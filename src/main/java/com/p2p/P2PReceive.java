/*
 * Receives one camera's H.264 stream and puts each packet into a Queue for playback, reporting
 * failures to the UI through Handler messages. startP2PRecv copies the device's endpoints and
 * credentials from the login result in AppGlobalConfig, binds a UDP socket and starts
 * P2PRecvThread. For device type "7" that thread opens a TCP connection, sends an HTTP-style
 * livestream request, checks the reply headers and then reads length-prefixed frames. For other
 * types it asks the center server to broker a UDP hole punch, polls AppGlobalConfig for the
 * server's result code, punches to the camera with PierceToDeviceThread and then reads datagrams.
 * Volatile flags shared by the threads carry stop requests and report when each thread has
 * finished; stopP2PRecv stops both threads before closing the UDP socket.
 */
package com.p2p;

import android.os.Handler;
import android.util.Log;

import com.gartadex.ConstValue;
import com.gartadex.Internation;
import com.gartadex.Queue;
import com.galtatra.weishi.entity.AppGlobalConfig;
import com.galtatra.weishi.entity.H264DataPacket;
import com.zalrezo.IPAddress;
import com.zalrezo.ZalreZoTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.LinkedList;

public class P2PReceive {

	/**
	 * The single UDP socket used for the public-address probe, the punch packets, device commands
	 * and video datagrams; bindLocalPort creates it and stopP2PRecv closes it.
	 */
	private DatagramSocket mUdpSocket = null; //udp
	/**
	 * Reported to the server as the port of the phone's private endpoint.
	 */
	private int mIntLocalBindPort = 0; //本地绑定端口
	/**
	 * getClientPublicIP may remove entries from this list. The TCP path uses entries 0 and 1, and
	 * the punch thread sends to every entry.
	 */
	private LinkedList<IPAddress> mListDeviceIPAdrress = null; //摄像机多网卡IP地址
	
	private String mStrDeviceID = ""; //摄像机ID(输入参数)
	private String mStrLoginName = ""; //摄像机登录用户名(输入参数)
	private String mStrLoginPassword = ""; //摄像机登录密码(输入参数)
	private String mStrDeviceType = ""; //摄像机类型(输入参数)
	private String mStrSessionKey = ""; //关键字(输入参数)
	private String mStrServerIP = ""; //中心IP(输入参数)
	private int mIntServerPort = 0; //中心端口(输入参数)
	
	/**
	 * Only stopRecvThread clears this, and nothing here sets it back to true, so after a stop
	 * every loop that checks it exits at once.
	 */
	private volatile Boolean mBoolStartRecv = true; //P2P Recv线程是否开启 true开启 false关闭
	/**
	 * Cleared by sendPierceToDevice once the camera answers or the wait ends, and by
	 * stopPierceThread.
	 */
	private volatile Boolean mBoolPierceToDevice = true; //P2P穿透摄像机线程状态 true开启 false关闭
	
	/**
	 * The endpoint the camera's 68-byte reply came from; sendOrderToDevice sends nothing while it
	 * is null.
	 */
	private IPAddress mIpAddressDevice = null; //摄像机IP地址和端口
	
	private Queue mQueue = null; //队列(输入出据)
	private Handler mHandler = null; //handle消息推送(输入数据)
	private AppGlobalConfig mAppGlobalConfig = null; //全局变量（输入数据）
	
	private P2PRecvThread mP2pRecvThread = null; //P2P接收数据线程
	private PierceToDeviceThread mPierceToDeviceThread = null; //P2P穿透摄像机
	
	/**
	 * Both finish flags start true so a stop issued when no thread ever ran returns at once; each
	 * thread sets its flag false on entry and true on exit.
	 */
	private volatile Boolean mBoolPierceThreadStop = true; //穿透线程是否执行完毕 true执行完毕 false还未执行完毕
	private volatile Boolean mBoolRecvThreadStop = true; //P2P接收线程是否执行完毕 true执行完毕 false还未执行完毕
	
	/**
	 * Signal values are read from, and written to, the int at byte offset 12 of a packet.
	 */
	private final int INT_P2P_RUBBISH = 50; //P2P垃圾包
	private final int INT_P2P_REQUEST = 51; //P2P请求命令
	private final int INT_P2P_CLOSE = 54; //P2P关闭命令
	private final int INT_SIG_CONTINUE = 0; //继续传包
	private final int INT_P2P_VIDEOREQUEST = 2; //视频数据
	/**
	 * A datagram of exactly this length is treated as a control packet rather than video.
	 */
	private final int INT_P2P_REQUEST_MSG_LENGTH = 68; //P2P 垃圾包/请求视频命令/关闭视频命令 数据长度
	/**
	 * Largest possible UDP payload, so a datagram is never truncated in the receive buffer.
	 */
	private final int INT_UDP_RECV_LENGTH = 65536; //UDP接收数据的最大长度
	/**
	 * Cap on one TCP frame payload, and the size requested for the TCP receive buffer.
	 */
	private final int	INT_TCP_RECV_LENGTH = 49152;

	private InputStream mInputStream = null; //HISI设备TCP输入流
	private OutputStream mOutputStream = null; //HISI设备TCP输出流
	private Socket mSocket = null; //HISI设备TCP连接
	private String mStrDeviceIP = ""; //HISI设备IP
	private int mIntDevicePort = 0; //HISI设备端口

	/**
	 * P2P 开启接收线程
	 * @param queue - 队列
	 * @param strDeviceID - 设备ID
	 * @param handler - handle推送消息
	 * @param appGlobalConfig - 全局变量
	 */
	public void startP2PRecv(Queue queue,String strDeviceID,Handler handler,AppGlobalConfig appGlobalConfig) {
		
		//全局变量为空时直接返回
		if(null == appGlobalConfig) {
			// Returns before binding or starting anything, so the stop methods later find no
			// thread to wait for.
			return;
		}
		
		//获取摄像机多网卡IP地址和摄像机用户名和密码
		if(null != appGlobalConfig.getLoginResult().getDeviceByDevID(strDeviceID))
		{
			// When the device ID is not found, these fields keep their empty defaults.
			mListDeviceIPAdrress = appGlobalConfig.getLoginResult().getDeviceByDevID(strDeviceID).getDevIpLinkedList();
			mStrDeviceType = appGlobalConfig.getLoginResult().getDeviceByDevID(strDeviceID).getDevice_type();
			mStrLoginName = appGlobalConfig.getLoginResult().getDeviceByDevID(strDeviceID).getLogin_name();
			mStrLoginPassword = appGlobalConfig.getLoginResult().getDeviceByDevID(strDeviceID).getLogin_password();
			mStrSessionKey = appGlobalConfig.getLoginResult().getStrSessionKey();
			mStrServerIP = appGlobalConfig.getLoginResult().getStrCenterIP();
			mIntServerPort = appGlobalConfig.getLoginResult().getIntCenterPort();
		}
		
		//外部传入参数初始化
		mStrDeviceID = strDeviceID;
		mHandler = handler;
		mAppGlobalConfig = appGlobalConfig;
		mQueue = queue;
		
		//绑定本地端口
		bindLocalPort();

		//开启P2P接收数据线程
		mP2pRecvThread = new P2PRecvThread();
		// bindLocalPort runs first so the thread finds the socket and local port already set.
		mP2pRecvThread.start();
		
	}
	
	/**
	 * 筛选出H264数据包:原理根据包类型筛选
	 * @param byteData - 输入的数据
	 * @return Boolean
	 */
	public Boolean isH264DataPacket(byte[] byteData) {
		
		// Defaults to true, so any packet whose signal is neither request nor close counts as
		// video.
		Boolean reBoolean = true;
		
		// For example, a 68-byte packet carrying 51 at offset 12 returns false and is dropped by
		// the receive loop.
		if (Utility.bytesToInt(byteData, 12) == INT_P2P_REQUEST) {
			//请求包不是视频数据
			reBoolean = false;
		}
		else if (Utility.bytesToInt(byteData, 12) == INT_P2P_CLOSE && mBoolStartRecv && null != mHandler) {
			//收到关闭包必须通知主函数
			reBoolean = false;
			// A close packet raises the exit message only while receiving is on and a handler
			// exists; otherwise it returns true and is queued like video.
			mHandler.sendEmptyMessage(ConstValue.INT_EXIT_P2P_PLAY);
		}
		return reBoolean;
		
	}
	
	/**
	 * P2P穿透摄像机
	 * 方法说明: 向摄像机内外网发送穿透消息，如果5秒内没收到响应放弃
	 * @return Boolean 成功返回true 失败返回false
	 */
	public Boolean sendPierceToDevice() {
		
		Boolean reBoolean = false;
		
		// Start of the 5-second window for the camera's reply.
		long longTime = System.currentTimeMillis();
		
		//1.开启穿透摄像机线程
		mPierceToDeviceThread = new PierceToDeviceThread();
		// The punch thread keeps sending on the shared socket while this method reads replies from
		// it.
		mPierceToDeviceThread.start();
		
		//2.判断是否收到摄像机响应消息
		while(mBoolStartRecv) {
			
			try {
				
				// One byte larger than a control packet, so a longer datagram reports length 69
				// instead of being truncated to exactly 68 and mistaken for the camera's reply.
				byte[] byteTemp = new byte[INT_P2P_REQUEST_MSG_LENGTH+1];
				DatagramPacket recvPacket = new DatagramPacket(byteTemp, byteTemp.length);
				// The 1.5-second socket timeout makes this throw SocketTimeoutException, an
				// IOException caught below, so the stop flag and the deadline are rechecked
				// regularly.
				mUdpSocket.receive(recvPacket);
				
				if(recvPacket.getLength() == INT_P2P_REQUEST_MSG_LENGTH) {
					
					Log.i("枪的IP", recvPacket.getAddress().getHostAddress());
					Log.i("枪的Port", String.valueOf(recvPacket.getPort()));
					
					//摄像机获取摄像机IP地址和端口号
					mIpAddressDevice = new IPAddress();
					// The sender's address of the reply, not any listed address, becomes the
					// target of later commands.
					mIpAddressDevice.setLongIP(Utility.ipToLong(recvPacket.getAddress().getHostAddress()));
					mIpAddressDevice.setIntPort(recvPacket.getPort());
					
					reBoolean = true;
					break;
				}
				
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			
			//用户关闭
			if (!mBoolStartRecv) {
				break;
			}
				
			//5秒超时无反应，放弃
			if (System.currentTimeMillis() - longTime > 5000) {
				reBoolean = false;
				break;
			}
		}
	
		// Clearing the flag ends the punch loop; the interrupt cuts short its 100 ms sleep.
		mBoolPierceToDevice = false;
		if (null != mPierceToDeviceThread) {
			
			try {
				
				mPierceToDeviceThread.interrupt();
				
			} catch (SecurityException e2) {
				
				e2.printStackTrace();
			}
			
			mPierceToDeviceThread = null;
		}
		
		return reBoolean;
	}
	
	/**
	 * 发送P2P穿透请求到服务器 
	 * @return Boolean  成功返回true 失败返回 false
	 */
	public Boolean sendP2PierceReqToServer() {
		
		Boolean reBoolean = false;
		
		//1.设置P2P请求返回码
		mAppGlobalConfig.setmMapP2PReqResult(mStrDeviceID, ConstValue.INT_P2PRESULT_BEGIN);
		
		//获取手机公网IP地址和端口
		IPAddress clientPublicIP = getClientPublicIP();
		// Without a public endpoint no request is sent and the method returns false.
		if(null != clientPublicIP) {
			
			//2.获取手机私网IP地址和端口
			IPAddress clientPrivateIp = new IPAddress();
			// The local address is converted to a long and passed through Utility.reverseLong
			// before it is listed.
			clientPrivateIp.setLongIP(Utility.reverseLong(Utility.ipToLong(Utility.getLocalIpAddress())));
			clientPrivateIp.setIntPort(mIntLocalBindPort);
			
			//3.将IP地址和端口放置在集合中
			LinkedList<IPAddress> listclientIP = new LinkedList<IPAddress>();
			// The private endpoint goes first and the public one second, and that order is passed
			// to buildP2PPierceRequestXML.
			listclientIP.add(clientPrivateIp);
			listclientIP.add(clientPublicIP);
			
			//4.创建中心请求XML
			String strRequest = ZalreZoTools.buildP2PPierceRequestXML(mStrSessionKey, mStrDeviceID, listclientIP);
				
			//5.发送请求到中心服务器
			Internation internation = new Internation(mStrServerIP, mIntServerPort);
			reBoolean = internation.sendRequestToServer(strRequest);
			
		}
		return reBoolean;
	}
	
	/**
	 * 通过UDP获取手机的公网IP地址和端口
	 * @return IPAddress 失败返回null
	 */
	public IPAddress getClientPublicIP() {
		
		// Up to five tries, each bounded by the 1.5-second receive timeout; null if all fail.
		IPAddress ipAddress = null;
		
		//最多尝试5次获取外网IP
		for (int i = 0; i < 5; i++) {
		
			try {
				
				//接收UDP数据
				byte[] byteTemp = new byte[8];
				DatagramPacket recvPacket = new DatagramPacket(byteTemp, byteTemp.length);
				
				//拼UDP请求
				String strSend = "test";
				
				System.arraycopy(strSend.getBytes(), 0, byteTemp, 0, strSend.getBytes().length);
				
				//发送UDP请求
				DatagramPacket sendPacket = new DatagramPacket(byteTemp, 5, InetAddress.getByName(mStrServerIP), mIntServerPort+1);
				mUdpSocket.send(sendPacket);
						
				//方法等待:接收UDP请求
				mUdpSocket.receive(recvPacket);
				if (recvPacket.getLength() > 0) {
					
					ipAddress = new IPAddress();
					
					//获取手机的IP地址 (前4个字节)
					ipAddress.setLongIP(Utility.bytesToLong(byteTemp, 0, true));
					
					//获取手机的端口 (后4个字节)
					ipAddress.setIntPort(Utility.bytesToInt(byteTemp, 4));
					
					//与摄像机最后一个IP地址进行对比
					if(null != mListDeviceIPAdrress && mListDeviceIPAdrress.size() > 1) {
						
						//IP地址和最后一个地址一样时，删除最后一个IP
						if(Utility.bytesToLong(byteTemp, 0, false) == mListDeviceIPAdrress.get(mListDeviceIPAdrress.size()-1).getLongIP()) {
							mListDeviceIPAdrress.remove(mListDeviceIPAdrress.size()-1);
							Log.i("公网IP","公网IP一致");
						}
						else {
							// The list shrinks while j grows: with three entries only the first is
							// removed; with four, the original first and third go, leaving the
							// second and fourth.
							for(int j = 0; j < mListDeviceIPAdrress.size() - 1; j++) {
								mListDeviceIPAdrress.remove(j);
								Log.i("公网IP","公网IP不一致");
							}
						}
					}
					// Returns on the first non-empty reply, so later tries are skipped.
					return ipAddress;
				}
				
			} catch (UnknownHostException e) {
				
				e.printStackTrace();
				
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		return ipAddress;
	}
	
	/**
	 * 等待获取P2P请求返回码
	 * @return P2P请求返回码，未得到返回时为-4
	 */
	public int waitForP2PReqResult() {
		
		// Polls every 0.5 seconds for about 6 seconds.
		int reInt = ConstValue.INT_P2PRESULT_BEGIN;
		
		long longTime = System.currentTimeMillis();
		
		while (mBoolStartRecv) {
			
			//1.获取摄像机的请求返回码:P2P穿透是否成功
			reInt = mAppGlobalConfig.getmMapP2PReqResult(mStrDeviceID);
			
			//若6秒内未收到P2P穿透消息表示失败，发送异常消息
			if (System.currentTimeMillis() - longTime > 6000) {
				// On timeout the last value read is returned, which is still the begin code if the
				// server never answered.
				break;
			}
			
			//不是-4视为得到了返回,则返回响应码
			if (reInt != ConstValue.INT_P2PRESULT_BEGIN) {
				break;
			}
			
			//睡眠0.5秒继续本操作
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				// When interrupted, the last value read is returned.
				break;
			}
			
			//非正常退出传入参数-4
			if (!mBoolStartRecv) {
				// A stop during the wait reports the begin code even if a result arrived
				// meanwhile.
				reInt = ConstValue.INT_P2PRESULT_BEGIN;
				break;
			}
		}
		return reInt;
	}
	
	/**
	 * 绑定本地UDP端口
	 */
	public void bindLocalPort() {
		
		try {
			
			//1.绑定本地端口
			mUdpSocket = new DatagramSocket();
			
			//2.从UDP套接字获取本地端口
			mIntLocalBindPort = mUdpSocket.getLocalPort();
			
			//3.重置接受超时时间
			mUdpSocket.setSoTimeout(1500);
			
		} catch (SocketException e1) {
			// A failure is only logged; the socket field keeps its previous value.
			e1.printStackTrace();
		}
		
	}

	/**
	 * 根据视频参数返回命令byte
	 * @param bytePacketType - 数据包类型
	 * @param intSignal - 数据包信号
	 * @param byteVideoOn - 是否开启视频 0关闭 否则开启
	 * @param byteVideoUp - 是否开启上行视频 0关闭 否则开启	 
	 * @return byte[]
	 */
	public byte[] getDeviceRequsetOrder(byte bytePacketType, int intSignal, byte byteVideoOn, byte byteVideoUp) {
		
		//总共32个字节
		byte[] byteArrayOrder = new byte[32];
		
		//第2个字节 = 设备报文类型
		byteArrayOrder[1] = bytePacketType;
		
		//第13-16个字节 = 设备信号
		System.arraycopy(Utility.intToByteArray(intSignal), 0, byteArrayOrder, 12, 4);
		
		//第29-32个字节 = 是否开启视频/是否上行视频
		int intTemp = 0;
		
		// For example, video on 0x10 and upstream 0x08 give 0x18, while the stop command's 0x00
		// and 0x08 give 0x08; that word fills bytes 28-31.
		intTemp |= byteVideoOn;
		
		intTemp |= byteVideoUp;
		
		System.arraycopy(Utility.intToByteArray(intTemp), 0, byteArrayOrder, 28, 4);
		
		return byteArrayOrder;
		
	}

	/**
	 * 发送指令到摄像机
	 * @param byteOrder - 指令信息
	 * @param intTimes - 发送次数
	 */
	public void sendOrderToDevice(byte[] byteOrder, int intTimes) {
		
		// Before a punch succeeds there is no camera endpoint, so commands are silently dropped.
		if (null == mIpAddressDevice || null == byteOrder) {			
			return;
		}
		
		try {
			
			DatagramPacket sendPacket = new DatagramPacket(byteOrder, byteOrder.length, InetAddress.getByName(String.valueOf(mIpAddressDevice.getLongIP())), mIpAddressDevice.getIntPort());
			
			// A failed send is logged and the remaining repeats still go out, since UDP gives no
			// delivery guarantee.
			for (int i = 0; i < intTimes; i++) {
				
				try {
					
					mUdpSocket.send(sendPacket);
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		} catch (UnknownHostException e) {
			
			e.printStackTrace();
		} 
		
	}
	
	/**
	 * 停止P2P接收线程
	 */
	public void stopP2PRecv() {
		
		//停止P2P穿透线程
		stopPierceThread();
		
		//停止P2P接收线程
		stopRecvThread();
		
		//关闭摄像头视频
		sendOrderToDevice(getDeviceRequsetOrder((byte)0xCC, INT_P2P_VIDEOREQUEST, (byte)0x00, (byte)0x08),5);
		if (null != mUdpSocket) {
			mUdpSocket.close();
		}
	}

	/**
	 * 停止数据接收线程
	 */
	public void stopRecvThread() {

		//停止P2P接收数据线程
		if (null != mP2pRecvThread) {
			// The flag is cleared before the interrupt so a thread woken by it sees the stop; a
			// blocked UDP receive wakes through its 1.5-second timeout.
			mBoolStartRecv = false;
			mP2pRecvThread.interrupt();
			mP2pRecvThread = null;
		}
		
		//等待接收线程资源释放
		long longTempTime = System.currentTimeMillis();
		
		// The flag is false only while a receive thread runs, so a thread that never ran is not
		// waited for.
		while (!mBoolRecvThreadStop) {
			
			try {
				// Polls every 250 ms for up to 5 seconds; an interrupt here is logged and waiting
				// goes on.
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			//如果5秒内没有停止，作罢，不然界面会卡住
			if(System.currentTimeMillis() - longTempTime >= 5000) {
				break;
			}
		}		
	}
	
	/**
	 * 停止穿透线程
	 */
	public void stopPierceThread() {
		
		//停止P2P穿透线程
		if (null != mPierceToDeviceThread) {
			// Same order as the receive thread: flag, interrupt, then a bounded wait for the
			// finish flag.
			mBoolPierceToDevice = false;
			mPierceToDeviceThread.interrupt();
			mPierceToDeviceThread = null;
		}
		
		//等待穿透摄像机线程资源释放
		long longTempTime = System.currentTimeMillis();
		
		while (!mBoolPierceThreadStop) {
			
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			//如果5秒内没有停止，作罢，不然界面会卡住
			if(System.currentTimeMillis() - longTempTime >= 5000) {
				break;
			}
		}	
	}

	/**
	 * p2p接受数据线程
	 * 功能说明：自动P2P穿透链接摄像机->自动发起请求命令->自动接收视屏数据
	 */
	class P2PRecvThread extends Thread {

		
		public void run() {

			// Marks the thread running so stopRecvThread waits for it.
			mBoolRecvThreadStop = false;
			
			//如果是ＨＩＳＩ设备走ＨＩＳＩ的流程
			if (mStrDeviceType.equals("7")) {
				// Device type "7" goes over TCP. It tries the first address and, when the list has
				// a second, falls back to it with the same port.
				mStrDeviceIP = Utility.longToIPReversed(mListDeviceIPAdrress.get(0).getLongIP());
				mIntDevicePort = mListDeviceIPAdrress.get(0).getIntPort();
				// ConnectionDevice returns 0 on success and -1 on any exception.
				int ret = ConnectionDevice(mStrDeviceIP, mIntDevicePort);
				if (ret < 0 && mListDeviceIPAdrress.size() > 1) {
					mStrDeviceIP = Utility.longToIP(mListDeviceIPAdrress.get(1).getLongIP());
					ret = ConnectionDevice(mStrDeviceIP, mIntDevicePort);
				}				
				
				if (ret == 0)
				{
					// Both the request write and the header check must return 0 before frames are
					// read.
					if (RequestStreamCommand(mStrDeviceIP, mIntDevicePort, mStrLoginName, mStrLoginPassword) == 0)
					{
						if (ResponseStreamCommand() == 0)
						{
							// Each frame starts with a 20-byte header whose bytes 4-7 give a
							// big-endian length that counts 12 bytes beyond the payload. Only
							// header bytes 12-15 go into the first four bytes of the 12-byte
							// prefix; the other eight stay zero.
							byte[] byteHeader = new byte[20];
							byte[] byteRecv = new byte[INT_TCP_RECV_LENGTH];
							byte[] byteData = new byte[INT_TCP_RECV_LENGTH+12];
							byte[] byteLen = new byte[4];
							byte[] byteRtp = new byte[12];
							while (mBoolStartRecv) {
								try {
									mInputStream = mSocket.getInputStream();
									// -1 means end of stream and ends the loop; the 5-second read
									// timeout throws an IOException caught below, and the loop
									// carries on.
									int ret1 = mInputStream.read(byteHeader, 0, 20);
									if (ret1 < 0) {
										break;
									}
									if (ret1 > 0) {
										for (int i = 0; i < 4; i++) {
											byteLen[i] = byteHeader[i+4];
											byteRtp[i] = byteHeader[i+12];
										}
										
										System.arraycopy(byteRtp, 0, byteData, 0, 12);
										// For example, length bytes 00 00 05 0C give 1292, so 1280
										// payload bytes follow.
										int packet_len = byteArrayToInt(byteLen,0) - 12;
										
										// A negative or oversized length is logged, and no payload
										// is read for that header.
										if (packet_len >= 0 && packet_len <= INT_TCP_RECV_LENGTH) {
											int intLen = packet_len;
											int intRet = 0;
											int intRecv = 0;
											while(true) {
												// Reads at most the remaining count: a 1280-byte
												// payload arriving as 1000 then 280 fills byteData
												// from offset 12 to 1011, then 1012 to 1291, and the
												// loop stops once a read covers what is left.
												intRet = mInputStream.read(byteRecv, 0, packet_len);
												if (intRet < 0) {
													break;
												}
												System.arraycopy(byteRecv, 0, byteData, intRecv + 12, intRet);
												intRecv += intRet;
												if (intRet >= packet_len) {
													break;
												}
												packet_len -= intRet;
											}
										
											// A zero-length payload makes the final read return 0,
											// so nothing is queued; a queued frame is the 12-byte
											// prefix plus intLen payload bytes.
											if (intRet > 0 && null != mQueue) {
												H264DataPacket h264DataPacket = new H264DataPacket();
												h264DataPacket.dataBuff = new byte[intLen + 12];
												h264DataPacket.frameLen = intLen + 12;
												System.arraycopy(byteData, 0, h264DataPacket.dataBuff, 0, h264DataPacket.getFrameLen());
												mQueue.addH264Data(h264DataPacket);
											}	
										}
										else {
											Log.i("提示信息", "接收长度异常！");
										}
									}									
									
								} catch (IOException e) {
									
									e.printStackTrace();
								}
								
							}
							// Closes the streams and socket after a stop or end of stream.
							DisconnectDevice();
						}
					}
				}
				else {
					Log.i("提示信息", "连接HISI设备失败！");
				}
				
			}
			else
			{
				// 1.开启循环
				while (mBoolStartRecv) {

					// 2.发送P2P穿透请求到服务器
					if (!sendP2PierceReqToServer()) {

						// 如果不是ExitSignal发生的退出才发送异常消息
						if (mBoolStartRecv) {
							mHandler.sendEmptyMessage(ConstValue.INT_PIERCE_DEVICE_FAILED);
							Log.i("发送消息", "发送请求至中心失败");
						}
						break;
					}

					// 3.等待接收中心对P2P的返回码
					int intP2PRet = waitForP2PReqResult();

					// 4.如果用户没有发送退出信号且P2P请求失败，则发送异常消息并退出循环
					if (mBoolStartRecv && intP2PRet != ConstValue.INT_P2PRESULT_OK) {
						// 发送异常消息
						if (intP2PRet == ConstValue.INT_P2PRESULT_VIDEO_PLAYING) {
							mHandler.sendEmptyMessage(ConstValue.INT_PIERCE_DEVICE_FAILED);
							Log.i("消息", "枪正在视频直播");
						} else {
							mHandler.sendEmptyMessage(intP2PRet);
							Log.i("发送消息", String.valueOf(intP2PRet));
						}
						break;
					}

					// 5.发送P2P穿透指令
					if (!sendPierceToDevice()) {
						// 如果不是ExitSignal发生的退出才发送异常消息
						if (mBoolStartRecv) {
							mHandler.sendEmptyMessage(ConstValue.INT_PIERCE_DEVICE_FAILED);
							Log.i("消息", "穿透失败");
						}
						break;
					}

					// 6.发送P2P请求命令(连续发送五次)
					sendOrderToDevice(getDeviceRequsetOrder((byte) 0xCC,
							INT_P2P_VIDEOREQUEST, (byte) 0x10, (byte) 0x08), 5);

					// 7.接收P2P数据
					byte[] byteRecv = new byte[INT_UDP_RECV_LENGTH];
					DatagramPacket recvPacket;
					// 记录上次发送视频命令的时间
					long longTime = System.currentTimeMillis();

					// 持续接收数据
					while (mBoolStartRecv) {
						try {

							recvPacket = new DatagramPacket(byteRecv,byteRecv.length);
							mUdpSocket.receive(recvPacket);

							// 检测是否是UDP H264数据包
							if (recvPacket.getLength() == INT_P2P_REQUEST_MSG_LENGTH && !isH264DataPacket(recvPacket.getData())) {
								continue;
							}

							if (recvPacket.getLength() > 0 && null != mQueue) {

								// H264包模型,并将接受数据包装在模型里
								H264DataPacket h264DataPacket = new H264DataPacket();
								h264DataPacket.dataBuff = new byte[recvPacket.getLength()];
								h264DataPacket.frameLen = recvPacket.getLength();
								System.arraycopy(recvPacket.getData(), 0,h264DataPacket.dataBuff, 0, h264DataPacket.getFrameLen());

								// 将数据包放入队列中
								mQueue.addH264Data(h264DataPacket);

								// 15秒发送一次视频命令续命
								if (System.currentTimeMillis() - longTime > 15000) {

									// Type 0xC9 with signal 0 and no flags, sent twice.
									sendOrderToDevice(getDeviceRequsetOrder((byte) 0xC9,INT_SIG_CONTINUE, (byte) 0x00, (byte) 0x00), 2);
									longTime = System.currentTimeMillis();
								}
							}

						} catch (IOException e) {

							e.printStackTrace();
						}
					}
				}
			}
			// run has no early return, so this runs whenever the method ends without an uncaught
			// exception.
			mBoolRecvThreadStop = true;
		}
	}

	/**
	 * 发送P2P穿透消息
	 * 功能说明：循环向摄像机内外网各地址发送穿透消息，每个地址间隔0.1秒
	 */
	class PierceToDeviceThread extends Thread {
		
		public void run() {
			
			// Marks the thread running so stopPierceThread waits for it.
			mBoolPierceThreadStop = false;
			//获取多网卡IP地址的个数
			int intSize = mListDeviceIPAdrress.size();
			if (intSize > 0) {
				
				//1.开启循环
				while (mBoolPierceToDevice) {
					
					try {
						
						// Punch packet: type 0xCC, signal 50, flags 0, the same 32 bytes sent to
						// every endpoint.
						byte[] bytePierceOrder = getDeviceRequsetOrder((byte)0xCC, INT_P2P_RUBBISH, (byte)0x00, (byte)0x00);
						// One send per endpoint with a 100 ms gap, so a round over three endpoints
						// takes about 300 ms.
						for (int i = 0; i < intSize; i++) {
							
							DatagramPacket sendPacket = new DatagramPacket(bytePierceOrder, bytePierceOrder.length, 
									InetAddress.getByName(Utility.longToIP(mListDeviceIPAdrress.get(i).getLongIP())), 
									mListDeviceIPAdrress.get(i).getIntPort());
							
							//发送数据
							mUdpSocket.send(sendPacket);
							
							// An interrupt here is caught below and the loop goes on; only the
							// cleared flag ends it.
							Thread.sleep(100);
						}
						
					} catch (InterruptedException e) {
						
						e.printStackTrace();
						
					} catch (UnknownHostException e) {
						
						e.printStackTrace();
						
					} catch (IOException e) {
						
						e.printStackTrace();
					}
				}
				
				// Set on both branches so a waiting stopPierceThread returns.
				mBoolPierceThreadStop = true;
				
			}
			else {
				mBoolPierceThreadStop = true;
			}
		}
	} 
	
	/**
	 * Replaces mSocket with a new socket, connects with a 3-second timeout and then sets a
	 * 5-second read timeout. Returns 0 when connect returns normally, -1 on any exception.
	 */
	public int	ConnectionDevice(String IP, int Port)
	{
		try {
			int	ret = 0;
			mSocket = new Socket();
			mSocket.setReceiveBufferSize(INT_TCP_RECV_LENGTH);
			
			SocketAddress socketAddress = new InetSocketAddress(IP, Port);
			mSocket.connect(socketAddress, 3000);
			
			if ( mSocket.isConnected() ) {
				try {
					
					mSocket.setSoTimeout(5000);
					
				} catch (SocketException e) {
					
					e.printStackTrace();
				}
				return ret;
			}
			
			return ret;
			
		} catch (UnknownHostException e) {
			
			e.printStackTrace();
			return -1;
			
		} catch (IOException e) {
			
			e.printStackTrace();
			return -1;
		}
	}
	
	 /**
	  * Closes input, output and socket in that order; if one close throws, the later ones are
	  * skipped and -1 is returned.
	  */
	 public int	DisconnectDevice()
	 {
		try {
			if (mInputStream != null) {
				mInputStream.close();
			}
			if (mOutputStream != null) {
				mOutputStream.close();
			}
			
			if(mSocket != null)  {
				mSocket.close();
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
			return -1;
		}

		return 0;
	 }
	 
	 /**
	  * Encodes the platform-default bytes of intext three at a time into four characters chosen
	  * from table64 by index, padding a short last group with '='. For "ab", 0x61 and 0x62 with a
	  * zero third byte give indices 24, 22 and 8; inputparts is 2, so three characters and one '='
	  * are written.
	  */
	 public String base64Encode(String intext)
	 {
	 	StringBuffer strBuf = new StringBuffer("");
	 	String s = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/@";
	 	byte[] table64 = s.getBytes(); 
	 	byte[] byte_intext = intext.getBytes(); 
	 		
	 	int len = 0, inputparts;
	 	byte[] ibuf = new byte[3];
	 	byte[] obuf = new byte[4];
	 	
	 	while(len < byte_intext.length)
	 	{		
	 		inputparts = 0;
	 		for(int i = 0; i < 3; i++) 
	 		{
	 			if(len < byte_intext.length)
	 			{
	 				inputparts ++;
	 				ibuf[i] = byte_intext[len];
	 				len ++;
	 			}
	 			else ibuf[i] = 0;
	 		}		
	 		// Masking before the shifts keeps sign extension out, so every index stays in 0..63.
	 		obuf[0] = (byte)((ibuf[0] & 0xFC) >> 2);
	 		obuf[1] = (byte)(((ibuf[0] & 0x03) << 4) | ((ibuf[1] & 0xF0) >> 4));
	 		obuf[2] = (byte)(((ibuf[1] & 0x0F) << 2) | ((ibuf[2] & 0xC0) >> 6));
	 		obuf[3] = (byte)(ibuf[2] & 0x3F);		
	 	    switch(inputparts)
	 	 	{
	             case 1:
	            	 strBuf.append(String.format("%c%c==", table64[obuf[0]], table64[obuf[1]]));	            	
	                 break;
	             case 2:
	            	 strBuf.append(String.format("%c%c%c=", table64[obuf[0]], table64[obuf[1]], table64[obuf[2]]));       	            
	                 break;
	             default:
	            	 strBuf.append(String.format("%c%c%c%c", table64[obuf[0]], table64[obuf[1]], table64[obuf[2]], table64[obuf[3]]));
	            	 break;
	 	  	}		
	 	}
		return strBuf.toString();
	 }
	 /**
	  * Only for device type "7": opens its own TCP connection to the endpoint the receive thread
	  * chose, sends one HTTP GET to the camera's pan-tilt cgi with step 0, the given action, speed
	  * 62 and Basic authorization, then closes it. The write is tried up to four times.
	  */
	 public void	SendHiSiPtzctrl(String strAct) 
	 {		 
		 if(mStrDeviceType.equals("7")) {
			 
			 OutputStream outputStream = null;
			 int ret = 0;
			 Socket socket;
			 
			 try {
				
					socket = new Socket();
					socket.setReceiveBufferSize(INT_TCP_RECV_LENGTH);
					
					SocketAddress socketAddress = new InetSocketAddress(mStrDeviceIP, mIntDevicePort);
					socket.connect(socketAddress, 3000);
					
					if ( socket.isConnected() ) {
						
						try {
							
							socket.setSoTimeout(5000);
							
						} catch (SocketException e) {
							
							e.printStackTrace();
						}
					}		
			
			 } catch (UnknownHostException e) {
				
					e.printStackTrace();
					return;
					
			 } catch (IOException e) {
				
					e.printStackTrace();
					return;
			 }
			
			int nStep =  0 ;
			int nSpeed =  62;
			
			int i = 0;
	        StringBuffer strBuf = new StringBuffer("");
	        strBuf.append(String.format("GET /cgi-bin/hi3510/ptzctrl.cgi?-step=%d&-act=%s&-speed=%d HTTP/1.1\r\n", nStep, strAct, nSpeed));
	        strBuf.append("Accept: */*\r\n");
	        strBuf.append("Accept-Language: zh-cn\r\n");
	        strBuf.append("Accept-Encoding: gzip, deflate\r\n");
	        strBuf.append("User-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727)\r\n");
	        strBuf.append(String.format("Host: %s\r\n", mStrDeviceIP));
	        strBuf.append("Connection: Keep-Alive\r\n");
	        String str_auth = base64Encode(String.format("%s:%s",mStrLoginName, mStrLoginPassword));
	        strBuf.append(String.format("Authorization: Basic %s\r\n", str_auth));
	        strBuf.append("\r\n");
	        String str_ptzctrl = strBuf.toString();
			// The encoded credentials are masked before logging.
			Log.d("yuntai", str_ptzctrl.replace(str_auth, "***"));
	        for(i = 0; i < 4; i++)
	        {
	            try {
	            	
	            	outputStream = socket.getOutputStream();
	            	// The request text goes through CharsetConvertor.gb2312ToUtf8 and is written
	            	// as UTF-8 bytes.
	            	outputStream.write(CharsetConvertor.gb2312ToUtf8(str_ptzctrl).getBytes("utf-8")); //输出报文到设备
	    			outputStream.flush();					
				} catch (IOException e) {
					ret = -1;
					e.printStackTrace();
				} 	            
	            // After one failure ret stays -1, so all remaining attempts run.
	            if(ret == 0) {
	            	break;
	            }
	        }   
	        
	        try {
				if (outputStream != null) {
					outputStream.close();
				}
				
				if(socket != null)  {
					socket.close();
				}
				
			} catch (IOException e) {
				
				e.printStackTrace();
				return;
			}
		 }
	}
	 	/**
	 	 * Builds an HTTP-style GET for livestream "11" with media=video, a raw user/password
	 	 * Authorization line and a body holding Cseq and Transport lines. Content-Length is the
	 	 * body's default-charset byte count. Writes on mSocket up to four times and returns 0 once
	 	 * a write succeeds; after a failure ret stays -1.
	 	 */
	 	public int	RequestStreamCommand(String IP, int Port, String UserName, String Password)
		{
			int  ret = 0;
		    StringBuffer strBuf = new StringBuffer("");
		    strBuf.append(String.format("GET http://%s:%d/livestream/%s?action=play&media=%s HTTP/1.1\r\n", IP, Port,"11","video"));
		    strBuf.append("User-Agent: HiIpcam/V100R003 VodClient/1.0.0\r\n");
		    strBuf.append("Connection: Keep-Alive\r\n");
		    strBuf.append("Cache-Control: no-cache\r\n");
		    strBuf.append(String.format("Authorization: %s %s\r\n", UserName,Password));
		    StringBuffer strBuf2 = new StringBuffer("");
		    strBuf2.append("Cseq: 1\r\n");
		    strBuf2.append("Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n\r\n");
		    String str_content = strBuf2.toString();
		    strBuf.append(String.format("Content-Length: %d\r\n", str_content.getBytes().length));
		    strBuf.append("\r\n");
		    strBuf.append(str_content);
		    
		    String	str_out = strBuf.toString();
		    for(int i = 0; i < 4; i++ )
		    {
		    	 
		        try {
		        	mOutputStream = mSocket.getOutputStream();
		        	mOutputStream.write(CharsetConvertor.gb2312ToUtf8(str_out).getBytes("utf-8")); //输出报文到服务器
					mOutputStream.flush();
				} catch (IOException e) {
					ret = -1;
					e.printStackTrace();
				} 
				if(ret == 0) {
					break;
				}
		    	
			}

			return ret;		
		}
	
		 /**
		  * Reads the reply one byte at a time into a 512-byte buffer. At the first CRLF it
		  * requires "200 OK"; a following blank line moves to the second stage, and a second blank
		  * line ends the read with 0. Filling 512 bytes, end of stream, an I/O error or no "200
		  * OK" returns -1.
		  */
		 public int ResponseStreamCommand()
		 {
			 byte[] read = new byte[1];
			 byte[] buf = new byte[512];
			 int n = 0;
			 for (int i = 0;; i++)
			 {
				 if (i >= buf.length) {
					 return -1;
				 }
				 try {
					 mInputStream = mSocket.getInputStream();
					int ret = mInputStream.read(read, 0, 1);
					 if (ret == -1)return ret;
					 buf[i] = read[0];
					 
					} catch (IOException e1) {
						e1.printStackTrace();
						return -1;
					}
				 
				 
				 if (i > 0 && buf[i] == 0x0a && buf[i - 1] == 0x0d)
				 {
					 // A CRLF at the very start of the buffer is skipped.
					 if (i <= 1)continue;
					 if (n == 0)
					 {
						 n++;
						 // Searches the whole buffer, including the unfilled zero bytes, decoded
						 // with the default charset.
						 if (-1 == (new String(buf)).indexOf("200 OK") )
						 {
							 return -1;
						 }
					 }
					 else if (n == 1)
					 {
						 if (buf[i - 2] == 0x0a && buf[i - 3] == 0x0d)
						 n++;
					 }
					 else
					 {
						 
						 if (buf[i - 2] == 0x0a && buf[i - 3] == 0x0d)
						 {
							 break;
						 }
					 }
				 }
			 
				 
			 }
			 return 0;
		}


	     /**
	      * Two uppercase hex digits per byte, e.g. 0x0A and 0xFF give "0AFF".
	      */
	     public static String bytes2HexString(byte[] b) {
	        String ret = "";
	        for (int i = 0; i < b.length; i++) {
	            String hex =Integer.toHexString(b[i] & 0xFF);
	            if (hex.length() == 1) {
	                hex ='0' + hex;
	            }
	            ret += hex.toUpperCase();
	        }
	        return ret;
	    }
	     /**
	      * Concatenates signed decimal byte values and parses the result, e.g. {1, 23} gives 123;
	      * {1, -2} gives "1-2", which makes Integer.valueOf throw NumberFormatException.
	      */
	     public static int bytes2HexInt(byte[] by)
	     {
	    	 	StringBuilder sBuilder = new StringBuilder();
	    	 	for(byte b : by)
	    	 		sBuilder.append(b);
	    	 	return Integer.valueOf(sBuilder.toString());
	     }


	     
	     /**
	      * Big-endian over b.length bytes starting at offset; because the loop runs b.length
	      * times, offset must be 0 to stay in bounds, as in the only call here.
	      */
	     public static int byteArrayToInt(byte[] b, int offset) {  
	         int value= 0;  
	         for (int i = 0; i < b.length; i++) {  
	             int shift= (b.length- 1 - i) * 8;  
	             value +=(b[i+offset] & 0x000000FF) << shift;
	         }  
	         return value;  
	 
	     }  
	     
	     /**
	      * Tests the low bit by shifting right then left, prepends "0" or "1", then shifts right,
	      * so 5 gives "00000101". The arithmetic shift keeps the sign bit, so -1 gives "11111111".
	      */
	     public static String getBinaryStrFromByte(byte b) {  
	         String result ="";  
	        byte a = b;  
	        for (int i = 0; i < 8; i++) {  
	            byte c=a;  
	           a=(byte)(a >> 1);
	           a=(byte)(a << 1);  
	            if (a == c) {
	                result ="0"+result;  
	           }else {  
	                result ="1"+result;  
	           }  
	            a=(byte)(a >> 1);
	        }  
	        return result;  
	    }  
	     
	     /**
	      * Parses length characters from start as base 2, e.g. ("00000101", 5, 3) gives 5; returns
	      * -1 if the range runs past the end, and a length of 0 makes Integer.valueOf throw.
	      */
	     public static int charAtStringToInt(String str,int start,int length){  
	         if(start + length <= str.length()){  
	             String strResult = "";  
	             for(int i = start ; i < start + length ; i ++){  
	                 strResult +=str.charAt(i);  
	            }  
	             return Integer.valueOf(strResult,2);  
	        } else{  
	             return -1;  
	        }  
	    }  
}
