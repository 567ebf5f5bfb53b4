/*
 * Holds the shared configuration for an update and plugin framework: a digest to compare
 * signatures against, the update server endpoints, intent actions and extra keys, preference keys,
 * numeric codes for update policy, download mode and notifications, and a block of error codes
 * grouped by module. Nearly every field is a public static, so all callers read one process-wide
 * copy. Fields without final are read at each use, so a value changed at runtime is seen by later
 * readers, while final int and String constants are copied into callers at compile time.
 */
package valledor.framework.util;

public class Constants {
    
    /**
     * 32 hex characters, which is the length of a 128-bit MD5 digest written in lowercase hex, so
     * any digest compared with it must be rendered the same way (lowercase, no separators).
     */
    public static final String PLUGIN_SIGNATURE_MD5 = "8ddb342f2da5408402d7568af21e29f9";

    // Log开关控制
    public static boolean sIsDebugLog = true;

    // IAP升级版本控制
    public static boolean sIsIAPtestVersion = true;

    /**
     * Both start empty and are non-final, so they hold nothing until code elsewhere assigns them
     * at runtime.
     */
    public static String sServiceUri = "";
    public static String sPluginUri = "";

    /**
     * Ends with a slash and the path constants below start without one, so plain concatenation
     * yields exactly one separator between host and path.
     */
    public static String SERVER_HOST = "http://203.0.113.10/";
    public static String PATH_APP_CHECK = "SAFUpgradeServer/check";
    public static String PATH_APP_AUTH = "SAFUpgradeServer/auth";

    /**
     * Computed once when the class is initialised: reassigning SERVER_HOST or PATH_APP_CHECK
     * afterwards does not change these two values, which must be rebuilt by hand if the host is
     * switched.
     */
    public static String URL_CHECK_UPDATE = SERVER_HOST + PATH_APP_CHECK;
    public static String URL_CHECK_AUTH = SERVER_HOST + PATH_APP_AUTH;

    // 组件常量定义
    // 安全代理组件名
    public static String SECURITY_PLUGIN_PACK = "saf.cmcc.security.agent";
    /** IAP 组件Service Action */
    public static String IAP_COMPONENT_SERVICE_ACTION = "com.aspire.purchaseservice.BIND";
    /** SAF Framework Service Action */
    public static String SAF_FRAMEWORK_SERVICE_ACTION = "valledor.framework.sdk.ISAFFramework";
    /**
     * Shares the package prefix of the action string above it but is a separate value, so a lookup
     * by component name and a lookup by action are not interchangeable.
     */
    public static String SAF_FRAMEWORK_SERVICE_NAME = "valledor.framework.SafFrameworkManager";
    /** 框架和IAP同时更新 */
    public static String BOTH_SERVICE_ACTION = "update_both";
    /** 计费组件Category,用于识别组件版本 */
    public static String SAF_COMPONENT_TEST_FLAG = "test";
    /**
     * The test and release flags differ, so a component's category can be matched against exactly
     * one of them to tell which build it is.
     */
    public static String SAF_COMPONENT_RELEASE_FLAG = "release";
    /** 计费组件信息 */
    public static String IAP_COMPONENT_APK_NAME = "IABServices.apk";
    /**
     * The APK file name and the installed package name are kept apart because the file on disk and
     * the package it installs are named independently.
     */
    public static String IAP_COMPONENT_PACKAGE_NAME = "mm.purchasesdk.iapservice";

    /** 安装更新的Action */
    public static String ACTION_TO_INSTALL = "valledor.framework.ACTION_TO_INSTALL";
    /** 安装IAP更新的Action */
    public static String ACTION_TO_INSTALL_IAP = "valledor.framework.ACTION_TO_INSTALL_IAP";
    /** 框架和计费都更新时的安装标记 */
    public static String FLAG_TO_INSTALL_BOTH = "install_both";
    /** 网络错误Action */
    public static String ACTION_NETWORK_ERROR = "valledor.framework.ACTION_NETWORK_ERROR";
    /** 计费组件识别标签(设置中) */
    public static String SAF_COMPONENT_KEY = "android.intent.category.VALLEDOR.COMPONENT";
    /**
     * Holds the same string as IAP_COMPONENT_SERVICE_ACTION, so a match on either constant matches
     * the same components; changing one without the other splits them.
     */
    public static String SAF_IAP_COMPONENT_KEY = "com.aspire.purchaseservice.BIND";
    public static String SAF_IAP_COMPONENT_DEFAULT_KEY = "android.intent.category.DEFAULT";
    

