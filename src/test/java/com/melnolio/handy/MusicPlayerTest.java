/*
 * Tests the music player, activities.MainActivity, which lists songs found through the media store
 * and plays a tapped one, along with the desktop widget that opens it. setUp clears the app folder
 * and prepares playable files before each test. Each test then registers its own songs, or none.
 */
package com.melnolio.handy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnolio.handy.activities.MainActivity;
import com.melnolio.handy.utility_handy.Constant;
import com.melnolio.handy.widgets.desktop.WhiteWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/** The music player (activities.MainActivity) and the home-screen widget that opens it. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Before
    public void setUp() throws IOException {
        TestHost.clearAppFolder();
        TestHost.playableFiles();
    }

    @Test
    public void listsTheDevicesMusicAndPlaysATappedSong() throws IOException {
        String[] paths = {Constant.MAIN_DIRECOTRY + "Music/one.mp3", Constant.MAIN_DIRECOTRY + "Music/two.mp3"};
        // Each path gets its own tone; the rows must then list them in this order as 0.03 and
        // 0.12.
        TestHost.copy("tone3.mp3", paths[0]);
        TestHost.copy("tone12.mp3", paths[1]);
        TestHost.mediaStore(paths);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_allmusic);
        // populateItems makes the ListView create its child views so rows can be read.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        String[][] rows = {{"one.mp3", "0.03"}, {"two.mp3", "0.12"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(rows[i][0], ((TextView) list.getChildAt(i).findViewById(R.id.txt_songname_merge)).getText());
            assertEquals(rows[i][1], ((TextView) list.getChildAt(i).findViewById(R.id.txt_songname_duration)).getText());
        }

        // The player is read from the private field mediaplayer by reflection, so renaming that
        // field breaks this test.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaplayer");
        // Tapping the second song and then the first checks that a later tap switches the data
        // source, not just that the first tap plays.
        for (int i : new int[]{1, 0}) {
            list.performItemClick(list.getChildAt(i), i, 0);
            assertEquals(DataSource.toDataSource(paths[i]), shadowOf(player).getDataSource());
            assertTrue(player.isPlaying());
        }
    }

    @Test
    public void noSongsGiveAnEmptyListAndBackGoesHome() {
        // An empty media store must give an empty list.
        TestHost.mediaStore();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview_allmusic)).getAdapter().getCount());
        activity.findViewById(R.id.img_back_header).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The home screen is named in full because the imported MainActivity is the player.
        assertEquals(com.melnolio.handy.MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachWidgetOpensThePlayer() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Creates two widgets with the white layout; each must start the player when its root view
        // is clicked.
        int[] ids = shadowOf(manager).createWidgets(WhiteWidget.class, R.layout.widget_white, 2);
        for (int id : ids) {
            View view = shadowOf(manager).getViewFor(id);
            assertEquals(R.id.widget_root, view.getId());
            view.performClick();
            // Widget clicks start activities from the application, so the next started one is read
            // there.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
