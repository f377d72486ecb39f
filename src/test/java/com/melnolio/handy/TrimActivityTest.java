/*
 * Drives TrimActivity in Robolectric through its tooltip popup, gallery dialogs, range bar, trim
 * and save dialog, with TestHost supplying real audio files, media store rows and player lengths.
 * Each test gets an emptied app folder and a freshly set-up activity. The helpers must run in
 * order: pick opens a source and waits for its list, choose ticks a row and presses Done, drag
 * moves a thumb, and trim cuts to the range and returns the cut's path. Range and player labels
 * read as minutes.seconds, so 7500 ms shows "0.07" and a 12 s song shows "0.12".
 */
package com.melnolio.handy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnolio.handy.rangebar_handy.RangeSeekBar;
import com.melnolio.handy.trim_handy.CheapSoundFile;
import com.melnolio.handy.utility_handy.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrimActivityTest {

    private ActivityController<TrimActivity> controller;
    private TrimActivity activity;

    @Before
    public void freshFolders() {
        // The folder is cleared before the activity is built, so files left by an earlier test
        // can't show up in a gallery or trip the "already exists" check.
        TestHost.clearAppFolder();
        controller = Robolectric.buildActivity(TrimActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void eachActionAsksForWhatItNeeds() throws Exception {
        int[] controls = {R.id.img_play_trim, R.id.linear_trim, R.id.linear_save_trimmer};
        String[] alerts = {"Please select an audio first.", "Please select an audio to trim.",
                "Please trim audio to save."};
        // controls[i] and alerts[i] go together, so both arrays must keep the same order; with no
        // audio chosen, each action answers with an alert dialog.
        for (int i = 0; i < controls.length; i++) {
            activity.findViewById(controls[i]).performClick();
            assertEquals(alerts[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        pick(R.id.txt_merge_popup);
        assertEquals("No Audio File.", ShadowToast.getTextOfLatestToast());

        // The text file is left out of the gallery, so three files give a count of 2; "MEM" then
        // matches only memo.mp3, so the filter ignores case.
        for (String name : new String[]{"song.mp3", "memo.mp3", "notes.txt"})
            new File(Constant.TRIM_DIRECOTRY + name).createNewFile();
        Dialog gallery = pick(R.id.txt_trim_popup);
        ListView list = gallery.findViewById(R.id.listview_singlechoicedialog);
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) gallery.findViewById(R.id.edt_serach_dialogsinglechoice)).setText("MEM");
        assertEquals(1, list.getAdapter().getCount());
        // Done with nothing ticked toasts and leaves the gallery open.
        gallery.findViewById(R.id.btn_done_trim_gallery_popup).performClick();
        assertEquals("Please select an audio file.", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.isShowing());
    }

    @Test
    public void theRangeBarMovesTheNearerThumbWithinTheRange() {
        RangeSeekBar<Integer> bar = activity.findViewById(R.id.rangebar_trim);
        // With no range set yet, a drag changes neither label.
        drag(bar, 0.9, 0.5);
        assertRange("0.00", "0.00");
        bar.setRangeValues(0, 10000);
        bar.setSelectedMinValue(0);
        bar.setSelectedMaxValue(10000);
        // On a 0 to 10000 ms range, the thumb nearer the touch moves: 0.9 is nearer the max at
        // 1.0, so the max goes to 7500 ms, "0.07"; 0.3 is then nearer the min at 0, so the min
        // goes to 2500 ms.
        drag(bar, 0.9, 0.75);
        assertRange("0.00", "0.07");
        drag(bar, 0.3, 0.25);
        assertRange("0.02", "0.07");
        // A touch at 0.6 picks the max at 0.75, and a move to 0.05 stops it at the min's 0.25.
        // With the thumbs together, a touch to their left moves the min and one to their right
        // moves the max, as the next two drags show, and each stops at the other thumb or the
        // range's end.
        drag(bar, 0.6, 0.05);
        assertRange("0.02", "0.02");
        drag(bar, 0.15, 0.9);
        assertRange("0.02", "0.02");
        drag(bar, 0.3, 1.5);
        assertRange("0.02", "0.10");
        drag(bar, 0.1, -0.5);
        assertRange("0.00", "0.10");
    }

    @Test
    public void aSongFromTheMediaStoreIsCutAndSaved() throws Exception {
        String song = Constant.MAIN_DIRECOTRY + "Music/tone12.mp3";
        TestHost.copy("tone12.mp3", song);
        TestHost.mediaStore(song);
        TestHost.playableFiles();
        Dialog gallery = pick(R.id.txt_mediaplayer_popup);
        assertEquals("Media Player", text(gallery.findViewById(R.id.txt_header_singlechoicedialog)));
        choose(gallery, "tone12.mp3");
        assertPlayer("0.12");
        View bar = activity.findViewById(R.id.rangebar_trim);
        // Half-second points keep each label clear of a boundary: 5.5 of 12 s shows "0.05" and
        // 10.5 s shows "0.10", so the cut runs about 5 s.
        drag(bar, 0, 5.5 / 12);
        drag(bar, 1, 10.5 / 12);
        assertRange("0.05", "0.10");
        String cut = trim();
        assertArrayEquals(new double[]{44100, 1152, 5}, read(cut), 0.1);
        // After a trim, the player and range hold the cut instead of the source.
        assertPlayer("0.05");

        activity.findViewById(R.id.linear_save_trimmer).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        assertEquals("Please enter file name.", save(save, ""));
        assertEquals("File name does not required extension", save(save, "a.b"));
        // A good name brings no toast, closes the dialog, moves the cut to cut1.mp3 and removes
        // the temporary cut.
        assertEquals(null, save(save, "cut1"));
        assertFalse(save.isShowing());
        assertFalse(new File(cut).exists());
        assertArrayEquals(new double[]{44100, 1152, 5}, read(Constant.TRIM_DIRECOTRY + "cut1.mp3"), 0.1);
        trim();
        activity.findViewById(R.id.linear_save_trimmer).performClick();
        assertEquals("File name is already exists.", save(save, "cut1"));
    }

    @Test
    public void theGalleriesLoadCutsAndRecordings() throws Exception {
        TestHost.copy("tone3_22khz.mp3", Constant.TRIM_DIRECOTRY + "low.mp3");
        // A 3GP recording named .mp3 still loads from the recorder folder, and its cut reads back
        // as AAC at 44100 Hz with 1024 samples per frame.
        TestHost.copy("rec3.3gp", Constant.RECORDER_DIRECOTRY + "talk.mp3");
        TestHost.playableFiles();
        choose(pick(R.id.txt_trim_popup), "low.mp3");
        assertPlayer("0.03");
        choose(pick(R.id.txt_record_popup), "talk.mp3");
        assertPlayer("0.03");
        String cut = trim();
        assertArrayEquals(new double[]{44100, 1024, 2}, read(cut), 0.1);
        controller.destroy();
        // The player is read from the private field "mediaplayer", so renaming that field breaks
        // this check.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, "mediaplayer")).getState());
    }

    /** Opens a source from the tooltip and lets its list load; returns the list's dialog. */
    private Dialog pick(int source) throws InterruptedException {
        activity.findViewById(R.id.img_tap).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(source).performClick();
        Dialog gallery = ShadowDialog.getLatestDialog();
        // Waits here because the list is filled by delayed work behind a progress dialog.
        finish();
        return gallery;
    }

    /** Ticks a file by its name and presses Done. */
    private static void choose(Dialog gallery, String name) {
        ListView list = gallery.findViewById(R.id.listview_singlechoicedialog);
        // Robolectric lays out no list rows on its own; without this, getChildCount would be 0 and
        // nothing could be ticked.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.txt_songname_inflator_singchoicegallery);
            if (text(row).equals(name))
                row.performClick();
        }
        gallery.findViewById(R.id.btn_done_trim_gallery_popup).performClick();
        assertFalse(gallery.isShowing());
    }

    /** Trims to the range's labels; returns the cut's path. */
    private String trim() throws InterruptedException {
        // Without the reset, an older toast could pass the assertion below.
        ShadowToast.reset();
        activity.findViewById(R.id.linear_trim).performClick();
        finish();
        assertEquals("Trim Audio Successfully", ShadowToast.getTextOfLatestToast());
        // The path is fixed, not read from the activity, so this relies on the activity writing
        // its cut to "abc" in the trim folder.
        return Constant.TRIM_DIRECOTRY + "abc" + Constant.FILE_EXTENSION;
    }

    /** A file's sample rate, samples per frame and seconds, as the app reads them. */
    private static double[] read(String path) throws IOException {
        // A progress callback that returns false makes create return null, so it always returns
        // true here. Seconds are frames × samples per frame ÷ rate, e.g. 192 × 1152 ÷ 44100 ≈
        // 5.02.
        CheapSoundFile sound = CheapSoundFile.create(path, fraction -> true);
        return new double[]{sound.getSampleRate(), sound.getSamplesPerFrame(),
                (double) sound.getNumFrames() * sound.getSamplesPerFrame() / sound.getSampleRate()};
    }

    /** The player and the range hold a whole file of this length. */
    private void assertPlayer(String length) {
        assertEquals("0.00", text(activity.findViewById(R.id.txt_front_second_player)));
        assertEquals(length, text(activity.findViewById(R.id.txt_rear_second_player)));
        assertRange("0.00", length);
    }

    /** Runs the delayed work and waits until its progress dialog closes. */
    private static void finish() throws InterruptedException {
        // The 200 ms idle runs the posted work. The loop then polls every 10 ms, at most 500 times
        // (about 5 s), while a progress dialog shows, idling the main looper so the background
        // task's results get delivered. If the dialog never closes, the loop ends quietly and the
        // next assertion fails.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Drags from one place to another, each a fraction of the bar's track. */
    private static void drag(View bar, double from, double to) {
        // The 12 dp inset matches the thumb's half width at each end, so fraction 0 puts the touch
        // on the left thumb's centre and 1 on the right's; fractions outside 0 to 1 touch past the
        // ends to test clamping.
        float radius = 12 * bar.getResources().getDisplayMetrics().density, track = bar.getWidth() - 2 * radius;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            // DOWN lands at from; MOVE and UP both land at to, at a fixed y of 10.
            double at = action == MotionEvent.ACTION_DOWN ? from : to;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) (radius + at * track), 10, 0));
        }
    }

    private void assertRange(String front, String rear) {
        assertEquals(front, text(activity.findViewById(R.id.txt_front_second_range)));
        assertEquals(rear, text(activity.findViewById(R.id.txt_rear_second_range)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Types a name into a save dialog and saves; returns the toast it brings, if any. */
    static String save(Dialog dialog, String name) {
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.edt_filename_savedialog)).setText(name);
        dialog.findViewById(R.id.btn_save_savedialog).performClick();
        // Returns null when the save brings no toast, as a valid name does.
        return ShadowToast.getTextOfLatestToast();
    }
}
