/*
 * Captures microphone audio and, optionally, webcam frames, and streams them to one receiver over
 * TCP or UDP. Once the setters have been called, transmit sizes the audio buffer, opens the
 * capture line and the camera, opens sockets for the chosen protocol and starts an audio thread.
 * That thread sends the audio format first and only then starts the video thread. Over TCP each
 * chunk goes out as one text line of Arrays.toString output; over UDP it goes out as a fixed
 * 1000-byte datagram. The loops run until stopTransmit is set or an error ends them, and cancel
 * releases the line, sockets and camera.
 */
package required;

import com.github.sarxos.webcam.Webcam;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
import javax.sound.sampled.Port;
import javax.sound.sampled.TargetDataLine;

import main.OnlineMessagingGui;

public class AudioVideoTransmit {
	

	/**
	 * Static, so setIncludeVideo on any instance changes the video choice for every instance.
	 */
	private static boolean VIDEO = false;
	
	/**
	 * Bytes reserved at the start of each UDP audio datagram for the format text.
	 */
	private static int AUDIO_MSG_SIZE = 20;
	/**
	 * Length of every datagram and of the byte array behind every TCP video line, end markers
	 * included.
	 */
	private static int PACKET_SIZE = 1000;
	/**
	 * Bytes at the head of each UDP video datagram that hold the frame-part-total text, leaving
	 * 900 bytes for image data.
	 */
	private static int INFO_SIZE = 100;
	
	private Webcam webcam;
	private String message;
	private BufferedImage image;
	/**
	 * Written by setStopTransmit from another thread and read on every loop pass, hence volatile.
	 */
	private volatile boolean stopTransmit;
	/**
	 * Set by both datagram setup methods, which resolve the same ipAddress.
	 */
	private InetAddress transmitHost;
	private String protocol;
	private String ipAddress;
	private TargetDataLine targetDataLine;
	private float audioSamples;
	/**
	 * JPEG compression quality handed to ImageWriteParam, which takes values from 0.0 to 1.0.
	 */
	private float videoQuality;
	/**
	 * Holds the JPEG bytes of one frame between compressImage and readVideo, which resets it.
	 */
	private ByteArrayOutputStream videoStream;
	private String writeAudioData;
	private String writeVideoData;
	private Socket audioDataSocket;
	private Socket videoDataSocket;
	private Thread audioDataTransmit;
	private Thread videoDataTransmit;
	private PrintStream audioPrintStream;
	private PrintStream videoPrintStream;
	private DatagramSocket audioDatagramSocket;
	private DatagramSocket videoDatagramSocket;
	private DatagramPacket audioDatagramPacket;
	private DatagramPacket videoDatagramPacket;
	private ServerSocket audioDataServerSocket;
	private ServerSocket videoDataServerSocket;
	private int audioDataPort;
	private int videoDataPort;
	private int webcamCamera;
	private int audioBufferSize;
	private int audioChannels;
	private int audioBytes;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Passed straight to Thread.sleep, so it is the pause in milliseconds after each frame, not a
	 * count of frames per second.
	 */
	private int frameRate;
	private int audioChunkFactor;
	private byte[] udpAudioTransmitArray;
	private byte[] udpVideoTransmitArray;
	/**
	 * Capture buffer, reallocated on every read; audioData points at the most recent one.
	 */
	private byte[] audioByteArray;
	private byte[] audioData;
	private byte[] videoData;
	/**
	 * Format text padded with zeros to AUDIO_MSG_SIZE and copied to the front of every UDP audio
	 * datagram.
	 */
	private byte[] audioMessage;
	private byte[] messageAsBytes;
	
	
	/**
	 * Only stores the destination. Nothing is opened until transmit, and the capture settings must
	 * first be set through the setters.
	 */
	public AudioVideoTransmit(String protocol, String ipAddress, int audioDataPort, int videoDataPort) {
		this.protocol = protocol;
		this.ipAddress = ipAddress;
		this.audioDataPort = audioDataPort;
		this.videoDataPort = videoDataPort;
		
		audioMessage = new byte[AUDIO_MSG_SIZE];
		videoStream = new ByteArrayOutputStream();
	}
	
	/**
	 * The setters must have run first, because both the buffer size and the audio format are
	 * computed from their values.
	 */
	public void transmit() {
		setBufferArray();
		transmissionCheck();
	}
	
