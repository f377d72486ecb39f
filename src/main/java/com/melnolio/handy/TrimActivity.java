/*
 * Lets the user pick an audio file, play it, choose a time range on a range bar, cut that range
 * into a temporary file and then rename that file under a chosen name in the trim directory. The
 * source comes from a tooltip menu: the device's music store or one of three app directories,
 * listed in a single-choice dialog that a background task fills. The chosen path is held in
 * SelectSoundpath, which play, trim and save all read, and initAudiotoPlay prepares the player and
 * resets both bars for it. Trimming reads the range labels that the range bar writes, runs on a
 * worker thread and sets isTrim, which gates saving. A counter in shared preferences decides when
 * a rating prompt replaces a trim.
 */
package com.melnolio.handy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melnolio.handy.ToolsTips_handy.TooltipWindow;
import com.melnolio.handy.adapter_handy.SingleChoiceGalleryAdapter;
import com.melnolio.handy.model_handy.SongModel;
import com.melnolio.handy.rangebar_handy.RangeSeekBar;
import com.melnolio.handy.trim_handy.CheapSoundFile;
import com.melnolio.handy.utility_handy.Constant;
import com.melnolio.handy.utility_handy.Utilis;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own listener for clicks, range changes, seek bar touches and playback completion, so
 * each of those callbacks below goes through this one instance.
 */
