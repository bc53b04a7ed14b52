/*
 * Builds file paths inside the app's files directory on external storage, falling back to internal
 * storage when that is unavailable. panduanPath also creates the directory before it returns a
 * path.
 */
package ray.wisdomgo.util;

import java.io.File;

import ray.wisdomgo.base.BaseApplication;

/**
 * 图片、文件存放路径
 */
public class ImageUtils {

	/**
	 * 应用在外部存储上的目录（不可用时为内部目录），以 "/" 结尾
	 */
	public static String getLocation() {
		File dir = BaseApplication.getContext().getExternalFilesDir(null);
		if (dir == null) {
			dir = BaseApplication.getContext().getFilesDir();
		}
		// The trailing slash lets callers append a file name directly.
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 判断路径：目录不存在则创建，返回 getLocation() + name + ".jpg"
	 */
	public static String panduanPath(String name) {
		File dir = new File(getLocation());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return getLocation() + name + ".jpg";
	}

	public static boolean isPathExit(String path) {
		return new File(path).exists();
	}
}
