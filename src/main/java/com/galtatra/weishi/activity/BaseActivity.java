/*
 * Supplies a shared frame for the app's screens: a title bar with a back button, center title and
 * right-hand control, above a content area that receives subclasses' layouts. onCreate must run
 * first, because it installs the frame, registers the activity with MyActivityManager and binds
 * the title views that the setters use. Progress and alert dialogs live in static fields shared by
 * every activity. The show methods reuse a showing dialog or create one on the outermost parent
 * activity and size it to the full display, while dismissDialog closes both and clears the fields.
 * Pause and resume are reported to the analytics manager.
 */
package com.galtatra.weishi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.dialog.MyAlertDialog;
import com.galtatra.weishi.dialog.MyProgressDialog;
import com.galtatra.weishi.utils.MyToast;
import com.galtatra.weishi.utils.SystemUtils;
import com.galtatra.weishi.youmeng.AnalyticsManager;

public class BaseActivity extends Activity {
	
	private MyToast myToast = null;
	private View viewBack = null;
	private TextView tvRight = null;
	private TextView tvCenter = null;
	private View topView = null;
	private View contentView = null;
	/**
	 * Static, so one progress dialog is shared by every activity. It is bound to the activity that
	 * created it; once it is closed, the next show makes a new one for the showing activity.
	 */
	private static MyProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before any content is set, or Android throws.
		// super.setContentView then bypasses this class's own override to install the frame layout
		// itself.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_base);
		setTitle(null);
		// Registered on each create so that closeAllActivity can later pop it through the same
		// manager.
		MyActivityManager.getScreenManager().pushActivity(this);
        myToast = new MyToast(getApplicationContext());
        //初始化标题栏
        initTitleViews();
	}
	
	/**
	 * Subclasses inherit these pause and resume reports to the analytics manager, so any override
	 * must call super to keep them.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance(getActivity()).onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance(getActivity()).onResume();
	}
	
	public void closeAllActivity(){
		MyActivityManager.getScreenManager().popAllActivityExceptionOne(null);
	}
	
	public void closeAllActivity(Class cls){
		MyActivityManager.getScreenManager().popAllActivityExceptionOne(cls);
	}
	public Activity getActivity(){
		return this;
	}
	
	/**
	 * Uses GONE rather than INVISIBLE, so when the title bar is hidden the content area takes its
	 * space.
	 */
	public void showTopView(boolean visiable){
		if(visiable){
			topView.setVisibility(View.VISIBLE);
		}else{
			topView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shared across activities in the same way as mProgressDialog. The alert show methods replace
	 * it only when it is null or reports itself dismissed.
	 */
	private static MyAlertDialog myAlertDialog = null;
	/**
	 * Must run after the base layout is set, since all five views come from findViewById on it. A
	 * subclass that calls the setters before super.onCreate would hit null fields.
	 */
	private void initTitleViews(){
		viewBack = findViewById(R.id.view_title_back);
		tvRight = (TextView) findViewById(R.id.tv_view_top_right);
		tvCenter = (TextView) findViewById(R.id.tv_view_top_infor);
		topView = findViewById(R.id.rlt_view_top_bg);
		contentView = findViewById(R.id.layout_content);
		viewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow behaves exactly like the system back key, including any
				// onBackPressed override in a subclass.
				onBackPressed();
			}
		});
		//点击屏幕隐藏软键盘
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SystemUtils.hideInputView(BaseActivity.this);
			}
		});
	}
	/**
	 * 是否显示左边返回图标
	 * @param isShow
	 */
	public void showReturnView(boolean isShow){
		if(isShow){
			viewBack.setVisibility(View.VISIBLE);
		}else{
			viewBack.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示并返回右边的控件
	 * @return
	 */
	public TextView getRightView(){
		// Makes the control visible as a side effect, so callers that fetch it to set text or
		// listeners need not show it separately.
		tvRight.setVisibility(View.VISIBLE);
		return tvRight;
	}
	
	/**
	 * 设置右边显示的按钮图标
	 * @param resId
	 */
	public void setRightButton(int resId){
		 tvRight.setBackgroundResource(resId);
		 tvRight.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置右边显示的按钮文字
	 * @param id
	 */
	public void setRightText(int id){
		tvRight.setVisibility(View.VISIBLE);
		// The resource-id overload colors the text white, while the String overload below uses
		// text_black_on. Choose the overload by the color you want, not only by argument type.
		tvRight.setTextColor(getResources().getColor(R.color.white));
		tvRight.setText(id);
	}
	
	/**
	 * 设置右边显示的按钮文字
	 * @param text
	 */
	public void setRightText(String text){
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setTextColor(getResources().getColor(R.color.text_black_on));
		tvRight.setText(text);
	}

	public void setCenterString(int center){
		tvCenter.setVisibility(View.VISIBLE);
		tvCenter.setText(center);
	}
	
	public void setCenterString(String center){
		tvCenter.setVisibility(View.VISIBLE);
		tvCenter.setText(center);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Unlike the framework version, this appends to layout_content instead of replacing the
	 * screen, so calling it twice stacks both layouts. layout_content must be a LinearLayout for
	 * the cast to succeed.
	 */
	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout contentView = (LinearLayout) findViewById(R.id.layout_content);
		// Inflating with a null parent drops the layout parameters declared on the inflated root,
		// so the child takes the container's defaults when added.
		View inforView = inflater.inflate(layoutResID, null);
		contentView.addView(inforView);
	}
	
	/**
	 * Walks getParent to reach the top-level activity when this one is embedded in another. If a
	 * dialog is showing, only its text changes; the full-display size is applied only when it
	 * is newly shown.
	 */
	public static final void showProgressDialog(Activity act, String title, String message){
		if(act.isFinishing()){
			return;
		}
		// 找到最外层的父Activity
		Activity a = act;
		while (a.getParent() != null) {
			a = a.getParent();
		}
		if (TextUtils.isEmpty(title)) {
			title = "提示";
		}
		if (TextUtils.isEmpty(message)) {
			message = "正在加载...";
		}
		// A dialog that is not showing is discarded and rebuilt, so one left over from an earlier
		// activity is never reused.
		if (mProgressDialog == null || !mProgressDialog.isShowing()){
			mProgressDialog = new MyProgressDialog(a, R.style.Theme_CustomDialog);
		}
		
		mProgressDialog.setInfor(title, message);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
			// Sizing happens only after show(), using the outermost activity's display so the
			// dialog spans the whole screen.
			WindowManager m = a.getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = mProgressDialog.getWindow().getAttributes(); 
			p.width = d.getWidth();
			p.height = d.getHeight();
			mProgressDialog.getWindow().setAttributes(p);
		}
	}
	
	/**
	 * Same flow as the three-argument version, except that setBackEnable is applied on every call,
	 * even when a dialog that is already showing only has its text updated.
	 */
	public static final void showProgressDialog(Activity act, String title, String message, boolean isBackEnable){
		if(act.isFinishing()){
			return;
		}
		// 找到最外层的父Activity
		Activity a = act;
		while (a.getParent() != null) {
			a = a.getParent();
		}
		if (TextUtils.isEmpty(title)) {
			title = "提示";
		}
		if (TextUtils.isEmpty(message)) {
			message = "正在加载...";
		}
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = new MyProgressDialog(a, R.style.Theme_CustomDialog);
		}
		mProgressDialog.setInfor(title, message);
		mProgressDialog.setBackEnable(isBackEnable);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
			WindowManager m = a.getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = mProgressDialog.getWindow().getAttributes();
			p.width = d.getWidth();
			p.height = d.getHeight();
			mProgressDialog.getWindow().setAttributes(p);
		}
	}
	
	/**
	 * Reuses the shared alert unless it is null or dismissed. A showing alert is dismissed and
	 * shown again so the new text and size apply, and the listener is attached after show. Unlike
	 * the overload below, this version leaves any progress dialog open.
	 */
	public final void showAlertDialog(Activity act,View.OnClickListener listener, String title, String message ) {
		if(act.isFinishing()){
			return;
		}
		if (TextUtils.isEmpty(title)) {
			title = "提示";
		}
		//找到最外层的父Activity
		Activity a = act;
		while (a.getParent() != null) {
			a = a.getParent();
		}
		if (myAlertDialog == null || myAlertDialog.isDismissed()) {
			myAlertDialog = new MyAlertDialog(a, R.style.Theme_CustomDialog);
		}
		myAlertDialog.setInfor(title, message);
		if (myAlertDialog.isShowing()) {
			myAlertDialog.dismiss();
		}
		myAlertDialog.show();
		myAlertDialog.setOnClickListener(listener);
		WindowManager m = a.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = myAlertDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth();
		p.height = d.getHeight();
		myAlertDialog.getWindow().setAttributes(p);
	}
	
	public final void showAlertDialog(Activity act, String title, String message ) {
		if(act.isFinishing()){
			return;
		}
		//找到最外层的父Activity
		Activity a = act;
		while (a.getParent() != null) {
			a = a.getParent();
		}
		// dismissDialog checks this activity's finishing state rather than act's. It then closes
		// and clears both shared dialogs, so an open progress dialog is closed before the alert
		// appears unless this activity is finishing.
		dismissDialog();
		if (TextUtils.isEmpty(title)) {
			title = "提示";
		}
		if (myAlertDialog == null || myAlertDialog.isDismissed()) {
			myAlertDialog = new MyAlertDialog(a, R.style.Theme_CustomDialog);
		}
		myAlertDialog.setInfor(title, message);
		if (myAlertDialog.isShowing()) {
			myAlertDialog.dismiss();
		}
		myAlertDialog.show();
		WindowManager m = a.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = myAlertDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth();
		p.height = d.getHeight();
		myAlertDialog.getWindow().setAttributes(p);
	}
	
	/**
	 * Clearing each field after dismissal makes the next show call build a fresh dialog. Nothing
	 * is done once this activity is finishing.
	 */
	public final void dismissDialog() {
		if (this != null) {
			if(isFinishing()){
				return;
			}
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			if (myAlertDialog != null && myAlertDialog.isShowing()) {
				myAlertDialog.dismiss();
				myAlertDialog = null;
			}
		}
	}
	
	/**
	 * 显示提示信息
	 * @param res
	 */
	public void showToast(int res) {
		myToast.show(res);
	}
	
	/**
	 * 显示提示信息
	 * @param res
	 */
	public void showToast(String res) {
		myToast.show(res);
	}
	
	/**
	 * Has no finishing check, and act must really be an Activity because of the cast below. The
	 * dismiss listener is attached only when a new dialog is created; while one is showing, l is
	 * ignored.
	 */
	public static final void showProgressDialog(Context act, String title, String message, DialogInterface.OnDismissListener l) {
		if (TextUtils.isEmpty(title)) {
			title = "提示";
		}
		if (TextUtils.isEmpty(message)) {
			message = "正在加载...";
		}
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = new MyProgressDialog(act, R.style.Theme_CustomDialog);
			mProgressDialog.setOnDismissListener(l);
		}
		mProgressDialog.setInfor(title, message);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
			WindowManager m = ((Activity)act).getWindowManager();
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p = mProgressDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			p.width = d.getWidth();
			p.height = d.getHeight();
			mProgressDialog.getWindow().setAttributes(p);
		}
	}
}
