/*
 * Starts the app's native, map and peer-to-peer services when the process starts, and serves as a
 * global static hub for the rest of the app. onCreate reads the package version, installs the
 * crash handler, sets the shared context mContext and configures P2P_Client from values stored in
 * SystemParameterUtil. The Check* methods then build each shared service client once, choosing the
 * host from the stored server index, and keep it in a static field for later callers. All logging
 * goes through the class-synchronized MyLogM, which appends to size-rotated files. WebRequest
 * records each HTTP call in an in-memory operation list guarded by its own lock, and static
 * helpers that read mContext expect onCreate to have run.
 */
package my.fun.cam.cloudalarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Surface;

import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.methods.CloseableHttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.impl.client.CloseableHttpClient;
import ch.boye.httpclientandroidlib.protocol.HttpContext;

import com.ValtaBex.Core.AppContext;
import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.NVTInfo;
import com.baidu.mapapi.SDKInitializer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.ibm.icu.text.SimpleDateFormat;
import com.ralnoria.ad.AdPlatformClient;
import com.ralnoria.arp.admin.AdminClient;
import com.ralnoria.arpclient.ARPSysClient;
import com.ralnoria.cam_ctrl.CameraCtrlClient;
import com.ralnoria.operation_sys_client.OperationSysClient;
import com.ralnoria.operation_sys_client.TerminalVideoRuntimeInfo;
import com.ralnoria.p2p.Client_Conf;
import com.ralnoria.p2p.P2P_Client;
import com.ralnoria.usersysclient.ERROR_CODE;
import com.ralnoria.usersysclient.UserSysClient;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Extends MultiDexApplication so the MultiDex setup in attachBaseContext runs before onCreate and
 * before any other class in the app loads.
 */
public class ValtaBexApplication extends MultiDexApplication {

    /**
     * Per-instance list of NVTInfo entries; getNVTList returns this same list, not a copy, so
     * callers add to it and clearNVTLsit empties it in place.
     */
    LinkedList<NVTInfo> NVTList = new LinkedList<NVTInfo>();
    /**
     * Rows of strings, each row a list; getInternetList hands out the live list and
     * clearInternetList empties it in place.
     */
    ArrayList<ArrayList<String>>  internetList = new ArrayList<ArrayList<String>>();

    public LinkedList<NVTInfo> getNVTList() {
        return NVTList;
    }
    public void clearNVTLsit() {
        NVTList.clear();
    }

    /**
     * Matches the simple class name of a component against a fixed set of the app's screens.
     * ComponentName.toString() has the form "ComponentInfo{package/class}", so the text between
     * the last '.' and the last '}' is the bare class name. For example,
     * "ComponentInfo{my.fun.cam.cloudalarm/my.fun.cam.cloudalarm.Login}" yields "Login" and
     * returns true. The comparison is exact and case-sensitive.
     */
    public static boolean isSystemActivtiy(ComponentName mComponentName) {// 检测是否是某个组件
        String mComponentNameStr = mComponentName.toString();
        String ActivityName = mComponentName.toString().substring(
                mComponentNameStr.lastIndexOf(".") + 1,
                mComponentNameStr.lastIndexOf("}"));

        return (ActivityName.equals("Login")
                || ActivityName.equals("Video_UI")
                || ActivityName.equals("VideoForMap")
                || ActivityName.equals("ListForMap")
                || ActivityName.equals("DisplayMap")
                || ActivityName.equals("Settings")
                || ActivityName.equals("VideoSetting")
                || ActivityName.equals("DateTimeSettingActivity")
                || ActivityName.equals("Flowmeter3GActivity")
                || ActivityName.equals("SnapListActivity")
                || ActivityName.equals("SnapGridViewActivity")
                || ActivityName.equals("FullImageViewActivity")
                || ActivityName.equals("SystemSettingActivity")
                || ActivityName.equals("SnapSettingActivity")
                || ActivityName.equals("RecordSettingActivity")
                || ActivityName.equals("WarningSettingActivity")
                || ActivityName.equals("OtherSettingActivity")
                || ActivityName.equals("LocalManagerSettingActivity")
                || ActivityName.equals("LocalVideoFolderList")
                || ActivityName.equals("ImageViewActivity")
                || ActivityName.equals("WeZoomClient")
                || ActivityName.equals("InternetVideoManageActivity")
                || ActivityName.equals("LocalVideoManage")
                || ActivityName.equals("InternetWarningActivity")
                || ActivityName.equals("LocalWarningFolderList")
                || ActivityName.equals("LocalWarningManageActivity")
                || ActivityName.equals("ServerSettingActivity")
                || ActivityName.equals("AlarmConfigurations")
                || ActivityName.equals("WIFIConfigurations")
                || ActivityName.equals("CollectionConnect")
                || ActivityName.equals("MenuChoiceActivity")
        );

    }

    public ArrayList<ArrayList<String>>  getInternetList() {
        return internetList;
    }
    public void clearInternetList() {
        internetList.clear();
    }

    /**
     * Built in onCreate; stays null if the CameraDriver constructor throws, so getCameraDriver can
     * return null.
     */
    CameraDriver mCameraDriver = null;
    public CameraDriver getCameraDriver() {
        return mCameraDriver;
    }

    public static final String appID_SysMsgServer = "10000";

