package mini.valvizo.vpn.android.flashid.service.proxy;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharsetDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mini.valvizo.vpn.android.flashid.utils.BufferUtils;
import mini.valvizo.vpn.android.flashid.utils.LogUtils;

/**
 * 
 * This class buffers a tcp stream. Before we write to the socket, the first
 * buffer's http header is checked and rewritten for the proxy with the user
 * info headers added.
 * 
 */

class TcpProxyBuffer {
	private static final int BUFFER_SIZE = 1460;
	private static final int IOTIMEOUT = 50;
	private static final int MAX_ERROR_COUNTER = 1;
	private static final String PROXY_PREFIX_STR = "http://";
	private static final int URL_SIZE = 1024;
	/**
	 * Captures the request target (group 1) and the first Host header value (group 2). DOTALL lets
	 * the lazy .*? span the header lines between them, and the match ends just after the Host
	 * line's line break, which is where the extra headers are inserted.
	 */
	private static final Pattern HTTP_REQUEST_HEADERS_WITH_HOSTS = Pattern.compile("(?:GET|POST|OPTIONS|PUT|HEAD|CONNECT) ([^\\s]+) HTTP/1\\.\\d(?:\\r\\n|\\n).*?Host: ([^\\s]+)(?:\\r\\n|\\n)", Pattern.DOTALL);
	/**
	 * Fallback for requests without a Host header: captures only the target and requires a
	 * CRLF-terminated request line.
	 */
	private static final Pattern HTTP_REQUEST_HEADERS_NO_HOSTS = Pattern.compile("(?:GET|POST|OPTIONS|PUT|HEAD|CONNECT) ([^\\s]+) HTTP/\\d\\.\\d\\r\\n", Pattern.DOTALL);
	private static final Pattern HTTP_REQUEST_START = Pattern.compile("(?:GET|POST|OPTIONS|PUT|HEAD|CONNECT)*User-Agent:");
	private static final byte[] PROXY_PREFIX = initHttpPrefix();
	private static final byte[] HOST_HEADER = "Host: ".getBytes(ProxyConsts.SAFE_CHARSET);
	private final CharsetDecoder decoder = ProxyConsts.SAFE_CHARSET.newDecoder();
	private String toString = "";

	private enum BufferState {
		READY_TO_WRITE,
		READY_TO_READ
	};

