/*
 * onTouchEvent tracks the finger: dragging down at the top opens the header, dragging up at the
 * bottom adds to a pull-up distance, and release decides whether to refresh or load more. The
 * start methods show progress and call the listener; the caller ends each with stopRefresh or
 * stopLoadMore, and refreshing and loadingMore block repeats until then.
 */
package cn.sydazo.fanli.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sydazo.fanli.R;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 列表头部（xlistview_header）占第 0 行，所以数据行的位置从 1 开始；
 * 底部（xlistview_footer）点击或在底部上拉时加载更多（需 setPullLoadEnable(true)）。
 */
public class XListView extends ListView {

	/** 刷新、加载的回调 */
	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 拉动距离的阻尼 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过该距离（像素）时松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private XListViewListener listViewListener;
	/**
	 * -1 means no gesture in progress; the first event of a gesture sets it even if no ACTION_DOWN
	 * arrived.
	 */
	private float lastY = -1;

	// 头部
	private View headerContent;
	private ImageView headerArrow;
	private ProgressBar headerProgressBar;
	private TextView headerHintText;
	private TextView headerTimeText;
	private int headerHeight;
	private boolean refreshing = false;

	// 底部
	private View footerView;
	private View footerContent;
	private ProgressBar footerProgressBar;
	private TextView footerHintText;
	private boolean pullLoadEnable = false;
	private boolean loadingMore = false;
	private float pullUpDistance = 0;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 头部外层高度随拉动变化，内容在其中
		LinearLayout header = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		headerProgressBar = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		headerHintText = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTimeText = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Read from the layout before collapsing, so the header content needs a fixed height; a
		// release past it triggers a refresh.
		headerHeight = headerContent.getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHintText = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// The footer row stays in the list, but its content is hidden until
		// setPullLoadEnable(true).
		footerContent.setVisibility(View.GONE);
	}

	public void setXListViewListener(XListViewListener listener) {
		listViewListener = listener;
	}

	/**
	 * 打开或关闭加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			footerContent.setVisibility(View.VISIBLE);
			footerProgressBar.setVisibility(View.GONE);
			footerHintText.setText(R.string.xlistview_footer_hint_normal);
		} else {
			footerContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 结束刷新，收起头部
	 */
	public void stopRefresh() {
		refreshing = false;
		headerArrow.setVisibility(View.VISIBLE);
		headerProgressBar.setVisibility(View.GONE);
		headerHintText.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		loadingMore = false;
		footerProgressBar.setVisibility(View.GONE);
		footerHintText.setText(R.string.xlistview_footer_hint_normal);
	}

	/**
	 * 设置上次刷新时间
	 */
	public void setRefreshTime(String time) {
		headerTimeText.setText(time);
	}

	/**
	 * 界面销毁时释放监听器
	 */
	public void release() {
		listViewListener = null;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Negative heights, from pushing back past closed, clamp to 0.
		lp.height = height < 0 ? 0 : height;
		headerContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		refreshing = true;
		headerArrow.setVisibility(View.GONE);
		headerProgressBar.setVisibility(View.VISIBLE);
		headerHintText.setText(R.string.xlistview_header_hint_loading);
		// Holds the header at its natural height while the refresh runs; stopRefresh closes it.
		setHeaderHeight(headerHeight);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Repeated taps or releases during a load, or with loading disabled, do nothing.
		if (!pullLoadEnable || loadingMore) {
			return;
		}
		loadingMore = true;
		footerProgressBar.setVisibility(View.VISIBLE);
		// Reuses the header's loading text for the footer.
		footerHintText.setText(R.string.xlistview_header_hint_loading);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// Position 0 is the header row, so this means scrolled to the top; once open, the
				// header also shrinks when pushed back up.
				if (getFirstVisiblePosition() == 0 && !refreshing
						&& (headerContent.getLayoutParams().height > 0 || deltaY > 0)) {
					// 在顶部下拉：头部跟着拉开
					int height = (int) (headerContent.getLayoutParams().height + deltaY / OFFSET_RADIO);
					setHeaderHeight(height);
					headerHintText.setText(height > headerHeight ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				} else if (getLastVisiblePosition() == getCount() - 1 && pullLoadEnable && !loadingMore
						&& (pullUpDistance > 0 || deltaY < 0)) {
					// 在底部上拉：超过一定距离松开即加载更多
					pullUpDistance = Math.max(0, pullUpDistance - deltaY);
					// Each upward move (negative deltaY) adds to pullUpDistance, which never drops
					// below 0; getCount includes header and footer, so this branch runs only with
					// the footer row on screen.
					footerHintText.setText(pullUpDistance > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
							: R.string.xlistview_footer_hint_normal);
				}
				break;
			// Any other action, including ACTION_UP and ACTION_CANCEL, ends the gesture.
			default:
				lastY = -1;
				if (!refreshing && headerContent.getLayoutParams().height > 0) {
					// 松开：拉开超过头部高度则刷新，否则收起
					if (headerContent.getLayoutParams().height > headerHeight) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
				}
				// A pull-up of more than 50 px loads more; startLoadMore itself rechecks the
				// enable and busy flags.
				if (pullUpDistance > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				// Reset per gesture so the next pull-up starts from zero.
				pullUpDistance = 0;
				break;
		}
		// Always passes the event on so normal scrolling continues alongside the header and footer
		// handling.
		return super.onTouchEvent(ev);
	}
}
