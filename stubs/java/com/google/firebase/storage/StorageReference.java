// Stand-in for firebase-storage (com.google.firebase.storage.StorageReference), which is not served.
// The object at path is the file <root>/<path>.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    /** The reference at this path plus pathString, slashes between them normalised. */
    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
        return new StorageReference(root, path.isEmpty() ? child : path + "/" + child);
    }

    private File file() {
        return new File(root, path);
    }

    private FileNotFoundException notFound() {
        return new FileNotFoundException("Object does not exist at location: " + path);
    }

    /** A file: Uri of the stored object; fails when there is none. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(notFound());
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    /** Removes the stored object; fails when there is none. */
    public Task<Void> delete() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(notFound());
        }
        if (!file.delete()) {
            return Tasks.forException(new java.io.IOException("Cannot delete " + path));
        }
        return Tasks.forResult(null);
    }

    /** Copies the stored object into destinationFile; fails when there is none. */
    public FileDownloadTask getFile(File destinationFile) {
        FileDownloadTask task = new FileDownloadTask();
        task.startCopy(file(), destinationFile);
        return task;
    }

    /** Stores the file at uri (a file: Uri) as this object, replacing any earlier one. */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        if (!"file".equals(uri.getScheme()) || uri.getPath() == null) {
            task.fail(new IllegalArgumentException("Only file: Uris can be stored: " + uri));
        } else {
            task.startCopy(new File(uri.getPath()), file());
        }
        return task;
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
