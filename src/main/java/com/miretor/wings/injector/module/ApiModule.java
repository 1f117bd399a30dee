/*
 * Dagger module that builds the app's HTTP stack: one OkHttpClient with restricted TLS,
 * certificate pins, an in-memory cookie jar, a token-refreshing authenticator and two
 * interceptors, handed to the ShoppingService, PublicService and UserService singletons. The
 * client itself needs the UserAgentProvider made here plus an AccountManager and Context. Requests
 * pass through LoggingInterceptor and ApiHeaders; on an auth challenge the authenticator swaps in
 * a refreshed bearer token and OkHttp retries once. Gson is configured here separately for
 * snake_case JSON and UTC timestamps.
 */
package com.miretor.wings.injector.module;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.accounts.LogoutService;
import com.miretor.wings.accounts.LogoutServiceImpl;
import com.miretor.wings.core.UserAgentProvider;
import com.miretor.wings.data.client.ApiHeaders;
import com.miretor.wings.data.client.LoggingInterceptor;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.data.client.UserService;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import dagger.Provides;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.CertificatePinner;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.TlsVersion;
import okhttp3.ConnectionPool;

@dagger.Module
public class ApiModule {
    @Provides
    @Singleton
    LogoutService provideLogoutService(Context context, AccountManager accountManager) {
        return new LogoutServiceImpl(context, accountManager);
    }

    /**
     * ShoppingService, PublicService and UserService receive the same client instance, so they
     * share its cookies, connection pool, pins and auth retry.
     */
    @Provides
    @Singleton
    ShoppingService provideShoppingService(OkHttpClient okHttpClient) {
        return new ShoppingService(okHttpClient);
    }

    @Provides
    @Singleton
    PublicService providePublicService(OkHttpClient okHttpClient) {
        return new PublicService(okHttpClient);
    }

    @Provides
    @Singleton
    UserService provideUserService(OkHttpClient okHttpClient) {
        return new UserService(okHttpClient);
    }

    /**
     * Not scoped, so every injection builds a new Gson. A Java field firstName maps to the JSON
     * key first_name. Dates use a pattern with a literal trailing Z and are read and written in
     * UTC.
     */
    @Provides
    Gson provideGson() {
        return new GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .registerTypeAdapter(Date.class, utcDateAdapter())
        .create();
    }

    /**
     * nullSafe() makes a JSON null read as a null Date and a null Date write as JSON null, so read
     * and write below never see null. Text that does not fit the pattern, for example one missing
     * the T separator or the trailing Z, fails in parse and is rethrown as JsonSyntaxException
     * carrying that text.
     */
    private static TypeAdapter<Date> utcDateAdapter() {
        return new TypeAdapter<Date>() {
            @Override
            public void write(JsonWriter out, Date value) throws IOException {
                out.value(utcDateFormat().format(value));
            }

            @Override
            public Date read(JsonReader in) throws IOException {
                String text = in.nextString();
                try {
                    return utcDateFormat().parse(text);
                } catch (ParseException e) {
                    throw new JsonSyntaxException(text, e);
                }
            }
        }.nullSafe();
    }

