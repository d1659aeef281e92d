/*
 * Static helpers for an Android app. They cover popup placement, toasts, package version lookup,
 * network and keyboard state, tolerant number parsing and decimal display formatting, date
 * arithmetic and relative-time labels, SharedPreferences access, cache folder setup, and HMAC-SHA1
 * request signing. Most methods stand alone. The shared state is the static toast with oldMsg and
 * the timestamps, which both toast methods use, and the MyGlobal fields written by
 * setDisPlayMetrics and setCachePath. The number formatters parse through getDoubleFromString and
 * then cut the DecimalFormat text. The date helpers parse through getDateFromString or
 * getDateFromString1, and bad text falls back to the current time.
 */
package org.selrivo.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshChatListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.livecloud.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import org.selrivo.preference.SecurePreferences;

public class MyUtil  {

	/**
	 * One Toast is reused by showToast and showToastCenter, so a new message replaces the text of
	 * the toast on screen instead of queueing a second toast.
	 */
	protected static Toast toast = null;

	/**
	 * The last text set through setText; a call repeating this text only shows the existing toast
	 * again.
	 */
	private static String oldMsg;
	/**
	 * Millisecond clock readings from toast calls; a repeat of oldMsg is shown only when twoTime
	 * is later than oneTime.
	 */
	private static long oneTime = 0;
	private static long twoTime = 0;

	public static String WANGSU = "wangsu";

