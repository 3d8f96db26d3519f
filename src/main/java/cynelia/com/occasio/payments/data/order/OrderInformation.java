/*
 * Carries an order between screens as a Parcelable. The payment activities read it from the
 * "order_information" extra and hand it to CommerceOrder and the payment provider. The four fields
 * are fixed at construction and are written and read back in one fixed order.
 */
package cynelia.com.occasio.payments.data.order;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;

import java.util.List;

/**
 * What a payment control sells: the order entries, the names of the payment providers to offer
 * (Enumerations) and the endpoint: a commerce order (no service) or a service's order.
 */
public class OrderInformation implements Parcelable {
    public static final Creator<OrderInformation> CREATOR = new Creator<OrderInformation>() {
        @Override
        @SuppressWarnings("unchecked")
        public OrderInformation createFromParcel(Parcel source) {
            // The class's own loader is used, so Parcelable entries are created with the app's
            // classes.
            ClassLoader loader = OrderInformation.class.getClassLoader();
            // The arguments follow the write order in writeToParcel (collection, list, service,
            // id), so the two must change together.
            return new OrderInformation(source.readParcelable(loader), source.readArrayList(loader), source.readString(), source.readString());
        }

        @Override
        public OrderInformation[] newArray(int size) {
            return new OrderInformation[size];
        }
    };

    private final ImmutableCollection<Struct> orderCollection;
    private final List<?> paymentProviders;
    /**
     * Null selects a commerce order and any other value a service's order, as CommerceOrder.order
     * shows.
     */
    private final String endpointService;
    private final String orderId;

    public OrderInformation(ImmutableCollection<Struct> orderCollection, List<?> paymentProviders, String endpointService, String orderId) {
        this.orderCollection = orderCollection;
        this.paymentProviders = paymentProviders;
        this.endpointService = endpointService;
        this.orderId = orderId;
    }

    public ImmutableCollection<Struct> getOrderCollection() {
        return orderCollection;
    }

    public List<?> getPaymentProviders() {
        return paymentProviders;
    }

    public String getEndpointService() {
        return endpointService;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(orderCollection, flags);
        // writeList writes each element by its runtime type, so every provider entry must be a
        // type that a Parcel can write.
        dest.writeList(paymentProviders);
        dest.writeString(endpointService);
        dest.writeString(orderId);
    }
}
