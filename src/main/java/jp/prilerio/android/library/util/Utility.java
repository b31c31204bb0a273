/*
 * Static helpers that answer questions about the running app, other installed packages and the
 * network by querying system services through the given Context. The app's label is looked up once
 * and cached for the process.
 */
package jp.prilerio.android.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.List;

/**
 * ライブラリ全般に使えるUtil関数群
 */
public class Utility {
	
	/**
	 * Shared by every caller; null or empty means getApplicationName has not loaded it yet.
	 */
	private static String appName = null;
	
	/**
	 * アプリがデバッガブルかどうかの判別
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isDebuggable(Context context) {
		PackageManager packageManager = context.getPackageManager();

		ApplicationInfo appInfo = null;
		try {
			appInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Only the FLAG_DEBUGGABLE bit of the app's flags decides the answer.
		if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
			return true;
		}
		return false;
	}
	
	public static boolean isConnectedNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Any active network, of whatever type, gives true; null, when there is no default
		// network, gives false.
		if (info != null) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * アプリの名称を取得する
	 * 
	 * @param context
	 * @return String
	 */
	public static String getApplicationName(Context context) {
		// After the first load the cache wins, so later calls return it whatever Context is
		// passed.
		if (appName != null && appName.length() > 0) {
			return appName;
		}
		
		PackageManager packageManager = context.getPackageManager();

		ApplicationInfo appInfo = null;
		try {
			appInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appName = (String)appInfo.loadLabel(packageManager);
		return appName;
	}
	
	/**
	 * アプリがデバッガブルの場合のみログを出す
	 * 
	 * @param context
	 * @param message
	 */
	public static void log(Context context, String message) {
		// Each call re-reads the package flags, while the log tag comes from the cached label.
		if (Utility.isDebuggable(context)) {
			Log.d(Utility.getApplicationName(context), message);
		}
	}
	
	/**
	 * インテントが発動可能かチェック
	 * @param context
	 * @param action
	 * @return boolean
	 */
	public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the ones an
        // implicit startActivity for this bare action could launch.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }
	
	/**
	 * パッケージがインストール済みかどうかを調べる
	 * @param context
	 * @param packageName
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        boolean isInstalled = true;

        try {
        	// Only whether the lookup succeeds matters; NameNotFoundException means the package is
        	// absent.
        	packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }
}
