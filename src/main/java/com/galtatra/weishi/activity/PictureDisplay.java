/*
 * Shows one local image with the top bar hidden. A "path" extra, when present, is saved on the
 * application object, and the image shown is the path read back from there. So opening this screen
 * without the extra shows the last saved picture.
 */
package com.galtatra.weishi.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.AppGlobalConfig;
import com.galtatra.weishi.view.common.PictureView;
import com.squareup.picasso.Picasso;

/**
 * 显示本地图片
 */
public class PictureDisplay extends BaseActivity {
	
	private static final String TAG = "Touch";
	private AppGlobalConfig mAppGlobalConfig = null;
	private Intent intent;
	private Bundle bundle2;
	private String Path;
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_picture_diaplay);
		 showTopView(false);
		 intent = getIntent();
		 
		 bundle2 = intent.getExtras();
		 
		 mAppGlobalConfig = (AppGlobalConfig)getApplicationContext();
		 
		 if (bundle2 != null) {
			 if (!bundle2.isEmpty()) {
				 Path = bundle2.getString("path");
		    	 
			     if (Path != null) {
				   mAppGlobalConfig.setPicturePath(Path);
			     }
			 }
		 }
		 
		 PictureView view = (PictureView) findViewById(R.id.picv_image_show);
		 
		 Path = mAppGlobalConfig.getPicturePath();
		 
		 Picasso.with(this).load("file://"+Path).into(view);

	    }
	
	Matrix matrix = new Matrix();  
	Matrix savedMatrix = new Matrix();  
	    
	PointF start = new PointF();  
    PointF mid = new PointF();  
    float oldDist = 1f; 
	 
}
