package ch.boye.httpclientandroidlib.protocol;

/** Stand-in for the HTTP client library (not served): the context MyHttpExecute passes. */
public interface HttpContext {
}
