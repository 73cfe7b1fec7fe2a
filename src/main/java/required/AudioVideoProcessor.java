/*
 * Records microphone audio, optionally interleaved with JPEG webcam frames, into a flag-delimited
 * byte message, and plays such messages back. In record mode, runProcessor sizes the audio buffer,
 * captures blocks until stopped or the size cap is reached, uploads the capture settings,
 * concatenates the blocks into data and uploads it. In playback mode it downloads data, reads the
 * settings back, recomputes the buffer size from them, splits data at the flags and feeds each
 * block to the speaker and the GUI label. Control flags are volatile so other threads can stop
 * recording or playback mid-loop.
 */
package required;

import com.github.sarxos.webcam.Webcam;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

import main.OnlineMessagingGui;

/**
 * Holds both the recording and the playback state, so one instance is set up with the setters and
 * then driven by runProcessor.
 */
public class AudioVideoProcessor extends JFrame {

	/**
	 * Serialization version UID.
	 */
	private static final long serialVersionUID = 1L;

	// Static.
	private static final int SQL_TABLE_COLUMN_A = 0;
	/**
	 * Positions in the settings row returned by readFromDatabase: channels, sample rate, bytes per
	 * sample, frame rate, then the video flag.
	 */
	private static final int SQL_TABLE_COLUMN_B = 1;
	private static final int SQL_TABLE_COLUMN_C = 2;
	private static final int SQL_TABLE_COLUMN_D = 3;
	private static final int SQL_TABLE_COLUMN_E = 4;
	
	/**
	 * Recording stops once the accumulated message size passes this many bytes, so the final size
	 * can exceed it by one block plus a flag.
	 */
	private static final int MAX_RECORD_BYTE_SIZE = 30000000;
	
	/**
	 * Five-character delimiter written before the first block and after every block, and searched
	 * for again when decoding.
	 */
	private static final String FLAG = "*-^-*";
	
	/**
	 * Static, so setIncludeVideo on any instance changes the video setting for every instance.
	 */
	private static boolean VIDEO = false;
	
	private static final String MESSAGE_WRITE_ADDRESS = "https://"+Domain.getDomain()+"/bridge/record-message-config-write.php"+Domain.getPort();
	private static final String MESSAGE_READ_ADDRESS = "https://"+Domain.getDomain()+"/bridge/record-message-config-read.php"+Domain.getPort();

	private byte[] data;
	private Webcam webcam;
	private float videoQuality;
	private BufferedImage image;
	private byte[] audioByteArray;
	private Thread frameRefreshing;
	private ImageIcon videoThumbnail;
	private String messageId;
	private String channelId;
	private TargetDataLine targetDataLine;
	private SourceDataLine sourceDataLine;
	private int audioBufferSize;
	private int webcamCamera;
	private ByteArrayOutputStream videoStream;
	private DataUploadDownload dataUploadDownload;
	
	/**
	 * Start and stop positions of each block in data, filled in pairs by addIndexes.
	 */
	ArrayList<Integer> indexes = new ArrayList<Integer>();
	private ArrayList<String> writeSettings;
	private ArrayList<String> readSettings;
	/**
	 * Record mode appends flag, block, flag, block, ...; decodeBytes rebuilds the same layout, so
	 * blocks always sit at odd indexes.
	 */
	ArrayList<byte[]> messageBytes = new ArrayList<byte[]>();
	private volatile boolean stopRecord, stopPlayback, stopRefresh, modeRecord, modePlayback;
	private int audioChannels, audioBytes, videoWidth, videoHeight, frameRate, audioSamples, currentSize;
	/**
	 * Loads the blank image that playback puts back on the GUI label when it finishes.
	 */
	public AudioVideoProcessor(String messageId) {
		
		videoThumbnail = new ImageIcon(getClass().getResource("/files/images/VideoMessagingImageBlank.png"));
		dataUploadDownload = new DataUploadDownload();
		videoStream = new ByteArrayOutputStream();
		setMessageId(messageId);
	}
	
