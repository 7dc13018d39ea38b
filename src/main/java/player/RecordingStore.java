/*
 * Chooses the directory that recordings are written to and keeps the list of recordings as a JSON
 * array in recordings.json under the app's files directory. The load, save and update methods are
 * synchronized on the single INSTANCE, so forRecordingsById's load, change and save cannot
 * interleave with another call through that object. Saving writes a temporary file and renames it
 * over the list, with a direct write as the fallback.
 */
package player;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecordingStore {
    public static final RecordingStore INSTANCE = new RecordingStore();

    public static long availableBytes(File file) {
        long bytes = 0L;
        try {
            bytes = new StatFs(file.getPath()).getAvailableBytes();
        } catch (Exception unused) {
            // Unreadable storage counts as having no free space.
        }
        // A zero result means a failing directory never passes the 2 GiB test and never wins the
        // free-space comparison against a readable one.
        return bytes;
    }

    /**
     * Picks removable storage with more than 2 GiB free if there is any, otherwise the mounted
     * storage with the most free space, falling back to internal storage.
     */
    public static File recordingDir(Context context) {
        File[] externalFilesDirs = context.getExternalFilesDirs(Environment.DIRECTORY_MOVIES);
        java.util.List dirs = kotlin.collections.ArraysKt.filterNotNull(externalFilesDirs);
        ArrayList<File> mountedDirs = new ArrayList<>();
        for (Object next : dirs) {
            File file = (File) next;
            boolean mounted = false;
            try {
                mounted = Objects.equals(Environment.getExternalStorageState(file), Environment.MEDIA_MOUNTED);
            } catch (Exception e) {
                // Treated as not mounted.
            }
            if (mounted) {
                mountedDirs.add(file);
            }
        }
        ArrayList<File> removableDirs = new ArrayList<>();
        for (File file : mountedDirs) {
            boolean removable = false;
            try {
                removable = Environment.isExternalStorageRemovable(file);
            } catch (Exception e2) {
                // Treated as not removable.
            }
            // Example: a removable card with 1.5 GiB free is skipped, and if it is the only
            // removable one, the choice falls back to all mounted directories.
            if (removable && availableBytes(file) > 2147483648L) {
                removableDirs.add(file);
            }
        }
        // The comparison is strict, so on a tie the earlier directory in getExternalFilesDirs
        // order is kept.
        Iterator<File> it = (!removableDirs.isEmpty() ? removableDirs : mountedDirs).iterator();
        File file;
        if (!it.hasNext()) {
            file = null;
        } else {
            file = it.next();
            if (it.hasNext()) {
                long best = availableBytes(file);
                do {
                    File candidate = it.next();
                    long bytes = availableBytes(candidate);
                    if (best < bytes) {
                        file = candidate;
                        best = bytes;
                    }
                } while (it.hasNext());
            }
        }
        // Reached only when no external directory is mounted.
        if (file == null) {
            file = new File(context.getFilesDir(), "rec");
        }
        file.mkdirs();
        return file;
    }

    public final synchronized JSONArray loadRecordings(Context context) {
        JSONArray jSONArray;
        try {
            // A missing or unparsable file gives an empty array, so the first save creates the
            // file.
            jSONArray = new JSONArray(kotlin.io.FilesKt.readText(new File(context.getFilesDir(), "recordings.json"), kotlin.text.Charsets.UTF_8));
        } catch (Exception e) {
            jSONArray = new JSONArray();
        }
        return jSONArray;
    }

    public final synchronized void saveRecordings(Context context, JSONArray recordings) throws IOException {
        File file = new File(context.getFilesDir(), "recordings.json");
        File temporary = new File(file.getParentFile(), "recordings.json.tmp");
        kotlin.io.FilesKt.writeText(temporary, recordings.toString(), kotlin.text.Charsets.UTF_8);
        // If the rename fails, the list is written straight to the target and the temporary file
        // is deleted. IOExceptions from either write reach the caller.
        if (!temporary.renameTo(file)) {
            kotlin.io.FilesKt.writeText(file, recordings.toString(), kotlin.text.Charsets.UTF_8);
            temporary.delete();
        }
    }

    /**
     * Every entry whose "id" matches is passed to the consumer, not only the first. The file is
     * rewritten even when nothing matched. A PlayerJsBridge built with a File is one such
     * consumer.
     */
    public final synchronized void forRecordingsById(Context context, String id, kotlin.jvm.functions.Function1 jsonConsumer) {
        try {
            JSONArray recordings = loadRecordings(context);
            int length = recordings.length();
            for (int i = 0; i < length; i++) {
                JSONObject recording = recordings.getJSONObject(i);
                if (Objects.equals(recording.optString("id"), id)) {
                    jsonConsumer.invoke(recording);
                }
            }
            saveRecordings(context, recordings);
        } catch (IOException | JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
