/*
 * Shows one seek bar that controls either the music stream volume or the screen brightness, chosen
 * by the isVolum constructor flag. Views are bound on each show: initViews attaches the change
 * listener first, then calls initVolum or initLight, which set the bar's range and starting value
 * from the system. Later moves of the bar write the new value back through AudioManager or
 * BrightnessTools. A tap on the background dismisses the dialog.
 */
package com.galtatra.weishi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galtatra.weishi.R;
import com.galtatra.weishi.utils.BrightnessTools;

/**
 * 改变音量、亮度
 * 
 */
public class VolumLightDialog extends Dialog {
    private Activity context = null;
    private View parentView = null;
    
    private SeekBar seekBar = null;
    private ImageView ivType = null;
    
    private AudioManager audiomanage = null;
    
    /**
     * False selects brightness; the one-argument constructor leaves it false.
     */
    private boolean isVolum = false;
    private int maxVolume = 0;
    private int currentVolume = 0;
    
    // 第一次调用onProgressChanged()时，它会回调，因此我创建了一个标志（标志：isFirst）
    private boolean isFirst = true;
    
    private int currentLight = 0;
    /**
     * The brightness bar's range is 0 to 255.
     */
    private int maxLight = 255;
    
    public VolumLightDialog(Activity context) {
        super(context, R.style.MMTheme_DataSheet);
        this.context = context;
        
        isFirst = true;
    }
    
    public VolumLightDialog(Activity context, boolean isVolum) {
        super(context, R.style.MMTheme_DataSheet);
        this.isVolum = isVolum;
        this.context = context;
        
        isFirst = true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vlum_light_set);
        
        getWindow().setWindowAnimations(R.style.AnimAlph);
        
        // Together with the background click listener, this gives two ways to close the dialog by
        // tapping.
        setCanceledOnTouchOutside(true);
        
        setOnShowListener(new OnShowListener() {
            
            @Override
            public void onShow(DialogInterface dialog) {
                initViews();
            }
        });
    }
    
    private void initViews() {
        parentView = findViewById(R.id.view_volum_light_dialog_bg);
        ivType = (ImageView) findViewById(R.id.iv_volum_light_set);
        seekBar = (SeekBar) findViewById(R.id.sb_volum_light_set);
        
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The first callback comes from setProgress in initVolum or initLight and is
                // swallowed, so the starting value is not written back. If that starting value
                // equals the bar's current progress of 0, no callback fires; the user's moves
                // are never swallowed.
                if (isFirst && !fromUser) {
                    isFirst = false;
                } else {
                    if (isVolum) {
                        setVolum(progress);
                    } else {
                        setLight(progress);
                    }
                }
            }
        });
        
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        // Runs after the listener is attached, so the setProgress call in initVolum or initLight
        // reaches the listener and uses up the isFirst flag.
        if (isVolum) {
            initVolum();
        } else {
            initLight();
        }
    }
    
    /**
     * 初始音量设置
     */
    private void initVolum() {
        audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The range and current value come from the music stream; for a stream with a maximum of
        // 15 at volume 7, the bar becomes 0 to 15 at 7.
        maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        seekBar.setMax(maxVolume);
        seekBar.setProgress(currentVolume);
        
        ivType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_file_play_volum));
    }
    
    /**
     * 初始亮度设置
     */
    private void initLight() {
        currentLight = BrightnessTools.getScreenBrightness(context);
        
        seekBar.setMax(maxLight);
        seekBar.setProgress(currentLight);
        
        ivType.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_file_play_lignt));
    }
    
    /**
     * 设置音量
     * 
     * @param progress
     */
    private void setVolum(int progress) {
        // Flag 0 asks for no system volume UI. The stream volume is read back and pushed to the
        // bar so it shows the value the system actually applied; setting the same progress again
        // triggers no further callback.
        audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBar.setProgress(currentVolume);
    }
    
    /**
     * 设置亮度
     * 
     * @param progress
     */
    private void setLight(int progress) {
        // The progress is passed straight through as the brightness value, in the range 0 to 255.
        BrightnessTools.setBrightness(context, progress);
    }
    
}