	/**
	 * On API 24 and above the popup is placed with showAtLocation at the anchor's bottom edge plus
	 * yoff, and it is sized to fill the screen below that point. For example, a 1920 px screen, an
	 * anchor bottom at 400 and a yoff of 10 give height 1510 at y 410. Older versions use the
	 * plain drop-down with both offsets.
	 */
	public static void showAsDropDown(PopupWindow mPopWindow, View anchorView, int xoff, int yoff) {
		if (Build.VERSION.SDK_INT >= 24) {
			int[] location = new int[2];
			anchorView.getLocationOnScreen(location);
			// The window service comes from the popup's content view, so setContentView must have
			// been called first.
			WindowManager windowManager = (WindowManager) mPopWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
			int screenHeight = windowManager.getDefaultDisplay().getHeight();
			int anchorLoc = location[1] + anchorView.getHeight();// popupMenu距离顶部距离
			int popHeight = screenHeight - anchorLoc - yoff;
			mPopWindow.setHeight(popHeight);
			mPopWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xoff, anchorLoc + yoff);
		} else {
			mPopWindow.showAsDropDown(anchorView, xoff, yoff);
		}
	}

	/**
	 * On API 24 and above, the height reaches from the anchor's bottom on the screen down to the
	 * bottom of the decor's visible frame. Below 24, xoff and yoff are ignored. The anchor's
	 * context must be an Activity, or the cast throws.
	 */
	public static void showAsDropDownV2(PopupWindow mPopWindow, View anchorView, int xoff, int yoff) {
		if (Build.VERSION.SDK_INT < 24) {
			mPopWindow.showAsDropDown(anchorView);
		} else {
			int[] location = new int[2];
			anchorView.getLocationOnScreen(location);
			Activity activity = (Activity) anchorView.getContext();
			Rect rect2 = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect2);

			// Example: a visible frame bottom of 1800, an anchor top of 300 and an anchor height
			// of 100 give height 1400. Unlike showAsDropDown, yoff is not taken off the height
			// here.
			mPopWindow.setHeight(rect2.bottom - location[1] - anchorView.getHeight());
			mPopWindow.showAsDropDown(anchorView, xoff, yoff);
		}

	}

	/***
	 * 获取当前代码的版本
	 */
	public static int getVersionCode(Context mContext) {
		// Any exception from the lookup is printed and swallowed, leaving 0.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 返回当前程序版本名
	 */
	public static String getVerName(Context context) {
		// Stays empty when the lookup throws.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * The context is used only when the shared toast is first created; later calls ignore it and
	 * reuse that toast.
	 */
	public static void showToast(Context context,String tipStr) {
		if(toast==null){
			toast=Toast.makeText(context, tipStr, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM, 0, 100);
			toast.show();
			oneTime=System.currentTimeMillis();
		}else{
			twoTime=System.currentTimeMillis();
			// tipStr must not be null once the toast exists, since equals is called on it.
			if(tipStr.equals(oldMsg)){
				if(twoTime-oneTime>0){
					toast.setGravity(Gravity.BOTTOM, 0, 100);
					toast.show();
				}
			}else{
				// Storing the text lets an immediate repeat of the same message skip setText.
				oldMsg=tipStr;
				toast.setText(tipStr);
				toast.setGravity(Gravity.BOTTOM, 0, 100);
				toast.show();

			}
		}
		oneTime=twoTime;
	}

	/**
	 * Same flow as showToast, but centred with no offset; both methods share one Toast, so each
	 * sets the gravity again before showing it.
	 */
	public static void showToastCenter(Context context,String tipStr) {
		if(toast==null){
			toast=Toast.makeText(context, tipStr, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER,0,0);
			toast.show();
			oneTime=System.currentTimeMillis();
		}else{
			twoTime=System.currentTimeMillis();
			if(tipStr.equals(oldMsg)){
				if(twoTime-oneTime>0){
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}else{
				oldMsg=tipStr;
				toast.setText(tipStr);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		}
		oneTime=twoTime;
	}



	/**
	 * Resolves the string resource and hands it to showToast, so the toast appears at the bottom
	 * offset.
	 */
	public static void showToast(Context context, int resid) {
		String tip = context.getString(resid);
		showToast(context, tip);
	}
	/**
	 * 获取应用程序的版本号（用于比较）
	 * */
	public static int getAppVersionCode(Context context) {
		// Only NameNotFoundException is caught here, unlike getVersionCode, which catches every
		// exception.
		int code = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return code;
	}

	/**
	 * 获取应用程序的版本号（用于显示）
	 * */
	public static String getAppVersionName(Context context) {
		// The default "1.0" is kept only when the package lookup throws.
		String version = "1.0";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	/**
	 * Same lookup as getAppVersionName, but it falls back to "Unknown".
	 */
	public static String GetVersion(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
			return pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "Unknown";
		}
	}

	static public int getNetState(Context context) {
		// A connected network of any other type, such as Ethernet, keeps code 3, the same as no
		// connection.
		int netstate = 3; // 3:无网络 1:wifi 2:移动网络
		if (context == null)
			return netstate;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = cm.getActiveNetworkInfo();

		if (netinfo != null && netinfo.isConnected()) {
			if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netstate = 1;
			} else if (netinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				netstate = 2;
			}
		}

		return netstate;
	}

	/**
	 * Null, empty and whitespace-only text all count as empty, because trim strips every character
	 * up to U+0020, tabs included.
	 */
	public static boolean isEmpty(String data) {
		if (data == null)
			return true;
		if (data.length() == 0)
			return true;
		data = data.trim();
		if (data.length() == 0)
			return true;
		return false;
	}

	/**
	 * Calls TelephonyManager.getDeviceId, which needs the READ_PHONE_STATE permission; a null
	 * context gives "".
	 */
	public static String getDeviceId(Context context) {
		if (context == null)
			return "";

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String did = tm.getDeviceId();

		return did;
	}
	/**
	 * 校验手机号（大陆地区）
	 */
	public static boolean isMobile(String phone){
		// Accepts exactly eleven digits starting with 1, such as "12345678901"; ten or twelve
		// digits fail.
		Pattern p = Pattern.compile("^(1)\\d{10}$");
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	// 验证手机号
	public static boolean isMobileNO(String mobileNums) {
		// Same rule as isMobile, but null or empty text returns false before matching.
		if(TextUtils.isEmpty(mobileNums)) return false;
		else return mobileNums.matches("[1]\\d{10}");
	}

	/**
	 * Records nothing useful. It fails with an exception when recording cannot be prepared or
	 * started. The recorder is released and the temporary file deleted in either case.
	 */
	public static void verifyRecordAuth() throws Exception {
		MediaRecorder recorder = new MediaRecorder();
		File tempFile = null;
		try {
			// MediaRecorder needs this order: source, format, encoder, output file, prepare,
			// start. Calls made out of order throw IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			// If the Recording folder is still absent after mkdir, createTempFile throws, and that
			// exception reaches the caller.
			String sdpath = Environment.getExternalStorageDirectory() + "/" + "Recording";
			File file = new File(sdpath);
			if (!file.exists())
				file.mkdir();
			tempFile = File.createTempFile("CR-", ".amr", file);
			recorder.setOutputFile(tempFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();	// 开始录制
			// Calling stop right after start can throw a RuntimeException when no data was
			// captured, and this also reaches the caller.
			recorder.stop(); // 停止刻录并且保存文件
		} finally {
			recorder.release();

			if (tempFile != null)
				DeleteFile(tempFile.getAbsolutePath());
		}
	}

	/**
	 * Failures are ignored: the result of delete is dropped and any exception is swallowed.
	 */
	public static void DeleteFile(String fileName) {
		try {
			File myDelFile = new File(fileName);
			if (myDelFile.exists())
				myDelFile.delete();
		} catch (Exception e) {
		}
	}

	public static boolean isValidEmail(String target) {
		if (target.contains(" "))
			return false;

		if (!target.matches(".+@.+\\.[a-z]+"))
			return false;

		return true;
	}

	public static String getPayPrice(String str) {
		try {
			if (str == null)
				return "0";
			// Converts a yuan amount string to cents, rounding up. For example "12.341" becomes
			// 1234.1 and then 1235. The scaling is done in decimal, so "1.1" gives exactly 110.
			// Text that is not a number returns "0".
			int price = BigDecimal.valueOf(Double.parseDouble(str)).movePointRight(2).setScale(0, BigDecimal.ROUND_CEILING).intValue();
			// intValue keeps only the low 32 bits, so amounts above 2147483647 cents wrap around.
			// "NaN" and "Infinity" make BigDecimal.valueOf throw NumberFormatException, which
			// returns "0".
			return Integer.toString(price);
		} catch (NumberFormatException nfe) {
			return "0";
		}
	}

	/**
	 * Uses the EditText's window token, so it has an effect only while that view is attached to a
	 * window.
	 */
	public static void hideKeyboard(Context context,  EditText mEditText) {
		if (mEditText == null)
			return;

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * The context must be an Activity; using the decor view's token means no focused view is
	 * needed.
	 */
	public static void hideKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);

	}


	public static void showKeyboard(Context context,EditText mEditText) {
		if (mEditText == null)
			return;

		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so
		// calling this while the keyboard is up closes it. The context argument is not used.
		InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		mEditText.setCursorVisible(true);
	}

	/**
	 * Text of one to three characters keeps its first character plus four stars, so "abc" becomes
	 * "a****". Longer text keeps its first two and last characters around eight stars, so "abcdef"
	 * becomes "ab********f". Null and empty text come back as they are.
	 */
	public static String getEncryptString(String str) {
		if (str == null)
			return str;

		if (str.length() < 1)
			return str;

		if (str.length() < 4) {
			return str.substring(0, 1) + "****";
		}

		return str.substring(0, 2) + "********" + str.substring(str.length() - 1);
	}

	/**
	 * Never returns null: a null object, a null toString result and an exception thrown by
	 * toString all give "".
	 */
	public static String getStrFromObj(Object object) {
		if (object == null)
			return "";

		try {
			String temp = object.toString();
			if (temp != null)
				return temp;
		} catch (Exception e) {
		}

		return "";

	}

	/**
	 * Parses toString as a decimal int. Non-numeric text, decimals such as "1.5", and values
	 * outside the int range all give 0.
	 */
	public static int getIntFromObj(Object object) {
		int value = 0;

		if (object == null)
			return value;

		try {
			if (object != null)
				value = Integer.parseInt(object.toString());
		} catch (NumberFormatException nfe) {
			value = 0;
		}

		return value;
	}

	/**
	 * parseInt does not trim, so " 12" gives 0, as does null.
	 */
	public static int getIntFromString(String str) {
		int value = 0;

		try {
			if (str != null)
				value = Integer.parseInt(str);
		} catch (NumberFormatException nfe) {
			value = 0;
		}

		return value;
	}

	/**
	 * Same rules as getIntFromObj for the long range.
	 */
	public static long getLongFromObj(Object object) {
		long value = 0;

		if (object == null)
			return value;

		try {
			if (object != null)
				value = Long.parseLong(object.toString());
		} catch (NumberFormatException nfe) {
			value = 0;
		}

		return value;
	}

	/**
	 * Same rules as getIntFromString for the long range.
	 */
	public static long getLongFromString(String str) {
		long value = 0;

		try {
			if (str != null)
				value = Long.parseLong(str);
		} catch (NumberFormatException nfe) {
			value = 0;
		}

		return value;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// 얻기: 수치값 빽내용에서 Float형 수치값 추출
	// Prarm: 수치값 빽내용
	// Retrun: Float형 수치값
	public static float getFloatFromString(String str) {
		// Unlike the int parsers, Float.parseFloat trims whitespace and accepts forms such as
		// "1e3" and "NaN".
		float value = 0;

		try {
			if (str != null)
				value = Float.parseFloat(str);
		} catch (NumberFormatException nfe) {
			value = 0;
		}

		return value;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// 얻기: 수치값 빽내용에서 Double형 수치값 추출
	// Prarm: 수치값 빽내용
	// Retrun: Double형 수치값
	public static double getDoubleFromString(String str) {
		// The formatters below use this parser, so text they cannot parse becomes 0 before
		// formatting.
		double value = 0;

		try {
			if (str != null){
				value = Double.parseDouble(str);
			}
		} catch (NumberFormatException nfe) {
			value = 0;
		}

		return value;
	}

	public static long getHexFromString(String str)
	{
		// "0x" is put in front, so str must be bare hex digits; a sign or its own "0x" makes
		// decode fail and gives 0. intValue keeps the low 32 bits, so "ffffffff" gives -1.
		long value = 0x0;

		try {
			if (str != null)
				value = Long.decode("0x" + str).intValue();
		} catch (NumberFormatException nfe) {
			value = 0x0;
		}

		return value;
	}

	/**
	 * Text without a dot is returned as it is, even when it is not a number; other text is parsed
	 * and handed to the double overload.
	 */
	public static String getString(String string, int nShowLen) {
		if (string == null)
			return "0";
		if (string.indexOf(".") < 0) {
			return string;
		}
		return getString(getDoubleFromString(string), nShowLen);
	}

	public static String getString(double d0, int nShowLen) {

		// DecimalFormat keeps up to eight fraction digits, rounds half-even, drops trailing zeros
		// and uses the default locale's decimal separator. Where that separator is a comma, no dot
		// is found and the text comes back as it is.
		String string = new DecimalFormat("##########.########").format(d0);
		int d = string.indexOf(".");
		if (d < 0) {
			return string;
		}

		if (getLongFromString(string.substring(d + 1)) == 0) {
			String suff = "";
			if (nShowLen > 0) {
				suff = ".";
			}
			for (int i = 0; i < nShowLen; ++i) {
				suff += "0";
			}
			string = string.substring(0, d) + suff;
		} else {
			// Extra digits are cut, not rounded: 2.999 with 2 gives "2.99", and with 0 gives "2".
			// A shorter fraction such as 2.5 with 2 stays "2.5".
			if (string.length() > d + nShowLen + 1) {
				string = string.substring(0, Math.min(nShowLen > 0 ? d + nShowLen + 1 : d, string.length()));
			}
		}
		return string;
	}

	/**
	 * Same entry rules as getString(String, int).
	 */
	public static String getString6(String string) {
		if (string == null)
			return "0";
		if (string.indexOf(".") < 0) {
			return string;
		}
		return getString6(getDoubleFromString(string));
	}

	public static String getString6(double d0) {

		final String string = new DecimalFormat("########.########").format(d0);

		int d = string.indexOf(".");
		if (d < 0) {
			return string;
		}

		// Values above 100000 lose the fraction, so 123456.78 gives "123456". Other positives keep
		// seven characters, so 3.14159265 gives "3.14159".
		if (d0 > 100000) {
			return string.substring(0, d);
		}
		if (d0 > 0) {
			return string.substring(0, Math.min(string.length(), 7));
		}

		if (getLongFromString(string.substring(d + 1)) == 0) {
			return "0";
		}

		// Only zero or negative values reach this point. A fraction that starts with five zeros
		// becomes "0.n" plus the remaining digits, so -0.0000012 gives "0.n12".
		final int p = string.indexOf(".00000");
		if (p > 0) {
			return "0.n" + string.substring(p + 6);
		}

		return string.substring(0, Math.min(string.length(), 7));
	}

	public static String getString0(String string, int nShowLen) {
		if (string == null)
			return "0";
		if (string.indexOf(".") < 0) {
			return string;
		}
		return getString0(getDoubleFromString(string), nShowLen);
	}

	/**
	 * Truncates like getString but never pads, and drops an all-zero fraction; 2.71828 with 3
	 * gives "2.718".
	 */
	public static String getString0(double d0, int nShowLen) {
		String string = new DecimalFormat("########.########").format(d0);
		int d = string.indexOf(".");
		if (d < 0) {
			return string;
		}

		if (getLongFromString(string.substring(d + 1)) == 0) {
			string = string.substring(0, d);
		} else {
			if (string.length() > d + nShowLen + 1) {
				string = string.substring(0, Math.min(d + nShowLen + 1, string.length()));
			}
		}
		return string;
	}

	public static String getStringN(String string, int nShowLen) {
		if (string == null)
			return "0";
		if (string.indexOf(".") < 0) {
			return string;
		}
		return getStringN(getDoubleFromString(string), nShowLen);
	}

	/**
	 * 保留指定小数位数，不足的位数，不会填充 0
     */
	public static String getStringN(double d0, int nShowLen) {

		// Truncates rather than rounds: 1.23456 with 2 gives "1.23".
		String string = new DecimalFormat("################.########").format(d0);
		int d = string.indexOf(".");
		if (d < 0) {
			return string;
		}

		if (getLongFromString(string.substring(d + 1)) == 0) {
			string = string.substring(0, d);
		} else {
			if (string.length() > d + nShowLen + 1) {
				string = string.substring(0, Math.min(d + nShowLen + 1, string.length()));
			}
		}
		return string;
	}


	public static String getFloatStringN(double d0, int nShowLen) {
		// Formats with up to eight fraction digits, then uses the String overload.
		return getFloatStringN(new DecimalFormat("##########.########").format(d0), nShowLen);
	}

	public static String getFloatStringN(String string, int nShowLen) {
		if (string == null || string.length() == 0)
			return "0";

		// Text without exactly one dot, such as "12" or "1.2.3", is returned unchanged.
		String[] split = string.split("\\.");
		if (split == null)
			return string;

		if (split.length != 2)
			return string;

		if (split[1] == null) {
			return split[0];
		}

		if (getLongFromString(split[1]) == 0) {
			return split[0];
		} else {
			String scale;
			// The fraction is cut to nShowLen digits and then loses its trailing zeros. "3.14059"
			// with 4 gives "3.1405", and "2.5001" with 3 cuts to "500" and returns "2.5".
			if (split[1].length() > nShowLen)
				scale = split[1].substring(0, nShowLen);
			else
				scale = split[1];

			int id;
			for (id = scale.length() - 1; id >= 0; -- id) {
				if (scale.substring(id, id + 1).equals("0") == false)
					break;
			}

			// Every kept digit was zero, so "2.0001" with 3 gives "2".
			if (id == -1) {
				return split[0];
			} else {
				return (split[0] + "." + scale.substring(0, id + 1));
			}
		}
	}

	public static String getFloatString0N(String string, int nShowLen) {
		if (string == null || string.length() == 0)
			return "0";

		String[] split = string.split("\\.");
		if (split == null)
			return string;

		if (split.length != 2)
			return string;

		if (split[1] == null) {
			return split[0];
		}

		if (getLongFromString(split[1]) == 0) {
			return split[0];
		} else {
			String scale;
			if (split[1].length() > nShowLen)
				scale = split[1].substring(0, nShowLen);
			else
				scale = split[1];

			int id;
			for (id = scale.length() - 1; id >= 0; -- id) {
				if (scale.substring(id, id + 1).equals("0") == false)
					break;
			}

			if (id == -1) {
				return split[0];
			} else {
				// The leading zero is dropped only for a zero integer part with exactly four
				// fraction digits left: "0.12345" with 4 gives ".1234", while "0.12" stays "0.12".
				if (getIntFromString(split[0]) == 0 && isValid(scale.substring(0, id + 1)) && (id + 1 == 4)) {
					return "." + scale.substring(0, id + 1);
				} else {
					return (split[0] + "." + scale.substring(0, id + 1));
				}
			}
		}
	}

	public static String getFloatStringNN(double d0, int nShowLen) {
		return getFloatStringNN(new DecimalFormat("##########.########").format(d0), nShowLen);
	}

	/**
	 * Pads or cuts to exactly nShowLen fraction digits without rounding: "3.1" with 3 gives
	 * "3.100", "3.14159" gives "3.141", and "3" gives "3.000". nShowLen above 16 throws on paths
	 * that slice the full width of the 16-zero literal, such as text with no dot.
	 */
	public static String getFloatStringNN(String string, int nShowLen) {
		if (string == null || string.length() == 0)
			return "0";

		String[] split = string.split("\\.");
		if (split == null)
			return string;

		if (split.length != 2)
			return (string + "." + "0000000000000000".substring(0, nShowLen));

		if (split[1] == null) {
			return (split[0] + "." + "0000000000000000".substring(0, nShowLen));
		}

		if (getLongFromString(split[1]) == 0) {
			return (split[0] + "." + "0000000000000000".substring(0, nShowLen));
		} else {
			String scale;
			if (split[1].length() > nShowLen)
				scale = split[1].substring(0, nShowLen);
			else
				scale = split[1];

			int id = scale.length();
			if (id < nShowLen) {
				scale += "0000000000000000".substring(0, nShowLen - id);
			}

			return (split[0] + "." + scale);
		}
	}

	/**
	 * Adding 0.5 rounds positive values half up: 10 dp at density 2.75 is 27.5 + 0.5, giving 28
	 * px.
	 */
	public static int convertDipToPixels(Context p_oContext, float p_fDP) {
		if (p_oContext == null)
			return 0;

		// 얻기：장치픽셀밀도
		float nDensity = p_oContext.getResources().getDisplayMetrics().density;
		// 얻기：픽셀수치값
		int nPixels = (int) (p_fDP * nDensity + 0.5f);

		return nPixels;
	}

	/**
	 * True only when the left side parses to a strictly larger int; unparseable text counts as 0,
	 * so "abc" against "-1" is true.
	 */
	public static boolean compareStringValue(String pstrLeft, String pstrRight) {
		if (getIntFromString(pstrLeft) > getIntFromString(pstrRight))
			return true;

		return false;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// 설정: 장치 유효한 픽셀범위 설정
	// Prarm: 콘텍스트
	public static void setDisPlayMetrics(Context p_oContext) {
		// Stores the shorter side as SCR_WIDTH and the longer as SCR_HEIGHT, so the values follow
		// portrait orientation whatever the current rotation. The context must be an Activity
		// whose application object is a MyGlobal, or a cast throws.
		if (p_oContext == null)
			return;

		DisplayMetrics dm = new DisplayMetrics();
		MyGlobal myApp = (MyGlobal) p_oContext.getApplicationContext();

		((Activity) p_oContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

		myApp.SCR_WIDTH = Math.min(dm.widthPixels, dm.heightPixels);
		myApp.SCR_HEIGHT = Math.max(dm.widthPixels, dm.heightPixels);
		myApp.SCR_DENSITY = dm.density;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// 얻기: 장치 유효한 픽셀밀도 얻기
	// Prarm: 콘텍스트
	// Retrun: 픽셀밀도
	public static float getDisPlayDensity(Context p_oContext) {
		// The MyGlobal cast is still made, so the application object must be a MyGlobal here too,
		// and the context an Activity.
		if (p_oContext == null)
			return 0.0f;

		DisplayMetrics dm = new DisplayMetrics();
		MyGlobal myApp = (MyGlobal) p_oContext.getApplicationContext();

		((Activity) p_oContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.density;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// 얻기: 장치 유효한 정의폭 얻기,픽셀
	// Prarm: 콘텍스트
	// Retrun: 픽셀
	public static int getDisPlayWidth(Context p_oContext) {
		// Returns the shorter display side, matching SCR_WIDTH from setDisPlayMetrics.
		if (p_oContext == null)
			return 0;

		DisplayMetrics dm = new DisplayMetrics();
		MyGlobal myApp = (MyGlobal) p_oContext.getApplicationContext();

		((Activity) p_oContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// 얻기: 장치 유효한 정의높이 얻기,픽셀
	// Prarm: 콘텍스트
	// Retrun: 픽셀
	public static int getDisPlayHeight(Context p_oContext) {
		// Returns the longer display side, matching SCR_HEIGHT.
		if (p_oContext == null)
			return 0;

		DisplayMetrics dm = new DisplayMetrics();
		MyGlobal myApp = (MyGlobal) p_oContext.getApplicationContext();

		((Activity) p_oContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

		return Math.max(dm.widthPixels, dm.heightPixels);
	}

	// 현재시각
	public static String getCurrentDate() {
		// Formats the current time to the minute in the default time zone.
		SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(System.currentTimeMillis());
		String nowDate = myFmt2.format(date);
		return nowDate;
	}

	// =============================================================================
	public static String getCurrentAge(String str) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date day = new Date();
		Date birthday = new Date();
		try {
			birthday = simpleDateFormat.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A year is taken off while this year's birthday is still ahead. If parsing fails,
		// birthday stays as now and the age is 0.
		int age = day.getYear() - birthday.getYear();
		if (day.getMonth() < birthday.getMonth()
				|| (day.getMonth() == birthday.getMonth() && day.getDate() < birthday.getDate()))
			age--;

		return Integer.toString(age);
	}
	// =============================================================================

	// 입력한 년월일이 오늘보다 나중(즉 오늘보다 크다)이면 오늘날자를 돌려준다.
	public static String checkDate(String day) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curday = new Date();
		// Unparseable text leaves inday as now, so it is never clamped and comes back unchanged.
		Date inday = getDateFromString1(day);

		// The dates are compared as yyyy-MM-dd text, so any day after today is clamped to today.
		if (simpleDateFormat.format(inday).compareTo(simpleDateFormat.format(curday)) > 0)
			return simpleDateFormat.format(new Date());
		else
			return day;
	}

	// 두날자를 비교한다.
	public static String compareDate(String day1, String day2) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date inday1 = getDateFromString1(day1);
		Date inday2 = getDateFromString1(day2);

		// day1 wins only when it is at least one whole day after day2; equal days return day2.
		if (daysBetween(inday2, inday1) > 0)
			return day1;
		else
			return day2;
	}

	// 주어진 날자가 현재날자보다 크다면 False를 반환하는 함수
	// 즉 주어진 날자가 오늘보다는 앞으로의 날자라면 False를 돌려준다.
	static public boolean IsPassDate(String indate) {
		// The time of day counts, so a moment later today returns false; text that fails to parse
		// returns true.
		long timeL = Calendar.getInstance().getTimeInMillis();
		Date curDate = new Date(timeL);
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date transdate = null;

		try {
			transdate = dateformat.parse(indate);
			if (curDate.compareTo(transdate) < 0)
				return false;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Integer division truncates toward zero: 47 hours gives 1 and minus 47 hours gives -1. It
	 * counts elapsed 24-hour blocks, not calendar days.
	 */
	public static long daysBetween(Date startDate, Date endDate) {
		long sTime = startDate.getTime();
		long eTime = endDate.getTime();
		long diffDays = (eTime - sTime) / (1000 * 60 * 60 * 24);

		return diffDays;
	}

	/**
	 * Same truncation in hour units, so 119 minutes gives 1.
	 */
	public static long hoursBetween(Date startDate, Date endDate) {
		long sTime = startDate.getTime();
		long eTime = endDate.getTime();
		long diffHours = (eTime - sTime) / (1000 * 60 * 60);

		return diffHours;
	}

	/**
	 * 90 seconds gives 1.
	 */
	public static long minuteBetween(Date startDate, Date endDate) {
		long sTime = startDate.getTime();
		long eTime = endDate.getTime();
		long diffMinute = (eTime - sTime) / (1000 * 60);

		return diffMinute;
	}

	/**
	 * 1999 ms gives 1.
	 */
	public static long secondsBetween(Date startDate, Date endDate) {
		long sTime = startDate.getTime();
		long eTime = endDate.getTime();
		long diffSeconds = (eTime - sTime) / (1000);

		return diffSeconds;
	}

	/**
	 * Null, empty or unparseable text gives the current time, so the relative-label methods below
	 * treat bad input as "now".
	 */
	public static Date getDateFromString(String str) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();

		if (str == null || str.equals(""))
			return date;

		try {
			date = simpleDateFormat.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	public static Date getDateFromString1(String str) {
		// SimpleDateFormat is lenient by default, so month 13 rolls into the next year, and text
		// after the day is ignored.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();

		try {
			date = simpleDateFormat.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Hours are not folded into days and the fields are not zero-padded, so a 26.5-hour gap gives
	 * "26:30:0". A parse failure gives "00:00:00".
	 */
	public static String getTimeDifference(String startTime, String endTime) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = df.parse(startTime);
			Date d2 = df.parse(endTime);

			// 这样得到的差值是毫秒级别
			long diff = d2.getTime() - d1.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = diff / (1000 * 60 * 60);
			long minutes = diff / (1000 * 60);
			long seconds = diff / 1000;
			hours = diff / (1000 * 60 * 60);
			minutes = diff / (1000 * 60);
			minutes = minutes - hours * 60;
			seconds = diff / 1000 - hours * 60 * 60 - minutes * 60;
			return (hours + ":" + minutes + ":" + seconds);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "00:00:00";
	}

	public static String setDateStyleDH(String date) {
		String strDate = Long.toString(daysBetween(getDateFromString(date), new Date()));

		// One or more whole days gives "N天前", one or more whole hours gives "N时间前", and anything
		// newer or in the future shows month, day and time. For example, 30 hours gives "1天前" and
		// 90 minutes gives "1时间前".
		if (daysBetween(getDateFromString(date), new Date()) >= 1) {
			strDate = Long.toString(daysBetween(getDateFromString(date), new Date())) + "天前";
		} else if (hoursBetween(getDateFromString(date), new Date()) >= 1) {
			strDate = Long.toString(hoursBetween(getDateFromString(date), new Date())) + "时间前";
		} else {
			SimpleDateFormat myFmt2 = new SimpleDateFormat("MM月dd日 HH:mm");
			strDate = myFmt2.format(getDateFromString(date));
		}

		return strDate;
	}

	public static String setDateStyleD(String date) {
		String strDate = "";

		// Same as setDateStyleDH without the hour step, so anything under 24 hours old shows
		// month, day and time.
		if (daysBetween(getDateFromString(date), new Date()) >= 1) {
			strDate = Long.toString(daysBetween(getDateFromString(date), new Date())) + "天前";
		} else {
			SimpleDateFormat myFmt2 = new SimpleDateFormat("MM月dd日 HH:mm");
			strDate = myFmt2.format(getDateFromString(date));
		}

		return strDate;
	}

	public static String getDiffDate(String dt) {
		String strDate = "";
		// Same day rule, with a month-day and seconds label for recent times.
		if (MyUtil.daysBetween(getDateFromString(dt), new Date()) >= 1) {
			strDate = Long.toString(MyUtil.daysBetween(getDateFromString(dt), new Date())) + "天前";
		} else {
			SimpleDateFormat myFmt2 = new SimpleDateFormat("MM-dd HH:mm:ss");
			strDate = myFmt2.format(getDateFromString(dt));
		}
		return strDate;
	}

	public static String getCurFormattedDate(String pattern) {
		Calendar cal = Calendar.getInstance();
		String formattedDate = "";

		SimpleDateFormat formatter;
		try {
			// An invalid pattern makes the constructor throw IllegalArgumentException, which is
			// caught and yields "".
			formatter = new SimpleDateFormat(pattern);
			formattedDate = formatter.format(cal.getTime());
		} catch (Exception ex) {
			formattedDate = "";
		}

		return formattedDate;
	}

	public static long getTimeDiff(String date1, String date2) {
		long ret = 0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d2 = df.parse(date2);
			Date d1 = df.parse(date1);

			// 这样得到的差值是毫秒级别
			ret = Math.abs(d1.getTime() - d2.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static boolean compareTime(String date1, String date2) {
		long ret = 0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date d2 = df.parse(date2);
			Date d1 = df.parse(date1);

			// 这样得到的差值是毫秒级别
			ret = d2.getTime() - d1.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// True when date2 is at or after date1 at minute precision; a parse failure leaves ret at
		// 0, which also returns true.
		return (ret >= 0) ? true : false;
	}

	public static boolean isValidDate(int year, int month, int day) {
		boolean bret = true;

		// month must be 1 to 12, or the array index throws. Any year divisible by 4 gets a 29-day
		// February, and month 4 with day 31 returns false.
		int[] maxDays = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		if ((year % 4) == 0) {
			maxDays[1] = 29;
		}

		if (day > maxDays[month - 1])
			bret = false;

		return bret;
	}

	public static double round(double ddata, int scale, int roundingMode) {
		// BigDecimal.valueOf uses the shortest decimal form of the double, so 2.675 with HALF_UP
		// at scale 2 gives 2.68.
		BigDecimal bigDecimal = BigDecimal.valueOf(ddata);
		// roundingMode is one of BigDecimal's ROUND_ constants; an unknown value throws
		// IllegalArgumentException.
		bigDecimal = bigDecimal.setScale(scale, roundingMode);
		return bigDecimal.doubleValue();
	}

	public static double sum(double d1, double d2) {
		// Each double goes through Double.toString, so 0.1 + 0.2 adds the exact decimals and
		// returns 0.3.
		BigDecimal bigDecimal = new BigDecimal(Double.toString(d1));
		return bigDecimal.add(new BigDecimal(Double.toString(d2))).doubleValue();
	}

	public static double sub(double d1, double d2) {
		// Same conversion, so 1.1 - 1.0 gives 0.1.
		BigDecimal bigDecimal = new BigDecimal(Double.toString(d1));
		return bigDecimal.subtract(new BigDecimal(Double.toString(d2))).doubleValue();
	}

	public static double mul(double d1, double d2) {
		// 1.1 × 3 gives 3.3 rather than the binary product's trailing digits.
		BigDecimal bigDecimal = new BigDecimal(Double.toString(d1));
		return bigDecimal.multiply(new BigDecimal(Double.toString(d2))).doubleValue();
	}

	public static double div(double v1, double v2, int scale) {
		BigDecimal big1 = new BigDecimal(Double.toString(v1));
		BigDecimal big2 = new BigDecimal(Double.toString(v2));

		// Rounds half up to scale digits: 2 / 3 at scale 2 gives 0.67. A v2 of zero throws
		// ArithmeticException.
		BigDecimal bigDecimal = big1.divide(big2, scale, BigDecimal.ROUND_HALF_UP);
		return bigDecimal.doubleValue();
	}


	// ==============================================================
	public static boolean getBooleanPreferencesW(Context oContext, String key) {
		if (oContext == null)
			return false;

		SharedPreferences oPreferences = oContext.getSharedPreferences("szPreferences", Context.MODE_PRIVATE);
		if (oPreferences != null) {
			// A missing key reads as true here, unlike getBooleanPreferences; a null context still
			// gives false.
			return oPreferences.getBoolean(key, true);
		}

		return false;
	}

	public static void putBooleanPreferencesW(Context oContext, String key, boolean value) {
		if (oContext == null)
			return;

		SharedPreferences oPreferences = oContext.getSharedPreferences("szPreferences", Context.MODE_PRIVATE);
		if (oPreferences != null) {
			SharedPreferences.Editor oEditor = oPreferences.edit();
			oEditor.putBoolean(key, value);
			// commit writes synchronously on the calling thread, and its success flag is dropped.
			oEditor.commit();
		}
	}
	// ==============================================================
	public static boolean getBooleanPreferences(Context oContext, String key) {
		if (oContext == null)
			return false;

		SharedPreferences oPreferences = oContext.getSharedPreferences("szPreferences", Context.MODE_PRIVATE);
		if (oPreferences != null) {
			// A key stored with another type makes getBoolean throw ClassCastException.
			return oPreferences.getBoolean(key, false);
		}

		return false;
	}

	public static void putBooleanPreferences(Context oContext, String key, boolean value) {
		if (oContext == null)
			return;

		SharedPreferences oPreferences = oContext.getSharedPreferences("szPreferences", Context.MODE_PRIVATE);
		if (oPreferences != null) {
			SharedPreferences.Editor oEditor = oPreferences.edit();
			oEditor.putBoolean(key, value);
			oEditor.commit();
		}
	}
	// ==============================================================
	public static String getStringPreferences(Context oContext, String key) {
		if (oContext == null)
			return "";

		SharedPreferences oPreferences = oContext.getSharedPreferences("szPreferences", Context.MODE_PRIVATE);
		if (oPreferences != null) {
			// Missing keys and a null context both give "".
			return oPreferences.getString(key, "");
		}

		return "";
	}

	public static void putStringPreferences(Context oContext, String key, String value) {
		if (oContext == null)
			return;

		SharedPreferences oPreferences = oContext.getSharedPreferences("szPreferences", Context.MODE_PRIVATE);
		if (oPreferences != null) {
			SharedPreferences.Editor oEditor = oPreferences.edit();
			oEditor.putString(key, value);
			oEditor.commit();
		}
	}
	// ==============================================================
	public static int getIntPreferences(Context oContext, String key) {
		if (oContext == null)
			return 0;

		SharedPreferences oPreferences = oContext.getSharedPreferences("szPreferences", Context.MODE_PRIVATE);
		if (oPreferences != null) {
			// A stored 0 cannot be told apart from a missing key; getIntPreferencesLess defaults
			// to -1 instead.
			return oPreferences.getInt(key, 0);
		}

		return 0;
	}

	public static int getIntPreferencesLess(Context oContext, String key) {
		if (oContext == null)
			return -1;

		SharedPreferences oPreferences = oContext.getSharedPreferences("szPreferences", Context.MODE_PRIVATE);
		if (oPreferences != null) {
			return oPreferences.getInt(key, -1);
		}

		return -1;
	}

	public static void putIntPreferences(Context oContext, String key, int value) {
		if (oContext == null)
			return;

		SharedPreferences oPreferences = oContext.getSharedPreferences("szPreferences", Context.MODE_PRIVATE);
		if (oPreferences != null) {
			SharedPreferences.Editor oEditor = oPreferences.edit();
			oEditor.putInt(key, value);
			oEditor.commit();

		}
	}

	// ==============================================================


	public static String getChatDateTime(String date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The ParsePosition overload returns null instead of throwing, and the Date overload then
		// dereferences it, so the text must match the pattern.
		Date dt = simpleDateFormat.parse(date, new ParsePosition(0));

		return getChatDateTime(dt);
	}

	public static String getChatDateTime(Date date) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		// Under 60 seconds, including future times, gives "刚刚", and up to 59 minutes gives a
		// minute count (150 seconds gives 2). After that the label is HH:mm on the same calendar
		// day, month, day and time in the same year, and a full date otherwise.
		long delta = (now.getTime() - date.getTime()) / 1000;

		if (delta < 1L * 60) {
			return "刚刚";
		}
		if (delta < 60L * 60 && delta >= 60) {
			return String.format("%d分钟前", (int)(delta / 60L));
		}

		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(now);
		int nowY = nowCal.get(Calendar.YEAR);
		int nowM = nowCal.get(Calendar.MONTH);
		int nowD = nowCal.get(Calendar.DATE);

		Calendar dateCal = Calendar.getInstance();
		dateCal.setTime(date);
		int dateY = dateCal.get(Calendar.YEAR);
		int dateM = dateCal.get(Calendar.MONTH);
		int dateD = dateCal.get(Calendar.DATE);

		String dateS = null;

		if (nowY == dateY && nowM == dateM && nowD == dateD) {
			SimpleDateFormat dpFormat = new SimpleDateFormat("HH:mm");
			dateS = dpFormat.format(date);
		} else if (nowY == dateY) {
			SimpleDateFormat dpFormat = new SimpleDateFormat("M月d日 HH:mm");
			dateS = dpFormat.format(date);
		} else {
			SimpleDateFormat dpFormat = new SimpleDateFormat("yyyy年M月d日");
			dateS = dpFormat.format(date);
		}

		return dateS;
	}

	public static boolean isValid(String str) {
		// Whitespace counts as valid here, unlike isEmpty, so " " returns true.
		if (str == null || str.equals(""))
			return false;

		return true;
	}

	public static void setCachePath(Context oContext) {
		if (oContext == null)
			return;

		File file = null;
		// External alivc_parent is used when storage is mounted and the folder exists or can be
		// made; otherwise the path falls back to the app's internal files folder.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/alivc_parent");

		if (file == null) {
			MyGlobal.cache_path = oContext.getFilesDir().getAbsolutePath() + "/alivc_parent";
		} else {
			String path = file.getAbsolutePath();

			if (file.exists()) {
				MyGlobal.cache_path = path;
			} else {
				if (file.mkdirs()) {
					MyGlobal.cache_path = path;
				} else {
					MyGlobal.cache_path = oContext.getFilesDir().getAbsolutePath() + "/alivc_parent";
				}
			}
		}

		// Creates the chosen root, which covers the internal fallback, and then the database, apk
		// and pic subfolders beneath it.
		file = new File(MyGlobal.cache_path);
		if (file.exists() == false)
			file.mkdirs();

		file = new File(MyGlobal.cache_path + "/" + "database/");
		if (file.exists() == false)
			file.mkdirs();

		file = new File(MyGlobal.cache_path + "/" + "apk/");
		if (file.exists() == false)
			file.mkdirs();

		file = new File(MyGlobal.cache_path + "/" + "pic/");
		if (file.exists() == false)
			file.mkdirs();
	}

	public static String getPrefKey() {
		String key = "!4vic2to1ry@m#x!";
		String key1 = "1wldciub#2!k5jc2";
		// Joins slices of two literals, 6 + 6 + 4 + 6 = 22 characters, and keeps the first 16.
		String newKey = key.substring(2,8) + key1.substring(3,9);
		String newKey1 = key1.substring(9,13) + key.substring(7,13);

		return (newKey + newKey1).substring(0,16);
	}

	public static String loadMemberIdx(Context context) {
		String ret = "";

		if (context == null)
			return ret;

		// Reads userIdx from the mxhPreferences store, opened with the key from getPrefKey; data
		// written under another key would not read back.
		SecurePreferences preferences = new SecurePreferences(context, "mxhPreferences", getPrefKey(), true);
		if (preferences != null) {
			ret = preferences.getString("userIdx");
		}

		return ret;
	}

	public static String loadOauthToken(Context context) {
		String ret = "";

		if (context == null)
			return "";

		// Same store and key as loadMemberIdx, reading oauthToken.
		SecurePreferences preferences = new SecurePreferences(context, "mxhPreferences", getPrefKey(), true);
		if (preferences != null) {
			ret = preferences.getString("oauthToken");
		}

		return ret;
	}

	public static void postRefreshComplete(final PullToRefreshListView listView) {
		// new Handler() binds to the calling thread's Looper, so the caller must run on a thread
		// with one; the refresh indicator is closed 500 ms later.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		};

		handler.postDelayed(runnable, 500);
	}

	public static void postRefreshComplete(final PullToRefreshChatListView listView) {
		// Same delayed completion for the chat list.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		};

		handler.postDelayed(runnable, 500);
	}

	public static void gotoHandler(int type, int state, String str, Handler handler) {
		// obtainMessage sets this handler as the target; the receiver reads type, state and
		// content from getData().
		Message message = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("type", type);
		data.putInt("state", state);
		data.putString("content", str);
		message.setData(data);
		handler.sendMessage(message);
	}

	public static void scrollListViewTo(final ListView listView, int nPosition) {
		if (listView == null || nPosition < 0)
			return;

		ListAdapter listAdapter = listView.getAdapter();
		// Clamps to the last row: 10 rows and position 15 select row 9. The adapter must be set,
		// and an empty one gives -1.
		final int curPos = (listAdapter.getCount() < nPosition + 1) ? listAdapter.getCount() - 1 : nPosition;
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(curPos);
			}
		}, 300);
	}

	// 将Bitmap转换成字符串
	public static String Bitmap2StrByBase64(Bitmap b) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG at quality 60 carries no alpha channel. Flag 0 is Base64.DEFAULT, which inserts
		// line breaks into the output.
		b.compress(Bitmap.CompressFormat.JPEG, 60, bos);
		byte[] bytes = bos.toByteArray();
		return Base64.encodeToString(bytes, 0);
	}

	public static Bitmap getBitmap(String path) {
		URL url = null;
		InputStream is = null;
		Bitmap bmp = null;

		try {
			url = new URL(path);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		HttpURLConnection httpsconn = null;
		HttpsURLConnection httpsconn1 = null;

		// Picks HTTPS when the URL's scheme is https. A
		// malformed URL leaves url null, and the NullPointerException that follows is caught, so
		// null is returned.
		boolean isHttps = url != null && "https".equals(url.getProtocol());
		// On the main thread the network call throws NetworkOnMainThreadException, which the catch
		// turns into null, so run it in the background.
		try {
			if (isHttps) {
				// 使用系统默认的证书校验
				httpsconn1 = (HttpsURLConnection) url.openConnection();
				httpsconn1.setDoInput(true);// 打开输入流 采集数据
				httpsconn1.connect();
				is = httpsconn1.getInputStream();// 得到网络返回的输入流
				// decodeStream returns null for data it cannot decode, so null covers both failure
				// and an unreadable body.
				bmp = BitmapFactory.decodeStream(is);
				is.close();
			} else {

				httpsconn = (HttpURLConnection) url.openConnection();
				httpsconn.setDoInput(true);// 打开输入流 采集数据
				httpsconn.connect();
				is = httpsconn.getInputStream();// 得到网络返回的输入流
				bmp = BitmapFactory.decodeStream(is);

				is.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpsconn != null) {
				httpsconn.disconnect();
			}

			if (httpsconn1 != null) {
				httpsconn1.disconnect();
			}
		}

		return bmp;
	}

	public static void copyToClipboard(Context context, String text) {
		// Before Honeycomb the text-only ClipboardManager is used; otherwise a plain-text ClipData
		// labelled wsy-chatting replaces the primary clip.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("wsy-chatting", text);
			clipboard.setPrimaryClip(clip);
		}
	}

	/**
	 * Case-insensitive order makes "b" and "B" equal, so a TreeMap built with it keeps one entry
	 * for both, with the last value put.
	 */
	public static class MapKeyComparator implements Comparator<String> {
		@Override
		public int compare(String str1, String str2) {
			if (str1.compareToIgnoreCase(str2) < 0) {
				return -1;
			} else if (str1.compareToIgnoreCase(str2) > 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * The 16 digest bytes of the UTF-8 text become 32 lowercase hex characters, each byte padded
	 * to two digits, so 0x0a gives "0a". A null str throws.
	 */
	public static String MD5(String str) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			return "";
		}

		byte[] md5Bytes = new byte[0];
		try {
			md5Bytes = md5.digest(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return "";
		}
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;
			if (Integer.toHexString(val).length() == 1) {
				hexValue.append("0");
				hexValue.append(Integer.toHexString(val));
			} else {
				hexValue.append(Integer.toHexString(val));
			}
		}
		return hexValue.toString();
	}

	public static String getSignature(Map<String, String> params) {
		//The canonicalized query string.
		TreeMap<String, String> sortedParams = new TreeMap<String, String>(new MapKeyComparator());
		TreeMap<String, String> encodeParams = new TreeMap<String, String>(new MapKeyComparator());
		for (String key : params.keySet()) {
			// Keys are left as they are. Each value is form-encoded, then + becomes %20, * becomes
			// %2A and %7E becomes ~ again.
			encodeParams.put(key, URLEncoder.encode(params.get(key)).replace("+", "%20").replace("*", "%2A").replace("%7E", "~"));

		}

		sortedParams.putAll(encodeParams);

		// TreeMap.toString gives {a=1, b=x%20y}; commas and spaces in values are already encoded,
		// so only separators are replaced. Stripping the braces leaves a=1&b=x%20y, and an empty
		// map leaves "".
		String canonicalizedQueryString = sortedParams.toString().replace(", ", "&");
		canonicalizedQueryString = canonicalizedQueryString.substring(1, canonicalizedQueryString.length() - 1);

		// The whole string is encoded again, so the example becomes a%3D1%26b%3Dx%2520y.
		String encode_str = URLEncoder.encode(canonicalizedQueryString).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		//Generate the string to be signed.
		String stringToSign = encode_str;

		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(ConfigInfo.get_signing_key().getBytes("UTF-8"), mac.getAlgorithm()));
			// The string is pure ASCII after encoding, so the default-charset getBytes agrees with
			// UTF-8. The signature is HMAC-SHA1 under ConfigInfo's key, Base64 without line
			// breaks, then URL-encoded.
			byte[] signData = mac.doFinal(stringToSign.getBytes());
			// This is the signature.
			String signature = URLEncoder.encode(Base64.encodeToString(signData, Base64.NO_WRAP), "utf8").replace("+", "%20").replace("*", "%2A").replace(
					"%7E", "~");
			return signature;
		} catch (NoSuchAlgorithmException e) {
			Log.e("getSignature", "Hash algorithm SHA-1 is not supported", e);
		} catch (UnsupportedEncodingException e) {
			Log.e("getSignature", "Encoding UTF-8 is not supported", e);
		} catch (InvalidKeyException e) {
			Log.e("getSignature", "Invalid key", e);
		}
		// Any of the three failures is logged and yields "".
		return "";
	}

	public static String getSignature_old(Map<String, String> params) {
		//The canonicalized query string.
		TreeMap<String, String> sortedParams = new TreeMap<String, String>(new MapKeyComparator());

		// Unlike getSignature, values are not encoded before joining, and the Base64 result is
		// URL-encoded twice, so a "/" ends up as %252F.
		sortedParams.putAll(params);

		String canonicalizedQueryString = sortedParams.toString().replace(", ", "&");
		canonicalizedQueryString = canonicalizedQueryString.substring(1, canonicalizedQueryString.length() - 1);

		String encode_str = URLEncoder.encode(canonicalizedQueryString).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");

		//Generate the string to be signed.
		String stringToSign = encode_str;

		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(ConfigInfo.get_signing_key().getBytes("UTF-8"), mac.getAlgorithm()));
			byte[] signData = mac.doFinal(stringToSign.getBytes());
			// This is the signature.
			String signature = URLEncoder.encode(Base64.encodeToString(signData, Base64.NO_WRAP)).replace("+", "%20").replace("*", "%2A").replace(
					"%7E", "~");

			signature = URLEncoder.encode(signature, "utf8");
			return signature;
		} catch (NoSuchAlgorithmException e) {
			Log.e("getSignature", "Hash algorithm SHA-1 is not supported", e);
		} catch (UnsupportedEncodingException e) {
			Log.e("getSignature", "Encoding UTF-8 is not supported", e);
		} catch (InvalidKeyException e) {
			Log.e("getSignature", "Invalid key", e);
		}
		return "";
	}

	public static String printHexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			// Each byte becomes two upper-case hex digits plus a space, so {0x0a, 0xff} gives "0A
			// FF ". An empty line is also printed to standard output.
			ret = ret + hex.toUpperCase() + " ";
		}
		System.out.println("");
		return ret;
	}


	public static String getHMStringFromLong(long lTime) {
		String strRet = "";

		Date date = new Date(lTime);
		// Epoch milliseconds become hours and minutes in the default time zone; the date is
		// dropped.
		strRet = new SimpleDateFormat("HH:mm").format(date);

		return strRet;
	}

	public static RequestOptions getGlideDefaultOptions() {
		// Only the error placeholder is set, and new options are built on each call.
		RequestOptions requestOptions = new RequestOptions().error(R.drawable.default_member);

		return requestOptions;
	}
}
