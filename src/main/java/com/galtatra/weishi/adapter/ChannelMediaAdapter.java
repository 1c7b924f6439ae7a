/*
 * Shows media entries two per list row, left and right, from the adapter's own copy of the list,
 * loads cover thumbnails with Picasso and marks column and stream entries with badges. Each cell's
 * tag holds its flat list index and is set on every bind. Click listeners, attached once at
 * inflation, read that tag to open ColumnActivity, VideoStreamActivity or VlcVideoActivity with
 * the entry under the key MEDIA_INFOR. A row whose second index runs past the end of the list
 * hides its right cell.
 */
package com.galtatra.weishi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.activity.ColumnActivity;
import com.galtatra.weishi.activity.VideoStreamActivity;
import com.galtatra.weishi.activity.VlcVideoActivity;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChannelMediaAdapter extends BaseAdapter {

	private class ViewHolder {
		View viewBgLeft = null;
		TextView tvColumLeft = null;
		ImageView ivCameraLeft = null;
		ImageView ivCoverLeft = null;
		TextView tvNameLeft = null;
		TextView tvDescLeft = null;
		TextView tvColumRight = null;
		ImageView ivCoverRight = null;
		TextView tvNameRight = null;
		TextView tvDescRight = null;
		View viewBgRight = null;
		ImageView ivCameraRight = null;
	}

	private Context activity = null;
	private List<MediaInfor> mediaList = new ArrayList<MediaInfor>();

	public ChannelMediaAdapter(Context activity) {
		this.activity = activity;
	}

	/**
	 * Copies the entries, so later changes to the caller's list do not show until the next update;
	 * a null argument throws.
	 */
	public void update(List<MediaInfor> mediaList) {
		this.mediaList.clear();
		this.mediaList.addAll(mediaList);

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		int size = mediaList.size();
		// The row count rounds up the halved entry count: 4 entries give 2 rows, and 5 give 3
		// rows, the last holding only entry 4 on the left.
		return size % 2 == 0 ? size / 2 : size / 2 + 1;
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
	public View getView(int pos, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.view_home_page_media_item, null);

			// left
			vh.viewBgLeft = convertView
					.findViewById(R.id.view_home_page_media_item_left);
			vh.ivCameraLeft = (ImageView) convertView
					.findViewById(R.id.iv_home_page_media_item_camera_left);
			vh.ivCoverLeft = (ImageView) convertView
					.findViewById(R.id.iv_home_page_media_item_cover_left);
			vh.tvNameLeft = (TextView) convertView
					.findViewById(R.id.tv_home_page_media_item_name_left);
			vh.tvDescLeft = (TextView) convertView
					.findViewById(R.id.tv_home_page_media_item_desc_left);
			vh.tvColumLeft = (TextView) convertView
					.findViewById(R.id.tv_home_page_media_item_column_left);

			// right
			vh.viewBgRight = convertView
					.findViewById(R.id.view_home_page_media_item_right);
			vh.ivCameraRight = (ImageView) convertView
					.findViewById(R.id.iv_home_page_media_item_camera_right);
			vh.ivCoverRight = (ImageView) convertView
					.findViewById(R.id.iv_home_page_media_item_cover_right);
			vh.tvNameRight = (TextView) convertView
					.findViewById(R.id.tv_home_page_media_item_name_right);
			vh.tvDescRight = (TextView) convertView
					.findViewById(R.id.tv_home_page_media_item_desc_right);
			vh.tvColumRight = (TextView) convertView
					.findViewById(R.id.tv_home_page_media_item_column_right);

			// Listeners are bound only when a row is first inflated; they read the tag and
			// mediaList at click time, so a recycled row or a later update opens the entry now at
			// that index.
			vh.viewBgLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int index = (Integer) view.getTag();
					MediaInfor tempInfor = mediaList.get(index);

					Bundle bundle = new Bundle();
					// Column entries open ColumnActivity. Other entries open VideoStreamActivity
					// when they are streams or Constant.isUseVlc is false, and VlcVideoActivity
					// only for non-stream entries while VLC use is on.
					if (tempInfor.isColumn()) {
						bundle.putSerializable("MEDIA_INFOR", tempInfor);
						ViewUtils.startActivity(activity,
								ColumnActivity.class, bundle);
					} else {
						bundle.putSerializable("MEDIA_INFOR", tempInfor);
						if (tempInfor.isStream() || !Constant.isUseVlc) {
							ViewUtils.startActivity(activity,
									VideoStreamActivity.class, bundle);
						} else {
							ViewUtils.startActivity(activity,
									VlcVideoActivity.class, bundle);
						}
					}
				}
			});

			// Same routing as the left cell, for the index in the right cell's tag.
			vh.viewBgRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int index = (Integer) view.getTag();
					MediaInfor tempInfor = mediaList.get(index);

					Bundle bundle = new Bundle();
					if (tempInfor.isColumn()) {
						bundle.putSerializable("MEDIA_INFOR", tempInfor);
						ViewUtils.startActivity(activity,
								ColumnActivity.class, bundle);
					} else {
						bundle.putSerializable("MEDIA_INFOR", tempInfor);
						if (tempInfor.isStream() || !Constant.isUseVlc) {
							ViewUtils.startActivity(activity,
									VideoStreamActivity.class, bundle);
						} else {
							ViewUtils.startActivity(activity,
									VlcVideoActivity.class, bundle);
						}
					}
				}
			});

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Row pos covers the flat indices pos*2 and pos*2+1, so row 2 shows entries 4 and 5.
		int mediaIndexLeft = pos * 2;
		int mediaIndexRight = pos * 2 + 1;

		MediaInfor inforLeft = mediaList.get(mediaIndexLeft);
		vh.viewBgLeft.setTag(mediaIndexLeft);
		// An empty thumbnail drops a recycled row's cover and its pending load.
		if (!TextUtils.isEmpty(inforLeft.getMediaCoverThumbal())) {
			Picasso.with(activity).load(inforLeft.getMediaCoverThumbal())
					.error(R.drawable.bg_image_error).into(vh.ivCoverLeft);
		} else {
			Picasso.with(activity).cancelRequest(vh.ivCoverLeft);
			vh.ivCoverLeft.setImageResource(R.drawable.bg_image_loading);
		}

		vh.tvNameLeft.setText(inforLeft.getMediaName());
		vh.tvDescLeft.setText(inforLeft.getMediaDesc());

		// Visibility is set both ways on every bind because a recycled row may still carry the
		// badge state of a different entry.
		if (inforLeft.isColumn()) {
			vh.tvColumLeft.setVisibility(View.VISIBLE);
		} else {
			vh.tvColumLeft.setVisibility(View.GONE);
		}

		if (inforLeft.isStream()) {
			vh.ivCameraLeft.setVisibility(View.VISIBLE);
		} else {
			vh.ivCameraLeft.setVisibility(View.GONE);
		}

		// Only the right index can run past the end; the left one always stays in range because
		// getCount rounds up.
		if (mediaIndexRight < mediaList.size()) {
			vh.viewBgRight.setVisibility(View.VISIBLE);
			MediaInfor inforRight = mediaList.get(mediaIndexRight);
			vh.viewBgRight.setTag(mediaIndexRight);

			// Thumbnail handling is the same as for the left cell.
			if (!TextUtils.isEmpty(inforRight.getMediaCoverThumbal())) {
				Picasso.with(activity).load(inforRight.getMediaCoverThumbal())
						.error(R.drawable.bg_image_error).into(vh.ivCoverRight);
			} else {
				Picasso.with(activity).cancelRequest(vh.ivCoverRight);
				vh.ivCoverRight.setImageResource(R.drawable.bg_image_loading);
			}

			vh.tvNameRight.setText(inforRight.getMediaName());
			vh.tvDescRight.setText(inforRight.getMediaDesc());
			
			if (inforRight.isColumn()) {
				vh.tvColumRight.setVisibility(View.VISIBLE);
			} else {
				vh.tvColumRight.setVisibility(View.GONE);
			}
			
			if (inforRight.isStream()) {
				vh.ivCameraRight.setVisibility(View.VISIBLE);
			} else {
				vh.ivCameraRight.setVisibility(View.GONE);
			}

		} else {
			// INVISIBLE rather than GONE keeps the empty cell's space in the layout, so the lone
			// left cell is laid out as it is in full rows.
			vh.viewBgRight.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
}
