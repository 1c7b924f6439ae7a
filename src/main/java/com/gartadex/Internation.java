/*
 * Sends text requests and file bytes to one server over a single reusable socket and reads the
 * replies. Each request method loops up to four passes: when the socket is down a pass only calls
 * connectToServer, and when it is up the pass writes, reads where the method needs a reply, and
 * then either stops or reconnects for the next pass, so a fresh instance spends its first pass
 * connecting. mSocket, the two stream fields and mBoolConnected are shared by all methods, and
 * connectToServer closes an open socket before dialing again. Only sendRequestToServer closes the
 * socket when it finishes; the receiving methods leave it open for the next call.
 */
package com.gartadex;

import com.p2p.CharsetConvertor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.LinkedList;

/**
 * Holds one TCP connection to mStrServerIP:mIntServerPort. Every request is converted with
 * gb2312ToUtf8 and written as UTF-8. Each send method makes up to 4 tries and reconnects between
 * tries. The request methods are synchronized, so a RequestThread's request waits for one running
 * on the same instance.
 */
public class Internation {

	/**
	 * Size of the scratch buffer for a single read; longer replies arrive over several reads and
	 * are joined afterwards.
	 */
	private  static final int INT_RECV_LENGTH = 10240;
	/**
	 * One read's worth of reply bytes, copied out of the reused scratch buffer so later reads
	 * cannot overwrite them.
	 */
	class DataRecv
	{
		byte[] byteData = null;
		
		int intDataLen = 0;
	}
	
	
	private InputStream mInputStream = null;
	
	private OutputStream mOutputStream = null;
	
	private Socket mSocket = null;
	
	private String mStrServerIP = "";
	
	private int mIntServerPort = 0;
	
	/**
	 * True after a successful connect and false after close or a failed connect; each request pass
	 * checks it to choose between writing and reconnecting.
	 */
	private Boolean mBoolConnected = false;
	
	/**
	 * Upper bound on each write when sending a file.
	 */
	private static final int SEND_FILE_LENGTH = 2048;
	
	/**
	 * Only stores the endpoint; the socket is opened by the first request pass.
	 */
	public Internation(String strIP, int intPort)
	{
		mStrServerIP = strIP;
		mIntServerPort = intPort;
	}
	/**
	 * Makes up to two connect attempts, each with a 10 s timeout, and returns whether one
	 * succeeded; an unknown host or I/O error leaves the flag false for that attempt.
	 */
	public Boolean connectToServer()
	{
                  //如果已经连接到服务器，先关闭连接，再重新连接。
		if(mBoolConnected)
		{
			// Closes the old socket so it is not left open when mSocket is replaced.
			close();
		}
		int i = 0;
		for(i = 0; i < 2; i++)
		{
			try {
				mSocket = new Socket();
				SocketAddress socketAddress = new InetSocketAddress(mStrServerIP, mIntServerPort);
				
				mSocket.connect(socketAddress, 10000);			
				if (mSocket.isConnected())
				{
					mBoolConnected = true;
				
					try
					{
              // Every later read blocks at most 5 s and then throws a timeout IOException, which
              // the receive loops treat as a failed read.
              mSocket.setSoTimeout(5000);
					}
					catch(SocketException socketException)
					{
						socketException.printStackTrace();
					}
				}
			} 
			catch (UnknownHostException e) 
			{
				mBoolConnected = false;
				e.printStackTrace();
			}
			catch(IOException ioException)
			{
				mBoolConnected = false;
				ioException.printStackTrace();
			}
			
			if(mBoolConnected)
			{
				break;
			}
		}
		return mBoolConnected;
	}
	
	/**
	 * Does nothing when not connected; if closing a stream throws, the remaining closes and the
	 * flag reset are skipped, so mBoolConnected stays true.
	 */
	public void close()
	{
		if(mBoolConnected)
		{
			try
			{
				if(mInputStream != null)
				{
					mInputStream.close();
				}
				if(mOutputStream != null)
				{
					mOutputStream.close();
				}
				if(mSocket != null)
				{
					mSocket.close();
				}
				mBoolConnected = false;
			}
			catch(IOException ioException)
			{
				ioException.printStackTrace();
			}
		}
	}
	
