/*
 * Shows songs as single-choice rows for TrimActivity and remembers the chosen song by its name in
 * Name. getView checks a row's radio button only when its song name equals Name. A tap on the
 * name, the directory or the radio button records that name and reports the position through
 * OnSingleChoiceGalleryListviewItemSelected. filter narrows the list by name, using a backup copy
 * taken at construction.
 */
package com.melnolio.handy.adapter_handy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melnolio.handy.R;
import com.melnolio.handy.TrimActivity;
import com.melnolio.handy.model_handy.SongModel;
import com.melnolio.handy.utility_handy.Utilis;

import java.util.ArrayList;
import java.util.Locale;

public class SingleChoiceGalleryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SongModel> ArSonglist;
	/**
	 * Snapshot taken in the constructor that filter refills ArSonglist from. Later additions to
	 * the caller's list are not in it.
	 */
	private ArrayList<SongModel> ArTempSonglist;
	private int tempPosition = 0;
	/**
	 * Name of the selected song. Because rows match on name, songs that share a name all show as
	 * selected.
	 */
	private String Name = "";
	private TrimActivity act;

	public SingleChoiceGalleryAdapter(Context context,ArrayList<SongModel> ArSonglist,TrimActivity act) {

		this.context = context;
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
		final ViewHolder viewholder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.inflator_singlechoice_gallery, null);
			viewholder = new ViewHolder();
			viewholder.txtSongName = (TextView) convertView
					.findViewById(R.id.txt_songname_inflator_singchoicegallery);
			viewholder.txtSongPath = (TextView) convertView
					.findViewById(R.id.txt_songpath_inflator_singchoicegallery);
			viewholder.radioButton = (RadioButton) convertView
					.findViewById(R.id.checkbox_inflator_singlechoicegallery);
			viewholder.linearbg = (LinearLayout) convertView.findViewById(R.id.linear_gallery_bg);
			viewholder.linearmain = (LinearLayout) convertView.findViewById(R.id.inflator_linear_single_choice_dialog_main);
			viewholder.linearmain.setTag(ArSonglist.get(position).getSongName());
			convertView.setTag(viewholder);
			Utilis.SetCustomFontTv(context, viewholder.txtSongName);
			Utilis.SetCustomFontTv(context, viewholder.txtSongPath);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The button is set both ways because a reused row may still carry another song's checked
		// state.
		if(Name.equals(ArSonglist.get(position).getSongName())){
			viewholder.radioButton.setChecked(true);
		}
		else{
			viewholder.radioButton.setChecked(false);
		}
		
		viewholder.txtSongName.setText(ArSonglist.get(position).getSongName());
		final ViewHolder holder = viewholder;
		
		viewholder.txtSongName.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
				// Only this row's button is set here. Other visible rows show the new choice only
				// when getView next runs for them, since nothing here calls notifyDataSetChanged.
				holder.radioButton.setChecked(true);
				Name=ArSonglist.get(position).getSongName();
				act.OnSingleChoiceGalleryListviewItemSelected(position);
			}
		});

		viewholder.txtSongPath.setText(""+ (ArSonglist.get(position).getSongDirectoryName()));
		
		// The directory text and the radio button select the row the same way the song name does.
		viewholder.txtSongPath.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {

				holder.radioButton.setChecked(true);
				Name=ArSonglist.get(position).getSongName();
				act.OnSingleChoiceGalleryListviewItemSelected(position);
			}
		});

		viewholder.radioButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				
				// The button is set to true rather than toggled, so tapping an already chosen song
				// leaves it chosen and reports it again.
				holder.radioButton.setChecked(true);
				Name=ArSonglist.get(position).getSongName();
				act.OnSingleChoiceGalleryListviewItemSelected(position);
			}
		});
                
		return convertView;
	}

	private class ViewHolder {
		public TextView txtSongName,txtSongPath;
		private RadioButton radioButton;
		private LinearLayout linearbg,linearmain;
	}


	public void filter(String charText) {
		// The text is lowercased in the default locale and matched as a substring. For example,
		// "BEAT" keeps "Heartbeat" because "heartbeat" contains "beat".
		charText = charText.toLowerCase(Locale.getDefault());
		// Clears the caller's own list, held by reference, before refilling it from the backup.
		ArSonglist.clear();
		if (charText.length() == 0) {
			ArSonglist.addAll(ArTempSonglist);
		} else {
			for (SongModel wp : ArTempSonglist) {
				if (wp.getSongName().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					
					ArSonglist.add(wp);
				}
			}
		}
		// Name is kept across filtering, so the chosen song stays checked if it is still in the
		// filtered list.
		notifyDataSetChanged();
	}
}
