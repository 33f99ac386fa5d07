/*
 * Static helpers used across the app: logging overloads that add tag and method prefixes, string
 * settings kept in one private shared-preferences file, a hashed device id, two-month period
 * lookups, date-string arithmetic, and dialog, toast, keyboard and page-opening helpers for the
 * UI. The settings helpers are the only persistent state, and setConfig and removeConfig write
 * with commit, so a later getConfig reads the new value. Several helpers reach the UI through the
 * static DroidInvoiceActivity.instance, so that activity must be set before they are called.
 */
package com.belsanor.einvoice;

import android.app.Activity;
import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cloud.push.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppLog
{

	public AppLog()
	{
	}

	/**
	 * Empty body, so every log overload writes nothing, though its strings are still built.
	 */
	public static void log(String message)
	{
	}

	/**
	 * Puts the tag in brackets, so tag "A" and message "b" become "[A] b" before going to the
	 * one-argument log.
	 */
	public static void log(String tag, String message)
	{
		log((new StringBuilder("[")).append(tag).append("] ").append(message).toString());
	}

	/**
	 * Builds "[tag] [method] message" and passes it to the one-argument log.
	 */
	public static void log(String tag, String method, String message)
	{
		log((new StringBuilder("[")).append(tag).append("] [").append(method).append("] ").append(message).toString());
	}

	public static void log(String tag, String message, Throwable throwable)
	{
	}

	public static void removeConfig(Context context, String key)
	{
		android.content.SharedPreferences.Editor editor = context.getSharedPreferences("eCloudMobie_eInvoice", Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Returns null when the key was never stored or has been removed.
	 */
	public static String getConfig(Context context, String key)
	{
		String value = context.getSharedPreferences("eCloudMobie_eInvoice", Context.MODE_PRIVATE).getString(key, null);
		log("Utility.getConfig", (new StringBuilder(String.valueOf(key))).append("=").append(value).toString());
		return value;
	}

	public static void setConfig(Context context, String key, String value)
	{
		android.content.SharedPreferences.Editor editor = context.getSharedPreferences("eCloudMobie_eInvoice", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
		log("Utility.setConfig", (new StringBuilder(String.valueOf(key))).append("=").append(value).toString());
	}

	// Builds a device id from the MD5 hash of several hardware and system identifiers
	public static String getDeviceId(Context context)
	{
		String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// Each Build field adds the last digit of its length, so a 14-character field adds "4";
		// each term is one digit, giving 13 digits in all.
		String buildDigits = "" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
		String imei = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		String wlanMac = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		// A null IMEI is appended as the text "null"; the parts go in a fixed order, and changing
		// that order changes every id.
		String combined = (new StringBuilder(String.valueOf(imei))).append(buildDigits).append(androidId).append(wlanMac).toString();
		log("Utility", "getUUID", (new StringBuilder("m_szImei=")).append(imei).toString());
		log("Utility", "getUUID", (new StringBuilder("m_szDevIDShort=")).append(buildDigits).toString());
		log("Utility", "getUUID", (new StringBuilder("m_szAndroidID=")).append(androidId).toString());
		log("Utility", "getUUID", (new StringBuilder("m_szWLANMAC=")).append(wlanMac).toString());
		MessageDigest digest = null;
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		digest.update(combined.getBytes(), 0, combined.length());
		byte hash[] = digest.digest();
		String hex = new String();
		// Turns the 16-byte MD5 digest into a 32-character hex string, two characters per byte.
		for (int i = 0; i < hash.length; i++)
		{
			// Masking with 0xff maps the signed byte to 0 to 255, so byte -1 becomes 255, written
			// "ff".
			int value = hash[i] & 0xff;
			// Values up to 15 would give a single hex digit, so a leading zero is added first: 10
			// becomes "0a".
			if (value <= 15)
			{
				hex = (new StringBuilder(String.valueOf(hex))).append("0").toString();
			}
			hex = (new StringBuilder(String.valueOf(hex))).append(Integer.toHexString(value)).toString();
		}

		return hex.toUpperCase();
	}

	/**
	 * Picks a range with month / 2 - 1: month 4 gives index 1, "3-4", and month 3 gives index 0,
	 * "1-2". Months 0 and 1 give -1, which is clamped to 0; the input must be 0 to 13 to stay
	 * within the six entries.
	 */
	public static String getBimonthRange(int month)
	{
		Util.Log((new StringBuilder("invIsu.substring(3,5)1=")).append(month).toString());
		int index = month / 2 - 1;
		if (index < 0)
		{
			index = 0;
		}
		Util.Log((new StringBuilder("invIsu.substring(3,5)2=")).append(index).toString());
		String ranges[] = (new String[] {
			"1-2", "3-4", "5-6", "7-8", "9-10", "11-12"
		});
		return ranges[index];
	}

	/**
	 * Rounds up to the range holding the month: month 1 or 2 gives index 0, "1-2", and month 11
	 * gives (12) / 2 - 1 = 5, "11-12"; the month must be 1 to 12.
	 */
	public static String getBimonthRangeOfMonth(int month)
	{
		int index = (month + 1) / 2 - 1;
		String ranges[] = (new String[] {
			"1-2", "3-4", "5-6", "7-8", "9-10", "11-12"
		});
		return ranges[index];
	}

	/**
	 * Parses the month and returns month / 2 - 1 as text, so "04" gives "1" and "01" gives "-1";
	 * non-numeric input throws NumberFormatException.
	 */
	public static String getPeriodIndex(String month)
	{
		return (new StringBuilder())
			.append(Integer.parseInt(month) / 2 - 1)
			.toString();
	}

	public static void showMessage(Activity activity, String message)
	{
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
		// The dialog cannot be cancelled, so only the OK button, whose listener cancels it, closes
		// it.
		builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new OkDialogListener());
		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static void showMessage(Activity activity, String title, String message)
	{
		// Any exception while building or showing the dialog is caught and ignored, so the message
		// is skipped without notice.
		try
		{
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
			builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("OK", new TitledOkDialogListener());
			android.app.AlertDialog dialog = builder.create();
			dialog.show();
			return;
		}
		catch (Exception e)
		{
			return;
		}
	}

	public static void hideSoftKeyboard(View view, int editTextId)
	{
		// Does nothing when the id is not found under the given view; the input method service
		// comes from the static activity instance.
		if (view.findViewById(editTextId) != null)
		{
			EditText editText = (EditText) view.findViewById(editTextId);
			((InputMethodManager) DroidInvoiceActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public static int countDaysBetween(String startDate, String endDate)
	{
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		String startParts[] = startDate.split("-");
		String endParts[] = endDate.split("-");
		// Dates are split on "-" as year-month-day, and Calendar months start at 0, which is why
		// one is subtracted.
		start.set(Integer.parseInt(startParts[0]), -1 + Integer.parseInt(startParts[1]), Integer.parseInt(startParts[2]));
		end.set(Integer.parseInt(endParts[0]), -1 + Integer.parseInt(endParts[1]), Integer.parseInt(endParts[2]));
		// Both calendars keep the time of day from getInstance, taken a moment apart, so the
		// difference is close to whole days before the division truncates it.
		long startMillis = start.getTimeInMillis();
		long endMillis = end.getTimeInMillis();
		// Whole days: the 1st to the 3rd gives 2, and an earlier endDate gives a negative count.
		return (int) ((endMillis - startMillis) / DateUtils.DAY_IN_MILLIS);
	}

	public static String addDaysToDate(String date, int days)
	{
		Calendar calendar = Calendar.getInstance();
		String parts[] = date.split("-");
		// Parses year-month-day the same way as countDaysBetween, moving the month to Calendar's
		// zero-based form.
		calendar.set(Integer.parseInt(parts[0]), -1 + Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		// Only month and day are kept, so "-12-30" plus 3 gives "01-02".
		calendar.add(Calendar.DATE, days);
		return (new SimpleDateFormat("MM-dd")).format(calendar.getTime());
	}

	/**
	 * Expects at least 12 characters laid out as yyyyMMddHHmm and returns yyyy/MM/dd HH:mm; a
	 * shorter string throws StringIndexOutOfBoundsException.
	 */
	public static String formatDateTime(String dateTime)
	{
		return (new StringBuilder(String.valueOf(dateTime.substring(0, 4)))).append("/").append(dateTime.substring(4, 6)).append("/").append(dateTime.substring(6, 8)).append(" ").append(dateTime.substring(8, 10)).append(":").append(dateTime.substring(10, 12)).toString();
	}

	public static void openFacebookPage()
	{
		Intent intent = null;
		try
		{
			// getPackageInfo throws when the Facebook app is not installed, and the catch then
			// opens the page in a browser instead.
			DroidInvoiceActivity.instance.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
		}
		catch (Exception e)
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
		}
		if (intent != null)
		{
			DroidInvoiceActivity.instance.startActivity(intent);
		}
	}

	public static void showToast(Activity activity, String message)
	{
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