    // 手动下载地址
    public static String MANUAL_DOWNLOAD_ADDR_FRAMEWORK = "http://download.example/SAFManagerServer/";
    /**
     * The framework and plugin addresses are currently the same string, so both manual downloads
     * point at one location until one of them is edited.
     */
    public static String MANUAL_DOWNLOAD_ADDR_PLUGIN = "http://download.example/SAFManagerServer/";
    
    
    /**
     * Action string in the framework's own namespace, distinct from every other action here, so it
     * cannot be mistaken for an install or network-error broadcast.
     */
    public static String ACTION_CALLER_PKG = "saf.framework.CALLER_PKG";

    // 自动更新策略定义。
    public static final int UPDATE_FREQUENCY_NONE = 10000;
    /**
     * Each group of int codes sits in its own range (policy 1000x, download mode 2000x,
     * notification 3000x, errors 5xxxxx), so a value from one group never equals a value from
     * another.
     */
    public static final int UPDATE_FREQUENCY_DAILY = 10001;
    public static final int UPDATE_FREQUENCY_ONSTART = 10002;
    public static final int UPDATE_FREQUENCY_WEEKLY = 10003;

    // 后台下载，前台下载
    public static final int DOWNLOAD_BACKGROUND = 20000;
    /**
     * Only these two values are defined for the download mode, so code that switches on it has no
     * third case to handle from these constants.
     */
    public static final int DOWNLOAD_FOREGROUND = 20001;

    // 客户端配置常量定义
    // Preference实例化常量定义
    public static final String PREFERENCE_SAF = "valledor.framework_preferences";
    /**
     * These keys only reach the same stored values when writer and reader both use the constant
     * together with the PREFERENCE_SAF file name.
     */
    public static final String PREFERENCE_KEY_AUTO_UPDATE_FREQUENCY = "auto_update_frequency";
    public static final String PREFERENCE_KEY_AUTO_DOWNLOAD = "auto_download";
    public static final String PREFERENCE_KEY_TIMER = "timer";

    /**
     * A fixed compile-time count; because it is final, callers embed the value 4 and must be
     * recompiled if it changes.
     */
    public static final int HTTP_RETRY_COUNT = 4;

    public static final String NOTIFICATION_DOWNLOAD_ITEMS = "DownloadItems";
    /**
     * Two distinct extra keys, so the download items and the update type can travel together in
     * one Intent or Bundle without overwriting each other.
     */
    public static final String NOTIFICATION_UPDATE_TYPE = "UpdateType";

    public static final String APP_UPDATE_TYPE = "appUpdateType";
    /**
     * Read as a key name only; the flag itself travels as the value stored under this key.
     */
    public static final String INTENT_IS_MANDATORYUPDATE = "isMandatoryUpdate";
    
    // 升级使用。标示SAF框架正在升级。
    public static final String INTENT_FRAMEWORK_IS_DOWNLOADING = "fwIsDownloading";
    /**
     * Framework and IAP keys come in matching pairs (downloading, size, version, file name) with
     * distinct strings, so both sets of values can sit in one extras map when both components
     * update at once.
     */
    public static final String INTENT_IAP_IS_DOWNLOADING = "iapIsDownloading";
    // 升级使用。标示框架包大小。
    public static final String INTENT_FRAMEWORK_APK_SIZE = "fwApkSize";
    // 标示框架包版本。
    public static final String INTENT_FRAMEWORK_VERSION = "fwApkVersion";
    // IAP升级
    public static final String INTENT_IAP_VERSION = "iapApkVersion";
    /**
     * Pairs with INTENT_FRAMEWORK_APK_SIZE; putting an IAP size under the framework key would
     * silently replace the framework value.
     */
    public static final String INTENT_IAP_APK_SIZE = "iapApkSize";
    // IAP升级要安装的apk名
    public static final String INTENT_IAP_FILE_NAME = "iapFileName";
    // 框架升级要安装的apk名
    public static final String INTENT_FRAMEWORK_FILE_NAME = "fwFileName";

    // Intent for install type: apk/patch
    public static final String UPDATE_TYPE_APK = "apk";
    /**
     * Only two install types are named, a full APK or a patch, and the strings are compared by
     * value, so the sender and receiver must use these exact constants.
     */
    public static final String UPDATE_TYPE_PATCH = "patch";

    /**
     * 升级时使用的KEY。
     */
    public static final String NOTIFICATION_UPDATE_PACKAGE_NAME = "packageName";
    /**
     * Key names inside notification data, separate from the INTENT_ keys above, so the same file
     * name can be stored under both without clashing.
     */
    public static final String NOTIFICATION_UPDATE_FILE_NAME = "fileName";
    
