/*
 * Turns an IBinder into an OnePlusIDInterface through asInterface. A matching in-process object is
 * returned as is, any other binder is wrapped in the down proxy, and a null binder yields null.
 * The proxy's queryOpenId returns the string that JniLib1603089280.cL produces for the proxy, its
 * three strings and a fixed number.
 */
package cn.mibetia.supersdk.util.oaid.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.bangcle.andJni.JniLib1603089280;

public interface OnePlusIDInterface extends IInterface {
    abstract class up extends Binder implements OnePlusIDInterface {
        public static OnePlusIDInterface asInterface(IBinder binder) {
            OnePlusIDInterface result;
            if (binder == null) {
                result = null;
            } else {
                IInterface local = binder.queryLocalInterface("com.heytap.openid.IOpenID");
                // Another interface in this package looks up the same descriptor, so only the
                // instanceof check decides; a local object implementing just that other interface
                // falls through to a new proxy.
                if (local != null && local instanceof OnePlusIDInterface) {
                    result = (OnePlusIDInterface)local;
                } else {
                    result = new down(binder);
                }
            }

            return result;
        }

        public static class down implements OnePlusIDInterface {
            /**
             * Unlike len_down's field, remote is public, so other classes can read or replace the
             * binder after construction.
             */
            public IBinder remote;

            public down(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return (IBinder) JniLib1603089280.cL(new Object[]{this, 2286});
            }

            public String queryOpenId(String first, String second, String third) {
                return (String) JniLib1603089280.cL(new Object[]{this, first, second, third, 2287});
            }
        }
    }
}
