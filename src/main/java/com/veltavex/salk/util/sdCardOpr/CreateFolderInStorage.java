package com.veltavex.salk.util.sdCardOpr;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders and files of the app on external storage.
 */
public class CreateFolderInStorage {

    /** Creates {@code <external storage>/relPath}, with any missing parent folders. */
    public void createFoldInExterStorage(String relPath) {
        File folder = new File(Environment.getExternalStorageDirectory(), relPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /** Deletes the file at absPath, if it is there. */
    public void deleteFileInExternalStorage(Context context, String absPath) {
        File file = new File(absPath);
        if (file.exists()) {
            file.delete();
        }
    }
}