    public static final int NOTIFICATION_FRAMEWORK_UPDATE = 30001;
    public static final int NOTIFICATION_IAP_UPDATE = 30002;
    /**
     * The combined value follows the framework (30001) and IAP (30002) values, giving each of the
     * three update cases its own notification code.
     */
    public static final int NOTIFICATION_BOTH_UPDATE = 30003;

    
    // 异常错误码补充，以模块的形式分别按照类规划。
    // Service Container: 5-1-0-001
    public static final int EXCEPTION_SAF_FRAMEWORK_BIND_SERVICE = 510001;
    /**
     * Error codes concatenate the module label digits: Service Container 5-1-0-001 becomes 510001,
     * and each further error in a block adds one to the last three digits, so this block runs
     * 510001 to 510017.
     */
    public static final int EXCEPTION_SAF_FRAMEWORK_GETPLUGININO_SERVICE_CRASH = 510002;
    public static final int EXCEPTION_SAF_FRAMEWORK_DOWNLOADPLUGIN_SERVICE_CRASH = 510003;
    public static final int EXCEPTION_SAF_FRAMEWORK_CHECKIAPINSTALLATION_SERVICE_CRASH = 510004;
    public static final int EXCEPTION_SAF_FRAMEWORK_STARTIAPINSTALL_SERVICE_CRASH = 510005;
    public static final int EXCEPTION_SAF_FRAMEWORK_STARTCHECKUPDATE_SERVICE_CRASH = 510006;
    public static final int EXCEPTION_SAF_FRAMEWORK_HASUPDATE_SERVICE_CRASH = 510007;
    public static final int EXCEPTION_SAF_FRAMEWORK_CANCEL_SERVICE_CRASH = 510008;
    public static final int EXCEPTION_SAF_FRAMEWORK_CANCELALL_SERVICE_CRASH = 510009;
    public static final int EXCEPTION_SAF_FRAMEWORK_GETFRAMEWORKVERSION_SERVICE_CRASH = 510010;
    public static final int EXCEPTION_SAF_FRAMEWORK_READDATA_FILE_NOT_FOUND = 510011;
    public static final int EXCEPTION_SAF_FRAMEWORK_READDATA_FILE_OPEN_ERROR = 510012;
    public static final int EXCEPTION_SAF_FRAMEWORK_READDATA_FILE_CLOSE = 510013;
    public static final int EXCEPTION_SAF_FRAMEWORK_PUTDATA_CREATE_FILE_ERROR = 510014;
    public static final int EXCEPTION_SAF_FRAMEWORK_PUTDATA_FILE_CLOSE_ERROR = 510015;
    public static final int EXCEPTION_SAF_FRAMEWORK_SETDATAPORT_SERVICE_ERROR = 510016;
    public static final int EXCEPTION_SAF_FRAMEWORK_CHECK_DEDICAT_ACTIONNAME_CRASH = 510017;
    
    
    // Service Manager: 5-2-0-001
    public static final int EXCEPTION_SAF_FRAMEWORKMANAGER_PREP_DOWNLOAD = 520001;
    public static final int EXCEPTION_SAF_FRAMEWORKMANAGER_DOWNLOAD_PROGRESS = 520002;
    public static final int EXCEPTION_SAF_FRAMEWORKMANAGER_FINISH_DOWNLOAD = 520003;
    public static final int EXCEPTION_SAF_FRAMEWORKMANAGER_START_INSTALL = 520004;
    public static final int EXCEPTION_SAF_FRAMEWORKMANAGER_FINISH_INSTALL = 520005;
    public static final int EXCEPTION_SAF_FRAMEWORKMANAGER_INSTALL_TIMEOUT = 520006;
    public static final int EXCEPTION_SAF_FRAMEWORKMANAGER_DOWNLOAD_THREAD_PROGERSS = 520007;
    public static final int EXCEPTION_SAF_FRAMEWORKMANAGER_UNREG_RECEIVER = 520008;
    public static final int EXCEPTION_SAF_FRAMEWORKMANAGER_DOWNLOAD_THREAD_STARTINSTALL = 520009;
    public static final int EXCEPTION_SAF_FRAMEWORKMANAGER_DB_HASUPDATE = 520010;
    
    // Update Manager: 5-3-0-001
    public static final int EXCEPTION_SAF_UPDATEMANAGER_CHECKAPKUPDATE_JASONANALYZE = 530001;
    
