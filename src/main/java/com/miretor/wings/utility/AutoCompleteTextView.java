/*
 * An EditText that holds a ListView and an adapter set by the caller; on each text change it
 * attaches the adapter to that list if needed and makes the list visible, provided both flags are
 * on and both objects are set. The adapter and the caller decide what the list contains.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Search field whose suggestions show in a ListView placed elsewhere in the screen. While
 * auto-completion is enabled and dynamic, typing shows that list with the given adapter;
 * dismissSuggestions hides it.
 */
public class AutoCompleteTextView extends AppCompatEditText {
    private ListView listView;
    private ListAdapter adapter;
    private boolean autoCompletionEnabled;
    private boolean autoCompletionDynamic;

    public AutoCompleteTextView(Context context) {
        super(context);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setAutoCompletionEnabled(boolean enabled) {
        this.autoCompletionEnabled = enabled;
    }

    public void setAutoCompletionDynamic(boolean dynamic) {
        this.autoCompletionDynamic = dynamic;
    }

    public void dismissSuggestions() {
        if (listView != null) listView.setVisibility(View.GONE);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Both flags start false, so nothing shows until setAutoCompletionEnabled(true) and
        // setAutoCompletionDynamic(true) are called along with setListView and setAdapter;
        // onTextChanged also runs for setText, so text set in code shows the list too.
        if (autoCompletionEnabled && autoCompletionDynamic && listView != null && adapter != null) {
            // The identity check avoids setting the same adapter on every keystroke, which would
            // reset the list's scroll position.
            if (listView.getAdapter() != adapter) listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
