/*
 * Builds a Swing window for sending and receiving audio and video and for recorded messaging,
 * running either as an applet (init) or as a standalone program (main, then the constructor). Both
 * paths call initialiser to create the controls, tabs, Mode menu and layout. The Start and Stop
 * buttons read the selected mode and launch worker threads. These threads validate the text
 * fields, configure AudioVideoTransmit, AudioVideoReceive or AudioVideoProcessor from the tab
 * controls, and report progress in the Feedback tab. The flags isTransmitting, isReceiving and
 * isMessaging are set before a start thread runs and cleared on failure or by the stop paths, so
 * repeated clicks do not start duplicates. The static label, textOutput and progressBar let other
 * classes push frames, status text and connection state into the window once initialiser has
 * created them.
 */
package main;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.security.AccessControlException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import required.AudioVideoProcessor;
import required.AudioVideoReceive;
import required.AudioVideoTransmit;
import required.ColorFunctions;
import required.DataUploadDownload;
import required.Domain;
import required.Message;
import required.Portal;
import required.Validation;

/**
 * This class represents the graphical user interface for the online messaging system program.  It
 * runs either as an applet on a web site or as an application.  It supports transmission of video
 * images and sound data across a network, and messaging between clients through a web server.
 */
public class OnlineMessagingGui extends JApplet {
   
   private static final String copyright = "Copyright (c) 2012 by Sample Author - All Rights Reserved";
   
   private static final long serialVersionUID = 1L;
   
   /**
    * Set to true if the program has started as an application.
    */
   public static boolean isApplication = false;
   
   /**
    * Set to true to restrict some program functionality. This is used when running the program as
    * an applet and if java security resticts access to some system resources.
    */
   public static boolean runRestricted = false;
   
   /**
    * Set to true if the program GUI is to be visible on the user's desktop.
    */
   public static boolean isVisible = false;
   
   /**
    * Also the minimum applet width in appletDisplayHandler, below which the whole interface is
    * hidden.
    */
   private static final int FRAME_SIZE_X = 520; // Main Frame x dimension.
   private static final int FRAME_SIZE_Y = 590; // Main Frame y dimension.
   
   /**
    * Only used as the minimum applet height in appletDisplayHandler. init itself sizes the applet
    * to FRAME_SIZE_Y.
    */
   private static final int APPLET_SIZE_Y = 560; // Applet display y dimension.
   
   private static final int PING_TIMEOUT = 3000; // The address ping timeout value in milliseconds.
   
   /**
    * Compared with the character length of each port string in isPortValid, so it limits the digit
    * count rather than the numeric value.
    */
   private static final int MAX_PORT_LENGTH = 5; // Max number of digits in a transmit port number.
   
   /**
    * Compared with the character length of the video id text in isVideoIdValid. It is also quoted
    * in the messaging error text.
    */
   private static final int MAX_VIDEO_ID_LENGTH = 8; // Max number of digits in a video id number.
   
   /**
    * Inclusive upper bound in isChannelIdValid. Together with the minimum below, a channel id must
    * have 6 to 20 characters.
    */
   private static final int MAX_CHANNEL_ID_LENGTH = 20; // Max number of alpha numeric characters in a message channel id.
   
   /**
    * Inclusive lower bound, so "ABC12" (5 characters) is rejected and "ABC123" (6 characters) is
    * accepted.
    */
   private static final int MIN_CHANNEL_ID_LENGTH = 6; // Min number of alpha numeric characters in a message channel id.
   
   /**
    * Built once when the class loads, from the Domain values, with Domain.getPort() appended after
    * the script path. clearDatabase posts here when Delete All is ticked.
    */
   private static final String MESSAGE_CLEAR_ALL = "https://" + Domain.getDomain() + "/bridge/record-message-clear-all.php" + Domain.getPort(); // URL to clear all messages.
   
   /**
    * Used by clearDatabase when Delete All is unticked, together with the single id typed in
    * deleteId.
    */
   private static final String MESSAGE_CLEAR_ID = "https://" + Domain.getDomain() + "/bridge/record-message-clear-id.php" + Domain.getPort(); // URL to clear messages by video id number.
   
   /**
    * This is the generated java swing application main window.
    */
   public JFrame frame;
   
   private JMenuBar menuBar; // Menu bar to display options menu.
   
   private static JLabel label; // For displaying graphic icons and images.
   
   private Validation validation; // Helper for validating items such as ids, ports and addresses.
   
   private Container contentPane; // Top zone for holding and managing other Swing components.
   
   private DocumentFilter filter; // Used for converting all entered alphabet characters to uppercase.
   
   private String[] videoSizeInfo; // Temporarily stores video size dimension info.
   
   /**
    * Holds six tabs whose order is fixed in initialiser. StartButtonListener jumps to index 5, the
    * Feedback tab, so inserting or reordering tabs changes where Start lands.
    */
   private JTabbedPane tabbedPane;
   
   /**
    * Static so that the static setIsMessaging and isWebServerReachable can clear it without an
    * instance.
    */
   private static boolean isMessaging; // Set to true when messaging is active.
   
   /**
    * Static so that appendTextOutput can be called from other classes. It is null until
    * initialiser runs, so no status text can be appended before then.
    */
   private static JTextArea textOutput; // For displaying feedback messages to the user.
   
   private AudioVideoReceive avReceive; // Transceiver audio / video receiver class.
   
   private JButton delete; // Used to trigger the clearing process for video messages.
   
   private JButton start; // Used to trigger the start process for messaging or transceiving.
   
   private JButton stop; // Used to trigger the stop process for messaging or transceiving.
   
   private static JScrollPane textPane; // Used to display real time status feedback messages.
   
   private static JScrollPane imagePane; // Used to display the built in, modifiable background image.
   
   private static String userId; // The name of the user.
   
   private static String userPw; // The user's password.
   
   /**
    * Slider in the default 0 to 100 range. Both settings methods scale it to 0 to 0.75, for
    * example 50 becomes 0.375.
    */
   private JSlider quality;
   
   /**
    * Frame rate slider, default 75. The messaging and transceiver paths map it with different
    * formulas; see setProcessorSettings and setTransmitterSettings.
    */
   private JSlider rate;
   
   /**
    * Passed unchanged (0 to 100) to the transmitter as its audio chunk factor. The messaging path
    * does not read it.
    */
   private JSlider chunks;
   
   private AudioVideoTransmit avTransmit; // Transceiver audio / video transmitter class.
   
   private GridBagConstraints constraints; // Used to set selected layout manager.
   
   private AudioVideoProcessor avProcessor; // Messaging audio / video processor class.
   
   private static JProgressBar progressBar; // To display the connection status in real time.
   
   private ButtonGroup channelsGroup; // Each channel radio button is included in this group.
   
   private ButtonGroup bytesGroup; // Each audio byte radio button is included in this group.
   
   private JRadioButtonMenuItem transceiver; // Radio option at top menu bar for transceiver mode.
   
   private JRadioButtonMenuItem messaging; // Radio option at top menu bar for messaging mode.
   
   private JRadioButton mono; // Any of these radio buttons for setting the number
   
   private JRadioButton stereo; // of channel used for recording sound.
   
   private JRadioButton minBytes; // Any of these radio buttons for setting the number
   
   private JRadioButton maxBytes; // of audio bytes used for recording.
   
   private JComboBox<String> protocol; // Used for selecting the data transmission protocol, TCP or UDP.
   
   private JComboBox<String> camera; // Used for selecting video source from multiple connected cameras.
   
