/*
 * Shows saved videos as swipeable rows, each a record item layout inside a SliderView, with a
 * delete click that passes the row's position to RecordActivity.deleteVideo. On each bind, if
 * FileUtils treats the path as a normal video, MediaMetadataRetriever reads a frame and the
 * duration from the file. For any other file, a cached cover image is looked for under the save
 * path from the application's AppGlobalConfig. The constructor casts the application context to
 * AppGlobalConfig, and the click handler casts the activity to RecordActivity, so both must be
 * those types.
 */
package com.galtatra.weishi.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.activity.RecordActivity;
import com.galtatra.weishi.entity.AppGlobalConfig;
import com.galtatra.weishi.entity.VideoInfo;
import com.galtatra.weishi.utils.FileUtils;
import com.galtatra.weishi.utils.StringUtils;
import com.galtatra.weishi.view.swipelv.SliderView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.LinkedList;

/**
 * 本地保存的视频Adapter
 */
public class VideoRecordAdapter extends BaseAdapter
{
    private Activity context = null;
    private LinkedList<VideoInfo> mListShowingVideo = new LinkedList<VideoInfo>();
    private Activity activity = null;
    /**
     * Application object, read for the configured save path when building cache cover paths.
     */
    AppGlobalConfig mAppGlobalConfig;

    public VideoRecordAdapter(Activity context, LinkedList<VideoInfo> mListShowingVideo)
    {
        this.context = context;
        this.activity = context;
        this.mListShowingVideo = mListShowingVideo;
        // Throws ClassCastException if the application class is not AppGlobalConfig.
        mAppGlobalConfig = (AppGlobalConfig) context.getApplicationContext();
    }

    @Override
    public int getCount()
    {
        return mListShowingVideo.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mListShowingVideo.get(position);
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
            vh.ivCoverVideo = (ImageView) slideView.findViewById(R.id.iv_record_item_cover_video);
            vh.viewClickBg = (ViewGroup) slideView.findViewById(R.id.view_item_slide_holder);
            vh.ivCover.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.loading));
            // Set once at build time: every row from this adapter shows the video marker.
            vh.ivCoverVideo.setVisibility(View.VISIBLE);
            vh.viewClickBg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The tag is read at click time, so a recycled row deletes the item it
                    // currently shows.
                    int index = (Integer) v.getTag();
                    ((RecordActivity) activity).deleteVideo(index);
                }
            });
            slideView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) slideView.getTag();
        }

        // Reset on each bind because the listener, attached once, depends on this tag.
        vh.viewClickBg.setTag(pos);
        VideoInfo info = mListShowingVideo.get(pos);
        showVideos(vh, info);
        return slideView;
    }

    private void showVideos(ViewHolder vh, VideoInfo info)
    {
        String title = info.getTitle();
        String size = info.getSize();
        String duration = info.getDuration();
        String time = info.getTime();
        Picasso.with(context).cancelRequest(vh.ivCover); // 行被复用时，上一项未完成的封面不再写入
        if (FileUtils.isNormalVideo(info.getPath()))
        {
            // Runs synchronously inside getView, opening the file and decoding a frame every time
            // the row binds.
            VideoInfo tempInfo = getVideoThumbnail(info.getPath());
            if (!TextUtils.isEmpty(tempInfo.getDuration()))
            {
                // Metadata duration is in milliseconds. For example "125000" becomes 125 seconds,
                // which secToTime then formats; otherwise the stored duration string is kept.
                int totalSec = Integer.parseInt(tempInfo.getDuration()) / 1000;
                duration = StringUtils.secToTime(totalSec);
            }

            // Without a frame, the loading image is set so a recycled row does not keep
            // another item's cover.
            if (tempInfo.getThumbalnail() != null)
            {

                vh.ivCover.setImageBitmap(tempInfo.getThumbalnail());
            }
            else
            {
                vh.ivCover.setImageResource(R.drawable.loading);
            }
        }
        else
        {
            // The cover for other files is expected at <savePath>/cache/<title without ".264">.
            // For example, title "a.264" with save path "/sd/rec" looks for "/sd/rec/cache/a".
            String coverDir = mAppGlobalConfig.getmSettingInfo().getSavePath();
            String coverImg = coverDir + "/cache" + "/" + title.replace(".264", "");
            File coverFile = new File(coverImg);
            if (coverFile.exists())
            {
                // Scaled to 140 by 110 pixels like the picture rows; no error image is set for
                // this load.
                Picasso.with(context).load("file://" + coverImg).resize(140, 110).into(vh.ivCover);
            }
            else
            {
                vh.ivCover.setImageResource(R.drawable.loading);
            }
        }
        // Made visible on every bind, since the picture adapter hides this field in the same
        // layout.
        vh.tvDuration.setVisibility(View.VISIBLE);
        vh.tvTitle.setText(title);
        vh.tvSize.setText("大小：" + size);
        vh.tvTime.setText(time);
        vh.tvDuration.setText("时长：" + duration);
    }


    /**
     * Returns a new VideoInfo carrying only a frame and the duration string. If setDataSource or
     * extraction throws IllegalArgumentException or another RuntimeException, the exception is
     * printed and neither value is set.
     */
    public VideoInfo getVideoThumbnail(String filePath)
    {
        VideoInfo infor = new VideoInfo();
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(filePath);

            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);// 视频总时长（毫秒）  
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            bitmap = retriever.getFrameAtTime();
            infor.setThumbalnail(bitmap);
            infor.setDuration(duration);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Release is wrapped on its own, so a failure while freeing the retriever is printed
            // and the VideoInfo is still returned.
            try
            {
                retriever.release();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return infor;
    }

    private class ViewHolder
    {
        ImageView ivCover = null;
        ImageView ivCoverVideo = null;
        TextView tvTitle = null;
        TextView tvDuration = null;
        TextView tvSize = null;
        TextView tvTime = null;
        ViewGroup viewClickBg = null;
    }
}
