/*
 * Runs a one-question survey. onCreate sets the layout direction from the locale and calls
 * getSurveyList. On success, that method stores the fetched options and builds one radio button
 * per option. If the list is empty, the activity finishes instead. Checking a button sets
 * selectedItem, and the free-text field is shown only for the option whose code is
 * customer_source_other. Submit sends the id and text through SubmitSurveySourceSourceTask. Both
 * the submit success path and its failure path go on to WelcomeActivity, as does the close button.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class SurveyActivity extends DialogFragmentActivity implements View.OnClickListener {
    @BindView(R.id.close_button)
    ImageView close_button;
    @BindView(R.id.radiogroup)
    RadioGroup radiogroup;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.et_other)
    EditText et_other;

    /**
     * Replaced by the fetched list in getSurveyList; the check listener maps a checked button id
     * back to an entry here.
     */
    private List<SelectItem> items = new ArrayList<>();
    /**
     * Stays null until the user checks an option, and while it is null a Submit tap does nothing.
     */
    private SelectItem selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Direction is set on the decor view before the layout is inflated: RTL for the "ar"
        // locale, LTR for any other value.
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.survey_view);
        ButterKnife.bind(this);
        // Attached here as well as in populateOptions so the user can still leave when the option
        // list fails to load or is still loading.
        close_button.setOnClickListener(this);
        getSurveyList();
    }

    private void populateOptions(){
        radiogroup.setOrientation(RadioGroup.VERTICAL);
        if (items != null && items.size() > 0)
            for (SelectItem selectItem : items) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 15, 5, 15);
                RadioButton rbn = new RadioButton(this);
                // The button id is the item's id, so checkedId can be matched back to an item; for
                // example, item id 7 gives button id 7, and checking it selects that item.
                rbn.setId(selectItem.getId().intValue());
                rbn.setTextSize(18);
                rbn.setPadding(10, 10, 7, 10);
                rbn.setLayoutParams(params);
                rbn.setText(selectItem.getName());
                radiogroup.addView(rbn);
            }
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (SelectItem selectItem : items) {
                    // The first item whose id equals checkedId wins, so duplicate ids would always
                    // resolve to the earlier item.
                    if (selectItem.getId() == checkedId) {
                        selectedItem = selectItem;
                        // The free-text field is only usable for the "other" option
                        if ("customer_source_other".equalsIgnoreCase(selectItem.getCode())) {
                            ViewUtils.setGone(et_other,false);
                            et_other.requestFocus();
                        } else {
                            // Text is cleared when another option is chosen, so text typed under
                            // "other" is not sent with a different option.
                            ViewUtils.setGone(et_other,true);
                            et_other.setText("");
                        }
                        break;
                    }
                }
            }
        });

        close_button.setOnClickListener(this);
        // The submit listener is attached only after options are built, so Submit does nothing
        // before the list loads.
        btnSubmit.setOnClickListener(this);
    }

    private void goToWelcome(){
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                goToWelcome();
                finish();
                break;
            case R.id.btnSubmit:
                // Submit goes ahead only after an option with a non-null id has been picked.
                if (this.selectedItem != null && this.selectedItem.getId() != null) {
                    submitSurvey();
                }
                break;
        }
    }

    private void submitSurvey() {
        // An empty field is sent as "" rather than null.
        String otherText = TextUtils.isEmpty(et_other.getText()) ? "" : et_other.getText().toString();
        new SubmitSurveySourceSourceTask(publicService, this, selectedItem.getId().intValue(), otherText) {
            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                goToWelcome();
                SurveyActivity.this.finish();
            }

            @Override
            protected void onSuccess(Boolean item) {
                super.onSuccess(item);
                // Stores the server's Boolean result as the survey preference before leaving.
                PreferenceUtils.setSurvey(item);
                goToWelcome();
                SurveyActivity.this.finish();
            }
        }.get();
    }

    private void getSurveyList() {
        new GetSurveySourceListTask(publicService, this) {
            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                // A RequestException shows its own message. Any IOException, including
                // SocketTimeoutException, shows the no-internet message, and anything else shows a
                // generic error. In every case the activity stays open, and close is its way out.
                if (exception instanceof RequestException) {
                    RequestException requestException = (RequestException) exception;
                    ToastUtils.showInfoSafely(SurveyActivity.this, requestException.getMessage());
                } else if (exception instanceof SocketTimeoutException || exception instanceof IOException) {
                    ToastUtils.showInfoResource(SurveyActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(SurveyActivity.this, R.string.error);
                }
            }

            @Override
            protected void onSuccess(List<SelectItem> item) {
                super.onSuccess(item);
                items = item;
                // An empty list ends the activity directly, without opening WelcomeActivity.
                if(items.size()>0) {
                    populateOptions();
                }else{
                    SurveyActivity.this.finish();
                }
            }
        }.get();
    }
}
