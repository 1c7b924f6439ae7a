/*
 * Feeds a ViewPager with ad pages that initAdverViews inflates all at once, one view and one
 * holder per entry, and reuses those same views whenever the pager asks for a page.
 * instantiateItem fills in the title and cover and attaches the stored view, and destroyItem
 * detaches it again. isViewFromObject matches because the view itself serves as the page key.
 */
package com.galtatra.weishi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.MediaInfor;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdverAdapter extends PagerAdapter {

	public class AdverViewHolder {
		ImageView imageView = null;
		ImageView ivCamera = null;
		TextView tvAdverTitle = null;
		TextView tvAdverContent = null;
	}

	private Context activity = null;
	private List<MediaInfor> adverList = new ArrayList<MediaInfor>();
	private List<View> adverItemViews = new ArrayList<View>();
	private List<AdverViewHolder> adverHolders = new ArrayList<AdverViewHolder>();

	public AdverAdapter(Context activity) {
		this.activity = activity;
	}

	/**
	 * Keeps the caller's list by reference. adverList, adverItemViews and adverHolders stay
	 * index-aligned, one entry per ad.
	 */
	public void initAdverViews(List<MediaInfor> adverList) {

		// Until the first call the list is empty, so getCount is 0 and the pager shows nothing.
		this.adverList = adverList;

		adverItemViews.clear();
		adverHolders.clear();

		for (int i = 0; i < adverList.size(); i++) {

			View adverItemView = LayoutInflater.from(activity).inflate(
					R.layout.view_adver_item, null);
			adverItemViews.add(adverItemView);

			AdverViewHolder avh = new AdverViewHolder();
			avh.imageView = (ImageView) adverItemView
					.findViewById(R.id.iv_adver_bg);
			avh.ivCamera = (ImageView) adverItemView
					.findViewById(R.id.iv_adver_media_item_camera);
			avh.tvAdverTitle = (TextView) adverItemView
					.findViewById(R.id.tv_adver_infor_title);
			avh.tvAdverContent = (TextView) adverItemView
					.findViewById(R.id.tv_adver_infor_content);

			// The camera badge is set once here, not on each instantiateItem.
			if (adverList.get(i).isStream()) {
				avh.ivCamera.setVisibility(View.VISIBLE);
			} else {
				avh.ivCamera.setVisibility(View.GONE);
			}

			adverHolders.add(avh);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return adverList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View adverView = adverItemViews.get(position);
		AdverViewHolder avh = adverHolders.get(position);
		MediaInfor tempInfor = adverList.get(position);
		// String.valueOf and StringBuilder.append both turn null into the text "null"; a name
		// "News" with the description "Today" gives "News，Today", joined by a full-width comma.
		avh.tvAdverTitle.setText(new StringBuilder(String.valueOf(tempInfor.getMediaName()))
				.append("，").append(tempInfor.getMediaDesc()).toString());

		// With no cover URL nothing is loaded, and the image view keeps whatever it showed before.
		if (!TextUtils.isEmpty(tempInfor.getMediaCover())) {
			Picasso.with(activity).load(tempInfor.getMediaCover())
					.error(R.drawable.bg_image_error).into(avh.imageView);
		}

		container.addView(adverView);

		return adverView;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object obj) {
		// For positions inside the list the modulo leaves the index unchanged; for example,
		// position 2 of 5 ads stays 2.
		int i = position % adverList.size();
		view.removeView(adverItemViews.get(i));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
