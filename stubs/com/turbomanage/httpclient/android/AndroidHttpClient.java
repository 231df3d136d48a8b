// Stand-in for the turbomanage http-client-android class of the same name (that module is not
// served): the served BasicHttpClient makes the requests; this adds setMaxRetries, the number of
// attempts each request gets while no response comes back (1 unless set).
package com.turbomanage.httpclient.android;

import com.turbomanage.httpclient.BasicHttpClient;
import com.turbomanage.httpclient.HttpRequest;
import com.turbomanage.httpclient.HttpResponse;

public class AndroidHttpClient extends BasicHttpClient {

	private int maxRetries = 1;

	public AndroidHttpClient() {
		super();
	}

	public AndroidHttpClient(String baseUrl) {
		super(baseUrl);
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	/** The served client returns null when a request gets no response; that is retried. */
	@Override
	public HttpResponse execute(HttpRequest httpRequest) {
		HttpResponse response;
		int attempt = 0;
		do {
			response = super.execute(httpRequest);
		} while (response == null && ++attempt < maxRetries);
		return response;
	}
}
