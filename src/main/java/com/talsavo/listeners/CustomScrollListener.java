/*
 * Reports a view's vertical scroll offset during a drag and keeps reporting after release until
 * scrolling settles. MOVE events report directly. ACTION_UP starts a 20 ms Handler poll that calls
 * onScroll each tick and stops once two reads match, and ACTION_DOWN cancels it.
 */
package com.talsavo.listeners;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

public abstract class CustomScrollListener {
	
	private final static int DELAY = 20;
	
	private int lastScrollY;
	
	private static final int HANDLER_WHAT = -9999;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int currentY = scrollView.getScrollY();
			onScroll(currentY);
			if(lastScrollY != currentY) {
				lastScrollY = currentY;
				// Example: last drag offset 460, then polls read 470, 480, 480. The first two
				// repost, and the third stops, so 480 is reported twice.
				handler.sendMessageDelayed(handler.obtainMessage(HANDLER_WHAT), DELAY);
			}
		}
	};
	
	private Context context;
	
	private View scrollView;
	
	public CustomScrollListener(Context context, View scrollView) {
		this.context = context;
		this.scrollView = scrollView;
		this.init();
	}
	
	protected void init() {
		this.scrollView.setOnTouchListener(this.onTouchListener);
	}
	
	protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					handler.removeMessages(HANDLER_WHAT);
					break;
				case MotionEvent.ACTION_MOVE:
					lastScrollY = v.getScrollY();
					onScroll(lastScrollY);
					break;
				case MotionEvent.ACTION_UP:
					handler.sendMessageDelayed(handler.obtainMessage(HANDLER_WHAT), DELAY);
					break;
			}
			// Returning false leaves the event to the view, so it still scrolls normally.
			return false;
		}
	};
	
	public Context getContext() {
		return context;
	}

	/**
	 * 当前容器被滚动
	 */
	public abstract void onScroll(int scrollY);
	
}
