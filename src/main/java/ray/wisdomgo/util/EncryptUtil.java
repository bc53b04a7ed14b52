/*
 * Static helpers: the hash methods return lowercase hex through the shared digest and toHex pair,
 * AES decryption takes Base64 ciphertext, JSON conversion goes through fastjson, and getDeviceId
 * picks the best device identifier it can get.
 */
package ray.wisdomgo.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密与 JSON 工具：MD5、SHA-1（小写十六进制）、token 的 AES 解密、设备号
 */
public class EncryptUtil {

	/** 字符串 UTF-8 字节的 MD5，32 位小写十六进制 */
	public static String getMD5(String str) {
		// MD5's 16 bytes give 32 hex characters; SHA-1's 20 bytes give 40.
		return digest("MD5", str);
	}

	/** 字符串 UTF-8 字节的 SHA-1，小写十六进制 */
	public static String sha1Hex(String str) {
		return digest("SHA-1", str);
	}

	/**
	 * AES/ECB/PKCS5Padding 解密：key 为 16 位密钥，content 为 Base64 密文；失败返回 null
	 */
	public static String AESDncode(String key, String content) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key's UTF-8 bytes must be 16, 24 or 32 long for AES, otherwise init throws and
			// the method returns null; a wrong key or bad padding also ends in null.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Serializes any object to a JSON string; UserDetailActivity builds its request body this way.
	 */
	public static String toString(Object object) {
		return JSON.toJSONString(object);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/**
	 * 设备号：有权限时取 IMEI，否则取 ANDROID_ID；都取不到时为 ""
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		// Without READ_PHONE_STATE the IMEI lookup is skipped entirely.
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Any exception here leaves deviceId null, so the ANDROID_ID fallback still runs.
				deviceId = tm.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return deviceId == null ? "" : deviceId;
	}

	/** 文件的 MD5，小写十六进制；读取失败返回 null */
	public static String getFileMD5(File file) {
		// try-with-resources closes the stream on both success and failure; reading in 8192-byte
		// chunks keeps a large file from being loaded whole.
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String digest(String algorithm, String str) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			return toHex(md.digest(str.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			// Lookup failures become unchecked exceptions, so callers do not have to handle
			// checked ones.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff maps each byte to 0..255 so it always prints as two digits, e.g.
			// byte -1 becomes "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
