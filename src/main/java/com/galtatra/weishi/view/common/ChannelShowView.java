/*
 * Shows one channel's recommended media as a header (name, "more" link, optional banner) above a
 * grid of items. loadDatas copies the channel's media into mediaList. When the view is not the
 * first page, fillBanner removes the first item to feature it in the banner, and the rest go to
 * MediaAdapter, whose own copy backs the grid. The grid's height is set explicitly from the item
 * count, at two items per row. Taps on the banner or a grid cell open the column screen, the
 * stream player or the VLC player, chosen by the item's type and Constant.isUseVlc.
 */
package com.galtatra.weishi.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtatra.weishi.R;
import com.galtatra.weishi.activity.ColumnActivity;
import com.galtatra.weishi.activity.VideoStreamActivity;
import com.galtatra.weishi.activity.VlcVideoActivity;
import com.galtatra.weishi.entity.ChildChannel;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpResult;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 自定义View，显示单个频道推荐的Item布局
 * 
 */
@SuppressLint("NewApi")
public class ChannelShowView extends LinearLayout {
	
	private Context context = null;
	private View parentView = null;
	
	private TextView tvName = null;
	private TextView tvMore = null;
	
	private ImageView ivBanner = null;
	private TextView tvBannerColumn = null;
	private ImageView ivBannerCamera = null;
	private TextView tvBannerTitle = null;
	
	private View viewBanner = null;
	private View headerView = null;
	private ViewHint viewHint = null;
	private GridView gridView = null;
	private MediaAdapter mediaAdapter = null;
	/**
	 * Items for the current channel; once fillBanner has run, the banner item is no longer in here
	 * but in mediaInforBanner.
	 */
	private List<MediaInfor> mediaList = new ArrayList<MediaInfor>();
	private ChildChannel childChannel = null;
	/**
	 * Item featured in the banner; it stays null when no banner was filled, and both click
	 * listeners check for that.
	 */
	private MediaInfor mediaInforBanner = null;
	/**
	 * When true, loadDatas skips the banner and hides its container, so every item goes to the
	 * grid.
	 */
	private boolean isFirstPage = false;
	
	public ChannelShowView(Context context) {
		super(context);
		initViews(context);
	}
	
	public ChannelShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

