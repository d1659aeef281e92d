/*
 * Stands in for the media store content provider under Robolectric, registered at the media store
 * authority. An insert answers with a fresh image content URI whose streams read and write a cache
 * file, and a query answers with the songs a test has listed. install must run before the app
 * reaches the store; songs calls it, then writes each song file and registers that file's play
 * duration with the shadow metadata retriever. The id counter and song list are static, so they
 * outlive the provider instance Robolectric creates.
 */
package com.star.livecloud;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The device's media store, which Robolectric lacks: inserted pictures are files read back by their
 * content URI, and the music library lists the songs a test puts in.
 */
public class MediaStoreStandIn extends ContentProvider {

    /**
     * Last id given to an inserted item; nothing shown resets it, so ids keep rising across
     * installs in one run.
     */
    private static long next;
    /**
     * Each row holds values in the column order of query's cursor: id, title, display name,
     * duration, artist, path, size.
     */
    private static final List<Object[]> songs = new ArrayList<>();

    /** Installs the store with an empty music library. */
    public static void install() {
        // Cleared first so songs listed by an earlier test do not show in this test's library.
        songs.clear();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** Installs the store with songs on file, each listed as lasting listedMs and weighing bytes, that play for playMs. */
    public static void songs(long listedMs, long playMs, long bytes, String... names) {
        install();
        for (String name : names) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
                // Sizing the file to bytes keeps the file on disk in step with the _size column.
                r.setLength(bytes);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // The retriever reports playMs while the library lists listedMs, so a test can make
            // the two durations differ.
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(playMs));
            // Ids count from 1 in listing order, so the first song gets 1 and the second 2; the
            // name fills both title and display name, and the artist is empty.
            songs.add(new Object[]{songs.size() + 1, name, name, listedMs, "", f.getPath(), bytes});
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Pre-increment makes the first insert .../1; the URI and values passed in play no part.
        Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ++next);
        File file = new File(getContext().getCacheDir(), "media_" + next);
        ShadowContentResolver resolver = Shadow.extract(getContext().getContentResolver());
        // Each supplier opens a new stream on every call, so bytes written through the output
        // stream are in the file when the input stream is later opened.
        resolver.registerOutputStreamSupplier(item, () -> open(() -> new FileOutputStream(file)));
        resolver.registerInputStreamSupplier(item, () -> open(() -> new FileInputStream(file)));
        return item;
    }

    private interface Opener<T> {
        T open() throws IOException;
    }

    /**
     * Rethrows IOException as IllegalStateException, so the stream lambdas above throw no checked
     * exception.
     */
    private static <T> T open(Opener<T> opener) {
        try {
            return opener.open();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The music library, in the columns the app asks for. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Projection, selection, args and sort are ignored: every query gets every listed song, in
        // listing order.
        MatrixCursor c = new MatrixCursor(new String[]{"_id", "title", "_display_name", "duration", "artist", "_data", "_size"});
        for (Object[] song : songs) c.addRow(song);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Nothing is changed, but one row is reported as updated, so callers that check the count
        // see success.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // As with update, nothing is removed, but one row is reported as deleted.
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI, song ones included, reports this one type.
        return "image/jpeg";
    }
}
