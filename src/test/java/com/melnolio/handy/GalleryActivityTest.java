/*
 * Robolectric tests of GalleryActivity over one file in each app folder plus a .3gp file in the
 * recorder folder. They check the rows, their tints and lengths, the empty case, and a row's
 * share, play and delete actions. setUp runs the gallery's background scan inline, and open()
 * idles the main looper so the list is filled before any check.
 */
package com.melnolio.handy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnolio.handy.utility_handy.Constant;
import com.melnolio.handy.utility_handy.Utilis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private GalleryActivity activity;
    private ListView list;
    private File[] files;

    @Before
    public void setUp() throws IOException {
        TestHost.clearAppFolder();
        TestHost.playableFiles();
        // The tests expect c.mp3, a recording under an MP3 name, to be listed and d.3gp to be left
        // out, giving three rows.
        files = new File[]{TestHost.copy("tone3.mp3", Constant.TRIM_DIRECOTRY + "a.mp3"),
                TestHost.copy("tone4.mp3", Constant.MERGE_DIRECOTRY + "b.mp3"),
                TestHost.copy("rec2.3gp", Constant.RECORDER_DIRECOTRY + "c.mp3")};
        TestHost.copy("rec3.3gp", Constant.RECORDER_DIRECOTRY + "d.3gp");
        // The gallery's scan runs at once, its result on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void open() {
        activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.listview_gallery);
        // An empty gallery sets no adapter, so rows are laid out only when there is one.
        if (list.getAdapter() != null)
            shadowOf(list).populateItems();
    }

    private View row(int position) {
        return list.getChildAt(position);
    }

    private int colour(int position) {
        return ((ColorDrawable) row(position).getBackground()).getColor();
    }

    @Test
    public void listsEachFolderInItsColourWithLengths() {
        open();
        assertEquals(3, list.getAdapter().getCount());
        // Lengths are in milliSecondsToTimer's form, so 3000 ms reads "0.03". The merge folder is
        // neither trim nor recorder, so b gets tint 2.
        String[] names = {"a.mp3", "b.mp3", "c.mp3"}, lengths = {"0.03", "0.04", "0.02"};
        int[] colours = {0, 2, 1};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) row(i).findViewById(R.id.txt_gallery_songname)).getText());
            assertEquals(Utilis.GalleryBgColor(colours[i]), colour(i));
            assertEquals(lengths[i], ((TextView) row(i).findViewById(R.id.txt_gallery_songtime)).getText());
        }
    }

    @Test
    public void anEmptyGalleryHasNoAdapter() {
        // Clearing again after setUp copied the files leaves every folder empty.
        TestHost.clearAppFolder();
        open();
        assertNull(list.getAdapter());
    }

    @Test
    public void aRowSharesPlaysOrDeletesItsFile() {
        open();
        row(1).findViewById(R.id.img_share).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(files[1], new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));

        // A tap opens the player at that row's position with the whole list and finishes the
        // gallery.
        list.performItemClick(row(1), 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioPlayerActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals(3, ((ArrayList<?>) next.getSerializableExtra("songlist")).size());
        assertTrue(activity.isFinishing());

        // Deleting removes the file and rescans, so b's row is gone and c moves up to row 1; the
        // rows must be laid out again before reading them.
        row(1).findViewById(R.id.delete).performClick();
        assertFalse(files[1].exists());
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        // The rescan keeps the recorder row's colour.
        assertEquals(Utilis.GalleryBgColor(1), colour(1));
    }
}
