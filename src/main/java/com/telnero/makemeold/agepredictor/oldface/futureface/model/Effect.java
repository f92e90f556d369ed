/*
 * Contract for each selectable effect: its image, title, year text, whether it is free or
 * rewarded, and a mode chosen by whether a face was found; SKU and price may throw
 * FreeEffectException.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.model;

import java.io.Serializable;

public interface Effect extends Serializable {

	public int getImageResource();

	public String getTitle();
	public String getyeartext();
	public String getSKU() throws FreeEffectException;
	public double getPrice() throws FreeEffectException;
	public boolean isFree();
	public int getEffectMode(boolean faceFound);

	public boolean isrewarded();
}
