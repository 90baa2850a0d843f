/*
 * Holds one car entry as public fields: an index, a first-spell string, a name and raw image
 * bytes.
 */
package com.vallanix.hudapp.javabeen;

import java.util.Arrays;

public class CarClass {
	public int index;
	public String fisrtSpell;
	public String carName;
	public byte[] bitmap;

    public CarClass() {
        super();
    }

	public CarClass(int index, String fisrtSpell, String carName, byte[] bitmap) {
		super();
		this.index = index;
		this.fisrtSpell = fisrtSpell;
		this.carName = carName;
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		// Arrays.toString prints every byte, so a large bitmap gives a very long string, and a
		// null bitmap prints as null.
		return "CarClass [index=" + index + ", fisrtSpell=" + fisrtSpell
				+ ", carName=" + carName + ", bitmap="
				+ Arrays.toString(bitmap) + "]";
	}
	
	
}
