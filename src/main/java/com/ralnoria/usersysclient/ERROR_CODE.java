/*
 * Defines the numeric error codes the client uses and turns any code into a message shown to the
 * user. Named constants cover -10 to -17 and -101 to -145. CodeMessage maps them, plus more codes
 * written as bare literals, to string resources in one switch, then appends the code number in
 * some cases. A code with no case gets a default message followed by the code.
 */
package com.ralnoria.usersysclient;

import android.content.res.Resources;

import my.fun.cam.cloudalarm.R;
import my.fun.cam.cloudalarm.ValtaBexApplication;

public class ERROR_CODE {
	/**
	 * These values are also case labels in CodeMessage, so a new constant must not reuse a value
	 * already listed there, literal or named, or the switch stops compiling. FileIOError and
	 * UnknownRegisterType have no case and get the default message.
	 */
	public static final int HttpError                 = -10;
	public static final int NoSuchAlgorithm 			= -11;
	public static final int CharactorEncodingError 	= -12;
	public static final int InvalidKey 				= -13;
	public static final int NetworkError 				= -14;
	public static final int JsonParseError 			= -15;
	public static final int EncryptDecryptFailed 		= -16;
	public static final int FileIOError 				= -17;
	
	
	/**
	 * Second block, running without gaps from -101 to -145.
	 */
	public static final int WrongValidateCode 		= -101;
	public static final int CannotGetmUserDevManage   = -102;
	public static final int UserNameNotExist 			= -103;
	public static final int UserPasswordError 		= -104;
	public static final int CannotGetDao 				= -105;
	public static final int SpringDataIntegrityViolationException 	= -106;
	public static final int UnknownHibernateException 				= -107;
	public static final int UserRegistered            				= -108;
	public static final int SMSStrictException 					= -109;
	public static final int WrongsmsValidateCode 	= -110;
	public static final int UpdateUserPassFailed 	= -111;
	public static final int OldPassNotCorrect 		= -112;
	public static final int UserNotLogin 			= -113;
	public static final int SessionTimeout 		= -114;
	public static final int UserNameError 		= -115;
	public static final int CannotGetmDevManage   = -116;
	public static final int OwnDev 		         = -117;
	public static final int AddDevFailed 			= -118;
	public static final int WrongDevPass 		= -119;
	public static final int NotOwnDev 			= -120;
	public static final int DelDevFailed 		= -121;
	public static final int NotUserShareDev 	= -122;
	public static final int DelUserShareDevFailed 	= -123;
	public static final int DelOwnShareDevFailed    = -124;
	public static final int ShareDevFailed 		= -125;
	public static final int TokenTimeout 		= -126;
	public static final int SendValidateEmailFailed 	= -127;
	public static final int DBFindNullError 			= -128;
	public static final int UserLogin 					= -129;
	public static final int RuntimeException 			= -130;
	public static final int ServerUnknownException 	= -131;
	public static final int ParametersInvalidate 		= -132;
	public static final int AddedDev                   = -133;
	public static final int OperationStateError 		= -134;
	public static final int UnknownRegisterType 		= -135;
	public static final int SmsTimeout 				= -136;
	public static final int SystemBusy 				= -137;
	public static final int EmailValidateTokenTimeout 	= -138;
	public static final int UserDisabled 				= -139;
	public static final int NotOwnOrShareDev 			= -140;
	public static final int ExistedAlarmregister 		= -141;
	public static final int NotExistedAlarmregister 	= -142;
	public static final int DevidNotExist 				= -143;
	public static final int DevGroupNotExist 			= -144;
	public static final int ExistedShareDev 			= -145;
	
