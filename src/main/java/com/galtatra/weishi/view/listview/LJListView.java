/*
 * Wraps the ListView from ljlistview and adds a pull-down refresh header as the first list header
 * row and a load-more footer as a footer row. A touch listener on the list turns downward drags at
 * the top into header height; releasing past headerHeight calls startRefresh, which pins the
 * header open and calls onRefresh until the caller calls stopRefresh. Load more starts on a footer
 * click, or when scrolling stops with the last row visible, provided it is enabled, idle, shown
 * and has a listener; the caller ends it with stopLoadMore. The flags isRefreshing and isLoading
 * stop either action from starting again while it runs.
 */
package com.galtatra.weishi.view.listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtatra.weishi.R;

/**
 * 下拉刷新、上拉加载更多的列表(布局ljlistview里的ListView xListView)。
 * The refresh header is the list's first header row, so item positions count one row before
 * the headers added with addHeader and the data. Pull refresh is off until setPullRefreshEnable(true).
 */
public class LJListView extends LinearLayout implements View.OnTouchListener {
	/**
	 * Example: 90 px of finger travel adds 50 px of header height.
	 */
	private static final float PULL_RATIO = 1.8f;// 下拉阻力
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private ListView listView = null;
	private IXListViewListener listViewListener = null;
	// 刷新头
	private LinearLayout headerView = null;
	private LinearLayout headerContainer = null;
	private ImageView ivHeaderArrow = null;
	private ProgressBar pbHeader = null;
	private TextView tvHeaderHint = null;
	private TextView tvHeaderTime = null;
	private int headerHeight = 0;// 完整显示刷新头的高度，也是松手刷新的界限
	/**
	 * Current height of headerContainer, kept at zero or above by setHeaderHeight.
	 */
	private int visibleHeight = 0;
	private ValueAnimator headerAnimator = null;
	// 加载更多
	private View footerContent = null;
	private ProgressBar pbFooter = null;
	private TextView tvFooterHint = null;
	/**
	 * Kept so that setCount can put the normal text back after showing the finished text.
	 */
	private String footerHint = "";

	private boolean enablePullRefresh = false;
	private boolean enablePullLoad = false;
	private boolean isAnimation = false;
	private boolean isRefreshing = false;
	private boolean isLoading = false;
	private boolean isPulling = false;
	/**
	 * -1 means there is no reference point yet. It is set by DOWN or by the first MOVE the list
	 * receives.
	 */
	private float lastY = -1;

