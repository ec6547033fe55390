package ru.melritra.pandora;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book, which Robolectric lacks: the phone numbers that were added, each with
 * its contact's name, as the contacts provider lists them.
 */
public class PhoneContactsProvider extends ContentProvider {

    private final List<Object[]> phones = new ArrayList<>();

    /** Puts an empty address book on the phone. */
    public static PhoneContactsProvider install() {
        return Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
    }

    public void add(String name, String number) {
        phones.add(new Object[]{name, number});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
        for (Object[] phone : phones) {
            // A look-up by number (PhoneLookup) finds only that number's contact.
            if (!uri.getPathSegments().get(0).equals("phone_lookup") || phone[1].equals(uri.getLastPathSegment())) {
                cursor.addRow(phone);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
