package com.melnolio.handy.trim_handy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An audio file read into its frames: MP3 (MPEG audio layer III) or AAC in an MPEG-4/3GP file.
 * The frames are kept in memory, so a cut may be written over the file it was read from.
 */
public class CheapSoundFile {

	public interface ProgressListener {
		boolean reportProgress(double fractionComplete);
	}

	// Layer III bitrates in kbit/s by bitrate index: MPEG-1, then MPEG-2 and 2.5.
	private static final int[][] BITRATES = {
			{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };
	// MPEG-1 sample rates by index; MPEG-2 has half of each, MPEG-2.5 a quarter.
	private static final int[] SAMPLE_RATES = { 44100, 48000, 32000 };
	// The header bits every frame of a stream shares: sync word, version, layer and sample rate.
	private static final int SAME_STREAM = 0xfffe0c00;
	// The unity matrix of the mvhd and tkhd boxes.
	private static final int[] MATRIX = { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 };

	private boolean mAac;
	private int mSampleRate;
	private int mSamplesPerFrame;
	private List<byte[]> mFrames = new ArrayList<byte[]>();
	// AAC only: the track's sample entry (mp4a with its esds), written back as it is.
	private byte[] mSampleEntry;

	/**
	 * Reads the file, telling its format by its first bytes. Returns null if the listener stops
	 * the read.
	 */
	public static CheapSoundFile create(String fileName, ProgressListener progressListener)
			throws IOException {
		File file = new File(fileName);
		byte[] data = new byte[(int) file.length()];
		try (InputStream in = new FileInputStream(file)) {
			for (int read = 0, n; read < data.length; read += n) {
				n = in.read(data, read, Math.min(65536, data.length - read));
				if (n < 0)
					throw new IOException("File ended early: " + fileName);
				if (!progressListener.reportProgress((double) (read + n) / data.length))
					return null;
			}
		}
		CheapSoundFile sound = new CheapSoundFile();
		if (data.length >= 8 && text(data, 4, 4).equals("ftyp"))
			sound.readMp4(data);
		else
			sound.readMp3(data);
		return sound;
	}

	public int getSampleRate() {
		return mSampleRate;
	}

	public int getSamplesPerFrame() {
		return mSamplesPerFrame;
	}

	public int getNumFrames() {
		return mFrames.size();
	}

	/**
	 * Writes numFrames frames from startFrame on as a file of the same format.
	 */
	public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
		List<byte[]> frames = mFrames.subList(startFrame, startFrame + numFrames);
		try (OutputStream out = new FileOutputStream(outputFile)) {
			if (mAac)
				writeMp4Header(out, frames);
			for (byte[] frame : frames)
				out.write(frame);
		}
	}

	/**
	 * Adds the other file's frames after these. Both must be MP3, or AAC of one sample rate.
	 */
	public void append(CheapSoundFile other) throws IOException {
		if (other.mAac != mAac || mAac && other.mSampleRate != mSampleRate)
			throw new IOException("Cannot join audio of another format or sample rate");
		mFrames.addAll(other.mFrames);
	}

