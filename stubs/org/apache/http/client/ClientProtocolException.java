// Stand-in for Apache HttpClient's exception of the same name: android-all 15 lacks it, and the
// served httpclient jar repeats 13 org.apache.http.conn classes that android-all already has.
// The code only catches it, before IOException, so it is a checked IOException.
package org.apache.http.client;

import java.io.IOException;

public class ClientProtocolException extends IOException {
}
