// Stand-in for the iFlytek speech cloud SDK (can't be had): reads the phone's contact names for the lexicon upload.
package com.iflytek.cloud.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public class ContactManager {
    public interface ContactListener {
        void onContactQueryFinish(String contactInfos, boolean changeFlag);
    }

    private static String sLastNames;
    private final Context mContext;
    private final ContactListener mListener;

    private ContactManager(Context context, ContactListener listener) {
        mContext = context;
        mListener = listener;
    }

    public static ContactManager createManager(Context context, ContactListener listener) {
        return new ContactManager(context, listener);
    }

    /** Queries every contact's display name off the main thread; changeFlag tells whether they differ from the last query. */
    public void asyncQueryAllContactsName() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                Cursor c = null;
                try {
                    c = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                            new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
                    while (c != null && c.moveToNext()) {
                        String name = c.getString(0);
                        if (name != null) {
                            sb.append(name).append('\n');
                        }
                    }
                } catch (SecurityException e) {
                    // no READ_CONTACTS permission: no names
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                String names = sb.toString();
                boolean changed;
                synchronized (ContactManager.class) {
                    changed = !names.equals(sLastNames);
                    sLastNames = names;
                }
                mListener.onContactQueryFinish(names, changed);
            }
        }).start();
    }
}
