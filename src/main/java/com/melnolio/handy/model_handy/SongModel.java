package com.melnolio.handy.model_handy;

import java.io.Serializable;

/**
 * An audio file: its folder (or, for the media store, its whole path) and its name.
 */
public class SongModel implements Serializable {

	private String songDirectoryName;
	private String songName;

	public String getSongDirectoryName() {
		return songDirectoryName;
	}

	public void setSongDirectoryName(String songDirectoryName) {
		this.songDirectoryName = songDirectoryName;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	/**
	 * The file's location, joined as the gallery joins it.
	 */
	@Override
	public String toString() {
		return songDirectoryName + "/" + songName;
	}
}
