package required;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.ImageIcon;

import main.OnlineMessagingGui;

public class AudioVideoReceive
{
	/**
	 * Milliseconds between connection attempts.
	 */
	private static int PORT_POLLING_DELAY = 500;
	/**
	 * Header size at the start of each UDP audio datagram.
	 */
	private static int AUDIO_MSG_SIZE = 20;
	/**
	 * Buffer size for each UDP datagram and byte count per TCP video line.
	 */
	private static int PACKET_SIZE = 1000;
	/**
	 * Size of the text header at the start of each UDP video packet.
	 */
	private static int INFO_SIZE = 100;
	
	private float samples;
	
	private ImageIcon videoThumbnail;
	
	private SourceDataLine sourceDataLine;
	
	private boolean audioConfigRead;
	/**
	 * Volatile because it is set from another thread and read in the receive loops.
	 */
	private volatile boolean stopReceive;
	
	private Socket audioDataSocket;
	private Socket videoDataSocket;
	
	private Thread audioDataReceive;
	private Thread videoDataReceive;
	
	private int audioDataPort;
	private int videoDataPort;
	private int channels;
	private int bytes;
	
	private DatagramSocket audioDatagramSocket;
    private DatagramSocket videoDatagramSocket;
    private DatagramPacket audioDatagramPacket;
    private DatagramPacket videoDatagramPacket;
	
	private BufferedReader audioBufferedReader;
	private BufferedReader videoBufferedReader;
	
	private String protocol;
	private String message;
	private String ipAddress;
	private String audioReadData;
	private String videoReadData;
	
	private byte[] udpAudioReceiveArray;
    private byte[] udpVideoReceiveArray;
    private byte[] audioByteArray;
    private byte[] videoByteArray;
    private byte[] audioData;
    private byte[] videoData;
	
    /**
	 * Constructor for objects of class AudioVideoReceive.
	 */
	public AudioVideoReceive (String protocol, String ipAddress, int audioDataPort, int videoDataPort)
	{
		this.protocol = protocol;
		this.ipAddress = ipAddress;
		this.audioDataPort = audioDataPort;
		this.videoDataPort = videoDataPort;
		this.videoThumbnail = new ImageIcon(getClass().getResource("/files/images/VideoMessagingImageBlank.png"));
	}
	
	/**
	 * Starts the client receivers and allows them to receive data from the server.
	 */
	public void receive()
	{
		startAudioReceptionThread();
	}
	
	/**
	 * Stops the client receivers from receiving data.
	 */
	public void cancel()
	{
		try
		{
			// Closing the line and sockets ends reads blocked in the receive threads; setting
			// stopReceive alone does not wake a blocked read.
			if (sourceDataLine != null)
			{
				if (sourceDataLine.isOpen())
					sourceDataLine.close();
			}
			
			if (audioDataSocket != null)
			{
				if (audioDataSocket.isBound())
					audioDataSocket.close();
			}
			
			if (videoDataSocket != null)
			{
				if (videoDataSocket.isBound())
					videoDataSocket.close();
			}
			
			if (audioDatagramSocket != null)
			{
				if (audioDatagramSocket.isBound())
					audioDatagramSocket.close();
			}
			
			if (videoDatagramSocket != null)
			{
				if (videoDatagramSocket.isBound())
					videoDatagramSocket.close();
			}
		}
		catch (IOException e)
		{
			System.out.println(e);
		}
	}
	
	/**
	 * Sets the boolean that constantly reads data to stop.
	 */
	public void setStopReceive(boolean stopReceive)
	{
		this.stopReceive = stopReceive;
	}
	
	private class StartAudioDataReception extends Thread
	{
	    private StartAudioDataReception()
	    {
	    	// Non-daemon, so these threads keep the program alive until reception ends.
	    	setDaemon(false);
	    }
	    
