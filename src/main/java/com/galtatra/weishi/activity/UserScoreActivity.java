/*
 * Shows the user's current points above a fixed list of goods that can be bought with points.
 * onCreate binds the list to GoodsAdapter, then starts a points request through HttpHelper with
 * the handler, whose success message writes the returned score into tvScore. initData fills the
 * shared goods list with five local entries, and GoodsAdapter reads that list on every call. Item
 * clicks reach onItemClick but do nothing.
 */
package com.galtatra.weishi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.GoodsInfor;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserScoreActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private TextView tvScore = null;
	private ListView lvScore = null;
	private GoodsAdapter adapter = null;
	/**
	 * Filled by initData and read by GoodsAdapter on each call; any change must be followed by
	 * notifyDataSetChanged so the list redraws.
	 */
	private List<GoodsInfor> goods = new ArrayList<GoodsInfor>();
	/**
	 * Created on the main thread, so handleMessage runs there and may set view text.
	 * UPLOAD_SCORE_SUCCESS carries the score as a String in msg.obj, UPLOAD_SCORE_FAIL shows a
	 * failure toast, and UPLOAD_SCORE_START is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what == HttpMsg.UPLOAD_SCORE_START){
			}else if(msg.what == HttpMsg.UPLOAD_SCORE_SUCCESS){
				String score = (String)msg.obj;
				tvScore.setText("当前积分：" + score);
			}else if(msg.what == HttpMsg.UPLOAD_SCORE_FAIL){
				showToast("获取积分失败");
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_score);
		
		tvScore = (TextView) findViewById(R.id.tv_user_score);
		
		lvScore = (ListView) findViewById(R.id.lv_user_score);
		// Taps are routed to onItemClick, which is empty, so selecting a row has no effect.
		lvScore.setOnItemClickListener(this);
		
		adapter = new GoodsAdapter();
		lvScore.setAdapter(adapter);
		
		setCenterString("我的积分");
		
		// The request is started before the list is filled; its result arrives later through the
		// handler, independent of initData.
		uploadScore();
		initData();
	}

	/**
	 * Called once from onCreate; goods is never cleared, so a second call would append five
	 * duplicate rows.
	 */
	private void initData(){
		GoodsInfor infor1 = new GoodsInfor("2元数据流量可叠加套餐包", "125");
		GoodsInfor infor2 = new GoodsInfor("8元数据流量可叠加套餐包", "500");
		GoodsInfor infor3 = new GoodsInfor("30分钟国内漫游通话", "500");
		GoodsInfor infor4 = new GoodsInfor("60分钟国内漫游通话", "1000");
		GoodsInfor infor5 = new GoodsInfor("120分钟国内漫游通话", "2000");
		goods.add(infor1);
		goods.add(infor2);
		goods.add(infor3);
		goods.add(infor4);
		goods.add(infor5);
		adapter.notifyDataSetChanged();
	}

	private void uploadScore(){
		String uid = LocalDataEntity.newInstance(getActivity()).getUserId();
		HttpHelper httpHelper = new HttpHelper(handler,getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request sends two form fields: action set to points and the stored user id.
		params.add(new BasicNameValuePair("action","points"));
		params.add(new BasicNameValuePair("uid",uid));
		httpHelper.startHttp(HttpType.UploadScroe,params);
	}

	private class GoodsAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public Object getItem(int position) {
			return goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, which stays stable because the list order never
			// changes.
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHodler vh;
			// Rows are recycled: a new row is inflated only when convertView is null, and its two
			// TextViews are cached in a ViewHodler tag that reused rows read back.
			if(convertView == null){
				vh = new ViewHodler();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_goods_item, null);
				vh.tvName = (TextView) convertView.findViewById(R.id.tv_goods_item_name);
				vh.tvScore = (TextView) convertView.findViewById(R.id.tv_goods_item_score);

				convertView.setTag(vh);
			}else{
				vh = (ViewHodler) convertView.getTag();
			}
			
			GoodsInfor infor = goods.get(pos);
			
			vh.tvName.setText(infor.getName());
			// The score string is appended to a fixed label, so an entry with score 500 shows the
			// label followed by 500.
			vh.tvScore.setText("积分：" +infor.getScore());
	
			return convertView;
		}
		private class ViewHodler{
			public TextView tvName = null;
			public TextView tvScore = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
