// Stand-in for firebase-storage (com.google.firebase.storage.StorageTask), which is not served. A real
// Task that copies one file on a background thread; its listeners run on the main looper. The
// add*Listener methods return the StorageTask so they can be chained.
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class StorageTask<ResultT> extends Task<ResultT> {

    private static final Executor IO = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "firebase-storage-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private final TaskCompletionSource<ResultT> source = new TaskCompletionSource<>();
    private final Task<ResultT> task = source.getTask();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnProgressListener<? super ResultT>> progressListeners = new CopyOnWriteArrayList<>();

    /** What both tasks' snapshots report: bytes moved so far of the whole. */
    public static class ProgressSnapshot {

        private final long bytesTransferred;
        private final long totalByteCount;

        ProgressSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    /** The snapshot for a transfer that has moved bytesTransferred of totalByteCount bytes. */
    abstract ResultT snapshot(long bytesTransferred, long totalByteCount);

    /** Starts copying from into to; the task fails if from is not a file. */
    void startCopy(File from, File to) {
        IO.execute(() -> {
            try {
                if (!from.isFile()) {
                    throw new FileNotFoundException("Object does not exist: " + from);
                }
                long total = from.length();
                File parent = to.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                long transferred = 0;
                try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                    byte[] buffer = new byte[64 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        transferred += read;
                        reportProgress(snapshot(transferred, total));
                    }
                }
                source.setResult(snapshot(transferred, total));
            } catch (Exception e) {
                // Fails with the raw exception, such as FileNotFoundException or IOException,
                // unlike Firebase, which fails storage tasks with a StorageException carrying an
                // error code.
                source.setException(e);
            }
        });
    }

    /** Fails the task without starting a copy. */
    void fail(Exception exception) {
        source.setException(exception);
    }

    private void reportProgress(ResultT snapshot) {
        mainHandler.post(() -> {
            for (OnProgressListener<? super ResultT> listener : progressListeners) {
                listener.onProgress(snapshot);
            }
        });
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        progressListeners.add(listener);
        return this;
    }

    /** The stand-in's transfers cannot be paused, so the listener is never called. */
    public StorageTask<ResultT> addOnPausedListener(OnPausedListener<? super ResultT> listener) {
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Activity activity, OnSuccessListener<? super ResultT> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        task.addOnCompleteListener(done -> listener.onComplete(this));
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(Activity activity, OnCompleteListener<ResultT> listener) {
        task.addOnCompleteListener(activity, done -> listener.onComplete(this));
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(Executor executor, OnCompleteListener<ResultT> listener) {
        task.addOnCompleteListener(executor, done -> listener.onComplete(this));
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCanceledListener(OnCanceledListener listener) {
        task.addOnCanceledListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCanceledListener(Activity activity, OnCanceledListener listener) {
        task.addOnCanceledListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        task.addOnCanceledListener(executor, listener);
        return this;
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public ResultT getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(Class<X> exceptionType) throws X {
        return task.getResult(exceptionType);
    }

    @Override
    public boolean isCanceled() {
        // Always false in this stub, because nothing can cancel its copy, unlike Firebase, where
        // cancel() ends a transfer and the task reports itself canceled.
        return task.isCanceled();
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }
}
