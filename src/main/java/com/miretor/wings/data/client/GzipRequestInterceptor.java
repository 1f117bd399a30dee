/*
 * Compresses request bodies with gzip on their way through the OkHttp chain. Requests without a
 * body, or already carrying a Content-Encoding header, go on untouched. The body is not compressed
 * up front: the wrapper streams the original body through a GzipSink when OkHttp writes it.
 */
package com.miretor.wings.data.client;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

final class GzipRequestInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request originalRequest = chain.request();
		// Checking the header prevents double compression and leaves alone requests whose encoding
		// was set earlier in the chain.
		if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
			return chain.proceed(originalRequest);
		}

		Request compressedRequest = originalRequest
				.newBuilder()
				.header("Content-Encoding", "gzip")
				.method(originalRequest.method(), gzip(originalRequest.body()))
				.build();
		return chain.proceed(compressedRequest);
	}


	private RequestBody gzip(final RequestBody body) {
		return new RequestBody() {
			@Override public void writeTo(BufferedSink sink) throws IOException {
				BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
				body.writeTo(gzipSink);
				// Closing the gzip sink flushes the remaining compressed data and writes the gzip
				// trailer; without it the body would be truncated.
				gzipSink.close();
			}

			@Override public MediaType contentType() {
				// The media type stays that of the uncompressed body; only Content-Encoding marks
				// the compression.
				return body.contentType();
			}

			@Override public long contentLength() {
				return -1; // We don't know the compressed length in advance!
			}
		};
	}
}
