/*
 * Declares a Binder interface with a single getID call, plus a Stub and a Proxy for it. Stub's
 * constructor registers the object under the descriptor string with attachInterface. That lets
 * asInterface in the same process find it through queryLocalInterface and return it directly. Any
 * other binder gets a Proxy, and null stays null. Proxy answers asBinder and getID with the result
 * of JniLib1603089280.cL for itself and a fixed number.
 */
package cn.mibetia.supersdk.util.oaid.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.bangcle.andJni.JniLib1603089280;

public interface SamsungIDInterface extends IInterface {
    String getID();

    abstract class Stub extends Binder implements SamsungIDInterface {
        /**
         * Without this registration, queryLocalInterface would find nothing, and asInterface would
         * wrap even an in-process Stub in a Proxy.
         */
        public Stub() {
            this.attachInterface(this, "com.samsung.android.deviceidservice.IDeviceIdService");
        }

        public static SamsungIDInterface asInterface(IBinder binder) {
            SamsungIDInterface result;
            if (binder == null) {
                result = null;
            } else {
                IInterface local = binder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                if (local != null && local instanceof SamsungIDInterface) {
                    result = (SamsungIDInterface)local;
                } else {
                    result = new Proxy(binder);
                }
            }

            return result;
        }
    }

    /**
     * Declared directly in the interface rather than inside Stub, so any code can build one around
     * an IBinder without going through asInterface.
     */
    class Proxy implements SamsungIDInterface {
        private IBinder remote;

        public Proxy(IBinder binder) {
            this.remote = binder;
        }

        @Override
        public IBinder asBinder() {
            return (IBinder) JniLib1603089280.cL(new Object[]{this, 2290});
        }

        @Override
        public String getID() {
            return (String) JniLib1603089280.cL(new Object[]{this, 2291});
        }
    }
}
