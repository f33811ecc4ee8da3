/*
 * Hashes a string with MD5 into 32 uppercase hex digits. Null and empty input both hash the empty
 * string, encoded with the platform default charset.
 */
package com.selralin.commonutil;

import android.text.TextUtils;

import java.security.MessageDigest;

public class Md5Util {


	/**
	 * 计算字符串的 MD5 摘要，返回32位大写十六进制字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String encryption(String str) {
		String re_md5 = new String();

		try {
			if (null == str || TextUtils.isEmpty(str)) {
				str = "";
			}

			MessageDigest md = null;
			md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());

			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Bytes are signed, so -1 becomes 255 ("ff"). Values under 16 get a leading zero,
				// so 10 becomes "0a".
				i = b[offset];
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}

			// 32位
			re_md5 = buf.toString();

		} catch (Exception e) {
			// Any exception returns the still-empty result.
			return re_md5;
		}
		return re_md5.toUpperCase();
	}

}
