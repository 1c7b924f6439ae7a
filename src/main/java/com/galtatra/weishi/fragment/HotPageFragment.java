/*
 * Shows a pull-to-refresh list of hot videos fetched over HTTP, with replies arriving at a Handler
 * as message codes. One shared instance comes from getInstance, and its view is built once and
 * reused. onCreateView sets isPrepared and calls lazyLoad, which calls getMedias; the handler then
 * swaps in the new mediaList and notifies the adapter. isRunning is shared between getMedias and
 * the handler so that refreshes don't overlap. A tapped row opens a column, stream or VLC screen,
 * and the share icon fetches video details before handing them to ShareManager.
 */
package com.galtatra.weishi.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.activity.ColumnActivity;
import com.galtatra.weishi.activity.VideoStreamActivity;
import com.galtatra.weishi.activity.VlcVideoActivity;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.ViewUtils;
import com.galtatra.weishi.view.common.ViewHint;
import com.galtatra.weishi.view.listview.LJListView;
import com.galtatra.weishi.view.listview.LJListView.IXListViewListener;
import com.galtatra.weishi.youmeng.ShareManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 热门页面
 * Function:主要是数据的刷新与数据的更新
 */
public class HotPageFragment extends BaseFragment implements OnItemClickListener,
		IXListViewListener {

	/**
	 * Created lazily by getInstance and returned on every later call.
	 */
	private static HotPageFragment INSTANCE = null;
	
	/**
	 * Kept across onCreateView calls, so the inflated list and adapter survive when the fragment's
	 * view is recreated.
	 */
	private View parentView = null;
	
	private LJListView listView = null;
	private ViewHint loadingView = null;
	
	private HotMediaAdapter adapter = null;
	
	/**
	 * isPrepared stops lazyLoad from fetching before listView and adapter exist. isRunning is true
	 * from the start message until success or fail.
	 */
	private boolean isPrepared = false; 
	private boolean isRunning = false;
	
	/**
	 * Backs the adapter; the success handler replaces this reference rather than filling it.
	 */
	private List<MediaInfor> mediaList = new ArrayList<MediaInfor>();
	
	public static HotPageFragment getInstance() {
		if(null == INSTANCE){
			INSTANCE = new HotPageFragment();
		}
		return INSTANCE;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		if(null == parentView){
			parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hot, null);
			loadingView = (ViewHint) parentView.findViewById(R.id.view_loading_hot);
			listView = (LJListView) parentView.findViewById(R.id.ljlv_hot_page_videos);
			listView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.spacebar_0)));
			listView.getListView().setDividerHeight(2);
			listView.setPullLoadEnable(true, "共5条数据");
			listView.setPullRefreshEnable(true);
			listView.setIsAnimation(true);
			listView.setXListViewListener(this);
			listView.showFootView(false);
			listView.setOnItemClickListener(this);
			adapter = new HotMediaAdapter();
			listView.setAdapter(adapter);
			// Set before lazyLoad so its guard passes and the first fetch starts at once.
			isPrepared = true;//初始化完成，准备加载数据
			lazyLoad();
		}else{
			// The reused view is still attached to its old container, and Android throws
			// IllegalStateException when a view with a parent is added again.
			ViewGroup vg = (ViewGroup) parentView.getParent();
			if(null != vg){
				vg.removeView(parentView);
			}
		}
		return parentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	private void getMedias(){
		// Skips the request while an earlier one is still between its start and result messages.
		if(!isRunning){
			HttpHelper httpHelper = new HttpHelper(handler,getActivity());
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			httpHelper.startHttp(HttpType.HotVideos,nvps);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions above 0 shift down by one for the header, so position 3 reads item 2; position
		// 0 maps to item 0.
		int i = 0;
		if(position > 0)//考虑到有个头部
			i = position -1;
		else 
			i = position;
		MediaInfor tempInfor = mediaList.get(i);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MEDIA_INFOR", tempInfor);
		// A non-column, non-stream item with Constant.isUseVlc true goes to VlcVideoActivity; with
		// isUseVlc false it goes to VideoStreamActivity.
		if(tempInfor.isColumn()){
			ViewUtils.startActivity(getActivity(), ColumnActivity.class, bundle);
		}else{
			//直播流或不使用VLC时用串流播放器，否则用VLC播放器
			if(tempInfor.isStream() || !Constant.isUseVlc){
				ViewUtils.startActivity(getActivity(), VideoStreamActivity.class, bundle);
			}else{
				ViewUtils.startActivity(getActivity(), VlcVideoActivity.class, bundle);
			}
		}
	}
	
	/**
	 * Success and fail both call this with 0, ending the refresh and load-more indicators and
	 * setting the refresh-time label.
	 */
	private void onLoad(int count){
		listView.setCount(count);
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh goes through getMedias, so the isRunning guard applies.
		getMedias();
	}

	@Override
	public void onLoadMore() {
	}
	
	/**
	 * Aliases of the HttpMsg codes that handleMessage compares against msg.what.
	 */
	private static final int MESSAGE_REFRESH_START = HttpMsg.GET_HOT_VIDEO_START;
	private static final int MESSAGE_REFRESH_SUCCESS = HttpMsg.GET_HOT_VIDEO_SUCCESS;
	private static final int MESSAGE_REFRESH_FAIL = HttpMsg.GET_HOT_VIDEO_FAIL;
	private static final int MESSAGE_VIDEO_DETAIL_START = HttpMsg.GET_VIDEO_DETAIL_START;
	private static final int MESSAGE_VIDEO_DETAIL_SUCCESS = HttpMsg.GET_VIDEO_DETAIL_SUCCESS;
	private static final int MESSAGE_VIDEO_DETAIL_FAIL = HttpMsg.GET_VIDEO_DETAIL_FAIL;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, and
	 * handleMessage updates views, so that must be the main thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MESSAGE_REFRESH_START){
				isRunning = true;
				loadingView.showLoadingView();
			}else if(msg.what == MESSAGE_REFRESH_SUCCESS){
				isRunning = false;
				// Empties the old list before the field is pointed at the list carried in msg.obj.
				mediaList.clear();
				// msg.obj must be a List<MediaInfor>, or the cast fails when the adapter reads it.
				mediaList = (List<MediaInfor>) msg.obj;
				adapter.notifyDataSetChanged();
				onLoad(0);
				loadingView.hideHintView();
			}else if(msg.what == MESSAGE_REFRESH_FAIL){
				// Failure clears isRunning so another refresh can start, and ends the load as success does.
				showToast("获取数据失败，请重试");
				isRunning = false;
				onLoad(0);
				loadingView.hideHintView();
			}else if(msg.what == MESSAGE_VIDEO_DETAIL_START){
				
			}else if(msg.what == MESSAGE_VIDEO_DETAIL_FAIL){
				showToast("获取视频信息失败");
			}else if (msg.what == MESSAGE_VIDEO_DETAIL_SUCCESS) {
				// The detail reply carries a single MediaInfor, which goes straight to sharing.
				MediaInfor tempInfor = (MediaInfor) msg.obj;
				shareMeida(tempInfor);
			}
		}
		
	};
	
	/**
	 * Reads the mediaList field on each call, so replacing the field and calling
	 * notifyDataSetChanged is enough to show new data.
	 */
	private class HotMediaAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mediaList.size();
		}

		@Override
		public Object getItem(int position) {
			return mediaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// Inflates a row and registers its share listener only once per row view; recycled
			// views reuse the holder stored in the tag.
			if(null == convertView){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_hot_media_item, null);
				vh.ivCover = (ImageView) convertView.findViewById(R.id.iv_hot_media_cover);
				vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_hot_media_title);
				vh.ivCamera = (ImageView) convertView.findViewById(R.id.iv_hot_media_item_camera);
				vh.tvColumn = (TextView) convertView.findViewById(R.id.iv_hot_media_item_column);
				vh.tvZan = (TextView) convertView.findViewById(R.id.tv_hot_media_item_zan_count);
				vh.tvHitCount = (TextView) convertView.findViewById(R.id.tv_hot_media_item_see_count);
				vh.ivShare = (ImageView) convertView.findViewById(R.id.iv_hot_media_share);
				vh.ivShare.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The index comes from the tag at click time, so a recycled row maps to
						// the item it shows now.
						int index = (Integer) v.getTag();
						MediaInfor tempInfor = mediaList.get(index);
						getVideoDetail(tempInfor.getMediaId());
					}
				});
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			
			// Set on every bind rather than only at inflation, or a recycled row would share the
			// wrong item.
			vh.ivShare.setTag(position);
			
			MediaInfor tempInfor = mediaList.get(position);
			vh.tvTitle.setText(tempInfor.getMediaName());
			vh.tvZan.setText(tempInfor.getMediaUp());
			vh.tvHitCount.setText(tempInfor.getHitCount());
			// The camera icon marks stream items and the column label marks column items; both are
			// reset on each bind because rows are recycled.
			if(tempInfor.isStream()){
				vh.ivCamera.setVisibility(View.VISIBLE);
			}else{
				vh.ivCamera.setVisibility(View.GONE);
			}
			if(tempInfor.isColumn()){
				vh.tvColumn.setVisibility(View.VISIBLE);
			}else{
				vh.tvColumn.setVisibility(View.GONE);
			}
			// With an empty cover URL a recycled row drops the image it showed before.
			if(!TextUtils.isEmpty(tempInfor.getMediaCover())){
				Picasso.with(getActivity()).load(tempInfor.getMediaCover()).into(vh.ivCover);
			}else{
				Picasso.with(getActivity()).cancelRequest(vh.ivCover);
				vh.ivCover.setImageResource(R.drawable.bg_image_loading);
			}
			return convertView;
		}
		
		private class ViewHolder{
			ImageView ivCover = null;
			TextView tvTitle = null;
			ImageView ivCamera = null;
			TextView tvColumn = null;
			TextView tvZan = null;
			TextView tvHitCount = null;
			ImageView ivShare = null;
		}
		
	}
	
	private void shareMeida(MediaInfor tempInfor){
		ShareManager shareManager = new ShareManager(getActivity());
		shareManager.startShare(tempInfor);
	}
	
	/**
	 * Sends video_id, and the reply comes back as the detail messages in handleMessage.
	 */
	private void getVideoDetail(String mediaId){
		HttpHelper httpHelper = new HttpHelper(handler,getActivity());
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("video_id", mediaId));
		httpHelper.startHttp(HttpType.GetVideoDetail, nvps);
	}

	@Override
	protected void lazyLoad() {
		if(isPrepared){
			getMedias();
		}
	}
	

}
