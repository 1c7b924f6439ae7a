/*
 * Lists the available resolution names and applies the one the user taps. The constructor stores
 * the list and finds the index of the currently selected name, which the adapter uses to mark that
 * row. A tap passes the name to the IpcSetManager and sends the config. The new name is kept only
 * if the send reports success, and the dialog dismisses either way; the caller then reads
 * getSelectedResolv. Views are bound on each show, and an empty list shows a loading view in place
 * of the confirm button.
 */
package com.galtatra.weishi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.VideoParams;
import com.galtatra.weishi.utils.IpcSetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 清晰度选择对话框
 * 
 */
public class ResolvSelectDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Activity context = null;

    private TextView tvTitle = null;
    private TextView tvConfirm = null;

    private ListView listView = null;
    private View loadingView = null;

    private IpcSetManager ipcSetManager = null;

    /**
     * Starts as the caller's current resolution and changes only after a successful send.
     */
    private String selectedResolv = "";
    /**
     * A value of -1 means no entry equals selectedResolv, so no row is marked.
     */
    private int selectIndex = -1;

    private String deviceId = null;

    private ResolvSelectAdapter adapter = null;

    private List<String> mList = new ArrayList<String>();

    public ResolvSelectDialog(Activity context, String deviceId, String selectedResolv, List<String> mList) {
        super(context, R.style.MMTheme_DataSheet);
        this.context = context;
        this.deviceId = deviceId;
        this.selectedResolv = selectedResolv;

        // The caller's list is kept by reference, so the adapter shows the same list the caller
        // holds.
        this.mList = mList;
        // 获取选中项的position
        getSelectedPosition();
    }

    /**
     * Takes the first exact, case-sensitive match. With ["HD", "SD"] and selectedResolv "SD" the
     * index becomes 1; with "sd" it stays -1.
     */
    private void getSelectedPosition() {
        int size = mList.size();

        for (int i = 0; i < size; i++) {
            String tempStr = mList.get(i);
            if (tempStr.equals(selectedResolv)) {
                selectIndex = i;
                break;
            }
        }
    }

    public String getSelectedResolv() {
        return selectedResolv;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_resolv_select);
        setScreenBrightness();
        // The AnimAlph style sets the window's enter and exit animations.
        getWindow().setWindowAnimations(R.style.AnimAlph);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                initViews();
            }
        });
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_resolv_select_title);
        tvConfirm = (TextView) findViewById(R.id.tv_resolv_select_confirm);
        listView = (ListView) findViewById(R.id.lv_resolv_select);
        loadingView = findViewById(R.id.view_resolv_dialog_loading);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        listView.setOnItemClickListener(this);
        adapter = new ResolvSelectAdapter();
        listView.setAdapter(adapter);

        // With no entries, the loading view is shown and the confirm button is hidden, so there is
        // no confirm button to close with.
        if (mList.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before any row is tapped, because onItemClick uses the manager without a null
     * check.
     */
    public void setIpcSetManager(IpcSetManager ipcSetManager) {
        this.ipcSetManager = ipcSetManager;
    }

    private void setScreenBrightness() {
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;

        window.setAttributes(lp);
    }

    private class ViewHolder {
        TextView tvName = null;
        ImageView imageView = null;
    }

    private class ResolvSelectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.view_resolv_item, null);

                vh.tvName = (TextView) convertView.findViewById(R.id.tv_resolv_item_name);
                vh.imageView = (ImageView) convertView.findViewById(R.id.iv_resolv_item);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Only the row at selectIndex is marked selected. Every other row, and every row when
            // the index is -1, is cleared, because recycled views may carry an earlier state.
            if (selectIndex >= 0) {
                if (selectIndex == position) {
                    vh.imageView.setSelected(true);
                } else {
                    vh.imageView.setSelected(false);
                }
            } else {
                vh.imageView.setSelected(false);
            }

            vh.tvName.setText(mList.get(position));

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // initSelectSetting receives the tapped name before sendIpcConfig is called with a new,
        // default VideoParams.
        String tempStr = mList.get(position);
        VideoParams videoParams = new VideoParams();
        ipcSetManager.initSelectSetting(tempStr);

        // A false result keeps the previous selectedResolv, but the dialog still closes.
        if (ipcSetManager.sendIpcConfig(videoParams)) {
            selectedResolv = tempStr;
        }
        dismiss();
    }

}
