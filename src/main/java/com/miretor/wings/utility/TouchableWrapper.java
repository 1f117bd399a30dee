/*
 * Wraps its children in a FrameLayout and reports each touch gesture's phases to the hosting
 * Context as callbacks. Down records the start point and time; the first movement past 10 pixels
 * on either axis reports a move; release reports touch-up and, after a hold of more than 200 ms, a
 * long press. Every event still reaches the children unchanged.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

    /**
     * Keeps onTouchMove to at most once per gesture; each down resets it.
     */
    boolean hasMoved = false;
    private long downTime = 0;
    private UpdateMapAfterUserInteraction listener;
    private float downX;
    private float downY;

    public TouchableWrapper(Context context) {
        super(context);
        try {
            // The Context must implement the interface, otherwise construction fails with
            // ClassCastException.
            listener = (UpdateMapAfterUserInteraction) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdateMapAfterUserInterection");
        }
    }

    public interface UpdateMapAfterUserInteraction {
        void onTouchDown();

        void onTouchUp();

        void onLongPress();

        void onTouchMove();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Other actions, such as cancel, get no callback and leave the state as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                listener.onTouchDown();
                downTime = SystemClock.uptimeMillis();
                hasMoved = false;
                break;

            case MotionEvent.ACTION_MOVE:

                float moveX = event.getX();
                float moveY = event.getY();
                float deltaX = Math.abs(downX - moveX);
                float deltaY = Math.abs(downY - moveY);

                // Example: down at (100,100) and a move to (105,112) gives deltaY 12, which is
                // over 10, so onTouchMove fires once.
                if (!hasMoved && (deltaX > 10 || deltaY > 10)) {
                    //user has moved the map
                    hasMoved = true;
                    listener.onTouchMove();
                }
                break;

            case MotionEvent.ACTION_UP:
                hasMoved = true;
                listener.onTouchUp();
                // Measured from the last down and reported on release after onTouchUp; down at
                // 1000 ms and up at 1250 ms counts.
                if (SystemClock.uptimeMillis() - downTime > 200) {
                    listener.onLongPress();
                }
                break;
        }
        // Callbacks only observe: the event is always passed on, so children handle every touch
        // normally.
        return super.dispatchTouchEvent(event);
    }
}