    // Plugin Info: 5-4-0-001
    public static final int EXCEPTION_SAF_PLUGININFO_CREATEPLUGININFO_JASONANALYZE = 540001;
    
    // Framework DB: 5-5-0-001
    public static final int EXCEPTION_SAF_FRAMEWORKDB_INIT_CREATETABLE_ERROR = 550001;
    /**
     * Framework DB block 550001 to 550017; names inside a block are unique but nothing here
     * prevents two constants from being given the same number.
     */
    public static final int EXCEPTION_SAF_FRAMEWORKDB_INSERTPLUGININFO_ERROR = 550002;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_UPDATEPLUGINVERSION_ERROR = 550003;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_UPDATEPLUGINUPDATESTATUS_ERROR = 550004;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_UPDATEFRAMEWORKUPDATESTATUS_LIMITTED_ERROR = 550005;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_UPDATEPLUGINDOWNLOADSTATUS_ERROR = 550006;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_UPDATEAPPDIGEST_ERROR = 550007;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_FRAMEWORKHASUPDATE_ERROR = 550008;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_GETFRAMEWORKVERSIONV2_ERROR = 550009;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_SELECTALL_ERROR = 550010;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_SELECTALL_WITHNAME_ERROR = 550011;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_HASPLUGININFO_ERROR = 550012;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_ISHASUPDATE_ERROR = 550013;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_PLUGINMANDATORYUPDATECHECK_ERROR = 550014;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_SELECTUPDATEURL_ERROR = 550015;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_SELECTTOUPDATEPLUGINS_ERROR = 550016;
    public static final int EXCEPTION_SAF_FRAMEWORKDB_DELETEPLUGINSINFO_ERROR = 550017;
    
    
    // Socket: 5-6-0-001
    public static final int EXCEPTION_SAF_SHAREDATACLENTSOCKET_NEWSOCKET_ERROR = 560001;
    /**
     * Socket block 5-6 maps to 56xxxx; the client socket codes here and the server socket codes at
     * 58xxxx stay in separate blocks.
     */
    public static final int EXCEPTION_SAF_SHAREDATACLENTSOCKET_SENDMSG_ERROR = 560002;
    public static final int EXCEPTION_SAF_SHAREDATACLENTSOCKET_CLOSESOCKET_ERROR = 560003;
    public static final int EXCEPTION_SAF_SHAREDATACLENTSOCKET_UNKNOWNHOST_ERROR = 560004;
    
    
    // Share Data Manager: 5-7-0-001
    public static final int EXCEPTION_SAF_SHAREDDATAMANAGER_GETDATABYNAME_ERROR = 570001;
    /**
     * Share Data Manager 5-7-0-001 maps to 570001 and runs to 570007 here.
     */
    public static final int EXCEPTION_SAF_SHAREDDATAMANAGER_GETDATABYNAME_FILENOTFOUND_ERROR = 570002;
    public static final int EXCEPTION_SAF_SHAREDDATAMANAGER_GETDATABYNAME_FILECLOSE_ERROR = 570003;
    public static final int EXCEPTION_SAF_SHAREDDATAMANAGER_SETDATABYNAME_ERROR = 570004;
    public static final int EXCEPTION_SAF_SHAREDDATAMANAGER_SETDATABYNAME_FILECLOSE_ERROR = 570005;
    public static final int EXCEPTION_SAF_SHAREDDATAMANAGER_CHECKPIDWITHPORT_ERROR = 570006;
    public static final int EXCEPTION_SAF_SHAREDDATAMANAGER_CHECKPIDWITHPORT_FILENOTFOUND_ERROR = 570007;
    
    // Server Socket: 5-8-0-001
    public static final int EXCEPTION_SAF_SHAREDATASERVERSOCKET_NEWSOCKET_ERROR = 580001;
    public static final int EXCEPTION_SAF_SHAREDATASERVERSOCKET_LISTENTHREAD_ERROR = 580002;
    public static final int EXCEPTION_SAF_SHAREDATASERVERSOCKET_LISTENTHREADSTART_ERROR = 580003;
    
    // Download Info: 5-9-0-001
    public static final int EXCEPTION_SAF_DOWNLOADINFO_CREATEFROMJASON_ERROR = 590001;
    /**
     * Download Info 5-9-0-001 maps to 590001; two codes separate parsing from a JSON object and
     * from a JSON string.
     */
    public static final int EXCEPTION_SAF_DOWNLOADINFO_CREATEFROMJASONSTRING_ERROR = 590002;
    
