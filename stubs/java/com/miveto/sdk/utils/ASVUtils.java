package com.miveto.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.webkit.WebView;

import com.miveto.sdk.cache.ASVCacheStore;
import com.miveto.sdk.manager.ASVAdManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ad SDK's missing ASVUtils class: the helpers its other classes call.
 */
public class ASVUtils {

	public static boolean jsToggle = false;
	public static boolean cacheToggle = false;
	public static boolean videoDebugToggle = false;

	private static final Pattern SRC_URL = Pattern.compile("src\\s*=\\s*[\"'](https?://[^\"']+)[\"']");
	private static ASVAdListener adListener;

	public static void takeAdListner(ASVAdListener listener) {
		adListener = listener;
	}

	public static boolean isOnline(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String getUniqueDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static double getGaussian() {
		return new Random().nextGaussian();
	}

	/** The first IPv4 address of this machine's interfaces that is not a loopback one, or null. */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
						return address.getHostAddress();
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String escapeUserAgent(Context context) {
		return encode(new WebView(context).getSettings().getUserAgentString());
	}

	/** Tells the listener, if one is set, what the ad request came to (codes 100 to 109). */
	public static void adListenerStatus(int code) {
		if (adListener == null)
			return;
		switch (code) {
		case 100: adListener.failedToReceiveAd(ASVConstant.resultCodeNOTONLINE); break;
		case 101: adListener.failedToReceiveAd(ASVConstant.resultCodeSERVERNOTREACHABLE); break;
		case 102: adListener.failedToReceiveAd(ASVConstant.resultCodeResponse); break;
		case 103: adListener.failedToReceiveAd(ASVConstant.resultCodeNOADs); break;
		case 104: adListener.attemptingToFetchAd(ASVConstant.resultCodeWORKING); break;
		case 105: adListener.attemptingToFetchAd(ASVConstant.resultCodeDISPLAY); break;
		case 106: adListener.attemptingToFetchAd(ASVConstant.resultCodeVIDEO); break;
		case 107: adListener.adOpened(ASVConstant.resultCodeOPENED); break;
		case 108: adListener.userClickedThrough(ASVConstant.resultCodeClicked); break;
		case 109: adListener.userClosedAd(ASVConstant.resultCodeCLOSED); break;
		}
	}

	/** http://envURL/ads/event/eventId?values=v1,v2,...&puid=device id */
	public static String EventURLType(String eventId, String envURL, Context context, String[] eventValue) {
		StringBuilder values = new StringBuilder();
		for (String value : eventValue) {
			if (value != null)
				values.append(values.length() == 0 ? "" : ASVConstant.COMMA).append(value);
		}
		return ASVConstant.HTTP + envURL + "/ads/event/" + eventId + "?values=" + encode(values.toString())
				+ "&puid=" + getUniqueDeviceID(context);
	}

	/** Puts the ad's HTML where the frame has {adResponse}. */
	public static String placeAdResponseValue(String sdkFrameStyle, String adResponse) {
		return sdkFrameStyle.replace("{adResponse}", adResponse);
	}

	/** Drops the expired cached files when caching is on. */
	public static void checkcache(Context context) {
		if (cacheToggle)
			ASVCacheStore.cleanCaches(context);
	}

	/** The URLs of the src attributes in the HTML. */
	public static ArrayList<String> findURLFromHTML(String html) {
		ArrayList<String> urls = new ArrayList<String>();
		Matcher m = SRC_URL.matcher(html);
		while (m.find())
			urls.add(m.group(1));
		return urls;
	}

	/** Points the HTML's quoted URLs at their cached files. */
	public static String replaceUrl(Context context, String html) {
		for (String url : findURLFromHTML(html)) {
			String cached = ASVCacheStore.getCacheFile(context, url);
			if (cached != null)
				html = html.replace("\"" + url + "\"", cached);
		}
		return html;
	}

	/** Downloads and caches the images the HTML names that are not cached yet. */
	public static void loadInCache(Context context, String html) {
		for (String url : findURLFromHTML(html)) {
			if (!ASVAdManager.mySQLiteAdapter.isUrlExist(url)) {
				Bitmap bitmap = getImageFromWeb(url);
				if (bitmap != null)
					ASVCacheStore.saveCacheFile(context, url, bitmap);
			}
		}
	}

	/** Scale from the ads' 480x320 landscape frame to a display of this size. */
	public static float getScale(int width, int height) {
		return Math.min(width / 480f, height / 320f);
	}

	public static String stripLeadingAndTrailingQuotes(String s) {
		return s.replaceAll("^\"|\"$", "");
	}

	public static Bitmap getImageFromWeb(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int getResourceID(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static String getNetWorkInfo(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "wifi";
	}

	/** Splits the remaining-time text around its % placeholder into beforeTime and afterTime. */
	public static Map<String, String> getDurationString(String text) {
		Map<String, String> map = new HashMap<String, String>();
		String t = text == null ? ASVConstant.EMPTY_STRING : text;
		int at = t.indexOf(ASVConstant.PERCENT);
		map.put("beforeTime", at < 0 ? t : t.substring(0, at));
		map.put("afterTime", at < 0 ? ASVConstant.EMPTY_STRING : t.substring(at + 1));
		return map;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
