/*
 * Lists audio files found in three fixed directories and opens the player on the one tapped.
 * onCreate sets up the views, then GalleryAsyncTask scans the directories off the main thread
 * behind a spinner and binds GalleryAdapter if anything was found. A banner ad is loaded, and an
 * interstitial is shown as soon as it loads. The song list, list view and adapter are static so
 * removeRecords can delete a file and rescan without an instance. A tap passes the whole list and
 * its position to AudioPlayerActivity2 and closes this screen.
 */
package com.melnolio.handy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melnolio.handy.adapter_handy.GalleryAdapter;
import com.melnolio.handy.model_handy.SongModel;
import com.melnolio.handy.swiplistview_handy.SwipeMenu;
import com.melnolio.handy.swiplistview_handy.SwipeMenuCreator;
import com.melnolio.handy.swiplistview_handy.SwipeMenuItem;
import com.melnolio.handy.utility_handy.Constant;
import com.melnolio.handy.utility_handy.Utilis;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * These static fields are shared by every instance, and removeRecords reads and replaces them,
	 * so they refer to the views and list of the activity whose init ran last.
	 */
	private static GalleryAdapter Adapter;
	private static ListView listview;
	private ImageView imgBack;
	private TextView txtheader;
	private static ArrayList<SongModel> arGalleryList;

    private AdView mAdView;
    InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		init();
		LoadDataSet();
		LoadData();
		SwipeToDelete();
		setCustomFont();

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest2);
        // Shows the interstitial as soon as it finishes loading, instead of at a chosen moment.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
	}

	private void setCustomFont()
	{
		Utilis.SetCustomFontTv(this, txtheader);
	}

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded())
        {
            mInterstitialAd.show();
        }
    }

	private void init()
	{
		arGalleryList = new ArrayList<SongModel>();
		txtheader = (TextView) findViewById(R.id.txt_header);
		imgBack = (ImageView) findViewById(R.id.img_back_header);
		listview = (ListView) findViewById(R.id.listview_gallery);
		listview.setOnItemClickListener(this);
		imgBack.setOnClickListener(this);
	}



	private void LoadDataSet()
	{
		txtheader.setText(Constant.GALLERY_TEXT);
	}

	private void LoadData()
	{
		GalleryAsyncTask galleryasynctask = new GalleryAsyncTask();
		galleryasynctask.execute();

	}

    /**
     * Deletes the file at the given list position, using the path directory + "/" + name. On
     * success it clears the list, rescans the three directories keeping names that end with
     * Constant.FILE_EXTENSION, and builds a new adapter. context must be a GalleryActivity because
     * it is cast for the adapter. Nothing changes if the file is missing or the delete fails.
     */
    public static void removeRecords(Context context, int position) {
        File f = new File(arGalleryList.get(position).getSongDirectoryName() + "/" + arGalleryList.get(position).getSongName());
        if (f.exists()) {
            if (f.delete()) {
                String[] filedirlist = {Constant.TRIM_DIRECOTRY, Constant.MERGE_DIRECOTRY, Constant.RECORDER_DIRECOTRY};
                arGalleryList.clear();
                for (int i = 0; i < filedirlist.length; i++) {
                    File filedirname = new File(filedirlist[i]);
                    if (filedirname.exists()) {
                        String[] filename = filedirname.list();
                        for (int j = 0; j < filename.length; j++) {
                            if (filename[j].endsWith(Constant.FILE_EXTENSION)) {
                                SongModel s = new SongModel();
                                s.setSongDirectoryName(filedirlist[i]);
                                s.setSongName(filename[j]);
                                arGalleryList.add(s);
                            }
                        }
                    }
                }
                Adapter = new GalleryAdapter(context, arGalleryList, (GalleryActivity) context);
                listview.setAdapter(Adapter);
            }
        }
    }

	private void BindAdapter()
	{
		Adapter = new GalleryAdapter(this, arGalleryList, this);
		listview.setAdapter(Adapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_back_header:
				onBackPressed();
				break;

			default:
				break;
		}
	}

	/**
	 * Describes a swipe menu with one red "Delete" item that is 60 dp wide with a 10 dp title.
	 */
	private void SwipeToDelete()
	{
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{
			@Override
			public void create(SwipeMenu menu)
			{
				SwipeMenuItem deleteItem = new SwipeMenuItem(GalleryActivity.this);
				deleteItem.setTitle("Delete");
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(dp2px(10));
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(60));
				menu.addMenuItem(deleteItem);

			}
		};

	}

	/**
	 * Converts density-independent pixels to pixels for the current screen, so 60 dp at density
	 * 2.0 is 120 px; the cast truncates any fraction.
	 */
	private int dp2px(int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onBackPressed()
	{
		Utilis.PreviousActivity(this,MainActivity.class);
	}

	/**
	 * Scans the directories in doInBackground and binds in onPostExecute on the main thread. The
	 * dialog cannot be cancelled, so it covers the screen until the scan ends.
	 */
	public class GalleryAsyncTask extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(GalleryActivity.this);
			pd.setCancelable(false);

			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Please Wait...!");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			String[] filedirlist = { Constant.TRIM_DIRECOTRY, Constant.MERGE_DIRECOTRY, Constant.RECORDER_DIRECOTRY };
			// The list is cleared first so that running the scan again does not duplicate entries.
			// Directories are scanned in the order listed, so list positions follow that order.
			arGalleryList.clear();
			for (int i = 0; i < filedirlist.length; i++)
			{
				File filedirname = new File(filedirlist[i]);
				// Directories that do not exist are skipped, and files without the extension are
				// ignored.
				if (filedirname.exists())
				{
					String[] filename = filedirname.list();
					for (int j = 0; j < filename.length; j++)
					{
						if (filename[j].endsWith(Constant.FILE_EXTENSION))
						{
							SongModel s = new SongModel();
							s.setSongDirectoryName(filedirlist[i]);
							s.setSongName(filename[j]);
							arGalleryList.add(s);
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// Binds only while the dialog is still showing and at least one file was found; an
			// empty scan leaves the list without an adapter.
			if (pd.isShowing())
			{
				pd.dismiss();
				if (arGalleryList.size() > 0)
				{
					BindAdapter();
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Sends the list as a serializable extra with the tapped index, which AudioPlayerActivity2
		// reads as "songlist" and "position". finish() closes this screen, and the player's back
		// handler returns to GalleryActivity.
		Intent intent = new Intent(this, AudioPlayerActivity2.class);
		intent.putExtra("songlist", arGalleryList);
		intent.putExtra("position", position);
		startActivity(intent);
		finish();
	}

	public void OnShareButtonClicked(int position)
	{
		try
		{
			Intent intentshare = new Intent(Intent.ACTION_SEND);
			intentshare.setType("audio/*");
			intentshare.putExtra(Intent.EXTRA_STREAM, Uri.parse(arGalleryList.get(position).toString()));
			startActivity(Intent.createChooser(intentshare, "Share Sound File"));
		}
		catch (Exception e)
		{
			Utilis.showToast(this,"please install sharing app");
		}

	}

    /**
     * Pause and resume are passed on to the banner so it stops and restarts with the activity, and
     * onDestroy destroys it.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
