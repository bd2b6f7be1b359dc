package ch.boye.httpclientandroidlib.client;

import java.io.IOException;

/** Stand-in for the HTTP client library (not served): the type MyHttpExecute declares. */
public class ClientProtocolException extends IOException {
}
