/*
 * Hosts four bottom tabs (home, hot, concern, personal) as fragments in one container, plus a
 * search entry that opens a separate screen. onCreate wires the tab views, builds the fragment
 * list and shows tab 0. It then bumps a launch counter, writes shared settings onto the
 * application object and sends a login request with stored credentials. Tab switches go through
 * loadFragment, which keeps mContent and from in step so each switch hides the previous fragment
 * and adds or shows the next.
 */
package com.galtatra.weishi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.AppGlobalConfig;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.entity.LoginResult;
import com.galtatra.weishi.entity.UserInfor;
import com.galtatra.weishi.fragment.ConcernFragment;
import com.galtatra.weishi.fragment.HomePageFragment;
import com.galtatra.weishi.fragment.HotPageFragment;
import com.galtatra.weishi.fragment.PersonalFragment;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.SystemUtils;
import com.galtatra.weishi.utils.ViewUtils;
import com.galtatra.weishi.utils.XmlFactory;
import com.galtatra.weishi.youmeng.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainPageActivity extends FragmentActivity implements View.OnClickListener{
	
	private View viewHome=null;
	private View viewSearch=null;
	private View viewHot=null;
	private View viewConcern=null;
	private View viewPersonal=null;
	private TextView tvHome=null;
	private TextView tvSearch=null;
	private TextView tvHot=null;
	private TextView tvConcern=null;
	private TextView tvPersonal=null;
	private HomePageFragment homePageFragment=null;
	private HotPageFragment hotPageFragment=null;
	private ConcernFragment concernFragment=null;
	private PersonalFragment personalFragment=null;
	private LoginThread loginThread;
	private AppGlobalConfig mAppGlobalConfig;
	
	private String userName = "app_user";
	private String userPassword = "YOUR_PASSWORD";
	private String centerIP = "center.example";
	
	private int centerPort = 30001;
	
	private boolean isLogined = false;
	private Fragment mContent = null;
	private Fragment from=null;
	
	/**
	 * Position in this list is the tab index: 0 to 3 must match the tags set on the bottom views
	 * in onCreate and the branches in updateIndicator.
	 */
	List<Fragment> fragmentList=new ArrayList<Fragment>();
	/**
	 * True until the first fragment is added; that first add hides nothing because from already
	 * points at the fragment being added.
	 */
	private boolean isInit=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		viewHome=findViewById(R.id.view_home_bottom_home);
		viewSearch=findViewById(R.id.view_home_bottom_search);
		viewHot=findViewById(R.id.view_home_bottom_hot);
		viewConcern=findViewById(R.id.view_home_bottom_concern);
		viewPersonal=findViewById(R.id.view_home_bottom_personal);
		tvHome=(TextView)findViewById(R.id.tv_home_bottom_home);
		tvSearch=(TextView)findViewById(R.id.tv_home_bottom_search);
		tvHot=(TextView)findViewById(R.id.tv_home_bottom_hot);
		tvConcern=(TextView)findViewById(R.id.tv_home_bottom_concern);
		tvPersonal=(TextView)findViewById(R.id.tv_home_bottom_personal);
		// These tags are the indexes onClick passes to loadFragment; the search view gets none
		// because onClick handles it before reading a tag.
		viewHome.setTag(0);
		viewHot.setTag(1);
		viewConcern.setTag(2);
		viewPersonal.setTag(3);
		viewHome.setOnClickListener(this);
		viewSearch.setOnClickListener(this);
		viewHot.setOnClickListener(this);
		viewConcern.setOnClickListener(this);
		viewPersonal.setOnClickListener(this);
		initFragment();
		loadFragment(0);
		//判断是否有使用权限
		int authoryTime=LocalDataEntity.newInstance(this).getAuthory();
		if (authoryTime>=100) {
			System.exit(0);
		}else {
			LocalDataEntity.newInstance(this).setAuthory(authoryTime+1);
		}
		initLoginConfig();
		httpDebugMode();
		login();
		XmlFactory xml=new XmlFactory();
		xml.getResult();
	}
	/**
	 * Sends the userLogin action only when both the stored account and password are non-empty.
	 * These locals come from the stored UserInfor and shadow the fields of the same name. The
	 * helper gets no handler, so no reply is handled in this class.
	 */
	private void login(){
		UserInfor infor=LocalDataEntity.newInstance(this).getUserInfor();
		String userName=infor.getUserAccount();
		String pwd=infor.getUserPwd();
		if (!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(pwd)) {
			HttpHelper httpHelper=new HttpHelper(null, this);
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "userLogin"));
			params.add(new BasicNameValuePair("username", userName));
			params.add(new BasicNameValuePair("password", pwd));
			httpHelper.startHttp(HttpType.Login, params);
		}
	}
	
	private void httpDebugMode(){
	}
	@Override
	protected void onResume() {
		if(!isLogined){
			beginLogin();
		}
		super.onResume();
	}
	/**
	 * Settings go onto the application object, cast from the application context, so they are
	 * shared across activities; the save path is the SystemUtils directory plus "/QHVIDEO".
	 */
	private void initLoginConfig() {
		mAppGlobalConfig = (AppGlobalConfig)getApplicationContext();
		mAppGlobalConfig.getmSettingInfo().setProtocolType(1);
        mAppGlobalConfig.getmSettingInfo().setmBoolP2PState(false);
        mAppGlobalConfig.getmSettingInfo().setmBoolAlarmState(true);
        mAppGlobalConfig.getmSettingInfo().setAlarmDisarm(true);
        String savePath=SystemUtils.getAvailableDir(this, "")+"/QHVIDEO";
    	mAppGlobalConfig.getmSettingInfo().setSavePath(savePath);
		mAppGlobalConfig.getmSettingInfo().setmStrAlarmPhoneNumber("110");
	}
	private void beginLogin() {
		loginThread = new LoginThread();
		loginThread.start();
	}
	
	/**
	 * Runs loginProcess off the main thread; each beginLogin call starts a new thread.
	 */
	protected class LoginThread extends Thread {
		@Override
		public void run() {
			loginProcess();
		}
	}
	/**
	 * Fills the shared LoginResult with this class's account, server address and port fields and
	 * marks the user as ADMIN. It skips all of this if the config or its LoginResult is null, and
	 * any exception is only printed.
	 */
	private void loginProcess() {
		try {
			if (mAppGlobalConfig != null) {
				if (mAppGlobalConfig.getLoginResult() != null) {
					mAppGlobalConfig.getLoginResult().setStrUserId(userName);
			    	mAppGlobalConfig.getLoginResult().setStrPsw(userPassword);
			    	mAppGlobalConfig.getLoginResult().setStrCenterIP(centerIP);
			    	mAppGlobalConfig.getLoginResult().setStrMediaIP(centerIP);
			    	mAppGlobalConfig.getLoginResult().setIntCenterPort(centerPort);
					mAppGlobalConfig.getLoginResult().setUserType(LoginResult.UserType.ADMIN);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each getInstance result is kept only if the field is still null. The four are then appended
	 * in tab order, and from starts at home.
	 */
	private void initFragment() {
		if(homePageFragment==null){
			homePageFragment=HomePageFragment.getInstance();
		}
		if(hotPageFragment==null){
			hotPageFragment=HotPageFragment.getInstance();
		}
		if(concernFragment==null){
			concernFragment=ConcernFragment.getInstance();
		}
		if(personalFragment==null){
			personalFragment=PersonalFragment.getInstance();
		}
		fragmentList.add(homePageFragment);
		fragmentList.add(hotPageFragment);
		fragmentList.add(concernFragment);
		fragmentList.add(personalFragment);
		
		from=homePageFragment;
	}
	/**
	 * Always updates the indicator, but touches the fragment manager only when the target differs
	 * from mContent. Trace: first 0 adds home; then 1 hides home and adds hot; then 0 hides hot
	 * and shows home. from is set to the target in every case so the next call hides it.
	 */
	public void loadFragment(int index){
		updateIndicator(index);
		Fragment to=fragmentList.get(index);
	    if (mContent != to) {
	    	mContent=to;
		    FragmentTransaction transaction = getSupportFragmentManager()
		            .beginTransaction().setCustomAnimations(
		            		android.R.anim.fade_in, R.anim.fade_out);
		    if (!to.isAdded() ) {
		    	if(isInit){
		    		isInit=false;
		    		transaction.add(R.id.view_main_container, to).commit();
		    	}else{
		    		transaction.hide(from).add(R.id.view_main_container, to).commit();
		    	}
		    } else {
		        transaction.hide(from).show(to).commit();
		    }
	    }
	    from=to;
	}
	/**
	 * Resets all four tabs, then highlights the one matching index; an index outside 0 to 3 leaves
	 * every tab unselected.
	 */
	private void updateIndicator(int index){
		resetBottomView();
		if(index==0){
			tvHome.setTextColor(getResources().getColor(R.color.text_blue_on));
			viewHome.setSelected(true);
		}else if(index==1){
			tvHot.setTextColor(getResources().getColor(R.color.text_blue_on));
			viewHot.setSelected(true);
		}
		if(index==2){
			tvConcern.setTextColor(getResources().getColor(R.color.text_blue_on));
			viewConcern.setSelected(true);
		}
		if(index==3){
			tvPersonal.setTextColor(getResources().getColor(R.color.text_blue_on));
			viewPersonal.setSelected(true);
		}
	}
	
	private void resetBottomView(){
		tvHome.setTextColor(getResources().getColor(R.color.text_black_on));
		tvHot.setTextColor(getResources().getColor(R.color.text_black_on));
		tvConcern.setTextColor(getResources().getColor(R.color.text_black_on));
		tvPersonal.setTextColor(getResources().getColor(R.color.text_black_on));
		viewHome.setSelected(false);
		viewHot.setSelected(false);
		viewConcern.setSelected(false);
		viewPersonal.setSelected(false);
	}
	
	private long touchTime=0;
	@Override
	public void onBackPressed() {
		if(homePageFragment!=null && !homePageFragment.isVisiable()){
			loadFragment(0);
		}else{
			// A second press within 2000 ms of the hint reports to analytics and ends the process.
			// Otherwise the hint is shown and touchTime restarts the two-second window.
			if((System.currentTimeMillis()-touchTime)<2000){
				AnalyticsManager.getInstance(this).onKillProcess();
				//关闭主进程
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				super.onBackPressed();
			}else{
				Toast.makeText(MainPageActivity.this, "再按一次退出微视", Toast.LENGTH_SHORT).show();
				touchTime=System.currentTimeMillis();
			}
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled: request 1 reloads the home channels from the
		// database and request 2 shows the personal tab's login view. The superclass is called
		// only on this path.
		if(resultCode==RESULT_OK){
			if(requestCode==1){
				homePageFragment.updateChannelFromDB();
			}else if(requestCode==2){
				personalFragment.showLoginView();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onClick(View v) {
		if(v==viewSearch){
			ViewUtils.startActivity(this, SearchVideoActivity.class, null);
		}else{
			int index=(Integer)v.getTag();
			loadFragment(index);
		}
	}
}