	public void runProcessor() {
		
		try {
			
			// Upload order matters: settings go up before the data, and encodeBytes must run after
			// record has filled messageBytes.
			if(getModeRecord() != false) {
				
				setBufferArray();
				record();			
				transferToDatabase();
				encodeBytes();
				exportBytes();
			}
			
			if(getModePlayback() != false) {
				
				// setBufferArray runs after readFromDatabase because the block size must come from
				// the settings the message was recorded with.
				importBytes();
				readFromDatabase();
				setBufferArray();
				decodeBytes();
				playback();
			}
		}
		catch(Exception e) {
			
			System.out.println("Error running the processor.");
			OnlineMessagingGui.appendTextOutput("\n Error running the processor.");
			OnlineMessagingGui.setIsMessaging(false);
			cancel();
		}
	}
	
	public void cancel() {
		
		// Ends the webcam refresh loop before the webcam itself is closed.
		stopRefresh = true;
		
		try {
			
			if(targetDataLine != null && targetDataLine.isOpen()) {
				
				targetDataLine.close();
			}
			if(sourceDataLine != null && sourceDataLine.isOpen()) {
				
				sourceDataLine.close();
			}
			if(videoStream != null) {
				
				// Closing a ByteArrayOutputStream has no effect, so the stream stays usable.
				videoStream.close();
			}
			if(webcam != null) {
				
				webcam.close();
			}
		}
		catch(IOException e) {
			
			System.out.println(e);
		}
	}
	
	/**
	 * Sets whether to include a video feed.
	 * @param includeVideo If true video will be included.
	 */
	public void setIncludeVideo(boolean includeVideo) {
		
		VIDEO = includeVideo;
	}
	
	public void setCurrentSize(int currentSize) {
	
		this.currentSize = currentSize;
	}
	
	public void setAudioSamples(int audioSamples) {
		
		this.audioSamples = audioSamples;
	}
	
	public void setVideoQuality(float videoQuality) {
		
		this.videoQuality = videoQuality;
	}
	
	public void setChannelId(String channelId) {
		
		this.channelId = channelId;
	}
	
	public void setMessageId(String messageId) {
		
		this.messageId = messageId;
	}
	
	public void setAudioChannels(int audioChannels) {
		
		this.audioChannels = audioChannels;
	}
	
	public void setFrameRate(int frameRate) {
		
		this.frameRate = frameRate;
	}
	
	public void setAudioBytes(int audioBytes) {
		
		this.audioBytes = audioBytes;
	}
	
	public void setVideoWidth(int videoWidth) {
		
		this.videoWidth = videoWidth;
	}
	
	public void setVideoHeight(int videoHeight) {
		
		this.videoHeight = videoHeight;
	}
	
	public void setModeRecord(boolean recordMode) {
		
		modeRecord = recordMode;
	}
	
	public void setModePlayback(boolean playbackMode) {
		
		modePlayback = playbackMode;
	}
	
	public void setStopRecord(boolean stopRecord) {
		
		this.stopRecord = stopRecord;
	}
	
	public void setStopPlayback(boolean stopPlayback) {
		
		this.stopPlayback = stopPlayback;
	}
	
	public void setWebcamCamera(int camera) {
		
		this.webcamCamera = camera;
	}
	
	/**
	 * Starts refreshing the webcam image frame on a separate thread.
	 */
	private class StartRefreshing extends Thread {
		
		/**
		 * Non-daemon, so the JVM keeps running until stopRefresh ends the loop.
		 */
		private StartRefreshing() {
			
			setDaemon(false);
		}
			
		@Override
		public void run() {
				
			refreshImageFrame();
		}
	}
	
	private static void setLabelIcon(byte[] imageBytes) {
	
		OnlineMessagingGui.setLabelIcon(imageBytes);
	}
	
	private void startWebcam() {
		
		// The index picks among the detected webcams; an index past the end of the list throws.
		webcam = Webcam.getWebcams().get(getWebcamCamera());
		// Registering the size as a custom view size first lets setViewSize accept a resolution
		// the device does not list.
		webcam.setCustomViewSizes(new Dimension[] {new Dimension(getVideoWidth(), getVideoHeight())});
		webcam.setViewSize(new Dimension(getVideoWidth(), getVideoHeight()));
		webcam.open();
	}
	
