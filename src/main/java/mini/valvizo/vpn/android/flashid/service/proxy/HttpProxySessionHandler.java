package mini.valvizo.vpn.android.flashid.service.proxy;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mini.flashapp.vpn.android.common.utils.PrefixRepo;
import mini.flashapp.vpn.android.flashid.service.vpn.LocalVpnService;
import mini.valvizo.vpn.android.flashid.storage.repository.SystemRepository;
import mini.valvizo.vpn.android.flashid.utils.LogUtils;
import mini.valvizo.vpn.android.flashid.utils.NetworkUtils;

/**
 * Session Handler that transform HTTP packets into HTTP packets sent to a proxy. Parse the payload to find the HTTP
 * request URL and Host, then reformat the URL to comply with the rules of the HTTP protocol for proxies.
 * 
 */
public class HttpProxySessionHandler   implements TcpProxySessionListener {

	 
  /**
   * Each verb is exactly 4 bytes, the size of the window compared in shouldProxyByCheckBuffer;
   * "GET " includes its space to reach 4.
   */
  private static final ByteBuffer[] HTTP_VERBS = initHttpVerbs();
  private static final String PROXY_PREFIX_STR = "http://";
  private static final byte[] PROXY_PREFIX = initHttpPrefix();
  private static final ByteBuffer PROXY_PREFIX_BUFFER = ByteBuffer.wrap(PROXY_PREFIX);

  /**
   * Group 1 is the request target and group 2 the Host value. DOTALL lets the lazy .*? cross
   * header lines, stopping at the first Host line after each request line.
   */
  private final Pattern HTTP_REQUEST_HEADERS = Pattern.compile("(?:GET|POST|OPTIONS|PUT|HEAD|CONNECT) ([^\\s]+) HTTP/1\\.\\d\\r\\n.*?Host: ([^\\s]+)\\r\\n", Pattern.DOTALL); // Find
  // URL
  // and
  // Host
  private final Pattern HTTP_REQUEST_START = Pattern.compile("(?<![^\\n])(?:GET|POST|OPTIONS|PUT|HEAD|CONNECT) (?!.*?\\r\\n\\r\\n)", Pattern.DOTALL);

  /**
   * Plain string prefixes of the textual address: "10.0." covers only 10.0.x.x, and IPv6 text
   * never matches.
   */
  private final PrefixRepo TARGET_IPS_THAT_SHOULDNT_BE_PROXIED = new PrefixRepo()
      .addLiteralPrefix("10.0.")  
      .addLiteralPrefix("172.20.");

  private SystemRepository systemRepository;
  private byte[] addedHeaders;
  private InetSocketAddress proxyAddress;

  private CharsetDecoder decoder;
  private CharsetEncoder encoder;

  private CharBuffer charInputBuffer;
  private ByteBuffer outputBuffer;
  private ByteBuffer reservedBuffer;

  private boolean isProxyConfigured, shouldProxy, isFirstBulk;

  private String deviceId  = null;

  private Matcher headersMatcher, requestStartMatcher;

  private String appID, sessionLogPrefix;

  public HttpProxySessionHandler(SystemRepository proxyInfo,String proxyString, String appID_, String sessionLogPrefix_) {
	 
	    this.sessionLogPrefix = sessionLogPrefix_;
	    this.appID = appID_;
	    isProxyConfigured = initProxyParameters(proxyInfo,proxyString);
	    if (isProxyConfigured) {
	    	StringBuilder headers = new StringBuilder();
	    	if(deviceId == null)
	  	      deviceId  = systemRepository.getDeviceId();
	  	         if(deviceId != null)
	  	         {
	  	        	// Each added header ends in CRLF because it is inserted right after the Host
	  	        	// line. With no device id nothing is inserted.
	  	        	headers.append("Fapp-DeviceId" + ": " + deviceId + "\r\n");
	  	      headers.append("Fapp: v1.0\r\n");
	  	         }
			 
	      addedHeaders = headers.toString().getBytes(ProxyConsts.SAFE_CHARSET);
	      decoder = ProxyConsts.SAFE_CHARSET.newDecoder();
	      encoder = ProxyConsts.SAFE_CHARSET.newEncoder();
	      shouldProxy = false;
	      isFirstBulk = true;
	      // Matchers are reset onto each bulk's text instead of being created per bulk.
	      headersMatcher = HTTP_REQUEST_HEADERS.matcher("");
	      requestStartMatcher = HTTP_REQUEST_START.matcher("");
	    }
	}

