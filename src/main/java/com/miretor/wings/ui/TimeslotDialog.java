/*
 * Lets the user pick a pickup or drop-off time slot for one day inside a MaterialDialog. The
 * setters for type, package item, place and listener have to be called before the dialog is
 * created, because onCreateDialog reads the type and loadTimeSlots reads the package item's id.
 * One Calendar holds the selected day. The arrows and the date picker move it, and each move calls
 * loadTimeSlots, which fetches that day's slots and refills the adapter. Tapping an available slot
 * passes the slot and the calendar's time to the listener and closes the dialog; tapping an
 * unavailable slot shows a toast instead.
 */
package com.miretor.wings.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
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
import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.Place;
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

public class TimeslotDialog extends DialogFragment {
    /**
     * Selected day, shared by the day handlers, the row countdown and the listener callback. It
     * starts at the current moment, and adding or setting days keeps that time of day.
     */
    private Calendar calendar;
    private ArrayAdapter<TimeSlot> adapter;
    private ProgressBar progressBar;
    private TextView dayNameView;
    private NewPackageItem packageItem;
    private OnTimeslotClickListener listener;
    /**
     * Compared with "pickup" for the title and toast texts; any other value, null included, gets
     * the drop-off texts.
     */
    private String timeslotType;
    private Place place;
    /**
     * Filled by inject() at the start of onCreateDialog, before the first loadTimeSlots call
     * passes it to the task.
     */
    @Inject UserService userService;