	private void readMp3(byte[] data) throws IOException {
		int pos = 0;
		// An ID3v2 tag: its size, in 7-bit bytes, leaves out the 10-byte header and any footer.
		if (data.length >= 10 && text(data, 0, 3).equals("ID3"))
			pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7
					| (data[9] & 0x7f)) + ((data[5] & 0x10) != 0 ? 10 : 0);
		if (frameLength(data, pos) == 0)
			throw new IOException("Not an MP3 or MPEG-4 file");
		int first = (int) number(data, pos, 4);
		boolean mpeg1 = (first >> 19 & 3) == 3;
		mSampleRate = sampleRate(first);
		mSamplesPerFrame = mpeg1 ? 1152 : 576;
		// A Xing or Info frame after the side info of the first frame holds no sound but counts
		// of the original file; it is left out so that a cut or a join is not given its length.
		int sideInfo = (first >> 6 & 3) == 3 ? (mpeg1 ? 17 : 9) : (mpeg1 ? 32 : 17);
		if (pos + 8 + sideInfo <= data.length
				&& text(data, pos + 4 + sideInfo, 4).matches("Xing|Info"))
			pos += frameLength(data, pos);
		// Frames follow each other by their lengths; anything between them is skipped.
		while (pos + 4 <= data.length) {
			int length = frameLength(data, pos);
			if (length == 0 || pos + length > data.length
					|| ((int) number(data, pos, 4) & SAME_STREAM) != (first & SAME_STREAM)) {
				pos++;
				continue;
			}
			mFrames.add(Arrays.copyOfRange(data, pos, pos + length));
			pos += length;
		}
	}

	/**
	 * The length in bytes of the layer III frame whose header is at pos, or 0 if there is none.
	 */
	private static int frameLength(byte[] data, int pos) {
		if (pos + 4 > data.length)
			return 0;
		int header = (int) number(data, pos, 4);
		int version = header >> 19 & 3, bitrate = header >> 12 & 15, rate = header >> 10 & 3;
		if ((header >>> 21) != 0x7ff || version == 1 || (header >> 17 & 3) != 1 || bitrate == 0
				|| bitrate == 15 || rate == 3)
			return 0;
		boolean mpeg1 = version == 3;
		return (mpeg1 ? 144000 : 72000) * BITRATES[mpeg1 ? 0 : 1][bitrate] / sampleRate(header)
				+ (header >> 9 & 1);
	}

	private static int sampleRate(int header) {
		int version = header >> 19 & 3;
		return SAMPLE_RATES[header >> 10 & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
	}

	private void readMp4(byte[] data) throws IOException {
		Map<String, Integer> boxes = new HashMap<String, Integer>();
		findBoxes(data, 0, data.length, boxes);
		Integer stsd = boxes.get("stsd"), stsz = boxes.get("stsz"), stsc = boxes.get("stsc");
		Integer chunkBox = boxes.containsKey("stco") ? boxes.get("stco") : boxes.get("co64");
		if (stsd == null || stsz == null || stsc == null || chunkBox == null
				|| !text(data, stsd + 12, 4).equals("mp4a"))
			throw new IOException("No AAC track");
		mAac = true;
		mSamplesPerFrame = 1024;
		// The sample entry follows the stsd's version, flags and entry count; its rate is 16.16.
		mSampleEntry = Arrays.copyOfRange(data, stsd + 8, stsd + 8 + (int) number(data, stsd + 8, 4));
		mSampleRate = (int) number(data, stsd + 40, 2);
		int offsetBytes = boxes.containsKey("stco") ? 4 : 8;
		int fixedSize = (int) number(data, stsz + 4, 4), count = (int) number(data, stsz + 8, 4);
		int chunks = (int) number(data, chunkBox + 4, 4), runs = (int) number(data, stsc + 4, 4);
		// Each stsc run (first chunk from 1, samples per chunk, description) lasts to the next.
		for (int chunk = 0, run = 0; chunk < chunks && mFrames.size() < count; chunk++) {
			if (run + 1 < runs && number(data, stsc + 8 + (run + 1) * 12, 4) <= chunk + 1)
				run++;
			int pos = (int) number(data, chunkBox + 8 + chunk * offsetBytes, offsetBytes);
			for (int i = (int) number(data, stsc + 12 + run * 12, 4); i > 0
					&& mFrames.size() < count; i--) {
				int size = fixedSize != 0 ? fixedSize
						: (int) number(data, stsz + 12 + mFrames.size() * 4, 4);
				mFrames.add(Arrays.copyOfRange(data, pos, pos + size));
				pos += size;
			}
		}
	}

	/**
	 * Notes where the contents of the first box of each type start, looking into the boxes
	 * that lead to the sample tables.
	 */
	private static void findBoxes(byte[] data, int pos, int end, Map<String, Integer> boxes)
			throws IOException {
		while (pos + 8 <= end) {
			long size = number(data, pos, 4);
			int header = 8;
			if (size == 1) {
				size = number(data, pos + 8, 8);
				header = 16;
			} else if (size == 0)
				size = end - pos;
			if (size < header || pos + size > end)
				throw new IOException("Broken MPEG-4 box");
			String type = text(data, pos + 4, 4);
			if (!boxes.containsKey(type))
				boxes.put(type, pos + header);
			if (type.matches("moov|trak|mdia|minf|stbl"))
				findBoxes(data, pos + header, (int) (pos + size), boxes);
			pos += size;
		}
	}

	/**
	 * Writes ftyp, moov and the mdat header of a 3GP file whose mdat holds these frames as one
	 * chunk.
	 */
	private void writeMp4Header(OutputStream out, List<byte[]> frames) throws IOException {
		int count = frames.size(), duration = count * mSamplesPerFrame, dataSize = 0;
		int[] stsz = new int[3 + count];
		stsz[2] = count;
		for (int i = 0; i < count; i++)
			dataSize += stsz[3 + i] = frames.get(i).length;
		byte[] ftyp = box("ftyp", "3gp4".getBytes(), ints(0), "isom3gp4".getBytes());
		byte[] moov = box("moov",
				box("mvhd", ints(0, 0, 0, mSampleRate, duration, 0x10000, 0x1000000, 0, 0), ints(MATRIX),
						ints(0, 0, 0, 0, 0, 0, 2)),
				box("trak",
						box("tkhd", ints(7, 0, 0, 1, 0, duration, 0, 0, 0, 0x1000000), ints(MATRIX),
								ints(0, 0)),
						box("mdia",
								box("mdhd", ints(0, 0, 0, mSampleRate, duration, 0x55c40000)),
								box("hdlr", ints(0, 0), "soun".getBytes(), ints(0, 0, 0),
										"SoundHandler\0".getBytes()),
								box("minf",
										box("smhd", ints(0, 0)),
										box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))),
										box("stbl",
												box("stsd", ints(0, 1), mSampleEntry),
												box("stts", ints(0, 1, count, mSamplesPerFrame)),
												box("stsc", ints(0, 1, 1, count, 1)),
												box("stsz", ints(stsz)),
												box("stco", ints(0, 1, 0)))))));
		// The chunk offset, the last field of stco and so of moov, is where the mdat data begins.
		int offset = ftyp.length + moov.length + 8;
		System.arraycopy(ints(offset), 0, moov, moov.length - 4, 4);
		out.write(ftyp);
		out.write(moov);
		out.write(ints(8 + dataSize));
		out.write("mdat".getBytes());
	}

	private static byte[] box(String type, byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size = 8;
		for (byte[] part : parts)
			size += part.length;
		out.write(ints(size), 0, 4);
		out.write(type.getBytes(), 0, 4);
		for (byte[] part : parts)
			out.write(part, 0, part.length);
		return out.toByteArray();
	}

	private static byte[] ints(int... values) {
		ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
		buffer.asIntBuffer().put(values);
		return buffer.array();
	}

	/** The big-endian unsigned number in bytes bytes at pos. */
	private static long number(byte[] data, int pos, int bytes) {
		long value = 0;
		for (int i = 0; i < bytes; i++)
			value = value << 8 | (data[pos + i] & 0xff);
		return value;
	}

	private static String text(byte[] data, int pos, int length) {
		return new String(data, pos, length, StandardCharsets.ISO_8859_1);
	}
}
