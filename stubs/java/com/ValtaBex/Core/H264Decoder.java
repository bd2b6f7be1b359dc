package com.ValtaBex.Core;

import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native H.264 decoder: decodes Annex-B H.264 with jcodec and writes the picture
 * as RGB565 (little-endian, two bytes a pixel).
 */
public class H264Decoder {
	private org.jcodec.codecs.h264.H264Decoder decoder;

	public int OpenDecoder(int mode) {
		decoder = new org.jcodec.codecs.h264.H264Decoder();
		return 0;
	}

	/**
	 * Returns the bytes written to out, or 0 while no picture came out (parameter sets only,
	 * or data the decoder cannot read).
	 */
	public int Decode(byte[] in, byte[] out) {
		Picture pic;
		try {
			pic = decoder.decodeFrame(ByteBuffer.wrap(in), Picture.create(1920, 1088, ColorSpace.YUV420J).getData());
		} catch (RuntimeException e) {
			return 0;
		}
		if (pic == null)
			return 0;
		int w = pic.getCroppedWidth(), h = pic.getCroppedHeight(), stride = pic.getWidth();
		byte[] y = pic.getPlaneData(0), u = pic.getPlaneData(1), v = pic.getPlaneData(2);
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				// jcodec keeps samples as signed bytes, value - 128
				int l = y[row * stride + col] + 128;
				int c = (row / 2) * (stride / 2) + col / 2;
				int cb = u[c], cr = v[c];
				int r = clamp(l + (1436 * cr >> 10));
				int g = clamp(l - ((352 * cb + 731 * cr) >> 10));
				int b = clamp(l + (1815 * cb >> 10));
				int pixel = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
				int o = (row * w + col) * 2;
				out[o] = (byte) pixel;
				out[o + 1] = (byte) (pixel >> 8);
			}
		}
		return w * h * 2;
	}

	private static int clamp(int x) {
		return x < 0 ? 0 : (x > 255 ? 255 : x);
	}

	public void CloseDecoder() {
		decoder = null;
	}
}
