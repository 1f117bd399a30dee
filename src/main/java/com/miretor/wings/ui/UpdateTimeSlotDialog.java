/*
 * Lets the user browse one day at a time and pick a time slot for a pickup or a drop-off, then
 * hands the choice to a listener. The caller sets the fields through the setters before the dialog
 * is shown. onCreateDialog reads them to choose a country flag, an address line and a title,
 * builds the list adapter and starts the first load. The previous, next and date-picker actions
 * all move the shared calendar and then call loadTimeSlots, which fetches slots for that date
 * through one of two task types chosen by newModel and refills the adapter. Tapping an available
 * slot passes it and the calendar to the listener and closes the dialog.
 */
package com.miretor.wings.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.order.details.OrderUtil;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class UpdateTimeSlotDialog extends DialogFragment {
    /**
     * The calendar handed over is the dialog's own field, not a copy, so it carries the browsed
     * date along with the time of day the dialog was built at.
     */
    public interface OnTimeslotClickListener {
        void onTimeslotClick(TimeSlot timeSlot, Calendar calendar);
    }

    /**
     * Set by the members injector when onCreateDialog injects this fragment, so it is null until
     * then and loadTimeSlots must not run earlier.
     */
    @Inject UserService userService;

    private TextView dayNameText;
    private ProgressBar progressBar;
    private ArrayAdapter<TimeSlot> timeSlotAdapter;
    /**
     * The date the list currently shows. It is created at the current moment in onCreateDialog and
     * then shifted only by whole days or by date fields, so its time of day stays at creation time
     * and feeds the countdown in getView.
     */
    private Calendar calendar;
    /**
     * Compared with "pickup" to choose the title and the message for an unavailable slot; any
     * other value, null included, is treated as drop-off.
     */
    private String timeslotType;
    /**
     * Sent with every load request and used to mark the row whose slot id equals it; null marks no
     * row.
     */
    private Long packageId;

    private ImageView countryFlagView;
    private OnTimeslotClickListener listener;
    private CourierType courierType;
    /**
     * Chooses between the addressBook path and the place path in both onCreateDialog and
     * loadTimeSlots. Reading it unboxes the Boolean, so it must be set before the dialog is built.
     */
    private Boolean newModel;
    private AddressBook addressBook;
    private Place place;
    private TextView addressText;
    private ImageView editAddressIcon;

    /**
     * The label text acts as the guard: the day only steps back when the label is not the today
     * string. Landing on today switches the label back to that string, which stops the next step
     * back.
     */
    private void showPreviousDay(View v){

        // Can't go earlier than today
        if(! getResources().getString(R.string.today).equals(dayNameText.getText().toString())){

            calendar.add(Calendar.DAY_OF_MONTH, -1);

            final String dayName = TimeUtils.formatIsoDate(calendar.getTimeInMillis());
            dayNameText.setText(DateUtils.isToday(calendar.getTimeInMillis())
                            ? getString(R.string.today)
                            : dayName);
            loadTimeSlots();
        }
    }

    /**
     * Forward steps have no upper bound, and the label is always set to the ISO date here, never
     * to the today string.
     */
    private void showNextDay(View v){
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        final String dayName = TimeUtils.formatIsoDate(calendar.getTimeInMillis());
        dayNameText.setText(dayName);
        loadTimeSlots();
    }

    /**
     * The picker opens on the calendar's current year, month and day, and a chosen date goes to
     * onDateSet. After show() the neutral button's listener is replaced, so pressing it only
     * dismisses the picker.
     */
    private void showDatePicker(){

        // Dates before today can't be picked
        DatePickerWithNow datePickerWithNow = new DatePickerWithNow(
                        getActivity(),
                        R.style.DialogTheme,
                        (view, year, monthOfYear, dayOfMonth) -> {
                            UpdateTimeSlotDialog.this.onDateSet(view, year, monthOfYear, dayOfMonth);
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = datePickerWithNow.getDatePicker();
        datePicker.setMinDate(System.currentTimeMillis());
        datePickerWithNow.show();
        Button neutral = datePickerWithNow.getButton(DialogInterface.BUTTON_NEUTRAL);
        neutral.setOnClickListener(v -> dismissDatePicker(datePickerWithNow, v));
    }

    /**
     * This View-taking overload exists so the method can serve as the day label's click method
     * reference.
     */
    private void showDatePicker(View v) {
        showDatePicker();
    }

    /**
     * Only year, month and day are replaced, so the time of day is kept. DatePicker months are
     * zero-based like Calendar.MONTH, so monthOfYear passes through unchanged. Picking today
     * restores the today label, which keeps showPreviousDay's guard working.
     */
    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        final String dayName = TimeUtils.formatIsoDate(calendar.getTimeInMillis());

        dayNameText.setText(DateUtils.isToday(calendar.getTimeInMillis())
                        ? getString(R.string.today)
                        : dayName);
        loadTimeSlots();
    }

    /**
     * Without a listener, a tap does nothing, even on an available slot. An unavailable slot
     * leaves the dialog open and shows the pickup or drop-off message. An available slot is handed
     * over and the dialog is dismissed here, because autoDismiss is off.
     */
    private void onTimeSlotItemClick(MaterialDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        final TimeSlot timeSlot = (TimeSlot) parent.getItemAtPosition(position);

        if (listener != null) {

            if(timeSlot.getAvailable()) {
                listener.onTimeslotClick(timeSlot, calendar);
                dialog.dismiss();
            }else{
                ToastUtils.showInfoResource(getActivity(),
                        "pickup".equals(timeslotType) ? R.string.timeslot_pick_message : R.string.timeslot_drop_message);

            }

        }
    }

    /** Rebuilt by the system, the dialog has lost what the setters gave it: it closes. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.closeIfRebuilt(this, savedInstanceState);
    }

    /**
     * Injection runs first so that userService is set before the loadTimeSlots call at the end of
     * this method.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final WingApplication application = (WingApplication) getActivity().getApplication();
        application.getApplicationComponent().inject(this);
        android.view.LayoutInflater inflater = getActivity().getLayoutInflater();
        View customTitleView = inflater.inflate(R.layout.time_slot_list_update_view, null);
        // With autoDismiss(false) the dialog stays open until code calls dismiss, as
        // onTimeSlotItemClick does after a valid pick.
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .customView(customTitleView, false)
                        .autoDismiss(false)
                        .build();
        // Stays null when there is no address or the coordinate lookup finds nothing. Both
        // branches then fall back to the stored preference, because the flag lookup below calls
        // toLowerCase on it.
        String countryShortName = null;

        progressBar = (ProgressBar) customTitleView.findViewById(R.id.progress_bar);
        TextView dialogTitle = (TextView) customTitleView.findViewById(R.id.dialogTitle);
        ImageView prevButton = (ImageView) customTitleView.findViewById(R.id.previousButton);
        dayNameText = (TextView) customTitleView.findViewById(R.id.dayName);
        ImageView nextButton = (ImageView) customTitleView.findViewById(R.id.nextButton);
        countryFlagView = (ImageView) customTitleView.findViewById(R.id.countryFlag);

        addressText = (TextView) customTitleView.findViewById(R.id.addressText);
        editAddressIcon = (ImageView) customTitleView.findViewById(R.id.editAddressIcon);

        if(newModel){
            if (addressBook != null) {
                countryShortName = OrderUtil.lookupCountryCode(getActivity(), addressBook.getLat(),
                                addressBook.getLon());
            }
            if (countryShortName == null) {
                countryShortName = PreferenceUtils.getCountryShortName();
            }

            if (addressBook != null && addressBook.getAddressData() != null) {
                // The stored address data is parsed as HTML markup; when there is no address data
                // the line is set to empty text.
                addressText.setText(Html.fromHtml(addressBook.getAddressData()));
            } else {
                addressText.setText("");
            }
        }else {
            if (place != null) {
                countryShortName = OrderUtil.lookupCountryCode(getActivity(), place.getLatitude(),
                    place.getLongitude());
            }
            if (countryShortName == null) {
                countryShortName = PreferenceUtils.getCountryShortName();
            }
            addressText.setText(place != null ? place.getAddress() : "");

        }

        // The flag drawable is looked up as "ic_" plus the lowercased code, e.g. "DE" gives
        // "ic_de". Locale.ROOT keeps that mapping the same whatever the device language is.
        countryFlagView.setImageDrawable(
                        ImageUtils.getDrawableByName("ic_" + countryShortName.toLowerCase(Locale.ROOT)));
        countryFlagView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", dialogTitle, dayNameText);

        if ("pickup".equals(timeslotType)) {
            dialogTitle.setText(R.string.sel_pickup_time);
        } else {
            dialogTitle.setText(R.string.sel_dropoff_time);

        }

        editAddressIcon.setVisibility(View.GONE);
        editAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The label starts as the today string to match the fresh calendar on the next line;
        // showPreviousDay depends on that exact text.
        dayNameText.setText(R.string.today);

        calendar = new GregorianCalendar();

        prevButton.setOnClickListener(this::showPreviousDay);
        nextButton.setOnClickListener(this::showNextDay);
        dayNameText.setOnClickListener(this::showDatePicker);
        // Each getView call rebinds every field of the row, reusing convertView when one is given.
        // A row shows the slot's name, its start-end range and its availability, and for an
        // available slot a countdown to its cutoff.
        timeSlotAdapter = new ArrayAdapter<TimeSlot>(getActivity(), R.layout.time_slot_item_layout) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    final LayoutInflater inflater = getActivity().getLayoutInflater();
                    view = inflater.inflate(R.layout.time_slot_item_layout, parent, false);
                }

                final TimeSlot timeSlot = getItem(position);
                ImageView imageView = (ImageView) view.findViewById(R.id.imageId);
                // Icon by time of day: morning, afternoon, evening, night; afternoon otherwise
                if(timeSlot.getName().toLowerCase().contains("morn"))
                    imageView.setImageResource(2131231449);
                else if(timeSlot.getName().toLowerCase().contains("afte"))
                    imageView.setImageResource(2131231444);
                else if(timeSlot.getName().toLowerCase().contains("even"))
                    imageView.setImageResource(2131231447);
                else if(timeSlot.getName().toLowerCase().contains("nigh"))
                    imageView.setImageResource(2131231450);
                else
                    imageView.setImageResource(2131231444);

                TextView nameText = (TextView) view.findViewById(R.id.nameId);
                nameText.setText(timeSlot.getName());

                TextView availableText = (TextView) view.findViewById(R.id.availableText);
                availableText.setText(timeSlot.getAvailable() ? getResources().getString(R.string.timeslot_available) : getResources().getString(R.string.timeslot_no_available));
                availableText.setBackgroundColor(timeSlot.getAvailable() ? getResources().getColor(R.color.dialer_call): getResources().getColor(R.color.tooltip_message));

                TextView subtitleText = (TextView) view.findViewById(R.id.subtitleId);
                subtitleText.setText("(" + timeSlot.getStart_time() + "-" + timeSlot.getEnd_time() + ")");

                TextView availableTitle = (TextView) view.findViewById(R.id.availableTitle);
                availableTitle.setText(timeSlot.getAvailable() ? getResources().getString(R.string.timeslot_available_in) : getResources().getString(R.string.timeslot_no_available_small));

                TextView availableDate = (TextView) view.findViewById(R.id.availableDate);
                if(timeSlot.getAvailable()) {

                    availableDate.setVisibility(View.VISIBLE);
                    String date;

                    // The result of millisSinceTime is made positive and split into units. For
                    // example, 93,784,000 ms gives 1 day, 2 h, 3 min and 4 s and is shown as "1d
                    // 2h". With days, only hours are added; otherwise the smaller non-zero units
                    // follow. The colour stays at the first colour down to two hours, changes at
                    // exactly one hour, and turns red below one hour.
                    long timeMillis = TimeUtils.millisSinceTime(timeSlot.getCustoff_time(), calendar);

                    timeMillis = Math.abs(timeMillis);

                    long seconds = timeMillis / 1000L % 60L;
                    long minutes = timeMillis / 60000L % 60L;
                    long hours = timeMillis / 3600000L % 24L;
                    long days = timeMillis / 86400000L;
                    if (days > 0) {
                        date = days + "d " + (hours > 0 ? hours + "h" : "");
                        availableDate.setTextColor(getResources().getColor(R.color.dialer_call));
                    } else if (hours > 0) {
                        if (hours > 1) {
                            availableDate.setTextColor(getResources().getColor(R.color.dialer_call));
                        } else {
                            availableDate.setTextColor(getResources().getColor(R.color.indicator_color));
                        }
                        date = hours + "h " + (minutes > 0 ? minutes + "m " : "")
                                + (seconds > 0 ? seconds + "s" : "");

                    } else if (minutes > 0) {
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        date = minutes + "m " + (seconds > 0 ? seconds + "s" : "");
                    } else if (seconds > 0) {
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        date = seconds + "s";
                    } else {

                        // A gap under one second, zero included, is shown as "now".
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        date =   "now";

                    }

                    availableDate.setText(date);
                }else {
                    availableDate.setVisibility(View.GONE);

                }
                LinearLayout background = ((LinearLayout)view.findViewById(R.id.background));
                background.setBackgroundResource(R.drawable.service_list_item_selector_new);
               // The boxed ids are compared with equals, so the match is by value. The else branch
               // clears the selection on a recycled row that was selected before.
               if(packageId != null && timeSlot.getId().equals(packageId))
                   background.setSelected(true);

               else
                   background.setSelected(false);

                TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", nameText);
                TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", availableDate, subtitleText, availableTitle);

                return view;
            }
        };

        // Item clicks pass the built dialog along so that the handler can dismiss it.
        final ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        listView.setAdapter(timeSlotAdapter);
        listView.setOnItemClickListener(
                        (parent, view, position, id) -> UpdateTimeSlotDialog.this.onTimeSlotItemClick(dialog, parent, view, position, id));
        // This first load is for today. Its callbacks fill the adapter created above, so the
        // adapter must exist before this call.
        loadTimeSlots();

        return dialog;
    }

    private static void dismissDatePicker(DatePickerWithNow datePickerWithNow, View view) {
        datePickerWithNow.dismiss();
    }

    /**
     * Shows the progress bar, then requests the slots for the calendar's date formatted as an ISO
     * date. newModel chooses the task and its location argument: the address book plus the courier
     * type, or the place. Both branches handle results the same way. They hide the bar, and on
     * success they replace the adapter's contents. On failure they show the server's message for a
     * RequestException, a connectivity message for any IOException (SocketTimeoutException is
     * one), and a generic error otherwise.
     */
    private void loadTimeSlots() {
        ViewUtils.setGone(progressBar, false);
        if(newModel) {

            new GetTimeSlotListNewTask(userService, getActivity()) {
                @Override
                protected void onException(Exception exception) {
                    super.onException(exception);

                    ViewUtils.setGone(progressBar, true);
                    if (exception instanceof RequestException) {
                        RequestException exception1 = (RequestException) exception;
                        ToastUtils.showInfoSafely(UpdateTimeSlotDialog.this.getActivity(), exception1.getMessage());
                    } else if (exception instanceof SocketTimeoutException || exception instanceof IOException) {
                        ToastUtils.showInfoResource(UpdateTimeSlotDialog.this.getActivity(), R.string.no_internet_con);
                    } else {
                        ToastUtils.showInfoResource(UpdateTimeSlotDialog.this.getActivity(), R.string.error);
                    }

                }

                @Override
                protected void onSuccess(List<TimeSlot> timeSlots) {
                    super.onSuccess(timeSlots);

                    ViewUtils.setGone(progressBar, true);
                    // Clearing before addAll replaces the rows instead of appending, so slots from
                    // the date shown before do not remain.
                    timeSlotAdapter.clear();
                    timeSlotAdapter.addAll(timeSlots);

                    timeSlotAdapter.notifyDataSetChanged();

                }
            }.loadTimeSlots(TimeUtils.formatIsoDate(calendar.getTimeInMillis()), packageId, timeslotType, addressBook, courierType);

        }else {

            new GetTimeSlotListTask(userService, getActivity()) {
                @Override
                protected void onException(Exception exception) {
                    super.onException(exception);

                    ViewUtils.setGone(progressBar, true);
                    if (exception instanceof RequestException) {
                        RequestException exception1 = (RequestException) exception;
                        ToastUtils.showInfoSafely(UpdateTimeSlotDialog.this.getActivity(), exception1.getMessage());
                    } else if (exception instanceof SocketTimeoutException || exception instanceof IOException) {
                        ToastUtils.showInfoResource(UpdateTimeSlotDialog.this.getActivity(), R.string.no_internet_con);
                    } else {
                        ToastUtils.showInfoResource(UpdateTimeSlotDialog.this.getActivity(), R.string.error);
                    }

                }

                @Override
                protected void onSuccess(List<TimeSlot> timeSlots) {
                    super.onSuccess(timeSlots);

                    ViewUtils.setGone(progressBar, true);
                    // Same replacement as the other branch, so both data paths leave the list in
                    // the same state.
                    timeSlotAdapter.clear();
                    timeSlotAdapter.addAll(timeSlots);

                    timeSlotAdapter.notifyDataSetChanged();

                }
            }.loadTimeSlots(TimeUtils.formatIsoDate(calendar.getTimeInMillis()), packageId, timeslotType, place);
        }


    }


    /**
     * Every setter must run before the dialog is shown, because onCreateDialog and loadTimeSlots
     * read these fields and none of them is kept in the saved state.
     */
    public void setCourierType(CourierType courierType) {
        this.courierType = courierType;
    }
    public void setTimeslotType(String timeslotType) {
        this.timeslotType = timeslotType;
    }

    public void setNewModel(Boolean newModel) {
        this.newModel = newModel;
    }


    public void setAddressBook(AddressBook addressBook) {
        this.addressBook = addressBook;
    }
    public void setPlace(Place place) {
        this.place = place;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public void setListener(OnTimeslotClickListener listener) {
        this.listener = listener;
    }
}
