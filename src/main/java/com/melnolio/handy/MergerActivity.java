package com.melnolio.handy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * SKELETON: joins several audio files into one. To be written.
 */
public class MergerActivity extends Activity {

	public static ArrayList<String> CheckSongNameList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merger);
	}

	public void OnCheckBoxButtnClicked(boolean checked, int position) {
	}

	public static void removeSelectedSong(Context context, int position) {
	}
}
