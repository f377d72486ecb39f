/*
 * Builds a grid of the entries in the moreapps_images string array, one model per string in array
 * order, shown through MoreAppsAdapter under the shared header layout. Back, from the header arrow
 * or the device key, goes through Utilis.PreviousActivity to MainActivity in this same package.
 * The screen keeps no state beyond the adapter it builds in onCreate.
 */
package com.melnolio.handy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnolio.handy.adapter_handy.MoreAppsAdapter;
import com.melnolio.handy.model_handy.MoreAppModel;
import com.melnolio.handy.utility_handy.Constant;
import com.melnolio.handy.utility_handy.Utilis;

import java.util.ArrayList;

/**
 * Shows the maker's other apps, one image each, from the moreapps_images array.
 */
public class MoreAppsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreapps);
		TextView txtheader = (TextView) findViewById(R.id.txt_header);
		txtheader.setText(Constant.MOREAPPS_TEXT);
		Utilis.SetCustomFontTv(this, txtheader);
		((ImageView) findViewById(R.id.img_back_header)).setOnClickListener(this);

		ArrayList<MoreAppModel> arMoreAppsList = new ArrayList<MoreAppModel>();
		// Each string is wrapped as it stands, with no check; an empty array leaves the grid
		// empty.
		for (String imagepath : getResources().getStringArray(R.array.moreapps_images))
			arMoreAppsList.add(new MoreAppModel(imagepath));
		((GridView) findViewById(R.id.gridview_moreapps))
				.setAdapter(new MoreAppsAdapter(this, arMoreAppsList));
	}

	@Override
	public void onClick(View v) {
		// The header arrow is the only view with this listener, so the id check only guards
		// against later additions.
		if (v.getId() == R.id.img_back_header)
			onBackPressed();
	}

	@Override
	public void onBackPressed() {
		Utilis.PreviousActivity(this, MainActivity.class);
	}
}
