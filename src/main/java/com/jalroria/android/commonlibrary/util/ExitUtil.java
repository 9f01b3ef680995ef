package com.jalroria.android.commonlibrary.util;

import android.app.Activity;

import com.jalroria.android.commonlibrary.log.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class ExitUtil {
	public static final String TAG = ExitUtil.class.getSimpleName();
	/**
	 * Keyed by local class name, so only one instance per activity class is tracked. Weak
	 * references let a finished activity be collected even if it never deregisters.
	 */
	public static HashMap<String, WeakReference<Activity>> map = new HashMap<String, WeakReference<Activity>>();
	
	public static void addActivity(Activity activity) {		
		LogUtils.d(TAG, "正在打开activity, 在actMaps中添加该 activity: " + activity.getLocalClassName());
		// A later instance of an already tracked class is not added; the first registered one
		// stays.
		if (!map.containsKey(activity.getLocalClassName())) {
			WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
			map.put(activity.getLocalClassName(), weakReference);			
		}
	}
	
	public static void removeActivity(Activity activity) {
		LogUtils.d(TAG, "正在销毁activity, 从actMaps中移除该 activity: " + activity.getLocalClassName());
		// Only the tracked instance (or one already collected) is removed; destroying a later,
		// untracked instance of the same class leaves the tracked one.
		WeakReference<Activity> weakReference = map.get(activity.getLocalClassName());
		if (weakReference != null && (weakReference.get() == null || weakReference.get() == activity)) {
			map.remove(activity.getLocalClassName());
		}
	}
	
	public static void closeAllActivities() {
		Set<String> keys = map.keySet();
		for(String key : keys){
			WeakReference<Activity> weakReference = map.get(key);
			Activity activity = weakReference.get();
			// the activity may already have been garbage collected
			if (activity != null) {
				activity.finish();
			}
		}
		
		// The map is cleared after the loop because changing it while iterating its key set would
		// throw ConcurrentModificationException.
		map.clear();
	}
}
