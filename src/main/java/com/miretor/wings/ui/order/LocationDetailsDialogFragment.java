/*
 * A full-screen dialog that edits the contact name, phone and details of a CourierLocation taken
 * from the arguments, then reports the edited location to a listener. onCreateDialog inflates the
 * layout and keeps the view. Later, onActivityCreated reads the location and wires the inputs, so
 * populateViews needs both steps to have run. Save copies the three inputs back into the location,
 * notifies the listener and dismisses; close only dismisses.
 */
package com.miretor.wings.ui.order;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.miretor.wings.data.CourierLocation;
import com.miretor.wings.utility.ApiUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.yuborexpress.customer.R;

public class LocationDetailsDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Argument key. The value "pickup" selects pickup labels; any other value, including a missing
     * one, selects drop-off labels.
     */
    static String placeTypeKey = "PLACE_TYPE";
    private View dialogView;
    private ImageButton closeButton;
    private TextInputEditText senderNameInput;
    private TextInputEditText phoneInput;
    private TextInputEditText detailsInput;
    private Button saveButton;
    private CourierLocation courierLocation;
    /**
     * Receives the location held by this fragment after its contact name, phone and room number
     * were overwritten with the input text.
     */
    public interface OnLocationDetailsChangedListener {
        void onLocationDetailsChanged(CourierLocation location);
    }

    OnLocationDetailsChangedListener listener;


    private void populateViews() {
        TextView title = dialogView.findViewById(R.id.tvPlaceType);
        // getArguments() must be non-null here. The place type and the "COURIER_LOCATION" entry
        // both come from the arguments.
        String locationType = getArguments().getString(placeTypeKey);
        closeButton = (ImageButton) dialogView.findViewById(R.id.btnClose);

        senderNameInput = (TextInputEditText)dialogView.findViewById(R.id.et_sender_name);
        phoneInput = (TextInputEditText)dialogView.findViewById(R.id.et_phone);
        detailsInput = (TextInputEditText)dialogView.findViewById(R.id.etDetails);
        senderNameInput.setText(courierLocation.getContactName());
        phoneInput.setText(courierLocation.getPhoneNumber());
        detailsInput.setText(this.courierLocation.getRoomNumber());
        saveButton = dialogView.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        if ("pickup".equals(locationType)) {
            title.setText(R.string.pickup_location_title);
            senderNameInput.setHint(R.string.title_sender_name);
        } else {
            title.setText(R.string.dropoff_location_title);
            senderNameInput.setHint(R.string.title_receivers_name);
            // In drop-off mode the details field's layout hint is also changed, here to the
            // receiver-name string.
            TextInputLayout detailsInputLayout = dialogView.findViewById(R.id.body_textinputlayout);
            detailsInputLayout.setHint(getString(R.string.title_receivers_name));
        }
    }

    private void saveLocationDetails() {
        // Text is copied exactly as shown, so a cleared input stores an empty string rather than
        // keeping the earlier value.
        this.courierLocation.setContactName(senderNameInput.getText().toString());
        this.courierLocation.setPhoneNumber(phoneInput.getText().toString());
        this.courierLocation.setRoomNumber(detailsInput.getText().toString());
        // Without a listener the location is still updated in place, but no one is told.
        if(listener != null) {
            this.listener.onLocationDetailsChanged(this.courierLocation);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here rather than in onCreateDialog, because populateViews needs both this location
        // and dialogView to be set.
        courierLocation = (CourierLocation) getArguments().getSerializable("COURIER_LOCATION");
        populateViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                // Both buttons hide the keyboard before dismissing. Only save writes the inputs
                // back.
                ApiUtils.hideKeyboard(phoneInput);
                saveLocationDetails();
                dismiss();
                break;
            case R.id.btnClose:
                ApiUtils.hideKeyboard(phoneInput);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        // Inflated with a null parent, so the window size set below, not the parent, decides the
        // layout bounds.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.location_detail_view, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // MATCH_PARENT on both axes makes the dialog fill the screen.
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * The listener is kept in a plain field, so it is called only if it was set before save is
     * pressed.
     */
    public void setmListener(OnLocationDetailsChangedListener listener) {
        this.listener = listener;
    }
}
