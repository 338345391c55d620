/*
 * Checks the device-id binder interfaces with Robolectric by talking to fake services in the same
 * JVM. A helper Binder answers transaction code 1 by echoing the strings the caller wrote after a
 * fixed word, so each expected string shows exactly which arguments a proxy marshalled and in what
 * order. A second fake extends len_up directly, which lets the test compare the proxy's answers
 * with its methods and change its state between calls.
 */
package cn.mibetia.supersdk.util.oaid.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdInterfacesTest {

    /** A device's id service: answers code 1 with the strings it was sent, after its own word. */
    static Binder service(String descriptor, String word) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Any other transaction code is reported as unhandled.
                if (code != 1) return false;
                // Reads the interface token first; a caller that wrote a different descriptor
                // makes this throw, which fails the test.
                data.enforceInterface(descriptor);
                StringBuilder answer = new StringBuilder(word);
                while (data.dataAvail() > 0) answer.append(':').append(data.readString());
                // Writes the no-exception header before the result, matching the layout of an AIDL
                // reply.
                reply.writeNoException();
                reply.writeString(answer.toString());
                return true;
            }
        };
    }

    /**
     * Lives in the test process; supported is read on every call, so changing it later shows that
     * answers are not cached.
     */
    static class Lenovo extends LenovoIDInterface.len_up {
        boolean supported;
        public String getOaid() { return "oaid-1"; }
        public String getVaid() { return "vaid-2"; }
        public String queryIdByAppKey(String appKey) { return "key:" + appKey; }
        public String queryIdByPackage(String packageName) { return "pkg:" + packageName; }
        public boolean isSupported() { return supported; }
        public IBinder asBinder() { return this; }
    }

    @Test
    public void lenovoProxyAnswersThroughTheBinder() {
        Lenovo service = new Lenovo();
        LenovoIDInterface ids = LenovoIDInterface.len_up.asInterface(service);
        // The test expects asInterface to wrap the service in a len_down rather than hand back the
        // service object itself.
        assertTrue(ids instanceof LenovoIDInterface.len_up.len_down);
        assertEquals("oaid-1", ids.getOaid());
        assertEquals("vaid-2", ids.getVaid());
        assertFalse(ids.isSupported());
        // Flipping the field changes the next answer, so isSupported reaches the live object each
        // time.
        service.supported = true;
        assertTrue(ids.isSupported());
        assertEquals("pkg:com.game", ids.queryIdByPackage("com.game"));
        assertEquals("key:k-9", ids.queryIdByAppKey("k-9"));
        assertSame(service, ids.asBinder());
        assertNull(LenovoIDInterface.len_up.asInterface(null));
    }

    @Test
    public void onePlusAndOppoQueryOpenId() {
        Binder service = service("com.heytap.openid.IOpenID", "open");
        OnePlusIDInterface.up.down onePlus = (OnePlusIDInterface.up.down) OnePlusIDInterface.up.asInterface(service);
        // Worked example: the proxy wrote package, signature and id type in that order, which
        // gives open:com.game:sig:OUID.
        assertEquals("open:com.game:sig:OUID", onePlus.queryOpenId("com.game", "sig", "OUID"));
        assertSame(service, onePlus.asBinder());
        // Reuses the same Binder, so both proxies must write the same descriptor and argument
        // order.
        OppoIDInterface.up.down oppo = (OppoIDInterface.up.down) OppoIDInterface.up.asInterface(service);
        assertEquals("open:com.game:sig:DUID", oppo.queryOpenId("com.game", "sig", "DUID"));
        assertSame(service, oppo.asBinder());
        assertNull(OppoIDInterface.up.asInterface(null));
    }

    @Test
    public void samsungProxyReadsTheIdOfAServiceInAnotherProcess() {
        Binder service = service("com.samsung.android.deviceidservice.IDeviceIdService", "sam-id");
        SamsungIDInterface ids = SamsungIDInterface.Stub.asInterface(service);
        assertTrue(ids instanceof SamsungIDInterface.Proxy);
        // No arguments were written, so the reply is just the word.
        assertEquals("sam-id", ids.getID());
        assertSame(service, ids.asBinder());

        SamsungIDInterface.Stub local = new SamsungIDInterface.Stub() {
            public String getID() { return "local"; }
            public IBinder asBinder() { return this; }
        };
        // A Stub that is itself the service comes back unchanged instead of wrapped.
        assertSame(local, SamsungIDInterface.Stub.asInterface(local));
        assertNull(SamsungIDInterface.Stub.asInterface(null));
    }
}
