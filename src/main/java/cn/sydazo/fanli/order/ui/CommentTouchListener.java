/*
 * Lets the scrollable remark text move on its own while it sits inside the activity's scroll view.
 */
package cn.sydazo.fanli.order.ui;

import android.view.MotionEvent;
import android.view.View;

class CommentTouchListener implements View.OnTouchListener {
    final OrderDetailsHandler handler;

    CommentTouchListener(OrderDetailsHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Disallow the touch request for parent scroll on touch of child view
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Once the finger lifts, the parent may intercept again, so page scrolling resumes
            // after the gesture.
            this.handler.activity.scrollView.requestDisallowInterceptTouchEvent(false);
        } else {
            this.handler.activity.scrollView.requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves the event unconsumed, so the text view still scrolls itself.
        return false;
    }
}
