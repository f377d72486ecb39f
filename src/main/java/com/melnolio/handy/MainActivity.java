/*
 * Serves as the launcher screen: it makes sure storage and microphone permissions are held before
 * wiring up six button and image pairs, each of which opens one tool screen through
 * Utilis.NextActivity. On Android M and later, initialization waits until every permission in
 * PERMISSIONS is granted, either already or through the runtime request callback. initAll also
 * builds a local broadcast receiver for Firebase registration and push messages. onResume
 * registers it and onPause unregisters it, so push toasts appear only while this screen is in the
 * foreground.
 */
package com.melnolio.handy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melnolio.handy.utility_handy.Utilis;

@TargetApi(Build.VERSION_CODES.M)
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise the
     * answer to this activity's own request.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * All three are requested together in one dialog. onRequestPermissionsResult reads
     * grantResults by position 0 to 2, so its checks assume this array keeps exactly these three
     * entries in this order.
     */
    private String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO"};
    private static final String TAG = MainActivity.class.getSimpleName();
    private ImageView ivTrimmer, ivRecorder, ivMerger, ivGallery, ivplayer, ivMoreapps;
    private Button btnTrimmer, btnRecorder, btnMerger, btnGallery, btnplayer, btnMoreapps;

    /**
     * Stays null until initAll runs, so while permission is still pending onResume skips
     * registration.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tim);

        // Before M, permissions are granted at install time, so initialization runs at once. From
        // M on, a missing permission defers initAll until the user answers the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermissions(PERMISSIONS)) {
                initAll();
            } else {
                requestPermissions(PERMISSIONS, REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
        else {
            initAll();
        }
    }

    /**
     * Depends on init having assigned the six buttons first, which is why initAll calls it after
     * init.
     */
    private void setCustomFont() {
        Utilis.SetCustomFontBt(this, btnTrimmer);
        Utilis.SetCustomFontBt(this, btnRecorder);
        Utilis.SetCustomFontBt(this, btnMerger);
        Utilis.SetCustomFontBt(this, btnGallery);
        Utilis.SetCustomFontBt(this, btnplayer);
        Utilis.SetCustomFontBt(this, btnMoreapps);
    }

    /**
     * Returns false as soon as one permission is not granted. It returns true when all are
     * granted, when the list is empty, or below M, where no runtime check is made. Example:
     * storage granted but RECORD_AUDIO denied gives false at the third entry.
     */
    @SuppressLint("NewApi")
    public boolean hasPermissions(String... permissions) {
        //  Check the SDK version and whether the permission is already granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case REQUEST_CODE_ASK_PERMISSIONS:
                // Initialization happens only when all three results are granted. If any one is
                // denied, the user gets a toast and the screen stays without click listeners.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    initAll();
                } else {
                    Utilis.showToast(this, "Some Permission denied");
                }
                break;
        }
    }

    /**
     * Runs once permissions are settled. It finds the views and attaches listeners, then applies
     * fonts, then builds the broadcast receiver, which is registered later in onResume, not here.
     */
    private void initAll() {

        init();
        SetLoadData();
        setCustomFont();

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A registrationComplete broadcast subscribes this device to the global topic and
                // logs the stored id. A pushNotification broadcast shows its message extra in a
                // long toast.
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };
        displayFirebaseRegId();

    }
    /**
     * Reads the id from private preferences and only logs it; nothing on screen shows it.
     */
    private void displayFirebaseRegId() {
        // regId is null until something has stored it under "ah_firebase".
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

    }
    private void init() {

        btnTrimmer = (Button) findViewById(R.id.btn_trimmer);
        btnRecorder = (Button) findViewById(R.id.btn_recorder);
        btnMerger = (Button) findViewById(R.id.btn_merger);
        btnGallery = (Button) findViewById(R.id.btn_gallery);
        btnplayer = (Button) findViewById(R.id.btn_player);
        btnMoreapps = (Button) findViewById(R.id.btn_moreapps);
        ivTrimmer = (ImageView) findViewById(R.id.iv_trimmer);
        ivRecorder = (ImageView) findViewById(R.id.iv_recorder);
        ivMerger = (ImageView) findViewById(R.id.iv_merger);
        ivGallery = (ImageView) findViewById(R.id.iv_gallery);
        ivplayer = (ImageView) findViewById(R.id.iv_player);
        ivMoreapps = (ImageView) findViewById(R.id.iv_moreapps);

        // Each button and its image both use this activity as listener, so tapping either one of a
        // pair runs the same action in onClick.
        btnTrimmer.setOnClickListener(this);
        btnRecorder.setOnClickListener(this);
        btnMerger.setOnClickListener(this);
        btnGallery.setOnClickListener(this);
        btnMoreapps.setOnClickListener(this);
        btnplayer.setOnClickListener(this);
        ivTrimmer.setOnClickListener(this);
        ivRecorder.setOnClickListener(this);
        ivMerger.setOnClickListener(this);
        ivGallery.setOnClickListener(this);
        ivMoreapps.setOnClickListener(this);
        ivplayer.setOnClickListener(this);

    }

    private void SetLoadData() {

    }

    @Override
    public void onClick(View v) {
        // Each pair of image and button ids leads to the same handler; an id not listed here is
        // ignored.
        switch (v.getId()) {
            case R.id.iv_trimmer:
                OnTrimmerButtonClicked();
                break;
            case R.id.btn_trimmer:
                OnTrimmerButtonClicked();
                break;
            case R.id.iv_recorder:
                OnRecorderButtonClicked();
                break;
            case R.id.btn_recorder:
                OnRecorderButtonClicked();
                break;
            case R.id.iv_merger:
                OnMergerButtonClicked();
                break;
            case R.id.btn_merger:
                OnMergerButtonClicked();
                break;
            case R.id.iv_gallery:
                OnGalleryButtonClicked();
                break;
            case R.id.btn_gallery:
                OnGalleryButtonClicked();
                break;
            case R.id.iv_player:
                OnPlayerButtonClicked();
                break;
            case R.id.btn_player:
                OnPlayerButtonClicked();
                break;
            case R.id.iv_moreapps:
                OnMoreAppsButtonClicked();
                break;
            case R.id.btn_moreapps:
                OnMoreAppsButtonClicked();
                break;
        }
    }

    private void OnTrimmerButtonClicked() {
        Utilis.NextActivity(this, TrimActivity.class);
    }

    private void OnRecorderButtonClicked() {
        Utilis.NextActivity(this, RecorderActivity.class);
    }

    private void OnMergerButtonClicked() {
        Utilis.NextActivity(this, MergerActivity.class);
    }

    private void OnGalleryButtonClicked() {
        Utilis.NextActivity(this, GalleryActivity.class);
    }

    private void OnPlayerButtonClicked() {
        // Fully qualified because that screen's class shares the simple name MainActivity with
        // this one.
        Utilis.NextActivity(this, com.melnolio.handy.activities.MainActivity.class);
    }

    private void OnMoreAppsButtonClicked() {
        Utilis.NextActivity(this, MoreAppsActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Until initAll has run, after the permissions are granted, there is no receiver yet.
        if (mRegistrationBroadcastReceiver != null) {
            // register the registration complete receiver
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));

            // register new push message receiver
            // by doing this, the activity will be notified each time a new message arrives
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("pushNotification"));
        }

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver that onResume registered, so it gets no broadcasts while the
        // screen is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

}
