/*
 * Records one microphone take into a fixed temporary file, then lets the user play it back with a
 * seek bar and rename it into a kept file. A tap on the record image first goes through a usage
 * counter in preferences, which after a number of recordings asks for a rating before allowing
 * more. The stop button in the recorder dialog ends recording and loads the file into the shared
 * MediaPlayer. RecorderFilepath is the state every step shares: empty until the first recording,
 * then the temporary path, then the renamed path after a save. Banner ads load on create, and an
 * interstitial is requested after each save.
 */
package com.melnolio.handy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melnolio.handy.utility_handy.Constant;
import com.melnolio.handy.utility_handy.Utilis;

import java.io.File;

public class RecorderActivity extends Activity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener {

    private TextView txtheader, txtlabeltaptostart, txtlableplayrecorder, txtlabelfrontsecond, txtlabelrearsecond,txtlabelSave;
    private ImageView imgTapRecorder, imgBack, imagSave;
    private Button btnCanceldialog, btnSavedialog;
    private ImageView imgplay, imgstoprecoderdialog, imgpauserecoderdialog;
    private SeekBar seekbarrecorder;
    /**
     * dialogsave collects the new file name. RecorderDialog stays open while recording and carries
     * the stop control.
     */
    private Dialog dialogsave, RecorderDialog;
    private EditText editsavedialog;

