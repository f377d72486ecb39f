/*
 * Plays a list of audio files handed in by the intent, using one MediaPlayer, and shows progress
 * on a linear and a circular seek bar. onCreate wires views and listeners in init, then LoadData
 * reads the list and the starting index and calls playSong. playSong resets and restarts the
 * player and starts a once-per-second progress loop through the Handler. Buttons, list taps and
 * track completion all move currentSongIndex and call playSong, while the repeat and shuffle flags
 * decide what onCompletion plays next. onDestroy removes the pending progress callback before
 * releasing the player.
 */
package com.melnolio.handy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.afollestad.appthemeengine.Config;
import com.melnolio.handy.adapter_handy.AudioplayerAdapter;
import com.melnolio.handy.model_handy.SongModel;
import com.melnolio.handy.utility_handy.AnimationFactory;
import com.melnolio.handy.utility_handy.Utilis;
import com.melnolio.handy.utils.Helpers;
import com.melnolio.handy.utils.TimberUtils;
import com.melnolio.handy.widgets.CircularSeekBar;
import com.melnolio.handy.widgets.PlayPauseDrawable;

import java.util.ArrayList;
import java.util.Random;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class AudioPlayerActivity2 extends Activity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, AdapterView.OnItemClickListener
{


	/**
	 * A single player is reused for every track: playSong resets it instead of creating a new one,
	 * and StopMp releases it, after which it must not be used.
	 */
	private MediaPlayer mp;
	private Handler handler;
	/**
	 * Holds the last posted progress tick so onDestroy can remove it from handler.
	 */
	private Runnable runnableupdateseekbar;
	private ArrayList<SongModel> songsList;
	private LinearLayout linearlayoutfirstview;
	private ImageView imagmenu, imgaback, imgarepeat, imgshuffle;
	private TextView txtheader, txtnoofsong, txtsongname, txtsecondinsidecircle, txtfrontsecond, txtrearsecond;
	private ListView listview;
	private SeekBar seekbar;
	private CircularSeekBar circularSeekBar;
    MaterialIconView imgbackward, imgforward;
    FloatingActionButton imgplay;
	private AudioplayerAdapter adpater;
    PlayPauseDrawable playPauseDrawable = new PlayPauseDrawable();

	/**
	 * Zero-based position in songsList of the current track, updated by list taps, next/previous
	 * and onCompletion.
	 */
	private int currentSongIndex = 0;
	/**
	 * isShuffle and isRepeat are never both true, because turning one on clears the other.
	 */
	private boolean isShuffle = false;
	private boolean isRepeat = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audioplayer2);
		// init must run first, since it creates mp and finds the views that LoadData and playSong
		// use.
		init();
		SetLoadData();
		LoadData();
		setCustomFont();
	}

	private void setCustomFont()
	{
		Utilis.SetCustomFontTv(this, txtheader);
		Utilis.SetCustomFontTv(this, txtsongname);
		Utilis.SetCustomFontTv(this, txtnoofsong);
	}

	/**
	 * Creates the player and handler, looks up every view, builds the white shuffle and repeat
	 * icons, and registers this activity as the click, touch, item-click and completion listener.
	 */
	private void init()
	{
		mp = new MediaPlayer();
		handler = new Handler();
		songsList = new ArrayList<SongModel>();

		listview = (ListView) findViewById(R.id.listvieW_music);
		linearlayoutfirstview = (LinearLayout) findViewById(R.id.linear_firstview);
		imagmenu = (ImageView) findViewById(R.id.image_menu);
		txtheader = (TextView) findViewById(R.id.txt_header_musicplayer);
		txtnoofsong = (TextView) findViewById(R.id.txt_noofsong_musicplayer);
		imgaback = (ImageView) findViewById(R.id.img_back_musicplayer);
		txtsecondinsidecircle = (TextView) findViewById(R.id.txt_circeinside_second);
        seekbar = (SeekBar) findViewById(R.id.seekBar_music);
		txtsongname = (TextView) findViewById(R.id.txt_songname_music);
		circularSeekBar = (CircularSeekBar) findViewById(R.id.progressbar_circle);
		imgarepeat = (ImageView) findViewById(R.id.img_repeat);
		imgbackward = (MaterialIconView) findViewById(R.id.img_backward);
        imgplay = (FloatingActionButton) findViewById(R.id.img_play);
		imgforward = (MaterialIconView) findViewById(R.id.img_forward);

		MaterialDrawableBuilder iconDrawable = MaterialDrawableBuilder.with(this) // provide a context
                .setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE) // provide an icon
                .setSizeDp(30);
        iconDrawable.setColor(Color.WHITE);
        String accentMusic = Helpers.getATEKey(this);
        Config.accentColor(this, accentMusic);
		imgshuffle = (ImageView) findViewById(R.id.img_shuffle);
        imgshuffle.setImageDrawable(iconDrawable.build());
		txtfrontsecond = (TextView) findViewById(R.id.txt_front_second);
		txtrearsecond= (TextView) findViewById(R.id.txt_rear_second);

		imagmenu.setOnClickListener(this);
		imgaback.setOnClickListener(this);
		imgarepeat.setOnClickListener(this);

        MaterialDrawableBuilder drawable = MaterialDrawableBuilder.with(this) // provide a context
                .setIcon(MaterialDrawableBuilder.IconValue.REPEAT) // provide an icon
                .setSizeDp(30);
        drawable.setColor(Color.WHITE);
        imgarepeat.setImageDrawable(drawable.build());

		imgbackward.setOnClickListener(this);
		imgplay.setOnClickListener(this);
		imgforward.setOnClickListener(this);
		imgshuffle.setOnClickListener(this);

		listview.setOnItemClickListener(this);
		// The end of each track goes to onCompletion, which picks the next index.
		mp.setOnCompletionListener(this);
		// Touching either bar seeks the player, as described at onTouch.
		seekbar.setOnTouchListener(this);
		circularSeekBar.setOnTouchListener(this);
	}

	private void SetLoadData()
	{

	}

	/**
	 * Reads the "songlist" and "position" extras. With a non-empty list it plays from that index
	 * and fills the list view; otherwise nothing plays and the list stays empty.
	 */
	private void LoadData()
	{
		songsList = (ArrayList<SongModel>) getIntent().getSerializableExtra("songlist");
		currentSongIndex = getIntent().getIntExtra("position", 0);
		// Guard: with an empty list, playSong would fail in get(), so nothing is started.
		if (songsList.size() > 0)
		{
			playSong(currentSongIndex);
			adpater = new AudioplayerAdapter(this, songsList);
			listview.setAdapter(adpater);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_back_musicplayer:
				onBackPressed();
				break;
			case R.id.image_menu:
				OnFilpView();
				break;
			case R.id.img_repeat:
				OnRepeatButtonClicked();
				break;
			case R.id.img_backward:
				PreviousButtonClicked();
				break;
			case R.id.img_play:
				OnPlayButtonClicked();
				break;
			case R.id.img_forward:
				NextMusicButtonClicked();
				break;
			case R.id.img_shuffle:
				OnShuffleButtonClicked();
				break;
			default:
				break;
		}
	}

	private void OnFilpView()
	{
		// The view is looked up on each tap, and the flip animation swaps between the player face
		// and the song list.
		ViewFlipper viewfliper = (ViewFlipper) findViewById(R.id.view_filper);
		AnimationFactory.flipTransition(viewfliper, AnimationFactory.FlipDirection.LEFT_RIGHT);
	}

	/**
	 * Builds the path as directory + "/" + name, so "/music" and "a.mp3" give "/music/a.mp3", and
	 * runs reset, setDataSource, prepare and start on the player in that order. It then sets the
	 * title and the counter (index 2 of 5 shows "3 of 5"), shows pause, resets both bars to 0 of
	 * 100 and starts the progress loop. Any failure is only logged. It does not change
	 * currentSongIndex; callers do that.
	 */
	public void playSong(int songIndex)
	{
		try
		{
			String songpath = songsList.get(songIndex).getSongDirectoryName() + "/" + songsList.get(songIndex).getSongName();
			mp.reset();
			mp.setDataSource(songpath);
			mp.prepare();
			mp.start();
			txtsongname.setText(songsList.get(songIndex).getSongName());
			txtnoofsong.setText((songIndex + 1) + " of " + songsList.size());
			imgplay.setImageResource(R.drawable.pause_music_icon);
            String accentMusic = Helpers.getATEKey(this);
            int color = Config.accentColor(this, accentMusic);
            // Tints the play/pause drawable with a black or white colour derived from the theme
            // accent and shows its pause state without animation.
            playPauseDrawable.setColorFilter(TimberUtils.getBlackWhiteColor(color), PorterDuff.Mode.MULTIPLY);
            imgplay.setImageDrawable(playPauseDrawable);
            playPauseDrawable.transformToPause(false);
			circularSeekBar.setProgress(0);
			circularSeekBar.setMax(100);
			seekbar.setProgress(0);
			seekbar.setMax(100);
			primarySeekBarProgressUpdater();
		}
		catch (Exception e)
		{
			Log.e("Error play song", e.toString());
		}
	}

	private void OnPlayButtonClicked()
	{
		// Toggles on the player's own state. If it is playing, it pauses and shows play. If it is
		// paused, it starts, shows pause and restarts the progress loop, which stops scheduling
		// itself while paused.
		if (!mp.isPlaying())
		{
			mp.start();
			imgplay.setImageResource(R.drawable.pause_music_icon);
			primarySeekBarProgressUpdater();
            String accentMusic = Helpers.getATEKey(this);
            int color = Config.accentColor(this, accentMusic);
            playPauseDrawable.setColorFilter(TimberUtils.getBlackWhiteColor(color), PorterDuff.Mode.MULTIPLY);
            imgplay.setImageDrawable(playPauseDrawable);
            playPauseDrawable.transformToPause(false);
		}
		else
		{
			imgplay.setImageResource(R.drawable.play_music_icon);
			mp.pause();
            String accentMusic = Helpers.getATEKey(this);
            int color = Config.accentColor(this, accentMusic);
            playPauseDrawable.setColorFilter(TimberUtils.getBlackWhiteColor(color), PorterDuff.Mode.MULTIPLY);
            imgplay.setImageDrawable(playPauseDrawable);
            playPauseDrawable.transformToPlay(false);
		}
	}

	private void NextMusicButtonClicked()
	{
		// Wraps around: from the last index it goes to 0, so with 5 songs index 4 goes to 0;
		// otherwise it goes to index + 1.
		if (currentSongIndex < (songsList.size() - 1))
		{
			playSong(currentSongIndex + 1);
			currentSongIndex = currentSongIndex + 1;
		}
		else
		{
			playSong(0);
			currentSongIndex = 0;
		}
	}

	private void PreviousButtonClicked()
	{
		// Wraps backward: from index 0 it goes to the last index, which is 4 for a list of 5.
		if (currentSongIndex > 0)
		{
			playSong(currentSongIndex - 1);
			currentSongIndex = currentSongIndex - 1;
		}
		else
		{
			playSong(songsList.size() - 1);
			currentSongIndex = songsList.size() - 1;
		}
	}

	/**
	 * Toggles isRepeat, shows a toast and repaints the repeat icon, white when off and the theme
	 * accent colour when on. Turning repeat on also clears isShuffle.
	 */
	private void OnRepeatButtonClicked()
	{
		if (isRepeat)
		{
			isRepeat = false;
			Utilis.showToast(this, "Repeat is OFF");
			imgarepeat.setImageResource(R.drawable.repeat_icon);

            MaterialDrawableBuilder drawable = MaterialDrawableBuilder.with(this) // provide a context
                    .setIcon(MaterialDrawableBuilder.IconValue.REPEAT) // provide an icon
                    .setSizeDp(30);
            drawable.setColor(Color.WHITE);
            String accentMusic = Helpers.getATEKey(this);
            Config.accentColor(this, accentMusic);
            imgarepeat.setImageDrawable(drawable.build());

		}
		else
		{
			isRepeat = true;
			Utilis.showToast(this, "Repeat is ON");
			isShuffle = false;
			imgarepeat.setImageResource(R.drawable.repeat_focused_icon);

            MaterialDrawableBuilder drawable = MaterialDrawableBuilder.with(this) // provide a context
                    .setIcon(MaterialDrawableBuilder.IconValue.REPEAT) // provide an icon
                    .setSizeDp(30);
            String accentMusic = Helpers.getATEKey(this);
            int color = Config.accentColor(this, accentMusic);
            drawable.setColor(color);
            imgarepeat.setImageDrawable(drawable.build());

		}
	}

	/**
	 * Toggles shuffle in the same way: the icon is white when off and the accent colour when on,
	 * and turning shuffle on clears isRepeat.
	 */
	private void OnShuffleButtonClicked()
	{
		if (isShuffle)
		{
			isShuffle = false;
			Utilis.showToast(this, "Shuffle is OFF");
			imgshuffle.setImageResource(R.drawable.shuffle_icon);

            MaterialDrawableBuilder drawable = MaterialDrawableBuilder.with(this) // provide a context
                    .setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE) // provide an icon
                    .setSizeDp(30);
            drawable.setColor(Color.WHITE);
            String accentMusic = Helpers.getATEKey(this);
            Config.accentColor(this, accentMusic);
            imgshuffle.setImageDrawable(drawable.build());

		}
		else
		{
			isShuffle = true;
			Utilis.showToast(this, "Shuffle is ON");
			isRepeat = false;
			imgshuffle.setImageResource(R.drawable.shuffle_focused_icon);

            MaterialDrawableBuilder drawable = MaterialDrawableBuilder.with(this) // provide a context
                    .setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE) // provide an icon
                    .setSizeDp(30);
            String accentMusic = Helpers.getATEKey(this);
            int color = Config.accentColor(this, accentMusic);
            drawable.setColor(color);
            imgshuffle.setImageDrawable(drawable.build());

		}
	}

	/**
	 * Picks what plays when a track ends: repeat replays currentSongIndex, shuffle picks a random
	 * index, and otherwise it advances with wraparound like the next button.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if (isRepeat)
		{
			playSong(currentSongIndex);
		}
		else if (isShuffle)
		{
			Random rand = new Random();
			// nextInt(size - 1 - 0 + 1) + 0 reduces to nextInt(size), so with 5 songs any of 0..4
			// can come up, including the track that just finished.
			currentSongIndex = rand.nextInt((songsList.size() - 1) - 0 + 1) + 0;
			playSong(currentSongIndex);
		}
		else
		{
			if (currentSongIndex < (songsList.size() - 1))
			{
				playSong(currentSongIndex + 1);
				currentSongIndex = currentSongIndex + 1;
			}
			else
			{
				playSong(0);
				currentSongIndex = 0;
			}

		}

	}

	@SuppressLint("LongLogTag")
	private void primarySeekBarProgressUpdater()
	{
		try
		{
			// The float cast keeps the division from truncating to 0 before the multiply by 100.
			seekbar.setProgress((int) (((float) mp.getCurrentPosition() / mp.getDuration()) * 100)); // This math construction give a percentage of "was playing"/"song length"
			circularSeekBar.setProgress((int) (((float) mp.getCurrentPosition() / mp.getDuration()) * 100));
			txtrearsecond.setText(Utilis.milliSecondsToTimer(mp.getDuration()));
			if (mp.isPlaying())
			{
				runnableupdateseekbar = new Runnable()
				{
					@Override
					public void run()
					{
						primarySeekBarProgressUpdater();
						// The Handler was created on the main thread, so this runs already on it,
						// and runOnUiThread then executes the label update immediately.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									txtsecondinsidecircle.setText(Utilis.milliSecondsToTimer(mp.getCurrentPosition()));
									txtfrontsecond.setText(Utilis.milliSecondsToTimer(mp.getCurrentPosition()));
								}
								catch (Exception e)
								{

								}
							}
						});
					}
				};
				handler.postDelayed(runnableupdateseekbar, 1000);
			}

		}
		catch (Exception e)
		{
			Log.e("Error primarySeekBarProgressUpdater", e.toString());
		}

	}

	/**
	 * Converts the bar's 0..100 progress back to milliseconds on every touch event. duration / 100
	 * is integer division, so 245000 ms at progress 40 gives 2450 * 40 = 98000. Returning false
	 * lets the bars still handle the touch themselves.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (v.getId() == R.id.seekBar_music)
		{
			int playPositionInMillisecconds = (mp.getDuration() / 100) * seekbar.getProgress();
			mp.seekTo(playPositionInMillisecconds);
		}
		if (v.getId() == R.id.progressbar_circle)
		{
			int playPositionInMillisecconds = (mp.getDuration() / 100) * circularSeekBar.getProgress();
			mp.seekTo(playPositionInMillisecconds);
		}
		return false;
	}

	/**
	 * Sets the index before playing, so next/previous and completion later continue from the
	 * tapped row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		currentSongIndex = position;
		playSong(position);
	}

	@Override
	protected void onDestroy()
	{
		// This stays null until a tick is first scheduled, for example when nothing ever played.
		if (runnableupdateseekbar != null)
		{
			handler.removeCallbacks(runnableupdateseekbar);
		}
		StopMp();
		super.onDestroy();
	}

	/**
	 * Stops the player only if it is playing, then always releases its resources.
	 */
	private void StopMp()
	{
		if (mp.isPlaying())
		{
			mp.stop();
		}
		mp.release();
	}

	/**
	 * Goes back to GalleryActivity through a helper instead of the default back behaviour.
	 */
	@Override
	public void onBackPressed()
	{
		Utilis.PreviousActivity(this,GalleryActivity.class);
	}
}
