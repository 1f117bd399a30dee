package viewevents;

import android.view.View;

/**
 * The layout changes of one view as a small stream: take(n) limits how many are delivered and
 * subscribe starts listening. Each event hands on the view.
 */
public final class ViewEvents {

    public interface Observer {
        void onEvent(Object value);
    }

    private final View view;
    private long remaining = Long.MAX_VALUE;

    private ViewEvents(View view) {
        this.view = view;
    }

    public static ViewEvents layoutChanges(View view) {
        return new ViewEvents(view);
    }

    public ViewEvents take(long count) {
        remaining = count;
        return this;
    }

    public void subscribe(Observer observer) {
        if (remaining <= 0) {
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (--remaining <= 0) {
                    v.removeOnLayoutChangeListener(this);
                }
                observer.onEvent(v);
            }
        });
    }
}
