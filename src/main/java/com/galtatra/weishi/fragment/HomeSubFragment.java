/*
 * Shows one channel's sub-channels and their videos in a pull-to-refresh list, with an
 * auto-scrolling advert pager as the list header on the channel whose order id is 0.
 * setParentChannel must run before the view is created, because channelOrder decides whether the
 * header is built and the page loads at once. Other channels wait for loadChannelVideos. A load
 * reads sub-channels from the database on a background thread, then requests their videos over
 * HTTP, and the handler applies the reply to the list and the adverts.
 */
package com.galtatra.weishi.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.galtatra.weishi.R;
import com.galtatra.weishi.activity.ColumnActivity;
import com.galtatra.weishi.activity.VideoStreamActivity;
import com.galtatra.weishi.activity.VlcVideoActivity;
import com.galtatra.weishi.adapter.AdverAdapter;
import com.galtatra.weishi.adapter.ChannelAdapter;
import com.galtatra.weishi.db.DBManager;
import com.galtatra.weishi.entity.ChildChannel;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.entity.ParentChannel;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.ViewUtils;
import com.galtatra.weishi.view.common.ChildViewPager;
import com.galtatra.weishi.view.common.FixedSpeedScroller;
import com.galtatra.weishi.view.common.ViewHint;
import com.galtatra.weishi.view.listview.LJListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HomeSubFragment extends BaseFragment implements ChildViewPager.OnSingleTouchListener, LJListView.IXListViewListener {

	private View parentView = null;
	private LJListView listView = null;
	private ChildViewPager childViewPager = null;
	private ViewHint loadingView = null;

	private View headerView = null;
	private AdverAdapter adverAdapter = null;
	private ChannelAdapter channelAdapter = null;

	private List<MediaInfor> adverList = new ArrayList<MediaInfor>();
	private List<ChildChannel> childChannels = new ArrayList<ChildChannel>();

	/**
	 * Order id of the parent channel; 0 marks the one channel that shows adverts.
	 */
	private int channelOrder = 0;
	private int pageNumMax = 0;
	private int pageNum = 0;
	private final int MAX_PAGE_SIZE = 4;
	private boolean isDataLoaded = false;// 通过该变量判断是否已经加载过数据
	/**
	 * Set while a load is in progress; cleared by the worker thread when it ends and by the
	 * handler when a reply arrives.
	 */
	private boolean isRunning = false;
	/**
	 * True until the first reply; only the first load hides the list behind the loading view.
	 */
	private boolean isLoadInit = true;
	private ParentChannel parentChannel = null;
	
	public void setParentChannel(ParentChannel parentChannel) {
		// channelOrder is read in onCreateView, onResume and onPause, so this must be called
		// before the fragment is shown.
		this.channelOrder = parentChannel.getOrderId();
		this.parentChannel = parentChannel;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated once; later calls detach and return the same view along with its data.
		if(null == parentView){
			parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_sub, null);
			listView = (LJListView) parentView.findViewById(R.id.ljlv_home_sub_channels);
			loadingView = (ViewHint) parentView.findViewById(R.id.view_loading_home_sub);
			listView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.spacebar_0)));
			listView.getListView().setDividerHeight(0);
			listView.setPullLoadEnable(true, "共5条数据");
			listView.setPullRefreshEnable(true);
			listView.setIsAnimation(true);
			listView.setXListViewListener(this);
			listView.showFootView(false);
			channelAdapter = new ChannelAdapter(getActivity(), childChannels);
			listView.setAdapter(channelAdapter);
			isDataLoaded = false;
			// Only the first channel builds the advert pager and loads at once. Other channels
			// load when loadChannelVideos is called from the page-change handler.
			if (channelOrder == 0) {// 第一条频道显示广告位
				headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_home_sub_content, null);
				childViewPager = (ChildViewPager) headerView.findViewById(R.id.cvp_home_page_adver);
				// Must follow the lookup of childViewPager, whose scroller this replaces.
				setScrollSpeed(500);
				childViewPager.setOffscreenPageLimit(1);
				childViewPager.setOnSingleTouchListener(this);
				adverAdapter = new AdverAdapter(getActivity());
				childViewPager.setAdapter(adverAdapter);
				listView.addHeader(headerView);
				loadChannelVideos();
			}
		}else{
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}
		}  
		return parentView;
	}

	/**
	 * Keeps at most the first 10 adverts, e.g. 14 become 10, then gives the pager the page count
	 * and the adapter the views; an empty list leaves the pager unchanged.
	 */
	private void initAdverData() {
		if (adverList.size() > 0) {
			if(adverList.size()>10){// 最多取10条视频
				adverList = adverList.subList(0, 10);
			}
			childViewPager.setTotalPageNum(adverList.size());
			adverAdapter.initAdverViews(adverList);
			adverAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Scrolls only while the pager is shown; childViewPager exists only for channel order 0.
	 */
	public void startAutoScroll() {
		if (childViewPager.isShown()) {
			childViewPager.startAutoScroll();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume() {
		// Only the order-0 channel has childViewPager, so the guard keeps other channels from
		// touching a null field.
		if (channelOrder == 0) {
			childViewPager.startAutoScroll();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (channelOrder == 0) {
			childViewPager.stopAutoScroll();
		}
		super.onPause();
	}

	/**
	 * Ends both the refresh and load-more animations and stamps the refresh label; it does nothing
	 * before the list exists.
	 */
	private void onLoad(int updateCount) {
		if(null != listView){
			listView.setCount(updateCount);
			listView.stopLoadMore();
			listView.stopRefresh();
			listView.setRefreshTime("刚刚");
		}
	}

	@Override
	public void onRefresh() {// 刷新
		// Clearing isDataLoaded lets loadChannelVideos reload instead of only stopping the
		// animations.
		isDataLoaded = false;
		LocalDataEntity.newInstance(getActivity()).setRefreshTime(System.currentTimeMillis());
		loadChannelVideos();
	}

	@Override
	public void onLoadMore() {// 加载更多
	}
	
	private void initPageNum() {
		int channelSize = childChannels.size();
		if (channelSize % MAX_PAGE_SIZE == 0) {
			pageNumMax = channelSize / MAX_PAGE_SIZE;
		} else {
			pageNumMax = channelSize / MAX_PAGE_SIZE + 1;
		}
	}

	/**
	 * Replaces ViewPager's private mScroller field by reflection with a FixedSpeedScroller, so
	 * page changes take time ms, here 500; if the field cannot be found or set, the default
	 * scroller stays.
	 */
	private void setScrollSpeed(int time) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(childViewPager.getContext(), new AccelerateInterpolator());
			field.set(childViewPager, scroller);
			scroller.setmDuration(time);
		} catch (Exception e) {
			// nothing to do.
		}
	}

	private void getVideosById(){
		// handler is passed in so the request's video START, SUCCESS and FAIL messages arrive in
		// its branches.
		HttpHelper httpHelper = new HttpHelper(handler, getActivity());
		httpHelper.startGetChannelVideo(HttpType.ChannelVideos, childChannels);
	}
	
	/**
	 * Local message code, sent by the worker when the database has no sub-channels for this
	 * channel.
	 */
	private final int GET_CHILD_CHANNELS_FINISH = 0;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// START is accepted and ignored.
			if(msg.what == HttpMsg.GET_CHANNEL_VIDEO_START){
			}else if(msg.what == GET_CHILD_CHANNELS_FINISH){// 获取频道列表数据
				// When sent by the worker, childChannels is empty, so the no-data hint shows.
				int size = childChannels.size();
				if(size == 0){
					loadingView.showNoDataView(R.string.no_data_hint_pindao);
				}else{
					loadingView.hideHintView();
					channelAdapter.setOrderId(channelOrder);
					channelAdapter.updateChannels(childChannels);
					onLoad(0);
					isDataLoaded = true;
					isRunning = false;
				}
			}else if(msg.what == HttpMsg.GET_CHANNEL_VIDEO_SUCCESS){// 频道视频获取完成
				// 频道广告位
				if(channelOrder == 0){
					adverList.clear();
					// The adverts are the media of the first sub-channel.
					adverList.addAll(childChannels.get(0).getMedias());
					if(adverList.size() > 0){
						initAdverData();
					}
				}
				onLoad(0);
				if(isLoadInit){
					listView.setVisibility(View.VISIBLE);
					isLoadInit = false;
					loadingView.hideHintView();
				}
				channelAdapter.setOrderId(channelOrder);
				channelAdapter.updateChannels(childChannels);
				// With isDataLoaded set, later loadChannelVideos calls only stop the list
				// animations until onRefresh clears the flag.
				isRunning = false;
				isDataLoaded = true;
			}else if(msg.what == HttpMsg.GET_CHANNEL_VIDEO_FAIL){
				// On failure isDataLoaded stays false, so the next loadChannelVideos call retries.
				onLoad(0);
				if(isLoadInit){
					listView.setVisibility(View.VISIBLE);
					isLoadInit = false;
					loadingView.hideHintView();
				}
				isRunning = false;
			}
		};
	};
	
	@Override
	public void onSingleTouch() {
		// The pager's current item indexes adverList, the same list initAdverData gave the
		// adapter.
		int index = childViewPager.getCurrentItem();
		MediaInfor tempInfor = adverList.get(index);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MEDIA_INFOR", tempInfor);
		// Column media opens ColumnActivity; stream media, or any media when Constant.isUseVlc is
		// false, opens VideoStreamActivity; all other media open VlcVideoActivity.
		if(tempInfor.isColumn()){// 内容矩阵
			ViewUtils.startActivity(getActivity(), ColumnActivity.class, bundle);
		}else if(tempInfor.isStream() || !Constant.isUseVlc){// 视频流
			ViewUtils.startActivity(getActivity(), VideoStreamActivity.class, bundle);
		}else{// vlc播放
			ViewUtils.startActivity(getActivity(), VlcVideoActivity.class, bundle);
		}
	}
	
	@Override
	protected void lazyLoad() {
	}
	
	/**
	 * A call during a running load only stops the list animations. Otherwise data loads only if
	 * none is loaded yet and the view exists, so a page whose view was never created is skipped.
	 */
	protected void loadChannelVideos() {
		if(isRunning){
			onLoad(0);
		}else{
			isRunning = true;
			// 未加载且视图已初始化时才加载
			if(!isDataLoaded && null != loadingView ){
				pageNum = 0;
				pageNumMax = 0;
				if(isLoadInit){
					listView.setVisibility(View.GONE);
					loadingView.showLoadingView();
				}
				// The database read runs off the main thread, and its results come back through
				// handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(parentChannel != null){
							// childChannels is replaced on this worker thread and read later by
							// the handler's branches.
							childChannels = DBManager.newInstance(getActivity()).getChildChannels(parentChannel.getId());// 根据频道id获取对应子频道
							if(childChannels.isEmpty()){
								handler.sendEmptyMessage(GET_CHILD_CHANNELS_FINISH);
							}else{
								getVideosById();
							}
						}
						// Clears isRunning when the worker ends, which can come before the HTTP
						// reply arrives.
						isRunning = false;
					}
				}).start();
			}else{
				isRunning = false;
			}
		}
	}
	
	/**
	 * The next onCreateView inflates a new view, and the next loadChannelVideos reloads its data.
	 */
	public void reset() {  
        parentView = null;  
        isRunning = false;  
        isDataLoaded = false;
    } 
}
