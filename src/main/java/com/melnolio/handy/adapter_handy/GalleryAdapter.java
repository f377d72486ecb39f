/*
 * Builds gallery rows for saved SongModel entries. Each row shows the name and duration in
 * Utilis's custom font, a background colour chosen by source directory, and share and delete
 * icons. getView inflates and caches views once per row through the ViewHolder tag, then rebinds
 * every field and both click listeners on each call, so a recycled row acts on its current
 * position. Share clicks go to the GalleryActivity passed to the constructor. Delete calls the
 * static GalleryActivity.removeRecords with the context and the index.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnolio.handy.GalleryActivity;
import com.melnolio.handy.R;
import com.melnolio.handy.model_handy.SongModel;
import com.melnolio.handy.utility_handy.Constant;
import com.melnolio.handy.utility_handy.Utilis;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
	private int tempPosition = 0;
	private ArrayList<SongModel> arGalleryList;
	private Context context;
	/**
	 * Activity that receives share clicks, identified only by row index.
	 */
	private GalleryActivity act;

	public GalleryAdapter(Context context, ArrayList<SongModel> arGalleryList,
			GalleryActivity act) {
		this.context = context;
		this.arGalleryList = arGalleryList;
		this.act = act;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder;
		// The custom font is set only at inflation because it stays on the cached TextViews when
		// the row is recycled.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.inflator_gallery, null);
			viewholder = new ViewHolder();
			viewholder.txtSongName = (TextView) convertView
					.findViewById(R.id.txt_gallery_songname);
			viewholder.txtSongtime = (TextView) convertView
					.findViewById(R.id.txt_gallery_songtime);
			viewholder.linearbg = (LinearLayout) convertView
					.findViewById(R.id.linear_gallery_bg);
			viewholder.imgShare = (ImageView) convertView
					.findViewById(R.id.img_share);
			viewholder.btnDelete = (ImageView) convertView
					.findViewById(R.id.delete);
			Utilis.SetCustomFontTv(context, viewholder.txtSongName);
			Utilis.SetCustomFontTv(context, viewholder.txtSongtime);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Colour precedence is by substring of the directory: the trim directory gives 0, then the
		// recorder directory gives 1, otherwise 2. The trim check runs first, so a path matching
		// both gets colour 0.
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

		// A new listener is set on every bind with the final position captured. Replacing it on a
		// recycled row ties the click to the index the row now shows, not the one it was first
		// built for.
		viewholder.imgShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				act.OnShareButtonClicked(position);
			}
		});

		// Cleared before the lookup so a failed or unreadable file leaves the time blank instead
		// of a stale value.
		viewholder.txtSongtime.setText("");
		try {
			// Opens directory + "/" + song name, for example "dir" and "a.mp3" give "dir/a.mp3".
			MediaPlayer mp = MediaPlayer.create(context, Uri.parse(arGalleryList
					.get(position).getSongDirectoryName()
					+ "/"
					+ arGalleryList.get(position).getSongName()));
			if (mp != null) {
				int time = mp.getDuration();
				// Released as soon as the length is read; a null player leaves the duration empty.
				mp.release();
				viewholder.txtSongtime.setText(Utilis
						.milliSecondsToTimer(time));

			}
		} catch (Exception e) {
			Log.e("Gallery Adpater Song Duration", e.toString());
		}

		// Rebound each call for the same reason as share. Removal goes through the static
		// GalleryActivity.removeRecords with the adapter's context rather than through the act
		// instance.
		viewholder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				GalleryActivity.removeRecords(context, position);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		public TextView txtSongName;
		public TextView txtSongtime;
		private ImageView imgShare;
		public ImageView btnDelete;
		private LinearLayout linearbg;

	}
}
