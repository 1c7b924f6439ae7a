/*
 * Shows a pull-to-refresh list of followed media fetched over HTTP and opens a tapped entry in a
 * column, stream or VLC screen. onCreateView builds the view once and calls lazyLoad, which calls
 * getMedias once isPrepared is set. getMedias starts an HttpHelper request whose start, success
 * and failure messages reach the handler, which swaps in the returned list, redraws the adapter
 * and ends the refresh. One static instance is reused, and its inflated view is detached and
 * returned again on later onCreateView calls.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Followed videos page
 *
 */
public class ConcernFragment extends BaseFragment implements AdapterView.OnItemClickListener, LJListView.IXListViewListener {
	
	/** INSTANCE **/
	private static ConcernFragment INSTANCE = null;
	/** View **/
	private View parentView = null;
	private LJListView listView = null;
	private ViewHint loadingView = null;
	private ConcernAdapter adapter = null;
	private List<MediaInfor> mediaList = new ArrayList<MediaInfor>();
	/**
	 * Set only after the views exist; lazyLoad does nothing until then, so a lazyLoad call before
	 * onCreateView starts no request.
	 */
	private boolean isPrepared = false;
	/**
	 * True from the START message until SUCCESS or FAIL; getMedias starts no request while it is set.
	 */
	private boolean isRunning = false;
	/** Handles request start, success and failure **/
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.GET_CONCERN_VIDEO_START) {
				isRunning = true;
				loadingView.showLoadingView();
			} else if (msg.what == HttpMsg.GET_CONCERN_VIDEO_SUCCESS) {
				isRunning = false;
				// The old list is cleared and then replaced by the response object; the adapter
				// reads mediaList on each call, so notifyDataSetChanged shows the new entries.
				mediaList.clear();
				mediaList = (List<MediaInfor>) msg.obj;
				adapter.notifyDataSetChanged();
				// Passes 0 as the update count on both success and failure, then stops the refresh
				// and load-more spinners.
				onLoad(0);
				loadingView.hideHintView();
            } else if (msg.what == HttpMsg.GET_CONCERN_VIDEO_FAIL) {
            	// On failure the previous list stays, and the load ends as on success.
            	showToast("获取数据失败，请重试");
            	isRunning = false;
            	onLoad(0);
            	loadingView.hideHintView();
			}
		}
		
	};
	
	/**
	 * Creates one shared instance on the first call; later calls return the same fragment along
	 * with its retained view and list.
	 */
	public static ConcernFragment getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ConcernFragment();
		}
		return INSTANCE;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (parentView == null) {
			parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_concern, null);
			loadingView = (ViewHint) parentView.findViewById(R.id.view_loading_concern);
			
			listView = (LJListView) parentView.findViewById(R.id.ljlv_concern_page_videos);
			listView.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.spacebar_0)));
			listView.getListView().setDividerHeight(2);
			// Load-more and pull-to-refresh are both enabled, but onLoadMore is empty, so only
			// pulling down triggers a fetch through onRefresh.
			listView.setPullLoadEnable(true, "共5条数据");
			listView.setPullRefreshEnable(true);
			listView.setIsAnimation(true);
			listView.setXListViewListener(this);
			listView.showFootView(false);
			listView.setOnItemClickListener(this);
			adapter = new ConcernAdapter();
			listView.setAdapter(adapter);
			
			isPrepared = true;
			lazyLoad();
			
		} else {
			// A reused view may still be attached to its old container; removing it first lets the
			// caller add it again without Android's already-has-a-parent error.
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}
		}
		return parentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Sends an empty parameter list; results come back through handler messages rather than a
	 * return value.
	 */
	private void getMedias() {
		if (!isRunning) {
			HttpHelper httpHelper = new HttpHelper(handler, getActivity());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			httpHelper.startHttp(HttpType.ConcernVideos, params);
		}
	}
	
	@Override
	public void onRefresh() {
		getMedias();
	}
	
	@Override
	public void onLoadMore() {
		
	}
	
	
	private void onLoad(int updateCount) {
		listView.setCount(updateCount);
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime("刚刚");
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions above 0 are shifted down by one, so tapping position 3 reads mediaList index
		// 2, while position 0 also reads index 0.
		int i = arg2;
		if (arg2 > 0) {
			i = arg2 - 1;
		}
		MediaInfor tempInfor = mediaList.get(i);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MEDIA_INFOR", tempInfor);
		// Column entries take priority; any other entry goes to VideoStreamActivity if it is a
		// stream or Constant.isUseVlc is false, and otherwise to the VLC screen.
		if (tempInfor.isColumn()) {
			ViewUtils.startActivity(getActivity(), ColumnActivity.class, bundle);
		} else if (tempInfor.isStream() || !Constant.isUseVlc) {
			ViewUtils.startActivity(getActivity(), VideoStreamActivity.class, bundle);
		} else {
			// VLC player
			ViewUtils.startActivity(getActivity(), VlcVideoActivity.class, bundle);
		}
	}
	
	
	@Override
	protected void lazyLoad() {
		if (isPrepared) {
			getMedias();
		}
	}
	
	/**
	 * Reads the fragment's mediaList field directly on every call, so replacing that field and
	 * calling notifyDataSetChanged is enough to refresh the rows.
	 */
	private class ConcernAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mediaList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mediaList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) {
			ViewHolder vh = null;
			// Rows are recycled: a new row inflates its views once and keeps them in a ViewHolder
			// tag, while a reused row only fetches the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_concern_item, null);
				vh.ivCover = (ImageView) convertView.findViewById(R.id.iv_concern_item_cover);
				vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_concern_item_title);
				vh.tvDesc = (TextView) convertView.findViewById(R.id.tv_concern_item_desc);
				vh.tvHitCount = (TextView) convertView.findViewById(R.id.tv_concern_media_item_see_count);
				vh.tvZanCount = (TextView) convertView.findViewById(R.id.tv_concern_media_item_zan_count);
				vh.tvCommentCount = (TextView) convertView.findViewById(R.id.tv_concern_media_item_comment_count);
				vh.ivCamera = (ImageView) convertView.findViewById(R.id.iv_concern_media_item_camera);
				vh.tvColumn = (TextView) convertView.findViewById(R.id.iv_concern_media_item_column);
				
				
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			MediaInfor tempInfor = mediaList.get(pos);
			vh.tvTitle.setText(tempInfor.getMediaName());
			vh.tvDesc.setText(tempInfor.getMediaDesc());
			vh.tvHitCount.setText(tempInfor.getHitCount());
			vh.tvZanCount.setText(tempInfor.getMediaUp());
			vh.tvCommentCount.setText(tempInfor.getCommentCount());
			// Both visibility branches are set on every bind because a recycled row may still show
			// the camera or column marker of its previous entry.
			if (tempInfor.isStream()) {
				vh.ivCamera.setVisibility(View.VISIBLE);
			} else {
				vh.ivCamera.setVisibility(View.GONE);
			}
			if (tempInfor.isColumn()) {
				vh.tvColumn.setVisibility(View.VISIBLE);
			} else {
				vh.tvColumn.setVisibility(View.GONE);
			}
			
			// load cover image
			if (!TextUtils.isEmpty(tempInfor.getMediaCoverThumbal())) {
				Picasso.with(getActivity()).load(tempInfor.getMediaCoverThumbal()).into(vh.ivCover);
			} else {
				// With no cover URL, any pending Picasso load for this recycled ImageView is
				// cancelled so an older image cannot arrive later, and then the placeholder is
				// shown.
				Picasso.with(getActivity()).cancelRequest(vh.ivCover);
				vh.ivCover.setImageResource(R.drawable.bg_image_loading);
			}
			return convertView;
		}
		
		private class ViewHolder {
			ImageView ivCover = null;
			TextView tvTitle = null;
			TextView tvDesc = null;
			TextView tvHitCount = null;
			TextView tvZanCount = null;
			TextView tvCommentCount = null;
			ImageView ivCamera = null;
			TextView tvColumn = null;
		}
	}
	
}
