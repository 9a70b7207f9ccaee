/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which can't run
 * under Robolectric. A run registers it with
 * Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY) and inserts
 * contacts (Phone.DISPLAY_NAME and Phone.NUMBER) through the ContentResolver.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsStandIn extends ContentProvider {

    private final List<String[]> contacts = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        contacts.add(new String[]{values.getAsString(Phone.DISPLAY_NAME), values.getAsString(Phone.NUMBER)});
        return ContentUris.withAppendedId(uri, contacts.size());
    }

    /**
     * phone_lookup/NUMBER gives the name of each contact with that number; data/phones gives a row
     * per contact number.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // selection, args and sort are ignored and rows keep insertion order, unlike the phone's
        // contacts provider, which applies them.
        String[] columns = projection != null ? projection : new String[]{"_id", Phone.DISPLAY_NAME, Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        boolean lookup = "phone_lookup".equals(uri.getPathSegments().get(0));
        for (int i = 0; i < contacts.size(); i++) {
            String[] contact = contacts.get(i);
            if (lookup && !PhoneNumberUtils.compare(contact[1], uri.getLastPathSegment())) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = columns[c].equals(Phone.DISPLAY_NAME) ? contact[0]
                        : columns[c].equals(Phone.NUMBER) ? contact[1] : (Object) (i + 1);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Nothing is removed or changed here, where the phone's provider deletes or updates the
        // matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
