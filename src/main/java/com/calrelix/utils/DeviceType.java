package com.calrelix.utils;

import android.os.Build;

/**
 * Names the device, for example "Samsung GT-I9300".
 */
public class DeviceType {

	public DeviceType() {
	}

	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The model alone when it already starts with the manufacturer.
		if (model.startsWith(manufacturer)) {
			return model;
		}
		return manufacturer + " " + model;
	}
}