	/**
	 * Sets the required buffer byte array size.
	 * The size is the number of audio bytes per frame, rounded down to a whole
	 * number of sample frames (audio bytes multiplied by audio channels).
	 */
	private void setBufferArray() {
		
		// Bytes of audio per video frame; for example 44100 samples, 2 bytes and 2 channels at 24
		// frames per second gives 176400 / 24 = 7350. The frame rate must be nonzero.
		int currentSize = (int)Math.floor((double)(getAudioSamples() * getAudioBytes() * getAudioChannels()) / getFrameRate());
		int byteOffset = getAudioBytes() * getAudioChannels();
		// Counts down to the nearest multiple of bytes times channels so a block never splits a
		// sample frame: 7350 and 7349 fail modulo 4, 7348 is kept. Any run of byteOffset
		// consecutive values contains one multiple, so the loop always finds it.
		for(int i = 0; i < byteOffset; i++) {
			
			if(currentSize % byteOffset == 0) {
				
				audioBufferSize = currentSize;
				break;
			}
			currentSize--;
		}
		// Every later block read or split uses this length.
		audioByteArray = new byte[getAudioBufferSize()];
	}
	
	/**
	 * Starts the line used as a data acquisition target.
	 */
	private void startTargetLine() {
		
		DataLine.Info targetInfo = new DataLine.Info(TargetDataLine.class, getAudioFormat());
		try {
		
			targetDataLine = (TargetDataLine)AudioSystem.getLine(targetInfo);
			targetDataLine.open(getAudioFormat());
		}
		catch(LineUnavailableException e) {
			
			System.out.println("The audio system line is unavailable.");
		}
		// If opening the line failed above, the exception is only printed and this start call is
		// still reached.
		targetDataLine.start();
	}
	
	/**
	 * Starts the line used for data playback.
	 */
	private void startSourceLine() {
		
		DataLine.Info sourceInfo = new DataLine.Info(SourceDataLine.class, getAudioFormat());
		try {
			
			sourceDataLine = (SourceDataLine)AudioSystem.getLine(sourceInfo);
			sourceDataLine.open(getAudioFormat());
		}
		catch(LineUnavailableException e) {
			
			System.out.println("The audio system line is unavailable.");
		}
		sourceDataLine.start();
	}
	
	/**
	 * Returns a signed, little-endian audio format based on the chosen sample rate,
	 * sample size in bytes and number of channels.
	 * @return The chosen audio format.
	 */
	private AudioFormat getAudioFormat() {
		
		// Sample size in bits is 8 per byte; true selects signed samples and false little-endian
		// order.
		return new AudioFormat(getAudioSamples(), 8 * getAudioBytes(), getAudioChannels(), true, false); 
	}
	
	/**
	 * Refreshes the webcam image frame.
	 */
	private void refreshImageFrame() {
		
		// Busy loop that keeps the shared image field at the latest webcam frame for
		// recordAudioVideo to compress.
		while(stopRefresh != true) {
		
			image = webcam.getImage();
		}
	}
	
	/**
	 * Reads remote settings from the SQL database.
	 */
	private void readFromDatabase() throws IOException {
		
		readSettings = new ArrayList<String>();
		// writeSettings here carries the request keys (message and channel id), not capture
		// settings.
		writeSettings = new ArrayList<String>();
		writeSettings.add(getMessageId());
		writeSettings.add(getChannelId());
		readSettings = Portal.phpToJavaGate(MESSAGE_READ_ADDRESS, OnlineMessagingGui.getUserId(), OnlineMessagingGui.getUserPw(), writeSettings);
		// An empty reply leaves the current settings unchanged.
		if(readSettings.size() != 0) {
			
			setAudioChannels(Integer.parseInt(readSettings.get(SQL_TABLE_COLUMN_A)));
			setAudioSamples(Integer.parseInt(readSettings.get(SQL_TABLE_COLUMN_B)));
			setAudioBytes(Integer.parseInt(readSettings.get(SQL_TABLE_COLUMN_C)));
			setFrameRate(Integer.parseInt(readSettings.get(SQL_TABLE_COLUMN_D)));
			if(readSettings.get(SQL_TABLE_COLUMN_E).equals("1")) {
				
				setIncludeVideo(true);
			}
			else {
				
				setIncludeVideo(false);
			}
		}
	}
	