   private JComboBox<String> samples; // Used for choosing the audio sample rate.
   
   private JComboBox<String> size; // Used for choosing the video frame dimensions in pixels.
   
   private boolean isTransmitting; // True while the transmit thread is running.
   
   private boolean isReceiving; // True while the receive thread is running.
   
   private boolean zoomWarningShown; // True when a message is displayed about setting the browser zoom percentage.
   
   private JCheckBox deleteAll; // Use to delete ALL video and audio messages.
   
   private JCheckBox transmit; // Checkbox to enable transmitting function.
   
   private JCheckBox receive; // Checkbox to enable receiving function.
   
   private JCheckBox video; // Checkbox to enable video transmitting function.
   
   private JCheckBox record; // Checkbox to enable video and audio recording function.
   
   private JCheckBox play; // Checkbox to enable playback of video and audio messages.
   
   private JTextField channelId; // Used for entering the channel id for messaging.
   
   private JTextField videoId; // Used for entering the video id for the target data file.
   
   private JTextField deleteId; // Used for entering the video id (s) for the targets data files to delete.
   
   private JTextField ipAddress; // Destination or source address for data transmission.
   
   private JTextField dataTransmitPorts; // Port numbers for data transmission.
   
   public void init() {
      String parameter = getParameter("copyright");
      if (parameter != null && parameter.equals(copyright)) {
         // Compares the host of the page that embeds the applet with Domain.getDomain(). Any other
         // host gets an error message and an empty applet.
         if (!getDocumentBase().getHost().equals(Domain.getDomain())) {
            
            Message.showMessage("Unauthorised Applet Use", "ERROR", "error");
            
         } else {
            // Probes access to the system clipboard. When a security manager denies it, the
            // AccessControlException sets runRestricted. This happens before initialiser because
            // createSettingsMenu reads runRestricted to disable Messaging.
            try {
               getToolkit().getSystemClipboard();
            } catch (AccessControlException e) {
               runRestricted = true;
            }
            // The user id and password come only from applet parameters. They are read before
            // initialiser because createSettingsMenu checks userId. In application mode both stay
            // null.
            userId = getParameter("id");
            userPw = getParameter("pw");
            initialiser();
            includeResizeEvent();
            setJMenuBar(menuBar);
            setSize(FRAME_SIZE_X, FRAME_SIZE_Y);
         }
      } else {
         Message.showMessage("Invalid Copyright", "WARNING", "warning");
      }
   }
   
   /**
    * Constructor for the OnlineMessagingGui GUI class.
    */
   public OnlineMessagingGui() {
      
      // A browser constructs the applet with isApplication still false, so nothing is built here
      // and init does the work. main sets isApplication and isVisible before constructing, so this
      // branch runs only for the standalone program.
      if (isApplication) {
         initialiser();
         
         frame = new JFrame();
         frame.setMinimumSize(new Dimension(FRAME_SIZE_X, FRAME_SIZE_Y));
         frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
         frame.setSize(FRAME_SIZE_X, FRAME_SIZE_Y);
         frame.setTitle("Transceiver Program");
         // Passing null centres the frame on the screen.
         frame.setLocationRelativeTo(null);
         frame.setJMenuBar(menuBar);
         // Places the applet's own content pane, already filled by initialiser, inside the
         // standalone frame.
         frame.add(contentPane);
         
         // Reads isVisible, which main sets to true before construction.
         setVisibility();
      }
   }
   
