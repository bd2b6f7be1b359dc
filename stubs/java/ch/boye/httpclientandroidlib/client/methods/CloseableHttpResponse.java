package ch.boye.httpclientandroidlib.client.methods;

import java.io.Closeable;

/** Stand-in for the HTTP client library (not served): the response MyHttpExecute returns. */
public interface CloseableHttpResponse extends Closeable {
}
