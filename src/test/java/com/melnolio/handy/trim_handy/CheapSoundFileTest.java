package com.melnolio.handy.trim_handy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheapSoundFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String path(String name) {
        return CheapSoundFileTest.class.getResource("/audio/" + name).getPath();
    }

    private static CheapSoundFile read(String path) throws IOException {
        return CheapSoundFile.create(path.startsWith("/") ? path : path(path), fraction -> true);
    }

    private String write(CheapSoundFile sound, int start, int frames) throws IOException {
        File file = folder.newFile();
        sound.WriteFile(file, start, frames);
        return file.getPath();
    }

    private static String text(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
    }

    /** The frames' bytes in an MPEG-4 file written by CheapSoundFile, its moov coming first. */
    private static String payload(String path) throws IOException {
        String text = text(path);
        return text.substring(text.indexOf("mdat") + 4);
    }

    private static void assertSound(CheapSoundFile sound, int sampleRate, int samplesPerFrame, int frames) {
        assertEquals(sampleRate, sound.getSampleRate());
        assertEquals(samplesPerFrame, sound.getSamplesPerFrame());
        assertEquals(frames, sound.getNumFrames());
    }

    /** MPEG-1 and MPEG-2 layer III after an ID3v2 tag, less the Info frame; AAC at two rates. */
    @Test
    public void readsFramesAndRates() throws IOException {
        assertSound(read("tone3.mp3"), 44100, 1152, 116);
        assertSound(read("tone3_22khz.mp3"), 22050, 576, 117);
        assertSound(read("rec2.3gp"), 44100, 1024, 88);
        assertSound(read("rec2_16khz.3gp"), 16000, 1024, 33);
        assertNull(CheapSoundFile.create(path("tone3.mp3"), fraction -> false));
    }

    /** A 5 s cut from 1 s on, as TrimActivity asks: the source's frames, read back without a tag. */
    @Test
    public void cutsMp3() throws IOException {
        String cut = write(read("tone12.mp3"), 38, 192);
        assertSound(read(cut), 44100, 1152, 192);
        assertTrue(text(path("tone12.mp3")).contains(text(cut)));
    }

    /**
     * A cut of a 3GP is a new 3GP whose tables lead back to the source's frames, whether the
     * source keeps them in one chunk or in chunks of varying counts between video.
     */
    @Test
    public void cutsAac() throws IOException {
        String cut = write(read("rec3.3gp"), 43, 80);
        CheapSoundFile sound = read(cut);
        assertSound(sound, 44100, 1024, 80);
        assertEquals(text(cut), text(write(sound, 0, 80)));
        assertTrue(text(path("rec3.3gp")).contains(payload(cut)));
        assertEquals(payload(cut), payload(write(read("rec3_chunks.3gp"), 43, 80)));
    }

    /** Files of a kind join in order; another format, or AAC of another rate, is refused. */
    @Test
    public void appendsOnlyItsKind() throws IOException {
        CheapSoundFile mp3 = read("tone3.mp3"), aac = read("rec2.3gp");
        mp3.append(read("tone4.mp3"));
        assertEquals(text(write(read("tone3.mp3"), 0, 116)) + text(write(read("tone4.mp3"), 0, 155)),
                text(write(mp3, 0, 271)));
        CheapSoundFile[][] refused = {{mp3, aac}, {aac, read("rec2_16khz.3gp")}};
        for (CheapSoundFile[] pair : refused) {
            try {
                pair[0].append(pair[1]);
                fail();
            } catch (IOException expected) {
            }
        }
        assertEquals(88, aac.getNumFrames());
    }

    /** Neither an MP3 frame at the first bytes nor an MPEG-4 file with an AAC track. */
    @Test
    public void refusesOtherFormats() throws IOException {
        for (String content : new String[] {"RIFF\0\0\0\0WAVEfmt ", "\0\0\0\24ftypisom\0\0\0\0isom"}) {
            File file = folder.newFile();
            Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
            try {
                read(file.getPath());
                fail(content);
            } catch (IOException expected) {
            }
        }
    }
}
