/*
 * Shows a fixed notice about a downloaded source archive in an information dialog when run as a
 * program. The class holds only this entry point and cannot be instantiated.
 */
package main;

import required.Message;

public class InformationGui {
    
    /**
     * Private constructor to prevent instantiation.
     */
    private InformationGui() {
    }
    
    /**
     * Main method for the information GUI.
     * @param arguments Command line arguments (not used).
     */
    public static void main(String[] arguments) {
        
        // The notice is one concatenated string whose embedded newline characters mark the line
        // and paragraph breaks, so no further formatting is applied here.
        String message = "Thank you for downloading a program archive from [www.downloads.example] " +
                "\n\nYou can extract this archive to view the complete Java source code of the downloaded " +
                "\nproject for educational purposes. Please review Java documentation by Oracle on how to " +
                "\nextract JAR files. You can present the source code of this project at lectures, seminars and " +
                "\nconferences; however, the copyright notice within the source must not be removed. If you " +
                "\nintend to publish sections of source code on the internet, please provide a link back to " +
                "\nthe page where the archive was downloaded. Your support is greatly appreciated :) " +
                "\n\nCopyright (c) 2012 by Jordan Blake - All Rights Reserved";
        
        // Hands all display work to Message.showMessage, and main does nothing more after this
        // call returns.
        Message.showMessage(message, "INFORMATION", "information");
    }
}