	/**
	 * Records the audio and video input of the user.
	 */
	private void record() {
		
		OnlineMessagingGui.appendTextOutput("\n Getting ready to record.");
		startTargetLine();
		if(isIncludeVideo() == true) {
		
			startWebcam();
			frameRefreshing = new StartRefreshing();
			frameRefreshing.start();
		}
		try {
			
			// Waits five seconds after the devices start before the first block is captured.
			Thread.sleep(5000);
		}
		catch(InterruptedException e) {
			
			e.printStackTrace();
		}
		OnlineMessagingGui.appendTextOutput("\n Recording has started.");
		// Opening flag, so every block ends up between two flags, as isFrameStart and isFrameStop
		// expect.
		messageBytes.add(getFlagBytes());
		while(getStopRecord() != true && getCurrentSize() <= MAX_RECORD_BYTE_SIZE) {
			
			OnlineMessagingGui.updateProgressBar("Recording Message ("+returnProgressPercentage()+"%)", false);
			if(isIncludeVideo() == true) {
				
				recordAudioVideo();
			}
			else {
				
				recordAudio();
			}
			messageBytes.add(getFlagBytes());
			// Recomputed from all stored arrays, flags included, and checked against the cap on
			// the next pass.
			setCurrentSize(getMessageSize());
		}
		OnlineMessagingGui.appendTextOutput("\n Recording has completed.");
		OnlineMessagingGui.updateProgressBar("Recording Complete", false);
		disableCameraRefresh();
		cancel();
	}
	
	private void recordAudioVideo() {
		
		// Appends the current frame as JPEG to videoStream; resetVideoStream at the end keeps
		// exactly one frame in it per block.
		compressImage(image);
		// A fresh array per block, because the one read into the previous block must not be
		// overwritten.
		audioByteArray = new byte[getAudioByteArrayLength()];
		targetDataLine.read(getAudioByteArray(), 0, getAudioByteArrayLength());
	    byte[] audioBytes = getAudioByteArray();
	    byte[] imageBytes = getVideoByteArray();
	    // Block layout is audio first, JPEG after, which playAudioVideo splits at audioBufferSize.
	    byte[] audioVideoBytes = new byte[audioBytes.length+imageBytes.length];
	    System.arraycopy(audioBytes, 0, audioVideoBytes, 0, audioBytes.length);
	    System.arraycopy(imageBytes, 0, audioVideoBytes, audioBytes.length, imageBytes.length);
	    messageBytes.add(audioVideoBytes);
	    resetVideoStream();
	}
	
	private void playAudioVideo(int index) {
		
		// Everything past audioBufferSize is treated as the JPEG frame shown on the GUI label.
		byte[] audioBytes = Arrays.copyOfRange(messageBytes.get(index), 0, getAudioBufferSize());
	    byte[] videoBytes = Arrays.copyOfRange(messageBytes.get(index), (getAudioBufferSize()), messageBytes.get(index).length);
	    sourceDataLine.write(audioBytes, 0, audioBytes.length);
	    setLabelIcon(videoBytes);
	}
	
	private void recordAudio() {
		
		// Needed because messageBytes stores this array itself, not a copy.
		audioByteArray = new byte[getAudioByteArrayLength()];
		targetDataLine.read(getAudioByteArray(), 0, getAudioByteArrayLength());
		messageBytes.add(getAudioByteArray());
	}
	
	private void playAudio(int index) {
		
		sourceDataLine.write(messageBytes.get(index), 0, messageBytes.get(index).length); 
	}
	   
	private int returnProgressPercentage() {
		
		// Example: 15,000,000 bytes gives 50.
		return(int)((getCurrentSize()/(double)MAX_RECORD_BYTE_SIZE)*100);
	}
	
	private void compressImage(BufferedImage bufferedImage) {
		
		try {
			
			ByteArrayOutputStream bytesCompressed = new ByteArrayOutputStream();
	  		ImageOutputStream outputStream = ImageIO.createImageOutputStream(bytesCompressed);
	  		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
	  		ImageWriteParam writeParam = writer.getDefaultWriteParam();
	  		writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
	  		// ImageWriteParam takes quality from 0.0 to 1.0, higher meaning less compression.
	  		writeParam.setCompressionQuality(getVideoQuality());
	  		writer.setOutput(outputStream);
	  		writer.write(null, new IIOImage(bufferedImage, null, null), writeParam);
	  		outputStream.close();
	  		byte[] sourceBytes = bytesCompressed.toByteArray();
	  		writer.dispose();
	  		getVideoStream().write(sourceBytes, 0, sourceBytes.length);
		}
		catch(IOException e) {
			
			System.out.println("An error has occured during image compression.");
		}
	}
	