    // APK Download Task: 5-0-0-001
    public static final int EXCEPTION_SAF_APKDOWNLOADTASK_GETDATA_ERROR = 500001;
    /**
     * APK Download Task is labelled 5-0-0-001, so its block starts at 500001, below every other
     * module's block.
     */
    public static final int EXCEPTION_SAF_APKDOWNLOADTASK_CLIENTPROTOCOL_ERROR = 500002;
    public static final int EXCEPTION_SAF_APKDOWNLOADTASK_HTTPCONNECT_ERROR = 500003;
    
    // Query Task: 5-11-0-001
    public static final int EXCEPTION_SAF_QUERYTASK_MAKEENTITY_ERROR = 511001;
    /**
     * Two-digit module numbers fill two places: Query Task 5-11-0-001 becomes 511001, which stays
     * apart from the Service Container block because that block only reaches 510017.
     */
    public static final int EXCEPTION_SAF_QUERYTASK_PARSERESULTENTITY_ERROR = 511002;
    public static final int EXCEPTION_SAF_QUERYTASK_GETRESULTENTITY_ERROR = 511003;
    public static final int EXCEPTION_SAF_QUERYTASK_CLIENTPROTOCOL_ERROR = 511004;
    public static final int EXCEPTION_SAF_QUERYTASK_CHECKHEADER_ERROR = 511005;
    
    // Package Util: 5-12-0-001
    public static final int EXCEPTION_SAF_PACKAGEUTIL_PACKAGENAMENOTFOUND_ERROR = 512001;
    /**
     * Package Util 5-12-0-001 gives 512001 to 512010 here, with separate codes for a failed copy
     * and a failed file close after copying.
     */
    public static final int EXCEPTION_SAF_PACKAGEUTIL_GETPACKAGECNNAME_NAMENOTFOUND_ERROR = 512002;
    public static final int EXCEPTION_SAF_PACKAGEUTIL_GETPACKAGEVERSION_NAMENOTFOUND_ERROR = 512003;
    public static final int EXCEPTION_SAF_PACKAGEUTIL_GETPACKAGEINFO_NAMENOTFOUND_ERROR = 512004;
    public static final int EXCEPTION_SAF_PACKAGEUTIL_CHECKSIGNATURE_NOSUCHALGORITH_ERROR = 512005;
    public static final int EXCEPTION_SAF_PACKAGEUTIL_INSTALLAPKONSDCARD_FILEIN_ERROR = 512006;
    public static final int EXCEPTION_SAF_PACKAGEUTIL_COPYFILEFROMASSETS_ERROR = 512007;
    public static final int EXCEPTION_SAF_PACKAGEUTIL_COPYFILEFROMASSETS_FILECLOSE_ERROR = 512008;
    public static final int EXCEPTION_SAF_PACKAGEUTIL_COPYFILEFROMRAW_ERROR = 512009;
    public static final int EXCEPTION_SAF_PACKAGEUTIL_COPYFILEFROMRAW_FILECLOSE_ERROR = 512010;
    
    
//  SAF Res: 5-13-0-001
    public static final int EXCEPTION_SAF_SAFRES_GETDRAWABLE_ERROR = 513001;
    /**
     * SAF Res 5-13-0-001 maps to 513001, one code per kind of resource being loaded.
     */
    public static final int EXCEPTION_SAF_SAFRES_GETBITMAP_ERROR = 513002;
    public static final int EXCEPTION_SAF_SAFRES_GETSTATELISTDRAWABLE_ERROR = 513003;
    
    
//  Authurity Util: 5-14-0-001
    public static final int EXCEPTION_SAF_AUTHUTIL_GETMD5_ERROR = 514001;
    /**
     * Authority Util 5-14-0-001 maps to 514001 to 514003.
     */
    public static final int EXCEPTION_SAF_AUTHUTIL_ENCRYPT_ERROR = 514002;
    public static final int EXCEPTION_SAF_AUTHUTIL_DECRYPT_ERROR = 514003;
    
    
//  JNI: 5-15-0-001
    public static final int EXCEPTION_SAF_LOAD_JNI_ERROR = 515001;
    
    
//  File Utility: 5-16-0-001
    public static final int EXCEPTION_SAF_FILEUTILITY_DELETEANDCREATE_ERROR = 516001;
    /**
     * File Utility 5-16-0-001 maps to 516001 to 516003; the JNI module above uses 515001 as its
     * only code.
     */
    public static final int EXCEPTION_SAF_FILEUTILITY_COPYFILE_ERROR = 516002;
    public static final int EXCEPTION_SAF_FILEUTILITY_COPYFILE_FILECLOSE_ERROR = 516003;
    
}
