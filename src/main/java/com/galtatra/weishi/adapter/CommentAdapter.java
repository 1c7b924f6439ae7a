/*
 * Shows comments as rows with the commenter's name, the time, the text and a round head image
 * loaded with Picasso, from a list the adapter copies on each update. Each row's views are
 * inflated once and then reused through a holder kept in the view's tag.
 */
package com.galtatra.weishi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.CommentInfor;
import com.galtatra.weishi.view.common.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private class ViewHolder {
		CircleImageView ivHead = null;
		TextView tvName = null;
		TextView tvTime = null;
		TextView tvContent = null;
	}

	private Context activity = null;
	/**
	 * Owned by the adapter: update replaces its contents rather than the list object, so the
	 * caller's list can change without affecting what is shown.
	 */
	private List<CommentInfor> commentList = new ArrayList<CommentInfor>();

	public CommentAdapter(Context activity) {
		this.activity = activity;
	}

	/**
	 * Copies the entries and redraws the list. A null argument throws.
	 */
	public void update(List<CommentInfor> commentList) {
		this.commentList.clear();
		this.commentList.addAll(commentList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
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
					R.layout.view_comment_item, null);

			vh.ivHead = (CircleImageView) convertView
					.findViewById(R.id.iv_comment_item_head);
			vh.tvName = (TextView) convertView
					.findViewById(R.id.tv_comment_item_name);
			vh.tvTime = (TextView) convertView
					.findViewById(R.id.tv_comment_item_time);
			vh.tvContent = (TextView) convertView
					.findViewById(R.id.tv_comment_item_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		CommentInfor infor = commentList.get(pos);
		// Every text field is set on each bind, which overwrites whatever a recycled row showed.
		vh.tvName.setText(infor.getUserName());
		vh.tvTime.setText(infor.getTime());
		vh.tvContent.setText(infor.getContent());
		
		// With an empty head URL no load starts, and the recycled head view keeps its current
		// image.
		if (!TextUtils.isEmpty(infor.getUserHead())) {
			Picasso.with(activity).load(infor.getUserHead())
					.error(R.drawable.bg_image_error).into(vh.ivHead);
		}

		return convertView;
	}
}
