package ch.boye.httpclientandroidlib.impl.client;

import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.protocol.HttpContext;

import java.io.IOException;

/** Stand-in for the HTTP client library (not served): the client MyHttpExecute calls. */
public abstract class CloseableHttpClient {
	public abstract CloseableHttpResponse execute(HttpUriRequest request, HttpContext context)
			throws IOException, ClientProtocolException;
}