    static {
        try {
            // Runs once when the class is first loaded. An UnsatisfiedLinkError is caught and
            // ignored, so class initialization continues even without the library.
            System.loadLibrary("CameraControl_jni");
            Log.i("", "Neo: Load Library is OK!");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super.attachBaseContext so the secondary dex files can be loaded
        // before onCreate touches classes that may live in them.
        MultiDex.install(this);
    }

    public static final String folderPath = "thinkure_";
    public static String getSDcardPath() {

        // Concatenating with "" turns the File returned by getExternalStorageDirectory into its
        // path string.
        String tmpPath = "" + Environment.getExternalStorageDirectory();

        return tmpPath;
    }

    public static int isHardwareDecode = 1;
    public static int isSplitDecode = 0;
    public static int isHardwareOpen = -1;
    public static Surface currentSurface = null;

    ////////////////////////////////////////////////////////
    public static final String vendorID = "AlarmSecur";
    public static final String appName = "RalnoRia";
    public static final String versionID = "AlarmPanel";

    public static final int v_2_2_5 = 1;
    ////////////////////////////////////////////////////////


    public static final String androidPath = "www.service0.example/download.html#";
    public static final String iosPath = "RalnoRia://www.service0.example/download.html#";

    /**
     * Filled in onCreate from PackageInfo; they keep their defaults (null and 0) if the package
     * lookup fails.
     */
    public static String localVersionName;
    public static String serverVersionName;
    public static int localVersion = 0;
    public static int serverVersion = 10;
    public static final String myServerAddress0 = "user.service0.example";
    public static final String myServerAddress1 = "user.service1.example";
    public static final String myServerAddress2 = "user.service2.example";
    public static final String myServerAddress3 = "user.service3.example";

    public static final String myServerAddress0_cam = "cam.service0.example";
    public static final String myServerAddress1_cam = "cam.service1.example";
    public static final String myServerAddress2_cam = "cam.service2.example";
    public static final String myServerAddress3_cam = "cam.service3.example";

    public static final String myServerAddress0_opsys = "opsys.service0.example";
    public static final String myServerAddress1_opsys = "opsys.service1.example";
    public static final String myServerAddress2_opsys = "opsys.service2.example";
    public static final String myServerAddress3_opsys = "opsys.service3.example";

    public static final String myServerAddressARP0 = "arp.service0.example";
    public static final String myServerAddressARP1 = "arp.service1.example";
    public static final String myServerAddressARP2 = "arp.service2.example";
    public static final String myServerAddressARP3 = "arp.service3.example";

    /**
     * Every code in this array has its own branch in GetCountryDrawable.
     */
    public static final String[] supportedCoutry = {"CN", "HK", "NL", "IN", "GB", "AU", "BE", "FR", "DE", "GR",
            "ID", "MY", "PE", "PH", "RU", "SG", "ES", "CH", "TH", "TR", "AE", "US", "VN", "HN", "NI", "PA", "VE", "LK"};

    public static String downloadDir = "wefunupdate/";	//下载相对路径

    /**
     * Set to the account passed to CheckmUserSysClient, CheckArpSysClient or CheckmCamCtrlClient,
     * even when the client already exists and no login is sent.
     */
    public static String myAccount = "";

    public static String currentAccount = "";
    public static String currentPassword = "";

    /**
     * Shared service clients. Each stays null until its Check method builds it; once set, the
     * Check methods reuse it and do not rebuild it, even for a different account.
     */
    public static UserSysClient mUserSysClient = null;
    public static ARPSysClient mArpSysClient = null;
    public static OperationSysClient mOperationSysClient = null;
    public static CameraCtrlClient mCamCtrlClient = null;
    public static AdminClient mArpAdminClient = null;
    public static AdPlatformClient adClient = null;
    public static String serverAddress = "";

    public static int enablePushService = 1;
    public static int serviceMerged = 1;
    public static int isHideAlarmCenter = 1;
    public static int isEnvironment = 0;
    public static TerminalVideoRuntimeInfo tmpVideoRunTimeInfo = new TerminalVideoRuntimeInfo();
    public static int myAccessory = 1;
    public static int myAccessoryHC = 0;
    public static int isShareAccessory = 1;

    public static int isShowDebug = 0;
    public static int isFilterAlarm = 1;
    public static long lastLoginTime = 0;

    //icon
    public static Bitmap bitmapST01 = null;
    public static Bitmap bitmapST11 = null;
    public static Bitmap bitmapST21 = null;
    public static Bitmap bitmapST31 = null;
    public static Bitmap bitmapST81 = null;
    public static Bitmap bitmapST82 = null;
    public static Bitmap bitmapST91 = null;
    public static Bitmap bitmapST51 = null;
    public static Bitmap bitmapST71 = null;
    public static Bitmap bitmapSTA1 = null;
    public static Bitmap bitmapST90 = null;

    public static Bitmap bitmapST12 = null;
    public static Bitmap bitmapST22 = null;
    public static Bitmap bitmapST03 = null;
    public static Bitmap bitmapST04 = null;

    public static Bitmap bitmapST83 = null;
    public static Bitmap bitmapST13 = null;
    public static Bitmap bitmapST23 = null;
    public static Bitmap bitmapST24 = null;

    public static Bitmap bitmapEB30 = null;
    public static Bitmap bitmapGD10 = null;
    public static Bitmap bitmapMS10 = null;
    public static Bitmap bitmapPD20 = null;
    public static Bitmap bitmapPD50 = null;
    public static Bitmap bitmapRC10 = null;
    public static Bitmap bitmapSD50 = null;
    public static Bitmap bitmapSK01 = null;
    public static Bitmap bitmapSR30 = null;
    public static Bitmap bitmapST02 = null;
    public static Bitmap bitmapST32 = null;
    public static Bitmap bitmapST61 = null;
    public static Bitmap bitmapWD10 = null;
    public static Bitmap bitmapE8 = null;
    public static Bitmap bitmapGD33 = null;
    public static Bitmap bitmapSD05 = null;

    public static ArrayList<String> myListOwnDevice = new ArrayList<String>();

    /**
     * Application context set in onCreate. isOnline checks it for null, but GetCountryZipCode,
     * GetVersionCode and the server-index lookups in the Check methods dereference it, so they
     * must run after onCreate.
     */
    public static Context mContext = null;

    /**
     * Log paths fixed at class initialization under the folder created by the static block below.
     * The M pair is the main log, the MU pair the user-operation log and the S pair the service
     * log; each "_b" file holds the previous content after a rotation.
     */
    public static String myLogFileM = getSDcardPath() + "/" + folderPath + "/mylog.txt";
    public static String myLogFileMB = getSDcardPath() + "/" + folderPath + "/mylog_b.txt";
    public static String myLogFileMU = getSDcardPath() + "/" + folderPath +"/mylog_u.txt";	//用户操作记录
    public static String myLogFileMUB = getSDcardPath() + "/" + folderPath +"/mylog_u_b.txt";	//用户操作记录
    public static String myLogFileS = getSDcardPath() + "/" + folderPath +"/mylog_service.txt";	//Service 操作记录
    public static String myLogFileSB = getSDcardPath() + "/" + folderPath +"/mylog_service_b.txt";	//Service 操作记录

    /**
     * One formatter shared by all logging. Its only use in this class is inside MyLogM, which is
     * static synchronized, so it is never used by two threads at once from here.
     */
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * In-flight web operations, with the counter that assigns their IDs. Both are read and written
     * only while holding mutexWebOperationLog.
     */
    static ArrayList<WebOperationLog> logList = new ArrayList<WebOperationLog>();
    static  int  idWebOperationLog = 0;
    static Object mutexWebOperationLog = new Object();

    static {
        // Creates the log folder when the class loads. mkdir creates only the last path segment
        // and its result is ignored; if it fails, MyLogM's file writes throw and are caught there.
        String myPath = getSDcardPath() + "/" + folderPath;
        File tmpFile = new File(myPath);

        if (!tmpFile.exists()) {
            tmpFile.mkdir();
        }

    }
    ////////////////////////////////////////////////////////////////////

    public void handleUncaughtException(Thread thread, Throwable e) {

        // The stack trace is captured as text so it can travel in the Intent extras to the log
        // screen.
        String logException = Log.getStackTraceString(e);

        Bundle bundle = new Bundle();
        bundle.putString("logException", logException);

        Log.e("myu", "handleUncaughtException xxx"+ SystemParameterUtil.getSendLog(getApplicationContext()));

        e.printStackTrace();

        Log.e("myu", "handleUncaughtException aaa logException" + logException);
        // A persisted flag alternates between crashes. If it is not 1, it is set to 1 and the
        // SEND_LOG screen is opened with the trace. If it is already 1, as when the previous crash
        // just opened that screen, it is reset to 0 and the process exits without opening it
        // again. This keeps a crash inside the log screen from reopening it in an endless loop.
        if (SystemParameterUtil.getSendLog(getApplicationContext()) != 1) {
            Log.e("myu", "handleUncaughtException xxx set to 1");

            SystemParameterUtil.setSendLog(getApplicationContext(), 1);
            Intent intent = new Intent();
            intent.setAction("my.fun.cam.cloudalarm.SEND_LOG");
            // NEW_TASK is required because this starts an activity from the application context,
            // not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            startActivity(intent);
            Log.e("myu", "handleUncaughtException2");

            Log.e("myu", "handleUncaughtException2b");
            // Ends the process so the crashed state does not linger; the activity started above
            // runs in a fresh task.
            System.exit(1);

        } else {
            Log.e("myu", "handleUncaughtException xxx set to 0 x");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);
            System.exit(1);
        }
        Log.e("myu", "handleUncaughtException3");

    }

