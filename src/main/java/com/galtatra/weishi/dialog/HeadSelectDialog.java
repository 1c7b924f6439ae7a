/*
 * Lets the user pick an avatar from a grid of 30 remote images. The grid and its adapter are set
 * up each time the dialog is shown. The adapter reads the shared heads list, and Picasso loads
 * each URL into its cell. A tap stores the chosen URL, sets the changed flag and dismisses; the
 * caller then reads getSelectHead and isDataChanged.
 */
package com.galtatra.weishi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galtatra.weishi.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像选择对话框
 */
public class HeadSelectDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Activity context = null;

    private GridView gridView = null;

    /**
     * Backing list for the adapter; initData refills it, and onItemClick indexes it by grid
     * position.
     */
    private List<String> heads = new ArrayList<String>();
    private HeadAdapter adapater = null;

    /**
     * Stays empty until an item is tapped, and stays empty if the dialog closes any other way.
     */
    private String selectHead = "";

    private float screenWidth = 0;

    private boolean isDataChanged = false;

    public HeadSelectDialog(Activity context) {
        super(context, R.style.MMTheme_DataSheet);
        this.context = context;

        // 获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels * dm.density;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_head_select);
        setScreenBrightness();
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                initViews();
            }
        });
    }

    /**
     * True only after a tap on an item; closing the dialog otherwise leaves it false.
     */
    public boolean isDataChanged() {
        return isDataChanged;
    }

    public String getSelectHead() {
        return selectHead;
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.gv_head_select);

        adapater = new HeadAdapter();
        gridView.setAdapter(adapater);
        gridView.setOnItemClickListener(this);

        // initData refills heads, so each showing lists the 30 heads once.
        initData();
        adapater.notifyDataSetChanged();
    }

    private void initData() {
        // Clearing first keeps repeated shows from appending a second set of URLs.
        heads.clear();
        // Indexes 1 to 30 give the file names 1.jpg through 30.jpg.
        for (int i = 1; i <= 30; i++) {
            String url = "http://www.avatars.example/images/tx/" + i + ".jpg";

            heads.add(url);
        }
    }

    private void setItemSize(ImageView imageView) {

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = (int) (screenWidth / 5f);
        params.height = (int) (screenWidth / 5f);

        imageView.setLayoutParams(params);
    }

    private void setScreenBrightness() {
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;

        window.setAttributes(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into heads because the adapter's items are the heads in
        // order.
        isDataChanged = true;

        selectHead = heads.get(position);

        dismiss();
    }

    private class HeadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return heads.size();
        }

        @Override
        public Object getItem(int position) {
            return heads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shared by all getView calls and reassigned on each one, so it only holds the cell being
         * bound at that moment.
         */
        private ImageView imageView = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_head_select_item, null);

                imageView = (ImageView) convertView.findViewById(R.id.iv_head_select_item);

                // The tag caches the image view, so a recycled cell skips findViewById.
                convertView.setTag(imageView);
            } else {
                imageView = (ImageView) convertView.getTag();
            }

            // Recycled cells are rebound to the new URL; if the load fails, the cell shows
            // bg_image_error.
            Picasso.with(context).load(heads.get(position)).error(R.drawable.bg_image_error).into(imageView);

            return convertView;
        }
    }
}
