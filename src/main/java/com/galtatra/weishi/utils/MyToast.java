/*
 * Shows short toasts through one reused Toast, whose text is replaced on each show call so the
 * same toast is updated each time.
 */
package com.galtatra.weishi.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class MyToast extends View {
	private static MyToast instance = null;
	private Toast toast = null;
	
	public MyToast(Context context) {
		super(context);
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}
	
	public static MyToast getInstance(Context context){
		// Each call builds a new instance on the application context and replaces the static one.
		instance = new MyToast(context.getApplicationContext());
		return instance;
	}
	
	public void show(String infor){
		if(infor == null)
			infor = "";
		toast.setText(infor);
		toast.show();
	}
	
	public void show(int res){
		toast.setText(res);
		toast.show();
	}

}