    public String getLocalLanguage (){
        // Locale.toString gives language and country joined by '_', for example "en_US", or just
        // "en" when no country is set.
        Locale mLocale = Locale.getDefault();

        ValtaBexApplication.MyLogS("i", "","xxDraco-----------mLocale.toString():---" + mLocale.toString());
        return mLocale.toString();
    }

    ////////////////////////////////////////////////////////////////////
    static int isGoogleAPI = 0;

    public void onCreate() {
        super.onCreate();

        PackageManager manager = getApplicationContext().getPackageManager();
        PackageInfo info;

        try {
            // Flags 0 returns basic package info; the version code and name are copied into the
            // static fields used elsewhere.
            info = manager.getPackageInfo(getPackageName(), 0);
            localVersion = info.versionCode;
            localVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        MyLog("mlog","myu","handleUncaughtException ValtaBexApplication OnCreate Start " + localVersion);

        // Installed early so that failures in the rest of onCreate also reach
        // handleUncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler(){
            public void uncaughtException(Thread thread, Throwable e) {
                handleUncaughtException(thread, e);
            }
        });

        // Logs each codec's name and supported MIME types for diagnostics only; nothing here
        // depends on the result.
        int codeCount = MediaCodecList.getCodecCount();
        MyLog("mlog","myu", "MediaCodecList codeCount " + codeCount);
        for (int i = 0; i < codeCount; i++){
            MyLog("mlog","myu", "MediaCodecList.getCodecInfoAt(i).getName() " + i + " " + MediaCodecList.getCodecInfoAt(i).getName());
            for (int j = 0; j < MediaCodecList.getCodecInfoAt(i).getSupportedTypes().length; j++){
                MyLog("mlog","myu", "MediaCodecList.getCodecInfoAt(i).getSupportedTypes()  " + MediaCodecList.getCodecInfoAt(i).getSupportedTypes()[j]);
            }
        }

        // From this point, static helpers that read mContext can be used. The MyLog calls above do
        // not need it, because they write to fixed file paths.
        mContext = getApplicationContext();
        Log.d("ValtaBexApplication", "application create");
        System.out.println("ValtaBexApplication application create");

