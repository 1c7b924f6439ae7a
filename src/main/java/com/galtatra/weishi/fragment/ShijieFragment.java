/*
 * Shows one parent channel's first two child channels as two stacked video lists: the first list
 * and both title rows sit in a header view added to the second, pull-to-refresh list. A load runs
 * on a worker thread. It reads the child channels from DBManager, then either posts a success
 * message at once when there are none or passes them to HttpHelper. The handler then applies the
 * result: it reads each child's media list, updates the adapters and toggles visibility and the
 * loading hint. isRunning stops loads from overlapping and isDataLoaded stops a finished load from
 * repeating. Taps map a list position back to an index in the matching media list and open a
 * column or player screen.
 */
package com.galtatra.weishi.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.activity.ColumnActivity;
import com.galtatra.weishi.activity.VideoStreamActivity;
import com.galtatra.weishi.activity.VlcVideoActivity;
import com.galtatra.weishi.adapter.ShijieAdapter;
import com.galtatra.weishi.db.DBManager;
import com.galtatra.weishi.entity.ChildChannel;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.entity.ParentChannel;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.StringUtils;
import com.galtatra.weishi.utils.ViewUtils;
import com.galtatra.weishi.view.common.ViewHint;
import com.galtatra.weishi.view.listview.LJListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页——>世界
 */
