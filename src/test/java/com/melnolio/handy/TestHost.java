package com.melnolio.handy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;

import com.melnolio.handy.trim_handy.CheapSoundFile;
import com.melnolio.handy.utility_handy.Constant;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The host's part in the tests: the device's media store, what its player knows of a file's
 * length, and its microphone.
 */
public class TestHost {

    /** Empties the app's folder, which lives across tests. */
    public static void clearAppFolder() {
        delete(new File(Constant.MAIN_DIRECOTRY));
    }

    private static void delete(File file) {
        File[] inside = file.listFiles();
        if (inside != null)
            for (File f : inside)
                delete(f);
        file.delete();
    }

    /** Copies a test audio file from src/test/resources/audio to path, making its folders. */
    public static File copy(String name, String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (InputStream in = TestHost.class.getResourceAsStream("/audio/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** The length in ms of a real audio file, read through the app's CheapSoundFile. */
    public static int durationMs(String path) throws IOException {
        CheapSoundFile sound = CheapSoundFile.create(path, fraction -> true);
        return (int) ((long) sound.getNumFrames() * sound.getSamplesPerFrame() * 1000 / sound.getSampleRate());
    }

    /** Lets the device's player open any real audio file, with its real length. */
    public static void playableFiles() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                return new ShadowMediaPlayer.MediaInfo(durationMs(ReflectionHelpers.<String>getField(source, "dataSource").replace("file://", "")), 0);
            } catch (IOException e) {
                return null;
            }
        });
    }

    /** Puts these files into the device's media store as music. */
    public static void mediaStore(String... paths) {
        MediaStoreProvider.paths = paths;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    public static class MediaStoreProvider extends ContentProvider {
        static String[] paths = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.IS_MUSIC});
            for (String path : paths)
                cursor.addRow(new Object[]{path, new File(path).getName(), 1});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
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

    /**
     * The microphone: when recording stops, a real 2 s 3GP/AAC take lies at the output path. It
     * fails at "start" when busy, or at "stop" when stopped before it heard anything.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        static String failsAt = "";
        static Microphone last;

        @Override
        @Implementation
        protected void start() {
            last = this;
            if (failsAt.equals("start"))
                throw new IllegalStateException("start failed");
            super.start();
        }

        @Override
        @Implementation
        protected void stop() {
            if (failsAt.equals("stop"))
                throw new RuntimeException("stop failed");
            super.stop();
            try {
                copy("rec2.3gp", getOutputPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
