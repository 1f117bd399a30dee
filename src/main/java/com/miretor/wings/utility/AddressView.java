/*
 * Implements an expandable address form for a courier pickup or drop-off point, with fields for
 * country, address, suite, contact name, phone code and number, email, an optional reference id,
 * and city and postcode for non-domestic countries. onFinishInflate binds the child views, loads
 * settings and the country, then attaches watchers and keyboard actions to the fields. Every edit
 * or focus change runs validateForm, which shows or hides the done button. Addresses arrive
 * through setPlace or applyPlace. submit copies the field values into a new CourierLocation on the
 * place and passes it to the listener, which also receives taps on country, contact, address and
 * phone code. The settings and country fields must be set before validateForm or submit can run.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.CountryCodes;
import com.miretor.wings.data.CourierLocation;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.SettingsItem;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.international.CountryInterItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.Phonenumber;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.transitionseverywhere.extra.Scale;
import com.yuborexpress.customer.R;

import javax.inject.Inject;

import org.json.JSONException;

import java.io.IOException;
import java.util.Locale;

/**
 * The expanded flag and toggleLayout used in collapse and expand come from ExpandableLinearLayout.
 */
public class AddressView extends ExpandableLinearLayout {

    /**
     * This projection keeps only the phone number column, so onContactPicked reads each number
     * from column 0 of the second query.
     */
    private static final String[] phoneProjection = new String[]{
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    /**
     * The host supplies these callbacks. onError receives a string resource id. onSubmit receives
     * the current place, which can be null, and a reference id that is an empty string unless
     * reference ids are enabled in recipient mode.
     */
    public interface OnAddressClickListener {
        void onContactClick();
        void onCollapsed();
        void onPhoneCodeClick();
        void onSubmit(Place place, String referenceId);
        void onCountryClick();
        void onAddressClick();
        void onError(int errorId);
    }

    @BindView(R.id.et_country)
    TextInputEditText etCountry;
    @BindView(R.id.et_address)
    MaterialEditText etAddress;
    @BindView(R.id.et_suite)
    MaterialEditText etSuite;
    @BindView(R.id.et_sender_name)
    MaterialEditText etName;
    @BindView(R.id.et_phone_code)
    TextInputEditText etPhoneCode;
    @BindView(R.id.et_phone)
    MaterialEditText etPhone;
    @BindView(R.id.et_city)
    MaterialEditText etCity;
    @BindView(R.id.et_sender_email)
    MaterialEditText et_sender_email;
    @BindView(R.id.et_postcode)
    MaterialEditText etPostcode;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.fab_done)
    FloatingActionButton fabDone;
    @BindView(R.id.iv_contact)
    ImageView ivContact;
    @BindView(R.id.iv_country)
    ImageView ivCountry;

    @BindView(R.id.ll_country)
    LinearLayout ll_country;

    /**
     * Injected in onFinishInflate only outside the layout editor; loadDefaultCountry calls it.
     */
    @Inject
    UserService userService;