  /**
   * Instanciate an HTTP Proxy Session handler
   * 
   * @param proxyString
   *            Proxy string used to configured the Session Handler
   * @param isHttpOverVpn
   *            If true, the buffers are prepared and the session is proxified right away.
   */
  public HttpProxySessionHandler(SystemRepository proxyInfo,String proxyString, String appID_, String sessionLogPrefix_, boolean isHttpOverVpn) throws UnsupportedEncodingException {
	  this(proxyInfo,proxyString, appID_, sessionLogPrefix_);
	  // Proxies from the start, skipping the per-connection checks in onNewConnection.
	  if (isHttpOverVpn)
	      prepareForProxy();
  }

  /**
   * Copy maximum the number of byte specified from a list of buffers.
   * 
   * @return copiedSize
   */
  private static int copyFromInputs(ByteBuffer[] inputs, ByteBuffer output, int maxAmount) {

    // Inputs are drained in array order and their positions advance. Fewer than maxAmount bytes
    // are copied when all inputs run dry.
    int copied = 0;

    if (inputs.length == 0) {
      return maxAmount;
    }

    int currentInput = 0;
    ByteBuffer input = inputs[currentInput];
    while (maxAmount > 0) {

      while (currentInput < inputs.length && !input.hasRemaining()) {
        currentInput++;
        if (currentInput < inputs.length) {
          input = inputs[currentInput];
        }
      }
      if (!input.hasRemaining()) {
        return copied;
      }

      int amount = Math.min(maxAmount, input.remaining());
      int oldLimit = input.limit();
      // The limit is narrowed so put copies only amount bytes, then restored so the rest of this
      // input stays readable.
      input.limit(input.position() + amount);
      // Throws the unchecked java.nio BufferOverflowException when output lacks room; callers
      // catch Exception.
      output.put(input);
      input.limit(oldLimit);

      maxAmount -= amount;
      copied += amount;

    }

    return copied;

  }

  /**
   * Decode an input Buffer into CharInputBuffer.
   * 
   * @param inputByteBuffer
   * @throws BufferOverflowException
   */
  private void decodeInput(ByteBuffer inputByteBuffer) throws BufferOverflowException {

    charInputBuffer.clear();

    // if some of last packet bytes has not been decoded try with this bytes
    // first
    if (charInputBuffer.capacity() < reservedBuffer.remaining() + inputByteBuffer.remaining()) {
      // Growth is capped below 16384 chars, the size of outputBuffer.
      if (reservedBuffer.remaining() + inputByteBuffer.remaining() < 16384) {
        charInputBuffer = CharBuffer.allocate(reservedBuffer.remaining() + inputByteBuffer.remaining());
      }
    }
    // mark/reset leaves the reserved bytes unread so proxifyHttpHeaders can copy them out, and
    // onOutgoingBulk finds them again at the mark when it can't proxify.
    reservedBuffer.mark();
    CoderResult reservedResult = decoder.decode(reservedBuffer, charInputBuffer, true);
    reservedBuffer.reset();
    if (reservedResult != CoderResult.UNDERFLOW) {
      throw new BufferOverflowException("Couldn't decode the reservedBuffer (reservedSize=" + reservedBuffer.remaining() + " ,charInputSize=" + charInputBuffer.remaining() + ")");
    }

    // try to decode this packet content
    CoderResult inputResult = decoder.decode(inputByteBuffer, charInputBuffer, true);
    // Rewinds to the mark set in onOutgoingBulk so the raw bytes can be copied after decoding.
    inputByteBuffer.reset();

    if (inputResult != CoderResult.UNDERFLOW) {
      throw new BufferOverflowException("Couldn't decode the inputBuffer (inputSize=" + inputByteBuffer.remaining() + ", reservedSize=" + reservedBuffer.remaining() + ", charInputSize="
          + charInputBuffer.remaining() + ")");
    }
  }

