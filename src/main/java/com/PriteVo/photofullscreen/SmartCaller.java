/*
 * Attaches a picture to a contact by name. onCreate picks a fresh file under the external images
 * folder and starts the gallery picker or the camera for a result. On RESULT_OK a picked image is
 * copied from its content URI into that file, while the camera was told through EXTRA_OUTPUT to
 * write there itself. The file's path is then stored against the name in contactinfo and RESULT_OK
 * is set.
 */
package com.PriteVo.photofullscreen;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture for the contact named in the "name" extra, from the gallery ("task" 0) or the
 * camera ("task" 1), keeps it in the images folder and records its path in "contactinfo".
 */
public class SmartCaller extends Activity {

    static final int PICK = 1, CAPTURE = 2;
    String name;
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/HDCallerId/.images");
        dir.mkdirs();
        // The file is named by the current time in milliseconds, so every attempt gets a new file,
        // and nothing here deletes an older one.
        file = new File(dir, System.currentTimeMillis() + ".jpg");
        // A missing "task" extra reads as 0, the gallery.
        if (getIntent().getIntExtra("task", 0) == 0) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK);
        } else {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(i, CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancel, or when copying throws, setResult is skipped, the result stays
        // RESULT_CANCELED and no row changes; finish runs in every case.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == PICK) {
                    copy(getContentResolver().openInputStream(data.getData()));
                }
                SQLiteDatabase db = openOrCreateDatabase("Contact", MODE_PRIVATE, null);
                // contact_name is the key, so a new picture replaces the old one.
                db.execSQL("insert or replace into contactinfo(contact_name, image_path) values(?, ?)",
                        new Object[]{name, file.getPath()});
                db.close();
                setResult(RESULT_OK);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    private void copy(InputStream in) throws IOException {
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[8192];
        // Copies in 8192-byte chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        out.close();
        in.close();
    }
}