	/**
	 * Write-only request: a pass without a connection just connects, so on a fresh instance pass
	 * one connects and pass two writes; a failed write reconnects and the next pass retries.
	 */
	public synchronized Boolean sendRequestToServer(String strRequest)
	{
		Boolean boolSend = false;
		if (null == strRequest)
			return boolSend;
              //读取数据失败之后，重新尝试发送数据
		for(int i = 0; i < 4; i++)
		{
			if(mBoolConnected)
			{
				try 
				{
					mOutputStream = mSocket.getOutputStream();
					mOutputStream.write(CharsetConvertor.gb2312ToUtf8(strRequest).getBytes("utf-8"));
					mOutputStream.flush();
					boolSend = true;
				}
				catch (IOException e) 
				{
					boolSend = false;
					e.printStackTrace();
				}
				
				if(boolSend)
				{
					break;
				}
				else
				{
					connectToServer();
				}
			}
			else
			{
				connectToServer();
			}
		}		
		// The connection is closed after each write-only request, so the next request of any kind
		// reconnects first.
		close();
		return boolSend;
	}
	
    /**
     * Returns the reply text, or an empty string for a null request; the socket stays open
     * afterwards.
     */
    public synchronized String sendRequestAndRecvFromServer(String strRequest)
    {
    	String strRecv = "";
    	
    	Boolean boolSend = false;
    	Boolean boolRecv = false;
    	
    	int intReadFailedCount = 0;
    	
    	
    	
    	LinkedList<DataRecv> linkedListDataRecv = new LinkedList<Internation.DataRecv>();
    	
    	if (null == strRequest)
			return strRecv;
                  //读取数据失败之后，重新尝试发送数据
		int i = 0;
		int intTotalRet = 0;
		for(i = 0; i < 4; i++)
		{
			try
			{
				if(mBoolConnected)
				{
					boolSend = false;
					// boolRecv is never cleared, so whether the loop stops after this pass depends
					// only on the write having succeeded.
					boolRecv = true;
			    	try 
			    	{
						mOutputStream = mSocket.getOutputStream();
						mOutputStream.write(CharsetConvertor.gb2312ToUtf8(strRequest).getBytes("utf-8"));
						mOutputStream.flush();
						boolSend = true;
					}
			    	catch (IOException e) 
			    	{
						boolSend = false;
						e.printStackTrace();
					}
			    	
			    	
			    	int intRet = 0;
			    	
			    	byte[] byteTempRecv = new byte[INT_RECV_LENGTH];
			    	//读取直到收到结束标签、连接关闭或读取失败次数过多
			    	while(intRet >= 0)
			    	{
			        	try 
			        	{
		        			mInputStream = mSocket.getInputStream();
		        			// With the 5 s socket timeout each silent wait counts as one failure;
		        			// 16 failures, counted across all passes, end the reading.
		        			intRet = mInputStream.read(byteTempRecv, 0, INT_RECV_LENGTH);
		        			if(intRet > 0)
		        			{
		        				DataRecv dataRecv = new DataRecv();
		        				dataRecv.byteData = new byte[intRet];
		        				dataRecv.intDataLen = intRet;
		        				System.arraycopy(byteTempRecv, 0, dataRecv.byteData, 0, intRet);
		        				
		        				linkedListDataRecv.add(dataRecv);
		        				
		        				// strRecv is decoded chunk by chunk only to test for the closing
		        				// tag; the returned text is decoded again from the joined raw
		        				// bytes, so a multi-byte character split between two reads comes
		        				// out whole.
		        				strRecv += new String(byteTempRecv, 0, intRet, "UTF-8");
		        				
		        				intTotalRet += intRet;
		        			}
		        			if(intReadFailedCount >= 16)
		        			{
		        				break;
		        			}
						}
			        	catch (IOException e) 
						{
			        		intReadFailedCount++;
			        		e.printStackTrace();
			        		if(intReadFailedCount >= 16)
			        		{
			        			break;
			        		}
						}	     
			        	if(strRecv.endsWith("</MESSAGEREP>"))
			        	{
			        		break;
			        	}
			    	}
			    	
			    	if(boolSend && boolRecv)
			    	{
			    		break;
			    	}
			    	else
			    	{
			    		connectToServer();
			    	}
				}
				else
				{
					connectToServer();
				}
			}
			catch(InternalError internalError)
			{
				// Buffer, array or memory errors stop all passes, and whatever was received so far
				// is returned.
				internalError.printStackTrace();
				break;
			}
	        catch (ArrayIndexOutOfBoundsException e) 
	        {
	        	e.printStackTrace();
	        	break;
			}
	        catch(OutOfMemoryError outOfMemoryError)
	        {
	        	outOfMemoryError.printStackTrace();
	        	break;
	        }
		}		
		
		// Joins the chunks in arrival order: reads of 4000 and 1200 bytes give a 5201-byte array
		// whose first 5200 bytes are decoded.
		byte[] byteTotal = new byte[intTotalRet + 1];
				
		int intPos = 0;
				
		for(i = 0; i < linkedListDataRecv.size(); i++)
		{
			System.arraycopy(linkedListDataRecv.get(i).byteData, 0, byteTotal, intPos, linkedListDataRecv.get(i).intDataLen);
			
			intPos += linkedListDataRecv.get(i).intDataLen;
		}
		linkedListDataRecv.clear();
		try {
			strRecv = new String(byteTotal, 0, intTotalRet, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    
	    // Removes only line feeds; carriage returns stay in the text.
	    strRecv = strRecv.replace("\n", "");
		
		return strRecv;
    }
    
    /**
     * 发送请求并读取响应
     * @param strRequest
     * @return 响应的第一个字节
     */
	public synchronized byte sendRequestAndRecvFirstByte(String strRequest)
	{
		byte b = 0x00;
		Boolean boolSend = false;
    	Boolean boolRecv = false;
    	
		int i = 0;
		for(i = 0; i < 4; i++)
		{
			try
			{
				if(mBoolConnected)
				{
					boolSend = false;
					boolRecv = true;
			    	try 
			    	{
						mOutputStream = mSocket.getOutputStream();
						mOutputStream.write(CharsetConvertor.gb2312ToUtf8(strRequest).getBytes("utf-8"));
						mOutputStream.flush();
						boolSend = true;
					}
			    	catch (IOException e) 
			    	{
						boolSend = false;
						e.printStackTrace();
					}
			    	
			    	byte[] byteTempRecv = new byte[INT_RECV_LENGTH];
			    	try 
		    	 	{
	    				mInputStream = mSocket.getInputStream();
	        			mInputStream.read(byteTempRecv, 0, INT_RECV_LENGTH);

				        b = byteTempRecv[0];

	           		}
	        	 	catch (IOException e) 
					{

	        	 		e.printStackTrace();
	        	 		return b;
					}

			    	
			    	if(boolSend && boolRecv)
			    	{
			    		break;
			    	}
			    	else
			    	{
			    		connectToServer();
			    	}
				}
				else
				{
					connectToServer();
				}
			}
			catch(InternalError internalError)
			{
				internalError.printStackTrace();
				break;
			}
	        catch (ArrayIndexOutOfBoundsException e) 
	        {
	        	e.printStackTrace();
	        	break;
			}
	        catch(OutOfMemoryError outOfMemoryError)
	        {
	        	outOfMemoryError.printStackTrace();
	        	break;
	        }
		}		
	    
		
		return b;
	}
	
	/**
	 * 获取文件
	 * @param strRequest
	 * @param size
	 * @return 是否成功保存文件
	 */
	public synchronized boolean recvFileFromServer(String strRequest, int size, String Path)
    {
    	boolean b = false;
    	
    	Boolean boolSend = false;
    	Boolean boolRecv = false;
    	
    	
		//读取数据失败之后，重新尝试发送数据
		int i = 0;
		for(i = 0; i < 4; i++)
		{
			try
			{
				if(mBoolConnected)
				{
					boolSend = false;
					boolRecv = true;
			    	try 
			    	{
						mOutputStream = mSocket.getOutputStream();
						mOutputStream.write(CharsetConvertor.gb2312ToUtf8(strRequest).getBytes("utf-8"));
						mOutputStream.flush();
						boolSend = true;
					}
			    	catch (IOException e) 
			    	{
						boolSend = false;
						e.printStackTrace();
					}
			    	
			    	
			    	int intRet = 0;
			    	byte[] byteTempRecv = new byte[size];
			    	int recv = 0;
			    	while(intRet >= 0)
			    	{
			        	try 
			        	{
		        			mInputStream = mSocket.getInputStream();
		        			// Each read fills the array from offset recv onward, so short reads
		        			// add up: with size 3000, reads of 1024 and 1976 end at recv 3000.
		        			// With size 0 the first read asks for 0 bytes, returns 0, and an empty
		        			// file is written.
		        			intRet = mInputStream.read(byteTempRecv, recv, size - recv);
		        			recv += intRet;
		        			
		        			if(recv == size)
		        			{
		        				//保存文件图片
		        				String path = Path.substring(0, Path.lastIndexOf("/")+1);
		        				// path keeps everything up to and including the last slash, so
		        				// /data/img/a.jpg gives /data/img/ and the parent folders can be
		        				// created before the file.
		        				File filePath = new File(path);
		        				File fileFile = new File(Path);
		        				if(!filePath.exists())
		        					filePath.mkdirs();
		        				if(!fileFile.exists())
		        					fileFile.createNewFile();
		        				FileOutputStream out = new FileOutputStream(Path);
		        				out.write(byteTempRecv);
		        				out.flush();
		        				out.close();
		        				
		        				return true;
		        			}
						}
			        	catch (IOException e) 
			        	{
			        		e.printStackTrace();
			        		
			        		return false;
						}
			        	
			    	}
			    	if(boolSend && boolRecv)
			    	{
			    		break;
			    	}
			    	else
			    	{
			    		connectToServer();
			    	}
				}
				else
				{
					connectToServer();
				}
			}
			catch(InternalError internalError)
			{
				internalError.printStackTrace();
				break;
			}
	        catch (ArrayIndexOutOfBoundsException e) 
	        {
	        	e.printStackTrace();
	        	break;
			}
	        catch(OutOfMemoryError outOfMemoryError)
	        {
	        	outOfMemoryError.printStackTrace();
	        	break;
	        }
		}		
		return b;
    }
    
	/**
	 * Uploads the raw bytes without charset conversion and returns the first byte of the reply, or
	 * 0 for a null array, a reply stream that ends first, or a read error.
	 */
	public synchronized byte sendFileAndRecvFromServer(byte[] pictureByteArray)
    {
    	byte byteRecv = 0;
    	
    	Boolean boolSend = false;
    	Boolean boolRecv = false;
    	
    	
    	LinkedList<DataRecv> linkedListDataRecv = new LinkedList<Internation.DataRecv>();
    	
    	if (null == pictureByteArray)
			return byteRecv;
    	//读取数据失败之后，重新尝试发送数据
		int i = 0;
		sendLoop:
		for(i = 0; i < 4; i++)
		{
			try
			{
				if(mBoolConnected)
				{
					boolSend = false;
					boolRecv = true;
			    	try 
			    	{
						mOutputStream = mSocket.getOutputStream();
												
						int total = pictureByteArray.length;
						int leave = pictureByteArray.length;
						
						//分块发送
						while(leave > 0)
						{
							// Chunks of at most SEND_FILE_LENGTH starting at offset total - leave:
							// 5000 bytes go out as 2048 at 0, 2048 at 2048 and 904 at 4096.
							if(leave >= SEND_FILE_LENGTH)
							{
								mOutputStream.write(pictureByteArray, total - leave, SEND_FILE_LENGTH);
								mOutputStream.flush();
								leave = leave - SEND_FILE_LENGTH;
							}
							else
							{
								mOutputStream.write(pictureByteArray, total - leave, leave);
								mOutputStream.flush();
								leave = 0;
							}
						
						}
						boolSend = true;
					}
			    	catch (IOException e) 
			    	{
						boolSend = false;
						e.printStackTrace();
					}
			    	
			    	
			    	int intRet = 0;
			    	
			    	byte[] byteTempRecv = new byte[INT_RECV_LENGTH];
			    	// Waits for the reply's first bytes. A read error or the 5 s timeout ends all
			    	// tries.
			    	while(intRet >= 0)
			    	{
			        	try 
			        	{
		        			mInputStream = mSocket.getInputStream();
		        			intRet = mInputStream.read(byteTempRecv, 0, INT_RECV_LENGTH);
		        			if(intRet > 0)
		        			{
		        				// Only byte 0 of the first non-empty read is kept; the rest of
		        				// that read is dropped.
		        				byteRecv = byteTempRecv[0];
		        				break;
		        			}
							
						}
			        	catch (IOException e) 
			        	{
			        		e.printStackTrace();
			        		break sendLoop;
						}
			    	}
			    	if(boolSend && boolRecv)
			    	{
			    		break;
			    	}
			    	else
			    	{
			    		connectToServer();
			    	}
				}
				else
				{
					connectToServer();
				}
			}
			catch(InternalError internalError)
			{
				internalError.printStackTrace();
				break;
			}
	        catch (ArrayIndexOutOfBoundsException e) 
	        {
	        	e.printStackTrace();
	        	break;
			}
	        catch(OutOfMemoryError outOfMemoryError)
	        {
	        	outOfMemoryError.printStackTrace();
	        	break;
	        }
		}		
		byte[] byteTotal = new byte[1];
				
		int intPos = 0;
				
		for(i = 0; i < linkedListDataRecv.size(); i++)
		{
			System.arraycopy(linkedListDataRecv.get(i).byteData, 0, byteTotal, intPos, linkedListDataRecv.get(i).intDataLen);
			
			intPos += linkedListDataRecv.get(i).intDataLen;
		}
		linkedListDataRecv.clear();
		return byteRecv;
    }
	
    /**
     * With bNeedThread the request runs on a new RequestThread and true is returned without
     * waiting, the real outcome landing only in that thread's bSendSuccess; otherwise the result
     * of sendRequestToServer is returned.
     */
    public Boolean sendRequest(String strRequest, Boolean bNeedThread) {
        Boolean b = true;

        if (bNeedThread) {
            RequestThread requestThread = new RequestThread(strRequest, false);
            requestThread.start();
        } else {
            b = sendRequestToServer(strRequest);
        }

        return b;
    }
    
    /**
     * Runs one request on the enclosing instance and keeps the result in strResponse or
     * bSendSuccess, depending on bNeedRecv.
     */
    class RequestThread extends Thread
    {
    	String strRequest;
    	
    	String strResponse;
    	
    	Boolean bNeedRecv = false;
    	
    	Boolean bSendSuccess = false;
    	
    	
    	
    	public RequestThread(String strRequest, Boolean bNeedRecv)
    	{
        	this.strRequest = strRequest;
    		
    		this.bNeedRecv = bNeedRecv;
 
    	}
    	@Override
    	public void run() 
    	{
    		super.run();
        	if(bNeedRecv)
        	{
        		strResponse = sendRequestAndRecvFromServer(strRequest);
        	}
        	else
        	{
        		bSendSuccess = sendRequestToServer(strRequest);
        	}
    	}
    }
}
