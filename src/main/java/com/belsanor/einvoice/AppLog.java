package com.belsanor.einvoice;

import android.app.Activity;
import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cloud.push.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Static helpers for logging, stored preferences, device id, dates, bimonth periods and dialogs.
 */
public class AppLog
{

	public AppLog()
	{
	}

	/**
	 * Empty body, so every log overload writes nothing, though its strings are still built.
	 */
	public static void log(String s)
	{
	}

	public static void log(String s, String s1)
	{
		log((new StringBuilder("[")).append(s).append("] ").append(s1).toString());
	}

	public static void log(String s, String s1, String s2)
	{
		log((new StringBuilder("[")).append(s).append("] [").append(s1).append("] ").append(s2).toString());
	}

	public static void log(String s, String s1, Throwable throwable)
	{
	}

	public static void removeConfig(Context context, String s)
	{
		// All config helpers share one preferences file; commit writes it synchronously.
		android.content.SharedPreferences.Editor editor = context.getSharedPreferences("eCloudMobie_eInvoice", 0).edit();
		editor.remove(s);
		editor.commit();
	}

	public static String getConfig(Context context, String s)
	{
		// Returns null when the key was never set.
		String s1 = context.getSharedPreferences("eCloudMobie_eInvoice", 0).getString(s, null);
		log("Utility.getConfig", (new StringBuilder(String.valueOf(s))).append("=").append(s1).toString());
		return s1;
	}

	public static void setConfig(Context context, String s, String s1)
	{
		android.content.SharedPreferences.Editor editor = context.getSharedPreferences("eCloudMobie_eInvoice", 0).edit();
		editor.putString(s, s1);
		editor.commit();
		log("Utility.setConfig", (new StringBuilder(String.valueOf(s))).append("=").append(s1).toString());
	}

