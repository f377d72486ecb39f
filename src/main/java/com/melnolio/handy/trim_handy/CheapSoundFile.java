package com.melnolio.handy.trim_handy;

import java.io.File;
import java.io.IOException;

/**
 * SKELETON: an audio file read into its frames. To be written.
 */
public class CheapSoundFile {

	public interface ProgressListener {
		boolean reportProgress(double fractionComplete);
	}

	public static CheapSoundFile create(String fileName, ProgressListener progressListener)
			throws IOException {
		throw new IOException("not written yet");
	}

	public int getSampleRate() {
		return 0;
	}

	public int getSamplesPerFrame() {
		return 0;
	}

	public int getNumFrames() {
		return 0;
	}

	public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
		throw new IOException("not written yet");
	}
}
