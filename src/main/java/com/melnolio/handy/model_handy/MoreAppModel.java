package com.melnolio.handy.model_handy;

/**
 * One entry of the more-apps list: the location of its image.
 */
public class MoreAppModel {

	private String imagepath;

	public MoreAppModel(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getImagepath() {
		return imagepath;
	}
}
