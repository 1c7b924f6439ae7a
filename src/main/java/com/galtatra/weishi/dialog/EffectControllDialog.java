/*
 * A popup window holding three seek bars for light, saturation and contrast. The constructor
 * inflates the layout, looks up the bars, sizes the popup from the current display and
 * orientation, and attaches a change listener to each bar. showPotrait and showLandscape both
 * place the popup centred over a given anchor view through showAsPullUp.
 */
package com.galtatra.weishi.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.galtatra.weishi.R;

/**
 * 图像效果控制器
 * 
 */
public class EffectControllDialog extends PopupWindow {
    private Activity context = null;

    /**
     * Root view inflated in the constructor without a parent; it becomes the popup's content.
     */
    private View parentView = null;

    private SeekBar seekBarLight = null;
    private SeekBar seekBarSituration = null;
    private SeekBar seekBarContrast = null;

    /** 菜单宽度 **/
    private int mControllerWidth = 0;
    /** 菜单高度 **/
    private int mControllerHeight = 0;

    public EffectControllDialog(Activity context) {
        super(context);
        this.context = context;

        parentView = LayoutInflater.from(context).inflate(R.layout.view_video_play_controll_pic, null);

        seekBarLight = (SeekBar) parentView.findViewById(R.id.sb_play_controll_pic_light);
        seekBarSituration = (SeekBar) parentView.findViewById(R.id.sb_play_controll_pic_situration);
        seekBarContrast = (SeekBar) parentView.findViewById(R.id.sb_play_controll_pic_contrast);

        // Must run before setWidth and setHeight, which read the two size fields it fills.
        initViewSize();
        setContentView(parentView);
        setWidth(mControllerWidth);
        setHeight(mControllerHeight);

        seekBarLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            }
        });

        seekBarSituration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            }
        });

        seekBarContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            }
        });
    }

    /**
     * Both orientations give the same popup size: the full display width by a quarter of the
     * display height. For a 1080 by 1920 portrait display that is 1080 by 480. If the orientation
     * is neither landscape nor portrait, both sizes stay 0.
     */
    private void initViewSize() {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mControllerWidth = context.getWindowManager().getDefaultDisplay().getWidth();
            int intMenuWidth = context.getWindowManager().getDefaultDisplay().getWidth();
            int intMenuHeight = context.getWindowManager().getDefaultDisplay().getHeight();
            int seekBarWidth = (int) ((intMenuWidth * 0.8 - 35) / 7.5);
            int onoffBtnWidth = (int) ((intMenuWidth - mControllerWidth / 6) / 2.5);
            int normalBtnWidth = (intMenuWidth - mControllerWidth / 6) / 7; // 7
                                                                            // span;
            mControllerHeight = intMenuHeight / 4;

        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mControllerWidth = context.getWindowManager().getDefaultDisplay().getWidth();
            int intMenuWidth = context.getWindowManager().getDefaultDisplay().getWidth();
            int intMenuHeight = context.getWindowManager().getDefaultDisplay().getHeight();
            int seekBarWidth = (int) ((intMenuWidth * 0.8 - 35) / 7);
            int onoffBtnWidth = (int) ((intMenuWidth - mControllerWidth / 6) / 2.5);
            int normalBtnWidth = (intMenuWidth - mControllerWidth / 6) / 5; // 5
                                                                            // span;
            mControllerHeight = intMenuHeight / 4;
        }
    }

    /**
     * Centres the popup over the anchor and then adds the offsets. Example: an anchor at (100,
     * 200) sized 400 by 300, with a 1080 by 480 popup, gives x = 100 + (400 - 1080) / 2 = -240 and
     * y = 200 + (300 - 480) / 2 = 110.
     */
    private void showAsPullUp(View view, int xoff, int yoff) {
        int[] location = new int[2];
        // The anchor's position on screen is used so the result can be passed as an absolute point
        // with top-left gravity.
        view.getLocationOnScreen(location);
        int xPos = location[0] + (view.getWidth() - getWidth()) / 2 + xoff;
        int yPos = location[1] + (view.getHeight() - getHeight()) / 2 + yoff;
        super.showAtLocation(view, Gravity.TOP | Gravity.LEFT, xPos, yPos);
    }

    /**
     * Same placement as showLandscape: centred on the anchor with no offset. The size used is the
     * one fixed at construction and is not recomputed for the orientation at show time.
     */
    public void showPotrait(View view) {
        showAsPullUp(view, 0, 0);
    }

    public void showLandscape(View view) {
        showAsPullUp(view, 0, 0);
    }
}
