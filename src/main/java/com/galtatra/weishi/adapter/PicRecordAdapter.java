/*
 * Shows saved pictures as swipeable rows, each a record item layout inside a SliderView. Each
 * row's click area carries its current position as a tag, and a click passes that position to the
 * hosting RecordActivity's deletePic, so the adapter must be given a RecordActivity or the cast in
 * the click fails. When a picture has a file path, Picasso loads the cover from that path;
 * otherwise the bitmap held on the PictureInfo is used. The layout's duration field is hidden for
 * pictures.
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
import com.galtatra.weishi.activity.RecordActivity;
import com.galtatra.weishi.entity.PictureInfo;
import com.galtatra.weishi.view.swipelv.SliderView;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

/**
 * 本地保存的图片Adapter
 */
public class PicRecordAdapter extends BaseAdapter
{
    private Activity context = null;
    private LinkedList<PictureInfo> mListShowingPicture = new LinkedList<PictureInfo>();
    /**
     * Holds the same activity as context; the click handler casts this one to RecordActivity.
     */
    private Activity activity = null;

    public PicRecordAdapter(Activity context, LinkedList<PictureInfo> mListShowingPicture)
    {
        this.context = context;
        this.activity = context;
        this.mListShowingPicture = mListShowingPicture;
    }

    @Override
    public int getCount()
    {
        return mListShowingPicture.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mListShowingPicture.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent)
    {
        ViewHolder vh = null;
        SliderView slideView = (SliderView) convertView;
        if (slideView == null)
        {
            vh = new ViewHolder();
            View itemView = LayoutInflater.from(context).inflate(R.layout.view_record_item, null);
            slideView = new SliderView(context);
            slideView.setContentView(itemView);

            vh.ivCover = (ImageView) slideView.findViewById(R.id.iv_record_item_cover);
            vh.tvTitle = (TextView) slideView.findViewById(R.id.tv_record_item_title);
            vh.tvDuration = (TextView) slideView.findViewById(R.id.tv_record_item_duration);
            vh.tvSize = (TextView) slideView.findViewById(R.id.tv_record_item_size);
            vh.tvTime = (TextView) slideView.findViewById(R.id.tv_record_item_time);
            vh.viewClickBg = (ViewGroup) slideView.findViewById(R.id.view_item_slide_holder);
            // Set once when the row is built, so the loading image sits behind the cover while a
            // picture loads.
            vh.ivCover.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.loading));
            // Attached only once per built row; the row it acts on comes from the tag, not from a
            // captured position.
            vh.viewClickBg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reading the tag at click time means a recycled row deletes the item it
                    // currently shows.
                    int index = (Integer) v.getTag();
                    ((RecordActivity) activity).deletePic(index);
                }
            });
            slideView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) slideView.getTag();
        }

        // Must be reset on every bind, because the single listener gets its position from this
        // tag.
        vh.viewClickBg.setTag(pos);
        showPics(vh, pos);
        return slideView;
    }

    private void showPics(ViewHolder vh, int pos)
    {
        PictureInfo info = mListShowingPicture.get(pos);
        String title = info.getImageName();
        String size = info.getPictureSize();
        String path = info.getPicPath();
        if (!TextUtils.isEmpty(path))
        {

            Picasso.with(context).load("file://" + path).error(R.drawable.bg_image_error).resize(140, 110).into(vh.ivCover);
        }
        else
        {
            // When there is neither a path nor a bitmap, the cover image is not set here.
            if (info.getPicBm() != null)
            {
                vh.ivCover.setImageBitmap(info.getPicBm());
            }
        }
        vh.tvDuration.setVisibility(View.INVISIBLE);
        vh.tvTitle.setText(title);
        // Size is shown as stored, after a fixed label.
        vh.tvSize.setText("大小：" + size);
        vh.tvTime.setText(info.getPicTime());
    }

    private class ViewHolder
    {
        ImageView ivCover = null;
        TextView tvTitle = null;
        TextView tvDuration = null;
        TextView tvSize = null;
        TextView tvTime = null;
        ViewGroup viewClickBg = null;
    }
}
