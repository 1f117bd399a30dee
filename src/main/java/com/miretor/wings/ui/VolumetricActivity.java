/*
 * Screen where the user picks a package template from a server-supplied carousel, enters its
 * dimensions and actual weight in metric or imperial units, and returns the updated order to the
 * caller through setResult. onCreate reads the order and edit-mode extras, wires listeners, and
 * starts the weight-list and terms requests. When the weight list arrives, setupCarousel builds
 * the pages and either restores the passed item or shows the first template. Dimension and weight
 * fields write into selectedItem when they lose focus and ask the server to recalculate; the
 * response is copied back into weightItems at selectedIndex and shown again. selectedItem,
 * selectedIndex, weightItems and itemCount are shared by all of these paths, and the Done button
 * validates before building the result.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TermsModel;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TermsConditionActivity;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * class for show volumetric weight results
 *
 */
public class VolumetricActivity extends DialogFragmentActivity implements View.OnClickListener {

    @BindView(R.id.main_content)
    View mainContent;

    @BindView(R.id.tv_title_package)
    TextView tv_title_package;

    @BindView(R.id.imageButtonLeft)
    ImageButton imageButtonLeft;

    @BindView(R.id.carouselView)
    CarouselView carouselView;

    @BindView(R.id.imageButtonRight)
    ImageButton imageButtonRight;

    @BindView(R.id.tv_title_measure)
    TextView tv_title_measure;

    @BindView(R.id.rg_unit_measure)
    RadioGroup rg_unit_measure;

    @BindView(R.id.rb_cm_kg)
    RadioButton rb_cm_kg;

    @BindView(R.id.rb_inches)
    RadioButton rb_inches;

    @BindView(R.id.tv_title_length)
    TextView tv_title_length;

    @BindView(R.id.tv_measure_length)
    TextView tv_measure_length;

    @BindView(R.id.et_length)
    MaterialEditText et_length;

    @BindView(R.id.tv_title_width)
    TextView tv_title_width;

    @BindView(R.id.tv_measure_width)
    TextView tv_measure_width;

    @BindView(R.id.et_width)
    MaterialEditText et_width;

    @BindView(R.id.tv_title_height)
    TextView tv_title_height;

    @BindView(R.id.tv_measure_height)
    TextView tv_measure_height;

    @BindView(R.id.et_height)
    MaterialEditText et_height;

    @BindView(R.id.tv_title_weight)
    TextView tv_title_weight;

    @BindView(R.id.tv_measure_weight)
    TextView tv_measure_weight;

    @BindView(R.id.et_weight)
    MaterialEditText et_weight;

    @BindView(R.id.tv_title__vol_weight)
    TextView tv_title__vol_weight;

    @BindView(R.id.tv_measure_volum_weight)
    TextView tv_measure_volum_weight;

    @BindView(R.id.et_volum_weight)
    MaterialEditText et_volum_weight;

    @BindView(R.id.llItemValue)
    LinearLayout llItemValue;

    @BindView(R.id.et_item_value)
    MaterialEditText et_item_value;

    @BindView(R.id.et_item_desc)
    MaterialEditText et_item_desc;

    @BindView(R.id.et_invoice)
    MaterialEditText et_invoice;

    @BindView(R.id.et_item_box_count)
    MaterialEditText et_item_box_count;

    @BindView(R.id.chbCodTerms)
    CheckBox chbCodTerms;

    @BindView(R.id.chbNotProhibited)
    CheckBox chbNotProhibited;

    @BindView(R.id.btn_done)
    Button btn_done;

    @BindView(R.id.card_view_terms)
    CardView card_view_terms;

    @BindView(R.id.scrollpage)
    NestedScrollView scrollpage;

    @BindView(R.id.llWidth)
    LinearLayout llWidth;

    @BindView(R.id.llHeight)
    LinearLayout llHeight;

    @BindView(R.id.ll_hideable_part)
    LinearLayout ll_hideable_part;

    @BindView(R.id.llLength)
    LinearLayout llLength;

    @BindView(R.id.termsLinkImage)
    ImageView termsLinkImage;