	public LJListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.ljlistview, this, true);
		listView = (ListView) findViewById(R.id.xListView);

		// 刷新头：列表行headerView里的headerContainer高度随下拉变化(ListView不认0高度的行)，
		// 内容按布局的高度贴底显示
		headerView = new LinearLayout(context);
		headerContainer = new LinearLayout(context);
		headerContainer.setGravity(Gravity.BOTTOM);
		// Zero height at first, so the refresh row is hidden until pulled.
		headerView.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		View headerContent = inflater.inflate(R.layout.ljlistview_header, headerContainer, false);
		ivHeaderArrow = (ImageView) headerContent.findViewById(R.id.xlistview_header_arrow);
		pbHeader = (ProgressBar) headerContent.findViewById(R.id.xlistview_header_progressbar);
		tvHeaderHint = (TextView) headerContent.findViewById(R.id.xlistview_header_hint_textview);
		tvHeaderTime = (TextView) headerContent.findViewById(R.id.xlistview_header_time);
		headerHeight = headerContent.getLayoutParams().height;
		// WRAP_CONTENT and MATCH_PARENT are negative constants, so in those cases the height comes
		// from an unconstrained measure instead.
		if (headerHeight <= 0) {
			headerContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerHeight = headerContent.getMeasuredHeight();
		}
		headerContainer.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		// 刷新头可选中，setSelection(0)在非触摸模式下也能把它停在顶部；点击它不算item点击
		listView.addHeaderView(headerView);
		// Stops a divider being drawn under the header rows, which would show even while the
		// refresh header is collapsed.
		listView.setHeaderDividersEnabled(false);
		setHeaderState(STATE_NORMAL);

		// 加载更多：点击或滚动到底部时加载
		footerContent = inflater.inflate(R.layout.ljlistview_footer, null);
		pbFooter = (ProgressBar) footerContent.findViewById(R.id.xlistview_footer_progressbar);
		tvFooterHint = (TextView) footerContent.findViewById(R.id.xlistview_footer_hint_textview);
		LinearLayout footerView = new LinearLayout(context);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Not selectable, so the footer row never produces an item click; clicks are handled by
		// footerContent's own listener.
		listView.addFooterView(footerView, null, false);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes header and footer rows, so the last position is the footer.
				// Example: 20 data rows plus the refresh header and the footer give 22 rows, so
				// loading needs position 21 visible.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Hidden until setPullLoadEnable(true) or showFootView(true). startLoadMore also refuses
		// while the footer is hidden.
		footerContent.setVisibility(View.GONE);
		// Puts the footer in its idle look, with the progress bar hidden and the hint shown.
		stopLoadMore();

		// The listener sees each event before the ListView does; returning true from onTouch keeps
		// that event from the list.
		listView.setOnTouchListener(this);
	}

	public ListView getListView() {
		return listView;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// While a refresh is running the header stays open, and stopRefresh collapses it later.
		if (!enable && !isRefreshing) {
			setHeaderHeight(0);
		}
	}

	/**
	 * @param hint 底部的提示文字，为空时用默认提示
	 */
	public void setPullLoadEnable(boolean enable, String hint) {
		enablePullLoad = enable;
		footerHint = TextUtils.isEmpty(hint) ? getContext().getString(R.string.xlistview_footer_hint_normal) : hint;
		tvFooterHint.setText(footerHint);
		// Footer visibility follows the flag, and startLoadMore requires both to be on.
		showFootView(enable);
	}

	/** 刷新头收起时是否带动画 */
	public void setIsAnimation(boolean isAnimation) {
		this.isAnimation = isAnimation;
	}

	public void showFootView(boolean isShow) {
		footerContent.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The refresh header row is filtered out, but the positions passed on still count
				// it.
				if (view != headerView) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
	}

	/** 在刷新头之后加头部View（不作为列表项点击） */
	public void addHeader(View view) {
		// Added as a non-selectable row, so it gives no item clicks.
		listView.addHeaderView(view, null, false);
	}

	/** 上次加载得到的条数：0表示没有更多，底部显示加载完毕 */
	public void setCount(int count) {
		// Only the text changes; loading stays enabled and can still be triggered.
		tvFooterHint.setText(count > 0 ? footerHint : getContext().getString(R.string.xlistview_footer_hint_finish));
	}

	public void setRefreshTime(String time) {
		tvHeaderTime.setText(time);
	}

	public void stopRefresh() {
		// Repeated calls, or calls made while no refresh is running, do nothing.
		if (!isRefreshing) {
			return;
		}
		isRefreshing = false;
		setHeaderState(STATE_NORMAL);
		// Shrinks from the current height to 0 over 200 ms. Without animation, or when already at
		// 0, the header collapses at once. A new pull cancels this animator.
		if (isAnimation && visibleHeight > 0) {
			headerAnimator = ValueAnimator.ofInt(visibleHeight, 0).setDuration(200);
			headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setHeaderHeight((Integer) animation.getAnimatedValue());
				}
			});
			headerAnimator.start();
		} else {
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		isLoading = false;
		pbFooter.setVisibility(View.GONE);
		tvFooterHint.setVisibility(View.VISIBLE);
	}

	private void startLoadMore() {
		// Any one of these stops the load, so a hidden footer blocks loading even when it is
		// enabled.
		if (!enablePullLoad || isLoading || footerContent.getVisibility() != View.VISIBLE || listViewListener == null) {
			return;
		}
		// Set before the callback, so further triggers return early until stopLoadMore is called.
		isLoading = true;
		pbFooter.setVisibility(View.VISIBLE);
		tvFooterHint.setVisibility(View.INVISIBLE);
		listViewListener.onLoadMore();
	}

	private void startRefresh() {
		isRefreshing = true;
		setHeaderState(STATE_REFRESHING);
		// Holds the header at exactly its full height for the whole refresh.
		setHeaderHeight(headerHeight);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void setHeaderHeight(int height) {
		// Clamps at 0, so dragging back up during a pull shrinks the header but never below zero.
		visibleHeight = Math.max(0, height);
		ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
		params.height = visibleHeight;
		headerContainer.setLayoutParams(params);
	}

	private void setHeaderState(int state) {
		ivHeaderArrow.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		ivHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		pbHeader.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_NORMAL) {
			tvHeaderHint.setText(R.string.xlistview_header_hint_normal);
		} else if (state == STATE_READY) {
			tvHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			tvHeaderHint.setText(R.string.xlistview_header_hint_loading);
		}
	}

	/** 列表在顶部时向下拖动拉出刷新头，松手时超过头部高度则刷新 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// During a refresh, touches go to the list unchanged, and lastY is cleared so the next
		// gesture starts fresh.
		if (!enablePullRefresh || isRefreshing) {
			lastY = -1;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			isPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 按下时可能落在子View上，列表从第一次拿到的MOVE开始计
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			// The movement since the previous event, not since DOWN, so each move adds only its
			// own step.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// A pull starts only on a downward move while the refresh row is the first visible row
			// and its top has not scrolled off.
			if (!isPulling && deltaY > 0 && listView.getFirstVisiblePosition() == 0 && headerView.getTop() >= 0) {
				isPulling = true;
				if (headerAnimator != null) {
					headerAnimator.cancel();
				}
				// 这次触摸归下拉：取消列表自己的滚动和点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// The cancel goes straight to the list's own handler, so it drops its scroll and
				// pressed state for this gesture.
				listView.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (isPulling) {
				// Negative deltaY, from moving back up, shrinks the header by the same ratio.
				setHeaderHeight(visibleHeight + (int) (deltaY / PULL_RATIO));
				setHeaderState(visibleHeight > headerHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the growing header row pinned to the top instead of letting the list
				// scroll.
				listView.setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (isPulling) {
				isPulling = false;
				// Strictly greater: a header at exactly headerHeight collapses instead of
				// refreshing.
				if (visibleHeight > headerHeight) {
					startRefresh();
				} else {
					setHeaderState(STATE_NORMAL);
					setHeaderHeight(0);
				}
				// The release is consumed so that it cannot end as a click on the row under the
				// finger.
				return true;
			}
			break;
		}
		return false;
	}
}
