/*
 * Supplies one image row per MoreAppModel to an AdapterView and loads each row's picture with
 * Picasso from the model's image path. A row is inflated only when no view is handed back for
 * reuse. A ViewHolder stored in the view's tag keeps the ImageView, so reused rows skip the
 * lookup.
 */
package com.melnolio.handy.adapter_handy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melnolio.handy.R;
import com.melnolio.handy.model_handy.MoreAppModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreAppsAdapter extends BaseAdapter {

	 Context context;
	 ArrayList<MoreAppModel> ArMoreAppsList;

	public MoreAppsAdapter(Context context,ArrayList<MoreAppModel> ArMoreAppsList){

		this.context=context;
		this.ArMoreAppsList=ArMoreAppsList;
    }

	@Override
	public int getCount() {
	
		return ArMoreAppsList.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position rather than the MoreAppModel, so getItem gives back the same int it
		// was passed.
		return position;
	}
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

  		ViewHolder viewholder;
		// A null convertView means there is no row to reuse. In that case a new row is inflated
		// and its holder is attached. Otherwise the holder is read back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.inflator_moreappsrow, null);
			viewholder = new ViewHolder();


			viewholder.imgItem = (ImageView) convertView.findViewById(R.id.imageview_moreappps);

 							
			convertView.setTag(viewholder);

		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		// With an empty path no load starts, and a recycled row drops its pending load and image.
		if (!ArMoreAppsList.get(position).getImagepath().isEmpty()) {
			// The moreapp drawable shows while the image loads and again if the load fails.
			// Loading into a reused ImageView replaces any earlier Picasso request for that view.
			Picasso.with(context).load(ArMoreAppsList.get(position).getImagepath()).placeholder(R.drawable.moreapp)
					.error(R.drawable.moreapp)
					.into(viewholder.imgItem);
		} else {
			Picasso.with(context).cancelRequest(viewholder.imgItem);
			viewholder.imgItem.setImageResource(R.drawable.moreapp);
		}
		return convertView;
	}
	private class ViewHolder {
		
		 public ImageView imgItem;
		 
	}
}
