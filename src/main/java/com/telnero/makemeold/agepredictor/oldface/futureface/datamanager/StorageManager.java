/*
 * Provides the app's file helpers: recursive delete, a flattening directory copy, asset copying
 * and zip extraction. totalNumOfFile and processedNumOfFile are static counters. unpackZip and the
 * asset copiers update them, and getProgress reads them, so all operations share one progress
 * value. finishedCopying is a separate flag that callers set when setup ends. Most methods log or
 * print exceptions instead of throwing, so failures show only in the log or in unpackZip's result.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.datamanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class StorageManager {
	/**
	 * This starting total is used only until unpackZip or copyAssetsToDir replaces it with a real
	 * count.
	 */
	private static int totalNumOfFile = 123;
	private static int processedNumOfFile = 0;
	private static final String TAG = "StorageHelper";
	private static final int BUFFER_SIZE = 16 * 1024;
	private static boolean mExternalStorageAvailable;
	private static boolean mExternalStorageWriteable;
	private static boolean finishedCopying = false;

	public static int getProgress() {
		// Gives a truncated percentage, e.g. 41 of 123 gives 33.33, returned as 33.
		return (int) (((float) processedNumOfFile / (float) totalNumOfFile) * 100);
	}

	public static void setFinishedCopying(boolean value) {
		finishedCopying = value;
	}

	public static boolean getFinishedCopying() {
		return finishedCopying;
	}

	private static void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		// A mounted volume is readable and writable. A read-only mount is readable only. Any other
		// state is treated as neither.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
	}

	public static File getAvailableStoragePath(Context c) {
		// The context is not used. The result is the external storage root plus Android/data.
		return new File(Environment.getExternalStorageDirectory(),
				"/Android/data");
	}

	/**
	 * dst is the full target file, which is overwritten if present. Errors are logged, and a
	 * partial copy can remain.
	 */
	public static void copyFile(File src, File dst) {
		try {
			FileInputStream fIn = new FileInputStream(src);
			FileOutputStream fOut = new FileOutputStream(dst);
			int read = 0;
			byte[] bytes = new byte[BUFFER_SIZE];
			while ((read = fIn.read(bytes)) != -1)
				fOut.write(bytes, 0, read);
			fIn.close();
			fOut.close();
		} catch (Exception e) {
			Log.e(TAG, "Exception in copyFile()", e);
		}
	}

	/**
	 * Deletes depth-first, because File.delete does not remove a non-empty directory. A null
	 * argument does nothing.
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory != null) {
			if (fileOrDirectory.isDirectory()
					&& fileOrDirectory.listFiles() != null) {
				for (File child : fileOrDirectory.listFiles()) {
					if (child != null) {
						deleteRecursive(child);
					}
				}
			}
			fileOrDirectory.delete();
		}
	}

	/**
	 * A file is copied into dst under its own name. Directories get no matching subfolder, so
	 * a/b/x.png ends up as dst/x.png, and files with the same name overwrite each other.
	 */
	public static void copyDir(File src, File dst) {
		if (src != null && dst != null) {
			if (src.isFile()) {
				copyFile(src, new File(dst.getAbsolutePath() + "/"
						+ src.getName()));
				return;
			}
			if (dst != null && !dst.exists()) {
				dst.mkdirs();
			}
			if (src != null && src.listFiles() != null) {
				for (File child : src.listFiles()) {
					if (child != null && dst != null) {
						copyDir(child, dst);
					}
				}
			}
		}
	}

	private static void copyFileFromAssets(AssetManager assetManager,
			String fromAssetPath, String destDir, boolean keepExisting) {

		File dstDir = new File(destDir);
		if (!dstDir.exists()) {
			dstDir.mkdirs();
		}

		File sourceF = new File(fromAssetPath);
		// The destination name is the last segment of the asset path, e.g. "data/a.bin" becomes
		// destDir/a.bin.
		String filename = sourceF.getName();
		File destF = new File(destDir + "/" + filename);
		try {
			// When keepExisting is true, an existing file is kept and counted as processed. When it
			// is false, the file is deleted and copied again.
			if (destF.exists() && keepExisting) {
				// File is already there. Don't overwrite.
				processedNumOfFile++;
				return;
			}
			if (destF.exists())
				destF.delete();
			InputStream in = assetManager.open(fromAssetPath);
			OutputStream out = new FileOutputStream(destF);
			int read;
			byte[] buffer = new byte[BUFFER_SIZE];
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}

			in.close();
			out.flush();
			out.close();
			// The counter rises only after a full copy, or when a file is kept, so failed copies
			// do not advance progress.
			processedNumOfFile++;
		} catch (Exception e) {
			Log.e(TAG, "Exception in copyFileFromAssets() of "
					+ destF.toString(), e);
		}
	}

	private static void unzipAssets(AssetManager assetManager,
			String fromAssetPath, String destDir, boolean keepExisting) {

		try {
			// ACCESS_STREAMING suits the single forward pass that unzip makes.
			InputStream inputStream = assetManager.open(fromAssetPath,
					AssetManager.ACCESS_STREAMING);
			unzip(inputStream, new File(destDir));
		} catch (Exception e) {
			Log.e(TAG, "Exception in unzipAssets of " + fromAssetPath, e);
		}
	}

	/**
	 * An archive entry such as "../x" would land outside the folder it is unpacked into.
	 */
	private static void checkInside(File dir, File entry) throws IOException {
		if (!entry.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
			throw new IOException("Entry outside the target folder: " + entry);
		}
	}

	private static void unzip(InputStream inputStream, File destDir)
			throws IOException {
		try {
			ZipInputStream zis = new ZipInputStream(inputStream);
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {
				// Backslashes become the platform separator before the path is resolved and
				// checked. Archives written on Windows would otherwise create flat names that
				// contain backslashes.
				String entryName = ze.getName().replace('\\', File.separatorChar);
				File child = new File(destDir, entryName);
				checkInside(destDir, child);
				if (ze.isDirectory()) {
					child.mkdirs();
				} else {
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(child);
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						byte data[] = new byte[1024];
						int read;
						while ((read = zis.read(data, 0, data.length)) > 0)
							bos.write(data, 0, read);

						bos.flush();
						Log.e(TAG, "Extracted " + entryName);

						try {
							bos.close();
						} catch (IOException ignore) {}
						zis.closeEntry();
					} catch (Throwable ignore) {}
				}
			}
			zis.close();

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * path must end with a separator, because names are joined to it directly, e.g.
	 * "/files/blazar/" + "assets.zip". The archive is opened twice: ZipFile only counts entries
	 * for getProgress, then ZipInputStream streams them. Returns false on any IOException, which
	 * leaves earlier entries extracted.
	 */
	public static boolean unpackZip(String path, String zipname) {
		InputStream is;
		ZipInputStream zis;
		try {
			String filename;
			is = new FileInputStream(path + zipname);
			zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;
			ZipFile zip = new ZipFile(path + zipname);
			totalNumOfFile = zip.size();
			zip.close();
			processedNumOfFile = 0;
			while ((ze = zis.getNextEntry()) != null) {
				filename = ze.getName();
				// The count rises before each entry is written, so progress reaches 100 when the
				// last entry starts.
				processedNumOfFile++;
				// An entry that resolves outside path throws here. The catch below ends the whole
				// extraction.
				checkInside(new File(path), new File(path + filename));
				if (ze.isDirectory()) {
					File fmd = new File(path + filename);
					fmd.mkdirs();
					continue;
				}
				FileOutputStream fout = new FileOutputStream(path + filename);
				while ((count = zis.read(buffer)) != -1) {
					fout.write(buffer, 0, count);
				}
				fout.close();
				zis.closeEntry();
			}
			zis.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void copyAssetsToDir(AssetManager assetManager,
			String fromAssetPath, String destDir, boolean keepExisting) {

		try {
			String[] files = assetManager.list(fromAssetPath);

			// AssetManager.list returns no children for a plain file, so it is copied as a leaf.
			if (files.length == 0) { // If it's a file, it won't have any
										// assets "inside" it.
				copyFileFromAssets(assetManager,
						fromAssetPath,
						destDir, keepExisting);
			} else {
				// The counters reset for every folder level the recursion enters, so progress
				// reflects only the most recently listed folder.
				totalNumOfFile = files.length;
				processedNumOfFile = 0;
				String dirName = new File(fromAssetPath).getName();
				File newDir = new File(destDir + "/" + dirName);
				if (!newDir.exists()) {
					newDir.mkdirs();
				} else if (keepExisting) {
					File[] oldfiles = newDir.listFiles();
					// With keepExisting, an existing folder holding the same number of entries counts
					// as complete and is skipped, e.g. 5 assets and 5 files.
					if (oldfiles.length == files.length) return;
				}
				for (String file : files)
					copyAssetsToDir(assetManager,
							fromAssetPath + "/" + file, newDir.toString(),
							keepExisting);
			}
		} catch (IOException e) {
			Log.e(TAG, "I/O Exception", e);
		}
	}

	/**
	 * Walks the asset tree like copyAssetsToDir, but treats each leaf asset as a zip archive and
	 * unpacks it into the matching folder. It does not update the progress counters.
	 */
	public static void unzipAssetsToDir(AssetManager assetManager,
			String fromAssetPath, String destDir, boolean keepExisting) {

		try {
			String[] files = assetManager.list(fromAssetPath);

			if (files.length == 0) { // If it's a file, it won't have any
										// assets "inside" it.
				unzipAssets(assetManager,
						fromAssetPath,
						destDir, keepExisting);
			} else {
				String dirName = new File(fromAssetPath).getName();
				File newDir = new File(destDir + "/" + dirName);
				if (!newDir.exists()) {
					newDir.mkdirs();
				} else if (keepExisting) {
					// With keepExisting, an existing folder is skipped entirely.
					return;
				}
				for (String file : files)
					unzipAssetsToDir(assetManager,
							fromAssetPath + "/" + file, newDir.toString(),
							keepExisting);
			}
		} catch (IOException e) {
			Log.e(TAG, "I/O Exception", e);
		}
	}

	public static void copyAssetsToDir(AssetManager assetManager,
			String fromAssetPath, String destDir) {
		// Defaults to keepExisting=false, so existing destinations are always copied again.
		copyAssetsToDir(assetManager,
				fromAssetPath, destDir, false);
	}

	/**
	 * keepExisting is false here, so an existing destination file is deleted and copied again.
	 */
	public static void copyFileFromAssets(AssetManager assetManager,
			String fromAssetPath, String destDir) {
		copyFileFromAssets(assetManager,
				fromAssetPath, destDir, false);
	}
}
