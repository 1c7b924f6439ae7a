/*
 * Builds the home screen: a horizontally scrolling strip of channel tabs above a ViewPager that
 * holds one page fragment per channel. Channels come from the local database, or from an HTTP
 * request when the database has none. Both paths end in the same handler branch, which rebuilds
 * the tab buttons and page fragments and hands the pages to the adapter. Each tab button's id
 * equals its index, so a checked id doubles as the page index. Checking a tab moves the indicator,
 * the pager and the strip, and swiping a page clicks the matching tab.
 */
package com.galtatra.weishi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.activity.ChannelActivity;
import com.galtatra.weishi.db.DBManager;
import com.galtatra.weishi.entity.ChannelInfor;
import com.galtatra.weishi.entity.ParentChannel;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.ViewUtils;
import com.galtatra.weishi.view.common.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class HomePageFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private View parentView = null;
	private ImageView ivAddChannel = null;
	private ViewPager mViewPager;//页卡内容
	private SyncHorizontalScrollView mHsv;// 标题栏
	private RadioGroup rg_nav_content;//标题内容
	private RelativeLayout rl_nav;
	private ImageView iv_nav_indicator;//当前标题
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * One seventh of the screen width, e.g. a 1080 px screen gives 154 px.
	 */
	private int indicatorWidth;// 指示器宽度
	private List<TextView> channelViews = new ArrayList<TextView>();
	/**
	 * Page fragments in tab order, rebuilt by initChannelViews; the adapter keeps its own copy,
	 * refreshed in updateFragment.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private boolean isVisiable = true;
	/**
	 * Holds only the real channel tabs, one per channel, and not the trailing spacer button that
	 * rg_nav_content also holds; updateItemStatus styles these.
	 */
	private List<RadioButton> radioBtns = new ArrayList<RadioButton>();
	/**
	 * Left x of the currently checked tab, used as the start point of the next indicator
	 * animation.
	 */
	private int currentIndicatorLeft = 0;
	private View viewNavBg;//标题背景线
	private View viewBottomSpace;//底部分隔线
	private boolean isPrepared = false;// 视图是否已初始化
	/**
	 * Index of the selected channel; kept across channel reloads so the pager returns to it, and
	 * reset to 0 by updateChannelFromDB.
	 */
	private int curIndex = 0;
	private List<ParentChannel> curChannels = new ArrayList<ParentChannel>();
	private static HomePageFragment INSTANCE = null;

	/**
	 * Returns one shared instance, created on the first call, so its cached view and lists persist
	 * between uses.
	 */
	public static HomePageFragment getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new HomePageFragment();
		}
		return INSTANCE;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept, so setup and the first load run only on the first
		// call.
		if(null == parentView){
			parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_page, null);
			ivAddChannel = (ImageView) parentView.findViewById(R.id.iv_home_page_add_channel);
			rl_nav = (RelativeLayout) parentView.findViewById(R.id.rl_nav);
			mHsv = (SyncHorizontalScrollView) parentView.findViewById(R.id.mHsv);
			rg_nav_content = (RadioGroup) parentView.findViewById(R.id.rg_nav_content);
			iv_nav_indicator = (ImageView) parentView.findViewById(R.id.iv_nav_indicator);
			viewBottomSpace = parentView.findViewById(R.id.view_home_page_bottom_space);
			viewNavBg = parentView.findViewById(R.id.view_home_top_seperate_line);
			ivAddChannel.setOnClickListener(this);
			//设置标题长度铺满整个屏幕
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			indicatorWidth = dm.widthPixels / 7;
			RelativeLayout.LayoutParams cursor_bg_Params = (RelativeLayout.LayoutParams) viewNavBg.getLayoutParams();
			cursor_bg_Params.width = dm.widthPixels;
			viewNavBg.setLayoutParams(cursor_bg_Params);
			
			RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator.getLayoutParams();
			cursor_Params.width = indicatorWidth;
			iv_nav_indicator.setLayoutParams(cursor_Params);
			
			RelativeLayout.LayoutParams bottom_line_Params = (RelativeLayout.LayoutParams) viewBottomSpace.getLayoutParams();
			bottom_line_Params.width = dm.widthPixels;
			viewBottomSpace.setLayoutParams(bottom_line_Params);
			//内容区域添加ViewPager
			mViewPager = (ViewPager) parentView.findViewById(R.id.mViewPager);
			// Swipes reach onPageSelected, which clicks the matching tab so the strip follows the
			// pager.
			mViewPager.setOnPageChangeListener(this);
			mAdapter = new TabFragmentPagerAdapter(getFragmentManager());
            mViewPager.setAdapter(mAdapter);

            rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// checkedId works as a child index because every button's id is set to its
					// position; getChildAt returns null for ids with no child, such as -1 when the
					// check is cleared, and those are skipped.
					if (rg_nav_content.getChildAt(checkedId) != null) {
						TranslateAnimation animation = new TranslateAnimation(
								currentIndicatorLeft,
								((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(),
								0f, 0f);
						animation.setInterpolator(new LinearInterpolator());
						animation.setDuration(100);
						// setFillAfter keeps the indicator drawn at the animation's end because
						// the view itself never moves; the next animation starts from
						// currentIndicatorLeft.
						animation.setFillAfter(true);
						iv_nav_indicator.startAnimation(animation);
						
						// When the page changes, the pager calls onPageSelected, which clicks this
						// button again; an already checked RadioButton stays checked, so this
						// listener does not fire a second time.
						mViewPager.setCurrentItem(checkedId);
						currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
						// Keeps the checked tab two slots from the left edge by scrolling to its
						// left minus the third button's left. For example, tab 4 at 400 px and
						// button 2 at 200 px scrolls to 200. The first two tabs scroll to 0, so a
						// single tab (two children in rg_nav_content) needs no third button.
						mHsv.smoothScrollTo(checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() - ((RadioButton) rg_nav_content.getChildAt(2)).getLeft() : 0, 0);
					}
				}
			});
            // Must be set before lazyLoad, which returns early otherwise.
            isPrepared = true;
            lazyLoad();
		}else{
			// On reuse the cached view may still be attached to its previous container; it is
			// detached so the caller can add it again without the already-has-a-parent error.
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}
		}
		return parentView;
	}
	
	public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
		
		private List<Fragment> fragments = new ArrayList<Fragment>();
		
		public TabFragmentPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
		
		/**
		 * Copies the given list, so the outer list being cleared and rebuilt does not change the
		 * pager's count until the next call.
		 */
		public void updateFragment(List<Fragment> fragments) {
			this.fragments.clear();
			this.fragments.addAll(fragments);
			this.notifyDataSetChanged();
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
		/**
		 * Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so a
		 * rebuilt fragment list replaces all old pages rather than keeping those at unchanged
		 * positions.
		 */
		@Override  
	    public int getItemPosition(Object object)   
	    {  
	        return POSITION_NONE;  
	    }  
	}
	/**
	 * 导航栏
	 */
	private void initNavigationHSV(int index) {
		// Each tab gets its index as id; only the first starts in the selected color, and
		// updateItemStatus later restyles them all.
		RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.nav_radiogroup_item, null);
		rb.setId(index);
		rb.setText(curChannels.get(index).getName());
		rb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
		if(index == 0){
			rb.setTextColor(getResources().getColor(R.color.main_page_channel_selected));
		}else{
			rb.setTextColor(getResources().getColor(R.color.main_page_channel_normal));
		}
		radioBtns.add(rb);
		rg_nav_content.addView(rb);
	}
	/**
	 * Gives the tab at curIndex the selected color and dark rounded background and clears the
	 * others; a curIndex above the tab count is reset to 0, e.g. 6 with 5 tabs.
	 */
	private void updateItemStatus(){
		int size = radioBtns.size();
		if(curIndex > size){
			curIndex = 0;
		}
		for(int i = 0; i<size; i++){
			RadioButton tempBtn = radioBtns.get(i);
			if(i == curIndex){
				tempBtn.setTextColor(getResources().getColor(R.color.main_page_channel_selected));
				tempBtn.setBackgroundResource(R.drawable.style_round_angel_bg_dark);
			}else{
				tempBtn.setTextColor(getResources().getColor(R.color.main_page_channel_normal));
				tempBtn.setBackgroundResource(R.drawable.transparent);
			}
		}
	}
	/**
	 * Equal to the HTTP success code, so the database path and the HTTP success reply land in the
	 * same handler branch.
	 */
	private final static int GET_MAIN_PAGE_CHANNELS_FINISH = HttpMsg.GET_MAIN_PAGE_CHANNEL_SUCCESS;
	/**
	 * Handler() binds to the Looper of the thread that creates the fragment, so both branches run
	 * on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// START is accepted and ignored.
			if (msg.what == HttpMsg.GET_MAIN_PAGE_CHANNEL_START) {
			} else if(msg.what == GET_MAIN_PAGE_CHANNELS_FINISH){// 获取频道列表数据
				// msg.obj must be a List of ParentChannel on both paths. The steps then rebuild
				// tabs and fragments, select the saved page, restyle the tabs, and finally give
				// the adapter the new pages.
				curChannels = (List<ParentChannel>) msg.obj;
				initChannelViews();
				mViewPager.setCurrentItem(curIndex);
				updateItemStatus();
				mAdapter.updateFragment(fragments);
			}
		};
	};
	/**
	 * Reads the user's channels from the database; when that list is empty, it requests them over
	 * HTTP with no parameters, and the reply is sent to handler.
	 */
	private void getChannels(){
		List<ParentChannel> tempList = DBManager.newInstance(getActivity()).getParentChannels(ChannelInfor.ChannelType.User);
		if(tempList.size()>0){
			ViewUtils.sendMessage(handler,GET_MAIN_PAGE_CHANNELS_FINISH, tempList);
		}else{
			HttpHelper httpHelper = new HttpHelper(handler, getActivity());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			httpHelper.startHttp(HttpType.MainPageChannel, params);
		}
	}
	
	/**
	 * Reloads after channel edits: it resets the selection to the first tab and re-posts the
	 * database list, doing nothing when that list is empty and making no HTTP request.
	 */
	public void updateChannelFromDB(){
		curIndex = 0;
		List<ParentChannel> tempList = DBManager.newInstance(getActivity()).getParentChannels(ChannelInfor.ChannelType.User);
		if(tempList.size()>0){
			ViewUtils.sendMessage(handler,GET_MAIN_PAGE_CHANNELS_FINISH, tempList);
		}
	}
	/**
	 * 标题栏  
	 */
	private void initChannelViews() {
		// Everything is cleared first so repeated loads do not duplicate tabs or pages.
		channelViews.clear();
		rg_nav_content.removeAllViews();
		radioBtns.clear();
		fragments.clear();
		int size = curChannels.size();
		for (int i = 0; i < size; i++) {
			initNavigationHSV(i);
			HomeSubFragment fragment = new HomeSubFragment();
			fragment.setParentChannel(curChannels.get(i));
			
			ShijieFragment shijieFragment = new ShijieFragment(curChannels.get(i).getId());
			shijieFragment.setParentChannel(curChannels.get(i));
			
			// A channel whose name passes this text test gets a ShijieFragment page; any other
			// gets a HomeSubFragment.
			if(curChannels.get(i).getName().contains("视界")){
				fragments.add(shijieFragment);
			}else{
				fragments.add(fragment);
			}
		}
		// A zero-width button with id equal to the channel count is appended after the tabs. It is
		// not in radioBtns and has no page, so 5 channels give the group 6 children.
		RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.nav_radiogroup_item, null);
		rb.setId(size);
		rb.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT));
		rg_nav_content.addView(rb);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * True while resumed and not hidden by a tab switch.
	 */
	public boolean isVisiable() {
		return isVisiable;
	}
	
	@Override
	public void onResume() {
		// Counts as visible on resume only when the fragment is not hidden by a fragment
		// transaction.
		this.isVisiable = !isHidden();
		super.onResume();
	}
	@Override
	public void onPause() {
		this.isVisiable = false;
		super.onPause();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		this.isVisiable = !hidden;
	}
	@Override
	public void onClick(View v) {
		// ivAddChannel is the only view registered with this listener.
		if(v == ivAddChannel){
			ViewUtils.startActivity(getActivity(), ChannelActivity.class, null, 1);
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	
	@Override
	public void onPageSelected(int position) {
		// The button is clicked so the indicator and tab strip follow swipes. The page's loadChannelVideos
		// then loads its data only once it is shown.
		if(null != rg_nav_content && rg_nav_content.getChildCount()>position){
			((RadioButton) rg_nav_content.getChildAt(position)).performClick();
			curIndex = position;
			updateItemStatus();
			// The pager and fragments share indexes, so position picks the page just selected.
			Fragment fragment = fragments.get(position);
			if(fragment instanceof HomeSubFragment){
				((HomeSubFragment) fragment).loadChannelVideos();
			}else if(fragment instanceof ShijieFragment){
				((ShijieFragment) fragment).loadChannelVideos();
			}
		}
	}
	@Override
	protected void lazyLoad() {
		// Nothing loads until onCreateView has built the views that the handler fills.
		if (!isPrepared) {
            return;
        }
		getChannels();
	}
	
}
