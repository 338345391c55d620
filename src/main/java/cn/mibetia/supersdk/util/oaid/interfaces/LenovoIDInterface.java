/*
 * Declares a Binder interface for reading device identifiers (getOaid, getVaid, IDs by package or
 * app key, and a support flag), together with a receiving side and a proxy. asInterface returns
 * the in-process object when queryLocalInterface finds one under the descriptor string. Otherwise
 * it wraps the binder in len_down. len_up decodes incoming transactions by code and writes each
 * result into the reply parcel. len_down answers every call through JniLib1603089280.cL or cZ,
 * passing itself, any argument and a fixed number.
 */
package cn.mibetia.supersdk.util.oaid.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bangcle.andJni.JniLib1603089280;

public interface LenovoIDInterface extends IInterface {
    String getOaid();

    String getVaid();

    String queryIdByAppKey(String appKey);

    String queryIdByPackage(String packageName);

    boolean isSupported();

    abstract class len_up extends Binder implements LenovoIDInterface {
        public static LenovoIDInterface asInterface(IBinder binder) {
            LenovoIDInterface result;
            // A null binder yields null rather than a proxy, so callers must check the result
            // before calling through it.
            if (binder == null) {
                result = null;
            } else {
                IInterface local = binder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
                // A local object is used only if it also implements LenovoIDInterface; any other
                // IInterface registered under the same descriptor falls through to a new proxy.
                if (local != null && local instanceof LenovoIDInterface) {
                    result = (LenovoIDInterface)local;
                } else {
                    result = new len_down(binder);
                }
            }

            return result;
        }

        /**
         * Codes map 1 to getOaid, 2 to getVaid, 3 to isSupported, 4 to queryIdByPackage and 5 to
         * queryIdByAppKey. Each case checks the interface token before reading arguments, then
         * writes the no-exception header ahead of the result, so the caller must read the reply in
         * that same order.
         */
        @Override
        protected boolean onTransact(int code, @NonNull Parcel data, @Nullable Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.zui.deviceidservice.IDeviceidInterface";
            switch (code) {
                case 1:
                    data.enforceInterface(descriptor);
                    String oaid = this.getOaid();
                    reply.writeNoException();
                    reply.writeString(oaid);
                    break;
                case 2:
                    data.enforceInterface(descriptor);
                    String vaid = this.getVaid();
                    reply.writeNoException();
                    reply.writeString(vaid);
                    break;
                case 3:
                    data.enforceInterface(descriptor);
                    boolean supported = this.isSupported();
                    reply.writeNoException();
                    // The boolean travels as an int, so isSupported() returning true writes 1 and
                    // false writes 0.
                    reply.writeInt(supported ? 1 : 0);
                    break;
                case 4:
                    data.enforceInterface(descriptor);
                    // Cases 4 and 5 read one string argument, which follows the interface token in
                    // the order the caller wrote them.
                    String packageName = data.readString();
                    String packageId = this.queryIdByPackage(packageName);
                    reply.writeNoException();
                    reply.writeString(packageId);
                    break;
                case 5:
                    data.enforceInterface(descriptor);
                    String appKey = data.readString();
                    String appKeyId = this.queryIdByAppKey(appKey);
                    reply.writeNoException();
                    reply.writeString(appKeyId);
                    break;
                // It answers with the descriptor without calling enforceInterface.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    break;
                default:
                    // Unknown codes go to Binder.onTransact, whose own result is returned instead
                    // of the true below.
                    return super.onTransact(code, data, reply, flags);
            }

            return true;
        }

        /**
         * Client side built by asInterface for binders with no local implementation; it keeps the
         * binder it was given.
         */
        public static class len_down implements LenovoIDInterface {
            private IBinder remote;

            public len_down(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                // Each method returns whatever JniLib1603089280.cL yields for this object, its
                // arguments and a selector number, cast to the declared type; a result of another
                // type throws ClassCastException.
                return (IBinder) JniLib1603089280.cL(new Object[]{this, 2280});
            }

            @Override
            public String queryIdByPackage(String packageName) {
                return (String) JniLib1603089280.cL(new Object[]{this, packageName, 2281});
            }

            @Override
            public String queryIdByAppKey(String appKey) {
                return (String) JniLib1603089280.cL(new Object[]{this, appKey, 2282});
            }

            @Override
            public String getOaid() {
                return (String) JniLib1603089280.cL(new Object[]{this, 2283});
            }

            @Override
            public String getVaid() {
                return (String) JniLib1603089280.cL(new Object[]{this, 2284});
            }

            @Override
            public boolean isSupported() {
                // isSupported uses cZ, whose result is returned directly as the boolean with no
                // cast.
                return JniLib1603089280.cZ(new Object[]{this, 2285});
            }
        }
    }
}
