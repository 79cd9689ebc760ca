/*
 * Provides a vertical pull-to-refresh container that shifts a header, a content child and a footer
 * together as the finger drags. dispatchTouchEvent turns finger movement into a damped positive
 * pullDistance (pull down) or negative loadDistance (pull up), moves the state between INIT,
 * RELEASE_TO_*, REFRESHING and LOADING, and calls requestLayout so onLayout can re-place all three
 * children at that offset. On release it may start a refresh or load through OnRefreshListener,
 * then starts RefreshScheduler, whose timer thread posts a message to uiHandler every 5 ms. The
 * caller ends a refresh or load with onRefreshComplete or onLoadComplete, which show the result
 * and post a delayed message to their own handlers.
 */
package com.obdera.chinalawedu.phone.faq.view.commonusePull;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 提供PullableView的容器,实现了回弹滑动
 *
 */
public class PullToRefreshLayout extends RelativeLayout {
	// 初始状态
	private static final int INIT = 0;
	// 释放刷新
	private static final int RELEASE_TO_REFRESH = 1;
	// 正在刷新
	private static final int REFRESHING = 2;
	// 释放加载
	private static final int RELEASE_TO_LOAD = 3;
	// 正在加载
	private static final int LOADING = 4;
	// 当前状态
	int state = INIT;
	// 刷新回调接口
	private OnRefreshListener refreshListener;

	// 刷新成功
	private static final int SUCCEED = 0;
	// 按下Y坐标，上一个事件点Y坐标
	private float downY, lastY;

	// 下拉的距离
	public float pullDistance = 0;

	// 上拉的距离
	float loadDistance = 0;
	// 释放刷新的距离
	float refreshThreshold = 200;
	// 释放加载的距离
	float loadThreshold = 200;

	// 滑动超过该距离时取消子View的点击
	public float clickSlop = 8;
	// 是否已完成初始化
	private boolean initialized = false;
	// 手指滑动距离与下拉头的滑动距离比，中间会随正切函数变化
	private float dampingFactor = 2;
	// 根据距离改变箭头图标方向的动画
	private RotateAnimation reverseAnim;
	// 刷新动画
	private RotateAnimation rotateAnim;
	// 下拉头的View
	private View headView;
	// 文字描述：下拉刷新 、正在刷新、释放立即刷新
	private TextView stateText;
	// 刷新的图标
	private View refreshingIcon;
	// 刷新结果图标
	private View stateIcon;
	// 加载结果图标
	private View loadstateIcon;
	// 上拉脚的View
	private View footView;
	// 加载状态文字
	private TextView loadstateText;
	// 加载中的图标
	private View loadingIcon;
	// 上拉箭头、下拉箭头
	View pullupIcon, pullIcon;
	// 實現了Pullable接口的View
	private View contentView;
	// 是否允许下拉、上拉
	private boolean pullDownEnabled = true, pullUpEnabled = true;

	// 多点触控标志
	private int pointerFlag;

	/**
	 * Receives the periodic tick messages sent from RefreshScheduler's timer thread, so tick work
	 * runs on the handler's thread rather than the timer thread.
	 */
	Handler uiHandler;

	/**
	 * Shared by startTimer, which starts ticking, and ACTION_DOWN, which stops it.
	 */
	RefreshScheduler refreshScheduler;

	public PullToRefreshLayout(Context context) {
		super(context);
		uiHandler = new RefreshHandler(this);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		uiHandler = new RefreshHandler(this);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		uiHandler = new RefreshHandler(this);
		init(context);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;

	}

	/**
	 * Runs once from every constructor, after uiHandler is set, because the scheduler captures
	 * that handler. The linear interpolator makes both arrow and spinner rotations turn at a
	 * constant speed.
	 */
	private void init(Context context) {
		refreshScheduler = new RefreshScheduler(uiHandler);
		reverseAnim = (RotateAnimation) AnimationUtils.loadAnimation(context,
				R.anim.reverse_anim);
		rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(context,
				R.anim.rotating);
		LinearInterpolator lir = new LinearInterpolator();
		reverseAnim.setInterpolator(lir);
		rotateAnim.setInterpolator(lir);
	}

