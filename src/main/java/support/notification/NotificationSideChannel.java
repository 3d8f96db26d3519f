/*
 * Defines a binder interface for posting a notification to another process. Stub.asInterface
 * returns a local implementation when the binder lives in the same process, and otherwise wraps
 * the binder in a Proxy. The Proxy writes the arguments into a Parcel in a fixed order and sends
 * them as a one-way transaction.
 */
package support.notification;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {
    /**
     * Replacing each '$' with '.' gives the dotted interface name. Both the token written by the
     * proxy and the local lookup use it, so both sides must agree on it.
     */
    String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

    void postNotification(String packageName, int id, String tag, Notification notification) throws RemoteException;

    abstract class Stub extends Binder implements NotificationSideChannel {
        /**
         * A null binder gives null. A binder that answers the descriptor locally is returned
         * directly with no parceling, and any other binder gets a Proxy.
         */
        public static NotificationSideChannel asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof NotificationSideChannel) {
                return (NotificationSideChannel) queryLocalInterface;
            }

            return new Proxy(iBinder);
        }

        private static class Proxy implements NotificationSideChannel {
            private IBinder binder;

            Proxy(IBinder iBinder){
                this.binder = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void postNotification(String packageName, int id, String tag, Notification notification) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    // The receiver must read the values in this order: token, package name, id,
                    // tag, then the notification with its presence flag.
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeString(packageName);
                    obtain.writeInt(id);
                    obtain.writeString(tag);
                    ParcelHelper.writeParcelable(obtain, notification, 0);
                    // Transaction code 1 with a null reply and IBinder.FLAG_ONEWAY (1) means the
                    // call does not wait and gets no reply.
                    binder.transact(1, obtain, null, 1);
                }finally {
                    // The parcel is recycled in finally, so it goes back to the pool even when
                    // transact throws.
                    obtain.recycle();
                }
            }
        }
    }

    abstract class ParcelHelper{
        /**
         * A leading 1 marks an object that follows and a lone 0 marks null, so the reader can tell
         * the two apart.
         */
        private static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags){
            if(parcelable != null){
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            }else{
                parcel.writeInt(0);
            }
        }
    }
}
