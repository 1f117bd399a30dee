/*
 * Shows a dialog for picking a time slot on one calendar day, starting from today, for pickup when
 * the type is "pickup" and for drop-off otherwise. The caller must call the setters before the
 * dialog is shown. onCreateDialog injects the user service, builds the views and the shared
 * calendar, then starts the first load. The day buttons, the date picker and the day label move
 * that calendar and call loadTimeSlots, which replaces the adapter's items with the slots for that
 * date. Tapping an available slot passes it and the calendar's date to the listener, then closes
 * the dialog.
 */
package com.miretor.wings.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;

public class TimeSlotNewDialog extends DialogFragment {

    /**
     * Supplies the supplier id and courier type for each request, and its id is matched against
     * slot ids to mark one row selected.
     */
    private CourierPackageItem packageItem;
    private TextView dayNameText;
    private ProgressBar progressBar;
    private ArrayAdapter<TimeSlot> timeSlotAdapter;
    /**
     * The day being shown. Only date fields are ever moved, so it keeps the time of day from when
     * it was created in onCreateDialog.
     */
    private Calendar calendar;
    /**
     * "pickup" selects the pickup title and message; any other value, null included, selects the
     * drop-off ones.
     */
    private String timeslotType;
    private AddressBook place;
    /**
     * While null, taps on slots do nothing at all, not even the unavailable toast.
     */
    private OnTimeslotClickListener listener;
    /**
     * Set by the inject call at the start of onCreateDialog, before the first load uses it.
     */
    @Inject
    UserService userService;

    /**
     * The Date carries the chosen day plus the calendar's time of day.
     */
    public static interface OnTimeslotClickListener {
        void onTimeslotClick(TimeSlot timeslot, Date date);
    }

    private void onDayNameClick(View view) {
        showDatePicker();
    }

    private void previousDay(View v) {
        // The label text is the only guard. Once it reads the today string, stepping back is
        // refused, so this button can't reach past days.
        if (getResources().getString(R.string.today).equals(dayNameText.getText().toString())) {
            return;
        }

        calendar.add(Calendar.DATE, -1);
        String selectedDate = TimeUtils.formatIsoDate(calendar.getTimeInMillis());
        // Showing the today string instead of the ISO date is also what arms the guard above.
        if (DateUtils.isToday(calendar.getTimeInMillis())) {
            selectedDate = getString(R.string.today);
        }
        dayNameText.setText(selectedDate);
        loadTimeSlots();
    }

    private void nextDay(View v) {
        // No upper limit: each tap moves one day forward and reloads.
        calendar.add(Calendar.DATE, 1);
        String selectedDate = TimeUtils.formatIsoDate(calendar.getTimeInMillis());
        dayNameText.setText(selectedDate);
        loadTimeSlots();
    }

    /**
     * The dialog is passed in because autoDismiss is off, so it only closes through the explicit
     * dismiss below.
     */
    private void onTimeSlotItemClick(MaterialDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        TimeSlot timeSlot = (TimeSlot) parent.getItemAtPosition(position);
        if (listener != null) {
            if (timeSlot.getAvailable()) {
                listener.onTimeslotClick(timeSlot, calendar.getTime());
                dialog.dismiss();
            } else {
                // An unavailable slot keeps the dialog open and shows the pickup or drop-off
                // message.
                ToastUtils.showInfoResource(getActivity(), "pickup".equals(timeslotType) ? R.string.timeslot_pick_message : R.string.timeslot_drop_message);
            }
        }
    }

