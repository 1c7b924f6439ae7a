/*
 * Shows the account header and a menu of ItemTextView entries, and sends each tap to an activity,
 * a web page or the app market. One shared instance comes from getInstance, and its inflated view
 * is cached and detached from any earlier parent before reuse. Login state is the static
 * Constant.isLogin. showLoginView redraws the header from the stored user info and runs on every
 * onResume, so returning from the login screen updates it. onClick matches the clicked view
 * against the fields, comparing menu entries through getBgView.
 */
package com.galtatra.weishi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.activity.AboutActivity;
import com.galtatra.weishi.activity.CollectActivity;
import com.galtatra.weishi.activity.LoginActivity;
import com.galtatra.weishi.activity.MessageActivity;
import com.galtatra.weishi.activity.RecordActivity;
import com.galtatra.weishi.activity.UserDetailActivity;
import com.galtatra.weishi.activity.UserScoreActivity;
import com.galtatra.weishi.activity.WebViewActivity;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.entity.UserInfor;
import com.galtatra.weishi.utils.MarketUtils;
import com.galtatra.weishi.utils.ViewUtils;
import com.galtatra.weishi.view.common.CircleImageView;
import com.galtatra.weishi.view.common.ItemTextView;
import com.squareup.picasso.Picasso;

/**
 * 个人信息管理页面
 */
public class PersonalFragment extends BaseFragment implements OnClickListener{

	/**
	 * Created lazily and returned on every later call.
	 */
	private static PersonalFragment INSTANCE = null;
	
	/**
	 * Cached root view, reused on later onCreateView calls.
	 */
	private View parentView = null;
	
	private CircleImageView civHead = null;//头像
	private TextView tvLogin = null;
	private TextView tvLogout = null;
	private TextView tvName = null;//用户昵称
	private View viewAccount = null;//用户信息按钮
	private ItemTextView itvMsg = null;//消息
	private ItemTextView itvCollect = null;//收藏
	private ItemTextView itvRecord = null;//记录
	private ItemTextView itvScore = null;//积分
	private ItemTextView itvFeedBack = null;//意见反馈
	private ItemTextView itvMark = null;//去打分
	private ItemTextView itvApply = null;//我要上微视
	private ItemTextView itvAbout = null;//关于我们
	
