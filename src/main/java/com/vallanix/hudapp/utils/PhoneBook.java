package com.vallanix.hudapp.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * Looks up a phone number in the phone's contacts.
 */
public class PhoneBook {

	/** The first number of the contact whose display name is name; null when there is none. */
	public static String getPhoneNumberByName(Context context, String name, String category, String teleOperator) {
		if (name == null) {
			return null;
		}
		Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?", new String[]{name}, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
