/*
 * Lists child channels, each drawn by a ChannelShowView from the view_channel_item layout, with
 * the visible parts chosen by an order id set from outside. An order id of 0 hides the more and
 * banner views and flags only the first row in loadDatas. Any other value shows both views on
 * every row.
 */
package com.galtatra.weishi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.ChildChannel;
import com.galtatra.weishi.view.common.ChannelShowView;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

	private Activity activity = null;
	private List<ChildChannel> childChannels = null;
	private int channelOrder = 0;

	public ChannelAdapter(Activity activity, List<ChildChannel> childChannels) {
		this.activity = activity;
		this.childChannels = childChannels;
	}

	/**
	 * The previously held list object is emptied before it is replaced, and anyone else holding it
	 * sees that; the same list given again is kept as it is.
	 */
	public void updateChannels(List<ChildChannel> childChannels) {
		if (this.childChannels != childChannels) {
			this.childChannels.clear();
		}
		this.childChannels = childChannels;
		this.notifyDataSetChanged();
	}
	
	public void setOrderId(int channelOrder){
		// No redraw is requested here; the new id takes effect as rows are next bound.
		this.channelOrder = channelOrder;
	}

	@Override
	public int getCount() {
		return childChannels.size();
	}

	@Override
	public Object getItem(int position) {
		return childChannels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ChannelShowView csv = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.view_channel_item, null);
			csv = (ChannelShowView) convertView
					.findViewById(R.id.csv_channel_item);
			convertView.setTag(csv);
		} else {
			csv = (ChannelShowView) convertView.getTag();
		}
		
		// The row position is stored in the more view's tag, so code that reads the tag can find
		// which channel the view belongs to.
		csv.getMoreView().setTag(pos);
		
		if( channelOrder == 0 ){
			csv.showMoreView(false);
			csv.showBannerView(false);
		}else{
			csv.showMoreView(true);
			csv.showBannerView(true);
		}
		
		// Example: order 0 passes true for row 0 and false for row 1, while order 1 passes false
		// for every row.
		csv.loadDatas(childChannels.get(pos), channelOrder == 0 && pos == 0);

		return convertView;
	}

}
