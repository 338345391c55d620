// Stand-in for the native library that runs the device-id proxies' method bodies by call number
// (the last element of the array; the proxy is the first, the string arguments lie between).
// Each call transacts on the proxy's remote binder with the code that the service's onTransact
// serves, after the interface token and the string arguments, and reads the answer after the
// exception header.
package com.bangcle.andJni;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.Field;

public class JniLib1603089280 {

    private static final String LENOVO = "com.zui.deviceidservice.IDeviceidInterface";
    private static final String OPEN_ID = "com.heytap.openid.IOpenID";
    private static final String SAMSUNG = "com.samsung.android.deviceidservice.IDeviceIdService";

    public static Object cL(Object[] args) {
        int call = (Integer) args[args.length - 1];
        switch (call) {
            case 2280: // asBinder of the Lenovo, OnePlus, Oppo and Samsung proxies
            case 2286:
            case 2288:
            case 2290:
                return remote(args[0]);
            case 2281: // queryIdByPackage
                return readString(transact(args, LENOVO, 4));
            case 2282: // queryIdByAppKey
                return readString(transact(args, LENOVO, 5));
            case 2283: // getOaid
                return readString(transact(args, LENOVO, 1));
            case 2284: // getVaid
                return readString(transact(args, LENOVO, 2));
            case 2287: // queryOpenId of OnePlus and Oppo
            case 2289:
                return readString(transact(args, OPEN_ID, 1));
            case 2291: // Samsung getID
                return readString(transact(args, SAMSUNG, 1));
            default:
                throw new IllegalArgumentException("unknown call " + call);
        }
    }

    public static boolean cZ(Object[] args) {
        int call = (Integer) args[args.length - 1];
        if (call != 2285) { // isSupported
            throw new IllegalArgumentException("unknown call " + call);
        }
        Parcel reply = transact(args, LENOVO, 3);
        if (reply == null) {
            return false;
        }
        boolean supported = reply.readInt() != 0;
        reply.recycle();
        return supported;
    }

    private static IBinder remote(Object proxy) {
        try {
            Field field = proxy.getClass().getDeclaredField("remote");
            field.setAccessible(true);
            return (IBinder) field.get(proxy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the reply positioned after the exception header, or null when the remote is gone.
     */
    private static Parcel transact(Object[] args, String descriptor, int code) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            for (int i = 1; i < args.length - 1; i++) {
                data.writeString((String) args[i]);
            }
            remote(args[0]).transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            return null;
        } finally {
            data.recycle();
        }
    }

    private static String readString(Parcel reply) {
        if (reply == null) {
            return null;
        }
        String answer = reply.readString();
        reply.recycle();
        return answer;
    }
}