    @BindView(R.id.termsViewLayout)
    RelativeLayout termsViewLayout;

    @BindView(R.id.prohibitedLinkImage)
    ImageView prohibitedLinkImage;

    @BindView(R.id.prohibitedViewLayout)
    RelativeLayout prohibitedViewLayout;

    /**
     * Order received in the "order" extra; submitVolumetricResult writes the chosen item, value,
     * note and piece count into it and sends it back in the result intent.
     */
    private OrderNew order;

    /**
     * Templates from the server, index-aligned with carousel pages; the volumetric response
     * handler overwrites entries in place, so edits persist when paging away and back.
     */
    private List<VolumetricWeightItem> weightItems;
    private List<TermsModel> termsList;
    /**
     * Item currently on screen; showWeightItem sets it to the list entry itself, so setter calls
     * in the focus listeners change that list entry directly.
     */
    private VolumetricWeightItem selectedItem;
    /**
     * Number of carousel pages; set to 0 when the weight-list request fails, which keeps the right
     * arrow from moving.
     */
    private Integer itemCount;
    /**
     * Index of the shown template in weightItems and in the carousel; arrows and page swipes
     * update it, and setupCarousel may move it to the edit item.
     */
    private Integer selectedIndex = 0;
    /**
     * Both required flags start true and are replaced by the server's terms settings, so a failed
     * terms request keeps both checkboxes mandatory.
     */
    private boolean termsRequired = true;
    private boolean prohibitedRequired = true;
    /**
     * Static, so these COD terms values live beyond one instance of this screen and can be read
     * from other classes; filled from the COD_TERMS entry.
     */
    public static String codTermsText = "";
    public static boolean codTermsVisible = true;
    public static boolean codTermsRequired = true;

