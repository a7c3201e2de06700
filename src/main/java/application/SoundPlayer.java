package application;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays the game's short sounds. The constructor reads one WAV file a sound type (slib + type +
 * ".wav") into memory; play() plays one on a thread of its own. Where the machine has no audio
 * line, the reason is printed once and the game goes on silently.
 */
public class SoundPlayer
{
	private AudioFormat formats[];					// format of each sound, null if not loaded
	private byte samples[][];						// the whole sound, as read from the file
	private static boolean told = false;			// a failure to play is printed only once

	public SoundPlayer(String slib, String sTypes[])
	{
		formats = new AudioFormat[sTypes.length];
		samples = new byte[sTypes.length][];
		for (int i = 0; i < sTypes.length; i++)
			try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(slib + sTypes[i] + ".wav")))
			{
				formats[i] = in.getFormat();
				samples[i] = in.readAllBytes();
			}
			catch (Exception e)						// missing or unreadable: that sound stays silent
			{
				System.err.println("SoundPlayer: " + slib + sTypes[i] + ".wav not loaded: " + e);
			}
	}

	public Thread play(int type, boolean wait, float volume)	// volume in dB
	{
		Thread t = new Thread(() -> playNow(type, volume), "SoundPlayer");
		t.setDaemon(true);							// a sound never keeps the program alive
		t.start();
		if (wait)
			try
			{
				t.join();
			}
			catch (InterruptedException e) {}
		return t;
	}

	private void playNow(int type, float volume)
	{
		if (samples[type] == null)				// not loaded
			return;
		try (SourceDataLine line = AudioSystem.getSourceDataLine(formats[type]))
		{
			line.open(formats[type]);
			if (line.isControlSupported(FloatControl.Type.MASTER_GAIN))
			{
				FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
				gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), volume)));
			}
			line.start();
			line.write(samples[type], 0, samples[type].length);
			line.drain();							// play to the end before closing
		}
		catch (Exception | LinkageError e)			// no line, no sound card, no libasound...
		{
			if (!told)
				System.err.println("SoundPlayer: sounds cannot be played, the game goes on silently: " + e);
			told = true;
		}
	}
}
