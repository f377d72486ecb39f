/*
 * Shows songs as checkable rows for MergerActivity. The checked set lives in the activity's static
 * CheckSongNameList of song names, not in the adapter. getView derives each row's box from that
 * list. A tap on the name, the directory, the box or ll_dummy toggles the box, updates the list
 * and reports the change through OnCheckBoxButtnClicked with the row's position. filter narrows
 * the shown songs by name, using a backup copy taken at construction.
 */
package com.melnolio.handy.adapter_handy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnolio.handy.MergerActivity;
import com.melnolio.handy.R;
import com.melnolio.handy.model_handy.SongModel;
import com.melnolio.handy.utility_handy.Utilis;

import java.util.ArrayList;
import java.util.Locale;

public class MutipleChoiceGalleryAdapter extends BaseAdapter {
	private ArrayList<SongModel> ArSonglist;
	/**
	 * Snapshot of the songs taken in the constructor. filter rebuilds ArSonglist from it, so songs
	 * added to the caller's list later never appear after filtering.
	 */
	private ArrayList<SongModel> ArTempSonglist;
	private Context context;
	private MergerActivity act;

	public MutipleChoiceGalleryAdapter(Context context, ArrayList<SongModel> ArSonglist, MergerActivity act) {

		this.context = context;
		// The caller's list is kept by reference, so filter's clear and refill change that same
		// list.
		this.ArSonglist = ArSonglist;
		this.act = act;

		ArTempSonglist = new ArrayList<SongModel>();
		ArTempSonglist.addAll(ArSonglist);
	}

	@Override
	public int getCount() {
		return ArSonglist.size();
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

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.inflator_multiplechoice_gallery, null);
			viewholder = new ViewHolder();
			viewholder.txtSongName = (TextView) convertView.findViewById(R.id.txt_songname_inflator_multiplechoicegallery);
			viewholder.txtSongPath = (TextView) convertView.findViewById(R.id.txt_songpath_inflator_multiplechoicegallery);
			viewholder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox_inflator_multiplechoicegallery);
			viewholder.linearbg= (LinearLayout)convertView.findViewById(R.id.linear_gallery_bg);
			viewholder.ll_dummy=(LinearLayout)convertView.findViewById(R.id.ll_dummy);
			
			Utilis.SetCustomFontTv(context, viewholder.txtSongName);
			Utilis.SetCustomFontTv(context, viewholder.txtSongPath);

			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The box is cleared first because a reused row keeps the box state of the song it last
		// showed. It is checked again only if this song's name is in the shared list.
		viewholder.checkbox.setChecked(false);


		// Matching is by name, so two songs with the same name show, and share, the same checked
		// state.
		for (int i = 0; i < MergerActivity.CheckSongNameList.size(); i++) {

			if (MergerActivity.CheckSongNameList.get(i).equals(ArSonglist.get(position).getSongName())) {
				viewholder.checkbox.setChecked(true);
			}
		}

		viewholder.txtSongName.setText(ArSonglist.get(position).getSongName());
		// A final copy so the click listeners below can reach this row's views.
		final ViewHolder holder = viewholder;
		viewholder.txtSongName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.checkbox.isChecked()) {
					holder.checkbox.setChecked(false);
					// Unchecking removes the name and reports false with this row's position in
					// the currently shown, possibly filtered, list.
					MergerActivity.CheckSongNameList.remove(ArSonglist.get(position).getSongName());
					act.OnCheckBoxButtnClicked(false, position);
				} else {
					holder.checkbox.setChecked(true);
					// Removing before adding keeps a name from being listed twice when it is
					// selected again.
					MergerActivity.CheckSongNameList.remove(ArSonglist.get(position).getSongName());
					MergerActivity.CheckSongNameList.add(ArSonglist.get(position).getSongName());
					act.OnCheckBoxButtnClicked(true, position);

				}

			}
		});


		viewholder.txtSongPath.setText(""+ (ArSonglist.get(position).getSongDirectoryName()));
		// The directory text toggles exactly as the song name does, so either part of the row
		// changes the selection.
		viewholder.txtSongPath.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {


				if (holder.checkbox.isChecked()) {
					holder.checkbox.setChecked(false);
					MergerActivity.CheckSongNameList.remove(ArSonglist.get(position).getSongName());
					act.OnCheckBoxButtnClicked(false, position);
				} else {
					holder.checkbox.setChecked(true);
					MergerActivity.CheckSongNameList.remove(ArSonglist.get(position).getSongName());
					MergerActivity.CheckSongNameList.add(ArSonglist.get(position).getSongName());
					act.OnCheckBoxButtnClicked(true, position);

				}

			}
		});

		viewholder.checkbox.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				// A tap has toggled the box already; undo that so the toggle below does the same.
				holder.checkbox.toggle();
				if (holder.checkbox.isChecked()) {
					holder.checkbox.setChecked(false);
					MergerActivity.CheckSongNameList.remove(ArSonglist.get(position).getSongName());
					act.OnCheckBoxButtnClicked(false, position);
				} else {
					holder.checkbox.setChecked(true);
					MergerActivity.CheckSongNameList.remove(ArSonglist.get(position).getSongName());
					MergerActivity.CheckSongNameList.add(ArSonglist.get(position).getSongName());
					act.OnCheckBoxButtnClicked(true, position);

				}

			}
		});
		
		// Taps on ll_dummy run the same toggle as the other three targets.
		viewholder.ll_dummy.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {


				if (holder.checkbox.isChecked()) {
					holder.checkbox.setChecked(false);
					MergerActivity.CheckSongNameList.remove(ArSonglist.get(position).getSongName());
					act.OnCheckBoxButtnClicked(false, position);
				} else {
					holder.checkbox.setChecked(true);
					MergerActivity.CheckSongNameList.remove(ArSonglist.get(position).getSongName());
					MergerActivity.CheckSongNameList.add(ArSonglist.get(position).getSongName());
					act.OnCheckBoxButtnClicked(true, position);

				}

			}
		});


		return convertView;
	}


	private class ViewHolder {
   
		private LinearLayout linearbg;
		public TextView txtSongName, txtSongPath;
		private CheckBox checkbox;
		public LinearLayout ll_dummy;

	}


	public void filter(String charText) {
		// Matching is case-insensitive in the default locale and by substring. For example, typing
		// "Ro" becomes "ro", which keeps a song named "Rock Song" because "rock song" contains it.
		charText = charText.toLowerCase(Locale.getDefault());
		ArSonglist.clear();
		// Empty text restores every song from the backup.
		if (charText.length() == 0) {
			ArSonglist.addAll(ArTempSonglist);
		} else {
			for (SongModel wp : ArTempSonglist) {
				if (wp.getSongName().toLowerCase(Locale.getDefault()).contains(charText)) {

					ArSonglist.add(wp);
				}
			}
		}
		// After this call, positions sent to the activity refer to the filtered list, not the
		// original order.
		notifyDataSetChanged();
	}


}
