/*
 * Collects stateless static helpers used across the app: device and network lookups, notification,
 * vibration and sound, string and date formatting, hashing, and masking of phone numbers, emails,
 * accounts and IP addresses for display. Apart from the hex digit table used by md5, nothing is
 * shared between calls. Date text is read by one private parser, parseDate, which
 * parseDateToMillis, formatChineseDate and formatRelativeTime all use, so changing its pattern
 * changes all three.
 */
package com.vellavik.kzsecprotect.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.MessageCenterActivity;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class SystemUtils {
    /**
     * Hex digits indexed by nibble value 0 to 15, which makes md5 output upper case.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	public static String longToString(long value) {
		return String.valueOf(value);
	}

	/**
	 * Prefers the external storage root when it is mounted and otherwise falls back to the app's
	 * internal files folder.
	 */
	public static String getStoragePath(Context context) {
		String sdPath = null; // 成功获取,到文件夹路径的字符串.
		boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (hasSDCard) {
			sdPath = Environment.getExternalStorageDirectory().toString();

		}
		if (sdPath == null) {
			sdPath = context.getFilesDir().getPath();
		}
		return sdPath;
	}

	/**
	 * Builds one flat JSON object; a later pair with the same name overwrites an earlier one, and
	 * a pair that put rejects is logged and skipped.
	 */
	public static String paramsToJson(List<NameValuePair> params) {
		JSONObject json = new JSONObject();
		for (NameValuePair nvp : params) {
			try {
				json.put(nvp.getName(), nvp.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}

	public static String booleanToString(boolean value) {
		return value ? "true" : "false";
	}

	/**
	 * Returns at once, because the work runs on a new BackKeyThread.
	 */
	public static void simulateBackKey() {
		new BackKeyThread().start();
	}

	public static void vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

	/**
	 * Does nothing when either string is empty; tapping the notification opens
	 * MessageCenterActivity with messagetype 1 and dismisses the notification.
	 */
	public static void showNotification(Context ctx, String title, String noticeText) {
		if (title.length() > 0 && noticeText.length() > 0) {
			NotificationManager mgr = (NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE); // 取得系统Notification service
			Intent pushIntent = new Intent(ctx, MessageCenterActivity.class);
			pushIntent.putExtra("messagetype", 1);
			PendingIntent pi = PendingIntent.getActivity(ctx, 0, pushIntent, 0);
			Notification nf = new Notification(R.drawable.notify_logo, noticeText, System.currentTimeMillis());
			nf.flags = Notification.FLAG_AUTO_CANCEL;
			nf.contentIntent = pi;
			nf.extras.putCharSequence(Notification.EXTRA_TITLE, title);
			nf.extras.putCharSequence(Notification.EXTRA_TEXT, noticeText);
			nf.icon = R.drawable.notify_logo; // 设置notification的图标

			// The fixed id 20 means each call replaces the notification from the previous call
			// instead of adding another.
			mgr.notify(20, nf); // 使Notification在通知栏中显示
		}
	}

	/**
	 * True only when the text parses to a JSON object: "{}" passes, while "[1]" fails the cast and
	 * an empty string throws, and both are caught and give false.
	 */
	public static boolean isValidJson(String jsonDocument) {
		Object json = null;
		try {
			json = (JSONObject) new JSONTokener(jsonDocument).nextValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json != null;
	}

	/**
	 * Counts started days by adding one to the whole days: 0 or 1 ms gives 1, exactly 86,400,000
	 * ms gives 2, and 90,000,000 ms also gives 2.
	 */
	public static int millisToDayCount(long millis) {
		long dayCount = millis / 86400000L;
		if (dayCount == 0 && millis > 0) {
			return 1;
		}
		return (int) dayCount + 1;
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Tries sources in order and keeps the first non-empty one: the telephony device id, then the
	 * wlan0 MAC address, then ANDROID_ID. If all are empty it returns "device" plus a random
	 * number, which differs on every call, so a caller that needs the same id later must store it.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = "";
		try {
			// Any exception here is logged and the next source is tried.
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getMacAddress();
		}
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "device" + Math.random();
		}
		Log.d("SystemUtils", "deviceId===" + deviceId);

		return deviceId;
	}

	public static boolean parseBoolean(String value) {
		return value != null && value.equalsIgnoreCase("true");
	}

	/**
	 * Null gives 0, but non-numeric text throws NumberFormatException to the caller.
	 */
	public static long parseLong(String value) {
		return value != null ? Long.parseLong(value) : 0;
	}

	public static String getOsVersion() {
		StringBuilder sb = new StringBuilder();
		sb.append(android.os.Build.VERSION.SDK_INT).append(",").append(android.os.Build.VERSION.RELEASE);
		return sb.toString();
	}

	/**
	 * Sizes above 1 MiB are shown in M and sizes above 1 KiB in K, each with one decimal:
	 * 2,097,152 gives "2.0 M", 1536 gives "1.5 K", and exactly 1024 falls through to "1024B".
	 */
	public static String formatFileSize(long fileSize) {
		String fileSizeString = "";
		if (fileSize > 1048576) {
			float fSize = ((float) fileSize / 1024);
			fSize = fSize / 1024;
			fileSizeString = String.format("%1$.1f M", fSize);
		} else if (fileSize > 1024) {
			float fSize = ((float) fileSize / 1024);
			fileSizeString = String.format("%1$.1f K", fSize);
		} else {
			fileSizeString = fileSize + "B";
		}
		return fileSizeString;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static String getCurrentDateTime() {
		Calendar c = Calendar.getInstance();
		Date d = new Date();
		d.setTime(System.currentTimeMillis());
		c.setTime(d);
		CharSequence s = DateFormat.format("yyyy-MM-dd kk:mm:ss", c);
		return s.toString();
	}

	public static String maskIpAddress(String ip) {
		if (ip != null) {
			String maskIp = "";
			String[] parts = ip.split("\\.");
			if (parts.length > 2) {
				maskIp = parts[0] + "." + parts[1] + ".*.*";
			} else {
				Log.d("SystemUtils", "IP LENGTH" + parts.length);
			}
			return maskIp;
		}
		return "";
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		Date d = new Date();
		d.setTime(System.currentTimeMillis());
		c.setTime(d);
		CharSequence s = DateFormat.format("kk:mm", c);
		return "" + s;
	}

	/**
	 * Hashes the string's bytes in the platform default charset and writes each digest byte as two
	 * hex characters, high nibble first, so 0x3C becomes "3C" and the result has 32 characters.
	 * Returns an empty string if MD5 is not available.
	 */
	public static String md5(String cs) {
		String md5 = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(cs.getBytes());
			byte[] messageDigest = md.digest();
			StringBuilder hex = new StringBuilder(messageDigest.length * 2);
			for (int i = 0; i < messageDigest.length; i++) {
				hex.append(HEX_DIGITS[(messageDigest[i] & 0xf0) >>> 4]);
				hex.append(HEX_DIGITS[(messageDigest[i] & 0x0f)]);
			}
			md5 = hex.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}

    public static void playMessageSound(Context context) {
        MediaPlayer messagePlayer = MediaPlayer.create(context, R.raw.msg);
        // The listener releases the player when playback ends, so each call's player is freed
        // after it plays.
        messagePlayer.setOnCompletionListener(new ReleasePlayerListener());
        messagePlayer.start();
    }

    // 免打扰时段：22:00 至次日 08:00
    public static boolean isInQuietHours() {
        long millis = System.currentTimeMillis();
        Time currentTime = new Time();
        currentTime.set(millis);

        Time startQuietTime = new Time();
        startQuietTime.set(millis);
        startQuietTime.hour = 22;
        startQuietTime.minute = 0;

        Time endQuietTime = new Time();
        endQuietTime.set(millis);
        endQuietTime.hour = 8;
        endQuietTime.minute = 0;
        final long dayDiff = 24 * 60 * 60 * 1000;


        // Both times start as today with the hour and minute overwritten, so with 22 and 8 the
        // start lies after the end and this branch runs.
        boolean nextDayEndTime = !startQuietTime.before(endQuietTime);
        if (nextDayEndTime) {
            // Moves the start back to yesterday 22:00, so the window from yesterday 22:00 to today
            // 08:00 covers the current morning.
            startQuietTime.set(startQuietTime.toMillis(true) - dayDiff);

            boolean todayInQuiet = !currentTime.before(startQuietTime) && !currentTime.after(endQuietTime);

            Time tonightQuietTime = new Time();
            tonightQuietTime.set(startQuietTime.toMillis(true) + dayDiff);
            // At or after tonight's 22:00 the next window has begun, so the time counts as quiet:
            // 23:30 gives true here, 07:00 gives true through todayInQuiet, and 12:00 gives false.
            boolean beforeTonightQuiet = currentTime.before(tonightQuietTime);

            return beforeTonightQuiet ? todayInQuiet : true;
        } else {
            // Reached only when the start hour comes before the end hour on the same day; then
            // quiet means between the two.
            boolean outsideQuiet = (currentTime.before(startQuietTime)) || (currentTime.after(endQuietTime));
            return !outsideQuiet;
        }

    }

    public static boolean isValidPhoneNumber(String account) {
        // Accepts eleven digits starting with 13, 14, 15, 17 or 18; the account must not be null.
        String regPattern = "^(13|15|18|17|14)\\d{9}$";
        return account.matches(regPattern);
    }

    /**
     * Reads only the interface named wlan0 and writes its bytes as colon-separated upper-case hex,
     * such as 00:1A:2B:3C:4D:5E. Returns null when no such interface exists, when it has no
     * hardware address or when the lookup throws.
     */
    private static String getMacAddress() {
        String macSerial = null;
        // 遍历所有的interface
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            Log.d("Utils", "all:" + all.size());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

            /*mac address 以字节数组格式存储*/
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }
                Log.d("Utils", "macBytes:" + macBytes.length + "," + nif.getName());
                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }

                macSerial = mac.toString();
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return macSerial;
    }

    /**
     * True only when the text before the last "?" equals the fixed base exactly; a URL with no
     * "?", or with "?" as its first character, gives false.
     */
    public static boolean isQrLogonUrl(String qrUrl) {
        boolean isQrLogin = false;

        int index = qrUrl.lastIndexOf("?");
        if (index > 0) {
            String baseUrl = qrUrl.substring(0, index);
            Log.d("SystemUtils", "QRLOGON URL:" + baseUrl);
            if (baseUrl.equals("http://app.example")) {
                isQrLogin = true;
            }
        }

        return isQrLogin;
    }

    /**
     * Text that does not parse gives 0.
     */
    public static long parseDateToMillis(String date) {
        Date d = parseDate(date);
        return d == null ? 0 : d.getTime();
    }

    /**
     * Text that does not parse is returned unchanged; otherwise it is rewritten as a Chinese year,
     * month and day with hour and minute.
     */
    public static String formatChineseDate(String date) {
        Date d = parseDate(date);
        if (d == null) {
            return date;
        }
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(d);
        CharSequence s = DateFormat.format("yyyy'年'MM'月'dd日 kk':'mm", c);
        return s.toString();
    }

    public static String formatRelativeTime(String dateTime) {
        Calendar currentCalendar = Calendar.getInstance();
        Date d = new Date();
        d.setTime(System.currentTimeMillis());
        currentCalendar.setTime(d);

        // Passes the current time through the text format and parseDate, which drops the
        // milliseconds; the check below compares only year, month and day.
        currentCalendar.setTime(parseDate(DateFormat.format("yyyy-MM-dd kk:mm:ss", currentCalendar).toString()));

        Date messageDate = parseDate(dateTime);
        Calendar messageDateCalendar = Calendar.getInstance();
        if (messageDate != null) {
            messageDateCalendar.setTime(messageDate);
        } else {
            // Text that does not parse is treated as the epoch, so it is shown as that old date.
            messageDateCalendar.setTimeInMillis(0);
        }

        boolean isToday = messageDateCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                messageDateCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH) &&
                messageDateCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH);

        String relativeTime;
        // Messages from today show "今天" and the time; older ones show the full date and time.
        if (isToday) {
            relativeTime = "今天" + " " + DateFormat.format("kk':'mm", messageDateCalendar);
        } else {
            currentCalendar.setTime(messageDateCalendar.getTime());
            relativeTime = DateFormat.format("yyyy'-'MM'-'dd kk':'mm", currentCalendar).toString();
        }

        return relativeTime;
    }

    /**
     * Masks an account for display. Phone numbers keep the first three and last four digits, so
     * 13812345678 becomes 138****5678. Email local parts and other accounts follow one rule: under
     * six characters keep the first and last with stars between, so "abcd" gives "a**d"; six or
     * more keep the first, add four stars and keep from index 5, so "abcdefg" gives "a****fg".
     * Null gives an empty string.
     */
    public static String maskAccount(String account) {
        String showStr = "";
        if (account != null) {
            if (SystemUtils.isValidPhoneNumber(account)) {

                showStr = account.substring(0, 3) + "****";
                showStr = showStr + account.substring(7);

            } else {


                String regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
                boolean isEmail = account.matches(regex);
                if (isEmail) {
                    String[] temp = account.split("@");
                    if (temp.length == 2) {
                        String firstChars;
                        if (temp[0].length() < 6) {
                            firstChars = "" + temp[0].charAt(0);
                            for (int i = 0; i < temp[0].length() - 2; i++) {
                                firstChars = firstChars + "*";
                            }
                            firstChars += temp[0].charAt(temp[0].length() - 1);
                        } else {
                            firstChars = temp[0].charAt(0) + "";
                            for (int i = 0; i < 4; i++) {
                                firstChars += "*";
                            }
                            firstChars += temp[0].substring(5);
                        }
                        firstChars += "@";
                        firstChars += temp[1];
                        showStr = firstChars;
                    }
                } else if (account.length() < 6) {
                    showStr = account.charAt(0) + "";
                    for (int i = 0; i < account.length() - 2; i++) {
                        showStr = showStr + "*";
                    }
                    showStr += account.charAt(account.length() - 1);
                } else {
                    showStr = account.charAt(0) + "";
                    for (int i = 0; i < 4; i++) {
                        showStr += "*";
                    }
                    showStr += account.substring(5);
                }
            }
        }
        return showStr;
    }

    /**
     * Parses "yy-MM-dd kk:mm:ss" text; a four-digit year is taken literally, while a two-digit
     * year is placed between 80 years before and 20 years after now. Failures are logged and give
     * null.
     */
    private static Date parseDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd kk:mm:ss", Locale.CHINA);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

}