	    public void run()
	    {
	        // Protocol must be exactly "TCP" or "UDP"; any other value ends the thread at once.
	        if (protocol.equals("TCP"))
	    	{
	    		receiveTCPAudioData();
	    	}
	        
	        if (protocol.equals("UDP"))
	    	{
	    		receiveUDPAudioData();
	    	}
	    }
	}
	
	private class StartVideoDataReception extends Thread
	{
	    private StartVideoDataReception()
	    {
	    	setDaemon(false);
	    }
	    
	    public void run()
	    {
	        if (protocol.equals("TCP"))
	    	{
	    		receiveTCPVideoData();
	    	}
	        
	        if (protocol.equals("UDP"))
	    	{
	    		receiveUDPVideoData();
	    	}
	    }
	}
	
	/**
	 * Starts a thread that receives audio data over the configured protocol.
	 */
	public void startAudioReceptionThread()
	{
		audioDataReceive = new StartAudioDataReception();
		audioDataReceive.start();
	}
	
	/**
	 * Starts a thread that receives video data over the configured protocol.
	 */
	public void startVideoReceptionThread()
	{
		videoDataReceive = new StartVideoDataReception();
		videoDataReceive.start();
	}
	
	/**
	 * Starts the UDP datagram socket that receives the UDP packets from the server.
	 */
	private void audioDataDatagramSocketStart()
    {
		try
	    {
	        audioDatagramSocket = new DatagramSocket(audioDataPort);
	    }
		catch (IOException e)
		{
			System.out.println("Error initialising audio data datagram socket.");
		}
    }
	
	/**
	 * Starts the UDP datagram socket that receives the UDP packets from the server.
	 */
	private void videoDataDatagramSocketStart()
    {
		try
	    {
	        videoDatagramSocket = new DatagramSocket(videoDataPort);
	    }
		catch (IOException e)
		{
			System.out.println("Error initialising video data datagram socket.");
		}
    }
	
	/**
	 * Connects to the server with a socket connection ready to receive data.
	 */
	private void audioDataSocketConnect()
	{
		// Polls every PORT_POLLING_DELAY ms until a connection succeeds or stop is requested. If
		// polling ends without a connection, the socket stays null, and the caller's handler
		// reports the failure.
		while (audioDataSocket == null && !getStopReceive())
		{
			try
			{
				Thread.sleep(PORT_POLLING_DELAY);
				audioDataSocket = new Socket(ipAddress, audioDataPort);
			}
			catch(IOException e)
			{
				// The transmitter is not listening yet: poll again.
			}
			catch(InterruptedException e)
			{
				break;
			}
		}
	}
	
	/**
	 * Connects to the server with a socket connection ready to receive data.
	 */
	private void videoDataSocketConnect()
	{
		while (videoDataSocket == null && !getStopReceive())
		{
			try
			{
				Thread.sleep(PORT_POLLING_DELAY);
				videoDataSocket = new Socket(ipAddress, videoDataPort);
			}
			catch(IOException e)
			{
				// The transmitter is not listening yet: poll again.
			}
			catch(InterruptedException e)
			{
				break;
			}
		}
	}
	
	/**
	 * Reads  a message sent in from the server containing audio configuration data.
	 */
	private void receiveTCPMessage()
	{
		try
		{
			audioDataSocketConnect();
			
			audioBufferedReader = new BufferedReader(new InputStreamReader(audioDataSocket.getInputStream()));
			String msgLine = audioBufferedReader.readLine();
			if (msgLine != null)
	        {
				setMessage(msgLine);
	        }
		}
		catch (Exception e)
		{
			System.out.println("An error has occured receiving message.");
		}
	}
	
