/*
 * Builds a screen whose body is a web page under the base title bar. It sets the center title,
 * then loads a fixed address into the layout's WebView with JavaScript enabled and zoom turned
 * off. It also keeps a list of ApplyInfor questions, from which one ApplyItemView per question can
 * be built into viewContent; tapping an option logs the choice.
 */
package com.galtatra.weishi.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.ApplyInfor;
import com.galtatra.weishi.view.common.ApplyContentView;
import com.galtatra.weishi.view.common.ApplyItemView;

import java.util.ArrayList;
import java.util.List;

public class ApplyActivity extends BaseActivity{
	
	private LinearLayout viewContent = null;
	private WebView webView = null;
	
	private List<ApplyInfor> applyInfors = new ArrayList<ApplyInfor>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through BaseActivity's override, so this layout is added inside the base frame's
		// content area, below the title bar.
		setContentView(R.layout.activity_apply);
		
		setCenterString("我要上非凡视讯");
		viewContent = (LinearLayout) findViewById(R.id.view_apply_content);
		webView = (WebView) findViewById(R.id.wbv_wei_shi_apply);
		WebSettings webSettings = webView.getSettings(); 
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);   
		webView.loadUrl("http://bbs.apply-portal.example");
	}
	
	private void initData(){
		// Each entry holds a question title, a number starting at 1, and the options that can be
		// picked.
		applyInfors.add(new ApplyInfor("您是？", 1, new String[]{"政府", "其他"}));
		applyInfors.add(new ApplyInfor("您为什么要上微视？", 2, new String[]{"形象宣传", "企业广告","产品海报", "其他广告"}));
		applyInfors.add(new ApplyInfor("您想上微视的哪个频道？", 3, new String[]{"推荐频道", "好看频道", "好玩频道","直播频道", "自办频道", "其他频道"}));
		applyInfors.add(new ApplyInfor("您想上什么内容？", 4, new String[]{"视频直播", "视频点播"}));
	}
	
	@SuppressWarnings("unused")
	private void updateViews(){
		int size = applyInfors.size();
		for(int i=0;i<size;i++){
			ApplyItemView applyItemView = new ApplyItemView(getActivity());
			applyItemView.showApplyInfor(applyInfors.get(i),i);
			applyItemView.setOnChildClickListener(new ApplyContentView.OnChildClickListener() {
				@Override
				public void onChildClick(int parentIndex, int childIndex) {
					// parentIndex indexes applyInfors and childIndex indexes that entry's
					// contents, so both must lie within those bounds or the lookup throws.
					ApplyInfor applyInfor = applyInfors.get(parentIndex);
					String[] contents = applyInfor.getContents();
					String selectContent = contents[childIndex];
					Log.e("", "******select title-->" + applyInfor.getTitle());
					Log.e("", "******select content-->" + selectContent);
				}
			});
			viewContent.addView(applyItemView);
		}
	}
	
	
}
