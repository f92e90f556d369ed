/*
 * Holds the app's folder layout in static fields. initialize must run first: every path getter
 * builds on mainStoragePath or internalStoragePath and returns text starting with "null" before
 * that. Photo edits happen in a workingImage folder, which is filled from a saved image folder and
 * copied back out to a timestamped folder under photos. On first run initialize unpacks the
 * bundled assets.zip into the internal blazar folder and sets a preference flag, so later launches
 * skip that step.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.telnero.makemeold.agepredictor.oldface.futureface.Face_ALAppController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

public class AppliationManager {
	public static String mainStoragePath, internalStoragePath;

	public static String getBlazarPath() {
		// The path ends with a slash so file names can be appended directly, as unpackZip does
		// with "assets.zip".
		return getInternalStoragePath() + "/blazar/";
	}

	public static String getMainStoragePath() {
		return mainStoragePath;
	}

	public static String getInternalStoragePath() {
		return internalStoragePath;
	}

	public static String getImagesPath() {
		return getMainStoragePath() + "/" + "photos";
	}

	public static String getExportPath() {
		return getMainStoragePath() + "/" + "facechangerapp";
	}

	public static String getWorkingImagePath() {
		return getMainStoragePath() + "/" + "workingImage";
	}

	/**
	 * The working folder is cleared and then refilled. copyDir flattens nested files, so all of
	 * them land directly in workingImage.
	 */
	public static void loadWorkingImage(String fromPath) {
		File workingImagePath = new File(getWorkingImagePath());
		Log.d("debug", "copying " + fromPath + " to " + workingImagePath);
		StorageManager.deleteRecursive(workingImagePath);
		workingImagePath.mkdirs();
		StorageManager.copyDir(new File(fromPath), workingImagePath);

	}

	private static String getRandomFileEnding() {
		Random rd = new Random();
		// Gives two zero-padded digits from 0 to 99, e.g. 7 becomes "07".
		String end = String.format("%02d", rd.nextInt(100));
		return end;

	}

	/**
	 * The last two characters of toPath are replaced with a new random suffix, e.g. "name_42"
	 * becomes "name_07", and that new path is returned. Afterwards the working folder is emptied
	 * and recreated, ready for the next image.
	 */
	public static String saveWorkingImage(File toPath) {
		File workingImagePath = new File(getWorkingImagePath());
		String destSave = toPath.getPath();
		// replace the two-digit ending with a fresh random one
		destSave = destSave.substring(0, destSave.length() - 2);
		destSave += getRandomFileEnding();
		// toPath itself is deleted and the content goes to the renamed path, so the caller must
		// use the returned path. toPath needs at least two characters.
		StorageManager.deleteRecursive(toPath);
		Log.d("debug", "copying " + workingImagePath + " to " + toPath);
		StorageManager.copyDir(workingImagePath, new File(destSave));
		StorageManager.deleteRecursive(workingImagePath);
		workingImagePath.mkdirs();
		return destSave;
	}

	/**
	 * Unlike saveWorkingImage, this keeps the target name and leaves the working folder's contents
	 * in place.
	 */
	public static void saveWorkingFeaturePoints(File toPath) {
		File workingImagePath = new File(getWorkingImagePath());
		Log.d("debug", "copying " + workingImagePath + " to " + toPath);
		StorageManager.deleteRecursive(toPath);
		toPath.mkdirs();
		StorageManager.copyDir(workingImagePath, toPath);
	}

	public static String saveWorkingImage() {
		String baseImageSavePath = AppliationManager.getImagesPath();
		String date = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
				.format(new Date());
		// Builds a name like photos/yyyy-MM-dd_HH-mm-ss_NN. The overload then swaps the final NN
		// for another random pair: this folder is deleted, and a sibling with the new suffix
		// receives the files.
		String imagePath = baseImageSavePath + "/" + date + "_"
				+ getRandomFileEnding();
		File toImagePath = new File(imagePath);

		toImagePath.mkdirs();
		return saveWorkingImage(toImagePath);
	}

	public static File[] getAllImageDirs() {
		try {
			String baseSavePath = AppliationManager.getImagesPath();
			File file = new File(baseSavePath);
			File[] allImageDirs = file.listFiles();
			// Reverse natural File order puts timestamped folders newest first. If the folder is
			// missing, listFiles gives null, sort throws, and null is returned.
			Arrays.sort(allImageDirs, Collections.reverseOrder());
			return allImageDirs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void initialize(Context c) {
		mainStoragePath = StorageManager.getAvailableStoragePath(c).toString()
				+ "/" + c.getPackageName();
		Log.e("checkpath", "initialize: " + mainStoragePath);
		internalStoragePath = c.getFilesDir().toString();
		Log.e("internalstorage", "initialize: " + internalStoragePath);
		SharedPreferences preferences = Face_ALAppController
				.getSharedPreference();
		// A missing or false "UPDATE" flag means the assets were never unpacked. The blazar folder
		// is wiped and refilled from the asset, then the flag is committed.
		boolean isUpdate = preferences.getBoolean("UPDATE", false);

		SharedPreferences.Editor editor = preferences.edit();
		if (!isUpdate) {
			String blazarPath = getBlazarPath();
			Log.e("blaz", "initialize: " + blazarPath);
			StorageManager.deleteRecursive(new File(blazarPath));
			StorageManager.copyFileFromAssets(c.getAssets(), "assets.zip",
					blazarPath);
			StorageManager.unpackZip(blazarPath, "assets.zip");
			editor.putBoolean("UPDATE", true);
			editor.commit();
		}
		// Set on every call, including when extraction was skipped, so anything polling
		// getFinishedCopying sees completion.
		StorageManager.setFinishedCopying(true);

		mkdirsForUserData();
	}

	/**
	 * Creates the photos and workingImage folders only when they are missing.
	 */
	public static void mkdirsForUserData() {
		File imagesPath = new File(AppliationManager
				.getImagesPath());
		if (!imagesPath.exists()) {
			imagesPath.mkdirs();
		}
		File workingImagePath = new File(AppliationManager
				.getWorkingImagePath());
		if (!workingImagePath.exists()) {
			workingImagePath.mkdirs();
		}
	}
}