  /**
   * Buffers stay unallocated until onNewConnection decides to redirect.
   */
  public static HttpProxySessionHandler getInstance(SystemRepository proxyInfo,String proxyString, String appID_, String sessionLogPrefix_) {
	  HttpProxySessionHandler  obj=  new HttpProxySessionHandler(proxyInfo,proxyString, appID_, sessionLogPrefix_) ;
    return obj;
  }

  private static byte[] initHttpPrefix() {

    return PROXY_PREFIX_STR.getBytes(ProxyConsts.SAFE_CHARSET);
  }

  private static ByteBuffer[] initHttpVerbs() {

    ByteBuffer[] verbs = {
        ByteBuffer.wrap("GET ".getBytes(ProxyConsts.SAFE_CHARSET)),
        ByteBuffer.wrap("POST".getBytes(ProxyConsts.SAFE_CHARSET)),
        ByteBuffer.wrap("HEAD".getBytes(ProxyConsts.SAFE_CHARSET)),
    };

    return verbs;
  }

  private boolean initProxyParameters(SystemRepository proxyInfo,String proxyStr) {
	  try{
		  this.systemRepository = proxyInfo;
	}
	catch (Exception e) { 
			       
		Log.e("2222222222222222222222===vvvv",  "========="+e);
	}
	return true;
   
  }

  private void prepareForProxy() {

    charInputBuffer = CharBuffer.allocate(8192);
    outputBuffer = ByteBuffer.allocate(16384);
    // Stays empty until an incomplete request start has to be kept.
    reservedBuffer = ByteBuffer.allocate(0);
    shouldProxy = true;
  }

  private boolean proxifyHttpHeaders(ByteBuffer httpHeaderByteBuffer) {

    boolean found = true;

    int moved = 0;

    // Reserved bytes come first because charInputBuffer holds their decoded text ahead of this
    // bulk's, so char indices count across both inputs in this order.
    ByteBuffer[] inputs = new ByteBuffer[] { reservedBuffer, httpHeaderByteBuffer };
    try {
      headersMatcher.reset(charInputBuffer);
      while (headersMatcher.find()) {
        int urlStartIndex = headersMatcher.start(1);
        byte[] hostbytes = headersMatcher.group(2).getBytes(ProxyConsts.SAFE_CHARSET);
        int urlAndHostEndIndex = headersMatcher.end();

        // moved counts bytes already taken from the inputs; with one byte per char it stays
        // comparable to match indices.
        int skip = urlStartIndex - moved;
        copyFromInputs(inputs, outputBuffer, skip);
        moved += skip;

        // Only a request target that is not already absolute gets the prefix and host.
        String foundUrl = headersMatcher.group(1);
        if (!foundUrl.startsWith(PROXY_PREFIX_STR)) {

          outputBuffer.put(PROXY_PREFIX);
          outputBuffer.put(hostbytes);

        }

        int amount = urlAndHostEndIndex - urlStartIndex;
        copyFromInputs(inputs, outputBuffer, amount);
        moved += amount;
        outputBuffer.put(addedHeaders);

      }

    } catch (Exception e) {
      return false;
    }

    // an incomplete request start is kept in the reserved buffer
    requestStartMatcher.reset(charInputBuffer);
    // A request start at a line start whose header block has not ended (no blank line after it) is
    // withheld from output and decoded again in front of the next bulk.
    if (requestStartMatcher.find(moved)) {

      int skip = requestStartMatcher.start() - moved;
      copyFromInputs(inputs, outputBuffer, skip);
      int reservedStart = moved + skip;

      int reservedSize = charInputBuffer.limit() - reservedStart;
      // Always a new buffer, since the old one may still be inputs[0] and be copied from here.
      reservedBuffer = ByteBuffer.allocate(reservedSize);

      reservedBuffer.clear();
      copyFromInputs(inputs, reservedBuffer, reservedSize);
      reservedBuffer.flip();

    }

    int amount = charInputBuffer.limit() - moved;
    copyFromInputs(inputs, outputBuffer, amount);

    if (reservedBuffer.capacity() <= 0) {
      reservedBuffer = ByteBuffer.allocate(0);
    }

    return found;

  }

