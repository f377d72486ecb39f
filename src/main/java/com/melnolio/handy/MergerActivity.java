package com.melnolio.handy;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.google.android.gms.ads.InterstitialAd;
import com.melnolio.handy.ToolsTips_handy.TooltipWindow;
import com.melnolio.handy.adapter_handy.MergeAdapter;
import com.melnolio.handy.adapter_handy.MutipleChoiceGalleryAdapter;
import com.melnolio.handy.model_handy.SongModel;
import com.melnolio.handy.trim_handy.CheapSoundFile;
import com.melnolio.handy.utility_handy.Constant;
import com.melnolio.handy.utility_handy.Utilis;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Joins several audio files, in the order they were chosen, into one file in the merge folder.
 */
public class MergerActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, MediaPlayer.OnCompletionListener {
	// Adv
	InterstitialAd mInterstitialAd;
	/**
	 * Names ticked in the picker. The adapter keeps it up, and removeSelectedSong unticks a name
	 * when its file leaves the chosen list, so a picker shows the chosen files ticked.
	 */
	public static ArrayList<String> CheckSongNameList = new ArrayList<String>();
	/**
	 * These fields are static so the static removeSelectedSong can drop a file and rebind the
	 * adapter from MergeAdapter's delete button.
	 */
	private static ArrayList<String> arListSongSelected;
	private static MergeAdapter mergeadapter;
	private static ListView listviewmerger;
	// Others
	private boolean isMerge = false, isDifferentFormat = false;
	private Handler handler;
	private String SelectSoundpath = "";
	/**
	 * 0 stands for the media-player list and 1 to 3 for the trim, record and merge galleries.
	 */
	private int SelectPopUpButtonPosition = 0;
	private Runnable runnableupdateseekbar;
	private MutipleChoiceGalleryAdapter adapter;
	// MediaPlayer
	private MediaPlayer mediaplayer;
	// Dialog
	private Dialog dialogsave, MultipleChoiceGalleryDialog;
	// ListView
	private ListView listviewmultiplechoicedialog;

	// ArrayList
	private ArrayList<SongModel> arsongListmultiplechoicedialog;
	// The songs ticked since the picker opened, kept as the objects themselves, since filtering
	// changes the positions the adapter reports.
	private ArrayList<SongModel> arCheckedSongList;

