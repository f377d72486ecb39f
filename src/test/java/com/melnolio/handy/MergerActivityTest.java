/*
 * Tests the merge screen by driving its add menu, multiple-choice picker and save dialog the way a
 * user would. start runs AsyncTasks inline, prepares playable files and builds the screen. pick,
 * open and tick work the dialog kept in picker, while chosen and texts read rows back from list
 * views. click and rows idle the main looper so posted UI work has run before anything is read.
 * The tests expect a merge to write ABC, a save to move it under the given name, and leaving the
 * screen to delete it.
 */
package com.melnolio.handy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MergerActivityTest {

    /**
     * Path the tests expect a merge to write before it is saved.
     */
    private static final String ABC = Constant.MERGE_DIRECOTRY + "abc.mp3";
    private static final String FEWER = "Please select at least two audio files to merge.";
    private ActivityController<MergerActivity> controller;
    private MergerActivity activity;
    /**
     * The dialog opened by the most recent open call; tick and pick read rows from it.
     */
    private Dialog picker;

    @Before
    public void start() {
        TestHost.clearAppFolder();
        // Running each AsyncTask's work on the calling thread makes a merge finish within the
        // click, so the output can be checked right after. This must happen before the screen is
        // built.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestHost.playableFiles();
        controller = Robolectric.buildActivity(MergerActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void pickTwoMp3sDropOneAddItAgainMergeAndSave() throws Exception {
        // tone3 goes into the trim folder and tone4 into the media store, so each is reached
        // through a different menu entry.
        TestHost.copy("tone3.mp3", Constant.TRIM_DIRECOTRY + "tone3.mp3");
        TestHost.mediaStore(TestHost.copy("tone4.mp3", Constant.MAIN_DIRECOTRY + "Music/tone4.mp3").getPath());
        pick(R.id.txt_trim_popup, "tone3.mp3");
        pick(R.id.txt_mediaplayer_popup, "tone4.mp3");
        // Rows read name and length; the merge of these two later totals 7000 ms.
        assertEquals(List.of("tone3.mp3 0.03", "tone4.mp3 0.04"), chosen());
        // Removing the first row drops tone3, and adding it again puts it after tone4.
        rows(activity, R.id.listview_merger).getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(List.of("tone4.mp3 0.04"), chosen());
        pick(R.id.txt_trim_popup, "tone3.mp3");
        click(activity, R.id.linear_merge);
        // 0.03 plus 0.04 gives 7000 ms, within 100 ms, shown as 0.07 at the end of the range.
        assertEquals(7000, TestHost.durationMs(ABC), 100);
        assertEquals("0.07", ((TextView) activity.findViewById(R.id.txt_rear_second_merger)).getText().toString());
        // Saving as both moves the merge, so both.mp3 appears and ABC is gone.
        save("both");
        assertTrue(new File(Constant.MERGE_DIRECOTRY + "both.mp3").exists());
        assertFalse(new File(ABC).exists());
    }

    @Test
    public void mergeNeedsTwoFilesSaveAMergeAndANewNameAndLeavingDropsTheMerge() throws Exception {
        TestHost.copy("tone3.mp3", Constant.TRIM_DIRECOTRY + "a.mp3");
        TestHost.copy("tone3.mp3", Constant.TRIM_DIRECOTRY + "b.mp3");
        TestHost.copy("tone3.mp3", Constant.MERGE_DIRECOTRY + "taken.mp3");
        pick(R.id.txt_trim_popup, "a.mp3");
        click(activity, R.id.linear_merge);
        // One chosen file is too few, so an alert appears instead of a merge.
        assertEquals(FEWER, alert());
        click(activity, R.id.linear_save_merger);
        assertEquals("Please merge audio to save.", alert());
        pick(R.id.txt_trim_popup, "b.mp3");
        click(activity, R.id.linear_merge);
        // Each bad name is refused with a toast: an empty name, a name with an extension, or
        // taken, which is already in the merge folder. The unsaved merge stays in place.
        assertEquals("Please enter file name.", save(""));
        assertEquals("File name does not required extension", save("c.mp3"));
        assertEquals("File name is already exists.", save("taken"));
        assertTrue(new File(ABC).exists());
        click(activity, R.id.img_back_header);
        // Back opens the home screen, and destroying the screen then removes the unsaved merge.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
        assertFalse(new File(ABC).exists());
    }

    @Test
    public void recordingsJoinIntoOne3gpButNotWithAnMp3() throws Exception {
        // Two recordings carry mp3 names in the recorder folder. Mixing them with a real mp3 must
        // be refused as different formats, with no output written.
        TestHost.copy("rec2.3gp", Constant.RECORDER_DIRECOTRY + "rec2.mp3");
        TestHost.copy("rec3.3gp", Constant.RECORDER_DIRECOTRY + "rec3.mp3");
        TestHost.copy("tone3.mp3", Constant.TRIM_DIRECOTRY + "tone3.mp3");
        pick(R.id.txt_record_popup, "rec2.mp3", "rec3.mp3");
        pick(R.id.txt_trim_popup, "tone3.mp3");
        click(activity, R.id.linear_merge);
        assertEquals("Audio files are of different formats.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(ABC).exists());
        // Row 2 is tone3, added last; without it the two recordings merge to 5000 ms.
        rows(activity, R.id.listview_merger).getChildAt(2).findViewById(R.id.delete).performClick();
        click(activity, R.id.linear_merge);
        assertEquals(5000, TestHost.durationMs(ABC), 100);
        // Bytes 4 to 7 of an ISO base media file hold the ftyp box type, so the merged recordings
        // keep that container despite the .mp3 name.
        assertEquals("ftyp", new String(Files.readAllBytes(new File(ABC).toPath()), 4, 4, "US-ASCII"));
    }

    @Test
    public void searchNarrowsThePickerAndTicksSurviveIt() throws Exception {
        for (String name : new String[]{"alpha", "beta", "gamma"})
            TestHost.copy("tone3.mp3", Constant.TRIM_DIRECOTRY + name + ".mp3");
        open(R.id.txt_trim_popup);
        EditText search = picker.findViewById(R.id.edt_serach_dialogmultiplechoice);
        // The search matches without regard to case, so GAM leaves only gamma.
        search.setText("GAM");
        assertEquals(List.of("gamma.mp3"), texts(rows(picker, R.id.listview_multiplechoicedialog), R.id.txt_songname_inflator_multiplechoicegallery));
        tick("gamma.mp3");
        // Changing the search must not drop the earlier tick on gamma.
        search.setText("bet");
        tick("beta.mp3");
        // The search is cleared before Done. The chosen list then follows tick order, gamma before
        // beta, not name order.
        search.setText("");
        click(picker, R.id.btn_done_multiplechoice_gallery_popup);
        assertEquals(List.of("gamma.mp3", "beta.mp3"), texts(rows(activity, R.id.listview_merger), R.id.txt_songname_merge));
    }

    /**
     * Opens the picker from one add-menu entry, ticks each name and confirms with Done.
     */
    private void pick(int source, String... names) {
        open(source);
        for (String name : names)
            tick(name);
        click(picker, R.id.btn_done_multiplechoice_gallery_popup);
    }

    private void open(int source) {
        // The add button shows a popup menu, and its entry with the source id opens the picker
        // dialog.
        click(activity, R.id.img_add_merger);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(source).performClick();
        picker = ShadowDialog.getLatestDialog();
        idle();
    }

    /** Taps the checkbox of the picker's row with that name; it must come out ticked. */
    private void tick(String name) {
        ViewGroup rows = rows(picker, R.id.listview_multiplechoicedialog);
        // A name missing from the visible rows gives index -1; getChildAt then returns null and
        // the test fails with an exception.
        int i = texts(rows, R.id.txt_songname_inflator_multiplechoicegallery).indexOf(name);
        CheckBox box = rows.getChildAt(i).findViewById(R.id.checkbox_inflator_multiplechoicegallery);
        box.performClick();
        assertTrue(box.isChecked());
    }

    /** The chosen list's rows as "name length". */
    private List<String> chosen() {
        ViewGroup rows = rows(activity, R.id.listview_merger);
        // Names and lengths are paired by row index, and each name is rewritten in place.
        List<String> names = texts(rows, R.id.txt_songname_merge), lengths = texts(rows, R.id.txt_songname_duration);
        for (int i = 0; i < names.size(); i++)
            names.set(i, names.get(i) + " " + lengths.get(i));
        return names;
    }

    /**
     * Returns the latest toast, which comes from an earlier step if this save raised none.
     */
    private String save(String name) {
        click(activity, R.id.linear_save_merger);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_filename_savedialog)).setText(name);
        click(dialog, R.id.btn_save_savedialog);
        return ShadowToast.getTextOfLatestToast();
    }

    private static ViewGroup rows(Object window, int id) {
        // Idling first lets the adapter lay out its rows before they are read.
        idle();
        return find(window, id);
    }

    private static List<String> texts(ViewGroup rows, int id) {
        List<String> texts = new ArrayList<>();
        // Each row must hold a TextView with the given id, or the cast or getText throws.
        for (int i = 0; i < rows.getChildCount(); i++)
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    private static void click(Object window, int id) {
        find(window, id).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Object window, int id) {
        // A window that is neither a Dialog nor a MergerActivity throws ClassCastException. The
        // found view is cast to whatever view type the caller expects.
        return (T) (window instanceof Dialog ? ((Dialog) window).findViewById(id) : ((MergerActivity) window).findViewById(id));
    }

    private static String alert() {
        // Reads the message of the most recent alert dialog, which may be left over from an
        // earlier step.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void idle() {
        // Runs tasks already queued on the main looper, then advances its clock by 300 ms and runs
        // the tasks that fall due.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }
}