   /**
    * Creates every component, then assembles the panels and tabs, the menu and the grid layout,
    * and finally the colours and icons. setColors and setGraphicIcons must come last because they
    * touch components created above. The combo choice arrays used here are instance field
    * initialisers, which run before any constructor body, so their position at the end of the
    * class does not matter.
    */
   private void initialiser() {
      
      validation = new Validation();
      
      filter = new UppercaseDocumentFilter();
      
      // Uses the JApplet content pane in both modes. In application mode the constructor later
      // moves it into the frame.
      contentPane = getContentPane();
      contentPane.setLayout(new GridBagLayout());
      
      // Static, so setLabelIcon and clearLabelIcon can replace its icon with incoming video
      // frames.
      label = new JLabel();
      label.setBorder(BorderFactory.createLineBorder(new Color(240, 0, 0)));
      // Blank placeholder image shown until the first frame arrives.
      label.setIcon(new ImageIcon(getClass().getResource("/files/images/VideoMessagingImageBlank.png")));
      
      start = new JButton(new ImageIcon(getClass().getResource("/files/images/TransmitReceiveStartNormal.png")));
      start.setRolloverIcon(new ImageIcon(getClass().getResource("/files/images/TransmitReceiveStartRollover.png")));
      start.setPressedIcon(new ImageIcon(getClass().getResource("/files/images/TransmitReceiveStartPressed.png")));
      start.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      start.setPreferredSize(new Dimension(115, 25));
      start.addActionListener(new StartButtonListener());
      
      stop = new JButton(new ImageIcon(getClass().getResource("/files/images/TransmitReceiveStopNormal.png")));
      stop.setRolloverIcon(new ImageIcon(getClass().getResource("/files/images/TransmitReceiveStopRollover.png")));
      stop.setPressedIcon(new ImageIcon(getClass().getResource("/files/images/TransmitReceiveStopPressed.png")));
      stop.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      stop.setPreferredSize(new Dimension(115, 25));
      stop.addActionListener(new StopButtonListener());
      
      delete = new JButton("Delete");
      delete.setFocusPainted(false);
      delete.setPreferredSize(new Dimension(70, 30));
      delete.addActionListener(new DeleteMessageListener());
      
      videoId = new JTextField();
      videoId.setText("1");
      videoId.setPreferredSize(new Dimension(93, 60));
      videoId.setHorizontalAlignment(JTextField.CENTER);
      videoId.setBorder(BorderFactory.createTitledBorder("Video ID"));
      
      channelId = new JTextField();
      channelId.setPreferredSize(new Dimension(93, 60));
      channelId.setHorizontalAlignment(JTextField.CENTER);
      channelId.setBorder(BorderFactory.createTitledBorder("Channel ID"));
      ((AbstractDocument)channelId.getDocument()).setDocumentFilter(filter);
      
      deleteId = new JTextField();
      // Default id. clearDatabase sends the whole text as a single id without further checks.
      deleteId.setText("1");
      deleteId.setPreferredSize(new Dimension(93, 60));
      deleteId.setHorizontalAlignment(JTextField.CENTER);
      deleteId.setBorder(BorderFactory.createTitledBorder("Video ID"));
      
      ipAddress = new JTextField();
      // Default loopback address. The receiver validates it with isAddressValid before use.
      ipAddress.setText("127.0.0.1");
      ipAddress.setPreferredSize(new Dimension(97, 60));
      ipAddress.setHorizontalAlignment(JTextField.CENTER);
      ipAddress.setBorder(BorderFactory.createTitledBorder("Address"));
      
      dataTransmitPorts = new JTextField();
      // Format "first:second". isPortValid and both start methods split it on ':', so the default
      // "300:800" gives the ports 300 and 800.
      dataTransmitPorts.setText("300:800");
      dataTransmitPorts.setPreferredSize(new Dimension(70, 60));
      dataTransmitPorts.setHorizontalAlignment(JTextField.CENTER);
      dataTransmitPorts.setBorder(BorderFactory.createTitledBorder("Ports"));
      
      // The ButtonGroups below keep one button of each pair selected. mono and maxBytes start
      // selected, and the settings methods test each button on its own.
      mono = new JRadioButton("1", true);
      mono.setFocusPainted(false);
      mono.setSelected(true);
      
      stereo = new JRadioButton("2", true);
      stereo.setFocusPainted(false);
      stereo.setSelected(false);
      
      minBytes = new JRadioButton("1", true);
      minBytes.setFocusPainted(false);
      minBytes.setSelected(false);
      
      maxBytes = new JRadioButton("2", true);
      maxBytes.setFocusPainted(false);
      maxBytes.setSelected(true);
      
      channelsGroup = new ButtonGroup();
      channelsGroup.add(mono);
      channelsGroup.add(stereo);
      
      bytesGroup = new ButtonGroup();
      bytesGroup.add(minBytes);
      bytesGroup.add(maxBytes);
      
      // Defaults: protocol "TCP" and camera "1" at index 0, samples "16000" at index 1, size
      // "432x240" at index 2.
      protocol = new JComboBox<String>(protocolChoices);
      protocol.setPreferredSize(new Dimension(50, 19));
      protocol.setMaximumRowCount(2);
      protocol.setSelectedIndex(0);
      
      camera = new JComboBox<String>(cameraChoices);
      camera.setPreferredSize(new Dimension(50, 19));
      camera.setMaximumRowCount(2);
      camera.setSelectedIndex(0);
      
      samples = new JComboBox<String>(samplesChoices);
      samples.setPreferredSize(new Dimension(65, 19));
      samples.setMaximumRowCount(2);
      samples.setSelectedIndex(1);
      
      size = new JComboBox<String>(sizeChoices);
      size.setPreferredSize(new Dimension(80, 19));
      size.setMaximumRowCount(2);
      size.setSelectedIndex(2);
      
      transmit = new JCheckBox();
      transmit.setFocusPainted(false);
      // The listener is attached before setSelected(true), so it fires right away.
      // isTransceiverChecked tests transmit first and returns true without reading receive, which
      // is still null at this point.
      transmit.addChangeListener(new SelectListener(0));
      transmit.setSelected(true);
      
      receive = new JCheckBox();
      receive.setFocusPainted(false);
      // Index 1 makes the listener tick receive again if the user clears it while transmit is
      // already cleared.
      receive.addChangeListener(new SelectListener(1));
      receive.setSelected(true);
      
      deleteAll = new JCheckBox();
      deleteAll.setFocusPainted(false);
      deleteAll.addChangeListener(new SelectListener(0));
      // Delete All starts ticked, so the Delete button clears all messages until this box is
      // unticked.
      deleteAll.setSelected(true);
      
      record = new JCheckBox();
      record.setFocusPainted(false);
      record.setSelected(true);
      
      play = new JCheckBox();
      play.setFocusPainted(false);
      
      video = new JCheckBox();
      video.setFocusPainted(false);
      video.setSelected(true);
      
      // Record and play share one group, so a messaging session either records or plays back.
      // Record is selected by default.
      ButtonGroup inputGroup = new ButtonGroup();
      inputGroup.add(record);
      inputGroup.add(play);
      
      // JSlider's default range is 0 to 100. Major ticks every 25 give five tick marks.
      rate = new JSlider();
      rate.setPreferredSize(new Dimension(60, 30));
      rate.setMajorTickSpacing(25);
      rate.setValue(75);
      rate.setPaintTicks(true);
      
      quality = new JSlider();
      quality.setPreferredSize(new Dimension(60, 30));
      quality.setMajorTickSpacing(25);
      quality.setValue(50);
      quality.setPaintTicks(true);
      
      chunks = new JSlider();
      chunks.setPreferredSize(new Dimension(60, 30));
      chunks.setMajorTickSpacing(25);
      chunks.setValue(50);
      chunks.setPaintTicks(true);
      
      // Shows "Pending" until updateProgressBar replaces the text.
      progressBar = new JProgressBar();
      progressBar.setPreferredSize(new Dimension(180, 25));
      progressBar.setStringPainted(true);
      progressBar.setString("Pending");
      
      // Read-only. Only appendTextOutput adds text to it.
      textOutput = new JTextArea();
      textOutput.setEditable(false);
      textOutput.setFont(new Font("Verdana", Font.ITALIC, 11));
      textOutput.setForeground(Color.GRAY);
      
      // The vertical scrollbar is always shown, so the area's width stays the same as text grows.
      textPane = new JScrollPane(textOutput, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      textPane.setBorder(BorderFactory.createEmptyBorder(13, 10, 13, 10));
      
      imagePanel = new JPanel();
      imagePanel.setLayout(new FlowLayout());
      imagePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      
      imagePanel.add(label);
      
      // Scrollbars appear only when a frame is larger than the 465x325 preferred viewport.
      imagePane = new JScrollPane(imagePanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      imagePane.setPreferredSize(new Dimension(465, 325));
      
      transmitPanel = new JPanel();
      transmitPanel.add(transmit);
      transmitPanel.setPreferredSize(new Dimension(70, 60));
      transmitPanel.setBorder(BorderFactory.createTitledBorder("Transmit"));
      
      receivePanel = new JPanel();
      receivePanel.add(receive);
      receivePanel.setPreferredSize(new Dimension(70, 60));
      receivePanel.setBorder(BorderFactory.createTitledBorder("Receive"));
      
      protocolPanel = new JPanel();
      protocolPanel.add(protocol);
      protocolPanel.setPreferredSize(new Dimension(70, 60));
      protocolPanel.setBorder(BorderFactory.createTitledBorder("Protocol"));
      
      deleteAllPanel = new JPanel();
      deleteAllPanel.add(deleteAll);
      deleteAllPanel.setPreferredSize(new Dimension(93, 60));
      deleteAllPanel.setBorder(BorderFactory.createTitledBorder("Delete All"));
      
      recordPanel = new JPanel();
      recordPanel.add(record);
      recordPanel.setPreferredSize(new Dimension(93, 60));
      recordPanel.setBorder(BorderFactory.createTitledBorder("Record"));
      
      playPanel = new JPanel();
      playPanel.add(play);
      playPanel.setPreferredSize(new Dimension(93, 60));
      playPanel.setBorder(BorderFactory.createTitledBorder("Play"));
      
      cameraPanel = new JPanel();
      cameraPanel.add(camera);
      cameraPanel.setPreferredSize(new Dimension(70, 60));
      cameraPanel.setBorder(BorderFactory.createTitledBorder("Camera"));
      
      samplesPanel = new JPanel();
      samplesPanel.add(samples);
      samplesPanel.setPreferredSize(new Dimension(90, 60));
      samplesPanel.setBorder(BorderFactory.createTitledBorder("Samples"));
      
      channelsPanel = new JPanel();
      channelsPanel.add(mono);
      channelsPanel.add(stereo);
      channelsPanel.setPreferredSize(new Dimension(100, 60));
      channelsPanel.setBorder(BorderFactory.createTitledBorder("Channels"));
      
      bytesPanel = new JPanel();
      bytesPanel.add(minBytes);
      bytesPanel.add(maxBytes);
      bytesPanel.setPreferredSize(new Dimension(100, 60));
      bytesPanel.setBorder(BorderFactory.createTitledBorder("Bytes"));
      
      videoIdPanel = new JPanel();
      videoIdPanel.add(videoId);
      videoIdPanel.setPreferredSize(new Dimension(97, 60));
      videoIdPanel.setBorder(BorderFactory.createTitledBorder("Video ID"));
      
      videoIncPanel = new JPanel();
      videoIncPanel.add(video);
      videoIncPanel.setPreferredSize(new Dimension(97, 60));
      videoIncPanel.setBorder(BorderFactory.createTitledBorder("Include Video"));
      
      frameRatePanel = new JPanel();
      frameRatePanel.add(rate);
      frameRatePanel.setPreferredSize(new Dimension(85, 60));
      frameRatePanel.setBorder(BorderFactory.createTitledBorder("Frame Rate"));
      
      videoQualityPanel = new JPanel();
      videoQualityPanel.add(quality);
      videoQualityPanel.setPreferredSize(new Dimension(70, 60));
      videoQualityPanel.setBorder(BorderFactory.createTitledBorder("Quality"));
      
      chunkSizePanel = new JPanel();
      chunkSizePanel.add(chunks);
      chunkSizePanel.setPreferredSize(new Dimension(97, 60));
      chunkSizePanel.setBorder(BorderFactory.createTitledBorder("Chunk Size"));
      
      videoSizePanel = new JPanel();
      videoSizePanel.add(size);
      videoSizePanel.setPreferredSize(new Dimension(97, 60));
      videoSizePanel.setBorder(BorderFactory.createTitledBorder("Video Size"));
      
      // Each tab panel uses FlowLayout. ipAddress and dataTransmitPorts go in directly because
      // those text fields carry their own titled borders.
      transceiverPanel = new JPanel();
      transceiverPanel.setLayout(new FlowLayout());
      transceiverPanel.add(transmitPanel);
      transceiverPanel.add(receivePanel);
      transceiverPanel.add(ipAddress);
      transceiverPanel.add(dataTransmitPorts);
      transceiverPanel.add(protocolPanel);
      
      messagingPanel = new JPanel();
      messagingPanel.setLayout(new FlowLayout());
      messagingPanel.add(recordPanel);
      messagingPanel.add(playPanel);
      messagingPanel.add(videoId);
      messagingPanel.add(channelId);
      
      deletePanel = new JPanel();
      deletePanel.setLayout(new FlowLayout());
      deletePanel.add(deleteAllPanel);
      deletePanel.add(deleteId);
      deletePanel.add(delete);
      
      videoPanel = new JPanel();
      videoPanel.setLayout(new FlowLayout());
      videoPanel.add(videoIncPanel);
      videoPanel.add(frameRatePanel);
      videoPanel.add(videoSizePanel);
      videoPanel.add(cameraPanel);
      videoPanel.add(videoQualityPanel);
      
      audioPanel = new JPanel();
      videoPanel.setLayout(new FlowLayout());
      audioPanel.add(channelsPanel);
      audioPanel.add(bytesPanel);
      audioPanel.add(chunkSizePanel);
      audioPanel.add(samplesPanel);
      
      feedbackPanel = new JPanel();
      feedbackPanel.setLayout(new GridLayout(1, 1));
      feedbackPanel.add(textPane);
      
      buttonPanel = new JPanel();
      buttonPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      
      // Not focusable, so clicking a tab does not take keyboard focus away from a text field.
      tabbedPane = new JTabbedPane();
      tabbedPane.setFocusable(false);
      tabbedPane.setPreferredSize(new Dimension(450, 115));
      
      // Tab indexes 0 to 5 follow this order. StartButtonListener relies on Feedback being at
      // index 5.
      tabbedPane.addTab("Transceiver", transceiverPanel);
      tabbedPane.addTab("Messaging", messagingPanel);
      tabbedPane.addTab("Delete", deletePanel);
      tabbedPane.addTab("Video", videoPanel);
      tabbedPane.addTab("Audio", audioPanel);
      tabbedPane.addTab("Feedback", feedbackPanel);
      
      tabbedPane.setSelectedIndex(0);
      
      buttonPanel.add(progressBar);
      buttonPanel.add(start);
      buttonPanel.add(stop);
      
      // createSettingsMenu also creates the transceiver and messaging items that both button
      // listeners read, so it must run before any button can be clicked.
      menuBar = new JMenuBar();
      menuBar.add(createSettingsMenu());
      
      gridBagConstraints();
      
      setColors();
      
      setGraphicIcons();
   }
   
   /**
    * Gives every container and control the same background colour, built from ColorFunctions.red,
    * green and blue with a new Color per component. Changing the theme only requires changing
    * ColorFunctions, and any component created later must be added here to match.
    */
   private void setColors() {
      
      contentPane.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      label.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      textOutput.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      transmit.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      receive.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      video.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      record.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      mono.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      stereo.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      chunks.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      play.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      rate.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      quality.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      minBytes.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      maxBytes.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      channelId.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      videoId.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      ipAddress.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      deleteId.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      deleteAll.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      dataTransmitPorts.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      tabbedPane.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      progressBar.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      textPane.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      imagePanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      imagePane.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      cameraPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      samplesPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      protocolPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      buttonPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      recordPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      playPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      channelsPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      bytesPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      bytesPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      transceiverPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      messagingPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      videoPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      audioPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      deletePanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      feedbackPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      transmitPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      receivePanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      videoIncPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      videoSizePanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      deleteAllPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      chunkSizePanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      frameRatePanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
      
      videoQualityPanel.setBackground(new Color(ColorFunctions.red(), ColorFunctions.green(), ColorFunctions.blue()));
   }
   
   /**
    * Replaces the look-and-feel glyphs of every radio button and checkbox with images for four
    * states: normal, selected, disabled and disabled-selected. The disabled images show while the
    * start methods disable transmit and receive.
    */
   private void setGraphicIcons() {
      
      mono.setIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonNormalUnselected.png")));
      mono.setSelectedIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonNormalSelected.png")));
      mono.setDisabledIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonDisabledUnselected.png")));
      mono.setDisabledSelectedIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonDisabledSelected.png")));
      
      stereo.setIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonNormalUnselected.png")));
      stereo.setSelectedIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonNormalSelected.png")));
      stereo.setDisabledIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonDisabledUnselected.png")));
      stereo.setDisabledSelectedIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonDisabledSelected.png")));
      
      minBytes.setIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonNormalUnselected.png")));
      minBytes.setSelectedIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonNormalSelected.png")));
      minBytes.setDisabledIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonDisabledUnselected.png")));
      minBytes.setDisabledSelectedIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonDisabledSelected.png")));
      
      maxBytes.setIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonNormalUnselected.png")));
      maxBytes.setSelectedIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonNormalSelected.png")));
      maxBytes.setDisabledIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonDisabledUnselected.png")));
      maxBytes.setDisabledSelectedIcon(new ImageIcon(getClass().getResource("/files/images/RadioButtonDisabledSelected.png")));
      
      transmit.setIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxNormalUnselected.png")));
      transmit.setSelectedIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxNormalSelected.png")));
      transmit.setDisabledIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxDisabledUnselected.png")));
      transmit.setDisabledSelectedIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxDisabledSelected.png")));
      
      receive.setIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxNormalUnselected.png")));
      receive.setSelectedIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxNormalSelected.png")));
      receive.setDisabledIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxDisabledUnselected.png")));
      receive.setDisabledSelectedIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxDisabledSelected.png")));
      
      record.setIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxNormalUnselected.png")));
      record.setSelectedIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxNormalSelected.png")));
      record.setDisabledIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxDisabledUnselected.png")));
      record.setDisabledSelectedIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxDisabledSelected.png")));
      
      video.setIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxNormalUnselected.png")));
      video.setSelectedIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxNormalSelected.png")));
      video.setDisabledIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxDisabledUnselected.png")));
      video.setDisabledSelectedIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxDisabledSelected.png")));
      
      play.setIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxNormalUnselected.png")));
      play.setSelectedIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxNormalSelected.png")));
      play.setDisabledIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxDisabledUnselected.png")));
      play.setDisabledSelectedIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxDisabledSelected.png")));
      
      deleteAll.setIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxNormalUnselected.png")));
      deleteAll.setSelectedIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxNormalSelected.png")));
      deleteAll.setDisabledIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxDisabledUnselected.png")));
      deleteAll.setDisabledSelectedIcon(new ImageIcon(getClass().getResource("/files/images/CheckBoxDisabledSelected.png")));
   }
   
   /**
    * One GridBagConstraints object is reused for all three rows; GridBagLayout stores a copy on
    * each add, so later edits do not affect components already added. Row 0 holds the image pane,
    * row 1 the tabs and row 2 the button panel. fill stays HORIZONTAL for all three.
    */
   private void gridBagConstraints() {
      
      constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10, 0, 0, 0);
      constraints.ipadx = 0;
      constraints.ipady = 0;
      constraints.gridwidth = 2;
      constraints.weightx = 0.0;
      // weighty is non-zero only for the image row, so when the window grows taller all the extra
      // height goes to the image pane.
      constraints.weighty = 1.0;
      constraints.gridx = 0;
      constraints.gridy = 0;
      contentPane.add(imagePane, constraints);
      
      constraints.insets = new Insets(10, 1, 0, 1);
      constraints.ipadx = 0;
      constraints.ipady = 0;
      constraints.gridwidth = 2;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridx = 0;
      constraints.gridy = 1;
      contentPane.add(tabbedPane, constraints);
      
      constraints.insets = new Insets(20, 1, 10, 1);
      constraints.ipadx = 0;
      constraints.ipady = 0;
      constraints.gridwidth = 4;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.gridx = 0;
      constraints.gridy = 2;
      contentPane.add(buttonPanel, constraints);
   }
   
   /**
    * Shows or hides the application frame according to isVisible.
    */
   public void setVisibility() {
      // frame is created only in the application branch of the constructor, so this method must
      // not be called in applet mode, where frame stays null.
      if (isVisible) {
         frame.setVisible(true);
         
      } else {
         frame.setVisible(false);
      }
   }
   
   /**
    * Used to initialise the current video image with a blank icon.
    */
   public static void clearLabelIcon(ImageIcon blankImage) {
      // Requires label to exist, which initialiser ensures. revalidate lets the layout adjust if
      // the blank icon differs in size from the last frame.
      label.setIcon(blankImage);
      label.revalidate();
   }
   
   /**
    * Used to update the current video image.
    */
   public static void setLabelIcon(byte[] video) {
      // Decodes the bytes with ImageIO, so any format it can read is accepted. Any exception while
      // decoding or setting the icon is caught and printed, and the previous frame stays on
      // screen.
      try {
         label.setIcon(new ImageIcon(ImageIO.read(new ByteArrayInputStream(video))));
         
      } catch (Exception e) {
         
         System.out.println("Error refreshing the interface image frame.");
      }
   }
   
   /**
    * Used to update the feedback text area for sending real time status messages.
    */
   public static void appendTextOutput(String text) {
      
      // Callers put the leading "\n" in the text themselves. Selecting everything and then
      // collapsing the selection at its end moves the caret to the last character, which makes the
      // scroll pane follow the newest line.
      textOutput.append(text);
      textOutput.selectAll();
      int end = textOutput.getSelectionEnd();
      textOutput.select(end, end);
   }
   
   /**
    * Set to true while executing as messaging mode.
    */
   public static void setIsMessaging(boolean isMessaging) {
      // Static writer used by the worker threads and by the static web server checks.
      OnlineMessagingGui.isMessaging = isMessaging;
   }
   
   /**
    * Used to get the user id.
    */
   public static String getUserId() {
      // Null in application mode or when the applet has no "id" parameter. DeleteMessageListener
      // and createSettingsMenu treat null as not signed in.
      return userId;
   }
   
   /**
    * Used to get the password.
    */
   public static String getUserPw() {
      // Null under the same conditions as getUserId. clearDatabase forwards it to Portal.
      return userPw;
   }
   
   /**
    * Maps the camera label to a zero-based index: "1" to 0, "2" to 1, "3" to 2. avTransmit must
    * already be constructed.
    */
   private void initialiseTransceiverWebcam() {
      
      if (camera.getSelectedItem().equals("1")) {
         avTransmit.setWebcamCamera(0);
      }
      if (camera.getSelectedItem().equals("2")) {
         avTransmit.setWebcamCamera(1);
      }
      if (camera.getSelectedItem().equals("3")) {
         avTransmit.setWebcamCamera(2);
      }
   }
   
   /**
    * Same mapping as initialiseTransceiverWebcam, applied to avProcessor, which must already be
    * constructed.
    */
   private void initialiseMessagingWebcam() {
      
      if (camera.getSelectedItem().equals("1")) {
         avProcessor.setWebcamCamera(0);
      }
      if (camera.getSelectedItem().equals("2")) {
         avProcessor.setWebcamCamera(1);
      }
      if (camera.getSelectedItem().equals("3")) {
         avProcessor.setWebcamCamera(2);
      }
   }
   
   /**
    * Each worker thread wraps one start or stop method, so connections and devices are set up away
    * from the Swing event thread and the window stays responsive. setDaemon(false) keeps the JVM
    * running until run returns.
    */
   private class StartTransmitter extends Thread {
      
      private StartTransmitter() {
         
         setDaemon(false);
      }
      
      public void run() {
         startTransmitter();
      }
   }
   
   private class StartReceiver extends Thread {
      
      private StartReceiver() {
         
         setDaemon(false);
      }
      
      public void run() {
         startReceiver();
      }
   }
   
   /**
    * Messaging start can block on two HTTP requests in isWebServerReachable before anything else
    * happens, which is one more reason it runs on its own thread.
    */
   private class StartMessaging extends Thread {
      
      private StartMessaging() {
         
         setDaemon(false);
      }
      
      public void run() {
         startMessaging();
      }
   }
   
   /**
    * Stop workers are launched only when the matching running flag is set; see StopButtonListener.
    */
   private class StopTransmitter extends Thread {
      
      private StopTransmitter() {
         
         setDaemon(false);
      }
      
      public void run() {
         stopTransmitter();
      }
   }
   
   private class StopReceiver extends Thread {
      
      private StopReceiver() {
         
         setDaemon(false);
      }
      
      public void run() {
         stopReceiver();
      }
   }
   
   private class StopMessaging extends Thread {
      
      private StopMessaging() {
         
         setDaemon(false);
      }
      
      public void run() {
         stopMessaging();
      }
   }
   
   /**
    * Static nested class because it needs no interface state. Typing goes through insertString;
    * pasting or overwriting a selection goes through replace. Removal is not overridden, so
    * deletions pass through unchanged.
    */
   static class UppercaseDocumentFilter extends DocumentFilter {
      
      public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
         fb.insertString(offset, text.toUpperCase(), attr);
      }
      
      public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
         fb.replace(offset, length, text.toUpperCase(), attrs);
      }
   }
   
   /**
    * Runs on a StartTransmitter thread. StartButtonListener has already set isTransmitting to
    * true, so every failure path sets it back to false and allows another Start. Any exception
    * lands in the catch, including a port text without ':' (ports[1] out of range inside
    * isPortValid) or a parse failure.
    */
   private void startTransmitter() {
      try {
         if (isPortValid()) {
            
            String[] ports = dataTransmitPorts.getText().split(":");
            String protocolType = (String)protocol.getSelectedItem();
            
            // Port fields 0 and 1 become the two int arguments, for example 300 and 800 from the
            // default "300:800".
            avTransmit = new AudioVideoTransmit(protocolType, ipAddress.getText(), Integer.parseInt(ports[0]), Integer.parseInt(ports[1]));
            
            // Settings are applied before transmit() so the transmitter starts with them.
            setTransmitterSettings();
            
            // A webcam index is chosen only when video is included; audio-only transmission never
            // touches the camera.
            if (video.isSelected()) {
               avTransmit.setIncludeVideo(true);
               initialiseTransceiverWebcam();
            }
            
            avTransmit.transmit();
            
            appendTextOutput("\n Transmission has started.");
            // Disabling both checkboxes keeps the active directions fixed until a stop method
            // re-enables them.
            transmit.setEnabled(false);
            receive.setEnabled(false);
            
         } else {
            setIsTransmitting(false);
            appendTextOutput("\n Transmitter could not be started.");
            appendTextOutput("\n The port number may be invalid.");
            appendTextOutput("\n Port can't excede " + MAX_PORT_LENGTH + " digits.");
         }
      } catch (Exception e) {
         setIsTransmitting(false);
         appendTextOutput("\n Transmitter could not be started.");
         appendTextOutput("\n The transmitter error is unknown.");
      }
   }
   
   /**
    * Sets the stop flag before cancel. isTransmitting is cleared only on success, so if stopping
    * throws, the flag stays true and Stop can be pressed again.
    */
   private void stopTransmitter() {
      
      try {
         avTransmit.setStopTransmit(true);
         avTransmit.cancel();
         appendTextOutput("\n Transmission has stopped.");
         transmit.setEnabled(true);
         receive.setEnabled(true);
         setIsTransmitting(false);
         
      } catch (Exception e) {
         appendTextOutput("\n Transmitter could not be stopped.");
         appendTextOutput("\n The transmitter error is unknown.");
      }
   }
   
   /**
    * Needs both a valid port pair and a valid IP address before it builds the receiver. Failures
    * reset isReceiving the same way startTransmitter resets isTransmitting.
    */
   private void startReceiver() {
      try {
         if (isPortValid() && isAddressValid()) {
            
            String[] ports = dataTransmitPorts.getText().split(":");
            String protocolType = (String)protocol.getSelectedItem();
            
            // Ports and protocol come from the same fields as the transmitter's, so both ends must
            // use matching port pairs.
            avReceive = new AudioVideoReceive(protocolType, ipAddress.getText(), Integer.parseInt(ports[0]), Integer.parseInt(ports[1]));
            avReceive.receive();
            
            appendTextOutput("\n Reception has started.");
            transmit.setEnabled(false);
            receive.setEnabled(false);
            
         } else {
            setIsReceiving(false);
            appendTextOutput("\n Receiver could not be started.");
            appendTextOutput("\n The entered address may be invalid.");
         }
      } catch (Exception e) {
         setIsReceiving(false);
         appendTextOutput("\n Receiver could not be started.");
         appendTextOutput("\n The receiver error is unknown.");
      }
   }
   
   /**
    * Mirrors stopTransmitter: isReceiving is cleared only after setStopReceive and cancel both
    * succeed.
    */
   private void stopReceiver() {
      
      try {
         avReceive.setStopReceive(true);
         avReceive.cancel();
         appendTextOutput("\n Reception has stopped.");
         transmit.setEnabled(true);
         receive.setEnabled(true);
         setIsReceiving(false);
         
      } catch (Exception e) {
         appendTextOutput("\n Receiver could not be stopped.");
         appendTextOutput("\n The receiver error is unknown.");
      }
   }
   
   /**
    * Checks the video id first, then that both web endpoints answer, and only then creates an
    * AudioVideoProcessor for that id. record and play share a ButtonGroup, so only one of the two
    * mode blocks runs. When the web check fails, isWebServerReachable has already written the
    * messages and cleared isMessaging, so nothing more is done here.
    */
   private void startMessaging() {
      
      try {
         if (isVideoIdValid()) {
            
            if (isWebServerReachable()) {
               
               avProcessor = new AudioVideoProcessor(videoId.getText());
               
               if (play.isSelected()) {
                  
                  // Playback alone needs a channel id of 6 to 20 characters that passes the
                  // alphanumeric check. Recording does not read it.
                  if (isChannelIdValid()) {
                     avProcessor.setModePlayback(true);
                     avProcessor.setChannelId(channelId.getText());
                     avProcessor.runProcessor();
                     
                  } else {
                     setIsMessaging(false);
                     appendTextOutput("\n Message could not be received.");
                     appendTextOutput("\n A valid channel id is required.");
                  }
               }
               // The record path applies the processor settings and the webcam choice before
               // runProcessor, so both take effect for the recording.
               if (record.isSelected()) {
                  avProcessor.setModeRecord(true);
                  setProcessorSettings();
                  initialiseMessagingWebcam();
                  avProcessor.runProcessor();
               }
            }
         } else {
            setIsMessaging(false);
            appendTextOutput("\n Messaging could not be started.");
            appendTextOutput("\n The video id number may be invalid.");
            appendTextOutput("\n Video id can't excede " + MAX_VIDEO_ID_LENGTH + " digits.");
            appendTextOutput("\n The video image size may be invalid.");
            appendTextOutput("\n Maximum video size is 350 x 240.");
         }
      } catch (Exception e) {
         setIsMessaging(false);
         appendTextOutput("\n Messaging could not be started.");
         appendTextOutput("\n The messaging error is unknown.");
      }
   }
   
   /**
    * Acts only while isMessaging is set. It sets the stop flag for whichever of record or play is
    * selected now, then clears isMessaging so Start can begin a new session.
    */
   private void stopMessaging() {
      
      try {
         if (getIsMessaging()) {
            
            if (record.isSelected()) {
               avProcessor.setStopRecord(true);
               appendTextOutput("\n Recording has stopped.");
            }
            if (play.isSelected()) {
               avProcessor.setStopPlayback(true);
               appendTextOutput("\n Playback has stopped.");
            }
            setIsMessaging(false);
         }
      } catch (Exception e) {
         appendTextOutput("\n Messaging could not be stopped.");
         appendTextOutput("\n The messaging error is unknown.");
      }
   }
   
   /**
    * Deletes only for a user id that is present, is not "NON_MEMBER", and is not running
    * restricted. This is the same test createSettingsMenu uses to disable Messaging; in every
    * other case a click does nothing. An IOException from Portal is reported in the feedback area.
    */
   private class DeleteMessageListener implements ActionListener {
      
      public void actionPerformed(ActionEvent event) {
         
         if (!(userId == null || runRestricted || userId.equals("NON_MEMBER"))) {
            try {
               clearDatabase();
            } catch (IOException e) {
               appendTextOutput("\n Messages could not be deleted.");
            }
         }
      }
   }
   
   /**
    * Keeps at least one of transmit and receive ticked. When a change leaves both cleared, it
    * ticks the box given by checkBox: 0 for transmit, 1 for receive, any other value for both.
    * Example: receive is cleared and the user clears transmit, so listener 0 sees neither ticked
    * and ticks transmit again.
    */
   private class SelectListener implements ChangeListener {
      
      private int checkBox;
      
      private SelectListener(int checkBox) {
         this.checkBox = checkBox;
      }
      
      /**
       * ChangeListener also fires on rollover and press. The check has no effect while either box
       * is ticked, so those extra events change nothing.
       */
      public void stateChanged(ChangeEvent event) {
         
         if (!isTransceiverChecked()) {
            
            switch (checkBox) {
               
               case 0:
                  transmit.setSelected(true);
                  break;
               case 1:
                  receive.setSelected(true);
                  break;
               default:
                  transmit.setSelected(true);
                  receive.setSelected(true);
            }
         }
      }
   }
   
   /**
    * Runs on the event thread and sets each flag before starting its worker, so a second click
    * while the worker runs does nothing. transceiver and messaging share a ButtonGroup, so only
    * one mode branch applies. It ends by showing tab 5, Feedback, where the status text appears.
    */
   private class StartButtonListener implements ActionListener {
      
      public void actionPerformed(ActionEvent event) {
         
         if (transceiver.isSelected()) {
            
            if (transmit.isSelected() && !getIsTransmitting()) {
               appendTextOutput("\n Starting transmitter.");
               setIsTransmitting(true);
               new StartTransmitter().start();
            }
            if (receive.isSelected() && !getIsReceiving()) {
               appendTextOutput("\n Starting receiver.");
               setIsReceiving(true);
               new StartReceiver().start();
            }
         }
         if (messaging.isSelected() && !getIsMessaging()) {
            appendTextOutput("\n Starting messaging.");
            setIsMessaging(true);
            new StartMessaging().start();
         }
         
         tabbedPane.setSelectedIndex(5);
      }
   }
   
   /**
    * Does not clear the flags; the stop workers do that when they succeed. It acts only on
    * directions that are still ticked. The start methods disable those checkboxes, so the ticks
    * stay as they were when the session started.
    */
   private class StopButtonListener implements ActionListener {
      
      public void actionPerformed(ActionEvent event) {
         
         if (transceiver.isSelected()) {
            
            if (transmit.isSelected() && getIsTransmitting()) {
               appendTextOutput("\n Stopping transmitter.");
               new StopTransmitter().start();
            }
            if (receive.isSelected() && getIsReceiving()) {
               appendTextOutput("\n Stopping receiver.");
               new StopReceiver().start();
            }
         }
         if (messaging.isSelected() && getIsMessaging()) {
            appendTextOutput("\n Stopping messaging.");
            new StopMessaging().start();
         }
      }
   }
   
   /**
    * Builds the Mode menu with two mutually exclusive items, transceiver selected by default.
    * Messaging is disabled when no user id is present, when the id is "NON_MEMBER", or when
    * running restricted, which leaves only transceiver mode.
    */
   private JMenu createSettingsMenu() {
      
      JMenu settingsMenu = new JMenu("Mode");
      
      transceiver = new JRadioButtonMenuItem("Transceiver");
      messaging = new JRadioButtonMenuItem("Messaging");
      
      ButtonGroup menuItems = new ButtonGroup();
      menuItems.add(transceiver);
      menuItems.add(messaging);
      menuItems.add(delete);
      
      settingsMenu.add(transceiver);
      settingsMenu.add(messaging);
      
      if (userId == null || runRestricted || userId.equals("NON_MEMBER")) {
         messaging.setEnabled(false);
      }
      
      transceiver.setSelected(true);
      
      return settingsMenu;
   }
   
   private static boolean isAddressReachable(String address) {
      
      boolean reachable = false;
      
      try {
         InetAddress inetAddress = InetAddress.getByName(address);
         reachable = inetAddress.isReachable(PING_TIMEOUT);
         
      } catch (IOException e) {
         appendTextOutput("\n An unknown connection error occured.");
      }
      return reachable;
   }
   
   /**
    * Both the download and the upload address must answer with status 200. The && skips the upload
    * check when the download check fails, so the failure messages are written once.
    */
   private static boolean isWebServerReachable() {
      
      boolean reachable = false;
      
      if (isWebServerReachable(DataUploadDownload.getFileDownloadAddress()) && isWebServerReachable(DataUploadDownload.getFileUploadAddress())) {
         reachable = true;
      }
      return reachable;
   }
   
   /**
    * Length bounds are inclusive, so 6 to 20 characters that also pass
    * validation.alphanumericValidation. Example: "ABC12" fails on length alone.
    */
   private boolean isChannelIdValid() {
      boolean isValid = false;
      
      if (validation.alphanumericValidation(channelId.getText()) && (channelId.getText().length() <= MAX_CHANNEL_ID_LENGTH) && (channelId.getText().length() >= MIN_CHANNEL_ID_LENGTH)) {
         isValid = true;
      }
      return isValid;
   }
   
   /**
    * Requires text accepted by integerValidation and no more than 8 characters: "12345678" passes,
    * "123456789" fails.
    */
   private boolean isVideoIdValid() {
      boolean isValid = false;
      
      if (validation.integerValidation(videoId.getText())) {
         if (videoId.getText().length() <= MAX_VIDEO_ID_LENGTH) {
            isValid = true;
         }
      }
      return isValid;
   }
   
   /**
    * Example: "300:800" passes. "123456:800" fails on the first port's length. Text without ':'
    * makes ports[1] throw rather than return false, and the calling start method's catch reports
    * it.
    */
   private boolean isPortValid() {
      boolean isValid = false;
      
      String[] ports = dataTransmitPorts.getText().split(":");
      
      if (validation.integerValidation(ports[0])) {
         if (ports[0].length() <= MAX_PORT_LENGTH) {
            if (validation.integerValidation(ports[1])) {
               if (ports[1].length() <= MAX_PORT_LENGTH) {
                  isValid = true;
               }
            }
         }
      }
      return isValid;
   }
   
   /**
    * Delegates the address format to validation.ipAddressValidation.
    */
   private boolean isAddressValid() {
      boolean isValid = false;
      
      if (validation.ipAddressValidation(ipAddress.getText())) {
         isValid = true;
      }
      return isValid;
   }
   
   /**
    * Sends a GET request; only an exact 200 counts as reachable. Any other status, such as 404 or
    * 500, or any IOException including a malformed URL, writes the failure messages and clears
    * isMessaging as a side effect.
    */
   private static boolean isWebServerReachable(String urlToCheck) {
      boolean reachable = false;
      
      try {
         URL url = new URL(urlToCheck);
         HttpURLConnection connection = (HttpURLConnection)url.openConnection();
         
         connection.setRequestMethod("GET");
         connection.connect();
         
         if (connection.getResponseCode() == 200) {
            reachable = true;
         } else {
            setIsMessaging(false);
            appendTextOutput("\n Messaging could not be started.");
            appendTextOutput("\n Could not connect to the web server.");
         }
         connection.disconnect();
      } catch (IOException e) {
         setIsMessaging(false);
         appendTextOutput("\n Messaging could not be started.");
         appendTextOutput("\n Could not connect to the web server.");
      }
      return reachable;
   }
   
   /**
    * Used for updating the connection status of the progress bar.
    */
   public static void updateProgressBar(String message, boolean valueIsIndeterminate) {
      // Static so the transmit, receive and processor classes can report connection state.
      // Indeterminate mode shows an animated bar while no progress value is known.
      progressBar.setIndeterminate(valueIsIndeterminate);
      progressBar.setString(message);
   }
   
   /**
    * Copies the Video and Audio tab settings into avProcessor for recording. Integer division maps
    * the frame rate slider as (value + 3) / 3: the default 75 gives 78 / 3 = 26, 0 gives 1 and 100
    * gives 34.
    */
   private void setProcessorSettings() {
      
      avProcessor.setAudioSamples(Integer.parseInt((String)samples.getSelectedItem()));
      
      avProcessor.setFrameRate((rate.getValue() + 3) / 3);
      
      // Scales the quality slider to 0 to 0.75, for example 50 / 100 × 0.75 = 0.375.
      avProcessor.setVideoQuality((quality.getValue() / 100f) * 0.75f);
      
      // The size text is "WxH", so "432x240" splits into width 432 at index 0 and height 240 at
      // index 1.
      videoSizeInfo = ((String)size.getSelectedItem()).split("x");
      avProcessor.setVideoHeight(Integer.parseInt(videoSizeInfo[1]));
      avProcessor.setVideoWidth(Integer.parseInt(videoSizeInfo[0]));
      
      if (mono.isSelected()) {
         avProcessor.setAudioChannels(1);
      }
      if (stereo.isSelected()) {
         avProcessor.setAudioChannels(2);
      }
      if (minBytes.isSelected()) {
         avProcessor.setAudioBytes(1);
      }
      if (maxBytes.isSelected()) {
         avProcessor.setAudioBytes(2);
      }
      if (video.isSelected()) {
         avProcessor.setIncludeVideo(true);
         
      } else {
         avProcessor.setIncludeVideo(false);
      }
   }
   
   /**
    * Copies the Video and Audio tab settings into avTransmit. The rate mapping is inverse to the
    * slider: 25 + (int)((100 − value) × 4.75), so 75 gives 25 + 118 = 143, 100 gives 25 and 0
    * gives 500.
    */
   private void setTransmitterSettings() {
      
      // The sample rate text is parsed as a float here, so "16000" becomes 16000.0, whereas the
      // processor takes an int.
      avTransmit.setAudioSamples(Float.parseFloat((String)samples.getSelectedItem()));
      
      avTransmit.setAudioChunkFactor(chunks.getValue());
      
      avTransmit.setFrameRate(25 + (int)((100 - rate.getValue()) * 4.75));
      
      avTransmit.setVideoQuality((quality.getValue() / 100f) * 0.75f);
      
      videoSizeInfo = ((String)size.getSelectedItem()).split("x");
      avTransmit.setVideoHeight(Integer.parseInt(videoSizeInfo[1]));
      avTransmit.setVideoWidth(Integer.parseInt(videoSizeInfo[0]));
      
      if (mono.isSelected()) {
         avTransmit.setAudioChannels(1);
      }
      if (stereo.isSelected()) {
         avTransmit.setAudioChannels(2);
      }
      if (minBytes.isSelected()) {
         avTransmit.setAudioBytes(1);
      }
      if (maxBytes.isSelected()) {
         avTransmit.setAudioBytes(2);
      }
      if (video.isSelected()) {
         avTransmit.setIncludeVideo(true);
         
      } else {
         avTransmit.setIncludeVideo(false);
      }
   }
   
   /**
    * With Delete All ticked it posts to the clear-all script with a null id list. Otherwise it
    * sends a one-element list holding the raw deleteId text.
    */
   private void clearDatabase() throws IOException {
      
      ArrayList<String> arrayList = new ArrayList<String>();
      
      if (deleteAll.isSelected()) {
         Portal.clearFromDatabase(MESSAGE_CLEAR_ALL, userId, userPw, null);
         
      } else {
         arrayList.add(deleteId.getText());
         Portal.clearFromDatabase(MESSAGE_CLEAR_ID, userId, userPw, arrayList);
      }
   }
   
   /**
    * Labels "1" to "3" map to webcam indexes 0 to 2 in the initialise*Webcam methods.
    */
   private String[] cameraChoices = {"1", "2", "3"};
   
   private String[] protocolChoices = {"TCP", "UDP"};
   
   /**
    * Each entry must keep the "WxH" form, width first, because both settings methods split on 'x'.
    */
   private String[] sizeChoices = {"176x144", "320x240", "432x240"};
   
   /**
    * Parsed as int for the processor and as float for the transmitter, so entries must stay plain
    * numbers.
    */
   private String[] samplesChoices = {"8000", "16000", "32000", "44100", "48000"};
   
   /**
    * Called only from init, so resize handling exists only in applet mode. Every resize re-runs
    * appletDisplayHandler.
    */
   private void includeResizeEvent() {
      
      this.addComponentListener(new ComponentAdapter() {
         
         public void componentResized(ComponentEvent event) {
            appletDisplayHandler();
         }
      });
   }
   
   /**
    * Shows the interface only when the applet area is at least 520 × 560. A zoomed-out page giving
    * 468 × 504 hides both the content pane and the menu. The warning appears once per instance
    * because of zoomWarningShown, while the panes reappear as soon as the size is large enough
    * again.
    */
   private void appletDisplayHandler() {
      
      if (getWidth() >= FRAME_SIZE_X && getHeight() >= APPLET_SIZE_Y) {
         contentPane.setVisible(true);
         menuBar.setVisible(true);
         
      } else {
         contentPane.setVisible(false);
         menuBar.setVisible(false);
         
         if (!zoomWarningShown) {
            Message.showMessage("It appears that web pages in your browser are zoomed out. \n\nIn order to display the applet, your browser needs to be set \nat its default zoom level of 100% or greater. \n\nSorry about that.", "Browser zoom setting", "warning");
            zoomWarningShown = true;
         }
      }
   }
   
   /**
    * Tests transmit first and returns without reading receive when transmit is ticked. initialiser
    * relies on this while receive is still null.
    */
   private boolean isTransceiverChecked() {
      
      if (transmit.isSelected()) {
         return true;
         
      } else if (receive.isSelected()) {
         return true;
         
      } else {
         return false;
      }
   }
   
   private void setIsTransmitting(boolean isTransmitting) {
      this.isTransmitting = isTransmitting;
   }
   
   private void setIsReceiving(boolean isReceiving) {
      this.isReceiving = isReceiving;
   }
   
   /**
    * Static, unlike the transmit and receive flags, because the static web server checks clear
    * isMessaging.
    */
   private static boolean getIsMessaging() {
      return isMessaging;
   }
   
   private boolean getIsTransmitting() {
      return isTransmitting;
   }
   
   private boolean getIsReceiving() {
      return isReceiving;
   }
   
   /**
    * Main program process executes from here when not run as an applet.
    */
   public static void main(String[] args) {
      
      // Both flags are set before construction because the constructor reads isApplication and
      // setVisibility reads isVisible.
      isApplication = true;
      isVisible = true;
      new OnlineMessagingGui();
   }
   
   /**
    * The panels below are declared here but created in initialiser, most of them wrapping one
    * control with a titled border.
    */
   private JPanel imagePanel; // For holding the image pane to display the background image.
   private JPanel buttonPanel; // For holding the user's application control buttons.
   private JPanel transceiverPanel;
   private JPanel frameRatePanel;
   private JPanel recordPanel;
   private JPanel protocolPanel;
   private JPanel playPanel;
   private JPanel chunkSizePanel;
   private JPanel deletePanel;
   private JPanel videoQualityPanel;
   private JPanel videoSizePanel;
   private JPanel messagingPanel;
   private JPanel videoPanel;
   private JPanel audioPanel;
   private JPanel channelsPanel;
   private JPanel feedbackPanel;
   private JPanel bytesPanel;
   private JPanel transmitPanel;
   private JPanel receivePanel;
   private JPanel videoIdPanel;
   private JPanel videoIncPanel;
   private JPanel cameraPanel;
   private JPanel samplesPanel;
   private JPanel deleteAllPanel;
}