  /**
   * Read in the outGoing channel to see if we can configured the ProxySessionHandler
   * 
   * @param outGoingChannel
   * @param buffer
   */
  private boolean readCheckBuffer(SocketChannel outGoingChannel, ByteBuffer buffer) {

    boolean readSomething = false;

    Selector selector = null;
    try {

      // Registering with a selector needs non-blocking mode; the channel stays non-blocking
      // afterwards.
      outGoingChannel.configureBlocking(false);
      selector = Selector.open();
      if (selector != null) {

        SelectionKey key = outGoingChannel.register(selector, SelectionKey.OP_READ, Boolean.FALSE);

        // first check if we read something
        if (selector.select(10000) == 0) {
          // not ready to read something
          return readSomething;
        }

        if (!selector.selectedKeys().contains(key)) {
          // selector not ready
          return readSomething;
        }

        int totalReadSize = 0;
        int readSize = 0;
        // Reads until the channel has nothing more (0) or ends (-1).
        do {
          readSize = outGoingChannel.read(buffer);
          totalReadSize += readSize;
        } while (readSize > 0);

         
        if (totalReadSize > 0) {
          readSomething = true;
          }
        if (totalReadSize <= 0)
          LogUtils.debug("HttpProxySessionHandle", "readCheckBuffer() but read nothing,totalLength=" + totalReadSize);
       
      }

    } catch (IOException e) {

    } finally {
      if (selector != null) {
        try {
          selector.close();
        } catch (IOException e) {
        }
      }
    }

    return readSomething;

  }

  /**
   * Read from the outgoing channel to identify a HTTP packet. If something was read and the first 4 bytes contain an
   * HTTP verb, then this session should be proxified.
   * 
   * @param buffer
   *            a byte buffer to read from the remote server
   */
  private boolean shouldProxyByCheckBuffer(String sessionStr, InetSocketAddress remoteAddress, SocketChannel outgoingChannel, ByteBuffer buffer) {

    boolean shouldProxy = false;

    buffer.clear();

    if (readCheckBuffer(outgoingChannel, buffer)) {

      int position = buffer.position();

      buffer.flip();
      // Only the first 4 bytes are compared against the 4-byte verbs.
      buffer.limit(4);
      buffer.mark();

      ByteBuffer httpVerb = null;
      for (int i = 0; i < HTTP_VERBS.length; i++) {
        httpVerb = HTTP_VERBS[i];
        if (buffer.compareTo(httpVerb) == 0) {
          if (buffer.compareTo(PROXY_PREFIX_BUFFER) != 0) {
            shouldProxy = true;
            break; // DON'T CHECK FURTHER!
          }
        }
      }

      if (httpVerb != null) {
        httpVerb.clear();
      }

      // Puts the buffer back in write state after the bytes read, so the caller can keep filling
      // it or flip it.
      buffer.reset();
      buffer.limit(buffer.capacity());
      buffer.position(position);
    } else {
      buffer.clear();
    }

    return shouldProxy;

  }

  /**
   * Test based on metadata to see if it should be proxyfied. Avoid engaging and reading buffer in the case the remote
   * server is a local server.
   * 
   * @param logPrefix
   * @param remoteAddress
   * @return
   */
  private boolean shouldProxyByMetaData(InetSocketAddress remoteAddress, String logPrefix) {

    // An unresolved address is never proxied.
    boolean shouldProxy = false;
    InetAddress targetAddress = remoteAddress.getAddress();
    if (targetAddress != null) {
      String targetHostAddress = targetAddress.getHostAddress();
      if (targetHostAddress != null) {
        if (!TARGET_IPS_THAT_SHOULDNT_BE_PROXIED.matches(targetHostAddress)) {
          shouldProxy = true;
        }
      }
    }
    return shouldProxy;
  }

  // TcpProxySessionListener implementations
  @Override
  public ByteBuffer onIncomingBulk(ByteBuffer buffer) {

    return buffer;

  }