	/**
	 * Reads data sent in from the server and plays them in audio format.
	 */
	public void receiveTCPAudioData()
	{
		try
		{
	        receiveTCPMessage();
			// Video reception starts only once the audio settings line has been read, so video
			// never runs without the audio thread.
			startVideoReceptionThread();
			
	        // The first line on the audio connection holds the settings; every later line is
	        // sound.
	        setAudioFormat(getMessage());
	        startSourceLine();
			
	        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			while(!getStopReceive())
			{
	        	if ((audioReadData = audioBufferedReader.readLine()) != null)
	        	{
	        		// Reset per line so each write holds only that line's bytes.
	        		arrayOutputStream.reset();
	        		
	        		// Lines look like "[12, -3, 0]"; the brackets are stripped and each value must
	        		// parse as a byte from -128 to 127.
	        		List<String> list = Arrays.asList(audioReadData.substring(1, audioReadData.length() - 1).split(", "));
	        		for (String num : list)
	        		    arrayOutputStream.write(Byte.valueOf(num));
	        		
	        		audioData = arrayOutputStream.toByteArray();
	        		writeAudio();
	        		arrayOutputStream.flush();
	        	}
	        	else
	        	{
	        		break; // The transmitter has closed the connection.
	        	}
			}
		}
		catch (NullPointerException | IOException e)
		{
			System.out.println("An error has occured reading audio data.");
		}
		finally
		{
			// Clears the settings message once audio reception ends.
			setMessage(null);
		}
	}
	
	/**
	 * Reads data sent in from the server and displays it as video frames.
	 */
	public void receiveTCPVideoData()
	{
		try
		{
			videoDataSocketConnect();
			
	    	byte[] newByteArray = new byte[PACKET_SIZE];
	    	
			videoBufferedReader = new BufferedReader(new InputStreamReader(videoDataSocket.getInputStream()));
			
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			while(!getStopReceive())
			{
	        	if ((videoReadData = videoBufferedReader.readLine()) != null)
	        	{
	        		List<String> list = Arrays.asList(videoReadData.substring(1, videoReadData.length() - 1).split(", "));
	        		// A line must carry at least PACKET_SIZE (1000) values; any beyond that are
	        		// ignored.
	        		for (int i = 0; i < newByteArray.length; i++)
	        			newByteArray[i] = Byte.valueOf(list.get(i));
	        		
	        		// An all-zero packet marks the end of a frame
	        		if (isByteArrayEmpty(newByteArray))
	            	{
	            		videoData = arrayOutputStream.toByteArray();
	            		writeVideo();
	            		arrayOutputStream.flush();
	            		arrayOutputStream.reset();
	            	}
	            	else
	            	{
	            		arrayOutputStream.write(newByteArray);
	            	}
	        	}
	        	else
	        	{
	        		break; // The transmitter has closed the connection.
	        	}
			}
		}
		catch (NullPointerException | IOException e)
		{
			System.out.println("An error has occured reading data.");
		}
		finally
		{
			OnlineMessagingGui.clearLabelIcon(videoThumbnail);
		}
	}
	
	/**
	 * Reads data sent in from the server and plays them in audio format.
	 */
	public void receiveUDPAudioData()
	{
		try
		{
			audioDataDatagramSocketStart();
			// In UDP mode the video thread starts right after the audio socket is created, before
			// any audio arrives.
			startVideoReceptionThread();
			setAudioDatagramPacket(PACKET_SIZE);
			
			while(!getStopReceive())
			{
				audioDatagramSocket.receive(audioDatagramPacket);
		        // getData returns the array wrapped by the packet, which the next receive
		        // overwrites; writeAudio stores a copy.
		        audioData = audioDatagramPacket.getData();
		        writeAudio();
			}
		}
		catch (NullPointerException | IOException e)
		{
			System.out.println("An error has occured reading audio data.");
		}
		finally
		{
			setMessage(null);
		}
	}
	