    @BindView(R.id.til_phone_code)
    TextInputLayout tiPhoneCode;
    @BindView(R.id.ti_country)
    TextInputLayout tiCountry;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.ll_city)
    LinearLayout llCity;

    @BindView(R.id.ll_refId)
    LinearLayout ll_refId;
    @BindView(R.id.refId_line)
    View refId_line;
    @BindView(R.id.et_ref_id)
    MaterialEditText et_ref_id;

    /**
     * fillFromUser moves focus here after filling the name and phone fields.
     */
    @BindView(R.id.et_temp)
    EditText etTemp;

    /**
     * Can be null; every callback site checks it first.
     */
    OnAddressClickListener listener;
    /**
     * Set by setPlace or applyPlace; submit writes the courier details only when this is non-null.
     */
    private Place place;
    /**
     * Null until setCountry runs. isDomesticCountry checks for null, but applyPlace and submit
     * read its code directly.
     */
    private CountryInterItem country;
    /**
     * Set by setSenderMode; while true, onClickCountry ignores taps.
     */
    private boolean countryLocked = false;
    /**
     * Becomes true only when an account exists and the stored settings return true from
     * getDisableReferenceId. It is combined with !isSender to decide whether a reference id is
     * collected and submitted.
     */
    private boolean refIdEnabled = false;
    /**
     * Either the stored user settings or, without an account, a default with international orders
     * disabled.
     */
    private SettingsItem settings;
    /**
     * The constructors replace this initial value with the isSender attribute, which defaults to
     * false, and setSenderMode replaces it again later.
     */
    private boolean isSender = true;

    public AddressView(Context context) {
        this(context, null);
    }

    public AddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here, so each of them reads the isSender
     * attribute. The TypedArray is recycled once the flag has been read.
     */
    public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs,
                com.miretor.wings.R.styleable.AddressView, defStyleAttr, 0);
        isSender = array.getBoolean(com.miretor.wings.R.styleable.AddressView_isSender, false);
        array.recycle();
    }

    /**
     * Reads the same isSender attribute as the three-argument constructor, for callers that also
     * pass a style resource.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AddressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray array = context.obtainStyledAttributes(attrs,
                com.miretor.wings.R.styleable.AddressView, defStyleAttr, 0);
        isSender = array.getBoolean(com.miretor.wings.R.styleable.AddressView_isSender, false);
        array.recycle();
    }

    /**
     * The order matters. Views must be inflated and bound before fonts, listeners or setCountry
     * touch them, and settings must be assigned before setCountry, because setCountry calls
     * validateForm, which reads settings.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates address_view into this view so ButterKnife.bind can find the child ids on the
        // next line.
        inflate(getContext(), R.layout.address_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf",
                title, etCountry, etAddress, etSuite,
                etName, etPhoneCode, etPhone,
                etCity, etPostcode, et_ref_id);
        tiCountry.setTypeface(TypefaceUtils.getTypeface("fonts/Blogger_Sans.otf", tiCountry));
        tiPhoneCode.setTypeface(TypefaceUtils.getTypeface("fonts/Blogger_Sans.otf", tiPhoneCode));
        // In layout preview the injection is skipped, so userService stays unset there.
        if (!isInEditMode())
            ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
        if (AccountUtils.hasAccount()&&PreferenceUtils.getUserSettings().getDisableReferenceId()) {
            refIdEnabled = true;
        }
        // Without an account, international orders count as disabled. The city field then never
        // joins validation or submit, country taps are ignored, and applyPlace rejects any place
        // that carries an address.
        if(AccountUtils.hasAccount()) {
            settings = PreferenceUtils.getUserSettings();
        }else {
            settings = new SettingsItem();
            settings.setDisableInternationalOrders(true);
        }
        // Two marketplace ids get the pickup-location title; any other id gets the default title.
        if ((PreferenceUtils.getMarketPlaceId() == 21) || (PreferenceUtils.getMarketPlaceId() == 33)) {
            title.setText(R.string.pickup_location_title);
        } else title.setText(R.string.where_are_we_picking_it_from);
        // A stored country is applied at once. Otherwise it is fetched asynchronously, so country
        // can stay null for a while after inflation.
        CountryInterItem country = PreferenceUtils.getUserCountry();
        if (country != null)
            setCountry(country);
        else loadDefaultCountry();

        // Each watcher goes through onHintChanged, so every keystroke re-runs validateForm.
        etSuite.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                onHintChanged(etSuite, s);
            }
        });

        etSuite.setOnFocusChangeListener(this::onSuiteFocusChanged);

        etSuite.setOnEditorActionListener(this::onSuiteEditorAction);

        etName.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                onHintChanged(etName, s);
            }
        });

        etName.setOnEditorActionListener(this::onNameEditorAction);

        etName.setOnFocusChangeListener(this::onNameFocusChanged);

        etPhone.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                onHintChanged(etPhone, s);
            }
        });
        etPhone.setOnEditorActionListener(this::onPhoneEditorAction);
        etPhone.setOnFocusChangeListener(this::onPhoneFocusChanged);

        et_sender_email.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                onHintChanged(et_sender_email, s);
            }
        });
        et_sender_email.setOnEditorActionListener(this::onEmailEditorAction);
        et_sender_email.setOnFocusChangeListener(this::onEmailFocusChanged);

        // The reference id listeners are attached only if the feature is on and the XML attribute
        // put the view in recipient mode at inflation; a later setSenderMode call does not add
        // them.
        if (refIdEnabled && !isSender) {
            et_ref_id.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    onHintChanged(et_ref_id, s);
                }
            });

            et_ref_id.setOnEditorActionListener(this::onRefIdEditorAction);
            et_ref_id.setOnFocusChangeListener(this::onRefIdFocusChanged);
        }

        etCity.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                validateForm();
                onHintChanged(etCity, s);
            }
        });
        etCity.setOnEditorActionListener(this::onCityEditorAction);
        etCity.setOnFocusChangeListener(this::onCityFocusChanged);

        // The postcode field only changes colour; it is not part of validateForm.
        etPostcode.setOnFocusChangeListener(this::onPostcodeFocusChanged);
    }

    /**
     * Postcode, email and reference id focus changes only recolour the field. Name, phone, suite
     * and city focus changes also re-validate.
     */
    private void onPostcodeFocusChanged(View v, boolean hasFocus) {
        updateFieldColors(etPostcode, hasFocus);
    }

    private void onEmailFocusChanged(View view, boolean hasFocus) {
        updateFieldColors(et_sender_email, hasFocus);
    }

    private void onPhoneFocusChanged(View view, boolean hasFocus) {
        validateForm();
        updateFieldColors(etPhone, hasFocus);
    }

    private void onNameFocusChanged(View v, boolean hasFocus) {
        validateForm();
        updateFieldColors(etName, hasFocus);
    }

    private void onSuiteFocusChanged(View v, boolean hasFocus) {
        validateForm();
        updateFieldColors(etSuite, hasFocus);
    }

    /**
     * Done on the reference id moves to the email field; returning true consumes the action so the
     * keyboard's default handling does not run.
     */
    private boolean onRefIdEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            et_sender_email.requestFocus();
            return true;
        }
        return false;
    }

    private void onRefIdFocusChanged(View v, boolean hasFocus) {
        updateFieldColors(et_ref_id, hasFocus);
    }

    /**
     * Next on an empty city reports an error and keeps focus; otherwise focus moves on to the
     * postcode field.
     */
    private boolean onCityEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (!hasText(etCity.getText())) {
                notifyError(R.string.valid_city_name);
                etCity.requestFocus();
                return true;
            } else {
                etPostcode.requestFocus();
                return true;
            }
        }
        return false;
    }

    private void onCityFocusChanged(View v, boolean hasFocus) {
        validateForm();
        updateFieldColors(etCity, hasFocus);
    }

    /**
     * Done on an invalid email reports an error and keeps focus; a valid email hides the keyboard
     * and re-validates.
     */
    private boolean onEmailEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!AccountUtils.isValidEmail(et_sender_email.getText())) {
                notifyError(R.string.enter_valid_email);
                et_sender_email.requestFocus();
                return true;
            } else {
                ApiUtils.hideKeyboard(et_sender_email);
                validateForm();
                return true;
            }
        }
        return false;
    }

    /**
     * A filled suite leads to the city field only when city is required, meaning a non-domestic
     * country with international orders allowed; otherwise it goes to the name field.
     */
    private boolean onSuiteEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (!hasText(etSuite.getText())) {
                notifyError(R.string.valid_suite_field);
                etSuite.requestFocus();
                return true;
            } else {
                if (!isDomesticCountry() && !settings.getDisableInternationalOrders()) {
                    etCity.requestFocus();
                } else {
                    etName.requestFocus();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Next on an empty name reports an error and keeps focus; otherwise focus moves to the phone
     * field.
     */
    private boolean onNameEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (!hasText(etName.getText())) {
                notifyError(R.string.please_contact_name);
                etName.requestFocus();
                return true;
            } else {
                etPhone.requestFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same seven-character minimum as validateForm, so "12345" is rejected here and also
     * keeps the done button hidden.
     */
    private boolean onPhoneEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!hasText(etPhone.getText()) || etPhone.getText().length() < 7) {
                notifyError(R.string.min_phone_length);
                etPhone.requestFocus();
                return true;
            } else {
                validateForm();
                // After a valid phone, focus goes to the reference id in recipient mode with
                // reference ids enabled, and to the email field otherwise.
                if (refIdEnabled && !isSender) {
                    et_ref_id.requestFocus();
                } else et_sender_email.requestFocus();
                return true;
            }
        }
        return false;
    }

    // Simulates a tap on the suite field so that the keyboard opens
    private void tapSuiteField() {
        etSuite.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        etSuite.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Sends the same synthetic down and up pair as tapSuiteField; applyPlace schedules it when the
     * suite field already has text.
     */
    private void tapSuiteFieldAgain() {
        etSuite.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        etSuite.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * An empty field that has lost focus gets a red hint through setMetHintTextColor. A focused or
     * filled field gets the sub_title hint colour. The text colour follows focus alone.
     */
    private void updateFieldColors(MaterialEditText met, boolean hasFocus) {
        if (!hasText(met.getText())) {
            if (!hasFocus) {
                met.setMetHintTextColor(getContext().getResources().getColor(R.color.back_background_red));
            } else
                met.setHintTextColor(getContext().getResources().getColor(R.color.sub_title));
        } else
            met.setHintTextColor(getContext().getResources().getColor(R.color.sub_title));
        if (hasFocus) {
            met.setMetTextColor(getContext().getResources().getColor(R.color.r_bar_color));
        } else met.setMetTextColor(getContext().getResources().getColor(R.color.menu_item_text));
    }

    /**
     * Once the field has any text, the hint colour returns to sub_title, undoing the red that
     * updateFieldColors set when the field was left empty.
     */
    private void onHintChanged(MaterialEditText met, Editable editable) {
        validateForm();
        if (editable.length() > 0)
            met.setMetHintTextColor(getContext().getResources().getColor(R.color.sub_title));
    }

    /**
     * Tapping the done button submits without re-checking the form; the button is shown only while
     * validateForm passes.
     */
    @OnClick(2131362373)
    void done(View v) {
        submit();
    }

    /**
     * Chooses a dialling code in stages. If the saved user phone is longer than five characters,
     * the first three characters after an optional "+" become the fallback, so "+971501234567"
     * gives "971". A parsed country code above zero is returned first. Otherwise the SIM value is
     * used unless it is empty or "1", in which case the fallback is used. With no usable user
     * phone, the fallback is the code of the stored country short name.
     */
    private String getPhoneCode() {
        User user = PreferenceUtils.getUser();
        String defaultCode = CountryCodes.getPhoneCode(PreferenceUtils.getCountryShortName());
        String[] phoneCode = new String[]{defaultCode};
        String phoneNetwork = ApiUtils.getSimCountryName(getContext());
        if (!TextUtils.isEmpty(user.getPhone()) && user.getPhone().length() > 5) {
            String phone = user.getPhone();
            int start = 0;
            if (phone.contains("+")) {
                start = 1;
            }
            phoneCode[0] = phone.substring(start, start + 3);
            Phonenumber.PhoneNumber phoneNumber = ApiUtils.parsePhoneNumber(user.getPhone());
            if (phoneNumber != null) {
                if (phoneNumber.getCountryCode() > 0) {
                    return String.valueOf(phoneNumber.getCountryCode());
                } else
                    return (TextUtils.isEmpty(phoneNetwork) || phoneNetwork.equals("1")) ? phoneCode[0] : phoneNetwork;
            } else
                return (TextUtils.isEmpty(phoneNetwork) || phoneNetwork.equals("1")) ? phoneCode[0] : phoneNetwork;
        } else return (TextUtils.isEmpty(phoneNetwork) || phoneNetwork.equals("1")) ? phoneCode[0] : phoneNetwork;
    }

    /**
     * Fetches the default country in the background and applies it through setCountry, which also
     * re-validates and may set the phone code.
     */
    public void loadDefaultCountry() {
        new MyRoboAsyncTask<CountryInterItem>(getContext()) {
            @Override
            protected void onSuccess(CountryInterItem country) {
                super.onSuccess(country);
                AddressView.this.setCountry(country);
            }

            @Override
            public CountryInterItem call() throws IOException, JSONException {
                return userService.getDefaultCountry();
            }
        }.execute();
    }

    /**
     * The form passes when address and suite are filled and the phone has at least seven
     * characters, with city also required for non-domestic countries when international orders are
     * allowed. Email is optional, but when present it must be valid. Name and postcode are not
     * checked. applyPlace uses the result to decide whether to submit at once.
     */
    private boolean validateForm() {
        boolean formFilled = hasText(etAddress.getText()) &&
                hasText(etSuite.getText()) &&
                hasText(etPhone.getText()) &&
                etPhone.getText().length() >= 7;
        if (!isDomesticCountry() && !settings.getDisableInternationalOrders()) {
            formFilled = formFilled && hasText(etCity.getText());
        }

        if (hasText(et_sender_email.getText())) {
            formFilled = formFilled && AccountUtils.isValidEmail(et_sender_email.getText());
        }
        if (formFilled) {
            // The fade only starts when the visibility actually changes, so repeated calls do not
            // restart the animation. The button is shown before fading in and fades out before
            // being hidden.
            if (fabDone.getVisibility() != VISIBLE) {
                ViewUtils.setGone(fabDone, false);
                fabDone.startAnimation(getFadeInAnimation());
            }
        } else {
            if (fabDone.getVisibility() != GONE) {
                fabDone.startAnimation(getFadeOutAnimation());
                ViewUtils.setGone(fabDone, true);
            }
        }
        return formFilled;
    }

    /**
     * Taps are ignored once setSenderMode has locked the country, or when international orders are
     * disabled.
     */
    @OnClick({2131362664, 2131363320, 2131362325})
    void onClickCountry(View v) {
        if (!countryLocked && listener != null) {
            if (!settings.getDisableInternationalOrders())
                listener.onCountryClick();
        }
    }

    @OnClick(2131362575)
    void onClickContact(View v) {
        if (listener != null)
            listener.onContactClick();
    }

    @OnClick({2131362661, 2131362314})
    void onClickAddress(View v) {
        if (listener != null)
            listener.onAddressClick();
    }

    @OnClick({2131363328, 2131362344})
    void onClickPhoneCode(View v) {
        if (listener != null)
            listener.onPhoneCodeClick();
    }

    /**
     * Scales the layout change through a delayed transition, then runs collapse.
     */
    @OnClick(2131363335)
    public void openClick(View v) {
        TransitionManager.beginDelayedTransition(this, new Scale());
        collapse();
    }

    /**
     * Marks expanded as false, toggles the content and re-validates, which can bring back the done
     * button that expand hid. It then notifies the listener.
     */
    public void collapse() {
        ApiUtils.hideKeyboard(this);
        expanded = false;
        toggleLayout(content);
        validateForm();
        if (listener != null)
            listener.onCollapsed();
    }

    /**
     * Hides the done button unconditionally; the next validateForm call decides whether it
     * returns.
     */
    public void expand() {
        ApiUtils.hideKeyboard(this);
        expanded = true;
        toggleLayout(content);
        ViewUtils.setGone(fabDone, true);
    }

    /**
     * Returns true only when the place completes a valid form and has been submitted. A place with
     * an address is rejected with a toast, before any field changes, if international orders are
     * disabled or its country code differs from the selected country, ignoring case: "ae" matches
     * "AE". Courier details are copied only when non-empty, so existing input is kept. A place
     * without an address still fills those details but does not replace the stored place.
     */
    public boolean applyPlace(Place place, Activity activity) {
        if (place != null) {
            if (!TextUtils.isEmpty(place.getAddress())) {
                if (settings.getDisableInternationalOrders() || !country.getSortName().equalsIgnoreCase(place.getCountryCode())) {
                    ToastUtils.showInfoResource(activity, R.string.validate_country_message);
                    return false;
                } else {
                    this.place = place;
                    etAddress.setText(place.getAddress());
                }
            }

            if (!TextUtils.isEmpty(place.getCourierLocation().getRoomNumber()))
                etSuite.setText(place.getCourierLocation().getRoomNumber());

            if (!TextUtils.isEmpty(place.getCourierLocation().getContactName()))
                etName.setText(place.getCourierLocation().getContactName());

            if (!TextUtils.isEmpty(place.getCourierLocation().getEmailAddress()))
                et_sender_email.setText(place.getCourierLocation().getEmailAddress());

            if (!TextUtils.isEmpty(place.getCourierLocation().getPhoneNumber()))
                setPhoneFromNumber(place.getCourierLocation().getPhoneNumber());
        }
        if (validateForm()) {
            submit();
            return true;
        } else {
            // When the form is still incomplete and the suite already has text, focus returns to
            // the suite and a tap is simulated 200 ms later.
            if (!TextUtils.isEmpty(etSuite.getText())) {
                etSuite.requestFocus();
                new Handler().postDelayed(this::tapSuiteFieldAgain, 200);
            }
            return false;
        }
    }

    /**
     * Treats null and empty text alike as missing.
     */
    private boolean hasText(Editable et) {
        return !TextUtils.isEmpty(et);
    }

    public CountryInterItem getCountry() {
        return country;
    }

    /**
     * The address is cleared only when switching from one country id to a different one, not on
     * the first assignment or when the same id is set again. The city row is hidden when the
     * country matches the stored short name. The flag drawable name comes from the lowercased
     * code, so "AE" gives "ic_ae".
     */
    public void setCountry(CountryInterItem country) {
        if (this.country != null && !this.country.getCountryId().equals(country.getCountryId())) {
            etAddress.setText(null);
        }
        this.country = country;
        etCountry.setText(country.getName());
        if (("AE".equalsIgnoreCase(country.getSortName()) && "AE".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) ||
                ("SA".equalsIgnoreCase(country.getSortName()) && "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) ||
                ("UZ".equalsIgnoreCase(country.getSortName()) && "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) ||
                (country.getSortName().equalsIgnoreCase(PreferenceUtils.getCountryShortName()))) {
            ViewUtils.setGone(llCity, true);
        } else {
            ViewUtils.setGone(llCity, false);
        }
        ivCountry.setImageDrawable(ImageUtils.getDrawableByName("ic_" + country.getSortName().toLowerCase(Locale.ROOT)));
        String defaultCode = CountryCodes.getPhoneCode(country.getSortName());
        // The phone code is replaced only while the number is empty, so a code already matched to
        // an entered number is kept.
        if (!TextUtils.isEmpty(defaultCode) && etPhone.getText().toString().isEmpty())
            etPhoneCode.setText(defaultCode);
        validateForm();
    }

    public void setListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    public Place getPlace() {
        return place;
    }

    /**
     * A null place clears the stored reference but leaves the fields as they are. A non-null place
     * fills the address, re-validates, focuses the suite and simulates a tap 200 ms later.
     */
    public void setPlace(Place place) {
        this.place = place;
        if (place != null) {
            etAddress.setText(place.getAddress());
            validateForm();
            etSuite.requestFocus();
            new Handler().postDelayed(this::tapSuiteField, 200);
        }
    }

    public void setPhoneCode(String phoneCode) {
        etPhoneCode.setText(phoneCode);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * A fresh CourierLocation replaces any earlier one, so only values present in the fields
     * survive. The phone is stored as code, a space, then number: "971" and "501234567" become
     * "971 501234567". City and postcode are stored only for non-domestic countries with
     * international orders allowed. The listener is called even when place is null.
     */
    public void submit() {
        if (place != null) {
            place.setCountryCode(country.getSortName());

            CourierLocation courierLocation = new CourierLocation();
            courierLocation.setContactName(etName.getText().toString());
            courierLocation.setPhoneNumber(etPhoneCode.getText().toString() + " " + etPhone.getText().toString());
            courierLocation.setRoomNumber(etSuite.getText().toString());
            if (!isDomesticCountry() && !settings.getDisableInternationalOrders()) {
                courierLocation.setCityName(etCity.getText().toString());
                courierLocation.setPostCode(etPostcode.getText().toString());
            }
            courierLocation.setEmailAddress(et_sender_email.getText().toString());
            place.setCourierLocation(courierLocation);
        }
        if (listener != null) {
            ApiUtils.hideKeyboard(etSuite);
            toggleLayout(content);
            listener.onSubmit(place, refIdEnabled && !isSender ? et_ref_id.getText().toString() : "");
        }
    }

    /**
     * Forwards a string resource id to the listener; does nothing when no listener is set.
     */
    public void notifyError(int i) {
        if (listener != null)
            listener.onError(i);
    }

    /**
     * Runs collapse first when expanded is false. The first query reads the display name into the
     * name field. The second query reads phone numbers, and each row goes through
     * setPhoneFromNumber, so the last row's number ends up in the fields. Any exception is caught
     * and printed, leaving whatever was filled up to that point.
     */
    public void onContactPicked(Intent data) {
        if (!expanded) {
            collapse();
        }
        Cursor cursor;
        ContentResolver cr = getContext().getContentResolver();
        try {
            Uri uri = data.getData();
            cursor = cr.query(uri, null, null, null, null);
            try {
                cursor.moveToFirst();
                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String names = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                etName.setText(names);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            cursor = cr.query(uri, phoneProjection, null, null, null);

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        setPhoneFromNumber(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input changes nothing. Non-digits are stripped, so "+971 50-123 4567" becomes
     * "971501234567". For seven or more digits with a country found by CountryCodes, the country's
     * code goes in the code field and the remaining digits in the number field. If that country
     * has no code, both fields stay unchanged. Shorter numbers and numbers with no country found
     * keep all their digits, with the code taken from getPhoneCode.
     */
    public void setPhoneFromNumber(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            phone = phone.replaceAll("[^0-9]", "");
            if (phone.length() >= 7) {
                String shortName = CountryCodes.getCountryForNumber(phone);
                if (shortName != null) {
                    String phoneCode = CountryCodes.getPhoneCode(shortName);
                    if (!TextUtils.isEmpty(phoneCode)) {
                        etPhoneCode.setText(phoneCode);
                        etPhone.setText(phone.substring(phoneCode.length()));
                    }
                    return;
                }
            }
            etPhoneCode.setText(getPhoneCode());
            etPhone.setText(phone);
        }
    }

    /**
     * Fills the phone from the saved user through the same parsing, then the name as first plus
     * last name. The last name is appended only when non-null, and an empty first name leaves the
     * name field untouched.
     */
    public void fillFromUser() {
        User user = PreferenceUtils.getUser();
        setPhoneFromNumber(user.getPhone());
        if (!TextUtils.isEmpty(user.getFirstName())) {
            StringBuilder nameBuilder = new StringBuilder(user.getFirstName());
            if (user.getLastName() != null) {
                nameBuilder.append(" ").append(user.getLastName());
            }
            etName.setText(nameBuilder.toString());
        }
        etTemp.requestFocus();
    }

    /**
     * Both modes lock the country and remove its drawable. Sender mode hides the reference id row,
     * uses sender wording and pre-fills the email from the saved user. Recipient mode shows the
     * row and uses recipient wording.
     */
    public void setSenderMode(Boolean mode) {
        countryLocked = true;

        ll_country.setEnabled(false);
        ll_country.setClickable(false);
        tiCountry.setClickable(false);
        tiCountry.setEnabled(false);
        etCountry.setClickable(false);
        etCountry.setEnabled(false);
        etCountry.setCompoundDrawables(null, null, null, null);

        ViewUtils.setGone(ll_refId, mode);
        if (mode) {
            isSender = true;
            etPhone.setHint(R.string.sender_phone);
            etPhone.setFloatingLabelText(getResources().getString(R.string.sender_phone));
            etName.setHint(getResources().getString(R.string.sender_name));
            etName.setFloatingLabelText(getResources().getString(R.string.sender_name));
            et_sender_email.setHint(R.string.sender_email);
            et_sender_email.setFloatingLabelText(getResources().getString(R.string.sender_email));
            et_sender_email.setText(PreferenceUtils.getUser().getEmail());
        } else {
            isSender = false;
            etPhone.setHint(R.string.recipient_phone);
            etPhone.setFloatingLabelText(getResources().getString(R.string.recipient_phone));
            etName.setHint(getResources().getString(R.string.recipient_name));
            etName.setFloatingLabelText(getResources().getString(R.string.recipient_name));
            et_sender_email.setHint(R.string.recipient_email);
            et_sender_email.setFloatingLabelText(getResources().getString(R.string.recipient_email));
        }
    }

    /**
     * Applies the same recipient wording as setSenderMode(false) without locking the country or
     * changing isSender or the reference id row.
     */
    public void setRecipientHints() {
        etPhone.setHint(R.string.recipient_phone);
        etPhone.setFloatingLabelText(getResources().getString(R.string.recipient_phone));
        etName.setHint(getResources().getString(R.string.recipient_name));
        etName.setFloatingLabelText(getResources().getString(R.string.recipient_name));
        et_sender_email.setHint(R.string.recipient_email);
        et_sender_email.setFloatingLabelText(getResources().getString(R.string.recipient_email));
    }

    /**
     * True when the selected country's code equals the stored country short name, ignoring case,
     * and false while country is null. Validation, suite navigation and submit use it to decide
     * whether city and postcode apply.
     */
    protected boolean isDomesticCountry() {
        return country != null && (("AE".equalsIgnoreCase(country.getSortName()) &&
                "AE".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) ||
                ("SA".equalsIgnoreCase(country.getSortName()) &&
                        "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName())) ||
                ("UZ".equalsIgnoreCase(country.getSortName()) &&
                        "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))||
                (PreferenceUtils.getCountryShortName().equalsIgnoreCase(country.getSortName())));
    }
}