    /**
     * Only year, month and day are set, so the calendar's time of day is kept.
     */
    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        String selectedDate = TimeUtils.formatIsoDate(calendar.getTimeInMillis());
        // getString needs the fragment to be attached, so the today label is used only while
        // isAdded() is true.
        if (DateUtils.isToday(calendar.getTimeInMillis()) && isAdded()) {
            selectedDate = getString(R.string.today);
        }
        dayNameText.setText(selectedDate);
        loadTimeSlots();
    }

    /**
     * Shows the progress bar and starts the task. Both callbacks hide the bar again, and only a
     * success changes the list.
     */
    private void loadTimeSlots() {
        ViewUtils.setGone(progressBar, false);
        GetTimeSlotListNewTaskOverload asyncTask = new GetTimeSlotListNewTaskOverload(userService, getActivity()) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
                ViewUtils.setGone(progressBar, true);
                // Request errors show the server's own message, I/O failures show the
                // no-connection text, and anything else shows a generic error.
                if (ex instanceof RequestException) {
                    RequestException requestException = (RequestException) ex;
                    ToastUtils.showInfoSafely(TimeSlotNewDialog.this.getActivity(), requestException.getMessage());
                } else if (ex instanceof SocketTimeoutException || ex instanceof IOException) {
                    ToastUtils.showInfoResource(TimeSlotNewDialog.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(TimeSlotNewDialog.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(List<TimeSlot> result) {
                super.onSuccess(result);
                ViewUtils.setGone(progressBar, true);
                // Clearing before adding leaves only the latest day's slots, never a mix of two
                // days.
                timeSlotAdapter.clear();
                timeSlotAdapter.addAll(result);
                timeSlotAdapter.notifyDataSetChanged();
            }
        };

        // The date goes out as the calendar's ISO date string, together with the supplier id,
        // type, place and courier type.
        asyncTask.loadTimeSlots(TimeUtils.formatIsoDate(calendar.getTimeInMillis()), Long.valueOf(packageItem.getSupplierId()), timeslotType, place, packageItem.getCourierType(), packageItem);
    }

    private void showDatePicker() {
        // The picker opens on the calendar's current day, and its result goes through onDateSet.
        DatePickerWithNow datePicker = new DatePickerWithNow(getActivity(), R.style.DialogTheme,
                (view, year, monthOfYear, dayOfMonth) -> onDateSet(view, year, monthOfYear, dayOfMonth),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // set minimum date as today
        datePicker.getDatePicker().setMinDate(System.currentTimeMillis());
        // The neutral button is wired after show(); tapping it only closes the picker and leaves
        // the date unchanged.
        datePicker.show();
        (datePicker.getButton(DialogInterface.BUTTON_NEUTRAL)).setOnClickListener(view -> dismissDatePicker(datePicker, view));
    }

    /**
     * Closes without reaching onDateSet, so the calendar and list stay as they were.
     */
    private static void dismissDatePicker(DatePickerWithNow datePicker, View view) {
        datePicker.dismiss();
    }

    /** Rebuilt by the system, the dialog has lost what the setters gave it: it closes. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.closeIfRebuilt(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ((WingApplication) getActivity().getApplication()).getApplicationComponent().inject(this);
        LayoutInflater inflater = (LayoutInflater) getActivity().getLayoutInflater();
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.time_slot_list_layout, null);
        // autoDismiss(false) keeps the dialog open after taps until onTimeSlotItemClick dismisses
        // it.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(contentView, false)
                .autoDismiss(false)
                .build();

        progressBar = (ProgressBar) contentView.findViewById(com.facebook.login.R.id.progress_bar);

        TextView dialogTitle = (TextView) contentView.findViewById(R.id.dialogTitle);
        ImageView previousButton = (ImageView) contentView.findViewById(R.id.previousButton);
        dayNameText = (TextView) contentView.findViewById(R.id.dayName);
        ImageView nextButton = (ImageView) contentView.findViewById(R.id.nextButton);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", dialogTitle, dayNameText);

        if ("pickup".equals(timeslotType)) {
            dialogTitle.setText(R.string.sel_pickup_time);
        } else {
            dialogTitle.setText(R.string.sel_dropoff_time);
        }

        // Label and calendar both start on today, which previousDay's label check relies on.
        dayNameText.setText(R.string.today);
        calendar = new GregorianCalendar();

        previousButton.setOnClickListener(view -> previousDay(view));
        nextButton.setOnClickListener(view -> nextDay(view));
        dayNameText.setOnClickListener(view -> onDayNameClick(view));

        // Rows are inflated only when there is no convertView to reuse, then every view is
        // refilled from the slot, so no state carries over between rows.
        timeSlotAdapter = new ArrayAdapter<TimeSlot>(getActivity(), R.layout.time_slot_item_layout) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.time_slot_item_layout, parent, false);
                }
                TimeSlot item = getItem(position);
                ImageView imageId = (ImageView) convertView.findViewById(R.id.imageId);
                // The icon comes from the first substring the lower-cased name contains, tested in
                // the order "morn", "afte", "even", "nigh". A name with none of them gets the same
                // icon as "afte".
                if (item.getName().toLowerCase().contains("morn")) {
                    imageId.setImageResource(2131231449);
                } else if (item.getName().toLowerCase().contains("afte")) {
                    imageId.setImageResource(2131231444);
                } else if (item.getName().toLowerCase().contains("even")) {
                    imageId.setImageResource(2131231447);
                } else if (item.getName().toLowerCase().contains("nigh")) {
                    imageId.setImageResource(2131231450);
                } else {
                    imageId.setImageResource(2131231444);
                }
                TextView nameId = (TextView) convertView.findViewById(R.id.nameId);
                nameId.setText(item.getName());
                TextView availableText = (TextView) convertView.findViewById(R.id.availableText);
                // Availability picks both the label and its background colour, and below it also
                // picks the heading and whether the countdown shows.
                availableText.setText(item.getAvailable() ? getResources().getString(R.string.timeslot_available) : getResources().getString(R.string.timeslot_no_available));
                availableText.setBackgroundColor(item.getAvailable() ? getResources().getColor(R.color.dialer_call) : getResources().getColor(R.color.tooltip_message));
                TextView subtitleId = (TextView) convertView.findViewById(R.id.subtitleId);
                // Produces the subtitle text followed by "(start-end)", e.g. "(09:00-12:00)" for
                // those times.
                subtitleId.setText(getResources().getString(R.string.subtitle) + "(" + item.getStart_time() + "-" + item.getEnd_time() + ")");
                TextView availableTitle = (TextView) convertView.findViewById(R.id.availableTitle);
                availableTitle.setText(item.getAvailable() ? getResources().getString(R.string.timeslot_available_in) : getResources().getString(R.string.timeslot_no_available_small));

                TextView availableDate = (TextView) convertView.findViewById(R.id.availableDate);
                if (item.getAvailable()) {
                    availableDate.setVisibility(View.VISIBLE);
                    String remainingTime = "";
                    // time left until the slot's cutoff, split into days, hours, minutes and seconds
                    long diff = Math.abs(TimeUtils.millisSinceTime(item.getCustoff_time(), calendar));
                    // Example: diff 90061000 gives seconds 90061 % 60 = 1, minutes 1501 % 60 = 1,
                    // hours 25 % 24 = 1 and days 1.
                    long diffSeconds = diff / 1000 % 60;
                    long diffMinutes = diff / (60 * 1000) % 60;
                    long diffHours = diff / (60 * 60 * 1000) % 24;
                    long diffDays = diff / (24 * 60 * 60 * 1000);

                    // The largest nonzero unit picks the format and colour. The example above
                    // shows days and hours only, in the dialer_call colour. 3000000 ms has 0 days,
                    // 0 hours and 50 minutes, so it shows minutes in red.
                    if (diffDays > 0) {
                        remainingTime = diffDays + getResources().getString(R.string.d_day) + " " + (diffHours > 0 ? diffHours + getResources().getString(R.string.h_hour) : "");
                        availableDate.setTextColor(getResources().getColor(R.color.dialer_call));
                    } else if (diffHours > 0) {
                        // Two hours or more uses dialer_call; exactly one hour uses
                        // indicator_color.
                        if (diffHours > 1) {
                            availableDate.setTextColor(getResources().getColor(R.color.dialer_call));
                        } else {
                            availableDate.setTextColor(getResources().getColor(R.color.indicator_color));
                        }
                        remainingTime = diffHours + getResources().getString(R.string.h_hour) + " " + (diffMinutes > 0 ? diffMinutes + getResources().getString(R.string.m_minute) + " " : "") + (diffSeconds > 0 ? diffSeconds + getResources().getString(R.string.s_secund) : "");
                    } else if (diffMinutes > 0) {
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        remainingTime = diffMinutes + getResources().getString(R.string.m_minute) + " " + (diffSeconds > 0 ? diffSeconds + getResources().getString(R.string.s_secund) : "");
                    } else if (diffSeconds > 0) {
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        remainingTime = diffSeconds + getResources().getString(R.string.s_secund);
                    } else {
                        // A difference under one second shows the now string.
                        remainingTime = getResources().getString(R.string.now_1);
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                    }
                    availableDate.setText(remainingTime);
                } else {
                    availableDate.setVisibility(View.GONE);
                }
                LinearLayout background = (LinearLayout) convertView.findViewById(R.id.background);
                background.setBackgroundResource(R.drawable.service_list_item_selector_new);
                // Highlights the row whose id equals the package item's id. With no package item,
                // no row is selected.
                if (packageItem != null && item.getId().equals(Long.valueOf(packageItem.getId()))) {
                    background.setSelected(true);
                } else {
                    background.setSelected(false);
                }

                TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", nameId);
                TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", availableDate, subtitleId, availableTitle);

                return convertView;
            }
        };

        // The list sits inside the custom view, so the dialog can find it by id.
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        listView.setAdapter(timeSlotAdapter);
        listView.setOnItemClickListener((adapterView, view, i, l) -> onTimeSlotItemClick(dialog, adapterView, view, i, l));

        // First load, for today.
        loadTimeSlots();

        return dialog;
    }

    /**
     * These setters must be called before the dialog is shown, since onCreateDialog and
     * loadTimeSlots read their values.
     */
    public void setListener(OnTimeslotClickListener listener) {
        this.listener = listener;
    }

    public void setPackageItem(CourierPackageItem item) {
        this.packageItem = item;
    }

    public void setPlace(AddressBook place) {
        this.place = place;
    }

    public void setTimeslotType(String type) {
        this.timeslotType = type;
    }
}
