/*
 * Builds an ApplicationModel reflectively. The concrete class name is read from a string resource,
 * so callers never name the implementation. load passes only the context and the blazar folder
 * path. create also passes a bitmap, face vectors, an effect and a gender-detection flag. Each
 * method looks up the public constructor whose parameter list matches exactly, and any lookup,
 * cast or construction failure is thrown to the caller.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.blazar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.ApplicationModel;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Effect;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.FaceVectors;

import java.lang.reflect.Constructor;

public class AppModelFactory {

	private static Class<?> getModelImplementation(Context c) throws Exception {
		Resources resources = c.getResources();
		String clazz = resources
				.getString(R.string.blazar_model_implementation);
		return Class.forName(clazz);
	}

	public static ApplicationModel load(final Context c, String blazarPath)
			throws Exception {
		Class<?> clazz = getModelImplementation(c);

		Constructor<?> constructor = clazz.getConstructor(new Class[] {
				Context.class, String.class });

		return (ApplicationModel) constructor.newInstance(c, blazarPath);
	}

	public static ApplicationModel create(final Context c, String blazarPath,
			Bitmap b, FaceVectors v, Effect e, boolean overrideGenderDetect)
			throws Exception {
		Class<?> clazz = getModelImplementation(c);

		// Boolean.TYPE selects a primitive boolean parameter, so a constructor declared with a
		// boxed Boolean would not match and getConstructor would throw.
		Constructor<?> constructor = clazz.getConstructor(new Class[] {
				Context.class, String.class, Bitmap.class, FaceVectors.class,
				Effect.class, Boolean.TYPE });

		return (ApplicationModel) constructor.newInstance(c, blazarPath, b, v,
				e, overrideGenderDetect);
	}
}
