/*
 * Builds the home page header: an auto-scrolling advert pager, a fixed advert image, and a column
 * name with a more link. initViews inflates the layout and registers this view as the pager's
 * page-change and single-touch listener. It then slows page flips by swapping the pager's scroller
 * and fills the pager from adverList, which getAdverMedias builds locally. showRecommendView
 * switches between the pager and the fixed image. A single tap on the pager opens the video stream
 * screen for the item on the current page.
 */
package com.galtatra.weishi.view.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.activity.VideoStreamActivity;
import com.galtatra.weishi.adapter.AdverAdapter;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.utils.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义View，首页广告栏以及栏目名称的动态填充
 * 
 */
public class HomeHeaderView extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener, ChildViewPager.OnSingleTouchListener {

	private Activity activity = null;
	private View parentView = null;
	private ChildViewPager childViewPager = null;
	private ImageView ivAdver = null;
	private TextView tvShowName = null;
	private TextView tvMore = null;
	
	private AdverAdapter adverAdapter = null;
	/**
	 * Advert items, filled once from initViews; the pager's current page number is used as an
	 * index into this list.
	 */
	private List<MediaInfor> adverList = new ArrayList<MediaInfor>();
	
	public HomeHeaderView(Activity activity) {
		super(activity);
		initViews(activity);
	}
	
	public HomeHeaderView(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
		initViews(activity);
	}

    public HomeHeaderView(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
        initViews(activity);
    }
    
    private void initViews(Activity context) {
    	this.activity = context;
    	LayoutInflater inflater = LayoutInflater.from(context);
    	parentView = inflater.inflate(R.layout.view_home_page_header, this, true);
    	childViewPager = (ChildViewPager) parentView.findViewById(R.id.cvp_home_page_adver);
    	ivAdver = (ImageView) parentView.findViewById(R.id.iv_home_page_adver);
    	tvShowName = (TextView) parentView.findViewById(R.id.tv_home_page_column_one_name);
    	tvMore = (TextView) parentView.findViewById(R.id.tv_home_page_column_one_more);
    	
    	// The true argument makes the pager draw its pages in reverse order while
    	// DepthPageTransformer animates them.
    	childViewPager.setPageTransformer(true, new DepthPageTransformer());
    	childViewPager.setOnPageChangeListener(this);
    	childViewPager.setOnSingleTouchListener(this);
    	tvMore.setOnClickListener(this);
    	
    	adverAdapter = new AdverAdapter(context);
    	childViewPager.setAdapter(adverAdapter);
    	
    	// Must run after childViewPager is assigned, since it replaces that pager's scroller.
    	setScrollSpeed(500);
    	
    	// Runs last because it needs the pager and adverAdapter already in place.
    	getAdvers();
    }
    
    /*******************************************************************************
     * 用于设置广告、视频栏目名称的填充
     ******************************************************************************/
    public void setShowName(String name) {
    	tvShowName.setText(name);
    }
    /*******************************************************************************
     * 用于设置广告、视频是否显示
     ******************************************************************************/
    public void showRecommendView(boolean isRecommend) {
    	// Recommend mode shows only the pager; otherwise the fixed image and more link show and
    	// the pager is hidden.
    	if(isRecommend) {
    		ivAdver.setVisibility(View.GONE);
    		tvMore.setVisibility(View.GONE);
    		childViewPager.setVisibility(View.VISIBLE);
    	} else {
    		ivAdver.setVisibility(View.VISIBLE);
    		tvMore.setVisibility(View.VISIBLE);
    		childViewPager.setVisibility(View.GONE);
    	}
    }
    /*******************************************************************************
     * 开启自动滚动和停止自动滚动
     ******************************************************************************/
    public void startAutoScroll() {
    	childViewPager.startAutoScroll();
    }
	public void stopAutoScroll() {
		childViewPager.stopAutoScroll();
	}
    
