/*
 * Collects integer message codes as constants in an interface, so every field is implicitly
 * public, static and final, and a class that implements it can use the names unqualified. The
 * codes fall into two ranges: the VIFS_ names use 100 to 117 and the VIF_MSG_ names use 201 to
 * 236.
 */
package com.ValtaBex.Core;

public interface VIF_DEF
{
	/**
	 * Codes 106 to 109 are not assigned between this group and the group starting at 110.
	 */
	public final static int VIFS_MSG_NVS_CONNECTED                  = 100;
	public final static int VIFS_MSG_NVS_CLOSE                      = 101;
	public final static int VIFS_MSG_NVS_ACCESS_RES                 = 102;
	public final static int VIFS_MSG_CONNECT_NVT_RES                = 103;
	public final static int VIFS_MSG_NVT_LIST                       = 104;
	public final static int VIFS_MSG_NVT_SEIZED                     = 105;
	public final static int VIFS_MSG_ADDUSER_RES                    = 110;
	public final static int VIFS_MSG_DELUSER_RES                    = 111;
	public final static int VIFS_MSG_UPDATEUSER_RES                 = 112;
	public final static int VIFS_MSG_GETUSER_RES                    = 113;
	public final static int VIFS_MSG_FLOW_CONTROL                   = 114;
	public final static int VIFS_MSG_RELAY_KEY                      = 115;
	/**
	 * This name spells its prefix VIFs_ with a lowercase s, and any code that refers to it must
	 * match that spelling exactly.
	 */
	public final static int VIFs_MSG_USER_SEIZED                    = 116;
	public final static int VIFS_MSG_OFFLINE_WARNING                = 117;


	/**
	 * These values sit in the 200 range, apart from the VIFS_ codes, so the hundreds digit tells
	 * which group a code belongs to.
	 */
	public final static int VIF_MSG_CONNECTION_FINISH               = 201 ;
	public final static int VIF_MSG_CONNECTION_CLOSE                = 202 ;
	public final static int VIF_MSG_NVT_WARNING                     = 203 ;
	public final static int VIF_MSG_HEART                           = 204 ;
	public final static int VIF_MSG_NVT_BASESTATION                 = 205 ;
	public final static int VIF_MSG_NVT_PPP_FLOWCOUNT               = 208 ;
	public final static int VIF_MSG_NVT_SIGNAL_STRENGTH             = 209 ;
	public final static int VIF_MSG_NVT_START_RECORD_RES            = 210 ;
	public final static int VIF_MSG_NVT_RECORD_END                  = 211 ;
	public final static int VIF_MSG_NVT_RECORD_STATISTIC            = 212 ;
	public final static int VIF_MSG_NVT_RECORD_LIST                 = 213 ;
	public final static int VIF_MSG_NVT_DEL_RECORD_RES              = 214 ;
	public final static int VIF_MSG_NVT_DOWNLOAD_FILEDATA           = 215 ;
	public final static int VIF_MSG_NVT_RECORD_DOWNLOAD_RES         = 216 ;
	public final static int VIF_MSG_NVT_WARNING_STATISTIC           = 217 ;
	public final static int VIF_MSG_NVT_WARNING_LIST                = 218 ;

	/**
	 * 207 is declared here, out of numeric order, and 206 is not assigned anywhere in this
	 * interface.
	 */
	public final static int VIF_MSG_NVT_VIDEO_SETTING               = 207 ;
	public final static int  VIF_MSG_NVT_BITRATE_OVERFLOW           = 219 ;
	public final static int  VIF_MSG_NVT_COMMON_ERROR               = 220 ;

	/**
	 * Apart from 206, each code from 201 through 236 is used exactly once.
	 */
	public final static int VIF_MSG_NVT_REC_START_RES               = 221 ;
	public final static int VIF_MSG_NVT_REC_PLAY_END                = 222 ;

	public final static int VIF_MSG_NVT_ENVSENSOR_MSG               = 223 ;

	/**
	 * The VIF_MSG_NVD_ codes run without gaps from 224 to 236.
	 */
	public final static int VIF_MSG_NVD_ETH_CONFIG                  = 224 ;
	public final static int VIF_MSG_NVD_SERVICE_CONFIG              = 225 ;
	public final static int VIF_MSG_NVD_WIFI_CONFIG                 = 226 ;
	public final static int VIF_MSG_NVD_ALARM_CONFIG                = 227 ;

	public final static int VIF_MSG_NVD_3G_CONFIG                   = 228 ;
	public final static int VIF_MSG_NVD_ADMINPASS_CONFIG            = 229 ;
	public final static int VIF_MSG_NVD_CONFIG_RES                  = 230 ;
	public final static int VIF_MSG_NVD_3G_STATUS                   = 231 ;
	public final static int VIF_MSG_NVD_PTZ_CONFIG                  = 232 ;
	public final static int VIF_MSG_NVD_RECORD_CONFIG               = 233 ;
	public final static int VIF_MSG_NVD_PTZ_ACK                     = 234 ;
	public final static int VIF_MSG_NVD_SERVERENTRY_CONFIG          = 235 ;
	public final static int VIF_MSG_NVD_SETSERVERENTRY_ACK          = 236 ;
}
