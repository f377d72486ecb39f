package com.melnolio.handy.utility_handy;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders and screen titles. Each folder ends with a separator, so a file name can be
 * added to it directly.
 */
public class Constant {

	public static final String MAIN_DIRECOTRY = Environment.getExternalStorageDirectory()
			+ File.separator + "Handy" + File.separator;
	public static final String TRIM_DIRECOTRY = MAIN_DIRECOTRY + "Trim" + File.separator;
	public static final String MERGE_DIRECOTRY = MAIN_DIRECOTRY + "Merge" + File.separator;
	public static final String RECORDER_DIRECOTRY = MAIN_DIRECOTRY + "Recorder" + File.separator;

	public static final String FILE_EXTENSION = ".mp3";

	public static final String GALLERY_TEXT = "Gallery";
	public static final String RECORDER_TEXT = "Recorder";
	public static final String TRIMMER_TEXT = "Trimmer";
	public static final String MERGER_TEXT = "Merger";
	public static final String PLAYER_TEXT = "Player";
	public static final String MOREAPPS_TEXT = "More Apps";
}
