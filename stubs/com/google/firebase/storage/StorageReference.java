// Stand-in for Firebase Storage's StorageReference: a path under
// <java.io.tmpdir>/firebase-storage. putBytes writes the file there; its download URL is the
// file: Uri of that file.
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(this.path + "/" + path);
    }

    public UploadTask putBytes(byte[] bytes) {
        File file = new File(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(Uri.fromFile(file))));
    }
}