    /*******************************************************************************
     * 以下为广告栏处理
     ******************************************************************************/
    private void getAdvers() {
    	// The list is filled before its size is read, so the pager's page count and the adapter's
    	// views agree; with ten items both get ten.
    	getAdverMedias();
    	childViewPager.setTotalPageNum(adverList.size());
        adverAdapter.initAdverViews(adverList);
    }
    /** 构造示例广告数据 **/
    private void getAdverMedias() {
    	String url = "http://203.0.113.1/file/sample.flv";
    	// Ten items cycle through three presets by i % 3: indexes 0, 3, 6 and 9 are file items, 1,
    	// 4 and 7 stream items, and 2, 5 and 8 column items.
    	for(int i = 0;i < 10;i++) {
    		MediaInfor infor = new MediaInfor();
    		if(i % 3 == 0) {
    			infor.setMediaName("斯巴达300勇士");
    			infor.setMediaUrl("http://p6.qhimg.com/t010f4cb4db7e2d8629.jpg");
    			infor.setMediaCover("http://p6.qhimg.com/t010f4cb4db7e2d8629.jpg");
    			infor.setMediaDesc("非常震撼的一步电影，热血硬汉男儿");
    			infor.setMediaType(MediaInfor.MediaType.File);
    			// This second setMediaUrl call replaces the image URL set above, so file items
    			// carry url as their media URL.
    			infor.setMediaUrl(url);
    		} else if(i % 3 == 1) {
    			infor.setMediaName("人在囧途");
    			infor.setMediaUrl("http://upload.rexian.net.cn/2013/0306/1362536481553.jpg");
    			infor.setMediaCover("http://upload.rexian.net.cn/2013/0306/1362536481553.jpg");
    			infor.setMediaDesc("两个二逼男回家过年的故事，笑爆了");
    			// Stream items keep the first media URL and add a category and an id, which
    			// onSingleTouch passes on in place of the URL.
    			infor.setMediaType(MediaInfor.MediaType.Stream);
    			infor.setMediaCategory("ydtest目录");
    			infor.setMediaId("131010094");
    		}else if(i % 3 == 2) {
    			infor.setMediaName("速度与激情");
    			infor.setMediaUrl("http://fdfs.xmcdn.com/group6/M0A/18/C4/wKgDhFUqgM3RQBk-AAEBGoKyVRI548.jpg");
    			infor.setMediaCover("http://fdfs.xmcdn.com/group6/M0A/18/C4/wKgDhFUqgM3RQBk-AAEBGoKyVRI548.jpg");
    			infor.setMediaDesc("简直屌爆了，车子超级帅");
    			infor.setMediaType(MediaInfor.MediaType.Column);
    			// As with file items, url replaces the image URL set above.
    			infor.setMediaUrl(url);
    		}
    		adverList.add(infor);
    	}
    }
    
    /** 通过反射替换ViewPager的Scroller，以控制翻页速度 **/
    private void setScrollSpeed(int duration) {
    	try {  
    		// Replaces ViewPager's private mScroller field with a FixedSpeedScroller using an
    		// accelerating interpolator, then sets its duration. If any step throws, the exception
    		// is caught and the pager keeps the scroller it had.
    		Field field = ViewPager.class.getDeclaredField("mScroller");  
            field.setAccessible (true);  
            FixedSpeedScroller scroller = new FixedSpeedScroller(childViewPager.getContext(), new AccelerateInterpolator());  
            field.set(childViewPager, scroller);
            scroller.setmDuration(duration);
        } catch ( Exception e) { }
    }  
    
  //******************************************************************************************//
  //************************************事件回调**************************************//
  //******************************************************************************************//
	@Override
	public void onClick(View arg0) {}
	@Override
	public void onPageScrollStateChanged(int arg0) {}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	@Override
	public void onPageSelected(int arg0) {}
	
	@Override
	public void onSingleTouch() {
		// The pager's current page is used directly as the index into adverList.
		int index = childViewPager.getCurrentItem();
		MediaInfor tempInfor = adverList.get(index);
		Bundle bundle = new Bundle();
		bundle.putString("MEDIA_NAME", tempInfor.getMediaName());
		bundle.putSerializable("MEDIA_TYPE", tempInfor.getMediaType());
		bundle.putString("MEDIA_DESC", tempInfor.getMediaDesc());
		// Stream items pass their id and category, other items pass their URL; every type opens
		// VideoStreamActivity.
		if(tempInfor.isStream()) {
			bundle.putString("MEDIA_ID", tempInfor.getMediaId());
			bundle.putString("MEDIA_CATEGORY", tempInfor.getMediaCategory());
		} else {
			bundle.putString("MEDIA_URL", tempInfor.getMediaUrl());
		}
		ViewUtils.startActivity(activity, VideoStreamActivity.class, bundle);
	}
	
}
