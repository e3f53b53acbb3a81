/*
 * Static helpers that read device properties: screen size class, an emulator check, display
 * density, supported CPU ABIs, and a device id built from a digest plus random bits.
 */
package com.dorvevo.live.mob.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dorvevo.live.mob.util.crypto.DigestUtils;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.SecureRandom;

public class DeviceUtils {
	public static boolean isLargeScreen(Context context) {
		// Masks the screen size bits of screenLayout; values 3 and up are the large and
		// extra-large size classes.
		return (context.getResources().getConfiguration().screenLayout & 0xF) >= 3;
	}

	public static boolean isEmulator(Context context) {
		if ((Build.MODEL.equalsIgnoreCase("sdk"))
				|| (Build.MODEL.equalsIgnoreCase("google_sdk")))
			return true;
		// After the known emulator model names, a device that is not large-screen and reports no
		// IMEI is treated as an emulator.
		String imei = ((TelephonyManager) context.getSystemService("phone"))
				.getDeviceId();
		return (!isLargeScreen(context)) && (StringUtils.isEmpty(imei));
	}

	public static int getDensityDpi(DisplayMetrics displayMetrics) {
		// 160 is returned when the densityDpi field cannot be read by reflection.
		int densityDpi = 160;
		try {
			Field f = displayMetrics.getClass().getField("densityDpi");
			densityDpi = f.getInt(displayMetrics);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return densityDpi;
	}

	public static String getCpuAbi() {
		String primaryCpuAbi = null;
		String secondaryCpuAbi = null;
		String cpuAbi = "";

		// Below API 21 the primary and secondary ABIs are joined with |; an empty primary still
		// leaves a leading |.
		if (Build.VERSION.SDK_INT < 21) {
			primaryCpuAbi = Build.CPU_ABI;
			if (primaryCpuAbi == null || primaryCpuAbi.trim().length() == 0) {
				primaryCpuAbi = "";
			}
			try {
				secondaryCpuAbi = Build.class.getField("CPU_ABI2").get(null)
						.toString();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (secondaryCpuAbi == null || secondaryCpuAbi.trim().length() == 0) {
				secondaryCpuAbi = null;
			}
			if (null != secondaryCpuAbi) {
				primaryCpuAbi += "|" + secondaryCpuAbi;
			}
			cpuAbi = primaryCpuAbi;
		} else {
			// From API 21 all supported ABIs are joined with |, e.g. arm64-v8a|armeabi-v7a; a null
			// or empty array gives an empty string.
			StringBuilder abis = new StringBuilder();
			String[] supportedAbis = Build.SUPPORTED_ABIS;
			if ((null != supportedAbis) && (supportedAbis.length > 0)) {
				for (int i = 0; i < supportedAbis.length; i++) {
					if (i == supportedAbis.length - 1) {
						abis.append(supportedAbis[i]);
					} else {
						abis.append(supportedAbis[i]).append("|");
					}
				}
			}

			cpuAbi = abis.toString();
		}
		return cpuAbi;
	}

	public static String generateUniqueId(Context context, String cpuInfo,
			String MACAddress) {
		String uniqueId = "0000000000000000";
		if (cpuInfo == null)
			cpuInfo = "";
		if (MACAddress == null)
			MACAddress = "";
		String keyMD5 = DigestUtils.md5(cpuInfo + MACAddress);
		// The first 16 digest characters replace the default prefix, then a random 64-bit hex
		// number is appended, so each call returns a different id of up to 32 characters.
		if (keyMD5.length() > 15)
			uniqueId = keyMD5.substring(0, 16);
		SecureRandom secureRandom = new SecureRandom();
		uniqueId = uniqueId + new BigInteger(64, secureRandom).toString(16);
		return uniqueId;
	}

	public static int dpToPx(Context context, float dp) {
		// Scales by getDensity/160 and rounds: at 480 dpi, 10 dp gives 30.5, which becomes 30.
		return (int) (getDensity(context) / 160.0F * dp + 0.5F);
	}

	public static float getDensity(Context context) {
		return context.getApplicationContext().getResources()
				.getDisplayMetrics().densityDpi;
	}
}