        // When native startup returns a non-zero code, finalize() is invoked on this object and
        // any Throwable it raises is printed; the rest of onCreate still runs.
        if (AppContext.ValtaBexStartUp() != 0) {
            try {
                finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        try {
            mCameraDriver = new CameraDriver();
            Log.i("", "liufei : mCameraDriver created");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Map SDK initialization; it receives the application context.
        SDKInitializer.initialize(getApplicationContext());

        GoogleApiAvailability tmpAPI = GoogleApiAvailability.getInstance();
        // -9999 marks "not checked" for the log line when no GoogleApiAvailability instance is
        // returned.
        int playAvailable = -9999;
        if (tmpAPI != null )
        {
            playAvailable = tmpAPI.isGooglePlayServicesAvailable(getApplicationContext());
        }

        MyLog("mlog","myu","ValtaBexApplication playAvailable " + tmpAPI + "XXX" + playAvailable);

        if (tmpAPI != null && playAvailable == ConnectionResult.SUCCESS){
            isGoogleAPI = 1;
            try {
                // Exceptions from Google Maps initialization are swallowed, so a device without
                // working Maps support still finishes startup.
                MapsInitializer.initialize(getApplicationContext());
            }
            catch(Exception e)
            {

            }
        }

        // 预先创建并销毁一次MapView
        Thread mThread = new Thread(new Runnable()
        {

            @Override
            public void run() {
                try {
                    // Any exception from the MapView lifecycle is swallowed, so this warm-up
                    // thread cannot crash the app.
                    MapView mv = new MapView(getApplicationContext());
                    mv.onCreate(null);
                    mv.onPause();
                    mv.onDestroy();
                }
                catch(Exception e)
                {

                }
            }
        });
        mThread.start();

        String Language = getLocalLanguage();
        String country = getResources().getConfiguration().locale.getCountry();

        MyLog("mlog","myu","Program Start Language: " + Language + "XXX" + country);

        // For Indian-region devices, server index 2 is stored before any Check method reads it, so
        // those clients are built against index 2's hosts.
        if (country.equals("IN")){
            SystemParameterUtil.setServerIndex(getApplicationContext(), 2);
        }


        Client_Conf conf = new Client_Conf();
        // Expects at least two "host:port" strings; only the host part is kept and the port is set
        // separately. For example, "a.example:7000" becomes "a.example".
        String [] tmp = SystemParameterUtil.getP2PPlatformIP(getApplicationContext());
        conf.P2PplatformUrl = tmp[0].split(":")[0];
        conf.P2PplatformUrl2 = tmp[1].split(":")[0];
        conf.P2PplatformPort = 20004;
        conf.StunServerCount = 2;
        conf.StunServer = SystemParameterUtil.getTurnServerIP(getApplicationContext());
        // The trailing separator lets P2P_Client append file names directly to this directory.
        conf.TempFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar;
        Log.i("P2P-android", "asset:"+conf.TempFileDir);
        // The return code is only logged; startup continues whatever P2P_Client returns.
        int re = P2P_Client.StartUp(conf);
        Log.d("P2P-android", "start up:"+re);

        // Copies the stored push-server addresses into the message-server settings each time the
        // app starts.
        SystemParameterUtil.setMessageServerIP1(mContext, SystemParameterUtil.getPushServerIP(mContext));
        SystemParameterUtil.setMessageServerIP2(mContext, SystemParameterUtil.getPushServerIP2(mContext));
    }


    /**
     * Builds a 16-character group name from a camera ID containing one of three markers. It takes
     * the digits after the marker, sums the last four of them, and subtracts that sum from a
     * constant chosen per marker. For example, camID "A1109294567" gives t=4567 and a digit sum of
     * 4+5+6+7=22, so the tag is 73-22=51 and the result is "CN22110929514567". If no marker is
     * found, or the suffix is not a number, the method returns "0000000000".
     */
    public static String camID2GroupName(String camID) {
        String tmpID = "0000000000";
        int t, t1, t2, t3, t4, tag;
        String tag2;
        try {
            if (camID.contains("110929")) {
                // parseInt throws on an empty or non-numeric suffix, and the catch below then
                // leaves tmpID at its default.
                t = Integer.parseInt(camID.substring(camID.indexOf("110929") + 6));
                t1 = (t % 10000) /1000;
                t2 = (t % 1000) / 100;
                t3 = (t % 100) / 10;
                t4 = t % 10;
                tag = 73 - t1 - t2 - t3 - t4;
                tag2 = ""+tag;
                if (tag < 10) {
                    tag2 = "0" + tag;
                }
                tmpID = "CN" + "22" + "110929" + tag2 + camID.substring(camID.indexOf("110929") + 6);
            }
            else
                if (camID.contains("121225")) {
                    t = Integer.parseInt(camID.substring(camID.indexOf("121225") + 6));
                    t1 = (t % 10000) /1000;
                    t2 = (t % 1000) / 100;
                    t3 = (t % 100) / 10;
                    t4 = t % 10;
                    tag = 83 - t1 - t2 - t3 - t4;
                    tag2 = ""+tag;
                    if (tag < 10) {
                        tag2 = "0" + tag;
                    }
                    tmpID = "CN" + "21" + "121225" + tag2 + camID.substring(camID.indexOf("121225") + 6);
                }
                else
                    if (camID.contains("140128")) {
                        t = Integer.parseInt(camID.substring(camID.indexOf("140128") + 6));
                        t1 = (t % 10000) /1000;
                        t2 = (t % 1000) / 100;
                        t3 = (t % 100) / 10;
                        t4 = t % 10;
                        tag = 79 - t1 - t2 - t3 - t4;
                        tag2 = ""+tag;
                        if (tag < 10) {
                            tag2 = "0" + tag;
                        }
                        tmpID = "CN" + "22" + "140128" + tag2 + camID.substring(camID.indexOf("140128") + 6);
                    }
        }
        catch(Exception e) {

        }

        MyLog("mlog","myu","sjkdCamID2GroupName: " + tmpID);
        return tmpID;
    }

    public static String getLocaldeviceId(Context _context) {
        // Prefers the telephony device ID. When that is null or blank, it falls back to the Wi-Fi
        // MAC address with ':' replaced by 'a', so "00:11:22:33:44:55" becomes
        // "00a11a22a33a44a55". Any non-blank result is then prefixed with "thinkure_".
        TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        //获取imei
        String deviceId = tm.getDeviceId();
        ValtaBexApplication.MyLog("i", "","Draco-----deviceId-----" + deviceId );
        if (deviceId == null || deviceId.trim().length() == 0){
            // 接着就是拿mac地址了
            WifiManager wm = (WifiManager) _context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            deviceId = wm.getConnectionInfo().getMacAddress().replaceAll(":","a");

        }
        if (deviceId != null && deviceId.trim().length() > 0 ){
            deviceId = "thinkure_" + deviceId;
        }

        return deviceId;
    }

    /**
     * Returns true as soon as one char lies in the CJK Unified, Compatibility or Extension A
     * blocks; an empty string returns false. Because it tests single chars, characters outside the
     * Basic Multilingual Plane arrive as surrogate halves and are not counted as CJK.
     */
    public static boolean isCJK(String str) {
        int i = 0;
        int length = str.length();

        for (i = 0; i < length; i++) {
            char c = str.charAt(i);
            Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
            if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(block)
                    || Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    .equals(block)
                    || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    .equals(block)) {
                return true;
            }
        }
        return false;

    }

    // 字符串限制长度，CJK字符按2计算
    public static String LimitString(String str, int lengthLimit) {
        // Builds a prefix whose weighted length is at most lengthLimit, where a CJK char weighs 2
        // and any other char weighs 1. It stops at the first char that does not fit, with no
        // skipping ahead to smaller chars. For example, "ab中文" with limit 4 gives a=1, b=2, 中=4,
        // and 文 would reach 6, so the result is "ab中". An empty input or a limit of 0 gives "".
        String newStr = "";
        int currentLength = 0;
        int charLength = 1;
        int length = str.length();
        Character.UnicodeBlock block = null;
        char c;

        for (int i = 0; i < length; i++) {
            charLength = 1;
            c = str.charAt(i);
            block = Character.UnicodeBlock.of(c);
            if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(block)
                    || Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    .equals(block)
                    || Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    .equals(block)) {
                charLength = 2;
            }

            if (charLength + currentLength > lengthLimit) {
                break;
            }

            newStr = newStr + str.substring(i, i + 1);
            currentLength = currentLength + charLength;
        }

        return newStr;

    }