	/**
	 * Only printed in a log line here; the lookups in CodeMessage go through
	 * ValtaBexApplication.mContext instead.
	 */
	public static Resources m_Res = null ;
	/**
	 * Turns a code into a localized message. ValtaBexApplication.mContext must be set before the
	 * call, because it is dereferenced even for unknown codes.
	 */
	public static String CodeMessage(int code)
	{ 
		ValtaBexApplication.MyLog("mlog", "myu", "CodeMessage code"+code);
		int StringOfCode = R.string.ERROR_CODE_DEFAULT_ERROR_TYPE;
		
		String retString = "";
		
		// Matches on the value, so named constants and bare literals share one range of numbers.
		switch(code)
		{
		case CharactorEncodingError:StringOfCode = R.string.CharactorEncodingError;break;
		case HttpError:StringOfCode = R.string.HttpError;break;
		case NoSuchAlgorithm:StringOfCode = R.string.NoSuchAlgorithm;break;
		case InvalidKey:StringOfCode = R.string.InvalidKey;break;
		case NetworkError:StringOfCode = R.string.NetworkError;break;
		case JsonParseError:StringOfCode = R.string.JsonParseError;break;
		case EncryptDecryptFailed:StringOfCode = R.string.EncryptDecryptFailed;break;
		case WrongValidateCode:StringOfCode = R.string.WrongValidateCode;break;
		case ERROR_CODE.CannotGetmUserDevManage:StringOfCode = R.string.CannotGetmUserDevManage;break;
		case UserNameNotExist:StringOfCode = R.string.UserNameNotExist;break;
		case UserPasswordError:StringOfCode = R.string.UserPasswordError;break;
		case CannotGetDao:StringOfCode = R.string.CannotGetDao;break;
		case SpringDataIntegrityViolationException:StringOfCode = R.string.SpringDataIntegrityViolationException;break;
		case UnknownHibernateException:StringOfCode = R.string.UnknownHibernateException;break;
		case UserRegistered:StringOfCode = R.string.UserRegistered;break;
		case SMSStrictException:StringOfCode = R.string.SMSStrictException;break;
		case WrongsmsValidateCode:StringOfCode = R.string.WrongsmsValidateCode;break;
		case UpdateUserPassFailed:StringOfCode = R.string.UpdateUserPassFailed;break;
		case OldPassNotCorrect:StringOfCode = R.string.OldPassNotCorrect;break;
		case UserNotLogin:StringOfCode = R.string.UserNotLogin;break;
		case SessionTimeout:StringOfCode = R.string.SessionTimeout;break;
		case CannotGetmDevManage:StringOfCode = R.string.CannotGetmDevManage;break;
		case UserNameError:StringOfCode = R.string.UserNameError;break;
		case OwnDev:StringOfCode = R.string.OwnDev;break;
		case AddDevFailed:StringOfCode = R.string.AddDevFailed;break;
		case WrongDevPass:StringOfCode = R.string.WrongDevPass;break;
		case NotOwnDev:StringOfCode = R.string.NotOwnDev;break;
		case DelDevFailed:StringOfCode = R.string.DelDevFailed;break;
		case NotUserShareDev:StringOfCode = R.string.NotUserShareDev;break;
		case DelUserShareDevFailed:StringOfCode = R.string.DelUserShareDevFailed;break;
		case DelOwnShareDevFailed:StringOfCode = R.string.DelOwnShareDevFailed;break;
		case ShareDevFailed:StringOfCode = R.string.ShareDevFailed;break;
		case TokenTimeout:StringOfCode = R.string.TokenTimeout;break;
		case SendValidateEmailFailed:StringOfCode = R.string.SendValidateEmailFailed;break;
		case DBFindNullError:StringOfCode = R.string.DBFindNullError;break;
		case UserLogin:StringOfCode = R.string.UserLogin;break;
		case RuntimeException:StringOfCode = R.string.RuntimeException;break;
		case ServerUnknownException:StringOfCode = R.string.ServerUnknownException;break;
		case ParametersInvalidate:StringOfCode = R.string.ParametersInvalidate;break;
		case AddedDev:StringOfCode = R.string.AddedDev;break;
		case OperationStateError:StringOfCode = R.string.OperationStateError;break;
		case SmsTimeout:StringOfCode = R.string.SmsTimeout;break;
		case SystemBusy:StringOfCode = R.string.SystemBusy;break;
		case EmailValidateTokenTimeout:StringOfCode = R.string.EmailValidateTokenTimeout;break;
		case UserDisabled:StringOfCode = R.string.UserDisabled;break;
		case NotOwnOrShareDev:StringOfCode = R.string.NotOwnOrShareDev;break;
		case ExistedAlarmregister:StringOfCode = R.string.ExistedAlarmregister;break;
		case NotExistedAlarmregister:StringOfCode = R.string.NotExistedAlarmregister;break;
		case DevidNotExist:StringOfCode = R.string.DevidNotExist;break;
		case DevGroupNotExist:StringOfCode = R.string.DevGroupNotExist;break;
		case ExistedShareDev:StringOfCode = R.string.ExistedShareDev;break;
		// From here on the codes have no named constant and are matched as literals.
		case -12345:StringOfCode = R.string.my_apply_service_first;break;
		case -146:StringOfCode = R.string.my_error_146;break;
		case -147:StringOfCode = R.string.my_error_147;break;
		case -148:StringOfCode = R.string.my_error_148;break;
		// Codes -149 through -172 fall through to one shared message.
		case -149: 
		case -150:
		case -151:
		case -152:
		case -153:
		case -154:
		case -155:
		case -156:
		case -157:
		case -158:
		case -159:
		case -160:
		case -161:
		case -162:
		case -163:
		case -164:
		case -165:
		case -166:
		case -167:
		case -168:
		case -169:
		case -170:
		case -171: 
		case -172:StringOfCode = R.string.my_error_not_support;break;
		case -180:StringOfCode = R.string.my_error_180;break;
		case -181:StringOfCode = R.string.my_error_181;break;
		case -182:StringOfCode = R.string.my_error_182;break;
		case -183:StringOfCode = R.string.my_error_183;break;
		case -184:StringOfCode = R.string.my_error_184;break;
		case -185:StringOfCode = R.string.my_error_185;break;
		case -186:StringOfCode = R.string.my_error_186;break;
		case -1032: StringOfCode = R.string.my_error_max_device; break;
		case -1028: StringOfCode = R.string.my_error_alreay_apply; break;
		case -196:StringOfCode = R.string.my_error_196;break;
		case -197:StringOfCode = R.string.my_error_197;break;
		// Reuses the UserRegistered text that -108 also maps to.
		case -1021:StringOfCode = R.string.UserRegistered;break;
		case -1029: StringOfCode = R.string.AlreadyApplied;break;
		case -1008:StringOfCode = R.string.error_1008;break;
		// Every branch, this one included, assigns StringOfCode, so the value set before the
		// switch never survives it. Unmatched codes such as -17 and -135 land here.
		default:StringOfCode = R.string.ERROR_CODE_DEFAULT_ERROR_TYPE;
		}
		ValtaBexApplication.MyLog("mlog", "myu", "CodeMessage StringOfCode"+StringOfCode+" "+m_Res);
		ValtaBexApplication.MyLog("mlog", "myu", "ValtaBexApplication.mContext"+ValtaBexApplication.mContext);
		ValtaBexApplication.MyLog("mlog", "myu", "ValtaBexApplication.mContext.getResources()"+ValtaBexApplication.mContext.getResources());

		// Decided by resource id, so only codes that reached the default branch get the code
		// appended here; code -999 yields the default text followed by -999.
		if(R.string.ERROR_CODE_DEFAULT_ERROR_TYPE==StringOfCode)
		{
			retString = ValtaBexApplication.mContext.getResources().getString(R.string.ERROR_CODE_DEFAULT_ERROR_TYPE) + code;
		}
		else 
		{
			retString = ValtaBexApplication.mContext.getResources().getString(StringOfCode);
			
			// Compared by resolved text rather than by code, so any code whose resource text
			// equals the NetworkError text also gets its number appended; for -14 the result is
			// that text plus -14.
			if(	retString.equals(
			ValtaBexApplication.mContext.getResources().getString(R.string.NetworkError))
			
			)
			{
				retString +=code;
			}
		}
		
		// With debug display on, the code is appended again even if it was already added: -14
		// becomes the NetworkError text plus -14-14, and -999 becomes the default text plus
		// -999-999.
		if (ValtaBexApplication.isShowDebug == 1)
		{
			retString +=code;
		}
		return retString;
	}
}
