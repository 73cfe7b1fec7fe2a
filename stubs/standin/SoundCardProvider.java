/*
 * Stand-in for the sound card, registered through META-INF/services: one mixer with a
 * microphone that hears a steady 440 Hz tone and a speaker that plays, at the same real-time
 * pace, into the file named by the system property "standin.speaker" (raw PCM, appended).
 * Lines take signed little-endian PCM of 1 or 2 bytes and 1 or 2 channels at any rate.
 * Not part of the program.
 */
package standin;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * SoundCardProvider gives out its one shared SoundCard. SoundCard.getLine checks the requested
 * info against its source lines first, then its target lines, and builds a new SoundLine for the
 * first data line that matches. On each SoundLine, open must come before read or write, because
 * open sets the format, the frame count and the start time that pace measures against.
 */
public class SoundCardProvider extends MixerProvider {
	
	private static final Mixer.Info INFO = new Mixer.Info("Stand-in sound card", "Online Messaging", "Microphone tone and speaker file", "1.0") {};
	
	private static final Mixer SOUND_CARD = new SoundCard();
	
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] {INFO};
	}
	
	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(INFO)) {
			return SOUND_CARD;
		}
		throw new IllegalArgumentException("Not a mixer of this provider: " + info);
	}
	
	private static class SoundCard implements Mixer {
		
		private final Line.Info[] sourceLines = {new DataLine.Info(SourceDataLine.class, formats(), AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED)};
		private final Line.Info[] targetLines = {Port.Info.MICROPHONE, new DataLine.Info(TargetDataLine.class, formats(), AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED)};
		
		private static AudioFormat[] formats() {
			AudioFormat[] formats = new AudioFormat[4];
			for (int i = 0; i < formats.length; i++) {
				int bytes = 1 + i / 2;
				int channels = 1 + i % 2;
				formats[i] = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 8 * bytes, channels, bytes * channels, AudioSystem.NOT_SPECIFIED, false);
			}
			return formats;
		}
		
		private static Line.Info[] matching(Line.Info[] lines, Line.Info info) {
			for (Line.Info line : lines) {
				if (info.matches(line)) {
					return new Line.Info[] {line};
				}
			}
			return new Line.Info[0];
		}
		
		public Mixer.Info getMixerInfo() {return INFO;}
		public Line.Info[] getSourceLineInfo() {return sourceLines.clone();}
		public Line.Info[] getTargetLineInfo() {return targetLines.clone();}
		public Line.Info[] getSourceLineInfo(Line.Info info) {return matching(sourceLines, info);}
		public Line.Info[] getTargetLineInfo(Line.Info info) {return matching(targetLines, info);}
		
		public boolean isLineSupported(Line.Info info) {
			return matching(sourceLines, info).length + matching(targetLines, info).length > 0;
		}
		
		public Line getLine(Line.Info info) throws LineUnavailableException {
			Line.Info[] lines = matching(sourceLines, info);
			if (lines.length == 0) {
				lines = matching(targetLines, info);
			}
			if (lines.length == 0) {
				throw new IllegalArgumentException("Line not supported: " + info);
			}
			if (!(lines[0] instanceof DataLine.Info)) {
				throw new LineUnavailableException("Only data lines can be opened: " + info);
			}
			return new SoundLine((DataLine.Info)lines[0]);
		}
		
		public int getMaxLines(Line.Info info) {return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;}
		/**
		 * The lists of open lines are always empty here, even while lines are open, unlike a real
		 * Mixer, which returns its currently open source and target lines.
		 */
		public Line[] getSourceLines() {return new Line[0];}
		public Line[] getTargetLines() {return new Line[0];}
		public void synchronize(Line[] lines, boolean maintainSync) {throw new IllegalArgumentException("Synchronization is not supported.");}
		public void unsynchronize(Line[] lines) {}
		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {return false;}
		public Line.Info getLineInfo() {return new Line.Info(Mixer.class);}
		public void open() {}
		public void close() {}
		/**
		 * Mixer.isOpen is always false here, even after open(), unlike a real mixer, which reports
		 * open once opened.
		 */
		public boolean isOpen() {return false;}
		public Control[] getControls() {return new Control[0];}
		public boolean isControlSupported(Control.Type control) {return false;}
		public Control getControl(Control.Type control) {throw new IllegalArgumentException("No controls.");}
		public void addLineListener(LineListener listener) {}
		public void removeLineListener(LineListener listener) {}
	}
	
	/** The microphone (a target line) or the speaker (a source line), paced in real time. */
	private static class SoundLine implements TargetDataLine, SourceDataLine {
		
		private static final double TONE_HERTZ = 440;
		private static final long BUFFER_NANOS = 100000000;
		
		private final DataLine.Info info;
		private AudioFormat format;
		private volatile boolean open;
		private boolean running;
		private long startNanos;
		private long frames;
		private OutputStream speakerFile;
		
		private SoundLine(DataLine.Info info) {
			this.info = info;
		}
		
		public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
			// The requested buffer size is ignored, and getBufferSize stays NOT_SPECIFIED, unlike
			// a real line, which sizes its buffer from this argument.
			open(format);
		}
		
		public void open(AudioFormat format) throws LineUnavailableException {
			this.format = format;
			frames = 0;
			startNanos = System.nanoTime();
			String speaker = System.getProperty("standin.speaker");
			if (info.getLineClass() == SourceDataLine.class && speaker != null) {
				try {
					speakerFile = new FileOutputStream(speaker, true);
				}
				catch (IOException e) {
					throw new LineUnavailableException("Speaker file: " + e);
				}
			}
			open = true;
		}
		
		public void open() throws LineUnavailableException {
			open(new AudioFormat(16000, 16, 1, true, false));
		}
		
		/** Fills whole frames with the tone: a quarter of full scale on every channel. */
		public int read(byte[] data, int offset, int length) {
			if (!open) {
				return 0;
			}
			int frameSize = format.getFrameSize();
			// A length that is not a whole number of frames is cut down to whole frames here,
			// unlike TargetDataLine.read, which throws IllegalArgumentException.
			int count = length / frameSize;
			for (int i = 0; i < count; i++) {
				double wave = Math.sin(2 * Math.PI * TONE_HERTZ * (frames + i) / format.getSampleRate());
				for (int channel = 0; channel < format.getChannels(); channel++) {
					int at = offset + i * frameSize + channel * (frameSize / format.getChannels());
					if (format.getSampleSizeInBits() == 8) {
						data[at] = (byte)Math.round(31 * wave);
					}
					else {
						short sample = (short)Math.round(8191 * wave);
						data[at] = (byte)sample;
						data[at + 1] = (byte)(sample >> 8);
					}
				}
			}
			pace(count);
			return count * frameSize;
		}
		
		public int write(byte[] data, int offset, int length) {
			if (!open) {
				return 0;
			}
			// A length that is not a whole number of frames is cut down to whole frames here,
			// unlike SourceDataLine.write, which throws IllegalArgumentException.
			int count = length / format.getFrameSize();
			synchronized (this) {
				try {
					if (speakerFile != null) {
						speakerFile.write(data, offset, count * format.getFrameSize());
					}
				}
				catch (IOException e) {
					System.out.println("Speaker file: " + e);
				}
			}
			pace(count);
			return count * format.getFrameSize();
		}
		
		/**
		 * Returns once the frames handled so far have taken their real time, or the line closes.
		 * Like a real line it holds a tenth of a second: sound beyond that is lost while nobody reads
		 * the microphone, and the speaker does not make up for time in which nothing was written.
		 */
		private void pace(int count) {
			long lag = System.nanoTime() - (startNanos + (long)(frames * 1e9 / format.getSampleRate()));
			if (lag > BUFFER_NANOS) {
				startNanos += lag - BUFFER_NANOS;
			}
			frames += count;
			long due = startNanos + (long)(frames * 1e9 / format.getSampleRate());
			while (open && System.nanoTime() < due) {
				try {
					Thread.sleep(Math.max(1, Math.min(10, (due - System.nanoTime()) / 1000000)));
				}
				catch (InterruptedException e) {
					return;
				}
			}
		}
		
		public synchronized void close() {
			open = false;
			running = false;
			try {
				if (speakerFile != null) {
					speakerFile.close();
					speakerFile = null;
				}
			}
			catch (IOException e) {
				System.out.println("Speaker file: " + e);
			}
		}
		
		public boolean isOpen() {return open;}
		public void start() {running = true;}
		public void stop() {running = false;}
		public boolean isRunning() {return running;}
		public boolean isActive() {return running;}
		public void drain() {}
		public void flush() {}
		public AudioFormat getFormat() {return format;}
		public int getBufferSize() {return AudioSystem.NOT_SPECIFIED;}
		/**
		 * This always reports 0 bytes, unlike a real line, which reports how many bytes can be
		 * read or written without blocking.
		 */
		public int available() {return 0;}
		public int getFramePosition() {return (int)frames;}
		public long getLongFramePosition() {return frames;}
		public long getMicrosecondPosition() {return (long)(frames * 1e6 / format.getSampleRate());}
		public float getLevel() {return AudioSystem.NOT_SPECIFIED;}
		public Line.Info getLineInfo() {return info;}
		public Control[] getControls() {return new Control[0];}
		public boolean isControlSupported(Control.Type control) {return false;}
		public Control getControl(Control.Type control) {throw new IllegalArgumentException("No controls.");}
		/**
		 * Listeners are dropped, so no OPEN, CLOSE, START or STOP events are ever sent, unlike a
		 * real line.
		 */
		public void addLineListener(LineListener listener) {}
		public void removeLineListener(LineListener listener) {}
	}
}
