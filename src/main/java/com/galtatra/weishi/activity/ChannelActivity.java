/*
 * Lets the user sort top-level channels into two grids, the user's channels and the system ones,
 * both loaded from DBManager at start. Each grid's adapter owns a mutable list. A tap removes the
 * item from the tapped grid's list and appends it to the other grid's list, and both grids redraw.
 * Nothing is written until back is pressed. Then the parent-channel rows are cleared, both lists
 * are saved under their type, and RESULT_OK is set.
 */
package com.galtatra.weishi.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.db.DBManager;
import com.galtatra.weishi.entity.ChannelInfor;
import com.galtatra.weishi.entity.ParentChannel;

import java.util.List;

/**
 * 频道管理. Started for a result (request 1) by the home page: a tap moves a channel between the
 * user's channels and the others; leaving saves the selection and returns RESULT_OK.
 */
public class ChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView gvUser = null;
	private GridView gvOther = null;
	private ChannelGridAdapter userAdapter = null;
	private ChannelGridAdapter otherAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		setCenterString("频道管理");
		gvUser = (GridView) findViewById(R.id.dg_channel_user);
		gvOther = (GridView) findViewById(R.id.dg_channel_other);
		DBManager db = DBManager.newInstance(getActivity());
		userAdapter = new ChannelGridAdapter(db.getParentChannels(ChannelInfor.ChannelType.User));
		otherAdapter = new ChannelGridAdapter(db.getParentChannels(ChannelInfor.ChannelType.System));
		gvUser.setAdapter(userAdapter);
		gvOther.setAdapter(otherAdapter);
		gvUser.setOnItemClickListener(this);
		gvOther.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 用户频道与其他频道之间移动
		ChannelGridAdapter from = parent == gvUser ? userAdapter : otherAdapter;
		ChannelGridAdapter to = parent == gvUser ? otherAdapter : userAdapter;
		// The remove and the add together keep each channel in exactly one list, and a moved
		// channel always lands at the end of the target grid.
		to.channels.add(from.channels.remove(position));
		from.notifyDataSetChanged();
		to.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// 保存选择：只清一级目录，子频道保留
		DBManager db = DBManager.newInstance(getActivity());
		// The clear must come before the two inserts below, or the rows just saved would be wiped
		// along with the old ones.
		db.clearChannel(false);
		db.insertParentChannels(userAdapter.channels, ParentChannel.ChannelUser);
		db.insertParentChannels(otherAdapter.channels, ParentChannel.ChannelSystem);
		// setResult has to come before super.onBackPressed, which finishes the activity; a result
		// set after finishing would not reach the caller.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	private class ChannelGridAdapter extends BaseAdapter {
		private List<ParentChannel> channels = null;

		public ChannelGridAdapter(List<ParentChannel> channels) {
			this.channels = channels;
		}

		@Override
		public int getCount() {
			return channels.size();
		}

		@Override
		public Object getItem(int position) {
			return channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so a channel's id changes whenever it moves between grids or an
			// item before it leaves.
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled view is reused as is, and only the name text is rebound for the new
				// position.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_subscribe_category_item, null);
			}
			((TextView) convertView.findViewById(R.id.tv_channel_name)).setText(channels.get(pos).getName());
			return convertView;
		}
	}
}
