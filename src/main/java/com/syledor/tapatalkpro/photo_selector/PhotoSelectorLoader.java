/*
 * Keeps one image loader for the photo picker, built on first use with its own thread pool and
 * rebuilt after releaseLoader drops it. PhotoSelectorActivity calls getLoader and then
 * releaseLoader when it is destroyed, and the grid fragment calls getLoader while scrolling.
 */
package com.syledor.tapatalkpro.photo_selector;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;
import com.syledor.tapatalkpro.TapatalkApp;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhotoSelectorLoader extends ImageLoader {

    /**
     * 静态单例
     */
    private static PhotoSelectorLoader instance = null;

    /**
     * Thread pool kept across rebuilds of the loader
     */
    private static ThreadPoolExecutor pool = null;

    /**
     * 构造函数
     */
    protected PhotoSelectorLoader() {}

    /**
     * 初始化，单例初始化工具
     */
    public static PhotoSelectorLoader getLoader() {
        // 单例初始化
        if (instance == null) {
            // Checked again inside the lock so that two threads racing past the first check build
            // only one instance.
            synchronized (PhotoSelectorLoader.class) {
        		if (instance == null) {
                    LIFOLinkedBlockingDeque<Runnable> taskQueue =
                        new LIFOLinkedBlockingDeque<Runnable>();
                    // One core thread per reported processor, with 2 as the fallback if the count
                    // is not positive, and at most 20 threads.
                    int cpu = Runtime.getRuntime().availableProcessors();
                    if (cpu <= 0) {
                        cpu = 2;
                    }
                    if (pool == null) pool = new ThreadPoolExecutor(cpu, 20, 0L,
                        				TimeUnit.MILLISECONDS, taskQueue,
                        				new NamedThreadFactory(Thread.NORM_PRIORITY, "photo-selector-pool-"));
        			// 创建实例
        			instance = new PhotoSelectorLoader();
        			// 获取配置
        			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(TapatalkApp.getInstance())
                        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                        .memoryCacheSize(2 * 1024 * 1024)
                        .taskExecutor(pool)
                        .build();
                    // Start
                    ImageLoader.getInstance().init(config);
        			// The library's shared ImageLoader, initialised just above, and this instance
        			// use the same configuration and pool.
        			instance.init(config);
        		}
            }
        }
        return instance;
    }

    /**
     * Clears the loader's cache and drops the singleton.
     */
    public static void releaseLoader() {
    	// Requires a live instance, which is why callers run getLoader first.
    	instance.clearMemoryCache();
    	instance = null;
        // Only asks the runtime to collect the dropped loader.
        System.gc();
    }
}
