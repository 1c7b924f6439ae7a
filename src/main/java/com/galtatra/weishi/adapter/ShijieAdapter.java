/*
 * Feeds a list of ShijieItemView rows. Each row is built fresh and sized from three values
 * measured once in the constructor: a screen height, a top height (top bar dimension plus status
 * bar) and a bottom height (indicator padding plus bottom icon size). update swaps in a new list
 * and asks the list view to redraw.
 */
package com.galtatra.weishi.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.view.common.ShijieItemView;

import java.util.List;

/**
 * 视界列表 Adapter
 */
public class ShijieAdapter extends BaseAdapter
{
	private Activity activity = null;
	private List<MediaInfor> medias = null;
	/**
	 * These three values are computed once here and passed to every item view through initParams.
	 */
	private float screenHeight = 0;
	float topHeight = 0;
	float bottomHeight = 0;

	public ShijieAdapter(Activity activity, List<MediaInfor> medias)
	{

		this.activity = activity;
		this.medias = medias;

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel height multiplied by density; for example 1920 pixels at density 3 gives 5760. The
		// product is passed on as it is.
		screenHeight = dm.heightPixels * dm.density;
		Rect outRect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		int h = getStatusBarHeight();
		// Adds the status bar height in pixels to the top bar dimension, or adds 0 when that
		// height cannot be found.
		topHeight = activity.getResources().getDimension(R.dimen.top_height) + h;
		bottomHeight = activity.getResources().getDimension(R.dimen.bottom_indicator_padding) + activity.getResources().getDimension(R.dimen.home_bottom_icon_size);
	}

	public int getStatusBarHeight()
	{
		int result = 0;
		// Looks up the platform's dimension by name; a result of 0 means the resource does not
		// exist, and the method then returns 0.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			result = activity.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public void update(List<MediaInfor> medias)
	{
		// Keeps the new list by reference; notifyDataSetChanged makes the list call getCount and
		// getView again.
		this.medias = medias;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return medias.size();
	}

	@Override
	public Object getItem(int position)
	{
		return medias.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		// convertView is ignored, so each call builds a fresh item view. Its download area's tag is the position.
		ShijieItemView shijieItemView = new ShijieItemView(activity);
		shijieItemView.initParams(screenHeight, bottomHeight, topHeight);
		shijieItemView.setDownloadTag(pos);
		MediaInfor infor = medias.get(pos);
		shijieItemView.fillData(infor, pos);
		return shijieItemView;
	}
}
