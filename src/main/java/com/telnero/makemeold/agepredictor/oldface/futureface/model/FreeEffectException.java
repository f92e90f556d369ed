/*
 * Checked exception with a fixed message, declared by Effect's getSKU and getPrice.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.model;

public class FreeEffectException extends Exception {

	public FreeEffectException() {
		super("This function is not available for a free effect");
	}
}
