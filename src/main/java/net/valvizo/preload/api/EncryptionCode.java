/*
 * Builds request signatures: getMd5Code hashes the source joined with "&key=" and a key, while
 * getCode first scrambles the UTF-8 bytes with stringEncrypt keyed by the time string and hashes
 * the hex result. Any exception yields an empty string.
 */
package net.valvizo.preload.api;

import net.valvizo.common.utils.MD5Utils;

public class EncryptionCode {
	public static String getCode(String str_source, String str_time) {
		String retStr = "";
		try {
			byte source_char[];
			source_char = str_source.getBytes("utf-8");
			String str_encry_src_char = EncryptionCode.stringEncrypt(
					source_char, str_time);
			retStr = MD5Utils.md5(str_encry_src_char
					.getBytes("iso-8859-1"));
		} catch (Exception e) {
		}
		return retStr;
	}
	
	public static String getMd5Code(String str_source, String str_time) {
		String retStr = "";
		try {
			str_source = str_source+"&key="+str_time;
			retStr = MD5Utils.md5(str_source);
		} catch (Exception e) {
		}
		return retStr;
	}

	/**
	 * 数据加密，返回十六进制字符串
	 * 
	 * @param strSource
	 * @param strKey
	 * @return
	 */
	public static String stringEncrypt(byte strSource[], String strKey) {
		if (strKey == null) {
			return "";
		}
		int KeyLen = strKey.length();
		if (KeyLen == 0)
			return "";
		int offset = 10;
		String dest;
		StringBuffer DstBuf = new StringBuffer();
		dest = String.format("%02x", offset);
		DstBuf.append(dest);
		int KeyPos = -1;
		for (int i = 0; i < strSource.length; i++) {
			// Each byte adds the previous output byte (10 at first), takes % 255, XORs a cycling
			// key char and feeds forward; byte 65 with key "1" gives (65+10)%255=75, then
			// 75^49=122, so the output is "0a7a".
			int SrcAsc = (strSource[i] + offset) % 255;
			if (KeyPos < KeyLen - 1)
				KeyPos++;
			else
				KeyPos = 0;
			SrcAsc = SrcAsc ^ (byte) strKey.charAt(KeyPos);
			dest = String.format("%02x", SrcAsc);
			DstBuf.append(dest);
			offset = SrcAsc;
		}
		return DstBuf.toString();
	}
}
