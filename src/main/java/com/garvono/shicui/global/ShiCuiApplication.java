package com.garvono.shicui.global;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jpush.android.api.JPushInterface;

import com.garvono.shicui.R;
import com.garvono.shicui.utils.UserDataUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

/**
 * ShiCuiApplication初始化类
 */
public class ShiCuiApplication extends Application {

    // 注册上下文
    public static Context applicationContext;
    // 注册环信SDK辅助类
    public static ShiCuiHXSDKHelper hxSDKHelper = new ShiCuiHXSDKHelper();
    // ImageLoader缓存目录
    public static File cacheDir;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static context is available to everything initialised after it,
        // including the IM helper.
        applicationContext = this;
        // 初始化Fresco
        Fresco.initialize(this);
        // 初始化ImageLoader
        initImageLoader(this);
        // 初始化极光推送服务
        JPushInterface.setDebugMode(false);
        // Debug mode is switched off before init, so the SDK starts with that setting.
        JPushInterface.init(this);
        if (UserDataUtils.getInstance(this).isLogin()){
            // getIsjr() must be non-null here. "0" gives tag "user"; any other value gives
            // "artisan". The user id becomes the push alias, with exactly one tag.
            String tag = UserDataUtils.getInstance(this).getUserData().getIsjr().equals("0")?"user":"artisan";
            HashSet<String> tagSet = new HashSet<>();
            tagSet.add(tag);
            JPushInterface.setAliasAndTags(this, UserDataUtils.getInstance(this).getUserData().getId(),tagSet);
        }
        // 初始化环信SDK
        hxSDKHelper.onInit(applicationContext);

    }

    // 初始化ImageLoader
    public static void initImageLoader(Context context) {
        // 实例化配置
        cacheDir = StorageUtils.getOwnCacheDirectory(context, "ShiCui/Cache");
        // The disk cache keeps to the size and file count below; one that cannot open its journal
        // there falls back to an unlimited one, as the library's own default does.
        DiskCache diskCache;
        try {
            diskCache = new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            diskCache = new UnlimitedDiskCache(cacheDir);
        }
        // Memory cache is 3 × 1024 × 1024 = 3,145,728 bytes and disk 50 × 1024 × 1024 =
        // 52,428,800. Decoded images are capped at 480 × 480. Two download threads run at priority
        // NORM_PRIORITY − 2 = 3. Connect timeout is 10,000 ms and read timeout 30,000 ms.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 480)
                .diskCacheExtraOptions(480, 480, null)
                .threadPoolSize(2)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCacheSize(3 * 1024 * 1024)
                .memoryCache(new UsingFreqLimitedMemoryCache(3 * 1024 * 1024))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCache(diskCache)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 10 * 1000, 30 * 1000))
                .build();
        // 使用配置初始化ImageLoader
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获取基本显示图片选项
     * @param id 图片id
     * @return 显示图片选项
     */
    public static DisplayImageOptions.Builder getBaseDisplayImageOption(int id) {
        // Returned unbuilt so callers can add a displayer first. id is shown both on failure and
        // for an empty URI; -1 shows nothing there. RGB_565 uses 2 bytes per pixel, so a 480 × 480
        // bitmap takes 460,800 bytes instead of 921,600. EXIF orientation is ignored.
        return new DisplayImageOptions.Builder()
                .showImageOnFail(Math.max(id, 0))
                .showImageForEmptyUri(Math.max(id, 0))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .decodingOptions(new BitmapFactory.Options())
                .considerExifParams(false);
    }

    /**
     * 获取显示图片选项
     * 淡入显示图片
     * @param time 淡入时长
     * @return 显示图片选项
     */
    public static DisplayImageOptions getDisplayImageShadeOption(int time) {
        // time is the fade duration in milliseconds. Light grey is the placeholder.
        return getBaseDisplayImageOption(R.color.light_grey).displayer(new FadeInBitmapDisplayer(time)).build();
    }

    /**
     * 获取显示图片选项
     * 圆角显示图片
     * @param radius 圆角半径
     * @param id 图片id
     * @return 显示图片选项
     */
    public static DisplayImageOptions getDisplayImageRoundOption(int radius, int id) {
        // radius is in pixels. id replaces the light grey placeholder used by the one-argument
        // overload.
        return getBaseDisplayImageOption(id).displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    /**
     * 获取显示图片选项
     * 圆角显示图片
     * @param radius 圆角半径
     * @return 显示图片选项
     */
    public static DisplayImageOptions getDisplayImageRoundOption(int radius) {
        return getBaseDisplayImageOption(R.color.light_grey).displayer(new RoundedBitmapDisplayer(radius)).build();
    }
}
