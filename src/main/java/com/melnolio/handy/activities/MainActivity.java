/*
 * Fills a list with the device's music through Utilis.GetAllMusicFromSdcard, which runs on the UI
 * thread in onCreate, and keeps one MediaPlayer for the activity's life. Each tap resets that
 * player and plays the tapped song, so a new tap cuts off the one playing. onDestroy stops and
 * releases the player, and Back leaves for the MainActivity of the parent package, a different
 * class with the same simple name.
 */
package com.melnolio.handy.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnolio.handy.R;
import com.melnolio.handy.adapter_handy.AllMusicAdapter;
import com.melnolio.handy.model_handy.SongModel;
import com.melnolio.handy.utility_handy.Constant;
import com.melnolio.handy.utility_handy.Utilis;

import java.util.ArrayList;

/**
 * Lists the device's music; a tap on a row plays that song.
 */
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ArrayList<SongModel> arSongList;
    private MediaPlayer mediaplayer;
    private TextView txtheader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allmusic);
        txtheader = (TextView) findViewById(R.id.txt_header);
        txtheader.setText(Constant.PLAYER_TEXT);
        Utilis.SetCustomFontTv(this, txtheader);
        ((ImageView) findViewById(R.id.img_back_header)).setOnClickListener(this);
        mediaplayer = new MediaPlayer();

        arSongList = new ArrayList<SongModel>();
        Utilis.GetAllMusicFromSdcard(this, arSongList);
        ListView listview = (ListView) findViewById(R.id.listview_allmusic);
        listview.setAdapter(new AllMusicAdapter(this, arSongList));
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back_header)
            onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reset returns the player to its idle state, which setDataSource needs after any earlier
        // song or failure.
        try {
            // A media-store entry keeps the whole path in its directory name.
            mediaplayer.reset();
            mediaplayer.setDataSource(arSongList.get(position).getSongDirectoryName());
            // prepare is synchronous, so the UI thread waits until the file is ready to play.
            mediaplayer.prepare();
            mediaplayer.start();
        } catch (Exception e) {
            // A failure, such as an unreadable path, is only logged; the next tap resets the
            // player and tries again.
            Log.e("Error play song", e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaplayer.isPlaying())
            mediaplayer.stop();
        mediaplayer.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The name is written in full because this class has the same simple name.
        Utilis.PreviousActivity(this, com.melnolio.handy.MainActivity.class);
    }
}
