/*
 * Signs the user out by removing the first account of the app's type from AccountManager on a
 * background task and resetting the stored user, marketplace, merchant, push and settings
 * preferences. Both public methods start the same LogoutTask with the given callback, which runs
 * from the task's onSuccess.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;

import java.io.IOException;

import javax.inject.Inject;

public class LogoutServiceImpl implements LogoutService {

	protected final Context context;
	protected final AccountManager accountManager;

	@Inject
	public LogoutServiceImpl(Context context, AccountManager accountManager) {
		this.context = context;
		this.accountManager = accountManager;
	}

	@Override
	public void logout(Runnable callback) {
		new LogoutTask(context, callback).execute();
	}

	@Override
	public void logoutWithCallback(Runnable completedCallback) {
		new LogoutTask(context, completedCallback).execute();
	}

	/**
	 * call returns true only when the framework reports the removal succeeded. It returns false
	 * when there is no account, or when the removal fails or is cancelled.
	 */
	private static class LogoutTask extends SafeAsyncTask<Boolean> {
		private final Context context;
		private final Runnable callback;

		protected LogoutTask(Context context, Runnable callback) {
			this.context = context;
			this.callback = callback;
		}

		@Override
		public Boolean call() throws AuthenticatorException, OperationCanceledException, IOException {
			final AccountManager am = AccountManager.get(context);

			if (am != null) {
				final Account[] accounts = am.getAccountsByType("com.yuborexpress.customer");

				// Only accounts[0] is removed, and preferences are reset only when at least one
				// account exists.
				if (accounts.length > 0) {

					AccountManagerFuture<Boolean> future = am.removeAccount(accounts[0], null, null);

					// Preferences are cleared before waiting. getResult then blocks this worker
					// thread until the removal ends; a failed removal gives false.
					PreferenceUtils.setUser(null);
					PreferenceUtils.setMarketPlaceId(0);
					PreferenceUtils.setPublicMarketPlaceId(0);
					PreferenceUtils.setOldMarketPlaceId(ApiUtils.getDefaultMarketPlaceID());
					PreferenceUtils.setCountryShortName("");
					PreferenceUtils.setMerchant(false);
					PreferenceUtils.setGcmIdSaved(false);
					PreferenceUtils.setUserSettings(null);

					try {
						return future.getResult();
					} catch (AuthenticatorException | OperationCanceledException | IOException e) {
						return false;
					}
				}
			}

			return false;
		}

		@Override
		protected void onSuccess(Boolean state) {
			super.onSuccess(state);
			// The returned state is not checked here, so the callback does not depend on whether
			// removal succeeded.
			callback.run();
		}
	}
}
