/*
 * Searches videos by keyword and keeps the keywords as a search history stored through DBManager.
 * Each search trims the key, hides the keyboard, saves the key, reloads the history list and then
 * posts the request. The request's start, success and failure messages drive a progress dialog and
 * the result list. The history list is rebuilt from the database after every change and hidden
 * while empty, and picking an entry repeats its search.
 */
package com.galtatra.weishi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.adapter.SearchVideoAdapter;
import com.galtatra.weishi.db.DBManager;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索视频: searches by keyword; the searched keywords are kept as a history shown under the box.
 */
public class SearchVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText etKey = null;
	private View tvSearch = null;
	private View viewRecord = null;
	private ListView lvRecord = null;
	private View tvRecordClear = null;
	private ListView lvVideos = null;

	private SearchVideoAdapter adapter = null;
	/**
	 * This list is shared with SearchVideoAdapter, so it is only cleared and refilled in place and
	 * never replaced by a new list.
	 */
	private List<MediaInfor> mediaList = new ArrayList<MediaInfor>();
	private ArrayAdapter<String> recordAdapter = null;
	/**
	 * Backing list of the history ArrayAdapter, refilled in place for the same reason.
	 */
	private List<String> recordList = new ArrayList<String>();

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == HttpMsg.SEARCH_VIDEO_START) {
				showProgressDialog(getActivity(), null, "正在搜索...");
			} else if (msg.what == HttpMsg.SEARCH_VIDEO_SUCCESS) {
				// The dialog shown on SEARCH_VIDEO_START is closed on both success and failure.
				dismissDialog();
				mediaList.clear();
				// A success replaces the previous results entirely, so an empty result clears the
				// list and then shows the toast.
				mediaList.addAll((List<MediaInfor>) msg.obj);
				adapter.notifyDataSetChanged();
				if (mediaList.isEmpty()) {
					showToast("没有搜索到相关视频");
				}
			} else if (msg.what == HttpMsg.SEARCH_VIDEO_FAIL) {
				dismissDialog();
				showToast("搜索失败，请重试");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_video);
		setCenterString("搜索");
		etKey = (EditText) findViewById(R.id.cet_search_music);
		tvSearch = findViewById(R.id.tv_search_music);
		viewRecord = findViewById(R.id.view_search_bottom_record);
		lvRecord = (ListView) findViewById(R.id.lv_search_record);
		tvRecordClear = findViewById(R.id.tv_search_record_clear);
		lvVideos = (ListView) findViewById(R.id.ptrl_music_search);
		tvSearch.setOnClickListener(this);
		tvRecordClear.setOnClickListener(this);
		lvRecord.setOnItemClickListener(this);

		adapter = new SearchVideoAdapter(getActivity(), mediaList);
		lvVideos.setAdapter(adapter);
		recordAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, recordList);
		lvRecord.setAdapter(recordAdapter);
		showSearchRecord();
	}

	/**
	 * 搜索视频. The keyword is saved to the history before the request.
	 */
	private void searchVideo() {
		String key = etKey.getText().toString().trim();
		// Whitespace-only input is empty after the trim and gets the prompt, so a blank keyword is
		// never stored or sent.
		if (TextUtils.isEmpty(key)) {
			showToast("请输入搜索关键字");
			return;
		}
		SystemUtils.hideInputView(this);
		// Saving comes before showSearchRecord so the new keyword appears in the history at once,
		// while the request is still running.
		DBManager.newInstance(getActivity()).setSearchRecord(key);
		showSearchRecord();
		HttpHelper httpHelper = new HttpHelper(handler, getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", key));
		httpHelper.startHttp(HttpType.SearchVideos, params);
	}

	/**
	 * 显示搜索记录, newest first; hidden while there is none.
	 */
	private void showSearchRecord() {
		recordList.clear();
		// The list mirrors DBManager's records exactly; any ordering or removal of duplicates
		// comes from there.
		recordList.addAll(DBManager.newInstance(getActivity()).getSearchRecordList());
		recordAdapter.notifyDataSetChanged();
		viewRecord.setVisibility(recordList.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == tvSearch) {
			searchVideo();
		} else if (v == tvRecordClear) {
			// Clearing the store and then reloading empties the list, which in turn hides the
			// history panel.
			DBManager.newInstance(getActivity()).clearSearchRecord();
			showSearchRecord();
		}
	}

	/**
	 * A picked keyword goes into the box and is searched again.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		etKey.setText(recordList.get(position));
		// The cursor is moved to the end of the restored text; searchVideo then stores the keyword
		// in the history again.
		etKey.setSelection(etKey.length());
		searchVideo();
	}
}
