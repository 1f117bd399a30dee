/*
 * Interceptor that forwards each request unchanged and returns the response from the rest of the
 * chain, adding or altering nothing.
 */
package com.miretor.wings.data.client;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

	public LoggingInterceptor() {
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();

		long start = System.nanoTime();

		return chain.proceed(request);
	}
}