    public static void CheckmUserSysClient (String account, String password, Context _context)
    {
        MyLog("e", "myu","CheckmUserSysClient" + account);
        myAccount = account;

        // The client and its login are created only once. A later call with other credentials
        // updates myAccount but sends no new login. If RequestUserLogin2 throws, the client stays
        // assigned and is reused by later calls.
        if (mUserSysClient == null) {
            try {
                mUserSysClient = new UserSysClient(
                        SystemParameterUtil.getAccountServerAddress(_context),
                        SystemParameterUtil.getAccountServerAddress2(_context),
                        null, null);

                mUserSysClient.RequestUserLogin2(account, password, getLocaldeviceId(_context),
                        SystemParameterUtil.getCountry(_context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int CheckOperationSysClient(Context _context)
    {
        // Always returns 0; the only effect is building mOperationSysClient when it is null.
        int retValue = 0;
        MyLog("mlog","myu", "CheckOperationSysClient" + mOperationSysClient);
        if (mOperationSysClient == null) {
            try {
                // The server index is read from mContext, not from _context. Index values 0 to 3
                // each pick a matching host pair, and any other value leaves the client null.
                if (SystemParameterUtil.getServerIndex(mContext) == 2){
                    mOperationSysClient = new OperationSysClient(
                            "opsys.service2.example",
                            "opsys.service2.example",
                            null, null);
                }
                else
                    if (SystemParameterUtil.getServerIndex(mContext) == 1){
                        mOperationSysClient = new OperationSysClient(
                                "opsys.service1.example",
                                "opsys.service1.example",
                                null, null);
                    }
                    else
                        if (SystemParameterUtil.getServerIndex(mContext) == 0){
                            mOperationSysClient = new OperationSysClient(
                                    "opsys.service0.example",
                                    "opsys.service0.example",
                                    null, null);
                        }
                        else
                            if (SystemParameterUtil.getServerIndex(mContext) == 3){
                                mOperationSysClient = new OperationSysClient(
                                        "opsys.service3.example",
                                        "opsys.service3.example",
                                        null, null);
                            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MyLog("mlog", "myu", "CheckOperationSysClient b" + mOperationSysClient);
        return retValue;
    }


    public static int CheckArpSysClient(String account, String password, Context _context)
    {

        // Returns RequestLogin's result only on the call that builds the client; it returns 0 when
        // the client already exists or an exception is caught.
        int retValue = 0;
        myAccount = account;
        MyLog("mlog","myu", "CheckArpSysClient" + mArpSysClient);
        if (mArpSysClient == null) {
            try {
                if (SystemParameterUtil.getServerIndex(mContext) == 2){
                    mArpSysClient = new ARPSysClient(
                            "arp.service2.example",
                            "arp.service2.example",
                            null, null);
                }
                else
                    if (SystemParameterUtil.getServerIndex(mContext) == 1){
                        mArpSysClient = new ARPSysClient(
                                "arp.service1.example",
                                "arp.service1.example",
                                null, null);
                    }
                    else
                        if (SystemParameterUtil.getServerIndex(mContext) == 0){
                            mArpSysClient = new ARPSysClient(
                                    "arp.service0.example",
                                    "arp.service0.example",
                                    null, null);
                        }
                        else
                            if (SystemParameterUtil.getServerIndex(mContext) == 3){
                                mArpSysClient = new ARPSysClient(
                                        "arp.service3.example",
                                        "arp.service3.example",
                                        null, null);
                            }

                MyLog("mlog","myu", "CheckArpSysClient RequestLogin" + mArpSysClient);
                // If the server index is outside 0 to 3, mArpSysClient is still null here; the
                // resulting exception is caught below and 0 is returned.
                retValue = mArpSysClient.RequestLogin(account, password);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retValue;
    }

    public static void CheckArpAdminClient(String account, String password, Context _context)
    {
        MyLog("e", "myu","CheckArpAdminClient" + account);
        // Unlike the other Check methods, this one only constructs the client, choosing the host
        // from the same server-index rules, and sends no login.
        if (mArpAdminClient == null) {
            try {

                if (SystemParameterUtil.getServerIndex(mContext) == 2){
                    mArpAdminClient = new AdminClient(
                            "arp.service2.example",
                            "arp.service2.example",
                            null, null);
                }
                else
                    if (SystemParameterUtil.getServerIndex(mContext) == 1){
                        mArpAdminClient = new AdminClient(
                                "arp.service1.example",
                                "arp.service1.example",
                                null, null);
                    }
                    else
                        if (SystemParameterUtil.getServerIndex(mContext) == 0){
                            mArpAdminClient = new AdminClient(
                                    "arp.service0.example",
                                    "arp.service0.example",
                                    null, null);
                        }
                        else
                            if (SystemParameterUtil.getServerIndex(mContext) == 3){
                                mArpAdminClient = new AdminClient(
                                        "arp.service3.example",
                                        "arp.service3.example",
                                        null, null);
                            }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void CheckmCamCtrlClient (String account, String password, Context _context)
    {

        myAccount = account;

        // Built on the account-server addresses, like mUserSysClient, and logged in with the
        // stored country. As with the other clients, later calls neither rebuild it nor log in
        // again.
        if (mCamCtrlClient == null) {
            try {
                mCamCtrlClient = new CameraCtrlClient(
                        SystemParameterUtil.getAccountServerAddress(_context),
                        SystemParameterUtil.getAccountServerAddress2(_context),

                        null, null);

                mCamCtrlClient.RequestLogin(account, password,
                        SystemParameterUtil.getCountry(_context));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the context is set, the connectivity service exists, and the active
     * network is both available and connected; every other case returns false.
     */
    public static boolean isOnline(){
        if (mContext != null){
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            if (cm != null){

                NetworkInfo	tmpNetworkInfo = cm.getActiveNetworkInfo();
                MyLog("mlog","myu", "cm.getActiveNetworkInfo() " + tmpNetworkInfo);
                if (tmpNetworkInfo != null){
                    MyLog("mlog","myu", "cm.getActiveNetworkInfo().isAvailable()" + tmpNetworkInfo.isAvailable());
                    MyLog("mlog","myu", "cm.getActiveNetworkInfo().isConnected()" + tmpNetworkInfo.isConnected());
                }


                if (tmpNetworkInfo != null && tmpNetworkInfo.isAvailable() && tmpNetworkInfo.isConnected())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        else {
            return false;
        }
    }


    /**
     * 计算采样大小
     *
     * @param options
     * @param reqWidth
     *            显示图片控件的宽
     * @param reqHeight
     *            显示图片控件的高
     * @return
     *
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // These bounds come from a decode done with inJustDecodeBounds. For example, a 4000x3000
        // image requested at 500x500 gives halves 2000x1500: the size goes 1 to 2 (2000>500,
        // 1500>500), then 2 to 4 (1000>500, 750>500), and stops at 4 because 500 is not above 500.
        // The decoded image is then 1000x750. An image already within bounds keeps 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 是指Bitmap加载进内存的方法，对于大的图片采用缩放的方式处理，对于小的图片直接读取加载
     *
     * @param res
     * @param resId
     * @param reqWidth
     * @param reqHeight
     * @return 返回加载好的Bitmap
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//仅加载Bitmap的边界尺寸以供计算SampleSize
        // The first pass, with inJustDecodeBounds, fills outWidth and outHeight without allocating
        // pixels; the second pass decodes for real at the computed sample size.
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static String GetCountryZipCode(String CountryIDs)
    {
        String CountryZipCode = "";

        String CountryID = CountryIDs.toUpperCase();

        // Each resource entry has the form "code,ID". The lookup compares the ID, trimmed and
        // uppercased, and returns the code part untrimmed, so an entry "12,AB" with argument "ab"
        // returns "12". It returns an empty string when nothing matches.
        final String[] rl = mContext.getResources().getStringArray(R.array.CountryCodes);
        String[] g;

        for (int i = 0; i < rl.length; i++) {
            g = rl[i].split(",");
            if (g[1].trim().equals(CountryID.trim())) {
                CountryZipCode = g[0];
                break;
            }
        }

        return CountryZipCode;
    }


    public static int GetCountryDrawable(String CountryIDs)
    {
        // Unknown codes fall back to the China drawable, as do null-free inputs outside the list.
        // A null argument throws at toUpperCase.
        int countryDrawable = R.drawable.china;

        String CountryID = CountryIDs.toUpperCase();

        if (CountryID.equals("CN")) {
            countryDrawable = R.drawable.china;
        } else if (CountryID.equals("HK")){
            countryDrawable = R.drawable.hongkong;
        } else if (CountryID.equals("NL")){
            countryDrawable = R.drawable.netherlands;
        } else if (CountryID.equals("BE")){
            countryDrawable = R.drawable.belgium;
        } else if (CountryID.equals("FR")){
            countryDrawable = R.drawable.france;
        } else if (CountryID.equals("CH")){
            countryDrawable = R.drawable.switzerland;
        } else if (CountryID.equals("DE")){
            countryDrawable = R.drawable.germany;
        } else if (CountryID.equals("TR")){
            countryDrawable = R.drawable.turkey;
        } else if (CountryID.equals("AU")){
            countryDrawable = R.drawable.australia;
        } else if (CountryID.equals("US")){
            countryDrawable = R.drawable.usa;
        } else if (CountryID.equals("RU")){
            countryDrawable = R.drawable.russia;
        } else if (CountryID.equals("IN")){
            countryDrawable = R.drawable.india;
        } else if (CountryID.equals("SG")){
            countryDrawable = R.drawable.singapore;
        } else if (CountryID.equals("MY")){
            countryDrawable = R.drawable.malaysia;
        } else if (CountryID.equals("VN")){
            countryDrawable = R.drawable.vietnam;
        } else if (CountryID.equals("TH")){
            countryDrawable = R.drawable.thailand;
        } else if (CountryID.equals("ID")){
            countryDrawable = R.drawable.indonezia;
        } else if (CountryID.equals("PH")){
            countryDrawable = R.drawable.philippines;
        } else if (CountryID.equals("GR")){
            countryDrawable = R.drawable.greece;
        } else if (CountryID.equals("ES")){
            countryDrawable = R.drawable.spain;
        } else if (CountryID.equals("AE")){
            countryDrawable = R.drawable.unitedarabemirates;
        } else if (CountryID.equals("PE")){
            countryDrawable = R.drawable.peru;
        } else if (CountryID.equals("GB")){
            countryDrawable = R.drawable.uk;
        } else if (CountryID.equals("HN")){
            countryDrawable = R.drawable.honduras;
        } else if (CountryID.equals("NI")){
            countryDrawable = R.drawable.nicaragua;
        } else if (CountryID.equals("PA")){
            countryDrawable = R.drawable.panama;
        } else if (CountryID.equals("VE")){
            countryDrawable = R.drawable.venezuela;
        } else if (CountryID.equals("LK")){
            countryDrawable = R.drawable.sri_lanka;
        }

        return countryDrawable;
    }

    public static int GetVersionCode() {
        // Returns 0 when the package lookup throws; it reads mContext, so it needs onCreate to
        // have run.
        int verCode = 0;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            verCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * The MyLogS variants pass isMain 0, so with type "mlog" they write the service log file and
     * never the user-operation log.
     */
    public static synchronized void MyLogS(String type, String tag, String text, Throwable tr) {
        tr.printStackTrace();
        MyLogM(type, tag, text, 0);
        MyLogM(type, tag, tr.getMessage(), 0);
    }

    public static synchronized void MyLogS(String type, String tag, String text) {
        MyLogM(type, tag, text, 0);
    }

    /**
     * Writes the text, then the throwable's message, then one line per stack frame, each through
     * MyLogM. A null message is dropped by MyLogM's null check.
     */
    public static synchronized void MyLog(String type, String tag, String text, Throwable tr) {
        tr.printStackTrace();
        MyLogM(type, tag, text, 1);
        MyLogM(type, tag, tr.getMessage(), 1);
        for (int i = 0; i< tr.getStackTrace().length; i++) {
            MyLogM(type, tag, tr.getStackTrace()[i].toString(), 1);
        }
    }

    public static synchronized void MyLog(String type, String tag, String text) {
        MyLogM(type, tag, text, 1);
    }

    public static synchronized void MyLogM(String type, String tag, String text, int isMain) {
        // Null tag or text is silently ignored. Because the MyLog methods are static synchronized
        // on the same class, log lines from different threads never interleave within a file.
        if (tag == null ){
            return;
        }

        if (text == null){
            return;
        }

        String myLogFile = myLogFileS;
        String myLogFileB = myLogFileSB;

        // isMain 1 selects the main log pair instead of the service log pair.
        if (isMain == 1) {
            myLogFile = myLogFileM;
            myLogFileB = myLogFileMB;
        }

        String myLogFileU = myLogFileMU;
        String myLogFileUB = myLogFileMUB;

        if (type.equals("mlog"))
        {
            Log.e(tag, text);
        }

        // Only type "mlog" reaches logcat and the main or service file. Other types still go to
        // the user-operation file below when isMain is 1.
        if (type.equals("mlog"))
        {
            //把Log写入文件
            String myText = "[" + tag + "] " + text;

            try {
                File tmpFile = new File(myLogFile);

                if (tmpFile.exists()) {//file already exist, count length
                    FileInputStream fis = new FileInputStream(tmpFile);
                    // available() on a fresh FileInputStream serves as the file size. Above
                    // 40*1024*1024 = 41,943,040 bytes, the current file replaces the backup and a
                    // new empty file is started, so disk use stays near two files.
                    long tmpSize = fis.available();
                    fis.close();

                    if (tmpSize > 40 * 1024 * 1024) {	//大于指定大小，backup

                        File tmpFileB = new File(myLogFileB);
                        if (tmpFileB.exists()) {
                            tmpFileB.delete();
                        }
                        File tmpFileN = new File(myLogFileB);
                        tmpFile.renameTo(tmpFileN);
                        tmpFile.delete();
                        tmpFile = new File(myLogFile);
                        tmpFile.createNewFile();
                    }

                } else {
                    tmpFile.createNewFile();
                }

                FileOutputStream tmpOS = new FileOutputStream(tmpFile, true);
                OutputStreamWriter writer = new OutputStreamWriter(tmpOS);
                try {
                    // Each line reads "yyyy-MM-dd HH:mm:ss: [tag] text" and ends with CRLF; the
                    // stream opens in append mode, so earlier lines are kept.
                    writer.write(myLogSdf.format(Calendar.getInstance().getTime()) + ": " + myText + "\r\n");
                    writer.flush();
                    writer.close();
                } finally {
                    tmpOS.close();
                }
            } catch (Exception e) {
                Log.e("myu", "MyLog exception"+ type + " " + myLogFile);
                e.printStackTrace();
            }
        }

        // The user-operation log gets every isMain 1 line whatever its type. It rotates at 1 MiB
        // (1,048,576 bytes) using the same rename-to-backup steps.
        if (isMain == 1) {
            String myText = "[" + tag + "] " + text;

            try {
                File tmpFile = new File(myLogFileU);
                if (tmpFile.exists()) {//file already exist, count length
                    FileInputStream fis = new FileInputStream(tmpFile);
                    long tmpSize = fis.available();
                    fis.close();

                    if (tmpSize > 1*1024*1024) {

                        File tmpFileB = new File(myLogFileUB);
                        if (tmpFileB.exists()) {
                            tmpFileB.delete();
                        }
                        File tmpFileN = new File(myLogFileUB);
                        tmpFile.renameTo(tmpFileN);
                        tmpFile.delete();
                        tmpFile = new File(myLogFileU);
                        tmpFile.createNewFile();
                    }
                } else {
                    tmpFile.createNewFile();
                }

                FileOutputStream tmpOS = new FileOutputStream(tmpFile, true);
                OutputStreamWriter writer = new OutputStreamWriter(tmpOS);
                try {
                    writer.write(myLogSdf.format(Calendar.getInstance().getTime()) + ": " + myText + "\r\n");
                    writer.flush();
                    writer.close();
                } finally {
                    tmpOS.close();
                }
            } catch (Exception e) {
                Log.e("myu", "MyLog exception"+ type + " " + myLogFileU);
                e.printStackTrace();
            }
        }
    }

    public static int StartWebOperation(String httpURL, String httpParam) {
        synchronized (mutexWebOperationLog) {
            // IDs start at 1 and grow by one per call under the lock. Callers that never started
            // an operation hold ID 0, which matches no entry.
            idWebOperationLog++;

            WebOperationLog tmpLog = new WebOperationLog();
            tmpLog.logID = idWebOperationLog;
            tmpLog.timeStart = System.currentTimeMillis();
            tmpLog.httpURL = httpURL;
            tmpLog.httpParam = httpParam;

            logList.add(tmpLog);
            return idWebOperationLog;
        }
    }

    public static void EndWebOperation(int logID, String httpRepsonse, String httpContent) {
        boolean isExist = false;
        long timeEnd = System.currentTimeMillis();
        long timeStart = 0;
        long timeUsed = 0;
        String httpURL = "";
        String httpParam = "";

        synchronized (mutexWebOperationLog) {
            // Removes the first entry with this ID and stops. An unknown ID, such as 0 from a
            // request that failed before StartWebOperation, leaves the list unchanged.
            for (int i = 0; i < logList.size(); i++) {
                if (logList.get(i).logID == logID) {
                    isExist = true;
                    timeStart = logList.get(i).timeStart;
                    timeUsed = timeEnd - logList.get(i).timeStart;
                    httpURL = logList.get(i).httpURL;
                    httpParam = logList.get(i).httpParam;

                    logList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * One in-flight request's record, kept in logList from StartWebOperation until EndWebOperation
     * removes it.
     */
    static class WebOperationLog{
        public int		logID = -1;//操作ID
        public long 	timeStart = 0;//开始时间戳
        public long		timeUsed = 0;//花费时间
        public String	httpURL = "";//操作地址
        public String	httpParam = "";//操作参数
        public String	httpRepsonse = "";//操作结果
        public String	httpContent = "";//返回内容
    }

    /**
     * The cloud's requests: a GET (fields null) or a POST of the form fields (name, value, ...)
     * to url, logged as a web operation. The answer is the server's JSON; a failed connection
     * gives {"result": NetworkError}, a status other than 200 HttpError, bad JSON JsonParseError.
     */
    public static JSONObject WebRequest(String url, String[] fields) {
        StringBuilder form = new StringBuilder();
        int result = ERROR_CODE.NetworkError;
        String content = "";
        int logID = 0;
        try {
            // fields holds name/value pairs; only the values are URL-encoded. For example,
            // {"user","a b","id","7"} gives "user=a+b&id=7". An odd-length array throws an index
            // exception, which the catch turns into a NetworkError answer.
            for (int i = 0; fields != null && i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append("=")
                        .append(URLEncoder.encode(fields[i + 1], "utf-8"));
            }
            // The operation is registered before connecting, so every later exit path can pass its
            // ID to EndWebOperation.
            logID = StartWebOperation(url, form.toString());
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // A 3 s connect timeout and a 10 s read timeout; either one expiring throws into the
            // catch.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(10000);
            if (fields != null) {
                // Enabling output turns the default GET into a POST with the form body; when
                // fields is null, the request stays a GET.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.getOutputStream().write(form.toString().getBytes("utf-8"));
            }
            int status = conn.getResponseCode();
            // result advances as each stage succeeds, so the catch reports the failing stage:
            // NetworkError before a status is received, HttpError for a non-200 status or a failed
            // body read, and JsonParseError when the body is not a JSON object.
            result = ERROR_CODE.HttpError;
            if (status == 200) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                InputStream is = conn.getInputStream();
                byte[] buffer = new byte[4096];
                for (int len; (len = is.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, len);
                }
                is.close();
                content = answer.toString("utf-8");
                result = ERROR_CODE.JsonParseError;
                JSONObject json = new JSONObject(content);
                EndWebOperation(logID, "" + status, content);
                return json;
            }
        } catch (Exception e) {
            MyLog("mlog", "myu", "WebRequest " + url + " " + e);
        }
        EndWebOperation(logID, "" + result, content);
        // The fallback answer has one key, for example {"result": HttpError's code}, so callers
        // can always read "result" whether or not the server replied.
        return new JSONObject(Collections.singletonMap("result", result));
    }

    public static CloseableHttpResponse MyHttpExecute(CloseableHttpClient httpClient, HttpUriRequest request)
            throws IOException, ClientProtocolException
    {
        // Passes a null HttpContext, so the client runs the request with its own default context.
        return httpClient.execute(request, (HttpContext)null);
    }
}