	private void playback() {
		
		startSourceLine(); 
	    OnlineMessagingGui.appendTextOutput("\n Playback has started.");
	    OnlineMessagingGui.updateProgressBar("Playing Message", false);
	    // Blocks sit at messageBytes indexes 1, 3, 5...; with 6 indexes (3 blocks) the loop visits
	    // 1, 3 and 5. Rounding the count down to even drops an unpaired trailing index.
	    for(int i = 1; i < indexes.size()/2*2; i+=2) {
			
	    	if(isIncludeVideo() == true) {
			
	    		playAudioVideo(i);
	    	}
	    	else {
				
	    		playAudio(i);
	    	}
	    	// Checked after each block, so at most one more block plays once stop is requested.
	    	if(getStopPlayback() == true) {
	    		
	    		break;
	    	}
	    }
	    // Completion is reported only when playback was not stopped.
	    if(getStopPlayback() != true) {
	    	
	    	OnlineMessagingGui.appendTextOutput("\n Playback has completed.");
			OnlineMessagingGui.updateProgressBar("Playback Complete", false);
			OnlineMessagingGui.setIsMessaging(false);
	    }
	    OnlineMessagingGui.clearLabelIcon(videoThumbnail);
	    cancel();
    }
	
	/**
	 * Encodes the message bytes into a single byte array. An audio byte array is made
	 * up of blocks of audio bytes, combined with a series of flag keys to indicate the start
	 * and end point of each audio byte block.
	 */
	private void encodeBytes() {
		
		// Total of all block and flag lengths, so each array is copied straight after the previous
		// one.
		data = new byte[getMessageSize()];
		int iterations = 0;
		int byteArrayLength = messageBytes.size();
		for(int i = 0; i < byteArrayLength; i++) {
			
			byte[] fetchedByteArray = messageBytes.get(i);
			for(int j = 0; j < fetchedByteArray.length; j++) {
				
				data[j+iterations] = fetchedByteArray[j];
			}
			iterations += fetchedByteArray.length;
		}
	}
	
	/**
	 * Decodes a given message byte array.
	 */
	private void decodeBytes() {
		
		// Pairing holds only while the flag bytes never occur inside a block's own data.
		addIndexes();
		messageBytes.add(getFlagBytes());
		for(int i = 0; i < indexes.size()/2*2; i++) {
			
			int startIndex = indexes.get(i);
			i++;
			int stopIndex = indexes.get(i);
			// stopIndex is inclusive, hence the +1; e.g. a 10-byte block after a 5-byte flag gives
			// start 5, stop 14 and copies bytes 5 through 14.
			messageBytes.add(Arrays.copyOfRange(data, startIndex, stopIndex+1));
			messageBytes.add(getFlagBytes());
		}
	}
	
	private int getMessageSize() {
		
		int messageSize = 0;
		for(int i = 0; i < messageBytes.size(); i++) {
			
			messageSize += messageBytes.get(i).length;
		}
		return messageSize;
	}
	
	private void importBytes() throws IOException {
		
		data = dataUploadDownload.importMessageData(OnlineMessagingGui.getUserId(), OnlineMessagingGui.getUserPw(), getMessageId(), getChannelId());
	}
	
	private void exportBytes() throws IOException {
		
		dataUploadDownload.exportMessageData(OnlineMessagingGui.getUserId(), OnlineMessagingGui.getUserPw(), getMessageId(), data);
	}
	
	private static byte[] getFlagBytes() {
		
		// A new array each call, since the same flag is stored many times in messageBytes.
		byte[] startFlag = new byte[FLAG.length()];
		for(int i = 0; i < startFlag.length; i++) {
			
			startFlag[i] = (byte)FLAG.charAt(i);
		}
		return startFlag;
	}
	
