/*
 * Finds SurveyActivity's four views by id in a source view and assigns them to its fields. unbind
 * nulls those fields once, and a second call throws. The one-argument constructor searches the
 * window's decor view, so it must run after setContentView, as it does through ButterKnife.bind in
 * onCreate.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class SurveyActivity_ViewBinding implements Unbinder {
    private SurveyActivity target;

    public SurveyActivity_ViewBinding(SurveyActivity target) {
        // Uses the whole window content as the search root for the ids below.
        this(target, target.getWindow().getDecorView());
    }

    public SurveyActivity_ViewBinding(SurveyActivity target, View source) {
        this.target = target;

        // Each lookup fails immediately if the id is missing or the view has the wrong type; the
        // quoted text names the field in that error.
        target.close_button = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'close_button'", ImageView.class);
        target.radiogroup = Utils.findRequiredViewAsType(source, R.id.radiogroup, "field 'radiogroup'", RadioGroup.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
        target.et_other = Utils.findRequiredViewAsType(source, R.id.et_other, "field 'et_other'", EditText.class);
    }

    @Override
    public void unbind() {
        SurveyActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes a repeated unbind hit the exception above.
        this.target = null;

        target.close_button = null;
        target.radiogroup = null;
        target.btnSubmit = null;
        target.et_other = null;
    }
}