	/**
	 * Reads data sent in from the server and displays it as video frames.
	 */
	public void receiveUDPVideoData()
	{
		try
		{
	    	videoDataDatagramSocketStart();
	    	setVideoDatagramPacket(PACKET_SIZE);
	
	    	ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
	    	while(!getStopReceive())
	    	{
	    		videoDatagramSocket.receive(videoDatagramPacket);
	            
	            // An all-zero packet marks the end of a frame
	            if (isByteArrayEmpty(udpVideoReceiveArray))
	            {
	            	if (isFrameComplete())
	            	{
	            		// Each packet gives bytes INFO_SIZE to PACKET_SIZE, 900 bytes of payload
	            		// after its 100-byte header.
	            		for (int x = 0; x < frameBytes.size(); x++)
	            			arrayOutputStream.write(Arrays.copyOfRange(frameBytes.get(x), INFO_SIZE, PACKET_SIZE));
	            		
	            		videoData = arrayOutputStream.toByteArray();
	            		writeVideo();
	            		arrayOutputStream.flush();
	            		arrayOutputStream.reset();
	            	}
	            	
	            	// Cleared after every end marker, so a frame that fails the check is dropped
	            	// rather than merged with the next one.
	            	frameBytes.clear();
	            }
	            else
	            {
	            	// A copy is needed because every receive overwrites udpVideoReceiveArray.
	            	frameBytes.add(Arrays.copyOfRange(udpVideoReceiveArray, 0, PACKET_SIZE));
	            }
	        }
		}
		catch (NullPointerException | IOException e)
		{
			System.out.println("An error has occured reading video data.");
		}
		finally
		{
			OnlineMessagingGui.clearLabelIcon(videoThumbnail);
		}
	}

	/**
	 * Checks the packet headers ("frame-index-last") for a single frame with consecutive indices ending at the last one.
	 */
	private boolean isFrameComplete()
	{
		boolean isComplete = true;
		// With zero or one packet the loop never runs, and the frame counts as complete.
		for (int i = 1; i < frameBytes.size(); i++)
		{
			byte[] previousInfo = Arrays.copyOfRange(frameBytes.get(i - 1), 0, INFO_SIZE);
    		byte[] currentInfo = Arrays.copyOfRange(frameBytes.get(i), 0, INFO_SIZE);
    		
    		String[] previousSplit = new String(previousInfo).trim().split("-");
    		String[] currentSplit = new String(currentInfo).trim().split("-");
    		
    		// Indices must rise by exactly one from packet to packet, but the first index is not
    		// checked; "7-3-5", "7-4-5", "7-5-5" pass.
    		if (Integer.parseInt(previousSplit[1]) != Integer.parseInt(currentSplit[1]) - 1)
    			isComplete = false;
    		
    		// The last packet's index must equal its "last" field, so a frame missing its tail is
    		// rejected.
    		if (i == frameBytes.size() - 1)
    			if (!currentSplit[1].equals(currentSplit[2]))
    				isComplete = false;
    		
    		if (!previousSplit[0].equals(currentSplit[0]))
    			isComplete = false;
		}
		
		return isComplete;
	}
	
	/**
	 * An empty array also counts as empty.
	 */
	private static boolean isByteArrayEmpty(byte[] byteArray)
	{
		for (byte b : byteArray)
	        if (b != 0)
	            return false;

	    return true;
	}
	
	private static byte[] trimByteArray(byte[] byteArray)
	{
		int index;
		for (index = byteArray.length - 1; index >= 0; index--)
	        if (byteArray[index] != 0x00)
	            break;
		
		return Arrays.copyOf(byteArray, index + 1);
	}
	
	/**
	 * Writes a stream of  bytes to an audio format.
	 */
	private void writeAudio()
	{
		setAudioByteArray(audioData);
		if (protocol.equals("TCP"))
    	{
			sourceDataLine.write(getAudioByteArray(), 0, getAudioByteArrayLength());
    	}
		if (protocol.equals("UDP"))
    	{
			if (!audioConfigRead)
			{
				// The first UDP datagram carries the audio settings, not sound. Bytes 0 to 18 are
				// read as text such as "44100,2,2" and the datagram is not played.
				setMessage(new String(Arrays.copyOfRange(audioData, 0, AUDIO_MSG_SIZE - 1)));
				setAudioFormat(getMessage());
				startSourceLine();
				audioConfigRead = true;
			}
			else
			{
				sourceDataLine.write(getAudioByteArray(), AUDIO_MSG_SIZE, getAudioByteArrayLength() - AUDIO_MSG_SIZE);
			}
    	}
	}

