/*
 * Decorates every outgoing OkHttp request with fixed JSON, app and device headers before passing
 * it down the chain. A marketplace header is added only when the stored marketplace id is
 * non-zero. A bearer token is added only when a cached token exists. The token comes from the
 * first AccountManager account of a fixed type, read without any prompt.
 */
package com.miretor.wings.data.client;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.miretor.wings.DeviceIdProvider;
import com.miretor.wings.core.UserAgentProvider;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiHeaders implements Interceptor {
	private UserAgentProvider userAgentProvider;
	private AccountManager accountManager;

	public ApiHeaders(UserAgentProvider userAgentProvider, AccountManager accountManager) {
		this.userAgentProvider = userAgentProvider;
		this.accountManager = accountManager;
	}

	/**
	 * peekAuthToken only reads the cached token and never prompts, so this returns null when no
	 * account exists or no token is cached.
	 */
	private String getToken() {
		Account[] accounts = accountManager.getAccountsByType("com.yuborexpress.customer");
		if (accounts.length != 0) {
			return accountManager.peekAuthToken(accounts[0], "com.yuborexpress.customer");
		}

		return null;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();

		Long marketplaceId = PreferenceUtils.getMarketPlaceId();

		// Setting Content-Encoding here also makes GzipRequestInterceptor pass the request through
		// uncompressed if it runs afterwards, since it skips any request that already has that
		// header.
		Request.Builder requestBuilder =
				request.newBuilder().header("Content-Type", "application/json").header("Accept", "application/json")
						.header("Content-Encoding", "gzip").header("x-app-type", "customer_android")
						.header("x-device-uuid", DeviceIdProvider.getInstance().getDeviceId()).header("x-app-version", "1.0")
						.header("x-device-details", URLEncoder.encode(userAgentProvider.get(), "utf-8"));
		if (marketplaceId != 0) {
			requestBuilder.header("marketplace_id", marketplaceId.toString());
		}

		String token = getToken();
		if (token != null) {
			requestBuilder.header("Authorization", "Bearer " + token);
		}
		// Carries the original method and body over to the rebuilt request.
		requestBuilder.method(request.method(), request.body());

		return chain.proceed(requestBuilder.build());
	}
}
