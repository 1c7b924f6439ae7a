/*
 * Static helpers with no shared state. They find a non-loopback local address, convert dotted IPv4
 * strings to and from a 32-bit value held in a long, and read and write four-byte integers in
 * either byte order. They also reverse strings and byte order and format byte arrays as hex.
 */
package com.p2p;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Utility {
	public Utility() {
    }

    /**
     * Returns the first non-loopback address found, taking interfaces in order, and it may be
     * IPv6. Returns null if there is none or the interfaces cannot be listed.
     */
    public static String getLocalIpAddress() {    
        try {    
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();    
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();    
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }    
                }    
            }    
        }
        catch (SocketException e) {
            e.printStackTrace();
        }
        return null;    
    }
    
	public static long ipToLong(String strIP) {
        long[] ip = new long[4];
        int position1 = strIP.indexOf(".");
        int position2 = strIP.indexOf(".", position1 + 1);
        int position3 = strIP.indexOf(".", position2 + 1);
        
        Log.d("strip", "strIP=" +strIP);
        
        ip[0] = Long.parseLong(strIP.substring(0, position1));
        ip[1] = Long.parseLong(strIP.substring(position1 + 1, position2));
        ip[2] = Long.parseLong(strIP.substring(position2 + 1, position3));
        ip[3] = Long.parseLong(strIP.substring(position3 + 1));
        return (ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];
	}
	
	public static String longToIP(long longIP){
        StringBuffer sb = new StringBuffer("");
        sb.append(String.valueOf((longIP >>> 24)));
        sb.append(".");
        sb.append(String.valueOf((longIP & 0x00FFFFFF) >>> 16));
        sb.append(".");
        sb.append(String.valueOf((longIP & 0x0000FFFF) >>> 8));
        sb.append(".");
        sb.append(String.valueOf((longIP & 0x000000FF)));
        return sb.toString();  
	}
    public static String longToIPReversed(long longIP){
        StringBuffer sb = new StringBuffer("");
        sb.append(String.valueOf((longIP & 0x000000FF)));   
        sb.append(".");   
        sb.append(String.valueOf((longIP & 0x0000FFFF) >>> 8));   
        sb.append(".");   
        sb.append(String.valueOf((longIP & 0x00FFFFFF) >>> 16));   
        sb.append(".");   
        sb.append(String.valueOf((longIP >>> 24)));  
        return sb.toString();   
    }   
	
	/**
	 * Reads little-endian: bytes[intBegin] is the lowest byte, so {1,0,0,0} gives 1. Returns -1
	 * for null or for fewer than four bytes from intBegin.
	 */
	public static int bytesToInt(byte[] bytes, int intBegin){  
        int intValue = -1;  
        if(bytes == null || bytes.length < intBegin + 4){  
            return intValue;  
        }  
        intValue = 0;  
        for(int i = intBegin + 3; i >= intBegin; i--){  
            int offset = (i - intBegin) * 8;  
            intValue |= (bytes[i] & 0xff) << offset;  
        }  
        return intValue;  
	}
	
	/**
	 * The result is unsigned, from 0 to 2^32-1. With bReverse true the first byte is the lowest;
	 * with false, the mirrored index intBegin*2+3-i makes it the highest. For {0,0,1,2} at 0,
	 * false gives 258 and true gives 33619968. A null bReverse throws on unboxing.
	 */
	public static long bytesToLong(byte[] bytes, int intBegin, Boolean bReverse){
		long longValue = -1;
		long longTemp = 0;
        if(bytes == null || bytes.length < intBegin + 4){  
            return longValue;  
        }  
        longValue = 0;  
        //是否需要逆叙,逆序时地位数据靠前
        for(int i = intBegin + 3; i >= intBegin; i--){  
            int offset = (i - intBegin) * 8;  
            if(bReverse){
            	// Adding 256 to a negative byte gives its unsigned value, so -1 becomes 255.
            	if(bytes[i] < 0){
                    longTemp = bytes[i] + 256;
            	}else{
                    longTemp = bytes[i];
            	}
            }else{
            	if(bytes[intBegin * 2 + 3 - i] < 0){
                    longTemp = bytes[intBegin * 2 + 3 - i] + 256;
            	}else{
                    longTemp = bytes[intBegin * 2 + 3 - i];
            	}
            }
            longTemp = longTemp << offset;
            longValue += longTemp;  
        }  
        return longValue;
	}
	
	/**
	 * Writes the lowest byte first, matching bytesToInt at offset 0: 258 gives {2,1,0,0}.
	 */
	public static byte[] intToByteArray(int intDst){
		byte[] result = new byte[4];
		for(int j = 0; j < 4; j++){
			result[j] = (byte) ((intDst >> j * 8) & 0xff);
		}
		return result;
	}
	
	//将字符串逆序，要求字符串合法
	public static String reverseString(String strDst){
		// A null argument throws NullPointerException.
		String StrResult = "";
		for(int i = (strDst.length() - 1); i >= 0; i--){
			StrResult += strDst.charAt(i);
		}
		return StrResult;
	}
	
    //将长整型逆序
	public static long reverseLong(long longSrc){
		// Only the low 32 bits are used, and higher bits are dropped: 0x01020304 becomes
		// 0x04030201.
		long lTemp = 0;
		for(int i = 0;i < 4; i++){
			long lTemp2 = (longSrc >> i * 8) & 0x000000ff;
			lTemp2 <<= (24 - i * 8);
			lTemp += lTemp2;
		}
	    return lTemp;
	}

	/**
	 * Emits two lowercase hex digits per byte, padding single digits with a zero. For example,
	 * {0x0A, (byte)0xFF} gives "0aff", and a null array throws.
	 */
	public static String bytesToHexString(byte[] byteSrc){
		String strResult = "";
		for(int i = 0; i < byteSrc.length; i++){
			String strTemp = "";
			if(byteSrc[i] < 0){
				strTemp = Integer.toHexString((byteSrc[i] + 256));
			}else{
				strTemp = Integer.toHexString(byteSrc[i]);
			}
			//补位
			if(strTemp.length() == 1){
				strTemp = "0".concat(strTemp);
			}
			strResult = strResult.concat(strTemp);
		}
		return strResult;
	}
 }
