/*
 * Fills an access-point record from a fixed binary block and carries it across a Parcel. Parse
 * reads the strings and ints at fixed offsets. writeToParcel and CREATOR move the same eight
 * fields in one shared order.
 */
package com.ValtaBex.Core;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * One access point seen by the camera, parsed from a 112-byte little-endian block like
 * WifiConfigure: SSID 64 bytes and MAC 24 bytes (NUL-ended UTF-8), then six ints.
 */
public class CamApEntry implements Parcelable
{
	/**
	 * Strings start as "". An entry that was never parsed, or whose Parse returned -1 and left
	 * every field unchanged, therefore holds no null strings.
	 */
	public String SSID = "";
	public String MAC = "";
	public int Signal;
	public int Channel;
	public int Security;
	public int Encryption;
	public int Mode;
	public int Reserved;

	/**
	 * Returns 0 on success, -1 on null or short input.
	 */
	public int Parse(byte[] data)
	{
		if (data == null || data.length < 112)
			return -1;
		ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		this.SSID = text(data, 0, 64);
		this.MAC = text(data, 64, 24);
		// Skips both strings to reach the ints: 88 + 6 × 4 = 112, the minimum length checked
		// above. Bytes past 112 are ignored.
		b.position(88);
		this.Signal = b.getInt();
		this.Channel = b.getInt();
		this.Security = b.getInt();
		this.Encryption = b.getInt();
		this.Mode = b.getInt();
		this.Reserved = b.getInt();
		return 0;
	}

	/**
	 * Ends at the first NUL or after size bytes, whichever comes first. For example, "cam"
	 * followed by a NUL gives "cam", while 64 non-NUL bytes are all kept.
	 */
	private static String text(byte[] data, int offset, int size)
	{
		int len = 0;
		while (len < size && data[offset + len] != 0x00)
			len++;
		return new String(data, offset, len, StandardCharsets.UTF_8);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Parcel data is read by position, so this order must match createFromParcel exactly.
		dest.writeString(this.SSID);
		dest.writeString(this.MAC);
		dest.writeInt(this.Signal);
		dest.writeInt(this.Channel);
		dest.writeInt(this.Security);
		dest.writeInt(this.Encryption);
		dest.writeInt(this.Mode);
		dest.writeInt(this.Reserved);
	}

	public static final Parcelable.Creator<CamApEntry> CREATOR = new Parcelable.Creator<CamApEntry>()
	{
		@Override
		public CamApEntry createFromParcel(Parcel source)
		{
			CamApEntry entry = new CamApEntry();
			entry.SSID = source.readString();
			entry.MAC = source.readString();
			entry.Signal = source.readInt();
			entry.Channel = source.readInt();
			entry.Security = source.readInt();
			entry.Encryption = source.readInt();
			entry.Mode = source.readInt();
			entry.Reserved = source.readInt();
			return entry;
		}

		@Override
		public CamApEntry[] newArray(int size) {
			return new CamApEntry[size];
		}
	};
}
