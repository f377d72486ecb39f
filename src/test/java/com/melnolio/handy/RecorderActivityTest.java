/*
 * Tests the recorder screen with MediaRecorder shadowed by TestHost.Microphone, whose static
 * fields the tests use: last for the latest recorder and failsAt to choose a step that fails.
 * record taps the record button and returns the recording dialog, which must be showing. The stop
 * button in that dialog ends a take, which the tests expect at TAKE until it is saved under a name
 * or deleted when the screen goes away. Playback is read from the activity's private mediaplayer
 * field.
 */
package com.melnolio.handy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnolio.handy.utility_handy.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.Microphone.class)
public class RecorderActivityTest {

    /**
     * Path the tests expect for an unsaved take.
     */
    private static final String TAKE = Constant.RECORDER_DIRECOTRY + "abc" + Constant.FILE_EXTENSION;
    private ActivityController<RecorderActivity> controller;
    private RecorderActivity activity;

    @Before
    public void freshFolders() {
        TestHost.clearAppFolder();
        TestHost.playableFiles();
        // failsAt is static and outlives each test, so it is reset here to undo what
        // aFailingMicrophoneIsLetGo set.
        TestHost.Microphone.failsAt = "";
        controller = Robolectric.buildActivity(RecorderActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void aTakeIsRecordedPlayedAndSaved() {
        for (int control : new int[]{R.id.img_Save, R.id.img_play_recorder}) {
            // With no take yet, both Save and Play must refuse with an alert; the reset makes sure
            // the alert read back belongs to this click.
            ShadowAlertDialog.reset();
            activity.findViewById(control).performClick();
            assertEquals("please record an audio.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        Dialog recording = record();
        ShadowMediaRecorder microphone = TestHost.Microphone.last;
        // The take must be set up as microphone input, 3GP format and AAC encoding, written to
        // TAKE, and be recording while the dialog is open.
        assertEquals(MediaRecorder.AudioSource.MIC, microphone.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, microphone.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, microphone.getAudioEncoder());
        assertEquals(TAKE, microphone.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, microphone.getState());
        // Stopping closes the dialog and shows a range of 0.00 to 0.02.
        recording.findViewById(R.id.img_stop_recorderdialog).performClick();
        assertFalse(recording.isShowing());
        assertEquals("0.00", text(R.id.txt_front_second));
        assertEquals("0.02", text(R.id.txt_rear_second));

        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaplayer");
        ImageView play = activity.findViewById(R.id.img_play_recorder);
        play.performClick();
        assertTrue(player.isPlaying());
        // Play switches its icon to pause while playing, and back to play on the second tap.
        assertEquals(R.drawable.pause_merger_icon, shadowOf(play.getDrawable()).getCreatedFromResId());
        SeekBar seekBar = activity.findViewById(R.id.seekBar_recorder);
        // Setting progress alone is followed by a touch-down on the bar, then an idle of the
        // looper so the seek runs.
        seekBar.setProgress(50);
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 50 of 100 maps to half the length, with integer division first. A 2000 ms take
        // gives 2000 / 100 * 50 = 1000 ms, with 50 ms allowed either way.
        assertEquals(player.getDuration() / 100 * 50, player.getCurrentPosition(), 50);
        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play_merger_icon, shadowOf(play.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.img_Save).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        // TrimActivityTest.save enters a name and presses save. Empty and dotted names are
        // refused, while memo is accepted with no message and closes the dialog.
        assertEquals("Please enter file name.", TrimActivityTest.save(save, ""));
        assertEquals("File name does not required extension", TrimActivityTest.save(save, "a.b"));
        assertEquals(null, TrimActivityTest.save(save, "memo"));
        assertFalse(save.isShowing());
        // memo.mp3 must appear in the recorder folder and the take must be gone.
        assertTrue(new File(Constant.RECORDER_DIRECOTRY + "memo.mp3").exists());
        assertFalse(new File(TAKE).exists());

        // A second take saved as memo is refused. The same dialog object is passed again, so the
        // activity must show that dialog once more.
        record().findViewById(R.id.img_stop_recorderdialog).performClick();
        activity.findViewById(R.id.img_Save).performClick();
        assertEquals("File name is already exists.", TrimActivityTest.save(save, "memo"));
    }

    @Test
    public void leavingDeletesAnUnsavedTakeAndBackGoesHome() {
        record().findViewById(R.id.img_stop_recorderdialog).performClick();
        assertTrue(new File(TAKE).exists());
        // A second take is left recording when back is pressed.
        record();
        activity.findViewById(R.id.img_back_header).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Taking the screen through to destroy must delete the unsaved take, release the recorder
        // and end the player.
        controller.pause().stop().destroy();
        assertFalse(new File(TAKE).exists());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, TestHost.Microphone.last.getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, "mediaplayer")).getState());
    }

    @Test
    public void aFailingMicrophoneIsLetGo() {
        // A failing start must show an alert, close the recording dialog read from the
        // RecorderDialog field and release the recorder.
        TestHost.Microphone.failsAt = "start";
        activity.findViewById(R.id.img_tap_recorder).performClick();
        assertEquals("recording cannot start.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(((Dialog) ReflectionHelpers.getField(activity, "RecorderDialog")).isShowing());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, TestHost.Microphone.last.getState());
        // A failing stop must also leave the recorder released.
        TestHost.Microphone.failsAt = "stop";
        record().findViewById(R.id.img_stop_recorderdialog).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, TestHost.Microphone.last.getState());
    }

    private Dialog record() {
        activity.findViewById(R.id.img_tap_recorder).performClick();
        Dialog recording = ShadowDialog.getLatestDialog();
        assertTrue(recording.isShowing());
        return recording;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
