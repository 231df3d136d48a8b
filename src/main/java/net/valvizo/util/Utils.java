package net.valvizo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Utils {

	/**
	 * SD卡上保存图标、头像的目录
	 */
	public static final String ICON_FILE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/FlashAPPSICON/";

	private static final Random random = new Random();

	/**
	 * null、空串或只有空白字符都算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * n位随机数字串，接口请求的rd参数
	 */
	public static String getRandom(int n) {
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * 生成一条记录的主键
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * dip转px
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 下载图片
	 * @return 图片数据，服务器没有返回200时为null
	 */
	public static byte[] getImage(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}

	/**
	 * 图片在SD卡上的文件名：取url最后一个"/"后面的部分
	 */
	private static String getImageFileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * 从SD卡的ICON_FILE_ROOT读取url对应的图片（由storeImgSD保存）
	 * @return 没有保存过或无法解码时返回null
	 */
	public static Bitmap getImageORIcon(String url) {
		if (isEmpty(url)) {
			return null;
		}
		File file = new File(ICON_FILE_ROOT, getImageFileName(url));
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 把url下载到的图片以PNG存到SD卡的ICON_FILE_ROOT，getImageORIcon再按url读出
	 */
	public static void storeImgSD(Bitmap bitmap, String url) {
		if (bitmap == null || isEmpty(url)) {
			return;
		}
		File dir = new File(ICON_FILE_ROOT);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(dir, getImageFileName(url)));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 手机上安装的所有应用
	 */
	public static List<PackageInfo> getAllApps(Context context) {
		return context.getPackageManager().getInstalledPackages(0);
	}

	/**
	 * DES加密（ECB，PKCS5补位），结果为Base64字符串。
	 * 密钥取UTF-8字节，不足8字节的补0，超过8字节的只用前8字节。
	 */
	public static String encryptDES(String data, String key) throws Exception {
		byte[] keyBytes = new byte[8];
		byte[] src = key.getBytes("UTF-8");
		System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
