/*
 * Holds Wi-Fi and IP settings together with a table of CamApEntry records. It is filled either by
 * Parse from a little-endian binary record or from an Android Parcel. Parse reads fixed-width
 * fields in a set order and then hands each 112-byte entry to CamApEntry.Parse. writeToParcel and
 * CREATOR must keep the same field order as each other.
 */
package com.ValtaBex.Core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import my.fun.cam.cloudalarm.ValtaBexApplication;

public class WifiConfigure implements Parcelable 
{
	public int WifiSwitch;
	public int  ApCount;
	public int  ApSelectID;
	public int wifi_encoding_type;
	public String wifi_encoding_token;
	public int nDHCP;
	public int nIP;
	public int nNetMask;
	public int nGateWay;
	public int nDNS;
	public String Mac;
	/**
	 * Fixed at 256 slots, each created by the constructor so Parse can call into any slot. This
	 * length also bounds ApCount.
	 */
	public CamApEntry[] ApList = new CamApEntry[256];
	public WifiConfigure()
	{
		for(int i=0;i<256;i++)
		{
			ApList[i] = new CamApEntry();
		}
	}
	
	/**
	 * Returns 0 on success, and -1 for null data, input that ends early, an ApCount outside
	 * 0..256, or an entry whose Parse fails. Fields read before a failure keep their new values.
	 */
	public int Parse(byte[] data)
	{
		if(data != null)
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dataInputStream = new DataInputStream(bis);
			byte[] byte_wifi_encoding=new byte[32];
			byte[] byte_Mac_encoding=new byte[24];
			try
			{
				// DataInputStream reads big-endian, so reverseBytes yields the little-endian
				// value: the bytes 01 00 00 00 read as 0x01000000 and become 1.
				this.WifiSwitch = Integer.reverseBytes(dataInputStream.readInt());
				this.ApCount = Integer.reverseBytes(dataInputStream.readInt());
				this.ApSelectID = Integer.reverseBytes(dataInputStream.readInt());
				this.wifi_encoding_type=Integer.reverseBytes(dataInputStream.readInt());
				dataInputStream.read(byte_wifi_encoding);
				int len=0;
				// The text ends at the first zero byte, or after all 32 bytes if there is none.
				while(len<byte_wifi_encoding.length&&byte_wifi_encoding[len]!=0x00){
					len++;
				}
				this.wifi_encoding_token=new String(byte_wifi_encoding,0,len,"utf8");
				this.nDHCP = Integer.reverseBytes(dataInputStream.readInt());
				this.nIP=Integer.reverseBytes(dataInputStream.readInt());
				this.nNetMask=Integer.reverseBytes(dataInputStream.readInt());
				this.nGateWay=Integer.reverseBytes(dataInputStream.readInt());
				this.nDNS=Integer.reverseBytes(dataInputStream.readInt());
				dataInputStream.readFully(byte_Mac_encoding);
				len=0;
				while(len<byte_Mac_encoding.length&&byte_Mac_encoding[len]!=0x00){
					len++;
				}
				this.Mac=new String(byte_Mac_encoding,0,len,"utf8");
				// The entries begin after 92 bytes: four ints (16 bytes), the 32-byte token, five
				// ints (20 bytes) and the 24-byte Mac field. Each entry then takes 112 bytes.
				byte[] temp = new byte[112];
				ValtaBexApplication.MyLog("e", "myu", "ApCount "+ApCount);
				if(this.ApCount < 0 || this.ApCount > this.ApList.length)
					return -1;
				for(int i=0;i<this.ApCount;i++)
				{
					dataInputStream.readFully(temp);
					int ret = this.ApList[i].Parse(temp);
					if(ret != 0)
						return -1;
				}
				return 0;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		
		}
		return -1;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(this.WifiSwitch);
		dest.writeInt(this.ApCount);
		dest.writeInt(this.ApSelectID);
		dest.writeInt(this.wifi_encoding_type);
		dest.writeString(this.wifi_encoding_token);
		dest.writeInt(this.nDHCP);
		dest.writeInt(this.nIP);
		dest.writeInt(this.nNetMask);
		dest.writeInt(this.nGateWay);
		dest.writeInt(this.nDNS);
		dest.writeString(this.Mac);
		// Writes all 256 slots whatever ApCount is. createFromParcel reads them back with the
		// CamApEntry class loader and copies them into the slots the constructor made.
		dest.writeParcelableArray(this.ApList, 0);
	}

	public static final Parcelable.Creator<WifiConfigure> CREATOR = new Parcelable.Creator<WifiConfigure>()
	{

		@Override
		public WifiConfigure createFromParcel(Parcel source) 
		{
			WifiConfigure entry = new WifiConfigure();
			entry.WifiSwitch = source.readInt();
			entry.ApCount = source.readInt();
			entry.ApSelectID = source.readInt();
			entry.wifi_encoding_type=source.readInt();
			entry.wifi_encoding_token=source.readString();
			entry.nDHCP = source.readInt();
			entry.nIP =source.readInt();
			entry.nNetMask =source.readInt();
			entry.nGateWay=source.readInt();
			entry.nDNS=source.readInt();
			entry.Mac= source.readString();
			Parcelable tp[] = source.readParcelableArray(CamApEntry.class.getClassLoader());
			for(int i=0;i<tp.length;i++)
			{
				entry.ApList[i] = (CamApEntry) tp[i];
			}
			
			return entry;
		}

		@Override
		public WifiConfigure[] newArray(int size) {
			return new WifiConfigure[size];
		}
	};
}
