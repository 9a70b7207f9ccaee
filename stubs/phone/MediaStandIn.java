/*
 * Stand-in for the phone's media provider (authority media), behind the gallery and the camera,
 * which can't run under Robolectric. A run registers it with
 * Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY). A file joins it
 * through MediaStore.scanFile (as the phone does with a camera's file:// output) and is then read
 * and written through its content URI.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStandIn extends ContentProvider {

    private final List<File> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** "scan_file": the file at the path in arg gets a content URI of its own. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any method is treated as a scan of arg, unlike the phone's media provider, which acts
        // only on methods it knows.
        files.add(new File(arg));
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + files.size()));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Every query gives null here, where the phone's media provider returns a cursor.
        return null;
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