	/**
	 * 开启回弹动画
	 */
	final void startTimer() {
		// The first tick fires at once, then every 5 ms, until cancelTick runs or another
		// scheduleTick replaces the task.
		refreshScheduler.scheduleTick(5);
	}

	/**
	 * 刷新加载完毕，恢复到init状态
	 */
	public void onRefreshComplete(int result) {
		if (refreshingIcon != null) {
			// 隐藏刷新图标，停止刷新动画
			refreshingIcon.clearAnimation();
			refreshingIcon.setVisibility(View.GONE);
		}
		// Only result 0 (SUCCEED) shows the success text; every other value, including negative
		// ones, shows the failure text.
		switch (result) {
		case SUCCEED:
			// 刷新成功
			stateIcon.setVisibility(View.VISIBLE);
			stateText.setText(R.string.refresh_succeed);
			break;
		default:
			// 刷新失败
			stateIcon.setVisibility(View.VISIBLE);
			stateText.setText(R.string.refresh_fail);
			break;
		}
		// 刷新结果停留1秒
		new RefreshCompleteHandler(this).sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 加载完毕，恢复到init状态
	 */
	public void onLoadComplete(int result) {
		// Unlike onRefreshComplete, this does not check for null, so it needs the footer views
		// that the first onLayout assigns.
		loadingIcon.clearAnimation();
		loadingIcon.setVisibility(View.GONE);
		switch (result) {

		case SUCCEED:
			loadstateIcon.setVisibility(View.VISIBLE);
			loadstateText.setText(R.string.load_succeed);
			// 加载成功
			loadstateIcon.setBackgroundResource(R.drawable.load_succeed);
			break;
		default:
			loadstateIcon.setVisibility(View.VISIBLE);
			loadstateText.setText(R.string.load_fail);
			// 加载失败
			loadstateIcon.setBackgroundResource(R.drawable.load_failed);
			break;
		}
		// The result icon and text stay visible for 1000 ms before the message reaches the new
		// LoadCompleteHandler.
		new LoadCompleteHandler(this).sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 改变状态
	 */
	final void setState(int to) {

		// INIT resets the header and the footer together, while each other state changes only one
		// side. Every branch uses views found in findViews, so this must not run before the first
		// layout.
		state = to;
		switch (state) {
		case INIT:
			// 顶部正常
			stateIcon.setVisibility(View.GONE);
			stateText.setText(R.string.pull_to_refresh);
			pullIcon.clearAnimation();
			pullIcon.setVisibility(View.VISIBLE);
			// 底部正常
			loadstateIcon.setVisibility(View.GONE);
			loadstateText.setText(R.string.pullup_to_load);
			pullupIcon.clearAnimation();
			pullupIcon.setVisibility(View.VISIBLE);
			break;
		case RELEASE_TO_REFRESH:
			// 释放刷新
			stateText.setText(R.string.release_to_refresh);
			// The flipped arrow stays flipped until INIT or REFRESHING clears its animation.
			pullIcon.startAnimation(reverseAnim);
			break;
		case REFRESHING:
			// 正在刷新
			pullIcon.clearAnimation();
			refreshingIcon.setVisibility(View.VISIBLE);
			pullIcon.setVisibility(View.INVISIBLE);
			refreshingIcon.startAnimation(rotateAnim);

			stateText.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			// 释放加载
			loadstateText.setText(R.string.release_to_load);
			pullupIcon.startAnimation(reverseAnim);

			break;
		case LOADING:
			// 正在加载
			pullupIcon.clearAnimation();
			loadingIcon.setVisibility(View.VISIBLE);
			pullupIcon.setVisibility(View.INVISIBLE);
			loadingIcon.startAnimation(rotateAnim);

			loadstateText.setText(R.string.loading);
			break;
		default:
			break;
		}
	}

	// 重置下拉、上拉许可
	private void resetFlags() {
		// Called on each ACTION_DOWN and whenever neither direction can pull, so a new gesture may
		// go either way again.
		pullDownEnabled = true;
		pullUpEnabled = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getActionMasked()) {
			// The first finger starts a new gesture, and the move deltas are measured from here.
			case MotionEvent.ACTION_DOWN:
				// 第一个手指按下
				downY = ev.getY();
				lastY = downY;
				// Stops the rebound ticks so the finger, not the timer, controls the offset while
				// touching.
				refreshScheduler.cancelTick();
				// 多点触控标志变量
				pointerFlag = 0;
				resetFlags();
				break;
			case MotionEvent.ACTION_MOVE:
				// After a second pointer goes down or up, the next move is skipped. getY may jump
				// to another pointer's position, and a delta across that jump would be added to
				// the distance.
				if (pointerFlag == 0) {
					// contentView must implement Pullable or this cast throws. Pull-down is
					// checked first, so it wins when the content can move both ways, for example
					// when it is empty.
					if (((Pullable) contentView).canPullDown() && pullDownEnabled
							&& state != LOADING) {
						// 可以下拉，正在加载时不能下拉
						// 对实际滑动距离做缩小，造成用力拉的感觉
						pullDistance += (ev.getY() - lastY) / dampingFactor;
						// When dragging back up past zero, the pull is clamped to 0 and the
						// gesture switches to pull-up, so the same drag can continue into a load.
						if (pullDistance < 0) {
							pullDistance = 0;
							pullDownEnabled = false;
							pullUpEnabled = true;
						}
						// Limits the header offset to the layout's own height.
						if (pullDistance > getMeasuredHeight())
							pullDistance = getMeasuredHeight();
						if (state == REFRESHING) {
							intercepted = true;
						}
					} else if (((Pullable) contentView).canPullUp() && pullUpEnabled
							&& state != REFRESHING) {
						// loadDistance grows negative as the finger moves up. With a damping
						// factor of 2, a 40 px upward move subtracts 20.
						loadDistance += (ev.getY() - lastY) / dampingFactor;
						if (loadDistance > 0) {
							loadDistance = 0;
							pullDownEnabled = true;
							pullUpEnabled = false;
						}
						if (loadDistance < -getMeasuredHeight()) {
							loadDistance = -getMeasuredHeight();
						}
						if (state == LOADING) {
							intercepted = true;
						}
					} else {
						resetFlags();
					}
				} else {
					// This skipped move only resets the flag. The lastY update below then re-bases
					// the delta on the new pointer position.
					pointerFlag = 0;
				}
				lastY = ev.getY();
				// The damping factor grows with the total offset along a tangent curve. With a
				// height of 1000 px it is 2 at rest, and at a 500 px offset it is 2 + 2·tan(π/4) =
				// 4, so a finger move counts for half as much as at rest. The factor keeps rising
				// steeply as the offset nears the full height.
				dampingFactor = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight()
						* (pullDistance + Math.abs(loadDistance))));
				// 重新布局
				requestLayout();
				// 刷新和加载状态切换
				if (pullDistance <= refreshThreshold && state == RELEASE_TO_REFRESH) {

					setState(INIT);
				}
				// The back-to-INIT check runs before this one. At exactly the threshold, a
				// RELEASE_TO_REFRESH state drops to INIT and comes straight back, restarting the
				// arrow animation.
				if (pullDistance >= refreshThreshold && state == INIT) {
					setState(RELEASE_TO_REFRESH);
				}
				if (-loadDistance <= loadThreshold && state == RELEASE_TO_LOAD) {
					setState(INIT);

				}
				if (-loadDistance >= loadThreshold && state == INIT) {
					setState(RELEASE_TO_LOAD);
				}
				// Once the combined offset passes 8 px, the child gets ACTION_CANCEL instead of
				// the move, so lifting the finger cannot be taken as a click.
				if (pullDistance + Math.abs(loadDistance) > 8) {
					// 防止上下滑动时，触发点击事件
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			// Only a state already set to RELEASE_TO_* starts a refresh or load. startTimer runs
			// on every release, so the offset always goes into its rebound ticks.
			case MotionEvent.ACTION_UP:
				// 判断释放刷新的距离。
				if (pullDistance > refreshThreshold || -loadDistance > loadThreshold) {
					intercepted = false;
				}
				if (state == RELEASE_TO_REFRESH) {
					// 正在刷新。
					setState(REFRESHING);
					if (refreshListener != null)
						refreshListener.onRefresh(this);
				}
				else if (state == RELEASE_TO_LOAD) {
					setState(LOADING);
					if (refreshListener != null)
						refreshListener.onLoad(this);
				}
				startTimer();
				break;
			// Marks that the pointer set changed, so the next move delta is ignored.
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// 多点触控
				pointerFlag = -1;
				break;
			default:
				break;
		}
		// Children still get the event, possibly rewritten to a cancel. Returning true keeps this
		// layout receiving the whole gesture even when no child takes it.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * 是否拦截touch事件
	 */
	boolean intercepted = false;

	/**
	 * The header and footer layouts must contain these ids. A missing id leaves its field null for
	 * the setState and complete methods.
	 */
	private void findViews() {
		pullIcon = headView.findViewById(R.id.pull_icon);
		stateText = (TextView) headView.findViewById(R.id.state_tv);
		refreshingIcon = headView.findViewById(R.id.refreshing_icon);
		stateIcon = headView.findViewById(R.id.state_iv);
		pullupIcon = footView.findViewById(R.id.pullup_icon);
		loadstateText = (TextView) footView.findViewById(R.id.loadstate_tv);
		loadingIcon = footView.findViewById(R.id.loading_icon);
		loadstateIcon = footView.findViewById(R.id.loadstate_iv);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// On the first layout only, the children are taken by index: 0 is the header, 1 the
		// Pullable content and 2 the footer. The view lookups and thresholds are fixed from then
		// on.
		if (!initialized) {
			headView = getChildAt(0);
			contentView = getChildAt(1);
			footView = getChildAt(2);
			initialized = true;
			findViews();
			// Releasing counts as a refresh or load once the drag passes the measured height of
			// the header's or footer's first child, which replaces the 200 px defaults.
			refreshThreshold = ((ViewGroup) headView).getChildAt(0).getMeasuredHeight();
			loadThreshold = ((ViewGroup) footView).getChildAt(0).getMeasuredHeight();
		}
		// The three children are stacked at one shared offset. With pullDistance 120, a 100 px
		// header and 800 px content, the header spans 20 to 120, the content 120 to 920 and the
		// footer starts at 920. A negative loadDistance moves all three up the same way.
		headView.layout(0, (int) (pullDistance + loadDistance) - headView.getMeasuredHeight(),
				headView.getMeasuredWidth(), (int) (pullDistance + loadDistance));
		contentView.layout(0, (int) (pullDistance + loadDistance), contentView.getMeasuredWidth(),
				(int) (pullDistance + loadDistance)
				+ contentView.getMeasuredHeight());
		footView.layout(0,
				(int) (pullDistance + loadDistance) + contentView.getMeasuredHeight(),
				footView.getMeasuredWidth(),
				(int) (pullDistance + loadDistance) + contentView.getMeasuredHeight()
				+ footView.getMeasuredHeight());
	}

	/**
	 * 刷新加载回调接口
	 *
	 */
	public interface OnRefreshListener {
		/**
		 * 刷新操作
		 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/**
		 * 加载操作
		 */
		void onLoad(PullToRefreshLayout pullToRefreshLayout);

	}

	/**
	 * Owns a Timer and at most one TickTask. A task is created on each scheduleTick, and the timer
	 * is created lazily.
	 */
	class RefreshScheduler {

		private Timer timer;
		private Handler handler;
		private TickTask task;

		public RefreshScheduler(Handler handler){
			this.handler=handler;
		}
		/**
		 * The previous task is cancelled first, so two tick streams never run at once. The
		 * existing timer is reused if there is one.
		 */
		public void scheduleTick(long period){
			if(task!=null){
				//开始新的调度需要禁止当前调度
				task.cancel();
				task=null;
			}
			// The timer's thread lives only while a rebound runs; cancelTick ends it.
			if(timer==null)
				timer=new Timer();
			task=new TickTask(handler);
			timer.schedule(task,0,period);
		}

		/**
		 * Cancels the timer as well, so the next scheduleTick must build a new Timer and thread.
		 */
		public void cancelTick(){
			if(task!=null){
				task.cancel();
				task=null;
			}
			if(timer!=null){
				timer.cancel();
				timer=null;
			}
		}

		class TickTask extends TimerTask {

			private Handler handler;

			public TickTask(Handler handler){
				this.handler=handler;
			}
			@Override
			public void run() {
				// Runs on the timer thread and only sends an empty message to the handler.
				handler.obtainMessage().sendToTarget();
			}
		}
	}
}
