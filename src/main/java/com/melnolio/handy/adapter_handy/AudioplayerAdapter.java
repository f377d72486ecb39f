/*
 * Fills a list with one row per SongModel, showing its name, a duration read through MediaPlayer,
 * and a background colour chosen by the directory the song sits in. Rows are inflated once and
 * their views cached in a ViewHolder on the tag, then every field is rebound on each getView call.
 * The colour test and the media path both read the same directory field: the path is that
 * directory plus "/" plus the song name.
 */
package com.melnolio.handy.adapter_handy;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnolio.handy.R;
import com.melnolio.handy.model_handy.SongModel;
import com.melnolio.handy.utility_handy.Constant;
import com.melnolio.handy.utility_handy.Utilis;

import java.util.ArrayList;

public class AudioplayerAdapter extends BaseAdapter {
	private ArrayList<SongModel> arGalleryList;
	private Context context;

	public AudioplayerAdapter(Context context,
			ArrayList<SongModel> arGalleryList) {
		this.context = context;
		this.arGalleryList = arGalleryList;
	}

	@Override
	public int getCount() {
		return arGalleryList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder;
		// No recycled row is offered, so the layout is inflated and its name, time and background
		// views are cached in a new holder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.inflator_audioplayer, null);
			viewholder = new ViewHolder();
			viewholder.txtSongName = (TextView) convertView
					.findViewById(R.id.txt_songname_audioplayer_inflator);
			viewholder.txtSongtime = (TextView) convertView
					.findViewById(R.id.txt_songduration_audioplayer_inflator);
			viewholder.linearbg = (LinearLayout) convertView
					.findViewById(R.id.linear_gallery_bg);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// The match is by substring of the directory, tested in order: a trim-directory match
		// gives colour 0, a recorder-directory match gives 1, and anything else gives 2. A path
		// containing both constants takes 0, because the trim test runs first.
		if (arGalleryList.get(position).getSongDirectoryName()
				.contains(Constant.TRIM_DIRECOTRY)) {
			viewholder.linearbg.setBackgroundColor(Utilis.GalleryBgColor(0));
		} else if (arGalleryList.get(position).getSongDirectoryName()
				.contains(Constant.RECORDER_DIRECOTRY)) {
			viewholder.linearbg.setBackgroundColor(Utilis.GalleryBgColor(1));
		} else {
			viewholder.linearbg.setBackgroundColor(Utilis.GalleryBgColor(2));
		}
		viewholder.txtSongName.setText(arGalleryList.get(position).getSongName());
		// Reset before the lookup so a recycled row cannot show another song's length when this
		// one fails.
		viewholder.txtSongtime.setText("");
		try {
			// The path is built as directory + "/" + name, so "dir" and "song.mp3" become
			// "dir/song.mp3".
			MediaPlayer mp = MediaPlayer.create(context, Uri.parse(arGalleryList
					.get(position).getSongDirectoryName()
					+ "/"
					+ arGalleryList.get(position).getSongName()));
			if (mp != null) {
				int time = mp.getDuration();
				// Released right after reading the length. A null player leaves the duration empty.
				mp.release();
				viewholder.txtSongtime.setText(Utilis
						.milliSecondsToTimer(time));

			}
		} catch (Exception e) {
			// Errors are logged and leave the duration blank, and the row is still returned.
			Log.e("Music Adpater Song Duration", e.toString());
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView txtSongName;
		public TextView txtSongtime;
		private LinearLayout linearbg;

	}
}