  @Override
  public InetSocketAddress onNewConnection(String sessionStr, InetSocketAddress remoteAddress, SocketChannel outgoingChannel, ByteBuffer buffer) {

    
      try {
      // Proxying only happens off Wi-Fi unless the flag allows Wi-Fi, and only for port 80; other
      // ports connect directly.
      if ((LocalVpnService.ACTIVATE_PROXY_ON_WIFI || !NetworkUtils.isWifi()) && isProxyConfigured) {
        if (shouldProxyByMetaData(remoteAddress, sessionStr)) {
          // metadata seem to be OK :) ...
        	if(remoteAddress.getPort() == 80 )
        	{
        		String ip = null;
        		try
        		{
        			ip = systemRepository.getProxyIp(); 
        			String domain = systemRepository.getProxyHost();
        			// A configured proxy host name is resolved and overrides the stored proxy IP.
        			if(domain != null)
        			{
        			InetAddress address = InetAddress.getByName(domain);
        			ip = address.getHostAddress();
        			}
        			int port  = systemRepository.getProxyPort();
        			if (sessionStr != null && ip != null && port != 0 ) {
        		          proxyAddress = new InetSocketAddress(ip, port);
        		      } else {
        		    	  String host = systemRepository.getProxyIp();
        		        proxyAddress = new InetSocketAddress(host, port );
        		      }
        		} catch (Exception e) {
        		      int port  = systemRepository.getProxyPort();
        		      String host = systemRepository.getProxyIp();
        		      // With no stored proxy IP the connection is not redirected; getByName(null) is loopback.
        		      if (host == null)
        		        return remoteAddress;
        		      InetAddress address = InetAddress.getByName(host);
          		        proxyAddress = new InetSocketAddress(address.getHostAddress(), port );
        		      }
          
        	} else {
            return remoteAddress;
          }

          // Buffers exist only for redirected sessions, and shouldProxy enables the bulk hooks.
          prepareForProxy();
          return proxyAddress;
          
        }
      }
      // Sessions that are not redirected still wait up to 10 s here for incoming data in buffer.
      readCheckBuffer(outgoingChannel, buffer);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return remoteAddress;

  }

  @Override
  public ByteBuffer onOutgoingBulk(ByteBuffer outBuffer) {

     // When proxified, the returned buffer is this handler's outputBuffer, which the next bulk
     // overwrites, so it must be sent first.
     if (isProxyConfigured && shouldProxy) {
      int inputLimit = outBuffer.limit();
      // decodeInput resets to this mark after decoding.
      outBuffer.mark();
      int position = outBuffer.position();
      boolean proxified = false;
      try {

        outputBuffer.clear();

        decodeInput(outBuffer);
        charInputBuffer.flip();

        proxified = proxifyHttpHeaders(outBuffer);

        // The original window is restored before either path.
        outBuffer.limit(inputLimit).reset();
        if (proxified) {
          outputBuffer.flip();
          outBuffer = outputBuffer;
          inputLimit = outputBuffer.limit();
        } else {
          if (isFirstBulk) {
            charInputBuffer.position(0);
          }
        }

        charInputBuffer.clear();
        outputBuffer.clear();
        outBuffer.position(position);

        outBuffer.mark();
        outBuffer.limit(inputLimit).reset();
        isFirstBulk = false;

      } catch (Exception e) {
        // cannot proxify this packet...
      }
      if (!proxified) {
        // Sent unchanged and complete: the bytes withheld from the previous bulk, then this whole
        // bulk in its window as given.
        outBuffer.limit(inputLimit).position(position);
        reservedBuffer.reset();
        if (reservedBuffer.hasRemaining()) {
          outBuffer = ByteBuffer.allocate(reservedBuffer.remaining() + outBuffer.remaining()).put(reservedBuffer).put(outBuffer.duplicate());
          outBuffer.flip();
        }
      }
    }
    return outBuffer;
  }

  @Override
  public boolean shouldCallBulkHooks() {
    // True only after prepareForProxy has run.
    return isProxyConfigured && shouldProxy;
  }

  // Some exceptions

  public class BufferOverflowException extends IOException {

    /**
     * The message is only logged and not passed to IOException, so getMessage() returns null.
     */
    public BufferOverflowException(String string) {
      LogUtils.debug("HttpProxySession", string);
    }
  }

}
