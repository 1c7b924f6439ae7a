/*
 * Shows a list of collected media in which each row's item layout is wrapped in a SliderView,
 * binding the title, description, a stream badge and a thumbnail loaded with Picasso. The list is
 * held by reference, so the caller's changes appear once notifyDataSetChanged is called.
 */
package com.galtatra.weishi.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.view.swipelv.SliderView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter {

	private class ViewHoler {
		public TextView tvTitle;
		public TextView tvDesc;
		public ImageView ivCover;
		public ImageView ivCamera;
	}

	private Activity activity = null;
	private List<MediaInfor> collectList = new ArrayList<>();

	public CollectAdapter(Activity activity, List<MediaInfor> collectList) {
		this.activity = activity;
		this.collectList = collectList;
	}

	@Override
	public int getCount() {
		return collectList.size();
	}

	@Override
	public Object getItem(int position) {
		return collectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		// Recycled views are cast straight to SliderView, which works as long as the list only
		// hands back views this adapter created.
		SliderView slideView = (SliderView) convertView;
		ViewHoler vh = null;
		if (slideView == null) {
			vh = new ViewHoler();

			View itemView = LayoutInflater.from(activity).inflate(
					R.layout.view_collect_item, null);
			slideView = new SliderView(activity);
			slideView.setContentView(itemView);

			vh.tvTitle = (TextView) slideView
					.findViewById(R.id.tv_collect_item_title);
			vh.tvDesc = (TextView) slideView
					.findViewById(R.id.tv_collect_item_desc);
			vh.ivCover = (ImageView) slideView
					.findViewById(R.id.iv_collect_item_cover);
			vh.ivCamera = (ImageView) slideView
					.findViewById(R.id.iv_collect_media_item_camera);
			slideView.setTag(vh);
		} else {
			vh = (ViewHoler) slideView.getTag();
		}

		MediaInfor info = collectList.get(pos);
		vh.tvTitle.setText(info.getMediaName());
		vh.tvDesc.setText(info.getMediaDesc());

		// Set both ways because a recycled row may still show another entry's badge.
		if (info.isStream()) {
			vh.ivCamera.setVisibility(View.VISIBLE);
		} else {
			vh.ivCamera.setVisibility(View.GONE);
		}

		// Only a non-empty thumbnail starts a load; otherwise the cover view keeps showing
		// whatever it had before.
		if (!TextUtils.isEmpty(info.getMediaCoverThumbal())) {
			Picasso.with(activity).load(info.getMediaCoverThumbal())
					.error(R.drawable.bg_image_error).into(vh.ivCover);
		}

		return slideView;
	}
}
