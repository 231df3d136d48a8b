/*
 * Fetches a URL's content as a string and returns marker strings instead of throwing: "I2S-error"
 * when no stream was opened and "inputStream2String-error" when reading fails.
 */
package net.valvizo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpWebClientUtil {
	public static String getHtmlContent(String urlName){
		InputStream str = null;
		try {
			URL url = new URL(urlName);
			Object obj = url.getContent();
			str = (InputStream)obj;
		} catch (MalformedURLException e) {

		} catch (IOException e) {

		}
		String content = "inputStream2String-error";
		try {
			content = inputStream2String(str);
		} catch (IOException e) {
		} finally {
			if (str != null) {
				try {
					str.close();
				} catch (IOException e) {
				}
			}
		}
		return content;
	}
	private static String inputStream2String(InputStream str) throws IOException {
		if(str != null){
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			int i = (int) -1;
			// Reads one byte at a time, and toString decodes the bytes with the platform default
			// charset.
			while((i=str.read())!=-1){
				bo.write(i);
			}
			return bo.toString();
		}
		return "I2S-error";
	}
}
