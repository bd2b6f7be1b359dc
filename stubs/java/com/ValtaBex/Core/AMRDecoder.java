package com.ValtaBex.Core;

/**
 * Stand-in for the native AMR audio decoder. No AMR decoder can be had here, so each frame
 * decodes to one 20 ms frame of silence (160 samples of 16 bits at 8 kHz).
 */
public class AMRDecoder {
	public int OpenDecoder() {
		return 0;
	}

	public int Decode(byte[] in, int offset, int len, byte[] out) {
		java.util.Arrays.fill(out, 0, 320, (byte) 0);
		return 320;
	}

	public void CloseDecoder() {
	}
}
