package com.melnolio.handy.utility_handy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melnolio.handy.R;
import com.melnolio.handy.model_handy.SongModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Helpers shared by the screens: fonts, toasts, screen changes, time text, folders and dialogs.
 */
public class Utilis {

	private static final String FONT_ASSET = "fonts/DejaVuSans.ttf";

	// Row tints for the trim folder, the recorder folder and any other folder; white text reads on
	// each.
	private static final int[] GALLERY_COLORS = { Color.rgb(0x15, 0x65, 0xC0),
			Color.rgb(0x2E, 0x7D, 0x32), Color.rgb(0x6A, 0x1B, 0x9A) };

	public static void SetCustomFontTv(Context context, TextView textView) {
		textView.setTypeface(Typeface.createFromAsset(context.getAssets(), FONT_ASSET));
	}

	public static void SetCustomFontBt(Context context, Button button) {
		SetCustomFontTv(context, button);
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starts that screen and finishes this one, so a screen always comes back as a new instance.
	 */
	public static void NextActivity(Activity activity, Class<?> next) {
		activity.startActivity(new Intent(activity, next));
		activity.finish();
	}

	public static void PreviousActivity(Activity activity, Class<?> previous) {
		NextActivity(activity, previous);
	}

	/**
	 * 65000 ms gives "1.05"; past an hour the hours lead, as in "1.02.05".
	 */
	public static String milliSecondsToTimer(long milliseconds) {
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		String text = String.format("%02d", seconds);
		if (hours > 0)
			return hours + "." + String.format("%02d", minutes) + "." + text;
		return minutes + "." + text;
	}

	/**
	 * Reads milliSecondsToTimer's text with '-' for '.', such as "1-05", back to seconds.
	 */
	public static double MinuteToSecond(String time) {
		double seconds = 0;
		for (String part : time.split("-"))
			seconds = seconds * 60 + Double.parseDouble(part);
		return seconds;
	}

	/**
	 * The nearest whole frame for a time in seconds.
	 */
	public static int secondsToFrames(double seconds, int sampleRate, int samplesPerFrame) {
		return (int) Math.round(seconds * sampleRate / samplesPerFrame);
	}

	public static String getNameFromUrl(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 0 for the trim folder, 1 for the recorder folder, 2 for any other.
	 */
	public static int GalleryBgColor(int index) {
		return GALLERY_COLORS[index];
	}

	public static void CreateMainAndSubDirectory(String directory) {
		new File(directory).mkdirs();
	}

	/**
	 * Deletes the folder's temporary "abc" output, if there is one.
	 */
	public static void DeleteAbcFile(String directory) {
		File file = new File(directory + "abc" + Constant.FILE_EXTENSION);
		if (file.exists())
			file.delete();
	}

	public static void dialogAlert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}

	public static Dialog dialogSave(Context context, String title) {
		Dialog dialog = dialog(context, R.layout.dialog_save);
		((TextView) dialog.findViewById(R.id.txt_title_savedialog)).setText(title);
		return dialog;
	}

	public static Dialog RecorderDialog(Context context) {
		Dialog dialog = dialog(context, R.layout.dialog_recorder);
		dialog.setCancelable(false);
		return dialog;
	}

	public static Dialog SingleChoiceGalleryDialog(Context context) {
		return dialog(context, R.layout.dialog_singlechoice_gallery);
	}

	public static Dialog MultipleChoiceGalleryDialog(Context context) {
		return dialog(context, R.layout.dialog_multiplechoice_gallery);
	}

	private static Dialog dialog(Context context, int layout) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * Adds the device's music from the media store, as TrimActivity lists it: the whole path as
	 * the directory name and the name taken from it.
	 */
	public static void GetAllMusicFromSdcard(Context context, ArrayList<SongModel> songList) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
		String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
		Cursor cur = cr.query(uri, null, selection, null, sortOrder);
		if (cur != null) {
			while (cur.moveToNext()) {
				String data = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
				SongModel model = new SongModel();
				model.setSongDirectoryName(data);
				model.setSongName(getNameFromUrl(data));
				songList.add(model);
			}
			cur.close();
		}
	}
}
