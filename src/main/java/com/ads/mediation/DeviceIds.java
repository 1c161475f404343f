/*
 * Collects device identifiers for analytics. The advertising id comes first from Play Services via
 * reflection, and if that yields nothing, by binding directly to the Play Services identifier
 * service and making one raw binder call. MAC address lookup takes one of three routes chosen by
 * API level. md5Short turns raw ids into fixed-length short hashes for use in a combined device
 * id.
 */
package com.ads.mediation;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

public class DeviceIds {

    public static class AdvertisingIdProvider {
        /**
         * Must run off the main thread: takeBinder blocks until onServiceConnected is delivered,
         * which arrives on the main thread, so calling from there would wait forever. Returns ""
         * when the bind is refused, and the service is unbound in finally after the id is read or
         * the call fails.
         */
        public static String fetchAdvertisingId(Context context) throws Exception {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw new IllegalStateException("Cannot call in the main thread, You must call in the other thread");
            }
            // Throws if the Play Store is not installed.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);

            final SingleServiceConnection connection = new SingleServiceConnection();
            final Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    final AdvertisingIdService service =
                            new AdvertisingIdService(connection.takeBinder());
                    return service.getId();
                } finally {
                    context.unbindService(connection);
                }
            }
            return "";
        }

        private static final class AdvertisingIdService implements IInterface {
            private IBinder binder;

            public AdvertisingIdService(final IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            /**
             * Sends the interface token and one FIRST_CALL_TRANSACTION with no arguments.
             * readException rethrows any exception the service wrote into the reply, and otherwise
             * the id is read as the first string of the reply.
             */
            public String getId() throws RemoteException {
                final String descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Hands the binder from the main-thread callback to the waiting caller through a queue
         * with capacity one.
         */
        private static final class SingleServiceConnection implements ServiceConnection {
            private final LinkedBlockingQueue<IBinder> binderQueue;
            boolean consumed;

            public SingleServiceConnection() {
                consumed = false;
                binderQueue = new LinkedBlockingQueue<>(1);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    binderQueue.put(service);
                } catch (InterruptedException e) {
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            /**
             * One-shot: a second call throws. It blocks with no timeout until the service
             * connects.
             */
            public IBinder takeBinder() throws InterruptedException {
                if (consumed) {
                    throw new IllegalStateException();
                }
                consumed = true;
                return binderQueue.take();
            }
        }
    }

    /**
     * Tries the Play Services client class by reflection and falls back to the direct binding only
     * when that gives null or empty. Errors from either path are swallowed, so the result can be
     * "", or null if reflection returned null and the fallback then failed.
     */
    public static String getAdvertisingId(Context context) {
        String result = "";
        try {
            final Class<?> clientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            final Object adInfo = clientClass.getMethod("getAdvertisingIdInfo", Context.class).invoke(clientClass, context);
            result = (String) adInfo.getClass().getMethod("getId").invoke(adInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (result == null || result.length() <= 0) {
            try {
                result = AdvertisingIdProvider.fetchAdvertisingId(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns "" for a null context and null if connection info is unavailable; otherwise returns
     * the MAC address in upper case.
     */
    public static String getWifiMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        try {
            info = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return null;
        }
        String macAddress = info.getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        }
        return macAddress;
    }

    /**
     * Runs cat on the wlan0 sysfs address file and keeps only the trimmed first line. The loop
     * body runs at most once, and the result is null if there is no output or starting the process
     * fails.
     */
    public static String getWlanMacAddress() {
        String wlanMac = null;
        try {
            String cmd = "cat /sys/class/net/wlan0/address";
            Process process = Runtime.getRuntime().exec(cmd);
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (wlanMac == null) {
                if (line == null)
                    break;
                line = input.readLine();
                if (line == null)
                    break;
                wlanMac = line.trim();
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wlanMac;
    }

    /**
     * Each byte is printed as two upper-case hex digits plus a colon, with negative bytes shown
     * unsigned, and the trailing colon is then dropped. A six-byte address gives a 17-character
     * "XX:XX:XX:XX:XX:XX" string. Returns "" if wlan0 is absent, has no hardware address, or
     * lookup throws.
     */
    public static String getNetworkInterfaceMac() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }

                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        buf.append(String.format("%02X:", aMac));
                    }
                    if (!TextUtils.isEmpty(buf)) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Chooses the source by API level: WifiInfo below 23, the sysfs file on 23 and 24, the network
     * interface list from 24 up.
     */
    public static String getMacAddress(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getWifiMacAddress(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getWlanMacAddress();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getNetworkInterfaceMac();
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
    }

    /**
     * Formats the MD5 digest as 32 upper-case hex digits, zero-padded, and keeps characters 8 to
     * 23, which is 16 digits from the middle. Null or empty input returns "", and if hashing
     * throws, the first 16 characters of the input are used instead (or the whole input if it is
     * shorter).
     */
    public static String md5Short(String str) {
        String result = "";
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes(), 0, str.length());
            String md5 = String.format("%032X", new BigInteger(1, md.digest()));
            result = md5.substring(8, 24);
        } catch (Throwable e) {
            result = str.substring(0, str.length() <= 16 ? str.length() : 16);
        }
        return result;
    }
}
