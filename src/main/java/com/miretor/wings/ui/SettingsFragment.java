/*
 * The fragment's whole view is one SwitchCompat, set from the locally stored preference. Each
 * toggle sends the new value through ChangePushStatusTask. The preference is written only when the
 * server returns true. A false or null result, or an exception, flips the switch back through
 * restore without sending another request.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.miretor.wings.data.SettingsDto;
import com.miretor.wings.utility.PreferenceUtils;
import com.yuborexpress.customer.R;

/**
 * The customer's settings: push notifications on or off. A change is saved to the account and
 * kept locally once the server accepts it; otherwise the switch goes back.
 */
public class SettingsFragment extends DialogFragment {
    private SwitchCompat pushSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pushSwitch = new SwitchCompat(getActivity());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        pushSwitch.setPadding(padding, padding, padding, padding);
        pushSwitch.setText(R.string.settings_push_notifications);
        // The starting state comes from the local preference, not from the server.
        pushSwitch.setChecked(PreferenceUtils.isPushNotification());
        pushSwitch.setOnCheckedChangeListener(this::onPushChanged);
        return pushSwitch;
    }

    private void onPushChanged(CompoundButton button, boolean enabled) {
        new ChangePushStatusTask(getActivity(), userService, new SettingsDto(enabled)) {
            @Override
            protected void onSuccess(Boolean saved) {
                super.onSuccess(saved);
                // Boolean.TRUE.equals treats a null result as failure, so the switch is reverted.
                if (Boolean.TRUE.equals(saved)) {
                    PreferenceUtils.setPushNotification(enabled);
                } else {
                    restore(enabled);
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                restore(enabled);
            }
        }.executeWithProgress();
    }

    private void restore(boolean enabled) {
        // The listener is removed so that setting the switch back does not call onPushChanged and
        // send a second request. It is put back afterwards. The value !enabled is the state before
        // the tap.
        pushSwitch.setOnCheckedChangeListener(null);
        pushSwitch.setChecked(!enabled);
        pushSwitch.setOnCheckedChangeListener(this::onPushChanged);
    }
}
