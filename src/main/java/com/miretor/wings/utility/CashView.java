/*
 * Builds its content from the cash_view layout once inflated from XML, then wires the title to
 * expand the panel, the close icon and terms link to the listener, and the done button to a check
 * of the typed amount. Opening and closing come from ExpandableLinearLayout's toggleLayout and its
 * expanded flag.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.wings.ui.ViewUtils;
import com.yuborexpress.customer.R;

/**
 * Expandable panel for the cash-on-delivery amount. Done hands on only a positive amount; the
 * terms link and the close icon go to the listener.
 */
public class CashView extends ExpandableLinearLayout {
    private TextView title;
    private LinearLayout content;
    private ImageView ivClose;
    private EditText etAmount;
    private OnCashClickListener listener;

    public CashView(Context context) {
        // onFinishInflate, which builds the content, runs only when the view comes from XML.
        this(context, null);
    }

    public CashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        // Inflating with this as the root adds the layout's views as children, after any children
        // declared in XML.
        inflate(getContext(), R.layout.cash_view, this);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        ivClose = findViewById(R.id.iv_close);
        etAmount = findViewById(R.id.et_amount);
        title.setText(R.string.c_cash_on_delivery);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", title);
        title.setOnClickListener(this::open);
        ivClose.setOnClickListener(v -> {
            if (listener != null) listener.close();
        });
        findViewById(R.id.tv_terms).setOnClickListener(v -> {
            if (listener != null) listener.onTermsClick();
        });
        findViewById(R.id.btn_done).setOnClickListener(this::done);
    }

    public void open(View view) {
        // expanded is reset to false before toggleLayout, so the call starts from the collapsed
        // state; ivClose is then hidden whenever expanded is still false afterwards.
        expanded = false;
        toggleLayout(content);
        ViewUtils.setGone(ivClose, !expanded);
    }

    private void done(View view) {
        // The keyboard is hidden first, even when there is no listener or the amount is refused.
        ApiUtils.hideKeyboard(this);
        if (listener == null) return;
        // Empty, non-numeric, zero and negative amounts all stop here, so the panel stays open and
        // the message is shown.
        if (getTotal() <= 0) {
            listener.showMessage(getResources().getString(R.string.cash_view_amount_required));
            return;
        }
        toggleLayout(content);
        listener.onDone();
    }

    /** The entered amount, 0 when empty or not a number. */
    public Double getTotal() {
        try {
            // trim removes spaces around the number, e.g. " 25.5 " gives 25.5.
            return Double.valueOf(etAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public void setListener(OnCashClickListener listener) {
        this.listener = listener;
    }

    public interface OnCashClickListener {
        void onDone();

        void close();

        void onTermsClick();

        void showMessage(String message);
    }
}