	// TextView
	private TextView txtrearsecondplayer, txtfrontsecondplayer, txtheader,
			txtmediaplayertooltip, txtTrimGallerytooltip,
			txtMergeGallerytooltip, txtRecorderGallerytooltip, labelMerge,
			labelSave, labelAdd, txtheaderMultiplechoice;
	// EditText
	private EditText editsavedialog, edtSearch;
	// ImageView
	private ImageView imgAdd, imgbackmultiplechoicedialog, imgplay, imgBack;
	// Button
	private Button btnCanceldialog, btnSavedialog, btnDoneGallerydialog;
	// SeekBar
	private SeekBar seekbarmerger;
	// Layout
	private LinearLayout LinearMerge, LinearSave;
	// PopUpWindow
	private View tooltipview;
	private TooltipWindow tipWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merger);
		init();
		LoadDataSet();
		setCustomFont();
	}

	private void setCustomFont() {
		Utilis.SetCustomFontTv(this, txtheader);
		Utilis.SetCustomFontTv(this, labelAdd);
		Utilis.SetCustomFontTv(this, labelMerge);
		Utilis.SetCustomFontTv(this, labelSave);
		Utilis.SetCustomFontTv(this, txtheaderMultiplechoice);
		Utilis.SetCustomFontBt(this, btnDoneGallerydialog);
	}

	// Interstitial Ads

	private void showInterstitial() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	private void init() {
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
		arsongListmultiplechoicedialog = new ArrayList<SongModel>();
		arCheckedSongList = new ArrayList<SongModel>();
		// A new screen starts with nothing chosen, so nothing is ticked either.
		arListSongSelected = new ArrayList<String>();
		CheckSongNameList.clear();
		MultipleChoiceGalleryDialog = Utilis.MultipleChoiceGalleryDialog(this);
		edtSearch = (EditText) MultipleChoiceGalleryDialog
				.findViewById(R.id.edt_serach_dialogmultiplechoice);
		btnDoneGallerydialog = (Button) MultipleChoiceGalleryDialog
				.findViewById(R.id.btn_done_multiplechoice_gallery_popup);
		txtheaderMultiplechoice = (TextView) MultipleChoiceGalleryDialog
				.findViewById(R.id.txt_header_multiplechoicedialog);
		imgbackmultiplechoicedialog = (ImageView) MultipleChoiceGalleryDialog
				.findViewById(R.id.img_back_multiplechoicedialog);
		listviewmultiplechoicedialog = (ListView) MultipleChoiceGalleryDialog
				.findViewById(R.id.listview_multiplechoicedialog);
		labelAdd = (TextView) findViewById(R.id.label_add_merger);
		labelMerge = (TextView) findViewById(R.id.txt_merge_merger);
		labelSave = (TextView) findViewById(R.id.txt_save_merger);
		txtheader = (TextView) findViewById(R.id.txt_header);
		imgBack = (ImageView) findViewById(R.id.img_back_header);
		imgAdd = (ImageView) findViewById(R.id.img_add_merger);
		listviewmerger = (ListView) findViewById(R.id.listview_merger);
		txtfrontsecondplayer = (TextView) findViewById(R.id.txt_front_second_merger);
		txtrearsecondplayer = (TextView) findViewById(R.id.txt_rear_second_merger);
		seekbarmerger = (SeekBar) findViewById(R.id.seekBar_merger);
		LinearMerge = (LinearLayout) findViewById(R.id.linear_merge);
		LinearSave = (LinearLayout) findViewById(R.id.linear_save_merger);
		imgplay = (ImageView) findViewById(R.id.img_play_merger);
		handler = new Handler();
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
		imgAdd.setOnClickListener(this);
		LinearMerge.setOnClickListener(this);
		LinearSave.setOnClickListener(this);
		imgbackmultiplechoicedialog.setOnClickListener(this);
		btnDoneGallerydialog.setOnClickListener(this);
		seekbarmerger.setOnTouchListener(this);
		Utilis.CreateMainAndSubDirectory(Constant.MERGE_DIRECOTRY);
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

	private void LoadDataSet() {
		txtheader.setText(Constant.MERGER_TEXT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_add_merger:
			tipWindow.showToolTip(imgAdd);
			break;
		case R.id.img_play_merger:
			OnPlayButtonClicked();
			break;
		case R.id.linear_merge:
			OnMergeButtonClicked();
			break;
		case R.id.linear_save_merger:
			onSaveButtonClicked();
			break;
		case R.id.btn_save_savedialog:
			OnSaveButtonDialogClicked();
			break;
		case R.id.btn_cancel_savedialog:
			dialogsave.dismiss();
			break;
		case R.id.img_back_multiplechoicedialog:
			if (MultipleChoiceGalleryDialog.isShowing())
				MultipleChoiceGalleryDialog.dismiss();
			break;
		case R.id.btn_done_multiplechoice_gallery_popup:
			OnMultiplechoiceDialogDoneButtonClicked();
			break;
		case R.id.img_back_header:
			onBackPressed();
			break;
		case R.id.txt_mediaplayer_popup:
			SelectPopUpButtonPosition = 0;
			OpenPicker(Constant.MERGE_DIRECOTRY, "Media Player");
			break;
		case R.id.txt_trim_popup:
			SelectPopUpButtonPosition = 1;
			OpenPicker(Constant.TRIM_DIRECOTRY, "Trim Gallery");
			break;
		case R.id.txt_record_popup:
			SelectPopUpButtonPosition = 2;
			OpenPicker(Constant.RECORDER_DIRECOTRY, "Record Gallery");
			break;
		case R.id.txt_merge_popup:
			SelectPopUpButtonPosition = 3;
			OpenPicker(Constant.MERGE_DIRECOTRY, "Merge Gallery");
			break;
		}
	}

	private void OnPlayButtonClicked() {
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
			Utilis.dialogAlert(this, "Please merge audio to play.");
		}
	}

	private void onSaveButtonClicked() {
		// Only the merge output is renamed, so Save works only after a merge succeeded.
		if (isMerge) {
			dialogsave.show();
		} else
			Utilis.dialogAlert(this, "Please merge audio to save.");
	}

	/**
	 * Opens the picker on the media store (position 0) or on a gallery folder. The folder's
	 * temporary "abc" output is deleted first so it does not show up as an entry; for the media
	 * store that is the unsaved merge result.
	 */
	private void OpenPicker(final String dirname, String title) {
		Utilis.DeleteAbcFile(dirname);
		tipWindow.dismissTooltip();
		txtheaderMultiplechoice.setText(title);
		// The loaders append to this shared list, so it and the ticks of the last picker are
		// cleared before the load is scheduled.
		arsongListmultiplechoicedialog.clear();
		arCheckedSongList.clear();
		MultipleChoiceGalleryDialog.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new GalleryAsyncTask(dirname).execute();
			}
		}, 200);
	}

	private void OnSaveButtonDialogClicked() {
		String strnewpath = editsavedialog.getText().toString();
		if (strnewpath.length() > 0) {
			// The stored extension is always added by SaveFile, so names with a dot are refused.
			if (!strnewpath.contains(".")) {
				SaveFile(strnewpath);

				// Interstitial Ads
				mInterstitialAd = new InterstitialAd(MergerActivity.this);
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

	private void SaveFile(String strnewpath) {

		File file = new File(SelectSoundpath);
		if (file.exists()) {
			File filenew = new File(Constant.MERGE_DIRECOTRY + strnewpath
					+ Constant.FILE_EXTENSION);
			if (!filenew.exists()) {
				boolean isrename = file.renameTo(filenew);
				if (isrename) {
					SelectSoundpath = Constant.MERGE_DIRECOTRY + strnewpath
							+ Constant.FILE_EXTENSION;
					initAudiotoPlay();
					dialogsave.dismiss();
				}
			} else
				Utilis.showToast(this, "File name is already exists.");
		} else
			Utilis.showToast(this, "File doesnot exists.");
	}

	private void OnMergeButtonClicked() {
		if (arListSongSelected.size() > 1)
			new MergeAsyncTask().execute();
		else
			Utilis.dialogAlert(this, "Please select at least two audio files to merge.");
	}

	/**
	 * This runs on the AsyncTask worker thread. The chosen files are joined in list order onto
	 * the first one. isMerge is cleared first, so any exception leaves it false.
	 */
	private void MergeAudio() {
		isMerge = false;
		isDifferentFormat = false;
		CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
			@Override
			public boolean reportProgress(double frac) {
				return true;
			}
		};
		// Every merge writes to this same file and replaces the last result. It stays only until
		// it is saved under a new name, a picker is opened, or the activity is destroyed.
		String str = Constant.MERGE_DIRECOTRY + "abc" + Constant.FILE_EXTENSION;
		File f = new File(str);
		try {
			CheapSoundFile cheapSoundFile = CheapSoundFile.create(
					arListSongSelected.get(0), listener);
			for (int i = 1; i < arListSongSelected.size(); i++) {
				CheapSoundFile next = CheapSoundFile.create(
						arListSongSelected.get(i), listener);
				try {
					cheapSoundFile.append(next);
				} catch (IOException e) {
					// Refused: another format, or another AAC sample rate. Nothing is written.
					isDifferentFormat = true;
					throw e;
				}
			}
			f.createNewFile();
			cheapSoundFile.WriteFile(f, 0, cheapSoundFile.getNumFrames());
			SelectSoundpath = str;
			isMerge = true;

		} catch (Exception e) {
			isMerge = false;
			Log.e("Merge Error", e.toString());
		}
	}

	// InitializePlayer
	private void initAudiotoPlay() {
		try {
			if (SelectSoundpath.length() > 0) {
				mediaplayer.reset();
				Log.e("Path", SelectSoundpath);
				mediaplayer.setDataSource(SelectSoundpath);
				mediaplayer.prepare();
				txtfrontsecondplayer.setText("0.00");
				txtrearsecondplayer.setText(Utilis
						.milliSecondsToTimer(mediaplayer.getDuration()));
				seekbarmerger.setProgress(0);
				imgplay.setImageResource(R.drawable.play_merger_icon);
			}
		} catch (Exception e) {
			Log.e("Error Play Merge sound", e.toString());
		}
	}

	private void primarySeekBarProgressUpdater() {
		// Progress is a percentage of the duration, on the same 0 to 100 scale onTouch uses.
		seekbarmerger.setProgress((int) (((float) mediaplayer
				.getCurrentPosition() / mediaplayer.getDuration()) * 100));
		txtrearsecondplayer.setText(Utilis.milliSecondsToTimer(mediaplayer
				.getDuration()));
		if (mediaplayer.isPlaying()) {
			// Reposts itself every second until playback is paused or ends.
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

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (runnableupdateseekbar != null) {
			handler.removeCallbacks(runnableupdateseekbar);
			txtfrontsecondplayer.setText("0.00");
			seekbarmerger.setProgress(0);
			imgplay.setImageResource(R.drawable.play_merger_icon);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.seekBar_merger && mediaplayer.isPlaying()) {
			int playPositionInMillisecconds = (mediaplayer.getDuration() / 100)
					* seekbarmerger.getProgress();
			mediaplayer.seekTo(playPositionInMillisecconds);
		}
		// Returning false lets the SeekBar still handle the touch and move its thumb.
		return false;
	}

	@Override
	protected void onDestroy() {

		StopMp();
		if (runnableupdateseekbar != null)
			handler.removeCallbacks(runnableupdateseekbar);
		tipWindow.dismissTooltip();
		// Any unsaved merge output is deleted when the activity goes away.
		Utilis.DeleteAbcFile(Constant.MERGE_DIRECOTRY);
		super.onDestroy();
	}

	// Stop MP
	private void StopMp() {
		if (mediaplayer != null && mediaplayer.isPlaying()) {
			mediaplayer.stop();
		}
		mediaplayer.release();
	}

	// Done Click From Multiple Choice Gallery Dailog
	private void OnMultiplechoiceDialogDoneButtonClicked() {

		if (arsongListmultiplechoicedialog.size() > 0) {
			if (arCheckedSongList.size() > 0) {
				MultipleChoiceGalleryDialog.dismiss();
				for (SongModel model : arCheckedSongList) {
					// A media-player entry already holds the full file path in its directory
					// field; gallery entries keep the directory and file name apart.
					String SongName = model.getSongDirectoryName();
					if (SelectPopUpButtonPosition != 0)
						SongName = SongName + model.getSongName();
					// A file already chosen shows ticked and is not added twice.
					if (!arListSongSelected.contains(SongName))
						arListSongSelected.add(SongName);
				}
				mergeadapter = new MergeAdapter(this, arListSongSelected);
				listviewmerger.setAdapter(mergeadapter);
			} else
				Utilis.showToast(this, "Please select an audio file.");
		} else {
			MultipleChoiceGalleryDialog.dismiss();
		}
	}

	// Tick or untick of a row; position is in the picker's current, maybe filtered, list.
	public void OnCheckBoxButtnClicked(boolean checked, int position) {
		SongModel model = arsongListmultiplechoicedialog.get(position);
		arCheckedSongList.remove(model);
		if (checked)
			arCheckedSongList.add(model);
	}

	// Delete button of a chosen row in MergeAdapter
	public static void removeSelectedSong(Context context, int position) {
		String path = arListSongSelected.remove(position);
		CheckSongNameList.remove(Utilis.getNameFromUrl(path));
		mergeadapter = new MergeAdapter(context, arListSongSelected);
		listviewmerger.setAdapter(mergeadapter);
	}

	// Lists the audio files of a gallery folder, or the media store for position 0
	public class GalleryAsyncTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd = null;
		String dirname = "";

		public GalleryAsyncTask(String dirname) {
			this.dirname = dirname;
		}

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(MergerActivity.this);
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Please Wait...!");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (SelectPopUpButtonPosition == 0) {
				Utilis.GetAllMusicFromSdcard(MergerActivity.this,
						arsongListmultiplechoicedialog);
				return null;
			}
			File filedirname = new File(dirname);
			if (filedirname.exists()) {
				String[] filename = filedirname.list();
				for (int i = 0; i < filename.length; i++) {
					if (filename[i].endsWith(Constant.FILE_EXTENSION)) {
						SongModel Model = new SongModel();
						Model.setSongDirectoryName(dirname);
						Model.setSongName(filename[i]);
						arsongListmultiplechoicedialog.add(Model);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
				if (arsongListmultiplechoicedialog.size() > 0) {
					adapter = new MutipleChoiceGalleryAdapter(
							getApplicationContext(),
							arsongListmultiplechoicedialog, MergerActivity.this);
					listviewmultiplechoicedialog.setAdapter(adapter);
				} else {
					Utilis.showToast(MergerActivity.this, "No Audio File.");
				}
			}
		}
	}

	public class MergeAsyncTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(MergerActivity.this);
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Please Wait...!");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			MergeAudio();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
				if (isMerge) {
					Utilis.showToast(MergerActivity.this,
							"Merge Audio Successfully");
					initAudiotoPlay();
				} else if (isDifferentFormat)
					Utilis.showToast(MergerActivity.this,
							"Audio files are of different formats.");
				else
					Utilis.showToast(MergerActivity.this, "Merge failed.");
			}
		}
	}

	@Override
	public void onBackPressed() {
		Utilis.PreviousActivity(this, MainActivity.class);
	}

}
