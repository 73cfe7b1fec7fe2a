/*
 * Defines what a camera backend must provide: a name, supported and current frame sizes, frames as
 * images, and open, close and dispose calls, with optional nested interfaces for raw frame bytes
 * and frame rate.
 */
package com.github.sarxos.webcam;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

public interface WebcamDevice {

	public String getName();

	public Dimension[] getResolutions();

	public Dimension getResolution();

	public void setResolution(Dimension size);

	public BufferedImage getImage();

	public void open();

	public void close();

	public void dispose();

	public boolean isOpen();

	public interface BufferAccess {

		public ByteBuffer getImageBytes();

		public void getImageBytes(ByteBuffer buffer);
	}

	public interface FPSSource {

		public double getFPS();
	}
}
