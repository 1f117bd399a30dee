/*
 * ButterKnife binding for PackageMenuView: the constructor looks up each required child in source,
 * casts it to the field's type and assigns it, and sends title clicks to open through a debouncing
 * listener. unbind undoes this once, clearing every bound field and the click listener; a second
 * call throws IllegalStateException.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PackageMenuView_ViewBinding implements Unbinder {
    private PackageMenuView target;
    private View titleView;

    public PackageMenuView_ViewBinding(PackageMenuView target) {
        // The view is its own source of children, matching the layout it inflates into itself.
        this(target, target);
    }

    public PackageMenuView_ViewBinding(final PackageMenuView target, View source) {
        this.target = target;
        // findRequiredView throws when the id is absent, putting this description in the message,
        // so a layout without a title fails here.
        View view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
        target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
        this.titleView = view;
        // A click arriving right after another is dropped, so a double tap on the title does not
        // start two fetches.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.open(v);
            }
        });
        target.content = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.content, "field 'content'", LinearLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, com.yuborexpress.customer.R.id.listView, "field 'listView'", ListView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, com.facebook.login.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // The target is copied and the field cleared first, so any later unbind reaches the throw
        // below.
        PackageMenuView target = this.target;
        if (target != null) {
            this.target = null;
            target.title = null;
            target.content = null;
            target.listView = null;
            target.progressBar = null;
            this.titleView.setOnClickListener(null);
            this.titleView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