    /**
     * HTML bodies from the terms response, handed to TermsConditionActivity when the matching link
     * image is tapped.
     */
    private String termsHtml = "";
    private String prohibitedHtml = "";
    private Boolean editMode;
    /**
     * Handles to the weight requests are kept so onDestroy can dismiss their progress dialogs.
     */
    private GetWeightListTask weightListTask;
    private GetVolumetricWeightTask volumetricWeightTask;
    private GetTermsTask termsTask;
    /**
     * Tolerance of 1e-7 used to decide whether a typed dimension really differs from the stored
     * one before asking for a recalculation.
     */
    private static Double comparisonEpsilon = 0.0000001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout direction is set on the decor view before setContentView so the inflated views
        // lay out right-to-left for the Arabic locale.
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        setContentView(R.layout.package_menu_view_new);
        // Binding has to run before any bound field below is touched, or those fields are still
        // null.
        ButterKnife.bind(this);
        initViews();
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.what_are_we_shipping);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        order = (OrderNew) getSerializableExtra("order");
        editMode = getIntent().getBooleanExtra("edit", false);
        // In edit mode the previously chosen item comes from the "item" extra; setupCarousel later
        // finds its page by id and populateFields restores its values.
        if (editMode) {
            selectedItem = new VolumetricWeightItem();
            selectedItem = (VolumetricWeightItem) getIntent().getSerializableExtra("item");
        }
        getWeightList();
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", tv_title_package, tv_title_measure, tv_title_length, et_length,
                tv_title_width, et_width, tv_title_height, et_height, tv_title_weight, et_weight,
                et_item_value, et_item_desc, et_invoice, chbCodTerms, chbNotProhibited, tv_title__vol_weight,
                et_volum_weight, tv_measure_volum_weight,et_item_box_count);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", rb_cm_kg, rb_inches, tv_measure_length, tv_measure_width,
                tv_measure_height, tv_measure_weight, btn_done);
        imageButtonLeft.setOnClickListener(this);
        imageButtonRight.setOnClickListener(this);
        btn_done.setOnClickListener(this);
        termsLinkImage.setOnClickListener(this);
        prohibitedLinkImage.setOnClickListener(this);
        // The terms card itself is shown here; getTerms later shows or hides the individual terms
        // and prohibited rows.
        card_view_terms.setVisibility(View.VISIBLE);
        // Both unit branches relabel the fields and redraw the current template from the values
        // stored for the new unit, so metric and imperial figures are kept separately; switching
        // to inches shows getLengthInIN and so on.
        rg_unit_measure.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_cm_kg:
                    updateUnitLabels();
                    showWeightItem(selectedIndex);
                    break;
                case R.id.rb_inches:
                    updateUnitLabels();
                    showWeightItem(selectedIndex);
                    break;
                default:
                    break;
            }
        });
        // On leaving the length field, empty or unparseable text leaves the item untouched.
        // Otherwise the value is compared with the stored length for the active unit, and only a
        // real change is saved and sent for recalculation; stored 30.0 with typed "30" sends
        // nothing, typed "31" saves 31.0 and sends a request.
        et_length.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                if (selectedItem == null) {
                    return;
                }
                Double length = null;
                if (!TextUtils.isEmpty(et_length.getText())) {
                    try {
                        length = Double.valueOf(et_length.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (rb_cm_kg.isChecked() && !isNearlyEqual(selectedItem.getLengthInSM(), length, comparisonEpsilon)) {
                        selectedItem.setLengthInSM(length);
                        getChargeableVolumetricWeight();
                    } else if (rb_inches.isChecked() && !isNearlyEqual(selectedItem.getLengthInIN(), length, comparisonEpsilon)) {
                        selectedItem.setLengthInIN(length);
                        getChargeableVolumetricWeight();
                    }
                }
            }
        });
        // Same rule as length: only a changed, parseable width for the active unit is stored and
        // triggers a server recalculation.
        et_width.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                if (selectedItem == null) {
                    return;
                }
                Double width = null;
                if (!TextUtils.isEmpty(et_width.getText())) {
                    try {
                        width = Double.valueOf(et_width.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (rb_cm_kg.isChecked() && !isNearlyEqual(selectedItem.getWidthInSM(), width, comparisonEpsilon)) {
                        selectedItem.setWidthInSM(width);
                        getChargeableVolumetricWeight();
                    } else if (rb_inches.isChecked() && !isNearlyEqual(selectedItem.getWidthInIN(), width, comparisonEpsilon)) {
                        selectedItem.setWidthInIN(width);
                        getChargeableVolumetricWeight();
                    }
                }
            }
        });
        // Same rule as length and width, applied to height.
        et_height.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                if (selectedItem == null) {
                    return;
                }
                Double height = null;
                if (!TextUtils.isEmpty(et_height.getText())) {
                    try {
                        height = Double.valueOf(et_height.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (rb_cm_kg.isChecked() && !isNearlyEqual(selectedItem.getHeightInSM(), height, comparisonEpsilon)) {
                        selectedItem.setHeightInSM(height);
                        getChargeableVolumetricWeight();
                    } else if (rb_inches.isChecked() && !isNearlyEqual(selectedItem.getHeightInIN(), height, comparisonEpsilon)) {
                        selectedItem.setHeightInIN(height);
                        getChargeableVolumetricWeight();
                    }
                }
            }
        });

        // Done on the last field scrolls to the bottom, where the checkboxes and Done button sit,
        // and hides the keyboard; returning true consumes the action.
        et_item_box_count.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                scrollpage.scrollTo(0, scrollpage.getBottom());
                ApiUtils.hideKeyboard(et_item_box_count);
                return true;
            }
            return false;
        });

        // Next on height moves focus straight to the weight field; other actions fall through to
        // default handling.
        et_height.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                et_weight.requestFocus();
                return true;
            }
            return false;
        });
        // Next on weight first turns empty text into "0" so the volumetric field can be filled,
        // shows the larger of actual and template volumetric weight for the active unit, then
        // moves focus to item value, which also fires the weight focus listener below.
        et_weight.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (selectedItem == null) {
                    return false;
                }
                if (TextUtils.isEmpty(et_weight.getText())) {
                    et_weight.setText("0");
                }
                updateVolumetricWeightField(et_weight.getText().toString(), String.valueOf(rb_cm_kg.isChecked() ? selectedItem.getWeightVolumetricSM() : selectedItem.getWeightVolumetricIN()));
                et_item_value.requestFocus();
                return true;
            }
            return false;
        });

        // Unlike the dimension fields, weight has no equality check: every loss of focus with an
        // item selected stores the actual weight for the active unit, using 1.0 when the text is
        // empty or unparseable, and requests a recalculation.
        et_weight.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                if (selectedItem == null) {
                    return;
                }
                if (!TextUtils.isEmpty(et_weight.getText())) {
                    updateVolumetricWeightField(et_weight.getText().toString(), String.valueOf(rb_cm_kg.isChecked() ? selectedItem.getWeightVolumetricSM() : selectedItem.getWeightVolumetricIN()));
                }
                Double weight = 1.0;
                try {
                    weight = Double.valueOf(et_weight.getText().toString());
                } catch (NumberFormatException e) {
                    weight = 1.0;
                }
                if (rb_cm_kg.isChecked()) {
                    selectedItem.setActualWeightSM(weight);
                } else {
                    selectedItem.setActualWeightIN(weight);
                }
                getChargeableVolumetricWeight();
            }
        });
        getTerms();
    }

    private void initViews() {
    }

    //function to update units of measurement
    private void updateUnitLabels() {
        // Metric selects the sm and kg label strings; any other state of the radio group selects
        // inches and pounds.
        if (rb_cm_kg.isChecked()) {
            tv_measure_length.setText(R.string.units_measure_sm);
            tv_measure_height.setText(R.string.units_measure_sm);
            tv_measure_width.setText(R.string.units_measure_sm);
            tv_measure_weight.setText(R.string.units_measure_kg);
            tv_measure_volum_weight.setText(R.string.units_measure_kg);
        } else {
            tv_measure_length.setText(R.string.units_measure_inches);
            tv_measure_height.setText(R.string.units_measure_inches);
            tv_measure_width.setText(R.string.units_measure_inches);
            tv_measure_weight.setText(R.string.units_measure_pounds);
            tv_measure_volum_weight.setText(R.string.units_measure_pounds);
        }
    }

    /**
     * Shows the chargeable weight, the larger of actual and volumetric weight, with 1.0 used for
     * either value that does not parse. Domestic shipments are rounded up to a whole number and
     * others show the full double: actual 2.3 and volumetric 1.8 give "3" domestic and "2.3"
     * otherwise. Equal values take the volumetric branch, which shows the same number.
     */
    private void updateVolumetricWeightField(String currentWeight, String vatWeight) {
        Double weight = 1.0;
        Double vatWeightInKg = 1.0;
        try {
            weight = Double.valueOf(currentWeight);
        } catch (NumberFormatException e) {
            weight = 1.0;
        }
        try {
            vatWeightInKg = Double.valueOf(vatWeight);
        } catch (NumberFormatException e) {
            vatWeightInKg = 1.0;
        }
        if (weight > vatWeightInKg) {
            et_volum_weight.setText(isDomesticShipment() ? String.valueOf((int) Math.ceil(weight)) : String.valueOf(weight));
            et_volum_weight.setTextColor(Color.parseColor("#F44336"));
        } else {
            et_volum_weight.setText(isDomesticShipment() ? String.valueOf((int) Math.ceil(vatWeightInKg)) : String.valueOf(vatWeightInKg));
            et_volum_weight.setTextColor(Color.parseColor("#F44336"));
        }
    }
    /**
     * Used only in edit mode, from setupCarousel; restores the passed item in the unit it was
     * saved with, along with item value, description and piece count from the order.
     */
    private void populateFields() {
        if (selectedItem != null) {
            tv_title_package.setText(selectedItem.getName());
            if (selectedItem.getMetric()) {
                rb_cm_kg.setChecked(true);
                et_length.setText(selectedItem.getLengthInSM().toString());
                et_width.setText(selectedItem.getWidthInSM().toString());
                et_height.setText(selectedItem.getHeightInSM().toString());
                et_weight.setText(selectedItem.getActualWeightSM().toString());
                updateVolumetricWeightField(selectedItem.getActualWeightSM().toString(), selectedItem.getWeightVolumetricSM().toString());
                et_volum_weight.setTextColor(Color.parseColor("#F44336"));
            } else {
                // Checking the inches button can fire the unit listener, which calls
                // showWeightItem and replaces selectedItem with the list entry; keeping the passed
                // item and putting it back lets its own saved values fill the fields.
                VolumetricWeightItem passedItem = selectedItem;
                rb_inches.setChecked(true);
                selectedItem = passedItem;
                et_length.setText(selectedItem.getLengthInIN().toString());
                et_width.setText(selectedItem.getWidthInIN().toString());
                et_height.setText(selectedItem.getHeightInIN().toString());
                et_weight.setText(selectedItem.getActualWeightIN().toString());
                updateVolumetricWeightField(selectedItem.getActualWeightIN().toString(), selectedItem.getWeightVolumetricIN().toString());
                et_volum_weight.setTextColor(Color.parseColor("#F44336"));
            }
            et_item_value.setText(ApiUtils.formatNumber(order.getItemValue()));
            // Reformats the typed item value through ApiUtils.formatNumber whenever the field
            // loses focus with text in it.
            et_item_value.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus && !TextUtils.isEmpty(et_item_value.getText())) {
                    String text = ApiUtils.formatNumber(Double.valueOf((et_item_value.getText().toString())));
                    et_item_value.setText(text);
                }
            });
            et_item_desc.setText(order.getNote());
            et_item_box_count.setText(String.valueOf(order.getPieceCount()));
            // Both checkboxes start ticked in edit mode.
            chbNotProhibited.setChecked(true);
            chbCodTerms.setChecked(true);
            // Labels are refreshed after the radio button has been set above, so they match the
            // restored unit.
            updateUnitLabels();
            et_length.requestFocus();
        }
    }

    //function to show specific volumetric weight item
    private void showWeightItem(Integer position) {

        if (weightItems == null) {
            return;
        }
        VolumetricWeightItem item = weightItems.get(position);
        selectedItem = item;
        carouselView.setCurrentItem(position);
        tv_title_package.setText(item.getName());
        // The active radio button decides which unit's values are shown and is recorded on the
        // item through setMetric.
        if (rb_cm_kg.isChecked()) {
            selectedItem.setMetric(true);
            et_length.setText(item.getLengthInSM().toString());
            et_width.setText(item.getWidthInSM().toString());
            et_height.setText(item.getHeightInSM().toString());
            // With a weight typed, the field shows the larger of the two weights; with none, it
            // shows the template's volumetric weight alone, rounded up for domestic shipments, so
            // 4.2 shows as "5".
            if (!TextUtils.isEmpty(et_weight.getText())) {
                updateVolumetricWeightField(et_weight.getText().toString(), item.getWeightVolumetricSM().toString());
            } else {
                et_volum_weight.setText(isDomesticShipment() ? String.valueOf((int) Math.ceil(item.getWeightVolumetricSM())) : String.valueOf(item.getWeightVolumetricSM()));
                et_volum_weight.setTextColor(Color.parseColor("#F44336"));
            }
        } else {
            selectedItem.setMetric(false);
            et_length.setText(item.getLengthInIN().toString());
            et_width.setText(item.getWidthInIN().toString());
            et_height.setText(item.getHeightInIN().toString());
            if (!TextUtils.isEmpty(et_weight.getText())) {
                updateVolumetricWeightField(et_weight.getText().toString(), item.getWeightVolumetricIN().toString());
            } else {
                et_volum_weight.setText(isDomesticShipment() ? String.valueOf((int) Math.ceil(item.getWeightVolumetricIN())) : String.valueOf(item.getWeightVolumetricIN()));
                et_volum_weight.setTextColor(Color.parseColor("#F44336"));
            }
        }
    }

    /**
     * Marks whether the shipment is domestic, then sends the whole current item to the server to
     * recalculate its volumetric weight.
     */
    private void getChargeableVolumetricWeight() {
        selectedItem.setDomestic(isDomesticShipment());
        volumetricWeightTask = new GetVolumetricWeightTask(userService, this, selectedItem) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // RequestException shows the server's message; SocketTimeoutException is an
                // IOException, so both show the no-connection text; anything else shows a generic
                // error.
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    ToastUtils.showInfoSafely(VolumetricActivity.this, re.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoResource(VolumetricActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(VolumetricActivity.this, R.string.error);
                }
            }

            @Override
            protected void onSuccess(VolumetricWeightItem volumetricWeightItem) {
                super.onSuccess(volumetricWeightItem);
                // A null response changes nothing. Otherwise the response's volumetric weight,
                // dimensions and unit flag for its own unit are copied into the list entry at
                // selectedIndex, and showWeightItem then makes that list entry the selected item
                // again.
                if (volumetricWeightItem != null) {
                    selectedItem = volumetricWeightItem;
                    VolumetricWeightItem responseItem = weightItems.get(selectedIndex);
                    if (selectedItem.getMetric()) {
                        responseItem.setWeightVolumetricSM(volumetricWeightItem.getWeightVolumetricSM());
                        responseItem.setWidthInSM(selectedItem.getWidthInSM());
                        responseItem.setHeightInSM(selectedItem.getHeightInSM());
                        responseItem.setLengthInSM(selectedItem.getLengthInSM());
                        responseItem.setMetric(selectedItem.getMetric());
                    } else {
                        responseItem.setWeightVolumetricIN(volumetricWeightItem.getWeightVolumetricIN());
                        responseItem.setWidthInIN(selectedItem.getWidthInIN());
                        responseItem.setHeightInIN(selectedItem.getHeightInIN());
                        responseItem.setLengthInIN(selectedItem.getLengthInIN());
                        responseItem.setMetric(selectedItem.getMetric());
                    }
                    showWeightItem(selectedIndex);
                }
            }
        };
        volumetricWeightTask.get();
    }


    /**
     * Reads server-side terms settings; entry types are matched case-insensitively, unknown types
     * are ignored, and when a type repeats the last entry wins.
     */
    private void getTerms() {
        termsTask = new GetTermsTask(userService, this) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    ToastUtils.showInfoSafely(VolumetricActivity.this, re.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoResource(VolumetricActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(VolumetricActivity.this, R.string.error);
                }
            }

            @Override
            protected void onSuccess(List<TermsModel> modelList) {
                super.onSuccess(modelList);
                termsList = modelList;
                for (TermsModel model : termsList) {
                    // Public terms control whether the terms row is visible, whether its checkbox
                    // is required in validateInput, and the HTML shown when its link is tapped.
                    if (model.getTerms_type().equalsIgnoreCase("PUBLIC_TERMS")) {
                        if (model.isEnabled()) {
                            termsViewLayout.setVisibility(View.VISIBLE);
                        } else {
                            termsViewLayout.setVisibility(View.GONE);
                        }
                        termsRequired = model.isRequired();
                        termsHtml = model.getTerms();
                    }
                    // Prohibited-items settings work the same way for the prohibited checkbox and
                    // its link.
                    if (model.getTerms_type().equalsIgnoreCase("PUBLIC_PROHIBITS")) {
                        if (model.isEnabled()) {
                            prohibitedViewLayout.setVisibility(View.VISIBLE);
                        } else {
                            prohibitedViewLayout.setVisibility(View.GONE);
                        }
                        prohibitedHtml = model.getTerms();
                        prohibitedRequired = model.isRequired();
                    }
                    // COD terms are only stored in the static fields; nothing on this screen shows
                    // them.
                    if (model.getTerms_type().equalsIgnoreCase("COD_TERMS")) {
                        codTermsVisible = model.isEnabled();
                        codTermsText = model.getTerms();
                        codTermsRequired = model.isRequired();
                    }
                }
            }
        };
        termsTask.get();
    }


    private void getWeightList() {
        weightListTask = new GetWeightListTask(userService, this) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Failing to load templates sets the page count to 0, so the right arrow check
                // selectedIndex + 1 < itemCount stays false.
                VolumetricActivity.this.itemCount = 0;
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    ToastUtils.showInfoSafely(VolumetricActivity.this, re.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoResource(VolumetricActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(VolumetricActivity.this, R.string.error);
                }
            }

            @Override
            protected void onSuccess(List<VolumetricWeightItem> items) {
                super.onSuccess(items);
                // A fresh list resets the position to the first template before setupCarousel
                // looks for the edit item.
                weightItems = items;
                itemCount = items.size();
                selectedIndex = 0;
                setupCarousel();
            }
        };
        weightListTask.get();
    }

    /**
     * Domestic means sender and recipient share a country: country codes are compared when both
     * are present, otherwise country ids are; codes "AE" and "AE" give true.
     */
    private boolean isDomesticShipment() {
        if (order.getSenderAddres().getCountryCode() != null && order.getRecipientAddress().getCountryCode() != null) {
            return order.getSenderAddres().getCountryCode().equals(order.getRecipientAddress().getCountryCode());
        } else {
            return order.getSenderAddres().getCountryId().equals(order.getRecipientAddress().getCountryId());
        }
    }

    /**
     * The SelectItem name holds the image URL (setupCarousel puts getImageUrl there). The scale
     * type switches to CENTER_INSIDE only after a successful load; a failed load leaves the view
     * as it was.
     */
    private void loadCarouselImage(List<SelectItem> items, int position, final ImageView imageView) {
        Picasso.with(getApplicationContext()).load(items.get(position).getName()).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            @Override
            public void onError() {

            }
        });
    }
    /**
     * Builds one carousel entry per template, using its index as id, and moves selectedIndex to
     * the template whose id matches the edit item; if several match, the last one wins.
     */
    private void setupCarousel() {
        List<SelectItem> carouselItems = new ArrayList<>();
        for (int i = 0; i < weightItems.size(); i++) {
            carouselItems.add(new SelectItem(Long.valueOf(i), weightItems.get(i).getImageUrl()));
            if (selectedItem != null && weightItems.get(i).getId().equals(selectedItem.getId())) {
                selectedIndex = i;
            }
        }
        ImageListener listener = (position, imageView) -> loadCarouselImage(carouselItems, position, imageView);
        carouselView.setVisibility(View.VISIBLE);
        carouselView.setImageListener(listener);
        // Page count and starting page are set before the page listener is added.
        carouselView.setPageCount(itemCount);
        carouselView.setCurrentItem(selectedIndex);
        carouselView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int firstVisibleItemPosition, final float ix, final int y) {
            }

            // The argument is the newly selected page position; swiping only redraws the template,
            // while the arrow buttons also request a recalculation.
            @Override
            public void onPageSelected(final int itemCount) {
                selectedIndex = itemCount;
                showWeightItem(selectedIndex);
            }

            @Override
            public void onPageScrollStateChanged(final int scrollState) {
            }
        });
        // Edit mode restores the passed item's saved figures; otherwise the template at
        // selectedIndex is shown with its default values.
        if (editMode) {
            populateFields();
        } else {
            showWeightItem(selectedIndex);
        }
    }

    private void submitVolumetricResult() {
        // Moving focus to item value makes whichever field was being edited lose focus, so its
        // listener stores the pending input before the values below are read.
        et_item_value.requestFocus();
        // Stores the actual weight and unit name for the active unit; selectedWeight is taken from
        // the displayed chargeable weight, so a domestic shipment submits the rounded-up figure.
        if (rb_cm_kg.isChecked()) {
            selectedItem.setActualWeightSM(Double.valueOf(et_weight.getText().toString()));
            selectedItem.setMeasure("METRIC");
            selectedItem.setSelectedWeight(Double.valueOf(et_volum_weight.getText().toString()));
        } else {
            selectedItem.setActualWeightIN(Double.valueOf(et_weight.getText().toString()));
            selectedItem.setMeasure("IMPERIAL");
            selectedItem.setSelectedWeight(Double.valueOf(et_volum_weight.getText().toString()));
        }
        selectedItem.setTerms(chbCodTerms.isChecked());
        selectedItem.setProhibited(chbNotProhibited.isChecked());
        order.setVolumetricWeightItem(selectedItem);
        // Empty fields fall back to 0.0, an empty note and 0 pieces; item value is rounded through
        // ApiUtils.toRoundedDouble.
        order.setItemValue(TextUtils.isEmpty(et_item_value.getText()) ? 0.0 : ApiUtils.toRoundedDouble(Double.valueOf(et_item_value.getText().toString()).doubleValue()).doubleValue());
        order.setNote(TextUtils.isEmpty(et_item_desc.getText()) ? "" : et_item_desc.getText().toString());
        order.setPieceCount(TextUtils.isEmpty(et_item_box_count.getText()) ? 0 : Integer.valueOf(et_item_box_count.getText().toString()));
        Intent data = new Intent();
        data.putExtra("order", order);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Checks run in this order and stop at the first failure: no selected item, empty weight
     * (which also takes focus), missing item value unless order.getIsUAE() is true, then each
     * checkbox only when the server marked it required.
     */
    private boolean validateInput() {
        if (selectedItem == null) {
            return false;
        }
        if (TextUtils.isEmpty(et_weight.getText())) {
            et_weight.requestFocus();
            ToastUtils.showInfoResource(this, R.string.please_enter_actual_weight);
            return false;
        }
        if (!order.getIsUAE() && TextUtils.isEmpty(et_item_value.getText())) {
            et_item_value.requestFocus();
            ToastUtils.showInfoResource(this, R.string.please_enter_item_value);
            return false;
        }
        if (termsRequired && !chbCodTerms.isChecked()) {
            ToastUtils.showInfoResource(this, R.string.please_check_terms);
            return false;
        }
        if (prohibitedRequired && !chbNotProhibited.isChecked()) {
            ToastUtils.showInfoResource(this, R.string.please_check_prohibited);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonLeft:
                // The arrows move one page within [0, itemCount), redraw the new template and
                // request its chargeable weight from the server.
                if (selectedIndex - 1 >= 0) {
                    selectedIndex = selectedIndex - 1;
                    showWeightItem(selectedIndex);
                    getChargeableVolumetricWeight();
                }
                break;
            case R.id.imageButtonRight:
                if (selectedIndex + 1 < itemCount) {
                    selectedIndex = selectedIndex + 1;
                    showWeightItem(selectedIndex);
                    getChargeableVolumetricWeight();
                }
                break;
            // Submission happens only when every check in validateInput passes.
            case R.id.btn_done:
                if (validateInput()) {
                    submitVolumetricResult();
                }
                break;
            // Both links open TermsConditionActivity with a URL string resource, the HTML fetched
            // in getTerms, and isTerms telling the terms page from the prohibited-items page.
            case R.id.termsLinkImage:
                String termsUrl = getString(R.string.volumetric_terms_conditions_link);
                Intent intentV = new Intent(VolumetricActivity.this, TermsConditionActivity.class);
                intentV.putExtra("url", termsUrl);
                intentV.putExtra("html", termsHtml);
                intentV.putExtra("isTerms", true);
                startActivity(intentV);
                break;
            case R.id.prohibitedLinkImage:
                String prohibitedUrl = getString(R.string.prohibited_items_condition_link);
                Intent intentP = new Intent(VolumetricActivity.this, TermsConditionActivity.class);
                intentP.putExtra("url", prohibitedUrl);
                intentP.putExtra("html", prohibitedHtml);
                intentP.putExtra("isTerms", false);
                startActivity(intentP);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Progress dialogs of pending weight requests are dismissed before the activity is torn
        // down.
        if (volumetricWeightTask != null) volumetricWeightTask.dismissProgressDialog();
        if (weightListTask != null) weightListTask.dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow closes the screen without setting a result.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * True when the values are exactly equal or differ by less than epsilon; 30.0 and 30.00000001
     * differ by 1e-8 and count as equal. The exact check is needed for matching infinities, whose
     * difference is NaN and fails the epsilon test.
     */
    public static boolean isNearlyEqual(double a, double b, double epsilon) {
        final double diff = Math.abs(a - b);

        if (a == b) {
            return true;
        } else if (diff < epsilon) {
            return true;
        } else {
            return false;
        }
    }
}
