/*
 * Shows a swipeable list of messages, filled here with ten generated entries built on the main
 * thread. getMessage sends a start message and then a finish message carrying the list to handler.
 * The handler toggles the loading and empty views and copies the items into msgList, the list the
 * adapter holds.
 */
package com.galtatra.weishi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtatra.weishi.R;
import com.galtatra.weishi.adapter.MessageAdapter;
import com.galtatra.weishi.entity.MessageInfo;
import com.galtatra.weishi.utils.DateUtils;
import com.galtatra.weishi.utils.ViewUtils;
import com.galtatra.weishi.view.swipelv.SilderListView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity{
	
	private SilderListView lvMessage=null;
	private View viewNoMsg=null;
	private View viewMsgLoading=null;
	private MessageAdapter adapter=null;
	private List<MessageInfo> msgList=new ArrayList<MessageInfo>();
	
	private final int GET_MSG_START=0;
	private final int GET_MSG_FINISH=1;
	private final int GET_MSG_FAIL=2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		setCenterString("我的消息");
		viewNoMsg=findViewById(R.id.view_no_msg_hint);
		viewMsgLoading=findViewById(R.id.view_msg_loading);
		lvMessage=(SilderListView)findViewById(R.id.lv_message);
		adapter=new MessageAdapter(getActivity(), msgList);
		lvMessage.setAdapter(adapter);
		getMessage();
	}

	private void getMessage(){
		ViewUtils.sendMessage(handler, GET_MSG_START);
		List<MessageInfo> tempList=new ArrayList<MessageInfo>();
		// Each entry gets the title "消息" plus its index 0 to 9, the same content text and the
		// current time.
		for (int i = 0; i < 10; i++) {
			MessageInfo info=new MessageInfo();
			info.setTitle("消息"+i);
			info.setContent("收到其他客户端发送来的通知消息，请注意查收");
			info.setTime(DateUtils.getDateFromLong(System.currentTimeMillis()));
			tempList.add(info);
		}
		ViewUtils.sendMessage(handler, GET_MSG_FINISH,tempList);
	}
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==GET_MSG_START){
				viewMsgLoading.setVisibility(View.VISIBLE);
				viewNoMsg.setVisibility(View.GONE);
			}else if(msg.what==GET_MSG_FINISH){
				viewMsgLoading.setVisibility(View.GONE);
				// msgList is cleared and refilled rather than replaced, because the adapter was
				// built with this same list instance; an empty result shows the no-message hint
				// instead.
				if(msgList!=null){
					msgList.clear();
				}
				List<MessageInfo> tempList=(List<MessageInfo>)msg.obj;
				if(tempList.size()>0){
					viewNoMsg.setVisibility(View.GONE);
					msgList.addAll(tempList);
					adapter.notifyDataSetChanged();
				}else{
					viewNoMsg.setVisibility(View.VISIBLE);
				}
			}
		}
		
	};
}
