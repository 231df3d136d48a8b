package mini.flashapp.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 把包里的文件（如 "/assets/config"）拷到应用的 files 目录下，返回拷贝后的绝对路径；失败返回 ""
	 */
	public static String copyFile(Context context, String resPath) {
		File file = new File(context.getFilesDir(), new File(resPath).getName());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(resPath.replaceFirst("^/assets/", ""));
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			return "";
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
