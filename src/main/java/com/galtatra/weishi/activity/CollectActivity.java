/*
 * Shows the current user's saved videos in a swipe list. onCreate binds the views, passes
 * mediaList to a CollectAdapter and requests the list. HttpHelper reports back through handler
 * with start, success and failure messages, which toggle the loading and empty-hint views and
 * refill mediaList. Tapping an item opens a column, stream or VLC player screen for it, passing
 * the item in a Bundle.
 */
package com.galtatra.weishi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.adapter.CollectAdapter;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.ViewUtils;
import com.galtatra.weishi.view.swipelv.SilderListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CollectActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private SilderListView lvCollect = null;
	private View viewNoCollect = null;
	private View viewCollectLoading = null;
	
	private CollectAdapter adapter = null;
	private List<MediaInfor> mediaList = new ArrayList<MediaInfor>();
	
	
	/**
	 * Created in a field initializer while the activity is built on the main thread, so it runs
	 * there and may touch views. The message codes come from HttpMsg.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == HttpMsg.GET_COLLECT_VIDEO_START){//开始加载
				viewCollectLoading.setVisibility(View.VISIBLE);
				viewNoCollect.setVisibility(View.GONE);
			}else if(msg.what == HttpMsg.GET_COLLECT_VIDEO_SUCCESS){//加载成功
				viewCollectLoading.setVisibility(View.GONE);
				if(mediaList != null){
					mediaList.clear();
				}
				// A success message must carry a non-null List<MediaInfor> in obj, or size()
				// throws.
				List<MediaInfor> tempList = (List<MediaInfor>) msg.obj;
				if(tempList.size() > 0){
					viewNoCollect.setVisibility(View.GONE);
					// Refilled in place because this list instance is the one passed to the
					// adapter in onCreate.
					mediaList.addAll(tempList);
					adapter.notifyDataSetChanged();
				}else{
					viewNoCollect.setVisibility(View.VISIBLE);
				}
				
			}else if(msg.what == HttpMsg.GET_COLLECT_VIDEO_FAIL){//加载失败
				viewCollectLoading.setVisibility(View.GONE);
				viewNoCollect.setVisibility(View.VISIBLE);
				// The obj of a failure message is read as a String, and a null or empty value
				// falls back to a generic message.
				String error = (String) msg.obj;
				if(TextUtils.isEmpty(error)){
					error = "获取数据失败";
				}
				showToast(error);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_collect);
		setCenterString("我的收藏");
		viewNoCollect = findViewById(R.id.view_no_collect_hint);
		viewCollectLoading = findViewById(R.id.view_collect_loading);
		lvCollect = (SilderListView) findViewById(R.id.lv_collect);
		lvCollect.setOnItemClickListener(this);
		
		adapter = new CollectAdapter(getActivity(), mediaList);
		lvCollect.setAdapter(adapter);
		getCollectVideos();//获取收藏视频
	}
	
	//获取收藏视频
	private void getCollectVideos(){
		// The user id is read from local storage again for each request.
		String uid = LocalDataEntity.newInstance(getActivity()).getUserId();
		HttpHelper httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		//添加action,该action为常量
		params.add(new BasicNameValuePair("action", "Focuslist"));
		params.add(new BasicNameValuePair("uid", uid));
		httpHelper.startHttp(HttpType.GetCollectVideo, params);
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is used directly as an index into mediaList, so list positions must line up with
		// the adapter's items.
		MediaInfor tempInfor = mediaList.get(arg2);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MEDIA_INFOR", tempInfor);
		
		if(tempInfor.isColumn()){//是专栏
			ViewUtils.startActivity(getActivity(), ColumnActivity.class, bundle);
		}else{//不是专栏
			// Items that are not columns go to VideoStreamActivity if they are streams or if VLC
			// is switched off in Constant. Only non-stream items with VLC on reach
			// VlcVideoActivity.
			if(tempInfor.isStream() || !Constant.isUseVlc){
				ViewUtils.startActivity(getActivity(), VideoStreamActivity.class, bundle);
			}else{
				ViewUtils.startActivity(getActivity(), VlcVideoActivity.class, bundle);
			}
		}
	}
}