	private boolean isFrameStart(int index) {
		
		int verifyCount = 0;
		// Needs at least five bytes before index; true when data[index-5..index-1] spell FLAG,
		// making index the first byte of a block.
		if(index > FLAG.length()-1) {
			
			for(int i = 1; i <= FLAG.length(); i++) {
				
				if((char)data[index-i] == FLAG.charAt(FLAG.length()-i)) {
					
					verifyCount++;
				}
			}
			if(verifyCount == FLAG.length()) {
				
				return true;
			}
			else {
				
				return false;
			}
		}
		else {
			
			return false;
		}
	}	
	
	private boolean isFrameStop(int index) {
		
		int verifyCount = 0;
		// Needs five bytes after index; true when data[index+1..index+5] spell FLAG, making index
		// the last byte of a block.
		if(index < data.length-FLAG.length()) {
			
			for(int i = 1; i <= FLAG.length(); i++) {
				
				if((char)data[index+i] == FLAG.charAt(i-1)) {
					
					verifyCount++;
				}
			}
			if(verifyCount == FLAG.length()) {
				
				return true;
			}
			else {
				
				return false;
			}
		}
		else {
			
			return false;
		}
	}
	
	private void addIndexes() {
		
		for(int i = 0; i < data.length; i++) {

			// Each position is added at most once, even if it is both a start and a stop.
			if(isFrameStart(i) == true || isFrameStop(i) == true) {
				
				indexes.add(i);
			}
		}
	}
	
	private void transferToDatabase() throws IOException {
		
		// Sent in the order id, video flag, channels, sample rate, bytes per sample, frame rate.
		writeSettings = new ArrayList<String>();
		writeSettings.add(getMessageId());
		writeSettings.add(getIncludeVideo());
		writeSettings.add(Integer.toString(getAudioChannels()));
		writeSettings.add(Integer.toString(getAudioSamples()));
		writeSettings.add(Integer.toString(getAudioBytes()));
		writeSettings.add(Integer.toString(getFrameRate()));
		Portal.javaToPhpGate(MESSAGE_WRITE_ADDRESS, OnlineMessagingGui.getUserId(), OnlineMessagingGui.getUserPw(), writeSettings);
	}
	
	private void disableCameraRefresh() {
		
		stopRefresh = true;
	}
	
	private void resetVideoStream() {
		
		videoStream.reset();
	}
	
	private static boolean isIncludeVideo() {
		
		return VIDEO;
	}
	
	private static String getIncludeVideo() {
		
		// Video is stored remotely as "1" or "0"; readFromDatabase treats only "1" as video.
		if(isIncludeVideo() == true) {
			
			return "1";
		}
		return "0";
	}
	
	private int getCurrentSize() {
	
		return currentSize;
	}
	
	private int getAudioSamples() {
		
		return audioSamples;
	}
	
	private float getVideoQuality() {
		
		return videoQuality;
	}

	private String getChannelId() {
		
		return channelId;
	}
	
	private String getMessageId() {
		
		return messageId;
	}
	
	private int getAudioChannels() {
		
		return audioChannels;
	}
	
	private int getFrameRate() {
		
		return frameRate;
	}
	
	private int getAudioBytes() {
		
		return audioBytes;
	}
	
	private int getVideoWidth() {
		
		return videoWidth;
	}
	
	private int getVideoHeight() {
		
		return videoHeight;
	}
	
	private boolean getModeRecord() {
		
		return modeRecord;
	}
	
	private boolean getModePlayback() {
		
		return modePlayback;
	}
	
	private boolean getStopRecord() {
		
		return stopRecord;
	}
	
	private boolean getStopPlayback() {
		
		return stopPlayback;
	}
	 
	private int getWebcamCamera() {
		
		return webcamCamera;
	}
	
	private ByteArrayOutputStream getVideoStream() {
		
		return videoStream;
	}
	
	private int getAudioBufferSize() {
		
		return audioBufferSize;
	}
	
	private byte[] getAudioByteArray() {
		
		return audioByteArray;
	}
	
	private int getAudioByteArrayLength() {
		
		// Equals audioBufferSize once setBufferArray has run, and is the number of bytes each
		// block reads from the line.
		return audioByteArray.length;
	}
	
	private byte[] getVideoByteArray() {
		
		// Returns a copy of the current frame's JPEG bytes.
		return videoStream.toByteArray();
	}
}
