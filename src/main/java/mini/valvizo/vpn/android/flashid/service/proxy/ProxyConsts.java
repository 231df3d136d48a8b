/*
 * Holds the charsets and a header name used as constants by the proxy package.
 */
package mini.valvizo.vpn.android.flashid.service.proxy;

import java.nio.charset.Charset;

/**
 * Constants used in the Proxy Package.
 * 
 */
public class ProxyConsts {

  /**
   * Latin-1 maps each byte to exactly one char, so regex indices on decoded text equal byte
   * offsets.
   */
  public static final Charset SAFE_CHARSET = Charset.forName("latin1");
  public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

  public static final String VALVIZO_SESSION_ID_HEADER = "X-Session";
}