	/**
	 * Closing the line and the sockets is what releases threads waiting in accept or send;
	 * setStopTransmit alone only ends loops at their next check. If one close throws an
	 * IOException, the closes after it are skipped.
	 */
	public void cancel() {
		
		try {
			
			if (targetDataLine != null && targetDataLine.isOpen()) {
				targetDataLine.close();
			}
			
			if (audioDataServerSocket != null && audioDataServerSocket.isBound()) {
				audioDataServerSocket.close();
			}
			
			if (videoDataServerSocket != null && videoDataServerSocket.isBound()) {
				videoDataServerSocket.close();
			}
			
			if (audioDataSocket != null && audioDataSocket.isBound()) {
				audioDataSocket.close();
			}
			
			if (videoDataSocket != null && videoDataSocket.isBound()) {
				videoDataSocket.close();
			}
			
			if (audioDatagramSocket != null) {
				audioDatagramSocket.close();
			}
			
			if (videoDatagramSocket != null) {
				videoDatagramSocket.close();
			}
			
			if (videoStream != null) {
				videoStream.close();
			}
		
			if (webcam != null) {
				webcam.close();
			}
							
		} catch (IOException exception) {
			System.out.println(exception);
		}
	}
	
	public void setIncludeVideo(boolean includeVideo) {
		VIDEO = includeVideo;
	}
	