public class TrimActivity extends Activity implements View.OnClickListener,
		RangeSeekBar.OnRangeSeekBarChangeListener<Integer>, View.OnTouchListener,
		MediaPlayer.OnCompletionListener {
	// Adv
	SharedPreferences sharedpreferences;
	/**
	 * Paused, resumed and destroyed along with the activity, each time only when it is non-null.
	 */
	private AdView mAdView;
	/**
	 * Created anew for each name accepted in the save dialog, and shown from its own load
	 * callback.
	 */
	InterstitialAd mInterstitialAd;
	// Others
	private boolean isTrim = false;
	/**
	 * Main-thread handler created in init. It carries the once-a-second seek bar updates so that
	 * they can be removed on completion or destroy.
	 */
	private Handler handler;
	/**
	 * Path of the current audio. An empty string means nothing is selected, and play and trim
	 * check for that before doing anything. After a trim it points to the temporary output file,
	 * and after a save to the renamed file.
	 */
	private String SelectSoundpath = "";
	/**
	 * Selectchecboxposition is the chosen row in the list dialog, or -1 for none.
	 * SelectPopUpButtonPosition records which source was opened: 0 for the music store, and 1 to 3
	 * for the trim, record and merge directories.
	 */
	private int Selectchecboxposition = -1, SelectPopUpButtonPosition = 0;
	/**
	 * Latest pending seek bar update, kept so that it can be removed from the handler.
	 */
	private Runnable runnableupdateseekbar;
	/**
	 * Replaced by each list task that finds entries. It is given this activity so that rows can
	 * report a choice.
	 */
	private SingleChoiceGalleryAdapter adapter;
	// MediaPlayer
	private MediaPlayer mediaplayer;
	// Dialog
	private Dialog dialogsave, SingleChoiceGalleryDialog;
	// ListView
	private ListView listviewsinglechoicedialog;

	// ArrayList
	private ArrayList<SongModel> arsongListsinglechoicedialog;

	// TextView
	private TextView txtrearsecondplayer, txtfrontsecondplayer, txtheader,
			txtfrontSecondRangebar, txtrearSecondRangebar,
			txtmediaplayertooltip, txtTrimGallerytooltip,
			txtMergeGallerytooltip, txtRecorderGallerytooltip, labelTrim,
			labelSave, txtheaderSinglechoice, labelselectaudiotrim,
			labelselectrangefortrim, label_paly_audio;
	// EditText
	private EditText editsavedialog, edtSearch;
	// ImageView
	private ImageView imgTap, imgbacksinglechoicedialog, imgplay, imgBack;
	// Button
	private Button btnCanceldialog, btnSavedialog, btnDoneGallerydialog;
	// SeekBar
	private SeekBar seekbartrim;
	// Layout
	private LinearLayout LinearTrim, LinearSave;
	// PopUpWindow
	private View tooltipview;
	/**
	 * Popup anchored to the tap image. Its four text entries pick the audio source.
	 */
	private TooltipWindow tipWindow;

	// RangeBar
	private RangeSeekBar<Integer> rangBar;

	/**
	 * init must run first, because LoadDataSet and setCustomFont use views that it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trim);
		init();
		LoadDataSet();
		setCustomFont();
		// The same preference file is reopened in OnTrimButtonClicked, where its counter is read.
		sharedpreferences = getSharedPreferences("pref_point",
				Context.MODE_PRIVATE);

	}

	/**
	 * Applies the custom typeface to the screen labels and to the list dialog's header and button,
	 * which init found inside that dialog.
	 */
	private void setCustomFont() {
		Utilis.SetCustomFontTv(this, txtheader);
		Utilis.SetCustomFontTv(this, labelselectaudiotrim);
		Utilis.SetCustomFontTv(this, labelselectrangefortrim);
		Utilis.SetCustomFontTv(this, label_paly_audio);
		Utilis.SetCustomFontTv(this, labelTrim);
		Utilis.SetCustomFontTv(this, labelSave);
		Utilis.SetCustomFontTv(this, txtheaderSinglechoice);
		Utilis.SetCustomFontBt(this, btnDoneGallerydialog);
	}

	// Interstitial Ads

	private void showInterstitial() {
		// Shows nothing if the ad has not loaded. It is called from the ad's load callback set in
		// OnSaveButtonDialogClicked.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	@SuppressWarnings("unchecked")
	private void init() {
		// The tooltip view and both dialogs are created before their children are looked up,
		// because those children are found inside them rather than in the activity layout.
		tipWindow = new TooltipWindow(this);
		tooltipview = tipWindow.getToolTipView();
		txtmediaplayertooltip = (TextView) tooltipview
				.findViewById(R.id.txt_mediaplayer_popup);
		txtTrimGallerytooltip = (TextView) tooltipview
				.findViewById(R.id.txt_trim_popup);
		txtRecorderGallerytooltip = (TextView) tooltipview
				.findViewById(R.id.txt_record_popup);
		txtMergeGallerytooltip = (TextView) tooltipview
				.findViewById(R.id.txt_merge_popup);
		dialogsave = Utilis.dialogSave(this, "Save File");
		btnCanceldialog = (Button) dialogsave
				.findViewById(R.id.btn_cancel_savedialog);
		btnSavedialog = (Button) dialogsave
				.findViewById(R.id.btn_save_savedialog);
		editsavedialog = (EditText) dialogsave
				.findViewById(R.id.edt_filename_savedialog);
		arsongListsinglechoicedialog = new ArrayList<SongModel>();
		SingleChoiceGalleryDialog = Utilis.SingleChoiceGalleryDialog(this);
		edtSearch = (EditText) SingleChoiceGalleryDialog
				.findViewById(R.id.edt_serach_dialogsinglechoice);
		btnDoneGallerydialog = (Button) SingleChoiceGalleryDialog
				.findViewById(R.id.btn_done_trim_gallery_popup);
		txtheaderSinglechoice = (TextView) SingleChoiceGalleryDialog
				.findViewById(R.id.txt_header_singlechoicedialog);
		imgbacksinglechoicedialog = (ImageView) SingleChoiceGalleryDialog
				.findViewById(R.id.img_back_singlechoicedialog);
		listviewsinglechoicedialog = (ListView) SingleChoiceGalleryDialog
				.findViewById(R.id.listview_singlechoicedialog);
		labelselectaudiotrim = (TextView) findViewById(R.id.label_selectAudio_trim);
		labelselectrangefortrim = (TextView) findViewById(R.id.txt_selectrangefortrim);
		labelTrim = (TextView) findViewById(R.id.txt_trim_trim);
		labelSave = (TextView) findViewById(R.id.txt_save_trim);
		label_paly_audio = (TextView) findViewById(R.id.label_paly_audio);
		txtheader = (TextView) findViewById(R.id.txt_header);
		imgBack = (ImageView) findViewById(R.id.img_back_header);
		imgTap = (ImageView) findViewById(R.id.img_tap);
		txtfrontSecondRangebar = (TextView) findViewById(R.id.txt_front_second_range);
		txtrearSecondRangebar = (TextView) findViewById(R.id.txt_rear_second_range);
		txtfrontsecondplayer = (TextView) findViewById(R.id.txt_front_second_player);
		txtrearsecondplayer = (TextView) findViewById(R.id.txt_rear_second_player);
		// This generic cast is the reason init suppresses unchecked warnings.
		rangBar = (RangeSeekBar<Integer>) findViewById(R.id.rangebar_trim);
		seekbartrim = (SeekBar) findViewById(R.id.seekBar_trim_player);
		LinearTrim = (LinearLayout) findViewById(R.id.linear_trim);
		LinearSave = (LinearLayout) findViewById(R.id.linear_save_trimmer);
		imgplay = (ImageView) findViewById(R.id.img_play_trim);
		handler = new Handler();
		// One player is reused for every selected file; initAudiotoPlay resets it before loading a
		// new source.
		mediaplayer = new MediaPlayer();
		mediaplayer.setOnCompletionListener(this);
		imgBack.setOnClickListener(this);
		imgplay.setOnClickListener(this);
		txtmediaplayertooltip.setOnClickListener(this);
		txtTrimGallerytooltip.setOnClickListener(this);
		txtRecorderGallerytooltip.setOnClickListener(this);
		txtMergeGallerytooltip.setOnClickListener(this);
		btnCanceldialog.setOnClickListener(this);
		btnSavedialog.setOnClickListener(this);
		imgTap.setOnClickListener(this);
		LinearTrim.setOnClickListener(this);
		LinearSave.setOnClickListener(this);
		rangBar.setOnRangeSeekBarChangeListener(this);
		imgbacksinglechoicedialog.setOnClickListener(this);
		btnDoneGallerydialog.setOnClickListener(this);
		seekbartrim.setOnTouchListener(this);
		// Asks Utilis to set up the trim directory, where each trim writes its output file.
		Utilis.CreateMainAndSubDirectory(Constant.TRIM_DIRECOTRY);
		// Filters the list in the open dialog as the search text changes, with the text
		// lower-cased in the default locale.
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = edtSearch.getText().toString()
						.toLowerCase(Locale.getDefault());
				// The adapter exists only once a list has been loaded
				if (adapter != null)
					adapter.filter(text);
			}
		});
	}

	/**
	 * Sets the screen title from a shared constant.
	 */
	private void LoadDataSet() {
		txtheader.setText(Constant.TRIMMER_TEXT);
	}

	@Override
	public void onClick(View v) {
		// Routes every registered view. The tooltip entries also record the source index that the
		// Done handler uses to build the file path.
		switch (v.getId()) {
		case R.id.img_tap:
			onTapButtonClicked();
			break;
		case R.id.img_play_trim:
			OnPlayButtonClicked();
			break;
		case R.id.linear_trim:
			OnTrimButtonClicked();
			break;
		case R.id.linear_save_trimmer:
			onSaveButtonClicked();
			break;
		case R.id.btn_save_savedialog:
			OnSaveButtonDialogClicked();
			break;
		case R.id.btn_cancel_savedialog:
			dialogsave.dismiss();
			break;
		case R.id.img_back_singlechoicedialog:
			if (SingleChoiceGalleryDialog.isShowing())
				SingleChoiceGalleryDialog.dismiss();
			break;
		case R.id.btn_done_trim_gallery_popup:
			OnSingchoiceDialogDoneButtonClicked();
			break;
		case R.id.img_back_header:
			onBackPressed();
			break;
		case R.id.txt_mediaplayer_popup:
			SelectPopUpButtonPosition = 0;
			OnMediaplayerPopupButtonClicked();
			break;
		case R.id.txt_trim_popup:
			SelectPopUpButtonPosition = 1;
			OnTrimGalleryPopupButtonClicked();
			break;

		case R.id.txt_record_popup:
			SelectPopUpButtonPosition = 2;
			OnRecordGalleryPopupButtonClicked();
			break;

		case R.id.txt_merge_popup:
			SelectPopUpButtonPosition = 3;
			OnMergeGalleryPopupButtonClicked();
			break;
		}
	}

	private void OnPlayButtonClicked() {
		// Toggles between start and pause. On start it begins the seek bar update loop, which
		// reschedules itself only while the player is playing.
		if (SelectSoundpath.length() > 0) {
			if (!mediaplayer.isPlaying()) {
				mediaplayer.start();
				imgplay.setImageResource(R.drawable.pause_merger_icon);
				primarySeekBarProgressUpdater();
			} else {
				imgplay.setImageResource(R.drawable.play_merger_icon);
				mediaplayer.pause();
			}
		} else {
			Utilis.dialogAlert(this, "Please select an audio first.");
		}
	}

	private void onSaveButtonClicked() {
		// isTrim becomes true only at the end of a successful TrimAudio, so the save dialog opens
		// only after a trim has produced its output file.
		if (isTrim) {
			dialogsave.show();
		} else
			Utilis.dialogAlert(this, "Please trim audio to save.");
	}

	private void OnMediaplayerPopupButtonClicked() {
		SelectAudioFromMediaPlayer();
	}

	private void onTapButtonClicked() {
		tipWindow.showToolTip(imgTap);
	}

	/**
	 * Opens the list dialog for the device music store. The list and the selected index are
	 * cleared first, so an old row index cannot point into the new list.
	 */
	private void SelectAudioFromMediaPlayer() {
		Utilis.DeleteAbcFile(Constant.TRIM_DIRECOTRY);
		tipWindow.dismissTooltip();
		SingleChoiceGalleryDialog.show();
		txtheaderSinglechoice.setText("Media Player");
		arsongListsinglechoicedialog.clear();
		Selectchecboxposition = -1;
		Handler handler = new Handler();
		// The load starts 200 ms after the dialog is shown. It uses a local handler that shadows
		// the field.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new MusciDataFromSdcardAsyntask().execute();
			}
		}, 200);
	}

	/**
	 * Same flow as the music store source, but GalleryAsyncTask lists the files of the trim
	 * directory.
	 */
	private void OnTrimGalleryPopupButtonClicked() {
		Utilis.DeleteAbcFile(Constant.TRIM_DIRECOTRY);
		tipWindow.dismissTooltip();
		txtheaderSinglechoice.setText("Trim Gallery");
		arsongListsinglechoicedialog.clear();
		SingleChoiceGalleryDialog.show();
		Selectchecboxposition = -1;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new GalleryAsyncTask(Constant.TRIM_DIRECOTRY).execute();
			}
		}, 200);
	}

	/**
	 * Same flow, listing the record directory.
	 */
	private void OnRecordGalleryPopupButtonClicked() {
		Utilis.DeleteAbcFile(Constant.RECORDER_DIRECOTRY);
		tipWindow.dismissTooltip();
		arsongListsinglechoicedialog.clear();
		txtheaderSinglechoice.setText("Record Gallery");
		SingleChoiceGalleryDialog.show();
		Selectchecboxposition = -1;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new GalleryAsyncTask(Constant.RECORDER_DIRECOTRY).execute();
			}
		}, 200);
	}

	/**
	 * Same flow, listing the merge directory.
	 */
	private void OnMergeGalleryPopupButtonClicked() {
		Utilis.DeleteAbcFile(Constant.MERGE_DIRECOTRY);
		tipWindow.dismissTooltip();
		txtheaderSinglechoice.setText("Merge Gallery");
		arsongListsinglechoicedialog.clear();
		SingleChoiceGalleryDialog.show();
		Selectchecboxposition = -1;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new GalleryAsyncTask(Constant.MERGE_DIRECOTRY).execute();
			}
		}, 200);
	}

	/**
	 * Accepts a non-empty name without a dot, because SaveFile appends the extension itself. For
	 * example, "song" becomes the trim directory, then "song", then that extension.
	 */
	private void OnSaveButtonDialogClicked() {
		String strnewpath = editsavedialog.getText().toString();
		if (strnewpath.length() > 0) {
			if (!strnewpath.contains(".")) {
				SaveFile(strnewpath);

				// Interstitial Ads
				mInterstitialAd = new InterstitialAd(TrimActivity.this);
				mInterstitialAd
						.setAdUnitId(getString(R.string.interstitial_full_screen));

				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitialAd.loadAd(adRequest);

				mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						showInterstitial();
					}

				});

			} else
				Utilis.showToast(this, "File name does not required extension");
		} else
			Utilis.showToast(this, "Please enter file name.");
	}

	/**
	 * Saves by renaming the current file, after a trim the temporary output, into the trim
	 * directory. An existing target name is refused, and a failed rename changes nothing and
	 * leaves the dialog open. On success the player is reloaded from the new path.
	 */
	private void SaveFile(String strnewpath) {

		File file = new File(SelectSoundpath);
		if (file.exists()) {
			File filenew = new File(Constant.TRIM_DIRECOTRY + strnewpath
					+ Constant.FILE_EXTENSION);
			if (!filenew.exists()) {
				boolean isrename = file.renameTo(filenew);
				if (isrename) {
					SelectSoundpath = Constant.TRIM_DIRECOTRY + strnewpath
							+ Constant.FILE_EXTENSION;
					initAudiotoPlay();
					dialogsave.dismiss();
				}
			} else
				Utilis.showToast(this, "File name is already exists.");
		} else
			Utilis.showToast(this, "File doesnot exists.");
	}

	private void OnTrimButtonClicked() {

		// A stored "pass" key lets every trim run. Otherwise a "point" counter is created at 1 or
		// raised by one before each trim, and once it exceeds 10 the click shows a rating prompt
		// instead of trimming. Trace: the first click stores 1 and clicks two to eleven raise it
		// to 11, so the twelfth click gets the prompt.
		if (SelectSoundpath.length() > 0) {

			sharedpreferences = getSharedPreferences("pref_point",
					Context.MODE_PRIVATE);

			if (sharedpreferences.contains("pass")) {

				// Start Trim
				new TrimAsyncTask().execute();

			} else if (sharedpreferences.contains("point")) {
				int point = sharedpreferences.getInt("point", 0);
				if (point > 10) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							TrimActivity.this);
					builder.setTitle("Select Action");
					builder.setMessage("Please Rate App now!");

					builder.setIcon(R.mipmap.ic_launcher);
					// Positive button: "No"
					builder.setPositiveButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Utilis.showToast(getApplicationContext(),
											"It's OK Dode!!!");
								}

							});
					// Negative button: "Yes" opens the store page
					builder.setNegativeButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									Intent i = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("https://play.google.com/store/apps/details?id="
													+ "com.melnolio.handy"));
									startActivity(i);

									SharedPreferences.Editor editor = sharedpreferences
											.edit();

									editor.putString("pass", "pass");
									editor.commit();

								}

							});
					AlertDialog alertDialog = builder.create();

					// Showing Alert Dialog
					alertDialog.show();

				} else {
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putInt("point", point + 1);
					editor.commit();
					new TrimAsyncTask().execute();
				}
			} else {
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putInt("point", 1);
				editor.commit();
				new TrimAsyncTask().execute();
			}

		} else
			Utilis.dialogAlert(this, "Please select an audio to trim.");
	}

	/**
	 * This runs on the AsyncTask worker thread. isTrim is cleared first, so any exception leaves
	 * it false and the post-execute step reports the failure.
	 */
	private void TrimAudio() {
		isTrim = false;
		// Ignores the fraction and always returns true.
		CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
			@Override
			public boolean reportProgress(double frac) {
				return true;
			}
		};
		// Every trim targets this same fixed file name in the trim directory, and SaveFile renames
		// the file to keep it.
		String str = Constant.TRIM_DIRECOTRY + "abc" + Constant.FILE_EXTENSION;
		File f = new File(str);
		try {
			CheapSoundFile cheapSoundFile = CheapSoundFile.create(
					SelectSoundpath, listener);
			int mSampleRate = cheapSoundFile.getSampleRate();
			int mSamplesPerFrame = cheapSoundFile.getSamplesPerFrame();

			// The range comes from the labels that onRangeSeekBarValuesChanged fills, not from the
			// bar itself, so these text views are read from the worker thread.
			String startSeconds = txtfrontSecondRangebar.getText()
					.toString();
			String endSeconeds = txtrearSecondRangebar.getText()
					.toString();

			double startSecond = Utilis
					.MinuteToSecond(startSeconds.replace(".", "-"));
			double endSecond = Utilis.MinuteToSecond(endSeconeds.replace(".",
					"-"));
			// A start of exactly zero is moved to one second before frames are computed.
			if (startSecond == 0)
				startSecond = startSecond + 1;

			// Both ends become frame indexes from the file's sample rate and samples per frame.
			// WriteFile takes a start frame and a frame count, which is why the two are
			// subtracted.
			int startFrame = Utilis.secondsToFrames(startSecond, mSampleRate,
					mSamplesPerFrame);
			int endFrame = Utilis.secondsToFrames(endSecond, mSampleRate,
					mSamplesPerFrame);
			f.createNewFile();
			cheapSoundFile.WriteFile(f, startFrame, endFrame - startFrame);
			// From here on, the player, save and any further trim all work on the trimmed file.
			SelectSoundpath = str;
			isTrim = true;

		} catch (Exception e) {
			isTrim = false;
			Log.e("Trim Error", e.toString());
		}
	}

	// InitializePlayer
	private void initAudiotoPlay() {
		// prepare is synchronous, so the duration is available right after it. The player label,
		// the seek bar and the range bar all restart at zero, with the full duration in
		// milliseconds as the range.
		try {
			if (SelectSoundpath.length() > 0) {
				mediaplayer.reset();
				Log.e("Path", SelectSoundpath);
				mediaplayer.setDataSource(SelectSoundpath);
				mediaplayer.prepare();
				txtfrontsecondplayer.setText("0.00");
				txtrearsecondplayer.setText(Utilis
						.milliSecondsToTimer(mediaplayer.getDuration()));
				seekbartrim.setProgress(0);
				// Range values are in milliseconds, and onRangeSeekBarValuesChanged formats them
				// for the labels.
				rangBar.setRangeValues(0, mediaplayer.getDuration());
				rangBar.setSelectedMinValue(0);
				rangBar.setSelectedMaxValue(mediaplayer.getDuration());
				txtfrontSecondRangebar.setText("0.00");
				txtrearSecondRangebar.setText(Utilis
						.milliSecondsToTimer(mediaplayer.getDuration()));
				imgplay.setImageResource(R.drawable.play_merger_icon);
			}
		} catch (Exception e) {
			Log.e("Error Play Trim sound", e.toString());
			// An audio the player cannot load is not kept for play, trim or save.
			SelectSoundpath = "";
			Utilis.showToast(this, "This audio cannot be played.");
		}
	}

	/**
	 * The labels written here are what TrimAudio later parses as the trim range, after replacing
	 * dots, so their text has to stay in the form Utilis.MinuteToSecond reads.
	 */
	@Override
	public void onRangeSeekBarValuesChanged(
			RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
		txtfrontSecondRangebar.setText(Utilis
				.milliSecondsToTimer(minValue.intValue()));
		txtrearSecondRangebar.setText(Utilis
				.milliSecondsToTimer(maxValue.intValue()));
	}

	/**
	 * Progress is a percentage: at 30,000 ms of 120,000 ms the float ratio 0.25 gives 25. While
	 * playing, it posts a new runnable after 1000 ms that calls this method again and updates the
	 * elapsed label. The loop therefore ends on the first tick after playback stops.
	 */
	private void primarySeekBarProgressUpdater() {
		seekbartrim.setProgress((int) (((float) mediaplayer
				.getCurrentPosition() / mediaplayer.getDuration()) * 100));
		txtrearsecondplayer.setText(Utilis.milliSecondsToTimer(mediaplayer
				.getDuration()));
		if (mediaplayer.isPlaying()) {
			runnableupdateseekbar = new Runnable() {
				@Override
				public void run() {
					primarySeekBarProgressUpdater();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							txtfrontsecondplayer.setText(Utilis
									.milliSecondsToTimer(mediaplayer
											.getCurrentPosition()));
						}
					});

				}
			};
			handler.postDelayed(runnableupdateseekbar, 1000);
		}
	}

	/**
	 * Resets the player controls only if the update loop was ever started, and removes the pending
	 * update so it does not fire after the end.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (runnableupdateseekbar != null) {
			handler.removeCallbacks(runnableupdateseekbar);
			txtfrontsecondplayer.setText("0.00");
			seekbartrim.setProgress(0);
			imgplay.setImageResource(R.drawable.play_merger_icon);
		}
	}

	/**
	 * Seeks only while playing. The position divides the duration by 100 first: for 250,000 ms and
	 * progress 40, 2,500 times 40 gives 100,000 ms. Returning false lets the seek bar handle the
	 * touch as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.seekBar_trim_player && mediaplayer.isPlaying()) {
			int playPositionInMillisecconds = (mediaplayer.getDuration() / 100)
					* seekbartrim.getProgress();
			mediaplayer.seekTo(playPositionInMillisecconds);
		}
		return false;
	}

	/**
	 * Stops playback and updates, closes the tooltip and passes the trim directory to
	 * Utilis.DeleteAbcFile before the activity goes away.
	 */
	@Override
	protected void onDestroy() {

		StopMp();
		if (runnableupdateseekbar != null)
			handler.removeCallbacks(runnableupdateseekbar);
		tipWindow.dismissTooltip();
		Utilis.DeleteAbcFile(Constant.TRIM_DIRECOTRY);

		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	// Stop MP
	private void StopMp() {
		if (mediaplayer != null && mediaplayer.isPlaying()) {
			mediaplayer.stop();
		}
		mediaplayer.release();
	}

	// Get Music from MediaStore
	private void GetAllMusicFromSdcard() {
		// Queries the shared music store for entries marked as music, sorted by title. Each entry
		// stores the full file path from the DATA column as its directory field, and the display
		// name is derived from that path.
		ContentResolver cr = getContentResolver();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
		String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
		Cursor cur = cr.query(uri, null, selection, null, sortOrder);

		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String data = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				SongModel Model = new SongModel();
				Model.setSongDirectoryName(data);
				Model.setSongName(Utilis.getNameFromUrl(data));
				arsongListsinglechoicedialog.add(Model);
			}
		}
		if (cur != null)
			cur.close();
	}

	// Done Click From Single Choice Gallery Dailog
	private void OnSingchoiceDialogDoneButtonClicked() {

		// With an empty list, Done only closes the dialog. With entries, it requires a selected
		// row.
		if (arsongListsinglechoicedialog.size() > 0) {
			if (Selectchecboxposition != -1) {
				SingleChoiceGalleryDialog.dismiss();
				String SongName = arsongListsinglechoicedialog.get(
						Selectchecboxposition).getSongDirectoryName();
				// Music store entries already hold the full path, while directory entries hold the
				// directory and the file name separately. Those two are joined here with no
				// separator added.
				if (SelectPopUpButtonPosition != 0)
					SongName = SongName
							+ arsongListsinglechoicedialog.get(
									Selectchecboxposition).getSongName();
				SelectSoundpath = SongName;
				initAudiotoPlay();
			} else
				Utilis.showToast(this, "Please select an audio file.");
		} else {
			SingleChoiceGalleryDialog.dismiss();
		}
	}

	// Item selected from ListView
	public void OnSingleChoiceGalleryListviewItemSelected(int position) {
		Selectchecboxposition = position;
		adapter.notifyDataSetChanged();
	}

	// Lists the audio files of a directory
	public class GalleryAsyncTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd = null;
		String dirname = "";

		public GalleryAsyncTask(String dirname) {
			this.dirname = dirname;
		}

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(TrimActivity.this);
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Please Wait...!");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Entries are appended to the list that the caller cleared before this task started. A
			// directory that does not exist leaves the list empty.
			File filedirname = new File(dirname);
			if (filedirname.exists()) {
				String[] filename = filedirname.list();
				for (int i = 0; i < filename.length; i++) {
					if (filename[i].endsWith(Constant.FILE_EXTENSION)) {
						SongModel Model = new SongModel();
						Model.setSongDirectoryName(dirname);
						Model.setSongName(filename[i]);
						arsongListsinglechoicedialog.add(Model);
					}
				}

			} else {
				arsongListsinglechoicedialog.clear();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The adapter is set only while the spinner is still showing. An empty result gives a
			// toast instead.
			if (pd.isShowing()) {
				pd.dismiss();
				if (arsongListsinglechoicedialog.size() > 0) {
					adapter = new SingleChoiceGalleryAdapter(
							getApplicationContext(),
							arsongListsinglechoicedialog, TrimActivity.this);
					listviewsinglechoicedialog.setAdapter(adapter);
				} else {
					Utilis.showToast(TrimActivity.this, "No Audio File.");
				}
			}
		}
	}

	/**
	 * Runs the music store query off the main thread. Unlike the directory task, it sets the
	 * adapter whether or not the spinner was still showing.
	 */
	private class MusciDataFromSdcardAsyntask extends
			AsyncTask<Void, Void, Void> {

		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(TrimActivity.this);
			pd.setCancelable(false);
			pd.setMessage("Please Wait...!");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			GetAllMusicFromSdcard();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (pd.isShowing())
				pd.dismiss();
			if (arsongListsinglechoicedialog.size() > 0) {
				adapter = new SingleChoiceGalleryAdapter(getApplicationContext(),
						arsongListsinglechoicedialog, TrimActivity.this);
				listviewsinglechoicedialog.setAdapter(adapter);
			} else {
				Utilis.showToast(TrimActivity.this, "No Audio File.");
			}
		}
	}

	/**
	 * Wraps TrimAudio in a non-cancellable spinner. The result comes back only through the isTrim
	 * field, which onPostExecute reads on the main thread.
	 */
	public class TrimAsyncTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(TrimActivity.this);
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Please Wait...!");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			TrimAudio();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
				// On success the player is reloaded from the trimmed file, which resets both bars
				// to the trimmed length.
				if (isTrim) {
					Utilis.showToast(TrimActivity.this,
							"Trim Audio Successfully");
					initAudiotoPlay();
				} else
					Utilis.showToast(TrimActivity.this, "Trim failed.");
			}
		}
	}

	/**
	 * Back leaves through Utilis.PreviousActivity toward MainActivity.
	 */
	@Override
	public void onBackPressed() {
		Utilis.PreviousActivity(this, MainActivity.class);
	}

	/**
	 * The ad view follows the activity's pause and resume only when it is present.
	 */
	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

}
