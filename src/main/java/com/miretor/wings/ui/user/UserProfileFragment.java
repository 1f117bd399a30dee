/*
 * Shows the customer's profile and lets them start phone verification, change their password, or
 * open the edit screen. onViewCreated binds the views and calls getUser, which fills the shared
 * user field from the network or, when offline, from preferences; showUserInfo then renders it. A
 * password change goes through a dialog whose new-password field is checked on the keyboard's next
 * action, and changePassword checks it again before ChangePasswordTask runs. The edit screen
 * (request 22) and the code confirmation screen (request 2) report back through onActivityResult,
 * which refetches the profile and hides the unverified banner once preferences say the number is
 * verified.
 */
package com.miretor.wings.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.accounts.CodeConfirmationActivity;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewFinder;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PasswordValidator;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.json.JSONException;

/**
 * User Profile Fragment
 */

public class UserProfileFragment extends DialogFragment implements View.OnClickListener {

    private TextView userNameView;
    private TextView fullNameView;
    private TextView phoneView;
    private TextView emailView;
    private TextView resetPasswordView;
    private TextView addressBookOpenView;
    private RelativeLayout addressLayout;
    private CoordinatorLayout coordinatorLayout;
    private ImageView profileImage;
    private String fragmentTag = "user_profile_fragment";
    /**
     * Profile being shown, set by getUser; resendVerificationCode sends it to the service and
     * passes it to CodeConfirmationActivity.
     */
    private User user;
    /**
     * Created by showProgressDialog and dismissed by hideProgressDialog, which skips the call
     * while it is still null.
     */
    private MaterialDialog progressDialog;
    private FloatingActionButton editFab;
    private TextView notVerifiedView;
    private TextView notVerifiedTextView;
    private Button verifyButton;
    /**
     * Written by handlePasswordEditorAction and by the confirm field's focus listener.
     */
    Boolean passwordValid = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_profile_fragment_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewFinder viewFinder = new ViewFinder(view);
        coordinatorLayout = (CoordinatorLayout) viewFinder.findView(R.id.coordinator_layout);
        profileImage = (ImageView) viewFinder.findView(R.id.profile_image);
        userNameView = (TextView) viewFinder.findView(R.id.user_name);
        fullNameView = (TextView) viewFinder.findView(R.id.profile_fullname);
        phoneView = (TextView) viewFinder.findView(R.id.profile_phone);
        emailView = (TextView) viewFinder.findView(R.id.profile_email);
        resetPasswordView = (TextView) viewFinder.findView(R.id.reset_password);
        addressBookOpenView = (TextView) viewFinder.findView(R.id.addressBookOpen);
        addressLayout = (RelativeLayout) viewFinder.findView(R.id.addressLayout);
        verifyButton = (Button) viewFinder.findView(R.id.btnVerify);
        notVerifiedView = (TextView) viewFinder.findView(R.id.tvNumberNotVerified);
        notVerifiedTextView = (TextView) viewFinder.findView(R.id.tvNumberNotVerifiedText);

