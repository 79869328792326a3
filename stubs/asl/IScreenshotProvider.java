/*
 * Stand-in for the binder interface of a device's screenshot service, which no registry serves;
 * the service itself belongs to the device and is not rebuilt. Calls go over the binder in the
 * usual AIDL way.
 */
package asl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IScreenshotProvider extends IInterface {

    boolean isAvailable() throws RemoteException;

    String takeScreenshot() throws RemoteException;

    /**
     * Unlike a Stub that AIDL generates, this one has no onTransact, so transactions arriving over
     * the binder from another process fall to Binder's default handling and never reach
     * isAvailable or takeScreenshot.
     */
    abstract class Stub extends Binder implements IScreenshotProvider {
        private static final String DESCRIPTOR = "asl.IScreenshotProvider";
        static final int TRANSACTION_isAvailable = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_takeScreenshot = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IScreenshotProvider asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IScreenshotProvider) {
                return (IScreenshotProvider) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IScreenshotProvider {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isAvailable() throws RemoteException {
                Parcel reply = call(TRANSACTION_isAvailable);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public String takeScreenshot() throws RemoteException {
                Parcel reply = call(TRANSACTION_takeScreenshot);
                String result = reply.readString();
                reply.recycle();
                return result;
            }
        }
    }
}
