/*
 * Application class that, on start, records package-derived settings in Preferences and configures
 * the shared ImageLoader. When package info can be read, it seeds a default start time and stores
 * the UMENG_CHANNEL meta-data value, the version code and the app id taken from the package name.
 * ImageLoader is configured either way. The static networkAvailable flag starts true;
 * AppStartActivity clears it when offline at launch, and MyNewsCenterActivity checks it.
 */
package cn.sydazo.fanli.main.ui;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.sydazo.fanli.common.config.Preferences;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class UILApplication extends Application
{
    @TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate()
    {
        super.onCreate();
        PackageInfo packageInfo = null;
        ApplicationInfo info = null;
        try
        {

            packageInfo = getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            info = getApplicationContext()
                    .getPackageManager()
                    .getApplicationInfo(
                            this.getApplicationContext().getPackageName(),
                            PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        if (packageInfo != null)
        {
            Preferences.getInstance(getApplicationContext());

            String btime = Preferences.getBtime();
            // A null value, or one under three characters, counts as unset and is replaced with
            // the fixed default.
            if (btime == null || btime.length() < 3)
            {
                Preferences.setBtime("2014-06-01 22:02:31");
            }

            // Requires the manifest to declare application meta-data, because metaData is null
            // when none is declared.
            String channel = info.metaData.getString("UMENG_CHANNEL");
            if (channel != null)
            {
                Preferences.setUmengChannel(channel);
                Log.e("channel", channel);
            }

            Preferences.setVersion(packageInfo.versionCode + "");

            // The app id is the last package segment, so cn.sydazo.fanli gives fanli. It is
            // used in the advertise, help and notice requests.
            String[] packageNames = packageInfo.packageName.split("\\.");
            Preferences.setVersion(packageInfo.versionCode + "");
            if (packageNames != null && packageNames.length > 0)
            {
                Preferences.setAppId(packageNames[packageNames.length - 1]);
            }
        }

        // Runs even when package info is missing, so image loading is always configured.
        initImageLoader(getApplicationContext());
    }
    public static boolean networkAvailable = true;
    public static boolean firstLaunch = true;
    /**
     * 配置ImageLoader
     */
    public static void initImageLoader(Context context)
    {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 is 52,428,800 bytes of disk cache.
        config.diskCacheSize(50 * 1024 * 1024);
        // LIFO serves the most recently queued image requests first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

}