        profileImage.setImageResource(R.drawable.user_profile_border);
        resetPasswordView.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        editFab = (FloatingActionButton) viewFinder.findView(R.id.fab_edit);
        editFab.setOnClickListener(this);
        // Runs after the views are bound, because showUserInfo writes into them.
        getUser();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btnVerify:
                // The phone must be non-empty and at least 4 characters long, so "123" shows the
                // prompt and moves focus instead of sending a code.
                if (phoneView.getText() == null || phoneView.getText().toString().isEmpty()
                        || phoneView.getText().toString().length() < 4) {
                    ToastUtils.showInfoResource(getActivity(), R.string.pls_fill_phone_name);
                    phoneView.requestFocus();
                } else {
                    resendVerificationCode(verifyButton);
                }
                break;
            case R.id.reset_password:
                showResetPasswordDialog();
                break;
            case R.id.fab_edit:
                // Request code 22 is the one onActivityResult matches to refetch the profile after
                // an edit.
                startActivityForResult(new Intent(getActivity(), UserProfileEditActivity.class), 22);
                break;
        }
    }

    /**
     * Runs only for IME_ACTION_NEXT; any other action returns false so the default editor handling
     * proceeds. The checks go in a fixed order: length, lowercase, uppercase, digit. The first one
     * that fails shows its message, clears passwordValid, keeps focus on the new password and
     * returns true to consume the action.
     */
    private boolean handlePasswordEditorAction(MaterialEditText newPassword, MaterialEditText confirmPassword, TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // Only the length failure also shows a toast, in addition to the snackbar.
            if (!checkPasswordStrength(newPassword.getText().toString(), false, false, false)) {
                showMessage(R.string.valid_length_pass);
                ToastUtils.showInfoResource(getActivity(), R.string.valid_length_pass);
                passwordValid = false;
                newPassword.requestFocus();
                return true;
            }
            if(!checkPasswordStrength(newPassword.getText().toString(),false, true, false)){
                showMessage(R.string.valid_lower_pass);
                passwordValid = false;
                newPassword.requestFocus();
                return true;

            }

            if(!checkPasswordStrength(newPassword.getText().toString(),true,false,false)){
                showMessage(R.string.valid_upper_pass);
                passwordValid = false;
                newPassword.requestFocus();
                return true;
            }
            if(!checkPasswordStrength(newPassword.getText().toString(),false,false,true)){
                showMessage(R.string.valid_digit_pass);
                passwordValid = false;
                newPassword.requestFocus();
                return true;
            }
            // Every check passed, so focus moves on to the confirmation field.
            passwordValid = true;

            confirmPassword.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * The dialog is dismissed after changePassword returns, whether or not validation passed;
     * validation errors appear as snackbars on the fragment.
     */
    private void submitPasswordChange(MaterialEditText currentPassword, MaterialEditText newPassword, MaterialEditText confirmPassword, MaterialDialog dialog, DialogAction which) {
        changePassword(currentPassword.getText().toString(), newPassword.getText().toString(),
                confirmPassword.getText().toString());
        dialog.dismiss();
    }

    private void showUserInfo() {
        if (user == null) {
            return;
        }
        // Last name is optional: first name "Ana" with a null last name gives "Ana", and with
        // "Lee" gives "Ana Lee".
        StringBuilder fullName = new StringBuilder(user.getFirstName());
        if (user.getLastName() != null) {
            fullName.append(" ").append(user.getLastName());
        }
        userNameView.setText(fullName.toString());
        fullNameView.setText(fullName.toString());
        phoneView.setText(user.getPhone());
        emailView.setText(user.getEmail());
        resetPasswordView.setOnClickListener(this);

        // The banner follows the verified flag in preferences, not the user object; setGone with
        // false shows the three views and with true hides them.
        if (!PreferenceUtils.isVerified()) {
            ViewUtils.setGone(notVerifiedView, false);
            ViewUtils.setGone(verifyButton, false);
            ViewUtils.setGone(notVerifiedTextView, false);
        } else {
            ViewUtils.setGone(notVerifiedView, true);
            ViewUtils.setGone(verifyButton, true);
            ViewUtils.setGone(notVerifiedTextView, true);
        }
    }

    private static void cancelDialog(MaterialDialog dialog, DialogAction which) {
        dialog.cancel();
    }

    /**
     * Length is checked first, so anything under 6 characters fails whatever the flags are.
     * Otherwise the first flag set chooses the rule in the order isUpper, isLower, hasDigit. With
     * all flags false only the length rule applies, so "abcdef" passes that call.
     */
    private Boolean checkPasswordStrength(String password, Boolean isUpper, boolean isLower, boolean hasDigit) {
        if(password.length()<6){
            return false;
        }else if(isUpper){
            PasswordValidator.configure(false, true, false, 6, 14);
            return PasswordValidator.validate(password) ? true:false;
        } else if (isLower) {
            // The lowercase rule adds a regex for at least one a–z letter on top of
            // PasswordValidator, so "ABC123" fails here.
            PasswordValidator.configure(false, false, false, 6, 14);
            return PasswordValidator.validate(password) && password.matches(".*[a-z].*");

        } else if (hasDigit) {
            PasswordValidator.configure(false, false, true, 6, 14);
            return PasswordValidator.validate(password) ? true:false;
        } else{
            return true;
        }
    }

    private void changePassword(String currentPassword, String newPassword, String confirmPassword) {
        // Checks run in order: all fields filled, current password matches the stored account,
        // confirmation equals the new password, new password meets the strength rules. Only then is
        // the network called.
        if (currentPassword.length() == 0 || newPassword.length() == 0 || confirmPassword.length() == 0) {
            showMessage(R.string.password_empty_error);
            return;
        }


        if (!AccountUtils.isPasswordMatching(currentPassword)) {
            showMessage(R.string.invalid_current_password);
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            showMessage(R.string.password_confirm_error);
            return;
        }

        if (!checkPasswordStrength(newPassword, false, false, false)) {
            showMessage(R.string.valid_length_pass);
            return;
        }
        if (!checkPasswordStrength(newPassword, false, true, false)) {
            showMessage(R.string.valid_lower_pass);
            return;
        }
        if (!checkPasswordStrength(newPassword, true, false, false)) {
            showMessage(R.string.valid_upper_pass);
            return;
        }
        if (!checkPasswordStrength(newPassword, false, false, true)) {
            showMessage(R.string.valid_digit_pass);
            return;
        }

        // Runs only after every check above passed; errors and success are both reported through
        // snackbars on this fragment.
        new ChangePasswordTask(getActivity(), userService, currentPassword, newPassword) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // A request failure shows the server's message, an IOException shows the
                // no-connection text, and anything else shows the generic error.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    showErrorMessage(e.getMessage());
                } else if (e instanceof IOException) {
                    showMessage(R.string.no_internet_con);
                } else {
                    showMessage(R.string.error);
                }
            }

            @Override
            protected void onSuccess(Boolean result) {
                super.onSuccess(result);
                // The new password is passed to AccountUtils.updatePassword before the success
                // message is shown.
                AccountUtils.updatePassword(UserProfileFragment.this.getActivity(), newPassword);
                showMessage(R.string.new_password_set);
            }
        }.executeWithProgress();
    }

    private void showResetPasswordDialog() {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.reset_password_layout, null);

        MaterialEditText currentPassword = view.findViewById(R.id.current_password);
        MaterialEditText newPassword = view.findViewById(R.id.new_password);
        MaterialEditText confirmPassword = view.findViewById(R.id.confirm_password);
        // Pressing next on the new password field runs the strength checks before focus may move
        // on.
        newPassword.setOnEditorActionListener((view1, actionId, event) -> {
            return handlePasswordEditorAction(newPassword, confirmPassword, view1, actionId, event);
        });
        // The listener ignores the focus flag, so it runs on both gaining and losing focus. An
        // empty current password sends focus back to the new password field.
        confirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (TextUtils.isEmpty(currentPassword.getText().toString())) {
                    ToastUtils.showInfoResource(getActivity(),R.string.invalid_current_password);
                    newPassword.requestFocus();
                }else{
                    passwordValid = false;
                }
            }
        });

        // Save hands all three fields to submitPasswordChange, and cancel calls cancelDialog.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.reset_password).customView(view, true)
                .negativeText(R.string.cancel).positiveText(R.string.save)
                .onNegative((dialog, which) -> cancelDialog(dialog, which))
                .onPositive((dialog, which) -> submitPasswordChange(currentPassword, newPassword, confirmPassword, dialog, which))
                .build().show();
    }

    /**
     * Snackbars attach to the coordinator layout found in onViewCreated, so they are only
     * available after the view is created.
     */
    private void showMessage(int id) {
        Snackbar.make(coordinatorLayout, id, Snackbar.LENGTH_LONG).show();
    }

    private void showErrorMessage(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
    }

    private void getUser() {

        // When offline, no request is made and the profile cached in preferences is shown instead.
        if (!DialogFragment.isOffline()) {
            new GetProfileTask(userService, getActivity()) {
                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    if (e instanceof RequestException) {
                        RequestException requestException = (RequestException) e;
                        // A 401 is handed to the host activity, which must be a
                        // DialogFragmentActivity for this cast to succeed.
                        if (requestException.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            ((DialogFragmentActivity) UserProfileFragment.this.getActivity()).handleUnauthorized();
                        }
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        showMessage(R.string.no_internet_con);
                    }
                }

                @Override
                protected void onSuccess(User u) {
                    super.onSuccess(u);
                    // The verified flag from preferences replaces the one returned by the server
                    // before the profile is stored and shown.
                    u.setVerified(PreferenceUtils.isVerified());
                    user = u;
                    showUserInfo();
                }

            }.get();
        } else {
            user = PreferenceUtils.getUser();
            showUserInfo();
        }
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void showProgressDialog() {
        progressDialog = new MaterialDialog.Builder(getActivity())
                .content(R.string.loading).progress(true, 0).progressIndeterminateStyle(false).cancelable(false).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen triggers a refetch.
        if (requestCode == 22 && resultCode == getActivity().RESULT_OK) {
            getUser();
        }
        // Runs for every result, including the confirmation screen's request 2, so a verification
        // recorded in preferences hides the banner at once.
        if (PreferenceUtils.isVerified()) {
            ViewUtils.setGone(notVerifiedView, true);
            ViewUtils.setGone(verifyButton, true);
            ViewUtils.setGone(notVerifiedTextView, true);
        }
    }

    /**
     * A non-cancelable progress dialog stays up until onFinally, whatever the outcome of the
     * request.
     */
    public void resendVerificationCode(View v) {
        ApiUtils.hideKeyboard(emailView);

        showProgressDialog();

        new SafeAsyncTask<Boolean>() {

            @Override
            protected void onException(Exception e) {
                // A RequestException shows its message and then the generic error toast as well;
                // an IOException returns early after the no-connection toast.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showInfoMessage(UserProfileFragment.this.getActivity(), requestException.getMessage());
                } else if (e instanceof IOException) {
                    ToastUtils.showInfoResource(UserProfileFragment.this.getActivity(), R.string.no_internet_con);
                    return;
                }
                ToastUtils.showInfoResource(UserProfileFragment.this.getActivity(), R.string.error);
            }

            @Override
            public void onSuccess(Boolean res) {
                // A true result opens the code confirmation screen with the current user under the
                // "user" extra, using request code 2.
                if (res) {
                    startActivityForResult(new Intent(UserProfileFragment.this.getActivity(),
                            CodeConfirmationActivity.class).putExtra("user", user), 2);
                } else {
                    ToastUtils.showInfoResource(UserProfileFragment.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onFinally() {
                hideProgressDialog();
            }

            @Override
            public Boolean call() throws IOException, JSONException {
                return userService.updateCustomer(user);
            }
        }.execute();
    }
}
