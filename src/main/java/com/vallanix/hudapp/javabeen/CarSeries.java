/*
 * Holds one car series entry as public fields: an index, a first-spell string, the class, the full
 * name, a type id and a type.
 */
package com.vallanix.hudapp.javabeen;

public class CarSeries {
	public int index;
	public String fisrtSpell;
	public String carClass;
	public String carFullName;
	public String carTypeId;
	public String carType;

    public CarSeries() {
        super();
    }

	/**
	 * This five-argument form sets every field except carTypeId, which stays null.
	 */
	public CarSeries(int index, String fisrtSpell, String carClass,
			String carFullName, String carType) {
		super();
		this.index = index;
		this.fisrtSpell = fisrtSpell;
		this.carClass = carClass;
		this.carFullName = carFullName;
		this.carType = carType;
	}

	public CarSeries(int index, String fisrtSpell, String carClass,
			String carFullName, String carTypeId, String carType) {
		super();
		this.index = index;
		this.fisrtSpell = fisrtSpell;
		this.carClass = carClass;
		this.carFullName = carFullName;
		this.carTypeId = carTypeId;
		this.carType = carType;
	}

	@Override
	public String toString() {
		// Prints carTypeId but leaves out carType.
		return "CarSeries [index=" + index + ", fisrtSpell=" + fisrtSpell
				+ ", carClass=" + carClass + ", carFullName=" + carFullName
				+ ", carTypeId=" + carTypeId + "]";
	}
	
	
	
}
