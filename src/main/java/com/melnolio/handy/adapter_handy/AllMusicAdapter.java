/*
 * Fills a list with one row per SongModel, showing the song's name and a playback length worked
 * out when the row is drawn. Each row's views are inflated once and kept in a ViewHolder stored as
 * the view's tag. Recycled rows reuse that holder. The length comes from briefly opening the
 * song's source with MediaPlayer and formatting the milliseconds through Utilis.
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
import android.widget.TextView;

import com.melnolio.handy.R;
import com.melnolio.handy.model_handy.SongModel;
import com.melnolio.handy.utility_handy.Utilis;

import java.util.ArrayList;

public class AllMusicAdapter extends BaseAdapter {
	private ArrayList<SongModel> ArSongList;
	private Context context;

	public AllMusicAdapter(Context context, ArrayList<SongModel> ArSongList) {
		this.context = context;
		this.ArSongList = ArSongList;
	}

	@Override
	public int getCount() {
		return ArSongList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the SongModel at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// A null convertView means the list has no row to recycle, so a new row is inflated and
		// both TextViews are looked up once and cached on its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.inflator_allmusic, null);
			viewholder = new ViewHolder();
			viewholder.txtSongName = (TextView) convertView
					.findViewById(R.id.txt_songname_merge);
			viewholder.txtSongduration = (TextView) convertView
					.findViewById(R.id.txt_songname_duration);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.txtSongName.setText(ArSongList.get(position).getSongName());
		// Cleared first so a recycled row never keeps the previous song's length when this song's
		// source cannot be opened or throws.
		viewholder.txtSongduration.setText("");
		try {
			// The directory name alone is parsed as the media URI here; the gallery adapters
			// append "/" and the song name instead.
			MediaPlayer mp = MediaPlayer.create(context,
					Uri.parse(ArSongList.get(position).getSongDirectoryName()));
			if (mp != null) {
				int time = mp.getDuration();
				// Released as soon as the length is read so no player stays open per row. create
				// returns null when the source cannot be opened, and the duration text is then
				// left empty.
				mp.release();
				viewholder.txtSongduration.setText(Utilis
						.milliSecondsToTimer(time));
			}
		} catch (Exception e) {
			// Any failure is only logged, and the row still shows the name with an empty duration.
			Log.e("All music adapter", e.toString());
		}
		return convertView;
	}

	class ViewHolder {
		public TextView txtSongName;
		public TextView txtSongduration;

	}
}
