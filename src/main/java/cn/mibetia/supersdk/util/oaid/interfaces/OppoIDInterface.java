/*
 * Turns an IBinder into an OppoIDInterface through asInterface. A null binder yields null, and a
 * local object of the right type is reused. Any other binder is wrapped in down, whose queryOpenId
 * and asBinder return what JniLib1603089280.cL yields for the proxy, its arguments and a fixed
 * number.
 */
package cn.mibetia.supersdk.util.oaid.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.bangcle.andJni.JniLib1603089280;

public interface OppoIDInterface extends IInterface {
    abstract class up extends Binder implements OppoIDInterface {
        public static OppoIDInterface asInterface(IBinder binder) {
            OppoIDInterface result;
            if (binder == null) {
                result = null;
            } else {
                IInterface local = binder.queryLocalInterface("com.heytap.openid.IOpenID");
                // The descriptor is shared with another interface in this package, so a local
                // object passes only if it implements OppoIDInterface itself.
                if (local != null && local instanceof OppoIDInterface) {
                    result = (OppoIDInterface)local;
                } else {
                    result = new down(binder);
                }
            }

            return result;
        }

        public static class down implements OppoIDInterface {
            public IBinder remote;

            public down(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return (IBinder) JniLib1603089280.cL(new Object[]{this, 2288});
            }

            public String queryOpenId(String first, String second, String third) {
                // The arguments go to cL in the order first, second, third, ahead of the selector
                // number, so swapping them changes what is passed.
                return (String) JniLib1603089280.cL(new Object[]{this, first, second, third, 2289});
            }
        }
    }
}
