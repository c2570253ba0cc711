/*
 * Sets up process-wide state when the app process starts. It first resolves the distribution
 * channel into PARTNER, then configures logging, analytics, image loading, config, channel and ad
 * helpers, crash reporting and activity tracking. PARTNER must be set before the SDK init methods
 * run, because each passes it on as the channel tag. attachBaseContext runs before onCreate and
 * installs MultiDex and Tinker. Lifecycle callbacks keep a static count of started activities,
 * which isForeground reads.
 */
package com.obnoro.tvbrowser;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.volley.VolleyLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.meituan.android.walle.WalleChannelReader;
import com.obnoro.tvbrowser.ad.AdManager;
import com.obnoro.tvbrowser.fragment.boot.QGIntentService;
import com.obnoro.tvbrowser.push.MyPushIntentService;
import com.obnoro.tvbrowser.push.model.MessageCache;
import com.obnoro.tvbrowser.util.ChannelHelper;
import com.obnoro.tvbrowser.util.ProcessExitHelper;
import com.obnoro.tvbrowser.util.ImageConfig;
import com.obnoro.tvbrowser.util.ConfigManager;
import com.quamerio.lib.android.app.BaseApplication;
import com.quamerio.lib.android.util.HandlerUtil;
import com.quamerio.lib.android.util.LogUtil;
import com.nortario.bootstrap.Glue;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class BrowserApplication extends BaseApplication {
    public static final String NORMAL_V4 = "Normalv4";
    public static boolean isShowingPushMessage = false;
    public static String PARTNER;
    public static MessageCache cacheMessage;
    /**
     * Public static so other code can measure startup time from the very first step of onCreate.
     */
    public static long sInitStartTime = 0L;
    public static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";
    /**
     * Rises on each activity start and falls on each stop. It is static so isForeground can read
     * it without an instance.
     */
    private static int appCount = 0;
    public static String TAG = "BrowserApplication";
    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        // Taken before the LeakCanary check, so the time is recorded even in the analyzer process.
        sInitStartTime = System.currentTimeMillis();

        // LeakCanary runs its heap analysis in a separate process. Returning here skips
        // super.onCreate and every SDK init in that process, and leaves refWatcher null there.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        refWatcher = LeakCanary.install(this);

        // get PARTNER
        PARTNER = getPartnerFromWalle();

        LogUtil.d(TAG, "onCreate: PARTNER ==== " + getPartnerFromWalle());

        // Walle gives no usable channel for an APK without one. Null, empty or the literal text
        // "null" all become "Normalv4".
        if (TextUtils.isEmpty(PARTNER) || PARTNER.equals("null")) PARTNER = NORMAL_V4;

        // setWebContentsDebuggingEnabled exists only from API 19 (KITKAT). The flag check limits
        // remote WebView debugging to debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        super.onCreate();

        LogUtil.d(TAG, "onCreate: =======");

        /**
         * here set debug tag and switch(ON or Off)
         */
        LogUtil.setTag("TvBrowser");
        LogUtil.setDebug(false);
        VolleyLog.DEBUG = false;

        // Runs after PARTNER is resolved, so analytics events carry the channel.
        initUmengStatistic();

        // push is only started for the browser and video flavors
        if ("education".equals("browser")
                || "education".equals("video")) {
            initUPush();
        }

        // Posted to run about 5 seconds later, off the startup path.
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                initUDA();
            }
        }, 5000L);
        initTalkingData();

        // Fresco must be initialized before any Drawee view is inflated, so this runs here in
        // onCreate ahead of any activity.
        Fresco.initialize(this, ImageConfig.getImagePipelineConfig(this));

        ConfigManager.INSTANCE.init(this);

        ChannelHelper.getInstance().init(this);

        AdManager.getInstance().preload();

        initBugly();

        initNortaRio();

        // No activity has started yet during Application.onCreate, so the count starts from zero.
        registerAcitivityLifeCycleCallBacks();
    }

    private void initNortaRio() {
        Glue.getInstance().setApplication(this);
    }

    /**
     * Only onStart and onStop matter for the count; the other callbacks are no-ops.
     */
    public void registerAcitivityLifeCycleCallBacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                appCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public int getAppCount() {
        return appCount;
    }

    /**
     * Overwrites the shared static count. A wrong value changes what isForeground reports until
     * later start/stop events correct it.
     */
    public void setAppCount(int appCount) {
        BrowserApplication.appCount = appCount;
    }

    public void initUDA() {
        if ("education".equals("browser")
                || "education".equals("video")) {
            startService(new Intent(this, QGIntentService.class));
            LogUtil.d(TAG, "initUDA: education");
        }
    }


    /**
     * initialize Umeng
     */
    public void initUmengStatistic() {
        LogUtil.d(TAG, "initUmengStatistic start");

        // Statistic Event
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getContext(), "YOUR_UMENG_APP_KEY", PARTNER));

        // DebugMode
        MobclickAgent.setDebugMode(false);

        LogUtil.d(TAG, "initUmengStatistic end");
    }

    /**
     * init Bugly
     */
    public void initBugly() {
        // init bugly with channel, version and package name
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Crash reports are grouped by the same channel as analytics.
        strategy.setAppChannel(PARTNER);
        strategy.setAppVersion("4.2.1.1");
        strategy.setAppPackageName("com.obnoro.tveducation");
        strategy.setAppReportDelay(10);

        // The third argument is Bugly's debug flag, off here.
        Bugly.init(getApplicationContext(), BUGLY_ID, false, strategy);
        Bugly.setIsDevelopmentDevice(getApplicationContext(), false);
        LogUtil.d(TAG, "initBugly");
    }

    /**
     * 初始化TD数据
     */
    private void initTalkingData() {
        TCAgent.LOG_ON = false;
        // PARTNER is passed as the channel so TalkingData data is split by distribution channel.
        TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", PARTNER);
        TCAgent.setAntiCheatingEnabled(this, false);
        LogUtil.d(TAG, "initTalkingData:  ");
    }

    /**
     * init UPush and register the device
     */
    public void initUPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setAppkeyAndSecret("YOUR_UMENG_APP_KEY", "YOUR_UMENG_MESSAGE_SECRET");
        mPushAgent.setMessageChannel(PARTNER);
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);

        // Registration is asynchronous. On success the device token is only logged, and failures
        // are ignored.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtil.d("MyToken", deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });

        // Tells the push SDK the app was launched.
        mPushAgent.onAppStart();
        mPushAgent.setDebugMode(false);
        LogUtil.d(TAG, "initUPush  ");
    }

    // get channel which from walle
    private String getPartnerFromWalle() {
        // Walle reads the channel that was written into the APK signature block. It may return
        // null, which onCreate replaces with the default.
        return WalleChannelReader.getChannel(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called from attachBaseContext so the secondary dex files are loaded before onCreate
        // touches classes in them. Tinker is installed at the same early point.
        MultiDex.install(this);
        Beta.installTinker();
    }

    /**
     * True while at least one activity is between onStart and onStop.
     */
    public static boolean isForeground() {
        return appCount > 0;
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast assumes the application context is this class. In the LeakCanary analyzer
        // process the returned watcher is null.
        BrowserApplication application = (BrowserApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, not on production devices.
        ProcessExitHelper.cleanUp();
    }
}