    public ChannelShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    
    private void initViews(Context context) {
    	this.context = context;
    	LayoutInflater inflater = LayoutInflater.from(context);
    	parentView = inflater.inflate(R.layout.view_channel_show, this, true);
    	
    	gridView = (GridView) parentView.findViewById(R.id.gv_channel_show_medias);
    	viewHint = (ViewHint) parentView.findViewById(R.id.view_loading_channel_show);
    	
    	//初始化头布局
    	headerView = parentView.findViewById(R.id.view_channel_show_banner);
    	tvName = (TextView) headerView.findViewById(R.id.tv_home_page_column_name);
    	tvMore = (TextView) headerView.findViewById(R.id.tv_home_page_column_more);
    	
    	tvBannerColumn = (TextView) headerView.findViewById(R.id.iv_home_page_column_adver_column);
    	ivBanner = (ImageView) headerView.findViewById(R.id.iv_home_page_column_adver);
    	ivBannerCamera = (ImageView) headerView.findViewById(R.id.iv_home_page_column_adver_camera);
    	tvBannerTitle = (TextView) headerView.findViewById(R.id.tv_home_page_column_adver);
    	viewBanner = headerView.findViewById(R.id.view_home_page_column_adver);
    	
    	mediaAdapter = new MediaAdapter(context);
    	gridView.setAdapter(mediaAdapter);
    	
    	tvMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				int index = (Integer) view.getTag();
				// The column screen opens only if the channel had at least one item, counting the
				// banner item that fillBanner removed from mediaList.
				if(mediaList.size() == 0 && mediaInforBanner == null) {
					Toast.makeText(context, "该目录下没有更多内容了", Toast.LENGTH_SHORT).show();
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("CHILD_CHANNEL", childChannel);
					ViewUtils.startActivity(context, ColumnActivity.class, bundle);
				}
			}
		});
    	ivBanner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mediaInforBanner != null) {
					Bundle bundle = new Bundle();
					// Column items open the column screen; any other item opens a player, and the
					// VLC player is used only for non-stream items when Constant.isUseVlc is set.
					if(mediaInforBanner.isColumn()) {
						bundle.putSerializable("MEDIA_INFOR", mediaInforBanner);
						ViewUtils.startActivity(context, ColumnActivity.class, bundle);
					} else {
						bundle.putSerializable("MEDIA_INFOR", mediaInforBanner);
						if(mediaInforBanner.isStream() || !Constant.isUseVlc)
							ViewUtils.startActivity(context, VideoStreamActivity.class, bundle);
						else
							ViewUtils.startActivity(context, VlcVideoActivity.class, bundle);
					}
				}
			}
		});
    }
    
    /**
     * The more link's click listener casts the view's tag to Integer, so a caller holding this
     * view must set an Integer tag before it can be clicked.
     */
    public TextView getMoreView() {
    	return tvMore;
    }
    
    /*******************************************************************************
     * 用于加载频道内容
     ******************************************************************************/
    public void loadDatas(ChildChannel childChannel, boolean isFirstPage) {
    	// Previous channel state is reset first, so a reused view never keeps an old banner item
    	// or appends to old items.
    	this.childChannel = childChannel;
    	this.isFirstPage = isFirstPage;
    	mediaInforBanner = null;
    	mediaList.clear();
    	
    	tvName.setText(childChannel.getName());
    	mediaList.addAll(childChannel.getMedias());
    	// With items, the banner may take the first item and the grid gets the rest; e.g. 5 medias
    	// on a non-first page give 1 banner item and 4 grid items, sized as 2 rows.
    	if(mediaList.size() > 0) {
    		//头布局Banner的显示，需要等到数据来了，并且是在不是第一次的时候调用
	        fillBanner();
	        
        	mediaAdapter.update(mediaList);
        	viewHint.hideHintView();
        	gridView.setVisibility(View.VISIBLE);
        	setGridViewHeight(mediaList.size());
        } else {
        	gridView.setVisibility(View.GONE);
        	tvBannerTitle.setVisibility(View.GONE);
        	
        	ivBanner.setVisibility(View.VISIBLE);
        	ivBanner.setImageResource(R.drawable.bg_image_loading);
        	mediaAdapter.update(mediaList);
        	viewHint.showNoDataView(R.string.no_data_hint_category);
        }
    	
    	// Runs on both branches, so the banner container ends up visible exactly when this is not
    	// the first page.
    	showBannerView(!isFirstPage);
    }
    
    /** 动态设置GridView高度 **/
    public void setGridViewHeight(int totalCount) {
    	// Rows are the count divided by two, rounded up: 5 items give 5 / 2 + 1 = 3 rows, and 3 ×
    	// home_video_item_height becomes the grid height. A count of zero or less leaves the
    	// layout untouched.
    	if(totalCount > 0) {
    		int lineNum = 0;
        	if(totalCount % 2 == 0) {	// 判断是否被2整除
                lineNum = totalCount / 2;
            } else {    				// 不能被2整除时多占一行
                lineNum = totalCount / 2 + 1;
            }
        	
        	float itemHeight = getResources().getDimension(R.dimen.home_video_item_height);
        	float totalHeight = lineNum * itemHeight;
        	
        	//设置GridView的高度
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        	// A non-positive dimension leaves lp.height unchanged, though the params are reapplied
        	// either way.
        	if(totalHeight > 0) {
        		lp.height = (int) totalHeight;
        	}
        	gridView.setLayoutParams(lp);
    	}
    }
    
    /** 填充头布局Banner **/
    private void fillBanner() {
        // On the first page nothing is filled, so mediaInforBanner stays null and every item stays
        // in the grid.
        if(!isFirstPage) {
        	ivBanner.setVisibility(View.VISIBLE);
        	tvBannerTitle.setVisibility(View.VISIBLE);
        	
        	// The first item is removed, not just read, so it is not shown both in the banner and
        	// in the grid; mediaList must not be empty here.
        	mediaInforBanner = mediaList.remove(0);
        	String imageUrl = mediaInforBanner.getMediaCover();
    		// Without a cover URL, any pending Picasso load into the banner is cancelled first, so
    		// a late image from an earlier item cannot replace the placeholder.
    		if(!TextUtils.isEmpty(imageUrl)) {
    			Picasso.with(context).load(imageUrl).error(R.drawable.bg_image_error).into(ivBanner);
    		} else {
    			Picasso.with(context).cancelRequest(ivBanner);
    			ivBanner.setImageResource(R.drawable.bg_image_loading);
    		}
        	
        	// Caption is the name and description joined by a full-width comma.
        	String title = mediaInforBanner.getMediaName() + "，" + mediaInforBanner.getMediaDesc();
        	tvBannerTitle.setText(title);
        	if(mediaInforBanner.isStream())
        		ivBannerCamera.setVisibility(View.VISIBLE);
			else
				ivBannerCamera.setVisibility(View.GONE);
        	
        	if(mediaInforBanner.isColumn()) {
				tvBannerColumn.setVisibility(View.VISIBLE);
			} else {
				tvBannerColumn.setVisibility(View.GONE);
			}
        }
    }
    
    /*******************************************************************************
     * 通过频道ID来加载
     ******************************************************************************/
    private void getVideosById(String channelId) {
    	// Sends the id as the channel_id parameter; progress and results arrive as messages to
    	// handler.
    	HttpHelper httpHelper = new HttpHelper(handler, context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channel_id", channelId));
		httpHelper.startHttp(HttpType.ChannelVideos, params);
    }
    
    /**
     * Handles HttpHelper messages on the looper of the thread that built this view. On start it
     * shows the loading hint and hides the banner; on success it points mediaList at the returned
     * list; on failure it hides the hint.
     */
    private Handler handler = new Handler() {
		@Override
    	public void handleMessage(Message msg) {
    		if(msg.what == HttpMsg.GET_CHANNEL_VIDEO_START) {	// 开始加载
    			viewHint.showLoadingView();
    			viewBanner.setVisibility(View.GONE);
    		} else if(msg.what == HttpMsg.GET_CHANNEL_VIDEO_SUCCESS) {	// 加载成功
    			HttpResult httpResult = (HttpResult) msg.obj;
    			// mediaList now refers to the returned list; the grid keeps showing the adapter's
    			// own copy until update is called.
    			mediaList = (List<MediaInfor>) httpResult.getReuslt();
			} else if(msg.what == HttpMsg.GET_CHANNEL_VIDEO_FAIL) {	// 加载结束
				viewHint.hideHintView();
			}
    	};
    };
    
  //******************************************************************************************//
  //************************************供外部访问的方法**************************************//
  //******************************************************************************************//
  //用于设置更多图标是否显示
  	public void showMoreView(boolean isShow) {
  		// GONE rather than INVISIBLE, so the hidden link takes no space in the header.
  		if(!isShow) {
  			tvMore.setVisibility(View.GONE);
  		} else {
  			tvMore.setVisibility(View.VISIBLE);
  		}
  	}
  /** 用于设置Banner是否显示 */
	public void showBannerView(boolean isShow) {
		// GONE removes the whole banner container from the layout, not just its image.
		if(!isShow) {
			viewBanner.setVisibility(View.GONE);
		} else {
			viewBanner.setVisibility(View.VISIBLE);
		}
	}
    
  //******************************************************************************************//
  //************************************Grid适配器开始**************************************//
  //******************************************************************************************//
	private class MediaAdapter extends BaseAdapter {
		private Context context = null;
		private List<MediaInfor> tempList = new ArrayList<MediaInfor>();
		public MediaAdapter(Context context) {
			this.context = context;
		}
		
		/**
		 * Copies the given list and redraws the grid; an empty list clears it.
		 */
		public void update(List<MediaInfor> inforList) {
			tempList.clear();
			tempList.addAll(inforList);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return tempList.size();
		}
		@Override
		public Object getItem(int position) {
			return tempList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New cells are inflated once and get their click listener here; recycled cells reuse
			// both through the ViewHolder stored in the view's tag.
			if(convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.view_channel_media_item, null);
				viewHolder.viewBg = convertView.findViewById(R.id.view_channel_media_item_bg);
				viewHolder.ivCamera = (ImageView) convertView.findViewById(R.id.iv_channel_media_item_camera);
				viewHolder.ivCover = (ImageView) convertView.findViewById(R.id.iv_channel_media_item_cover);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_channel_media_item_name);
				viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_channel_media_item_desc);
				viewHolder.tvColum = (TextView) convertView.findViewById(R.id.tv_channel_media_item_colum);
				
				viewHolder.viewBg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The item is looked up from the tag at click time, because a recycled
						// cell keeps the listener it was created with; getView resets that tag on
						// every bind.
						int index = (Integer) view.getTag();
						MediaInfor tempInfor = tempList.get(index);
						
						Bundle bundle = new Bundle();
						if(tempInfor.isColumn()) {
							bundle.putSerializable("MEDIA_INFOR", tempInfor);
							ViewUtils.startActivity(context, ColumnActivity.class, bundle);
						} else {
							bundle.putSerializable("MEDIA_INFOR", tempInfor);
							if(tempInfor.isStream() || !Constant.isUseVlc)
								ViewUtils.startActivity(context, VideoStreamActivity.class, bundle);
							else
								ViewUtils.startActivity(context, VlcVideoActivity.class, bundle);
						}
					}
				}); 
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MediaInfor infor = tempList.get(pos);
			// Set on every bind, recycled or not, so the cell's listener opens the item it shows
			// now.
			viewHolder.viewBg.setTag(pos);
			// With no thumbnail URL, any Picasso load still aimed at this recycled ImageView is
			// cancelled before the placeholder is set, so an image for an earlier position cannot
			// land in it.
			if(!TextUtils.isEmpty(infor.getMediaCoverThumbal())) {
				Picasso.with(context).load(infor.getMediaCoverThumbal()).error(R.drawable.bg_image_error).into(viewHolder.ivCover);
			} else {
				Picasso.with(context).cancelRequest(viewHolder.ivCover);
				viewHolder.ivCover.setImageResource(R.drawable.bg_image_loading);
			}
			viewHolder.tvName.setText(infor.getMediaName());
			viewHolder.tvDesc.setText(infor.getMediaDesc());
			// Both branches set visibility because a recycled cell carries over the previous
			// item's state.
			if(infor.isColumn()) {
				viewHolder.tvColum.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tvColum.setVisibility(View.GONE);
			}
			if(infor.isStream())
				viewHolder.ivCamera.setVisibility(View.VISIBLE);
			else
				viewHolder.ivCamera.setVisibility(View.GONE);
				
			return convertView;
		}
	}
	/**
	 * Holds a cell's child views so that a recycled cell skips findViewById.
	 */
	private class ViewHolder {
		View viewBg = null;
		TextView tvColum = null;
		ImageView ivCamera = null;
		ImageView ivCover = null;
		TextView tvName = null;
		TextView tvDesc = null;
	}
  //******************************************************************************************//
  //************************************Grid适配器结束**************************************//
  //******************************************************************************************//
	
}
