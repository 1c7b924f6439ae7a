/*
 * Lists search results: each row shows a media item's name, description and cover thumbnail, plus
 * a camera marker for live streams. Tapping a row's play label opens a screen chosen from the item
 * and sends the MediaInfor along as a serializable extra under "MEDIA_INFOR". Rows are recycled
 * through a holder kept in the view's tag. The play label's tag is reset to the current position
 * on each bind, so its one listener finds the right item.
 */
package com.galtatra.weishi.adapter;

import android.app.Activity;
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

/**
 * 搜索视频列表 Adapter
 */
public class SearchVideoAdapter extends BaseAdapter
{
    private Activity activity = null;
    private List<MediaInfor> videoList = new ArrayList<>();

    public SearchVideoAdapter(Activity activity, List<MediaInfor> videoList)
    {
        this.activity = activity;
        this.videoList = videoList;
    }


    @Override
    public int getCount()
    {
        return videoList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent)
    {
        ViewHolder vh = null;
        if (convertView == null)
        {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_search_video_item, null);
            vh.ivCover = (ImageView) convertView.findViewById(R.id.iv_search_video_item_cover);
            vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_search_video_item_title);
            vh.tvDesc = (TextView) convertView.findViewById(R.id.tv_search_video_item_desc);
            vh.tvPlay = (TextView) convertView.findViewById(R.id.tv_search_video_item_play);
            // 直播推流原图
            vh.ivCamera = (ImageView) convertView.findViewById(R.id.iv_search_media_item_camera);
            // Added only when the row is first built; the item it opens is found from the tag each
            // time.
            vh.tvPlay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position set at the latest bind selects the item from the adapter's
                    // list.
                    int index = (Integer) v.getTag();
                    MediaInfor tempInfor = videoList.get(index);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MEDIA_INFOR", tempInfor);

                    // A column item opens ColumnActivity whatever its stream flag. Otherwise a
                    // stream item always opens VideoStreamActivity, and a non-stream item opens
                    // VlcVideoActivity only when Constant.isUseVlc is true.
                    if (tempInfor.isColumn())
                    {

                        ViewUtils.startActivity(activity, ColumnActivity.class, bundle);
                    }
                    else
                    {
                        if (tempInfor.isStream() || !Constant.isUseVlc)
                        {
                            ViewUtils.startActivity(activity, VideoStreamActivity.class, bundle);
                        }
                        else
                        {
                            ViewUtils.startActivity(activity, VlcVideoActivity.class, bundle);
                        }
                    }
                }
            });

            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind because recycled rows keep the listener and tag of their first use.
        vh.tvPlay.setTag(pos);
        MediaInfor infor = videoList.get(pos);
        vh.tvTitle.setText(infor.getMediaName());
        vh.tvDesc.setText(infor.getMediaDesc());
        // Visibility is set in both branches, so a recycled row does not keep another item's
        // camera marker.
        if (infor.isStream())
        {
            vh.ivCamera.setVisibility(View.VISIBLE);
        }
        else
        {
            vh.ivCamera.setVisibility(View.GONE);
        }
        // A cover is requested only when a thumbnail URL is present; a failed load shows
        // bg_image_error.
        if (!TextUtils.isEmpty(infor.getMediaCoverThumbal()))
        {
            Picasso.with(activity).load(infor.getMediaCoverThumbal()).error(R.drawable.bg_image_error).into(vh.ivCover);
        }
        return convertView;
    }


    private class ViewHolder
    {
        ImageView ivCover = null;
        TextView tvTitle = null;
        TextView tvDesc = null;
        TextView tvPlay = null;
        // 直播推流原图
        ImageView ivCamera = null;
    }
}
