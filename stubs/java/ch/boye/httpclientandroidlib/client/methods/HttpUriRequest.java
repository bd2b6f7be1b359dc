package ch.boye.httpclientandroidlib.client.methods;

/** Stand-in for the HTTP client library (not served): the request MyHttpExecute takes. */
public interface HttpUriRequest {
}