	public static PersonalFragment getInstance() {
		if(null == INSTANCE){
			INSTANCE = new PersonalFragment();
		}
		return INSTANCE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		if(null == parentView){
			parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal, null);
			civHead = (CircleImageView) parentView.findViewById(R.id.civ_personal_head);
			tvLogin = (TextView) parentView.findViewById(R.id.tv_personal_login);
			tvLogout = (TextView) parentView.findViewById(R.id.tv_personal_logout);
			tvName = (TextView) parentView.findViewById(R.id.tv_personal_user_name);
			viewAccount = parentView.findViewById(R.id.view_personnal_account);
			itvMsg = (ItemTextView) parentView.findViewById(R.id.itv_personal_msg);
			itvCollect = (ItemTextView) parentView.findViewById(R.id.itv_personal_collect);
			itvRecord = (ItemTextView) parentView.findViewById(R.id.itv_personal_record);
			itvScore = (ItemTextView) parentView.findViewById(R.id.itv_personal_score);
			itvFeedBack = (ItemTextView) parentView.findViewById(R.id.itv_personal_feed_back);
			itvMark = (ItemTextView) parentView.findViewById(R.id.itv_personal_mark);
			itvApply = (ItemTextView) parentView.findViewById(R.id.itv_personal_apply);
			itvAbout = (ItemTextView) parentView.findViewById(R.id.itv_personal_about);
			
			// Runs after every lookup because initViews dereferences each field.
			initViews();
		}else{
			// Detaching first avoids the IllegalStateException Android throws when a view that
			// already has a parent is added again.
			ViewGroup vg = (ViewGroup) parentView.getParent();
			if(null != vg){
				vg.removeView(parentView);
			}
		}
		return parentView;
	}
	
	private void initViews(){
		tvLogin.setOnClickListener(this);
		tvLogout.setOnClickListener(this);
		viewAccount.setOnClickListener(this);
		itvMsg.getFirstView().setText("我的消息");
		itvCollect.getFirstView().setText("我的收藏");
		itvRecord.getFirstView().setText("我的记录");
		itvScore.getFirstView().setText("我的积分");
		itvFeedBack.getFirstView().setText("我要吐槽");
		itvMark.getFirstView().setText("我要去打分");
		itvApply.getFirstView().setText("我要上非凡视讯");
		itvAbout.getFirstView().setText("关于我们");
		itvMsg.getIconView().setImageResource(R.drawable.icon_personal_msg);
		itvCollect.getIconView().setImageResource(R.drawable.icon_personal_collect);
		itvRecord.getIconView().setImageResource(R.drawable.icon_personal_record);
		itvScore.getIconView().setImageResource(R.drawable.icon_personal_score);
		itvFeedBack.getIconView().setImageResource(R.drawable.icon_personal_feed_back);
		itvMark.getIconView().setImageResource(R.drawable.icon_personal_mark);
		itvApply.getIconView().setImageResource(R.drawable.icon_personal_apply);
		itvAbout.getIconView().setImageResource(R.drawable.icon_personal_about);
		// The same size goes to all eight entries; its unit depends on ItemTextView.setIconSize.
		int iconSize = 20;
		itvMsg.setIconSize(iconSize);
		itvCollect.setIconSize(iconSize);
		itvRecord.setIconSize(iconSize);
		itvScore.setIconSize(iconSize);
		itvFeedBack.setIconSize(iconSize);
		itvMark.setIconSize(iconSize);
		itvApply.setIconSize(iconSize);
		itvAbout.setIconSize(iconSize);
		itvMsg.showMoreButton(true);
		itvCollect.showMoreButton(true);
		itvRecord.showMoreButton(true);
		itvScore.showMoreButton(true);
		itvFeedBack.showMoreButton(true);
		itvMark.showMoreButton(true);
		itvApply.showMoreButton(true);
		itvAbout.showMoreButton(true);
		// onClick finds these entries by comparing with getBgView, so the view that reaches
		// onClick must be that background view, or no branch matches.
		itvMsg.setOnClick(this);
		itvCollect.setOnClick(this);
		itvRecord.setOnClick(this);
		itvScore.setOnClick(this);
		itvFeedBack.setOnClick(this);
		itvMark.setOnClick(this);
		itvApply.setOnClick(this);
		itvAbout.setOnClick(this);
	}
	
	/**
	 * Public, so other code can redraw the header too. The logged-out branch never reads stored
	 * data, which lets it run right after logout.
	 */
	public void showLoginView(){
		// When the flag is set, LocalDataEntity must return user info, since its fields are read
		// without a null check.
		if(Constant.isLogin){
			LocalDataEntity localDataEntity = LocalDataEntity.newInstance(getActivity());
			UserInfor userInfor = localDataEntity.getUserInfor();
			tvName.setText(userInfor.getUserName());
			tvLogin.setVisibility(View.GONE);
			tvLogout.setVisibility(View.VISIBLE);
			// An empty head URL shows the default icon; a failed load shows the error drawable.
			if(!TextUtils.isEmpty(userInfor.getUserHead())){
				Picasso.with(getActivity()).load(userInfor.getUserHead()).error(R.drawable.bg_image_error).into(civHead);
			}else{
				civHead.setImageResource(R.drawable.icon_head_default);
			}
		}else{
			tvName.setText("未登陆");
			tvLogin.setVisibility(View.VISIBLE);
			tvLogout.setVisibility(View.GONE);
			civHead.setImageResource(R.drawable.icon_head_default);
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every resume, so login or logout done elsewhere shows up.
		showLoginView();
	}

	@Override
	public void onClick(View v) {
		if(v == tvLogin){
			// The login and account screens use the four-argument startActivity with 2; the others
			// use the three-argument form.
			ViewUtils.startActivity(getActivity(), LoginActivity.class, null,2);
		}else if(v == viewAccount){
			// Ignored while logged out.
			if(Constant.isLogin)
				ViewUtils.startActivity(getActivity(), UserDetailActivity.class, null,2);
		}else if(v == tvLogout){
			// Clears the flag, redraws the header as logged out, then clears the stored user info.
			Constant.isLogin = false;
			showLoginView();
			LocalDataEntity localDataEntity = LocalDataEntity.newInstance(getActivity());
			localDataEntity.clearUserInfor();
		}else if(v == itvMsg.getBgView()){
			ViewUtils.startActivity(getActivity(), MessageActivity.class, null);
		}else if(v == itvCollect.getBgView()){
			// Collect and score need a login and show a toast otherwise; messages, records and
			// about open without one.
			if(Constant.isLogin)
				ViewUtils.startActivity(getActivity(), CollectActivity.class, null);
			else showToast("请先登陆");
		}else if(v == itvRecord.getBgView()){
			ViewUtils.startActivity(getActivity(), RecordActivity.class, null);
		}else if(v == itvScore.getBgView()){
			if(Constant.isLogin)
				ViewUtils.startActivity(getActivity(), UserScoreActivity.class, null);
			else showToast("请先登陆");
		}else if(v == itvFeedBack.getBgView()){
			// Feedback and apply both open WebViewActivity with TITLE and URL extras.
			Intent intent = new Intent();
			intent.setClass(getActivity(), WebViewActivity.class);
			Bundle bundles = new Bundle();
			bundles.putString("TITLE", "我要吐槽");
			bundles.putString("URL", "http://bbs.forum.example/forum.php?mod=forumdisplay&fid=37");
			intent.putExtras(bundles);
			getActivity().startActivity(intent);
		}else if(v == itvMark.getBgView()){
			// Opens the market page for this app's package, with an empty second argument.
			MarketUtils.launchAppDetail(getActivity(), "com.galtatra.weishi", "");
		}else if(v == itvApply.getBgView()){
			Intent intent = new Intent();
			intent.setClass(getActivity(), WebViewActivity.class);
			Bundle bundles = new Bundle();
			bundles.putString("TITLE", "我要上微视");
			bundles.putString("URL", "http://bbs.forum.example/forum.php?mod=forumdisplay&fid=39");
			intent.putExtras(bundles);
			getActivity().startActivity(intent, bundles);
		}else if(v == itvAbout.getBgView()){
			ViewUtils.startActivity(getActivity(), AboutActivity.class, null);
		}
		
	}

	@Override
	protected void lazyLoad() {
		
	}
}
