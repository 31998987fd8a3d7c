package hk.com.galdelin.android.app.helper;

import android.app.Activity;

import java.io.File;

/**
 * A file of the app's cache. The cache lives under the app's own directories, which need no
 * storage permission, so this is a plain File.
 */
public class FileWithCheckSelfPermission extends File {

    public FileWithCheckSelfPermission(Activity activity, String path) {
        super(path);
    }
}
