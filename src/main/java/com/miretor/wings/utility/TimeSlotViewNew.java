/*
 * Lets the user pick pickup and drop-off time slots for one package item. Each choose method opens
 * a TimeSlotNewDialog for the matching address, and the dialog's answer goes to the base class's
 * applyPickupSelection or applyDropoffSelection. The package item and the from or to place must be
 * set beforehand, or the tap does nothing. Done hides the keyboard, toggles the content layout and
 * calls onConfirm, while close only forwards to the listener.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.ui.TimeSlotNewDialog;

/**
 * TimeslotView for the new booking flow: slots are chosen per package item and address book
 * entry through TimeSlotNewDialog, and Done reports onConfirm.
 */
public class TimeSlotViewNew extends TimeslotView {
    private AddressBook fromPlace;
    private AddressBook toPlace;
    private CourierPackageItem packageItem;
    private OnTimeslotViewClickListener listener;

    public TimeSlotViewNew(Context context) {
        super(context);
    }

    public TimeSlotViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void choosePickupTimeslot(View view) {
        // The dialog needs both values, so until the setters have supplied them the tap is
        // ignored.
        if (packageItem != null && fromPlace != null) {
            showDialog(fromPlace, "pickup", "pickup_timeslot_dialog");
        }
    }

    @Override
    public void chooseDropoffTimeslot(View view) {
        if (packageItem != null && toPlace != null) {
            showDialog(toPlace, "drop", "drop_timeslot_dialog");
        }
    }

    private void showDialog(AddressBook place, String type, String tag) {
        TimeSlotNewDialog dialog = new TimeSlotNewDialog();
        dialog.setPackageItem(packageItem);
        dialog.setPlace(place);
        dialog.setTimeslotType(type);
        // The type captured here decides which base-class method takes the answer: only "pickup"
        // goes to the pickup side, and any other type is treated as drop-off.
        dialog.setListener((timeSlot, forDate) -> {
            if ("pickup".equals(type)) {
                applyPickupSelection(timeSlot, forDate);
            } else {
                applyDropoffSelection(timeSlot, forDate);
            }
        });
        // The view's context must be an AppCompatActivity, or this cast throws; the tag names the
        // dialog in that activity's fragment manager.
        dialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), tag);
    }

    @Override
    public void close(View view) {
        if (listener != null) {
            listener.close();
        }
    }

    @Override
    void done(View view) {
        ApiUtils.hideKeyboard(this);
        // With no listener set, Done only hides the keyboard: the layout stays as it is and
        // nothing is confirmed.
        if (listener != null) {
            toggleLayout(content);
            listener.onConfirm();
        }
    }

    public void setListener(OnTimeslotViewClickListener listener) {
        this.listener = listener;
    }

    public void setPackageItem(CourierPackageItem packageItem) {
        this.packageItem = packageItem;
    }

    public void setFromPlace(AddressBook fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setToPlace(AddressBook toPlace) {
        this.toPlace = toPlace;
    }

    public interface OnTimeslotViewClickListener {
        void onConfirm();

        void close();
    }
}
