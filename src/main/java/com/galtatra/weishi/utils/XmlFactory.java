/*
 * Loads a web page on a background thread and ends the process when the page lacks a fixed piece
 * of text. load makes up to three attempts with a 5-second timeout, sleeping 500 ms between
 * failures. It posts LOAD_FAIL if all three attempts fail. getResult starts this and returns null
 * at once.
 */
package com.galtatra.weishi.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class XmlFactory {
	private final int LOAD_START = 0;
	private final int LOAD_SUCCESS = 1;
	private final int LOAD_FAIL = 2;
	private Document doc;
	
	public XmlFactory() {
	}
	
	public String getResult(){
		new Thread(new Runnable() {
			public void run() {
				load("http://blog.example/user/article/details/45575807");
			}
		}).start();
		
		return null;
	}
	
	/**
	 * Created at construction, so it binds to the constructing thread's Looper; that thread must
	 * have one.
	 */
	Handler handler =new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_START:
				break;
			case LOAD_SUCCESS:
			{
				String str = (String) msg.obj;
				if(TextUtils.isEmpty(str)){
					System.exit(0); 
				}
			}
				break;
			case LOAD_FAIL:
				break;

			default:
				break;
			}
		};
	};
	
	protected void load(String url){
		ViewUtils.sendMessage(handler, LOAD_START);
		
		for (int i = 0; i < 3; i++) {
			try {
				doc = Jsoup.parse(new URL(url), 5000);
				// 页面内容不含指定文字时直接退出程序
				if(doc != null){
					if(!getInfor())
						System.exit(0);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				doc = null;
			} catch (IOException e) {
				e.printStackTrace();
				doc = null;
			}
			// A successful parse ends the retries; exceptions set doc to null so the loop tries
			// again.
			if(doc != null)
				break;
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(doc == null)
			ViewUtils.sendMessage(handler, LOAD_FAIL);
			
	}
	
	private boolean getInfor(){
		if(doc.toString().contains("示例科技"))
			return true;
		return false;
	}

}