	public void setAudioSamples(float audioSamples) {
		this.audioSamples = audioSamples;
	}
	
	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}
	
	public void setVideoQuality(float videoQuality) {
		this.videoQuality = videoQuality;
	}
	
	public void setAudioChannels(int audioChannels) {
		this.audioChannels = audioChannels;
	}

	public void setAudioChunkFactor(int audioChunkFactor) {
		this.audioChunkFactor = audioChunkFactor;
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
	
	public void setStopTransmit(boolean stopTransmit) {
		this.stopTransmit = stopTransmit;
	}

	public void setWebcamCamera(int webcamCamera) {
		this.webcamCamera = webcamCamera;
	}
	
	
	/**
	 * Non-daemon, so it keeps the JVM alive until its loop ends. Any protocol other than exactly
	 * "TCP" or "UDP" makes run return at once.
	 */
	private class StartAudioDataTransmission extends Thread {
		private StartAudioDataTransmission() {
			this.setDaemon(false);
		}
		public void run() {
			if (protocol.equals("TCP")) {
				transmitTCPAudioData();
			}
			if (protocol.equals("UDP")) {
				transmitUDPAudioData();
			}
		}
	}
	
	/**
	 * Uses the same dispatch as the audio thread, but it is started from inside the audio thread,
	 * not by transmit.
	 */
	private class StartVideoDataTransmission extends Thread {
		private StartVideoDataTransmission() {
			this.setDaemon(false);
		}
		public void run() {
			if (protocol.equals("TCP")) {
				transmitTCPVideoData();
			}
			if (protocol.equals("UDP")) {
				transmitUDPVideoData();
			}
		}
	}
	
	private void startAudioTransmissionThread() {
		audioDataTransmit = new StartAudioDataTransmission();
		audioDataTransmit.start();
	}
	
	private void startVideoTransmissionThread() {
		videoDataTransmit = new StartVideoDataTransmission();
		videoDataTransmit.start();
	}
	
	/**
	 * Video is opened here but only transmitted later, after the audio thread has sent its format
	 * header. If no microphone port is supported, nothing is opened or started.
	 */
	private void transmissionCheck() {
		if (isMicrophoneAvailable()) {
			startTargetLine();
			if (getIncludeVideo()) {
				startWebcam();
			}
			else {
				OnlineMessagingGui.appendTextOutput("\n Camera checkbox is unselected.");
				OnlineMessagingGui.appendTextOutput("\n Video transmission is disabled.");
			}
			audioTransmissionCheck();
		}
		else {
			OnlineMessagingGui.appendTextOutput("\n A microphone is not available.");
			OnlineMessagingGui.appendTextOutput("\n Audio can not be transmitted.");
		}
	}
	
	/**
	 * The null check catches the case where a microphone port exists but startTargetLine could not
	 * open a capture line.
	 */
	private void audioTransmissionCheck() {
		if (targetDataLine != null) {
			if (protocol.equals("TCP")) {
				audioDataServerSocketStart();
			}
			if (protocol.equals("UDP")) {
				audioDataDatagramSocketStart();
			}
			startAudioTransmissionThread();
		}
		else {
			OnlineMessagingGui.appendTextOutput("\n Microphone could not be loaded.");
			OnlineMessagingGui.appendTextOutput("\n Audio can not be transmitted.");
		}
	}
	
	/**
	 * Called from the audio thread, so over TCP it runs only after a receiver has connected to the
	 * audio port.
	 */
	private void videoTransmissionCheck() {
		if (getIncludeVideo() && webcam != null) {
			if (protocol.equals("TCP")) {
				videoDataServerSocketStart();
			}
			if (protocol.equals("UDP")) {
				videoDataDatagramSocketStart();
			}
			startVideoTransmissionThread();
		}
		else {
			OnlineMessagingGui.appendTextOutput("\n Camera could not be started.");
			OnlineMessagingGui.appendTextOutput("\n Video can not be transmitted.");
		}
	}
	
	/**
	 * The requested size is registered as a custom view size before it is selected, and the device
	 * is opened last.
	 */
	private void startWebcam() {
		if (getWebcamCamera() >= Webcam.getWebcams().size()) {
			return; // No camera at the chosen index: webcam stays null and video is not transmitted.
		}
		webcam = Webcam.getWebcams().get(getWebcamCamera());
		webcam.setCustomViewSizes(new Dimension[] { new Dimension(getVideoWidth(), getVideoHeight()) });
		webcam.setViewSize(new Dimension(getVideoWidth(), getVideoHeight()));
		webcam.open();
	}
	
	/**
	 * Starts from 600 + 8 * audioChunkFactor bytes and steps down until the value divides the
	 * frame size (audioBytes * audioChannels). For example, with factor 1 and 3-byte frames it
	 * tries 608, then 607, and picks 606. A positive divisor always finds a match within divisor
	 * steps. A divisor of zero skips the loop, and audioBufferSize keeps its previous value.
	 */
	private void setBufferArray() {
		
		// Round the buffer size down to a multiple of the audio frame size.
		int buffer = (int) Math.floor(600 + (8 * getAudioChunkFactor()));
		int divisor = (getAudioBytes() * getAudioChannels());
		
		for (int i = 0; i < divisor; i++) {
			if ((buffer % divisor) == 0) {
				audioBufferSize = buffer;
				break;
			}
			else {
				buffer--;
			}
		}
		audioByteArray = new byte[getAudioBufferSize()];
	}
	
	/**
	 * The receiver must connect to this port before any audio is sent. If creation fails, the
	 * field stays null.
	 */
	private void audioDataServerSocketStart() {
		try {			
			audioDataServerSocket = new ServerSocket(audioDataPort);
		}
		catch (IOException exception) {
			System.out.println("Error initialising audio data server socket.");
		}
	}
	
	/**
	 * The socket is unbound and unconnected; the destination travels with each packet.
	 */
	private void audioDataDatagramSocketStart() {
		try {
			audioDatagramSocket = new DatagramSocket();
			transmitHost = InetAddress.getByName(ipAddress);
		}
		catch (IOException ioException) {
			System.out.println("Error initialising audio data datagram socket.");
		}
	}
	
	private void videoDataServerSocketStart() {
		try {			
			videoDataServerSocket = new ServerSocket(videoDataPort);
		}
		catch (IOException exception) {
			System.out.println("Error initialising video data server socket.");
		}
	}
	
	private void videoDataDatagramSocketStart() {
		try {
			videoDatagramSocket = new DatagramSocket();
			transmitHost = InetAddress.getByName(ipAddress);
		}
		catch (IOException ioException) {
			System.out.println("Error initialising video data datagram socket.");
		}
	}
	
	/**
	 * Blocks until a receiver connects to the audio port, keeps that connection as the audio
	 * stream and sends the text as its first line. If accepting fails, audioPrintStream stays
	 * null, and the caller's loop then ends through its NullPointerException catch.
	 */
	private void transmitTCPMessage(String message) {
		try {
			audioDataSocket = audioDataServerSocket.accept();
			audioPrintStream = new PrintStream(audioDataSocket.getOutputStream());
			audioPrintStream.println(message);
		}
		catch (Exception exception) {
			System.out.println("Error running text output server module.");
		}
	}
	
	/**
	 * Sends "samples,channels,bytes", for example 44100.0,2,2, so the receiver can rebuild the
	 * same AudioFormat. It then starts video and sends each captured buffer as one line such as
	 * [12, -3, ...]. The loop also stops once the print stream has recorded a write error.
	 */
	private void transmitTCPAudioData() {
		try {
			
			transmitTCPMessage(getAudioSamples() + "," +
								getAudioChannels() + "," +
								getAudioBytes());
			
			videoTransmissionCheck();
			
			while (!getStopTransmit() && !audioPrintStream.checkError()) {
				readAudio();
				writeAudioData = Arrays.toString(audioData);
				audioPrintStream.println(writeAudioData);
			}
			
		}
		catch (NullPointerException exception) {
			System.out.println("An error has occured writing audio data.");
		}
	}
	
	/**
	 * Splits each JPEG frame into PACKET_SIZE-byte lines. A 2500-byte frame gives lines for bytes
	 * 0–1000 and 1000–2000, then 2000–2500 padded with 500 zeros, and finally the all-zero end
	 * marker.
	 */
	private void transmitTCPVideoData() {
		try {
			
			videoDataSocket = videoDataServerSocket.accept();
					
			int end = 0;
			int packets;
			int start;
			int i;
			
			videoPrintStream = new PrintStream(videoDataSocket.getOutputStream());
			
			while (!getStopTransmit() && !videoPrintStream.checkError()) {
				readVideo();
				packets = (int) Math.ceil((double) videoData.length / PACKET_SIZE);
				for (i = 0; i < packets; i++) {
					start = i*PACKET_SIZE;
					end = start + PACKET_SIZE;
					if (end < videoData.length) {
						writeVideoData = Arrays.toString(Arrays.copyOfRange(videoData, start, end));
					}
					else {
						writeVideoData = Arrays.toString(returnAdditionalBytes(videoData, start, videoData.length));
					}
					
					videoPrintStream.println(writeVideoData);
					
				}
				
				// An all-zero packet marks the end of a frame.
				writeVideoData = Arrays.toString(new byte[PACKET_SIZE]);
				videoPrintStream.println(writeVideoData);
				
				Thread.sleep(getFrameRate());
			}
		}
		catch (InterruptedException | NullPointerException | IOException exception) {
			System.out.println("An error has occured writing video data.");
		}
	}
	
	/**
	 * Each datagram is 1000 bytes: the 20-byte format header followed by 980 bytes of audio, so
	 * the format can be read from any packet.
	 */
	private void transmitUDPAudioData() {
		try {
			
			setMessage(getAudioSamples() + "," +
						getAudioChannels() + "," +
						getAudioBytes());
			
			// If the header text is longer than AUDIO_MSG_SIZE bytes, it is not copied and
			// audioMessage stays all zeros.
			setAudioMessageBytes(getMessage());

			setAudioDatagramPacket(PACKET_SIZE);
			
			videoTransmissionCheck();
			
			while (!getStopTransmit()) {
				readAudio();
				System.arraycopy(audioData, 0, udpAudioTransmitArray, 0, audioData.length);
				audioDatagramSocket.send(audioDatagramPacket);
			}
			
		}
		catch (NullPointerException | IOException exception) {
			System.out.println("An error has occured writing audio data.");
		}
	}
	
	/**
	 * Cuts each frame into 900-byte slices and puts a 100-byte header in front of each.
	 * Arrays.copyOfRange pads the last slice with zeros past the end of the frame. A 2500-byte
	 * first frame gives ceil(2500/900) = 3 datagrams labelled 1-1-3, 1-2-3 and 1-3-3, followed by
	 * an all-zero datagram.
	 */
	private void transmitUDPVideoData() {
		try {
			
			setVideoDatagramPacket(PACKET_SIZE);
			
			int end = 0;
			int frameId = 0;
			int packets;
			int start;
			int i;
			byte[] infoBytes;
			byte[] videoDataTemp;
			
			while (!getStopTransmit()) {
				
				readVideo();
				
				packets = (int) Math.ceil((double) videoData.length / (PACKET_SIZE - INFO_SIZE));
				for (i = 0; i < packets; i++) {
					start = i*(PACKET_SIZE - INFO_SIZE);
					end = start + PACKET_SIZE - INFO_SIZE;
					videoDataTemp = Arrays.copyOfRange(videoData, start, end);
					infoBytes = getInfoBytes(frameId, i, packets);
					System.arraycopy(infoBytes, 0, udpVideoTransmitArray, 0, infoBytes.length);
					System.arraycopy(videoDataTemp, 0, udpVideoTransmitArray, infoBytes.length, videoDataTemp.length);
					videoDatagramSocket.send(videoDatagramPacket);
				}
				// An all-zero packet marks the end of a frame.
				clearVideoTransmitArray();
				videoDatagramSocket.send(videoDatagramPacket);
	
				frameId++;
										
				Thread.sleep(getFrameRate());
			}
		}
		catch (InterruptedException | NullPointerException | IOException exception) {
			System.out.println("An error has occured writing video data.");
		}
	}
	
	/**
	 * Builds the text frame-part-total with both indices made 1-based, zero-padded to INFO_SIZE
	 * bytes; three int values always fit in that space.
	 */
	private static byte[] getInfoBytes(int frameId, int contentId, int packets) {
		byte[] infoBytes = new byte[INFO_SIZE];
		String description = (frameId + 1) + "-" + (contentId + 1) + "-" + packets;
		byte[] descriptionBytes = description.getBytes();
		System.arraycopy(descriptionBytes, 0, infoBytes, 0, descriptionBytes.length);
		return infoBytes;
	}
	
	/**
	 * Copies data[start..end) into a new PACKET_SIZE array and zero-fills the rest. It requires
	 * end - start to be at most PACKET_SIZE, which holds for the final slice in
	 * transmitTCPVideoData.
	 */
	private static byte[] returnAdditionalBytes(byte[] data, int start, int end) {
		
		byte[] packet;
		
		int differential = end - start;
		
		packet = new byte[PACKET_SIZE];
		
		for (int i=0; i<packet.length; i++) {
			if (i < differential) {
				packet[i] = data[start+i];
			}
			else {
				packet[i] = 0;
			}
		}
		
		return packet;
	}
	
	/**
	 * The end marker reuses the same packet, so zeroing here is what empties it; the next frame's
	 * header and slice overwrite every byte again.
	 */
	private void clearVideoTransmitArray() {
		for (int i=0; i<udpVideoTransmitArray.length; i++) {
			udpVideoTransmitArray[i] = 0;
		}
	}
	
	/**
	 * Allocates a new array on each read. For TCP it fills audioBufferSize bytes. For UDP it
	 * copies the format header in first and fills the remaining 980 bytes. TargetDataLine.read
	 * blocks until the requested bytes have been captured.
	 */
	private void readAudio() {
		if (protocol.equals("TCP")) {
			audioByteArray = new byte[getAudioBufferSize()];
			targetDataLine.read(getAudioByteArray(), 0 , getAudioByteArrayLength());
			audioData = getAudioByteArray();
		}
		if (protocol.equals("UDP")) {
			audioByteArray = new byte[PACKET_SIZE];
			System.arraycopy(audioMessage, 0, getAudioByteArray(), 0, audioMessage.length);
			targetDataLine.read(getAudioByteArray(), audioMessage.length, getAudioByteArrayLength() - audioMessage.length);
			audioData = getAudioByteArray();
		}
	}
	
	/**
	 * A null image keeps the previous videoData, so the last frame is sent again. Before the first
	 * frame arrives it is still null, and the video loop then ends through its
	 * NullPointerException catch.
	 */
	private void readVideo() {
		if ((image = webcam.getImage()) != null) {
			compressImage(image);
			videoData = getVideoByteArray();
			// Reset after copying, so the stream holds only the next frame's bytes.
			resetVideoStream();
		}
	}
	
	private void setAudioMessageBytes(String message) {
		messageAsBytes = message.getBytes();
		if (messageAsBytes.length <= audioMessage.length) {
			for (int i = 0; i < messageAsBytes.length; i++) {
				audioMessage[i] = messageAsBytes[i];
			}
		}
	}
	
	private void resetVideoStream() {
		videoStream.reset();
	}
	
	/**
	 * Checks only that a microphone port type is supported; whether a capture line can actually
	 * open is tested in startTargetLine.
	 */
	private static boolean isMicrophoneAvailable() {
		
		if (AudioSystem.isLineSupported(Port.Info.MICROPHONE)) {
			return true;
		}
		else {
			return false;
		}
		
    }
	
	/**
	 * Encodes the frame as JPEG at getVideoQuality() using a new writer, then appends the bytes to
	 * videoStream. If an IOException occurs, nothing is appended, readVideo then takes an empty
	 * array, and only the end marker is sent.
	 */
	private void compressImage(BufferedImage image) {
		try {
			ByteArrayOutputStream bytesCompressed = new ByteArrayOutputStream();
			ImageOutputStream imageStream = ImageIO.createImageOutputStream(bytesCompressed);
			ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
			ImageWriteParam defaultWriteParam = writer.getDefaultWriteParam();
			defaultWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			defaultWriteParam.setCompressionQuality(getVideoQuality());
			writer.setOutput(imageStream);
			IIOImage targetImage = new IIOImage(image, null, null);
			writer.write(null, targetImage, defaultWriteParam);
			imageStream.close();
			byte[] sourceBytes = bytesCompressed.toByteArray();
			writer.dispose();
			getVideoStream().write(sourceBytes, 0, sourceBytes.length);
		}
		catch (IOException exception) {
			System.out.println("An error has occured during image compression.");
		}
	}
	
	/**
	 * Opens and starts capture in the format from getAudioFormat. A failure leaves targetDataLine
	 * null, which audioTransmissionCheck reports.
	 */
	private void startTargetLine() {
		
		DataLine.Info info = new DataLine.Info(TargetDataLine.class, getAudioFormat());
		try {
			targetDataLine = (TargetDataLine) AudioSystem.getLine(info);
			targetDataLine.open(getAudioFormat());
			targetDataLine.start();
		}
		catch (LineUnavailableException | IllegalArgumentException exception) {
			targetDataLine = null;
			System.out.println("The audio system line is unavailable.");
		}
		
	}
	
	/**
	 * The packet wraps the array itself, so copying bytes into udpAudioTransmitArray sets the
	 * content of the next datagram.
	 */
	private void setAudioDatagramPacket(int packetLength) {
		udpAudioTransmitArray = new byte[packetLength];
	    audioDatagramPacket = new DatagramPacket(udpAudioTransmitArray, udpAudioTransmitArray.length, transmitHost, audioDataPort);
	}
	
	private void setVideoDatagramPacket(int packetLength) {
		udpVideoTransmitArray = new byte[packetLength];
	    videoDatagramPacket = new DatagramPacket(udpVideoTransmitArray, udpVideoTransmitArray.length, transmitHost, videoDataPort);
	}
	
	/**
	 * Signed little-endian PCM whose sample size in bits is 8 * audioBytes; for example, 2 bytes
	 * gives 16-bit samples.
	 */
	private AudioFormat getAudioFormat() {
		return new AudioFormat(getAudioSamples(), 8 * getAudioBytes(), getAudioChannels(), true, false);
	}
	
	private void setMessage(String message) {
		this.message = message;
	}
	
	private String getMessage() {
		return message;
	}
	
	private static boolean getIncludeVideo() {
		return VIDEO;
	}
	
	private float getAudioSamples() {
		return audioSamples;
	}
	
	private int getFrameRate() {
		return frameRate;
	}
	
	private float getVideoQuality() {
		return videoQuality;
	}
	
	private int getAudioChannels() {
		return audioChannels;
	}

	private int getAudioChunkFactor() {
		return audioChunkFactor;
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
	
	private int getAudioBufferSize() {
		return audioBufferSize;
	}
	
	private ByteArrayOutputStream getVideoStream() {
		return videoStream;
	}
	
	private int getWebcamCamera() {
		return webcamCamera;
	}
	
	private boolean getStopTransmit() {
		return stopTransmit;
	}
	
	private byte[] getAudioByteArray() {
		return audioByteArray;
	}
	
	private int getAudioByteArrayLength() {
		return audioByteArray.length;
	}
	
	private byte[] getVideoByteArray() {
		return videoStream.toByteArray();
	}

}
