/*
 * Stores Java-serialized objects as one file per cache key under a fixed subfolder of the app's
 * internal files directory, and deletes them again. objWriter first has createBasePath make that
 * subfolder, then writes the base path plus key plus ".dat". objRead rebuilds the same path
 * through getCacheBasePath and deserializes it, so both sides must use the same key string. Both
 * are synchronized on the class, so a read never overlaps a write. deleteCache removes a fixed set
 * of key files and keeps the category tree unless asked to remove it too.
 */
package hk.com.galdelin.android.app.util;

import android.app.Activity;
import android.content.Context;

import hk.com.galdelin.android.app.helper.FileWithCheckSelfPermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

// Serializes cached objects into the app's private files directory
public abstract class DataSaveUtil {
	/**
	 * Appended to every key to form the file name, e.g. key GETCOUPONLIST becomes
	 * GETCOUPONLIST.dat directly inside the base path.
	 */
	private static final String CACHE_FILE_EXTENSION = ".dat";

	/**
	 * deleteCache(context) keeps this file; it is removed only when deleteCache is called with all
	 * set to true.
	 */
	public static final String CACHE_KEY_GETCATEGORYTREE = "GETCATEGORYTREE";

	public static final String CACHE_KEY_GETCOUPONLIST = "GETCOUPONLIST";
	public static final String CACHE_KEY_GETPOINTHISTORY = "GETPOINTHISTORY";
	public static final String CACHE_KEY_GETCHECKINHISTORY = "GETCHECKINHISTORY";
	public static final String CACHE_KEY_TODAYCHECKIN = "TODAYCHECKIN";
	public static final String CACHE_KEY_GETMILEHISTORY = "GETMILEHISTORY";
	public static final String CACHE_KEY_GETPOINTLIST = "GETPOINTLIST";
	public static final String CACHE_KEY_GETOLDMILE = "GETOLDMILE";
	public static final String CACHE_KEY_GETNOTIFICATION = "GETNOTIFICATION";

	/**
	 * Not among the files deleteCache removes, so an entry written under this key survives both
	 * deleteCache variants.
	 */
	public static final String CACHE_KEY_GETACOUNT = "GETACOUNT";

	/**
	 * Forwards with all set to false: the per-user caches go, the category tree file stays.
	 */
	public static void deleteCache(Activity context) {

		deleteCache(context, false);
	}

	/**
	 * Each path is plain concatenation of the base path, which ends in a slash, the key and the
	 * extension. The results of deleteDir are ignored, so a missing or undeletable file is skipped
	 * silently and the remaining files are still tried.
	 */
	public static void deleteCache(Activity context, boolean all) {

		String mBasePath = getCacheBasePath(context);

		if (all) {
			deleteDir(new File(mBasePath + CACHE_KEY_GETCATEGORYTREE
					+ CACHE_FILE_EXTENSION));
		}

		deleteDir(new File(mBasePath + CACHE_KEY_GETCOUPONLIST
				+ CACHE_FILE_EXTENSION));
		deleteDir(new File(mBasePath + CACHE_KEY_GETPOINTHISTORY
				+ CACHE_FILE_EXTENSION));
		deleteDir(new File(mBasePath + CACHE_KEY_GETCHECKINHISTORY
				+ CACHE_FILE_EXTENSION));
		deleteDir(new File(mBasePath + CACHE_KEY_TODAYCHECKIN
				+ CACHE_FILE_EXTENSION));

		deleteDir(new File(mBasePath + CACHE_KEY_GETMILEHISTORY
				+ CACHE_FILE_EXTENSION));
		deleteDir(new File(mBasePath + CACHE_KEY_GETPOINTLIST
				+ CACHE_FILE_EXTENSION));
		deleteDir(new File(mBasePath + CACHE_KEY_GETOLDMILE
				+ CACHE_FILE_EXTENSION));
		deleteDir(new File(mBasePath + CACHE_KEY_GETNOTIFICATION
				+ CACHE_FILE_EXTENSION));

	}

	/**
	 * Deletes depth-first, children before their directory, because File.delete fails on a
	 * non-empty directory. It returns false at the first child that cannot be deleted and leaves
	 * the entries after it. For a plain file or a missing path this is just File.delete, which
	 * gives false when nothing was there.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	/**
	 * Reports whether the base folder is usable: true when mkdir creates it, and the value of
	 * ignoreExists when it already exists. mkdir makes only the last level, so the files directory
	 * itself must already exist.
	 */
	private static boolean createBasePath(Context context, boolean ignoreExists) {
		if (context == null) {
			return false;
		}
		String mBasePath = getCacheBasePath(context);

		FileWithCheckSelfPermission path = new FileWithCheckSelfPermission(
				(Activity) context, mBasePath);

		if (path.exists()) {
			if (ignoreExists) {
				LogUtil.w("exists() path :" + path);
			} else {
				LogUtil.e("exists() path :" + path);
			}
			return ignoreExists;
		}

		if (!path.mkdir()) {
			LogUtil.e("mkdir() path :" + path);
			return false;
		} else {
			return true;
		}
	}

	public static synchronized void objWriter(Context context, Object obj,
			String fileName) {

		if (context == null) {
			return;
		}

		// ignoreExists is true so an existing folder counts as success; with false, every write
		// after the first would stop here.
		boolean isCreated = createBasePath(context, true);
		if (!isCreated) {
			return;
		}
		String mBasePath = getCacheBasePath(context);
		FileWithCheckSelfPermission dataFile = new FileWithCheckSelfPermission((Activity) context,
				mBasePath
						+ fileName
						+ CACHE_FILE_EXTENSION);

		try {
			boolean success = true;
			// The file is created only when missing; if createNewFile returns false nothing is
			// written and the path is logged.
			if (!dataFile.exists()) {
				success = dataFile.createNewFile();
			}
			if (success) {
				// Both streams are closed on every path, also when writing throws.
				try (FileOutputStream fos = new FileOutputStream(dataFile);
						ObjectOutputStream oos = new ObjectOutputStream(fos)) {
					oos.writeObject(obj);
				}
			} else {
				LogUtil.e("createNewFile() path :" + dataFile);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the file is missing, unreadable, or holds a class that no longer exists.
	 * Callers must handle null and cast the result. It takes objWriter's lock, so it never meets a
	 * half-written file.
	 */
	public static synchronized Object objRead(Context context, String fileName) {

		// A null context gives an empty base path, so the name is then a relative path rather than
		// one inside the files directory.
		String mBasePath = getCacheBasePath(context);
		String objFile = mBasePath + fileName + CACHE_FILE_EXTENSION;

		// Both streams are closed on every path, also when the file is corrupt.
		try (FileInputStream fis = new FileInputStream(objFile);
				ObjectInputStream ois = new ObjectInputStream(fis)) {
			return ois.readObject();
		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		} catch (ClassNotFoundException e) {

			e.printStackTrace();

		}

		// Reached after any of the three exceptions, so null means "no usable cached value"
		// whatever the cause.
		return null;

	}

	/**
	 * Builds the folder path from getFilesDir plus a fixed subfolder name with a trailing slash,
	 * so callers append the key straight after it.
	 */
	private static String getCacheBasePath(Context context) {
		if (context == null) {
			return "";
		}
		String mBasePath = "";

		mBasePath += context.getFilesDir();

		mBasePath += "/HK_MUJI_PRODUCT/";

		return mBasePath;
	}
}