    /** Rebuilt by the system, the dialog has lost what the setters gave it: it closes. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.closeIfRebuilt(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ((WingApplication) getActivity().getApplication()).getApplicationComponent().inject(this);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.time_slot_list_layout, null);

        // With autoDismiss off, closing is left to onTimeslotItemClick.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                .customView(view, false)
                .autoDismiss(false)
                .build();

        progressBar = (ProgressBar) view.findViewById(com.facebook.login.R.id.progress_bar);

        TextView dialogTitle = (TextView) view.findViewById(R.id.dialogTitle);
        ImageView previousButton = (ImageView) view.findViewById(R.id.previousButton);
        dayNameView = (TextView) view.findViewById(R.id.dayName);
        ImageView nextButton = (ImageView) view.findViewById(R.id.nextButton);

        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", dialogTitle, dayNameView);

        if ("pickup".equals(timeslotType)) {
            dialogTitle.setText(R.string.sel_pickup_time);
        } else {
            dialogTitle.setText(R.string.sel_dropoff_time);
        }

        dayNameView.setText(R.string.today);

        // Current date and time in the default time zone, which matches the today label set just
        // above.
        calendar = new GregorianCalendar();

        previousButton.setOnClickListener(this::onPreviousDayClick);
        nextButton.setOnClickListener(this::onNextDayClick);
        dayNameView.setOnClickListener(this::onDayNameClick);

        // Starts empty and is filled by onSuccess in loadTimeSlots; rows are bound by hand from
        // TimeSlot fields.
        adapter = new ArrayAdapter<TimeSlot>(getActivity(), R.layout.time_slot_item_layout) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View row = convertView;

                // Reuses the row the list passes in and inflates a new one only when none is
                // given.
                if (convertView == null) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    row = inflater.inflate(R.layout.time_slot_item_layout, parent, false);
                }

                TimeSlot item = getItem(position);

                // Icon chosen by the time of day in the slot name
                ImageView imageView = (ImageView) row.findViewById(R.id.imageId);
                // Substring checks on the lower-cased name run in order, so the first match wins;
                // a name matching none gets the same icon as the afternoon branch.
                if (item.getName().toLowerCase().contains("morn"))
                    imageView.setImageResource(2131231449);
                else if (item.getName().toLowerCase().contains("afte"))
                    imageView.setImageResource(2131231444);
                else if (item.getName().toLowerCase().contains("even"))
                    imageView.setImageResource(2131231447);
                else if (item.getName().toLowerCase().contains("nigh"))
                    imageView.setImageResource(2131231450);
                else
                    imageView.setImageResource(2131231444);

                TextView name = (TextView) row.findViewById(R.id.nameId);
                name.setText(item.getName());

                TextView availableText = (TextView) row.findViewById(R.id.availableText);
                availableText.setText(item.getAvailable() ? getResources().getString(R.string.timeslot_available) : getResources().getString(R.string.timeslot_no_available));
                availableText.setBackgroundColor(item.getAvailable() ? getResources().getColor(R.color.dialer_call) : getResources().getColor(R.color.tooltip_message));

                TextView subtitle = (TextView) row.findViewById(R.id.subtitleId);
                subtitle.setText(getResources().getString(R.string.subtitle) + "(" + item.getStart_time() + "-" + item.getEnd_time() + ")");

                TextView availableTextTitle = (TextView) row.findViewById(R.id.availableTitle);
                availableTextTitle.setText(item.getAvailable() ? getResources().getString(R.string.timeslot_available_in) : getResources().getString(R.string.timeslot_no_available_small));
                TextView availableDate = (TextView) row.findViewById(R.id.availableDate);
                if (item.getAvailable()) {
                    availableDate.setVisibility(View.VISIBLE);
                    // The absolute value drops the sign of TimeUtils.millisSinceTime, and the
                    // result is split into units. For example, 93,784,000 ms gives 1 day, 2 h, 3
                    // min and 4 s.
                    long diffInMillis = Math.abs(TimeUtils.millisSinceTime(item.getCustoff_time(), calendar));
                    long seconds = (diffInMillis / 1000) % 60;
                    long minutes = ((diffInMillis / 1000) / 60) % 60;
                    long hours = (((diffInMillis / 1000) / 60) / 60) % 24;
                    long days = (((diffInMillis / 1000) / 60) / 60) / 24;
                    // The largest nonzero unit picks the branch and the colour. Days show days
                    // plus any hours, so the example above prints 1 day and 2 hours with no
                    // minutes or seconds. Hours show everything down to seconds. Minutes or
                    // seconds alone use one shared colour, and an all-zero gap shows the now text.
                    if (days > 0) {
                        availableDate.setText(days + getResources().getString(R.string.d_day) + " " + ((hours > 0) ? (hours + getResources().getString(R.string.h_hour)) : ""));
                        availableDate.setTextColor(getResources().getColor(R.color.dialer_call));
                    } else if (hours > 0) {
                        // More than one hour keeps the colour used for days; exactly one hour
                        // switches to the indicator colour.
                        if (hours > 1)
                            availableDate.setTextColor(getResources().getColor(R.color.dialer_call));
                        else
                            availableDate.setTextColor(getResources().getColor(R.color.indicator_color));
                        availableDate.setText(hours + getResources().getString(R.string.h_hour) + " " + ((minutes > 0) ? (minutes + getResources().getString(R.string.m_minute) + " ") : "") + ((seconds > 0) ? (seconds + getResources().getString(R.string.s_secund)) : ""));
                    } else if (minutes > 0) {
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        availableDate.setText(minutes + getResources().getString(R.string.m_minute) + " " + ((seconds > 0) ? (seconds + getResources().getString(R.string.s_secund)) : ""));
                    } else if (seconds > 0) {
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        availableDate.setText(seconds + getResources().getString(R.string.s_secund));
                    } else{
                        availableDate.setText(getResources().getString(R.string.now_1));
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                    }
                } else {
                    availableDate.setVisibility(View.GONE);
                }

                // Selection is set both ways on every bind, because a recycled row would otherwise
                // keep the state of the row it last showed.
                LinearLayout layout = (LinearLayout) row.findViewById(R.id.background);
                layout.setBackgroundResource(R.drawable.service_list_item_selector_new);

                // A row is highlighted when its slot id equals the package item's id; with no
                // package item, no row is highlighted.
                if (packageItem != null && item.getId().equals(packageItem.getId())) {
                    layout.setSelected(true);
                } else {
                    layout.setSelected(false);
                }

                TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", name);
                TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", availableDate, subtitle, availableTextTitle);
                return row;
            }
        };

        ListView listView = (ListView) materialDialog.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
                (parent, row, position, id) -> onTimeslotItemClick(materialDialog, parent, row, position, id));

        // The first fetch is for today, because the calendar was just created.
        loadTimeSlots();

        return materialDialog;
    }

    private void onPreviousDayClick(View view) {
        // Reads the label rather than the date. Each handler puts the today string there whenever
        // the calendar lands on today, so stepping back stops at today.
        if (getResources().getString(R.string.today).equals(dayNameView.getText().toString())){
            return;
        }
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String dateString = TimeUtils.formatIsoDate(calendar.getTimeInMillis());
        // Stepping back onto today restores the today label, so the guard above applies from there
        // on.
        String displayName = DateUtils.isToday(calendar.getTimeInMillis()) ? getString(R.string.today) : dateString;
        dayNameView.setText(displayName);
        loadTimeSlots();
    }

    private void onNextDayClick(View view) {
        // There is no upper bound. The label is always the ISO date, because the other handlers
        // keep the day at today or later, so a forward step never lands on today.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String dateString = TimeUtils.formatIsoDate(calendar.getTimeInMillis());
        dayNameView.setText(dateString);
        loadTimeSlots();
    }

    private void onDayNameClick(View view) {
        showDatePicker();
    }

    private void onTimeslotItemClick(MaterialDialog materialDialog, AdapterView parent, View row, int position, long id) {
        TimeSlot item = (TimeSlot) parent.getItemAtPosition(position);

        // With no listener set, taps do nothing. The Date handed over carries the time of day at
        // which the dialog was created, because only the date fields of the calendar ever change.
        if (listener != null) {
            if (item.getAvailable()) {
                listener.onTimeslotClick(item, calendar.getTime());
                materialDialog.dismiss();
            } else {
                ToastUtils.showInfoResource(getActivity(), "pickup".equals(timeslotType)?R.string.timeslot_pick_message:R.string.timeslot_drop_message);
            }
        }
    }

    private void onDateSet(DatePicker view, int year, int month, int monthDay) {
        // Only the date fields change, and the month arrives zero-based as Calendar.MONTH expects.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, monthDay);

        String dateString = TimeUtils.formatIsoDate(calendar.getTimeInMillis());
        String displayName = DateUtils.isToday(calendar.getTimeInMillis()) ? getString(R.string.today) : dateString;
        dayNameView.setText(displayName);
        loadTimeSlots();
    }

    private void loadTimeSlots() {
        // Shows the progress bar before the request; both callbacks hide it again.
        ViewUtils.setGone(progressBar, false);
        // Each call starts a new task. It sends the calendar's ISO date, the package item's id cut
        // to int by intValue() and boxed as Long, the slot type and the place.
        new GetTimeSlotListTask(userService, getActivity()) {
            // Errors become toasts: a RequestException shows its own message, an IOException or
            // SocketTimeoutException shows the no-connection text, and anything else shows a
            // generic error. The adapter is not cleared here, so the list keeps its earlier slots.
            @Override protected void onException(Exception e) {
                super.onException(e);
                ViewUtils.setGone(progressBar, true);
                if (e instanceof RequestException) {
                    final RequestException re = ((RequestException) e);
                    ToastUtils.showInfoSafely(TimeslotDialog.this.getActivity(), re.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoResource(TimeslotDialog.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoResource(TimeslotDialog.this.getActivity(), R.string.error);
                }
            }

            @Override protected void onSuccess(List<TimeSlot> timeSlots) {
                super.onSuccess(timeSlots);
                ViewUtils.setGone(progressBar, true);
                // Replaces the whole list, so slots from the previously shown day are dropped.
                adapter.clear();
                adapter.addAll(timeSlots);
                adapter.notifyDataSetChanged();
            }
        }.loadTimeSlots(TimeUtils.formatIsoDate(calendar.getTimeInMillis()), Long.valueOf(packageItem.getId().intValue()), timeslotType, place);
    }

    private void showDatePicker() {
        // The picker opens on the selected day and reports the chosen date to onDateSet.
        DatePickerWithNow datePickerDialog = new DatePickerWithNow(getActivity(), R.style.DialogTheme,
                this::onDateSet,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        DatePicker datePicker = datePickerDialog.getDatePicker();
        // The earliest date the picker allows is today, so past days cannot be picked.
        datePicker.setMinDate(System.currentTimeMillis());

        datePickerDialog.show();
        // The neutral button is looked up only after show(), since an AlertDialog creates its
        // buttons when it is shown; clicking it just dismisses the picker.
        datePickerDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(view -> dismissPicker(datePickerDialog, view));
    }

    private static void dismissPicker(DatePickerWithNow datePickerDialog, View view) {
        datePickerDialog.dismiss();
    }

    public void setListener(OnTimeslotClickListener listener) {
        this.listener = listener;
    }

    /**
     * Its id is used both for the request and for the highlighted row, so it must be set before
     * the dialog is created.
     */
    public void setPackageItem(NewPackageItem packageItem) {
        this.packageItem = packageItem;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public void setTimeslotType(String timeslotType) {
        this.timeslotType = timeslotType;
    }

    /**
     * Receives the chosen available slot and the selected day as a Date, just before the dialog
     * dismisses itself.
     */
    public interface OnTimeslotClickListener {
        void onTimeslotClick(TimeSlot timeslot, Date date);
    }
}