    /**
     * A new formatter on each call, because SimpleDateFormat keeps mutable state while formatting
     * and parsing and cannot be shared between threads. Locale.US keeps digits fixed whatever the
     * device locale. The quoted 'Z' is matched as a plain letter and carries no offset, so the UTC
     * zone set here is what gives the fields their meaning; without it the device zone would shift
     * every instant.
     */
    private static SimpleDateFormat utcDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Provides
    @Singleton
    UserAgentProvider provideUserAgentProvider(ApplicationInfo applicationInfo, PackageInfo packageInfo, TelephonyManager telephonyManager, ClassLoader classLoader) {
        return new UserAgentProvider(applicationInfo, packageInfo, telephonyManager, classLoader);
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(final Context context, final UserAgentProvider userAgentProvider, final AccountManager accountManager) {
        // ACCEPT_ALL stores cookies from every host; a default CookieManager keeps them in memory,
        // so they last as long as this client and are lost when the process ends.
        final CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        final ConnectionSpec spec =
                new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_3, TlsVersion.TLS_1_2, TlsVersion.TLS_1_1)
                        .cipherSuites(
                                CipherSuite.TLS_AES_128_GCM_SHA256,
                                CipherSuite.TLS_AES_256_GCM_SHA384,
                                CipherSuite.TLS_CHACHA20_POLY1305_SHA256,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                                CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384
                        )
                        .build();
        // For a host matching a wildcard pattern, the server's chain must hold a public key whose
        // SHA-256 hash equals one of that pattern's pins, or the call fails with
        // SSLPeerUnverifiedException. A *. pattern matches exactly one subdomain label, not the
        // bare domain, and hosts matching neither pattern are not pinned.
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .connectionSpecs(Collections.singletonList(spec))
                .certificatePinner(new CertificatePinner.Builder()
                        .add("*.platform-host.example", "sha256/+25AOOSMIDlhzmH2ItrV5wHUQQ2iwlEWpRkeOSbCbOc=")
                        .add("*.platform-host.example", "sha256/JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA=")
                        .add("*.platform-host.example", "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=")
                        .add("*.partner-host.example", "sha256/JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA=")
                        .add("*.partner-host.example", "sha256/ZFU7PdbrRIZ503e3XWtNTQvvDktM8oHP9c26tsB94fg=")
                        .add("*.partner-host.example", "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=")
                        .build())
                .cookieJar(new JavaNetCookieJar(cookieManager))
                // On an auth challenge, drop the cached token and retry with a freshly fetched one
                .authenticator((Route route, Response response) -> {
                                // A prior response means this challenge answered a request that
                                // was already a retry or redirect; giving up here stops an endless
                                // refresh loop.
                                if (response.priorResponse() != null) {
                                    return null;
                                }
                                // With no account there is nothing to refresh, so the 401 goes
                                // back to the caller unchanged.
                                if (AccountUtils.getFirstAccount(context) == null) {
                                    return null;
                                }
                                try {
                                    // The first lookup returns the token just rejected; it is
                                    // invalidated and looked up again with notifyAuthFailure
                                    // false, and only that second value is attached. These calls
                                    // block, which works because OkHttp runs the authenticator on
                                    // the thread executing the call; an IOException from them is
                                    // not caught and fails the call.
                                    String token = accountManager.blockingGetAuthToken(AccountUtils.getFirstAccount(context), "accountType", true);
                                    if (!TextUtils.isEmpty(token)) {
                                        accountManager.invalidateAuthToken("com.yuborexpress.customer", token);
                                        token = accountManager.blockingGetAuthToken(AccountUtils.getFirstAccount(context), "accountType", false);
                                    }
                                    // A null or empty token after the refresh falls through to
                                    // null. header() replaces an existing Authorization header
                                    // instead of adding a second one.
                                    if (!TextUtils.isEmpty(token)) {
                                        return response.request()
                                                .newBuilder()
                                                .header("Authorization", "Bearer " + token)
                                                .build();
                                    }
                                } catch (AuthenticatorException e) {
                                    // Either failure is logged and ends in null, so the caller
                                    // sees the original 401.
                                    e.printStackTrace();
                                } catch (OperationCanceledException e) {
                                    e.printStackTrace();
                                }

                                return null;
                            }
                )
                .addInterceptor(new LoggingInterceptor())
                .connectionPool(new ConnectionPool())
                .addInterceptor(new ApiHeaders(userAgentProvider, accountManager))
                .retryOnConnectionFailure(true)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(40L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS);
        // Interceptors run in the order added, so LoggingInterceptor gets each request before
        // ApiHeaders does. The authenticator's retry happens beneath the application interceptors,
        // so a retried request does not pass through either of them again. Timeouts are 40 s to
        // connect and 60 s for each read and write.
        return builder.build();
    }
}
