/*
 * Producers append packets at the tail and a consumer removes them from the head, with null
 * meaning the queue is empty. When more than 900 packets are held, the next add drops them all
 * first: at 901 packets an add clears the list and leaves one.
 */
package com.gartadex;

import com.galtatra.weishi.entity.H264DataPacket;

import h264.com.Gprocess;

import java.util.LinkedList;

/**
 * FIFO of H264 packets. Adding, taking and clearing are synchronized, but getQueuelSize and
 * getQueuel are not.
 */
public class Queue {// 队列

	LinkedList<H264DataPacket> queuel = new LinkedList<H264DataPacket>();// queuel为队列的对象
	boolean available = false;// available为是否可以对queuel进行操作
	Gprocess gpro = new Gprocess();// gpro为解码的类
	int change = 0;
	
	private final int INT_QUEUE_MAXSIZE = 900;
	
	public int getQueueMaxSize()
	{
		return INT_QUEUE_MAXSIZE;
	}

	public LinkedList<H264DataPacket> getQueuel() {
		return queuel;
	}

	public void setQueuel(LinkedList<H264DataPacket> queuel) {
		this.queuel = queuel;
	}
	
	public int getQueuelSize(){
		return queuel.size();
	}

	public synchronized H264DataPacket getQueueFirstData() {// 取出并移除队列头部的数据，队列为空时返回null
		H264DataPacket lResult = null;
		try {
			if (queuel.isEmpty() || queuel.size() <= 0)
				return null;
			 lResult = queuel.get(0);
			queuel.remove(0);
		} catch (Exception e) {
			e.printStackTrace();
			lResult = null;
		}
		return lResult;
	}

	public synchronized void addH264Data(H264DataPacket h264Data) {// 此函数的作用为将h264的数据存到队列中
		try {
			// Size is tested before adding, so the queue can reach 901 packets before a clear.
			if (queuel.size() > INT_QUEUE_MAXSIZE)
				queuel.clear();
			queuel.add(h264Data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void clearQueuel(){
		queuel.clear();
	}
}