    /**
     * Created on the main thread in init, so the seek-bar updates posted to it run on the UI
     * thread.
     */
    private Handler handler;
    private MediaRecorder mediarecorder;
    /**
     * One player serves the whole activity. initAudiotoPlay resets and reloads it after each
     * recording or rename, and onDestroy releases it.
     */
    private MediaPlayer mediaplayer;
    /**
     * Holds the last scheduled seek-bar update so onCompletion and onDestroy can cancel it.
     */
    private Runnable runnableupdateseekbar;
    /**
     * Empty means nothing has been recorded yet; play and save both check its length before
     * acting.
     */
    private String RecorderFilepath = "";
    private AdView mAdView;
    /**
     * Assigned only when a save is confirmed, and showInterstitial is reached only through its
     * load listener.
     */
    InterstitialAd mInterstitialAd;
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);
        init();
        LoadDataSet();

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        setCustomFont();

        // Holds the recording counter "point" and the "pass" flag that onTapRecorderButtonClicked
        // reads.
        sharedpreferences = getSharedPreferences("pref_point", Context.MODE_PRIVATE);

    }

    private void setCustomFont() {

        Utilis.SetCustomFontTv(this, txtheader);
        Utilis.SetCustomFontTv(this, txtlabeltaptostart);
        Utilis.SetCustomFontTv(this, txtlableplayrecorder);
        Utilis.SetCustomFontTv(this, txtlabelSave);
    }

    /**
     * Does nothing if the ad has not loaded; it is called from onAdLoaded, where the ad is ready.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * The dialogs are built first because the save-dialog buttons and the recorder controls are
     * found inside the dialog layouts, not the activity layout.
     */
    private void init() {

        handler = new Handler();
        dialogsave = Utilis.dialogSave(RecorderActivity.this, "Save File");

        btnCanceldialog = (Button) dialogsave.findViewById(R.id.btn_cancel_savedialog);
        btnSavedialog = (Button) dialogsave.findViewById(R.id.btn_save_savedialog);
        editsavedialog = (EditText) dialogsave.findViewById(R.id.edt_filename_savedialog);

        txtheader = (TextView) findViewById(R.id.txt_header);
        txtlabeltaptostart = (TextView) findViewById(R.id.label_taptostart);
        txtlableplayrecorder = (TextView) findViewById(R.id.txt_playrecorder);
        txtlabelfrontsecond = (TextView) findViewById(R.id.txt_front_second);
        txtlabelrearsecond = (TextView) findViewById(R.id.txt_rear_second);
        txtlabelSave = (TextView) findViewById(R.id.txt_save);

        imagSave = (ImageView) findViewById(R.id.img_Save);
        imgBack = (ImageView) findViewById(R.id.img_back_header);
        imgTapRecorder = (ImageView) findViewById(R.id.img_tap_recorder);
        seekbarrecorder = (SeekBar) findViewById(R.id.seekBar_recorder);
        imgplay = (ImageView) findViewById(R.id.img_play_recorder);

        RecorderDialog = Utilis.RecorderDialog(this);
        imgpauserecoderdialog = (ImageView) RecorderDialog.findViewById(R.id.img_pause_recorderdialog);
        imgstoprecoderdialog = (ImageView) RecorderDialog.findViewById(R.id.img_stop_recorderdialog);

        btnCanceldialog.setOnClickListener(this);
        btnSavedialog.setOnClickListener(this);
        imgplay.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imagSave.setOnClickListener(this);
        imgTapRecorder.setOnClickListener(this);
        imgpauserecoderdialog.setOnClickListener(this);
        imgstoprecoderdialog.setOnClickListener(this);

        // Makes sure the folder for recordings and renamed files exists before any recording
        // starts.
        Utilis.CreateMainAndSubDirectory(Constant.RECORDER_DIRECOTRY);

        mediaplayer = new MediaPlayer();
        mediaplayer.setOnCompletionListener(this);
        // Touches on the seek bar are turned into seeks in onTouch; play and pause state is not
        // changed there.
        seekbarrecorder.setOnTouchListener(this);
    }

    private void LoadDataSet() {

        txtheader.setText(Constant.RECORDER_TEXT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_tap_recorder:
                onTapRecorderButtonClicked();
                break;
            case R.id.img_play_recorder:
                OnPlayButtonClicked();
                break;
            case R.id.img_Save:
                OnSaveButtonClicked();
                break;
            case R.id.img_stop_recorderdialog:
                OnStopRecorderdialogButtonClicked();
                break;
            case R.id.btn_save_savedialog:
                OnSaveButtonDialogClicked();
                break;
            case R.id.btn_cancel_savedialog:
                dialogsave.dismiss();
                break;
            case R.id.img_back_header:
                onBackPressed();
                break;
        }
    }

    /**
     * Every take uses the same temporary name, so a new recording overwrites the previous unsaved
     * one.
     */
    private void onTapRecorderButtonClicked() {
        RecorderFilepath = Constant.RECORDER_DIRECOTRY + "abc" + Constant.FILE_EXTENSION;

        File directory = new File(RecorderFilepath).getParentFile();
        if (!directory.exists() && !directory.mkdirs()) {
            Utilis.dialogAlert(this, "directory cannot exists.");
        } else {

            sharedpreferences = getSharedPreferences("pref_point", Context.MODE_PRIVATE);

            // Once "pass" is stored, recording always starts. Otherwise the counter decides: the
            // first tap stores 1, and taps with point at 1 to 10 add one and record, so tap 11
            // stores 11. From tap 12 on, point is 11 and the rating dialog appears instead of
            // recording. Choosing No leaves point at 11, so the dialog returns on every later tap.
            if (sharedpreferences.contains("pass")) {
                RecorderDialog.show();
                startRecording();
            } else if (sharedpreferences.contains("point")) {
                int point = sharedpreferences.getInt("point", 0);

                if (point > 10) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RecorderActivity.this);

                    builder.setTitle("Select Action");
                    builder.setMessage("Please Rate App now!");
                    builder.setIcon(R.mipmap.ic_launcher);

                    builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utilis.showToast(getApplicationContext(), "It's OK Dode!!!");
                        }
                    });

                    // The negative button, labelled Yes, opens the store listing and stores
                    // "pass", which lifts the counter for all later taps.
                    builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melnolio.handy"));
                            startActivity(intent);
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putString("pass", "pass");
                            editor.commit();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putInt("point", point + 1);
                    editor.commit();

                    RecorderDialog.show();
                    startRecording();
                }
            } else {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("point", 1);
                editor.commit();

                RecorderDialog.show();
                startRecording();
            }
        }
    }

    private void OnSaveButtonClicked() {
        if (RecorderFilepath.length() > 0) {
            editsavedialog.setText("");
            dialogsave.show();
        } else {
            Utilis.dialogAlert(this, "please record an audio.");
        }
    }

    /**
     * The name must be non-empty and contain no dot, because SaveFile appends the extension
     * itself. The interstitial is requested after SaveFile returns, whether or not the rename
     * succeeded.
     */
    private void OnSaveButtonDialogClicked() {
        String strnewpath = editsavedialog.getText().toString();

        if (strnewpath.length() > 0) {
            if (!strnewpath.contains(".")) {
                SaveFile(strnewpath);
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
                AdRequest adRequest = new AdRequest.Builder().build();

                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }
                });
            } else {
                Utilis.showToast(this, "File name does not required extension");
            }
        } else {
            Utilis.showToast(this, "Please enter file name.");
        }
    }

    /**
     * Renames the current file within the recorder folder; for a name such as memo the target is
     * RECORDER_DIRECOTRY + memo + FILE_EXTENSION. It refuses a target that already exists. On
     * success it points RecorderFilepath at the new file and reloads the player, since the old
     * path no longer exists. The save dialog closes only after a successful rename.
     */
    private void SaveFile(String strnewpath) {
        File file = new File(RecorderFilepath);
        if (file.exists()) {
            File filenew = new File(Constant.RECORDER_DIRECOTRY + strnewpath + Constant.FILE_EXTENSION);
            if (!filenew.exists()) {
                boolean isrename = file.renameTo(filenew);
                if (isrename) {
                    RecorderFilepath = Constant.RECORDER_DIRECOTRY + strnewpath + Constant.FILE_EXTENSION;
                    initAudiotoPlay();
                    dialogsave.dismiss();
                }
            } else {
                Utilis.showToast(this, "File name is already exists.");
            }
        } else {
            Utilis.showToast(this, "File doesnot exists.");
        }
    }

    /**
     * Toggles between start and pause; starting also begins the once-a-second seek-bar updates.
     */
    private void OnPlayButtonClicked() {
        if (RecorderFilepath.length() > 0) {
            if (!mediaplayer.isPlaying()) {
                mediaplayer.start();
                imgplay.setImageResource(R.drawable.pause_merger_icon);
                primarySeekBarProgressUpdater();
            } else {
                imgplay.setImageResource(R.drawable.play_merger_icon);
                mediaplayer.pause();
            }
        } else {
            Utilis.dialogAlert(this, "please record an audio.");
        }

    }

    /**
     * Expects a recording in progress. After stopping, the new file is loaded so play works at
     * once.
     */
    private void OnStopRecorderdialogButtonClicked() {
        stopRecording();
        RecorderDialog.dismiss();
        initAudiotoPlay();
    }

    private void startRecording() {

        try {
            mediarecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, format, encoder, output file, prepare,
            // start. Out of order it throws IllegalStateException. On a failure, such as a busy
            // microphone, no file is produced: the recorder is released and the dialog closed.
            mediarecorder.reset();
            mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediarecorder.setOutputFile(RecorderFilepath);
            mediarecorder.prepare();
            mediarecorder.start();

        } catch (Exception e) {
            Log.e("Error recoder start", e.toString());
            mediarecorder.release();
            mediarecorder = null;
            RecorderDialog.dismiss();
            Utilis.dialogAlert(this, "recording cannot start.");
        }
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when it is stopped too soon after start with no
     * valid data. That error is only logged, and the recorder is released either way so the
     * microphone is freed.
     */
    private void stopRecording() {
        try {
            mediarecorder.stop();

        } catch (Exception e) {
            Log.e("Error recoder stop", e.toString());
        }
        mediarecorder.release();
        mediarecorder = null;

    }

    /**
     * Resets the shared player, points it at RecorderFilepath and prepares it synchronously, so
     * getDuration is valid for the end label. Any failure, such as a missing file, is only logged
     * and leaves the labels as they were.
     */
    @SuppressLint("LongLogTag")
    private void initAudiotoPlay() {

        try {
            mediaplayer.reset();
            mediaplayer.setDataSource(RecorderFilepath);
            mediaplayer.prepare();
            txtlabelfrontsecond.setText("0.00");
            txtlabelrearsecond.setText(Utilis.milliSecondsToTimer(mediaplayer.getDuration()));
            seekbarrecorder.setProgress(0);
            imgplay.setImageResource(R.drawable.play_merger_icon);

        } catch (Exception e) {
            Log.e("Error Play Recoder sound", e.toString());
        }
    }

    /**
     * Acts only if a seek-bar update was ever scheduled. It cancels the pending update and returns
     * the labels, bar and icon to their start state.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (runnableupdateseekbar != null) {
            handler.removeCallbacks(runnableupdateseekbar);
            txtlabelfrontsecond.setText("0.00");
            seekbarrecorder.setProgress(0);
            imgplay.setImageResource(R.drawable.play_merger_icon);
        }
    }

    /**
     * Maps the bar's 0 to 100 progress to a position. For a 12,345 ms file, 12345 / 100 is 123 in
     * integer math, so progress 50 seeks to 6,150 ms. It seeks only while playing, and returns
     * false so the SeekBar still handles the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.seekBar_recorder) {
            if (mediaplayer.isPlaying()) {
                int playPositionInMillisecconds = (mediaplayer.getDuration() / 100) * seekbarrecorder.getProgress();
                mediaplayer.seekTo(playPositionInMillisecconds);
            }
        }
        return false;
    }

    /**
     * Progress is the played fraction times 100; for example, 3,000 of 12,000 ms gives 25. While
     * playback continues, it posts itself again after 1000 ms, so updates repeat once per second
     * until playback stops or the callback is removed.
     */
    private void primarySeekBarProgressUpdater() {
        seekbarrecorder.setProgress((int) (((float) mediaplayer.getCurrentPosition() / mediaplayer.getDuration()) * 100));
        txtlabelrearsecond.setText(Utilis.milliSecondsToTimer(mediaplayer.getDuration()));

        if (mediaplayer.isPlaying()) {
            runnableupdateseekbar = new Runnable() {
                @Override
                public void run() {
                    primarySeekBarProgressUpdater();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtlabelfrontsecond.setText(Utilis.milliSecondsToTimer(mediaplayer.getCurrentPosition()));
                        }
                    });
                }
            };
            handler.postDelayed(runnableupdateseekbar, 1000);
        }

    }

    @Override
    protected void onDestroy() {
        // Order of teardown: stop a recording and playback, cancel pending seek updates, delete the
        // temporary take, then destroy the ad view.
        if (mediarecorder != null)
            stopRecording();
        StopMp();
        if (runnableupdateseekbar != null) {
            handler.removeCallbacks(runnableupdateseekbar);
        }
        Utilis.DeleteAbcFile(Constant.RECORDER_DIRECOTRY);
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * After release the player cannot be used again, so this runs only from onDestroy.
     */
    private void StopMp() {
        if (mediaplayer.isPlaying()) {
            mediaplayer.stop();
        }
        mediaplayer.release();
    }

    /**
     * Replaces the default back behaviour with Utilis.PreviousActivity targeting MainActivity; the
     * back image in the header takes the same path.
     */
    @Override
    public void onBackPressed() {
        Utilis.PreviousActivity(this, MainActivity.class);
    }

    /**
     * Pauses the banner ad along with the activity; onResume resumes it.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

}