	// Builds a device id from the MD5 hash of several hardware and system identifiers
	public static String getDeviceId(Context context)
	{
		String s = android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id");
		// Each of the 13 build fields adds its length mod 10 as one digit; a BRAND of "google"
		// adds 6.
		String s1 = "" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
		String s2 = ((TelephonyManager)context.getSystemService("phone")).getDeviceId();
		String s3 = ((WifiManager)context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
		// Order is device id, build digits, android id, MAC; changing it changes every stored
		// DeviceId.
		String s4 = (new StringBuilder(String.valueOf(s2))).append(s1).append(s).append(s3).toString();
		log("Utility", "getUUID", (new StringBuilder("m_szImei=")).append(s2).toString());
		log("Utility", "getUUID", (new StringBuilder("m_szDevIDShort=")).append(s1).toString());
		log("Utility", "getUUID", (new StringBuilder("m_szAndroidID=")).append(s).toString());
		log("Utility", "getUUID", (new StringBuilder("m_szWLANMAC=")).append(s3).toString());
		MessageDigest messagedigest = null;
		try
		{
			messagedigest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException nosuchalgorithmexception)
		{
			nosuchalgorithmexception.printStackTrace();
		}
		messagedigest.update(s4.getBytes(), 0, s4.length());
		byte abyte0[] = messagedigest.digest();
		String s5 = new String();
		for (int i = 0; i < abyte0.length; i++)
		{
			int j = abyte0[i] & 0xff;
			// Bytes 0-15 get a leading zero so each byte is two hex digits; 0x0a gives "0a", and
			// 16 bytes give 32 characters.
			if (j <= 15)
			{
				s5 = (new StringBuilder(String.valueOf(s5))).append("0").toString();
			}
			s5 = (new StringBuilder(String.valueOf(s5))).append(Integer.toHexString(j)).toString();
		}

		return s5.toUpperCase();
	}

	public static String getBimonthRange(int i)
	{
		Util.Log((new StringBuilder("invIsu.substring(3,5)1=")).append(i).toString());
		// 2 gives index 0 ("1-2"), 3 also gives 0, and 12 gives 5 ("11-12"); 0 and 1 clamp to
		// index 0.
		int j = i / 2 - 1;
		if (j < 0)
		{
			j = 0;
		}
		Util.Log((new StringBuilder("invIsu.substring(3,5)2=")).append(j).toString());
		String as[] = (new String[] {
			"1-2", "3-4", "5-6", "7-8", "9-10", "11-12"
		});
		return as[j];
	}

	public static String getBimonthRangeOfMonth(int i)
	{
		// Both months of a period map to one index: 1 and 2 give 0 ("1-2"), 11 and 12 give 5
		// ("11-12").
		int j = (i + 1) / 2 - 1;
		String as[] = (new String[] {
			"1-2", "3-4", "5-6", "7-8", "9-10", "11-12"
		});
		return as[j];
	}

	public static String getPeriodIndex(String s)
	{
		// Same formula as getBimonthRange without clamping: "12" gives "5", "1" gives "-1";
		// non-numeric text throws NumberFormatException.
		return (new StringBuilder())
			.append(Integer.parseInt(s) / 2 - 1)
			.toString();
	}

	public static void showMessage(Activity activity, String s)
	{
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
		// Not cancelable, so only OK closes the dialog.
		builder.setMessage(s).setCancelable(false).setPositiveButton("OK", new OkDialogListener());
		android.app.AlertDialog alertdialog = builder.create();
		alertdialog.show();
	}

	public static void showMessage(Activity activity, String s, String s1)
	{
		try
		{
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
			builder.setTitle(s).setMessage(s1).setCancelable(false).setPositiveButton("OK", new TitledOkDialogListener());
			android.app.AlertDialog alertdialog = builder.create();
			alertdialog.show();
			return;
		}
		catch (Exception exception)
		{
			// Any failure while building or showing the dialog is swallowed; the caller never sees
			// it.
			return;
		}
	}

	public static void hideSoftKeyboard(View view, int i)
	{
		// Does nothing when the id is not found under view.
		if (view.findViewById(i) != null)
		{
			EditText edittext = (EditText) view.findViewById(i);
			((InputMethodManager) DroidInvoiceActivity.instance.getSystemService("input_method")).hideSoftInputFromWindow(edittext.getWindowToken(), 0);
		}
	}

	public static int countDaysBetween(String s, String s1)
	{
		Calendar calendar = Calendar.getInstance();
		Calendar calendar1 = Calendar.getInstance();
		String as[] = s.split("-");
		String as1[] = s1.split("-");
		// Dates are "year-month-day" split on "-"; the 1-based month is shifted to Calendar's
		// 0-based month.
		calendar.set(Integer.parseInt(as[0]), -1 + Integer.parseInt(as[1]), Integer.parseInt(as[2]));
		calendar1.set(Integer.parseInt(as1[0]), -1 + Integer.parseInt(as1[1]), Integer.parseInt(as1[2]));
		long l = calendar.getTimeInMillis();
		long l1 = calendar1.getTimeInMillis();
		// 0x5265c00 is 86,400,000 ms, one day; the 1st to the 3rd gives 2, and an earlier s1 gives
		// a negative count.
		return (int) ((l1 - l) / 0x5265c00L);
	}

	public static String addDaysToDate(String s, int i)
	{
		Calendar calendar = Calendar.getInstance();
		String as[] = s.split("-");
		calendar.set(Integer.parseInt(as[0]), -1 + Integer.parseInt(as[1]), Integer.parseInt(as[2]));
		// 5 is Calendar.DATE; only month and day are kept, so "-12-30" plus 3 gives "01-02".
		calendar.add(5, i);
		return (new SimpleDateFormat("MM-dd")).format(calendar.getTime());
	}

	public static String formatDateTime(String s)
	{
		// Expects at least 12 digits "YYYYMMDDhhmm" and gives "YYYY/MM/DD hh:mm"; anything after
		// 12 is dropped, shorter input throws.
		return (new StringBuilder(String.valueOf(s.substring(0, 4)))).append("/").append(s.substring(4, 6)).append("/").append(s.substring(6, 8)).append(" ").append(s.substring(8, 10)).append(":").append(s.substring(10, 12)).toString();
	}

	public static void openFacebookPage()
	{
		Intent intent = null;
		try
		{
			// getPackageInfo throws when the app is not installed, which switches to the web URL.
			DroidInvoiceActivity.instance.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			intent = new Intent("android.intent.action.VIEW", Uri.parse("fb://profile/000000000000000"));
		}
		catch (Exception exception)
		{
			intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/examplepage"));
		}
		if (intent != null)
		{
			DroidInvoiceActivity.instance.startActivity(intent);
		}
	}

	public static void showToast(Activity activity, String s)
	{
		Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
	}
}
