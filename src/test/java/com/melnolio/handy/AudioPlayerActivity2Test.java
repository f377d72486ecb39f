/*
 * Robolectric tests that open AudioPlayerActivity2 on a three-song list at position 1 and press
 * its controls. They then read the shown name, the song counter and the player field. Together
 * they check stepping with wrap-around, pause and resume, the repeat and shuffle toggles, what a
 * song's end does, the list menu and the way back.
 */
package com.melnolio.handy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melnolio.handy.model_handy.SongModel;
import com.melnolio.handy.utility_handy.Constant;
import com.melnolio.handy.utility_handy.Utilis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivity2Test {

    private AudioPlayerActivity2 activity;

    /** Opens the player as the gallery does, at b: a.mp3 (3 s), b.mp3 (4 s), c.mp3 (12 s). */
    @Before
    public void setUp() throws IOException {
        TestHost.clearAppFolder();
        TestHost.playableFiles();
        // Each song sits in a different app folder, so the list rows get different tints.
        String[] folders = {Constant.TRIM_DIRECOTRY, Constant.MERGE_DIRECOTRY, Constant.RECORDER_DIRECOTRY};
        String[] audio = {"tone3.mp3", "tone4.mp3", "tone12.mp3"};
        ArrayList<SongModel> songs = new ArrayList<SongModel>();
        for (int i = 0; i < 3; i++) {
            SongModel song = new SongModel();
            song.setSongDirectoryName(folders[i]);
            // The char from "abc" joined to ".mp3" names the songs a.mp3, b.mp3 and c.mp3.
            song.setSongName("abc".charAt(i) + ".mp3");
            TestHost.copy(audio[i], folders[i] + song.getSongName());
            songs.add(song);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity2.class);
        intent.putExtra("songlist", songs).putExtra("position", 1);
        activity = Robolectric.buildActivity(AudioPlayerActivity2.class, intent).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private MediaPlayer player() {
        // Reads the activity's private field mp, so renaming that field breaks these tests.
        return ReflectionHelpers.getField(activity, "mp");
    }

    private void assertPlaying(String name, String number) {
        assertEquals(name, ((TextView) activity.findViewById(R.id.txt_songname_music)).getText());
        assertEquals(number, ((TextView) activity.findViewById(R.id.txt_noofsong_musicplayer)).getText());
        assertTrue(player().isPlaying());
    }

    @Test
    public void playsFromTheGivenSongAndSteps() {
        assertPlaying("b.mp3", "2 of 3");
        click(R.id.img_forward);
        assertPlaying("c.mp3", "3 of 3");
        // Forward from the last song wraps to the first, and backward from the first wraps to the
        // last.
        click(R.id.img_forward);
        assertPlaying("a.mp3", "1 of 3");
        click(R.id.img_backward);
        assertPlaying("c.mp3", "3 of 3");
        click(R.id.img_play);
        assertFalse(player().isPlaying());
        click(R.id.img_play);
        assertTrue(player().isPlaying());

        // Back starts GalleryActivity and finishes the player.
        click(R.id.img_back_musicplayer);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void repeatReplaysShuffleClearsItAndTheEndPlaysTheNext() {
        // Turning either flag on clears the other. Shuffle reads ON again at the fifth click
        // because repeat's ON at the fourth turned it off. That fifth click turned repeat off, so
        // after the sixth click both flags are off.
        int[] clicks = {R.id.img_repeat, R.id.img_repeat, R.id.img_shuffle,
                R.id.img_repeat, R.id.img_shuffle, R.id.img_shuffle};
        String[] toasts = {"Repeat is ON", "Repeat is OFF", "Shuffle is ON",
                "Repeat is ON", "Shuffle is ON", "Shuffle is OFF"};
        for (int i = 0; i < clicks.length; i++) {
            click(clicks[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) {
                // b.mp3 ends after 4 s and starts again.
                ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
                assertPlaying("b.mp3", "2 of 3");
            }
        }
        // With both flags off, b.mp3's end after 4 s moves on to the next song, c.mp3.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertPlaying("c.mp3", "3 of 3");
    }

    @Test
    public void theMenuShowsTheListAndATapPlaysThatRow() {
        // The menu makes the list the flipper's shown child.
        click(R.id.image_menu);
        ListView list = activity.findViewById(R.id.listvieW_music);
        assertEquals(list, ((ViewFlipper) activity.findViewById(R.id.view_filper)).getCurrentView());
        // Robolectric lays out no rows until asked, so getChildAt needs this first.
        shadowOf(list).populateItems();
        // Row 2 is c.mp3 from the recorder folder, whose tint index is 1.
        assertEquals(Utilis.GalleryBgColor(1), ((ColorDrawable) list.getChildAt(2).getBackground()).getColor());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertPlaying("a.mp3", "1 of 3");
    }
}