	/**
	 * True until the first writeTo; readFrom applies the port rejection only while it is set.
	 */
	private boolean firstPackage = true;
	private boolean httpHeader = false;
	private ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
	/**
	 * Sized for a full read plus up to URL_SIZE extra bytes, 2484 in all, for the inserted prefix,
	 * host and header lines. Overflowing it throws, which addUserInfoToHeader turns into a false
	 * result so the unmodified buffer is sent instead.
	 */
	private ByteBuffer newHeaderBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE + URL_SIZE);
	/**
	 * The buffer writeTo is currently draining; null means the next writeTo must choose between
	 * buffer and newHeaderBuffer.
	 */
	private ByteBuffer outbuf = null;
	private CharBuffer charInputBuffer;
	private Matcher headersMatcher;
	private String host;
	private byte[] hostBytes;
	private String urlAndHostString;
	private String httpTargetHost;
	 private String headers;
	private int httpTargetPort = 0;

	/**
	 * READY_TO_READ once readFrom holds data waiting to be sent; back to READY_TO_WRITE when
	 * resetBuffer runs.
	 */
	private BufferState state = BufferState.READY_TO_WRITE;

	private int writeLength = 0;
	private int readLength = 0;
	/**
	 * Cleared when a read yields nothing or the data is rejected, telling the caller to stop
	 * reading this stream.
	 */
	boolean keepReading = true;

	public TcpProxyBuffer() {
		this.firstPackage = true;
	}

	public TcpProxyBuffer(String header) {
		this.headers = header;
		this.firstPackage = true;
	}

	/**
	 * @return the headers
	 */
	public String getHeaders() {
		return headers;
	}

	/**
	 * @param headers
	 *            the headers to set
	 */
	public void setHeaders(String headers) {
		this.headers = headers;
	}

	public void destroy() {
		this.buffer = null;
		this.newHeaderBuffer = null;
	}

	@Override
	public String toString() {
		return this.toString;
	}

	private static byte[] initHttpPrefix() {
		return PROXY_PREFIX_STR.getBytes(ProxyConsts.SAFE_CHARSET);
	}

	public void setTarget(String targetHost, int targetPort) {
		this.httpTargetHost = targetHost;
		this.httpTargetPort = targetPort;
	}

	/**
	 * Decoding runs from the current position to the limit and advances the buffer, so the
	 * position is restored afterwards. httpHeader is only set here and cleared by resetBuffer, so
	 * once true it stays true for that buffer. Decoding errors are swallowed and leave the flag
	 * unchanged.
	 */
	public boolean checkHttpHeader() {
		int startPos = buffer.position();
		try {
			charInputBuffer = decoder.decode(buffer);
			headersMatcher = HTTP_REQUEST_START.matcher(charInputBuffer);
			if (headersMatcher.find()) {
				httpHeader = true;
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		buffer.position(startPos);
		return httpHeader;
	}

	/**
	 * 
	 * rewrites an http request that has a Host header
	 * 
	 * @return true if the request was rewritten
	 * @throws Exception
	 */
	public boolean reWriteHeaderAndHost() throws Exception {
		boolean done = false;
		headersMatcher = HTTP_REQUEST_HEADERS_WITH_HOSTS.matcher(charInputBuffer);
		if (headersMatcher.find()) {
			int urlStart = headersMatcher.start(1);

			hostBytes = headersMatcher.group(2).getBytes(ProxyConsts.SAFE_CHARSET);

			int lastPos = headersMatcher.end();
			host = new String(hostBytes);
			urlAndHostString = new String(BufferUtils.copy(buffer, urlStart, lastPos), "UTF-8");
			BufferUtils.copy(buffer, 0, urlStart, newHeaderBuffer);
			int prefixPos = urlAndHostString.indexOf(PROXY_PREFIX_STR);
			if (!(prefixPos >= 0 && prefixPos <= 7)) {
				newHeaderBuffer.put(PROXY_PREFIX);
				newHeaderBuffer.put(hostBytes);
			}
			BufferUtils.copy(buffer, urlStart, lastPos, newHeaderBuffer);
			newHeaderBuffer.put(this.headers.getBytes(ProxyConsts.SAFE_CHARSET));
			// Copies everything after the Host line unchanged, including any body bytes already
			// read.
			BufferUtils.copy(buffer, lastPos, buffer.limit(), newHeaderBuffer);

			// Makes newHeaderBuffer readable from 0 to the last byte written, ready to become
			// outbuf.
			newHeaderBuffer.flip();
			urlAndHostString = null;
			done = true;
		}
		return done;
	}

	public boolean rewriteWithoutHost() {
		boolean done = false;
		int startPos = buffer.position();
		headersMatcher = HTTP_REQUEST_HEADERS_NO_HOSTS.matcher(charInputBuffer);
		if (headersMatcher.find()) {
			int urlstart = headersMatcher.start(1);
			int lastPos = headersMatcher.end();
			BufferUtils.copy(buffer, 0, urlstart, newHeaderBuffer);

			newHeaderBuffer.put(PROXY_PREFIX);
			newHeaderBuffer.put(httpTargetHost.getBytes(ProxyConsts.SAFE_CHARSET));
			BufferUtils.copy(buffer, urlstart, lastPos, newHeaderBuffer);
			newHeaderBuffer.put(HOST_HEADER);
			// Appends the port to the field itself, after the URL prefix has already been written
			// with the bare host.
			if (this.httpTargetPort != 80) {
				httpTargetHost += ":" + this.httpTargetPort;
			}
			newHeaderBuffer.put(httpTargetHost.getBytes(ProxyConsts.SAFE_CHARSET));
			newHeaderBuffer.put(("\r\n" + this.headers).getBytes(ProxyConsts.SAFE_CHARSET));
			BufferUtils.copy(buffer, lastPos, buffer.limit(), newHeaderBuffer);
			newHeaderBuffer.flip();
			done = true;
		}
		buffer.position(startPos);
		return done;
	}

	/**
	 * Tries the Host-header form first and falls back to the request-line-only form. Any
	 * exception, such as a full newHeaderBuffer or a missing target host, yields false. The
	 * position is restored so the original bytes stay sendable.
	 */
	public boolean addUserInfoToHeader() {
		boolean done = false;
		int startPos = buffer.position();
		try {
			charInputBuffer = decoder.decode(buffer);
			done = reWriteHeaderAndHost();
			if (!done) {
				done = rewriteWithoutHost();
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		buffer.position(startPos);
		return done;
	}

	/**
	 * make sure the buffer is reset before starting another request
	 */
	private void resetBuffer() {
		// When LogUtils.debug is set, records a summary of the last transfer, which toString
		// returns.
		if (LogUtils.debug) {
			if (outbuf != null) {
				toString = "total " + outbuf.limit() + " bytes," + "write " + writeLength + " byte.";
			} else {
				toString = "total " + buffer.limit() + " bytes," + "write " + writeLength + " byte.";
			}
		}
		readLength = 0;
		writeLength = 0;
		outbuf = null;

		// Clear discards any unsent bytes. Within this class it runs only after a full write, a
		// rejection or an empty read, or through reset.
		buffer.clear();
		httpHeader = false;
		if (newHeaderBuffer != null) {
			newHeaderBuffer.clear();
		}
		state = BufferState.READY_TO_WRITE;
	}

	/**
	 * Full reset for reuse with a new stream; it also re-enables first-package checking and
	 * reading.
	 */
	public void reset() {
		resetBuffer();
		this.firstPackage = true;
		this.keepReading = true;
	}

	public boolean isKeepReading() {
		return keepReading;
	}

	public void setKeepReading(boolean keepReading) {
		this.keepReading = keepReading;
	}

	public boolean isReadyToRead() {
		return state == BufferState.READY_TO_READ;
	}

	public boolean isReadyToWrite() {
		return state == BufferState.READY_TO_WRITE;
	}

	/**
	 * Ports 8080, 1935 and 5287 are exempt from the non-HTTP rejection in readFrom.
	 */
	public boolean inWhiteList(int destinationPort) {
		boolean allowed = false;
		if (destinationPort == 8080 || destinationPort == 1935 || destinationPort == 5287) {
			allowed = true;
		}
		return allowed;
	}

	/**
	 * Performs at most one successful read: the loop breaks on data. Because MAX_ERROR_COUNTER is
	 * 1, a single empty read ends the loop after a 50 ms sleep, and -1 at end of stream ends it at
	 * once. Returns the bytes held, or -1 when nothing was read or the data was rejected.
	 */
	public int readFrom(SocketChannel socketChannel, int port, boolean check) throws IOException {
		int result = -1;
		int cnt = 0;
		int errCounter = 0;
		do {
			cnt = socketChannel.read(buffer);
			if (cnt > 0) {
				readLength += cnt;
				break;
			} else if (cnt == 0) {
				errCounter++;
				try {
					Thread.sleep(IOTIMEOUT);
				} catch (InterruptedException e) {
				}
			}
		} while (cnt != -1 && buffer.remaining() > 0 && errCounter < MAX_ERROR_COUNTER);
		if (readLength > 0) {
			if (LogUtils.debug) {
				this.toString = "limit: " + buffer.limit() + ",position: " + buffer.position() + ",read " + readLength + " bytes.";
			}
			buffer.flip();
			// check http header,if it is not http, we will clear buffer
			if (check) {
				checkHttpHeader();
				// Example: non-HTTP first data on port 9000 is dropped and -1 is returned. On port
				// 443, which is not above 1000, or on whitelisted 8080, the data is kept.
				if (!httpHeader && firstPackage) {
					if (port > 1000 && !(inWhiteList(port))) {
						resetBuffer();
						keepReading = false;
						LogUtils.debug("RejectContent", "port is " + port);
						return result;
					}
				}

			}
			state = BufferState.READY_TO_READ;
			result = readLength;
		} else {
			// Nothing read, whether at end of stream or on an idle channel, stops reading and
			// clears the buffer.
			keepReading = false;
			resetBuffer();
		}
		return result;
	}

	public void prepareWriteBuffer() throws IOException {
		// Cleared first because both rewrite paths append from position 0; if the rewrite fails,
		// the original buffer is sent as read.
		newHeaderBuffer.clear();
		boolean succ = addUserInfoToHeader();
		if (succ) {
			outbuf = newHeaderBuffer;
		} else {
			outbuf = this.buffer;
		}
	}

	public boolean isHttpRequest() {
		return this.httpHeader;
	}

	public boolean isFirstPackage() {
		return this.firstPackage;
	}

	public void writeTo(SocketChannel socketChannel, boolean check) throws IOException {
		// The rewrite happens once per buffer, because outbuf stays set across partial writes and
		// later calls keep draining it. A full drain resets state for the next readFrom.
		if (check && outbuf == null && httpHeader) {
			prepareWriteBuffer();
		} else if (outbuf == null) {
			outbuf = buffer;
		}
		writeLength += writeBuffer(socketChannel);
		if (outbuf.remaining() == 0) {
			resetBuffer();
		}
		firstPackage = false;
	}

	public void writeTo(SocketChannel socketChannel) throws IOException {
		writeTo(socketChannel, false);
	}

	public int writeBuffer(SocketChannel socketChannel) throws IOException {
		return socketChannel.write(outbuf);
	}
}
