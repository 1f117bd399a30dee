/*
 * Adds a neutral button labelled with R.string.today. Tapping it moves the picker to the current
 * date using Calendar's zero-based month, the same month numbering DatePicker uses.
 */
package com.miretor.wings.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.yuborexpress.customer.R;

import java.util.Calendar;

/**
 * Date picker dialog with a third, neutral button that sets the picker to today.
 */
public class DatePickerWithNow extends DatePickerDialog {

    public DatePickerWithNow(FragmentActivity activity, int themeResId, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(activity, themeResId, listener, year, month, dayOfMonth);
        // This handler only updates the picker, so the listener passed to super gets a date only
        // through the dialog's own positive button.
        setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.today), (dialog, which) -> {
            Calendar now = Calendar.getInstance();
            getDatePicker().updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        });
    }
}
