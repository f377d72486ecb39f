/*
 * Opens the more-apps screen and checks that its grid shows one image per entry of
 * moreapps_images, each either the placeholder or a loaded image. It then checks that back goes
 * home and finishes the screen.
 */
package com.melnolio.handy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

    @Test
    public void showsAnImageForEachAppAndBackGoesHome() {
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // Idling runs queued UI work so the grid has built its child views before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gridview_moreapps);
        // The array's length sets how many cells the grid must show.
        int apps = activity.getResources().getStringArray(R.array.moreapps_images).length;
        assertEquals(apps, grid.getChildCount());
        for (int i = 0; i < apps; i++) {
            Drawable image = ((ImageView) grid.getChildAt(i).findViewById(R.id.imageview_moreappps)).getDrawable();
            // Picasso shows the placeholder until the app's image has loaded.
            assertTrue(shadowOf(image).getCreatedFromResId() == R.drawable.moreapp
                    || image.getClass().getSimpleName().equals("PicassoDrawable"));
        }

        // Back must start the home screen and finish this one.
        activity.findViewById(R.id.img_back_header).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
