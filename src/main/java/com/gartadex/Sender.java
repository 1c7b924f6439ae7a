/*
 * Busy-waits while isRecord is true, then closes the pipe's write end so a connected reader sees
 * end of stream.
 */
package com.gartadex;

import java.io.PipedOutputStream;

public class Sender extends Thread {// 写线程
	private PipedOutputStream out = new PipedOutputStream();// out为管道中写数据的类
	public boolean isRecord = false;

	public PipedOutputStream getOutputStream() {
		return out;
	}	
	
	@Override
	public void run() {
		try {
			while(isRecord){
				
			}
			out.close();// 关闭输出流
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