	/**
	 * Shows the received video bytes on the GUI label.
	 */
	private void writeVideo()
	{
		setVideoByteArray(videoData);
		OnlineMessagingGui.setLabelIcon(getVideoByteArray());
	}
	
	/**
	 * Opens and starts the source line with the current audio format.
	 */
	private void startSourceLine()
	{
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, getAudioFormat());
		
		try
		{
			sourceDataLine = (SourceDataLine) AudioSystem.getLine(info);
			sourceDataLine.open(getAudioFormat());
			sourceDataLine.start();	
		}
		catch (LineUnavailableException | IllegalArgumentException e)
		{
			// An unsupported format also lands here, which leaves sourceDataLine unopened.
			System.out.println("The audio system line is unavailable.");
		}
	}
	
	/**
	 * Sets the variables to calculate the audio format.
	 * 0 - Sample rate
	 * 1 - Channels
	 * 2 - Bytes
	 */
	private void setAudioFormat(String input)
	{
		try
		{
			String[] split = input.trim().split(",");
			// Parsed as a double and narrowed, so both "44100" and "44100.0" are accepted.
			samples = (float) Double.parseDouble(split[0]);
			channels = Integer.parseInt(split[1]);
			bytes = Integer.parseInt(split[2]);
		}
		catch (NullPointerException e)
		{
			System.out.println("Error extracting audio settings.");
		}
	}
	
	/**
	 * Sets the datagram packet used to receive data in byte array form.
	 */
	private void setAudioDatagramPacket(int packetLength)
	{
		udpAudioReceiveArray = new byte[packetLength];
		audioDatagramPacket = new DatagramPacket(udpAudioReceiveArray, udpAudioReceiveArray.length);
	}
	
	/**
	 * Sets the datagram packet used to receive data in byte array form.
	 */
	private void setVideoDatagramPacket(int packetLength)
	{
		udpVideoReceiveArray = new byte[packetLength];
		videoDatagramPacket = new DatagramPacket(udpVideoReceiveArray, udpVideoReceiveArray.length);
	}
	
	/**
	 * Builds the audio format from the stored settings.
	 * @return The audio format from the specified settings.
	 */
	private AudioFormat getAudioFormat()
	{
		// The sample size is 8 bits per byte, signed and little-endian, so "44100,2,2" gives 44100
		// Hz, two channels and 16-bit samples.
		return new AudioFormat(samples, 8 * bytes, channels, true, false);
	}
	
	/**
	 * Sets the audio format message from the input.
	 */
	private void setMessage(String input)
	{
		message = input;
	}
	
	/**
	 * Sets the audio byte array.
	 */
	private void setAudioByteArray(byte[] input)
	{
		// Stores a copy so later changes to the caller's buffer do not reach the array being
		// written.
		audioByteArray = input.clone();
	}
	
	/**
	 * Sets the video byte array.
	 */
	private void setVideoByteArray(byte[] input)
	{
		videoByteArray = input.clone();
	}
	
	/**
	 * @return The audio format message string.
	 */
	private String getMessage()
    {
		return message;
    }
	
	/**
	 * @return If the boolean to stop receiving data.
	 */
	private boolean getStopReceive()
    {
		return stopReceive;
    }
	
	/**
	 * @return The audio byte array.
	 */
	private byte[] getAudioByteArray()
    {
		return audioByteArray;
    }
	
	/**
	 * @return The video byte array.
	 */
	private byte[] getVideoByteArray()
    {
		return videoByteArray;
    }
	
	/**
	 * @return The audio byte array length.
	 */
	private int getAudioByteArrayLength()
    {
		return audioByteArray.length;
    }
	
	/**
	 * Packets of the frame being assembled, kept in arrival order; only the UDP video thread uses
	 * it.
	 */
	ArrayList<byte[]> frameBytes = new ArrayList<byte[]>();
}
