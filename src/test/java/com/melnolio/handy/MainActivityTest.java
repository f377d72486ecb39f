/*
 * Drives the home screen under Robolectric. start builds the screen, answers its permission prompt
 * and returns the controller that every test uses. One test taps each feature's image and button
 * on a fresh screen and checks which screen opens. Another denies a permission and expects a toast
 * and no launch. The last checks that notifications are cleared on start, and that push and
 * registration broadcasts are handled only while the screen is resumed.
 */
package com.melnolio.handy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Three granted answers, one for each position of the permission request the tests expect;
     * start pairs answers with requested permissions by index.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED,
            PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    /** Starts the home screen; its permission prompt pauses it, is answered, and it resumes. */
    static ActivityController<MainActivity> start(int[] answers) {
        // setup runs create, start and resume, and the screen may ask for permissions during these
        // steps.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // The prompt is recorded as a started activity. Taking it off the queue here means
            // tests later read the feature screen as the next started activity, or null when
            // nothing launched.
            shadowOf(activity).getNextStartedActivity();
            controller.pause();
            // Only granted answers are granted to the application, so a denied answer leaves that
            // permission missing for later checks. An answers array longer than the request would
            // index past requestedPermissions and throw.
            for (int i = 0; i < answers.length; i++)
                if (answers[i] == PackageManager.PERMISSION_GRANTED)
                    shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
            controller.resume();
        }
        return controller;
    }

    @Test
    public void eachFeatureOpensItsScreen() {
        // Each row pairs a feature's image with its button; screens holds, at the same index, the
        // screen that row must open.
        int[][] controls = {{R.id.iv_trimmer, R.id.btn_trimmer}, {R.id.iv_recorder, R.id.btn_recorder},
                {R.id.iv_merger, R.id.btn_merger}, {R.id.iv_gallery, R.id.btn_gallery},
                {R.id.iv_player, R.id.btn_player}, {R.id.iv_moreapps, R.id.btn_moreapps}};
        // The player is the MainActivity in the activities package, named in full to tell it apart
        // from the home screen.
        Class<?>[] screens = {TrimActivity.class, RecorderActivity.class, MergerActivity.class,
                GalleryActivity.class, com.melnolio.handy.activities.MainActivity.class, MoreAppsActivity.class};
        for (int i = 0; i < controls.length; i++) {
            for (int control : controls[i]) {
                // A fresh screen is built for each control because each click finishes the one
                // before, giving twelve launches for six features.
                MainActivity activity = start(GRANTED).get();
                // The button in each row must use the bundled DejaVuSans font.
                assertEquals(Typeface.createFromAsset(activity.getAssets(), "fonts/DejaVuSans.ttf"),
                        ((Button) activity.findViewById(controls[i][1])).getTypeface());
                activity.findViewById(control).performClick();
                Intent next = shadowOf(activity).getNextStartedActivity();
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
                // Opening a feature must also finish the home screen.
                assertTrue(activity.isFinishing());
            }
        }
    }

    @Test
    public void aDeniedPermissionShowsAToastAndNoFeatures() {
        ActivityController<MainActivity> controller = start(new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The third answer is denied, and that alone must raise this toast.
        assertEquals("Some Permission denied", ShadowToast.getTextOfLatestToast());
        controller.get().findViewById(R.id.btn_trimmer).performClick();
        // null means the tap launched nothing; this holds only because start already took the
        // prompt's intent off the queue.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
        controller.pause();
    }

    @Test
    public void pushMessagesWhileInFrontAndNotificationsCleared() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted before start must be gone once the screen is up.
        notifications.notify(1, new Notification());
        // The token stored here is expected to appear in the log after registrationComplete.
        app.getSharedPreferences("ah_firebase", 0).edit().putString("regId", "token-1").commit();
        ActivityController<MainActivity> controller = start(GRANTED);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // sendBroadcastSync delivers at once, so the toast already exists on the next line.
        broadcasts.sendBroadcastSync(new Intent("pushNotification").putExtra("message", "hello"));
        assertEquals("Push notification: hello", ShadowToast.getTextOfLatestToast());

        // Clearing the log first means the checks below see only lines written for this broadcast.
        ShadowLog.clear();
        broadcasts.sendBroadcastSync(new Intent("registrationComplete"));
        assertTrue(logged("subscribed to topic global"));
        assertTrue(logged("Firebase reg id: token-1"));

        controller.pause();
        // While paused, the message must raise no toast, so the latest toast still reads hello.
        broadcasts.sendBroadcastSync(new Intent("pushNotification").putExtra("message", "later"));
        assertEquals("Push notification: hello", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Scans every captured log item for an exact match of its message.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.equals(message))
                return true;
        return false;
    }
}
