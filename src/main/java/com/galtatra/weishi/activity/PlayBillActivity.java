/*
 * Splash screen that shows a cached welcome image and moves to the main page when its timer runs
 * out or the skip text is tapped. The image and its link URL are read from files under QHVIDEO on
 * external storage. A play-bill request then fetches new ad data; on success the new image is
 * downloaded and the link file rewritten, so the new ad shows on the next launch. The timer runs
 * only between onResume and onPause.
 */
package com.galtatra.weishi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.db.DBManager;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.timer.SplashTimer;
import com.galtatra.weishi.utils.DownHelper;
import com.galtatra.weishi.utils.FileUtils;
import com.galtatra.weishi.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class PlayBillActivity extends Activity {
	private TextView tvJump=null;
	private View viewLink=null;
	private ImageView imageView=null;
    /**
     * Passed to SplashTimer.setMaxTime; the timer reports MSG_TIME_OVER to handler.
     */
    private int m_dwSplashTime = 5;// 启动时间
    private SplashTimer  sTimer = null;
    private MediaInfor mediaInfor=new MediaInfor();
    private String welcomeImgPath=null;
    private String linkPath=null;
    private DownHelper downHelper=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
         		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_bill);
        tvJump=(TextView) findViewById(R.id.tv_play_bill_jump);
        viewLink=findViewById(R.id.view_play_bill_go_wed);
        imageView=(ImageView)findViewById(R.id.iv_play_bill_bg);
        sTimer = new SplashTimer(this);
        sTimer.setHandler(handler, MSG_TIME_OVER);
        sTimer.setMaxTime(m_dwSplashTime);
        welcomeImgPath=Environment.getExternalStorageDirectory()+"/QHVIDEO/welcome.jpg";
        linkPath=Environment.getExternalStorageDirectory()+"/QHVIDEO/link.xml";
        File tempFile=new File(welcomeImgPath);
        // Without the cached file the default drawable is set directly; Picasso falls back to the
        // same drawable if loading fails.
        if(tempFile.exists()){
	        Picasso.with(this).
	        	  load(tempFile).
	        	  error(R.drawable.bg_play_bill_default).
	        	  into(imageView);
    	 }else{
    		 imageView.setImageResource(R.drawable.bg_play_bill_default);
    	 }
        File file=new File(linkPath);
        // The link file holds the URL saved by the last successful play-bill reply.
        if(file.exists()){
        	String tempUrl= FileUtils.getStringFromFile(new File(linkPath));
    		mediaInfor.setLinkUrl(tempUrl);
        }
        tvJump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ViewUtils.startActivity(PlayBillActivity.this, MainPageActivity.class, null);
				finish();
			}
		});
     
        imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the ad link in WebViewActivity under the "URL" key.
				if(mediaInfor!=null){
					Intent intent=new Intent();
					intent.setClass(PlayBillActivity.this, WebViewActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("URL", mediaInfor.getLinkUrl());
					intent.putExtras(bundle);
					startActivity(intent, bundle); //页面跳转
				}
			}
		});
        boolean isFirst = LocalDataEntity.newInstance(getApplicationContext())
    			.isFirst();
	  	  // On the first launch recorded in local data, the database file is deleted before the
	  	  // flag is cleared.
	  	  if (isFirst) {
	  		  DBManager.newInstance(getApplicationContext()).deleteDbFile();
	  		  LocalDataEntity.newInstance(getApplicationContext()).setIsFirst(false);
	  	  }
        getPlayBill();
    }
    
    private final int MSG_TIME_OVER=1;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	switch (msg.what) {
	        	case  MSG_TIME_OVER:
	        		// The page changes only when isTimeOver reports true, so an earlier timer
	        		// message does nothing.
	        		if(sTimer.isTimeOver()) {
	        			goActivity();
	        		}
	        		break;
        		case HttpMsg.GET_PLAY_BILL_SUCCESS:
        			// 启动页广告信息返回
        			mediaInfor=(MediaInfor)msg.obj;
    				// The download replaces welcome.jpg for the next launch; the current screen
    				// keeps the image already loaded.
    				if(!TextUtils.isEmpty(mediaInfor.getMediaUrl())){
    					startDownloadImage(mediaInfor.getMediaUrl());
    				}
    				File file=new File(linkPath);
    				if(file.exists()){
    					file.delete();
    				}
    				if(!mediaInfor.getLinkUrl().startsWith("http://") && !mediaInfor.getLinkUrl().startsWith("https://")){
					   	mediaInfor.setLinkUrl("http://"+mediaInfor.getLinkUrl());
					   }
    				FileUtils.writeDataToFile(linkPath, mediaInfor.getLinkUrl());
        			break;
	        }
        }
    };
    private void startDownloadImage(final String downUrl) {
    	if(downHelper==null){
    		downHelper=new DownHelper();
    	}
    	// Creates the QHVIDEO directory if it is missing so the download has a place to write.
    	String filePath=Environment.getExternalStorageDirectory()+"/QHVIDEO/";
    	File file=new File(filePath);
    	if(!file.exists()){
    		file.mkdirs();
    	}
    	filePath+="welcome.jpg";
    	downHelper.downloadFile(downUrl, filePath);
	}
	
    @Override
    protected void onResume() {
    	sTimer.startTimer();
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
        /* 定时器停止 */
        sTimer.stopTimer();
        super.onPause();
    }
    private void getPlayBill(){
		// The request carries no parameters; handler's GET_PLAY_BILL_SUCCESS case handles the
		// reply.
		HttpHelper httpHelper=new HttpHelper(handler, this);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		httpHelper.startHttp(HttpType.PlayBill, params);
	}
    
    /**
	 * 跳转到主页面
	 */
	private void goActivity() {
		startActivity(new Intent(this, MainPageActivity.class));
		finish();
		sTimer.stopTimer();
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
}
