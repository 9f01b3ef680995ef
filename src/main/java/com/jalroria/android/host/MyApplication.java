/*
 * Application subclass that starts the Fairy plugin loader while the base context is attached,
 * before onCreate. onCreate then sets up density adaptation, the text size type, the static
 * instance, the SharedPreferences wrapper, path config, crash capture and the EasyHttp client. The
 * static getters expose this state; they return null until onCreate, or setPluginMateInfo for the
 * map, has run.
 */
package com.jalroria.android.host;

import android.app.Application;
import android.content.Context;

import com.limpoxe.fairy.core.FairyGlobal;
import com.limpoxe.fairy.core.PluginLoader;
import com.jalroria.android.commonlibrary.log.LogUtils;
import com.jalroria.android.commonlibrary.util.ChangeTextSizeUtil;
import com.jalroria.android.commonlibrary.util.CrashUtil;
import com.jalroria.android.commonlibrary.util.DensityHelper;
import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.utils.SharedPreferencesUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;

import java.util.Map;

public class MyApplication extends Application {
	/**
	 * Assigned only in onCreate, so getInstance returns null during attachBaseContext.
	 */
	private static MyApplication instance = null;
	private static SharedPreferencesUtil sharedPreferencesManager;
	/**
	 * Filled only through setPluginMateInfo.
	 */
	private static Map<String, String> pluginMateInfo;
	public static boolean isDealFixService = true;

	public static MyApplication getInstance() {
		return instance;
	}

	public static Map<String, String> getPluginMateInfo() {
		return pluginMateInfo;
	}

	public static SharedPreferencesUtil getSharedPreferencesManager() {
		return sharedPreferencesManager;
	}
	public static void setPluginMateInfo(Map<String,String> map){
		pluginMateInfo = map;
	}

	@Override
	protected void attachBaseContext(Context base) {
		// The framework flags are set before initLoader so that they are in effect while the
		// loader initializes with this application.
		super.attachBaseContext(base);
		//关闭框架的 打印日志
		FairyGlobal.setLogEnable(false);
		//开启框架的 校验插件文件的完整性
		FairyGlobal.setNeedVerifyPlugin(true);

		//初始化 fairy 框架
		PluginLoader.initLoader(this);

	}


	@Override
	public Context getBaseContext() {

		// Every caller of getBaseContext gets the context as adjusted by the plugin loader, not
		// the raw one.
		return PluginLoader.fixBaseContextForReceiver(super.getBaseContext());
	}

	@Override
	public void onCreate() {
		super.onCreate();


		//初始化 cockRoach
        initCockroach();

        //app级别的字体适配设置
		//调用DensityHelper的适配方法让我们的app支持屏幕适配
		new DensityHelper(this, 600).activate();

		//初始化自定义的全局字体类型
		ChangeTextSizeUtil.getInstance().initTextSizeType(this);

		instance = this;
		sharedPreferencesManager = new SharedPreferencesUtil();
		Constants.savePathConfig();
		// commit writes synchronously, so both keys are stored before onCreate continues.
		sharedPreferencesManager.editor().putString("KEY_CURRENT_PACKAGENAME", "com.jalroria.zyqycyzd2022").commit();
		sharedPreferencesManager.editor().putString(Constants.HOSTCONTEXT_PACKAGENAME_KEY, "com.jalroria.zyqycyzd2022").commit();

		//初始化 崩溃日志收集
		initCrash();

       //初始化网络请求框架
		EasyHttp.init(this);//默认初始化,必须调用

		// 20 s timeouts. Up to 2 retries, the first after 500 ms and the next after 1000 ms as the
		// delay grows by 500 each time. Caching is off, with the cache limit set to 104857600
		// bytes.
		EasyHttp.getInstance()
				.debug("EasyHttp", false)
				.setReadTimeOut(20 * 1000)
				.setWriteTimeOut(20 * 1000)
				.setConnectTimeout(20 * 1000)
				.setRetryCount(2)
				.setRetryDelay(500)//每次延时500ms重试
				.setRetryIncreaseDelay(500)//每次延时叠加500ms
				.setCacheMode(CacheMode.NO_CACHE)
				.setCacheTime(-1)
				.setCacheDiskConverter(new SerializableDiskConverter())//设置缓存的转换器
				.setCacheMaxSize(100 * 1024 * 1024)//设置缓存大小 单位bytes
				.setCacheVersion(1)  //缓存版本号
				.setCertificates()
				;

	}
	
	/**
	 * 预留的 cockroach 异常捕获初始化，目前不做任何处理
	 */
	private void initCockroach () {
	}
	
	private void initCrash() {
		// Crash logs go to the directory given by Constants.DIR_PATH_CRASH.
		CrashUtil.initCrash(this , Constants.DIR_PATH_CRASH);
	}
	
	/***
	 * 初始化日志配置
	 */
	private void initLogConfig() {
		try {
				// A failure to open or parse the asset is printed and does not stop the app.
				LogUtils.initLogConfig(getAssets().open("logback-no.xml"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
