/*
 * Supplies a list view with message rows, each an inflated item layout placed inside a SliderView
 * and filled with the title, time and content of the MessageInfo at that position. The list given
 * to the constructor is kept by reference, so changes to it appear on the next refresh. On first
 * build a holder of the three text views is stored as the wrapper's tag, and a recycled row reuses
 * it.
 */
package com.galtatra.weishi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.MessageInfo;
import com.galtatra.weishi.view.swipelv.SliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息Adapter
 */
public class MessageAdapter extends BaseAdapter
{
	private Activity context = null;
	private List<MessageInfo> msgList = new ArrayList<MessageInfo>();
	public MessageAdapter(Activity context , List<MessageInfo> msgList)
	{
		this.context = context;
		this.msgList = msgList;
	}
	
	@Override
	public int getCount()
	{
		return msgList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		ViewHoler vh = null;
		// The cast relies on recycled views coming from this adapter, which only returns
		// SliderView rows.
		SliderView slideView = (SliderView)convertView;
		if(slideView == null)
		{
			vh = new ViewHoler();
			View itemView = LayoutInflater.from(context).inflate(R.layout.view_message_item, null);
			slideView = new SliderView(context);
			slideView.setContentView(itemView);
			vh.tvTitle = (TextView) slideView.findViewById(R.id.tv_msg_item_title);
			vh.tvTime = (TextView) slideView.findViewById(R.id.tv_msg_item_time);
			vh.tvContent = (TextView) slideView.findViewById(R.id.tv_msg_item_content);
			// Keeping the looked-up views on the tag lets recycled rows skip findViewById.
			slideView.setTag(vh);
		}
		else
		{
			vh = (ViewHoler)slideView.getTag();
		}
		
		// Text is set on every bind, so a recycled row always shows the current item.
		MessageInfo info = msgList.get(pos);
		vh.tvTitle.setText(info.getTitle());
		vh.tvTime.setText(info.getTime());
		vh.tvContent.setText(info.getContent());
		return slideView;
	}
	
	private class ViewHoler
	{
		public TextView tvTitle = null;
		public TextView tvTime = null;
		public TextView tvContent = null;
	}
}
