/*
 * Lists the song paths chosen for merging, one row per string. Each row shows a name taken from
 * the path by Utilis.getNameFromUrl, a duration from a briefly opened MediaPlayer, and a delete
 * icon. Rows cache their views in a ViewHolder tag and are rebound on every getView call. Delete
 * clicks hand the row's index to the static MergerActivity.removeSelectedSong.
 */
package com.melnolio.handy.adapter_handy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolio.handy.MergerActivity;
import com.melnolio.handy.R;
import com.melnolio.handy.utility_handy.Utilis;

import java.util.ArrayList;

public class MergeAdapter extends BaseAdapter {
	/**
	 * Each entry is a path or URI string, used both for the displayed name and as the MediaPlayer
	 * source.
	 */
	private ArrayList<String> ArListSongSelected;

	private Context context;

	public MergeAdapter(Context context, ArrayList<String> ArListSongSelected) {
		this.context = context;
		this.ArListSongSelected = ArListSongSelected;
	}

	@Override
	public int getCount() {
		return ArListSongSelected.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Suppresses lint's warning for log tags longer than it allows, which the tag in the catch
	 * below exceeds.
	 */
	@SuppressLint("LongLogTag")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// With nothing to recycle, the row is inflated and its name, duration and delete views are
		// cached in a new holder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.inflator_merge, null);
			viewholder = new ViewHolder();
			viewholder.txtSongName = (TextView) convertView
					.findViewById(R.id.txt_songname_merge);
			viewholder.txtSongduration = (TextView) convertView
					.findViewById(R.id.txt_songname_duration);
			viewholder.btnDelete = (ImageView) convertView
					.findViewById(R.id.delete);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.txtSongName.setText(Utilis
				.getNameFromUrl(ArListSongSelected.get(position)));
		Log.e("Second", ArListSongSelected.get(position));
		// Reset first so a recycled row does not keep another song's length if this path cannot be
		// opened.
		viewholder.txtSongduration.setText("");
		try {
			MediaPlayer mp = MediaPlayer.create(context,
					Uri.parse(ArListSongSelected.get(position)));
			if (mp != null) {
				int time = mp.getDuration();
				// Released immediately after reading the length, so no player is held per row. A
				// null create result skips this and leaves the duration blank.
				mp.release();
				viewholder.txtSongduration.setText(Utilis
						.milliSecondsToTimer(time));
			}
		} catch (Exception e) {
			Log.e("Merge Adpater Song Duration", e.toString());
		}

		// Replaced on every bind so the captured final position always matches the row currently
		// shown, even after recycling.
		viewholder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MergerActivity.removeSelectedSong(context,position);

			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView txtSongName;
		public TextView txtSongduration;
		public ImageView btnDelete;

	}
}
