/*
 * A share sheet with four share targets and a cancel button. All views are bound in onCreate. The
 * four targets report to this dialog's onClick, while a touch on the background view or a tap on
 * cancel dismisses it.
 */
package com.galtatra.weishi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galtatra.weishi.R;

/**
 * 分享
 * 
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    
    private Activity context = null;
    
    private View parentView = null;
    
    private View viewWXShare = null;
    private View viewWX = null;
    private View viewQZone = null;
    private View viewQQ = null;
    
    private TextView tvCancel = null;
    
    public ShareDialog(Activity context) {
        super(context, R.style.MMTheme_DataSheet);
        this.context = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        
        parentView = findViewById(R.id.view_share_dialog_bg);
        
        viewWXShare = findViewById(R.id.view_dialog_share_weixin_share);
        viewWX = findViewById(R.id.view_dialog_share_weixin);
        viewQZone = findViewById(R.id.view_dialog_share_qzone);
        viewQQ = findViewById(R.id.view_dialog_share_qq);
        
        tvCancel = (TextView) findViewById(R.id.tv_image_cancel);
        
        // All four targets share this dialog as their click listener.
        viewWXShare.setOnClickListener(this);
        viewWX.setOnClickListener(this);
        viewQZone.setOnClickListener(this);
        viewQQ.setOnClickListener(this);
        
        // Any touch on the background dismisses the dialog, including the first down event.
        // Returning false leaves the event unconsumed.
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    @Override
    public void onClick(View v) {
    }
    
}