@SuppressLint("ValidFragment")
public class ShijieFragment extends BaseFragment implements LJListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    /**
     * Inflated once and returned again on later onCreateView calls until reset() sets it back to
     * null.
     */
    private View parentView = null;
    // 最新
    private LJListView lvJinri = null;
    /**
     * Because this list carries viewHeader, hiding it also hides the first list and both title
     * rows.
     */
    private LJListView lvGuowang = null;
    private TextView tvJinriName = null;
    private TextView tvGuowangName = null;
    private TextView tvGuowangMore = null;
    private ViewHint loadingView = null;

    private View viewHeader = null;
    private ShijieAdapter adapterJinri = null;
    private ShijieAdapter adapterGuowang = null;
    /**
     * Both click handlers index into these two fields, so they must always hold the lists last
     * given to the adapters.
     */
    private List<MediaInfor> mediasJinri = new ArrayList<MediaInfor>();
    private List<MediaInfor> mediasGuowang = new ArrayList<MediaInfor>();
    private ParentChannel parentChannel = null;
    /**
     * Written on the worker thread from the database and read by the handler; index 0 feeds the
     * first list and index 1 the second.
     */
    private List<ChildChannel> childChannels = new ArrayList<ChildChannel>();
    private String channelId = "";
    private int channelOrder = 0;
    /**
     * Set when a load ends, whether it succeeded or failed; while true, loadChannelVideos does
     * nothing, and only onRefresh and reset clear it.
     */
    private boolean isDataLoaded = false;
    private boolean isRunning = false;
    /**
     * loadChannelVideos starts its worker thread only while this is true; nothing in this class
     * changes it.
     */
    private boolean isLoadInit = true;

    /**
     * Applies messages from the worker thread and HttpHelper on the thread whose Looper this
     * Handler was built on, so every view change happens there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HttpMsg.GET_CHANNEL_VIDEO_START) {
                // While loading, the second list is hidden, and the first list goes with it
                // because it sits in that list's header.
                loadingView.showLoadingView();
                lvGuowang.setVisibility(View.GONE);
                isRunning = true;
            } else if (msg.what == HttpMsg.GET_CHANNEL_VIDEO_SUCCESS) {
                if (childChannels.size() > 0) {
                    // The adapters follow the fields even when a refresh brings no videos.
                    mediasJinri = childChannels.get(0).getMedias();
                    // The height is set before update() so the first list is sized for the new
                    // number of rows, e.g. 0 rows gives a height of 0.
                    setJinriHeight(mediasJinri.size());
                    adapterJinri.update(mediasJinri);
                    lvJinri.setVisibility(View.VISIBLE);
                    tvJinriName.setText(childChannels.get(0).getName());
                } else {
                    lvJinri.setVisibility(View.GONE);
                }
                if (childChannels.size() > 1) {
                    mediasGuowang = childChannels.get(1).getMedias();
                    adapterGuowang.update(mediasGuowang);
                    lvGuowang.setVisibility(View.VISIBLE);
                    tvGuowangName.setText(childChannels.get(1).getName());
                    ((View) tvGuowangName.getParent()).setVisibility(View.VISIBLE);
                } else {
                    // The first list sits in this list's header: it stays shown, without the second's title row.
                    lvGuowang.setVisibility(childChannels.size() > 0 ? View.VISIBLE : View.GONE);
                    ((View) tvGuowangName.getParent()).setVisibility(View.GONE);
                }
                loadingView.hideHintView();
                lvGuowang.stopRefresh();
                isRunning = false;
                isDataLoaded = true;
            } else if (msg.what == HttpMsg.GET_CHANNEL_VIDEO_FAIL) {
                loadingView.showNoDataView("获取数据失败");
                lvGuowang.stopRefresh();
                isRunning = false;
                isDataLoaded = true;
            }
        };
    };

    public ShijieFragment(String channelId) {
        this.channelId = channelId;
    }

    /** 设置有数据部分的高度 */
    private void setJinriHeight(int size) {
        // Each row gets the screen height minus the status bar, top bar and bottom bar; if px2dip
        // returned 1920, with top 200 and bottom 150, one row is 1570 and three rows give 4710.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenHeight = dm.heightPixels * dm.density;
        Rect outRect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int h = getStatusBarHeight();
        float topHeight = h + getActivity().getResources().getDimension(R.dimen.top_height);
        float bottomHeight = getActivity().getResources().getDimension(R.dimen.bottom_indicator_padding)
                + getActivity().getResources().getDimension(R.dimen.home_bottom_icon_size);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lvJinri.getLayoutParams();
        // The cast applies before the multiplication, so the per-row height is truncated first and
        // then scaled by size.
        params.height = (int) (StringUtils.px2dip(getActivity(), screenHeight) - (bottomHeight + topHeight)) * size;
        lvJinri.setLayoutParams(params);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's own status bar dimension by name and returns 0 when the resource
        // does not exist.
        int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getActivity().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setParentChannel(ParentChannel parentChannel) {
        // The order id decides in onCreateView whether this fragment loads by itself, so it must
        // be set before the view is created.
        this.channelOrder = parentChannel.getOrderId();
        this.parentChannel = parentChannel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On later calls the cached view is detached from its old parent, because a view can have
        // only one parent when it is returned again.
        if (parentView == null) {
            parentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_shijie, null);
            viewHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_shijie_header, null);
            lvJinri = (LJListView) viewHeader.findViewById(R.id.ljlv_shijie_jinri_channels);
            tvJinriName = (TextView) viewHeader.findViewById(R.id.tv_shijie_jinri_column_name);
            tvGuowangName = (TextView) viewHeader.findViewById(R.id.tv_shijie_guowang_column_name);
            tvGuowangMore = (TextView) viewHeader.findViewById(R.id.tv_shijie_guowang_column_more);
            lvGuowang = (LJListView) parentView.findViewById(R.id.ljlv_shijie_guowang_channels);
            loadingView = (ViewHint) parentView.findViewById(R.id.view_loading_home_shijie);
            lvJinri.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.spacebar_0)));
            lvJinri.getListView().setDividerHeight(0);
            lvJinri.showFootView(false);

            // Adding the header makes the first list scroll as part of this one; it also shifts
            // this list's item positions, which onItemClick corrects.
            lvGuowang.addHeader(viewHeader);
            lvGuowang.getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.spacebar_0)));
            lvGuowang.getListView().setDividerHeight(0);
            lvGuowang.showFootView(false);
            lvGuowang.setOnItemClickListener(this);
            lvGuowang.setPullRefreshEnable(true);
            lvGuowang.setXListViewListener(this);

            adapterJinri = new ShijieAdapter(getActivity(), mediasJinri);
            adapterGuowang = new ShijieAdapter(getActivity(), mediasGuowang);
            lvJinri.setAdapter(adapterJinri);
            lvGuowang.setAdapter(adapterGuowang);
            initListener();
            isDataLoaded = false;
            // Only the fragment whose parent channel has order 0 loads as soon as its view is
            // built; with any other order, the view shows nothing until loadChannelVideos runs.
            if (channelOrder == 0) {
                loadChannelVideos();
            }
        } else {
            ViewGroup parent = (ViewGroup) parentView.getParent();
            if (parent != null) {
                parent.removeView(parentView);
            }
        }
        return parentView;
    }

    private void initListener() {
        tvGuowangMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the second child channel; the row holding this link is visible only when
                // at least two child channels exist.
                bundle.putSerializable("CHILD_CHANNEL", childChannels.get(1));
                ViewUtils.startActivity(getActivity(), ColumnActivity.class, bundle);
            }
        });
        lvJinri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                int p;
                // Position 0 is kept and every later position drops by one, so position 3 opens
                // mediasJinri.get(2).
                if (position > 0) {
                    p = position - 1;
                } else {
                    p = position;
                }
                onItemClicked(p, mediasJinri);
            }
        });
    }

    /**
     * 点击事件处理
     * 
     * @param position
     *            点击的位置
     * @param mediaList
     *            需要显示的多媒体列表
     */
    private void onItemClicked(int position, List<MediaInfor> mediaList) {

        // A column item opens ColumnActivity; any other item opens a player in landscape (IS_LAND
        // true) with the same MEDIA_INFOR entry.
        MediaInfor tempInfor = mediaList.get(position);

        Bundle bundle = new Bundle();
        if (tempInfor.isColumn()) {
            bundle.putSerializable("MEDIA_INFOR", tempInfor);
            ViewUtils.startActivity(getActivity(), ColumnActivity.class, bundle);
        } else {
            bundle.putSerializable("MEDIA_INFOR", tempInfor);
            bundle.putBoolean("IS_LAND", true);
            // VlcVideoActivity is used only for non-stream items while Constant.isUseVlc is on;
            // streams always go to VideoStreamActivity.
            if (!tempInfor.isStream() && Constant.isUseVlc) {
                ViewUtils.startActivity(getActivity(), VlcVideoActivity.class, bundle);
            } else {
                ViewUtils.startActivity(getActivity(), VideoStreamActivity.class, bundle);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** 根据频道id获取对应的多媒体 */
    private void getVideosById() {
        // Called from the worker thread; HttpHelper reports back only through the handler's start,
        // success and fail messages.
        HttpHelper httpHelper = new HttpHelper(handler, getActivity());
        httpHelper.startGetChannelVideo(HttpType.ChannelVideos, childChannels);
    }

	@Override
    protected void lazyLoad() {
    }
	
	/**
	 * Runs only when no load is in progress, nothing is loaded yet and the view exists; in the
	 * other cases isRunning is put back to false at once.
	 */
	protected void loadChannelVideos() {
        if (!isRunning) {
            isRunning = true;
            if (!isDataLoaded && loadingView != null) {
                if (isLoadInit) {
                    loadingView.showLoadingView();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (parentChannel != null) {
                                // Replaces the whole childChannels list, so the handler sees
                                // whatever this query returned.
                                childChannels = DBManager.newInstance(getActivity()).getChildChannels(parentChannel.getId());
                                if (childChannels.isEmpty()) {
                                    // An empty result still posts success, so the handler hides
                                    // both lists instead of leaving the loading view up.
                                    handler.sendEmptyMessage(HttpMsg.GET_CHANNEL_VIDEO_SUCCESS);
                                } else {
                                    getVideosById();
                                }
                            }
                            isRunning = false;
                        }
                    }).start();
                }
            } else {
                isRunning = false;
            }
        }
    }

    /**
     * Clearing parentView makes the next onCreateView inflate new views and adapters, and start a
     * load again if the order is 0.
     */
    public void reset() {
        parentView = null;
        isRunning = false;
        isDataLoaded = false;
    }

    /** 下拉刷新视频 */
    @Override
    public void onRefresh() {
        // isDataLoaded must be cleared first, or loadChannelVideos would skip; stopRefresh is
        // called later by the handler when the load ends.
        isDataLoaded = false;
        LocalDataEntity.newInstance(getActivity()).setRefreshTime(System.currentTimeMillis());
        loadChannelVideos();
    }

    /** 上拉加载视频 */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions above 1 drop by two for the two rows ahead of the items, e.g. position 4 opens
        // mediasGuowang.get(2); positions 0 and 1 pass through unchanged.
        onItemClicked(position > 1 ? position - 2 : position, mediasGuowang);
    }

}
