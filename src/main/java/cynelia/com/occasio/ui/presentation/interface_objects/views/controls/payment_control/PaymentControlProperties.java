/*
 * Builds the payment control as a container of properties read from the view definition. When the
 * base container is created, it turns their resolved values into an order description and a styled
 * payment fragment. The constructor binds each property to its definition key, registers them, and
 * queues an applier that publishes this object in the variable scope under payment_control.
 * initBaseContainer checks the endpoint choice, stores or clears the shared user details, and
 * gathers colour, font and provider names. It then adds the fragment into a new FrameLayout
 * through the parent's modal fragment, throwing IllegalStateException when a required endpoint
 * value is missing.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control;

import android.view.View;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.payments.data.order.OrderInformation;
import cynelia.com.occasio.payments.data.user.UserDetail;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.base_container.BaseContainerProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import java.util.List;

public class PaymentControlProperties extends BaseContainerProperties<FrameLayout> {
    /**
     * Keys looked up in the view definition's properties; the two ENDPOINT_ values are the only
     * endpoint texts initBaseContainer accepts.
     */
    private static final String COLOR = "color";
    private static final String BACKGROUND_STYLE = "background_style";
    private static final String STYLE = "style";
    private static final String PAYMENT_PROVIDERS = "payment_providers";
    private static final String ORDER = "order";
    private static final String USER_EMAIL_ADDRESS = "user_email_address";
    private static final String USER_FULL_NAME = "user_full_name";
    private static final String ENDPOINT = "endpoint";
    private static final String ENDPOINT_COMMERCE_PAYMENT = "commerce_payment";
    private static final String ENDPOINT_SERVICE_PAYMENT = "service_payment";
    private static final String ORDER_ID = "order_id";
    private static final String SERVICE_ORDER_ID = "service_order_id";
    private static final String SERVICE = "service";
    private static final String FONT = "font";

    /**
     * Local applier container; in this class it is used only to queue the applier that names this
     * object in the variable scope.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();

    private final Property paymentProviderNames;
    private final Property color;
    private final Property order;
    private final Property style;
    private final Property backgroundStyle;
    private final Property userEmailAddress;
    private final Property userFullName;
    private final Property endpoint;
    private final Property orderId;
    private final Property serviceOrderId;
    private final Property service;
    private final Property font;

    public PaymentControlProperties(
        final ViewObjectDefinition viewObjectDefinition,
        final VariableScopeContainer variableScopeContainer,
        final IObjectProperties iObjectProperties
    ) {
        super(viewObjectDefinition, variableScopeContainer, iObjectProperties);

        // Each Property pairs a definition key with the creator for its type: collections for
        // providers and order, Colour, Enumeration for style and endpoint choices, Text for
        // strings, and Font.
        this.paymentProviderNames = new Property(variableScopeContainer, ImmutableCollection.constructor(), viewObjectDefinition.getProperties(), PAYMENT_PROVIDERS);

        this.color = new Property(variableScopeContainer, Colour.CREATOR, viewObjectDefinition.getProperties(), COLOR);
        this.order = new Property(variableScopeContainer, ImmutableCollection.constructor(), viewObjectDefinition.getProperties(), ORDER);
        this.style = new Property(variableScopeContainer, Enumeration.CREATOR, viewObjectDefinition.getProperties(), STYLE);
        this.backgroundStyle = new Property(variableScopeContainer, Enumeration.CREATOR, viewObjectDefinition.getProperties(), BACKGROUND_STYLE);
        this.userEmailAddress = new Property(variableScopeContainer, Text.CREATOR, viewObjectDefinition.getProperties(), USER_EMAIL_ADDRESS);
        this.userFullName = new Property(variableScopeContainer, Text.CREATOR, viewObjectDefinition.getProperties(), USER_FULL_NAME);
        this.endpoint = new Property(variableScopeContainer, Enumeration.CREATOR, viewObjectDefinition.getProperties(), ENDPOINT);
        this.orderId = new Property(variableScopeContainer, Text.CREATOR, viewObjectDefinition.getProperties(), ORDER_ID);
        this.serviceOrderId = new Property(variableScopeContainer, Text.CREATOR, viewObjectDefinition.getProperties(), SERVICE_ORDER_ID);
        this.service = new Property(variableScopeContainer, Text.CREATOR, viewObjectDefinition.getProperties(), SERVICE);
        this.font = new Property(variableScopeContainer, Font.CREATOR, viewObjectDefinition.getProperties(), FONT);

        // Registration goes through the base class, while the fields stay reachable so
        // initBaseContainer can read their current values.
        register(
            this.paymentProviderNames,
            this.color,
            this.order,
            this.style,
            this.backgroundStyle,
            this.userEmailAddress,
            this.userFullName,
            this.endpoint,
            this.orderId,
            this.serviceOrderId,
            this.font
        );

        // Stores an ObjectReference to this instance as the variable payment_control in the scope
        // that getVariableScope returns for the updatables it is given.
        applierContainer.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                variableScopeContainer
                    .getVariableScope(updatables)
                    .setVariableValueForName("payment_control", new ObjectReference(PaymentControlProperties.this));
            }
        });
    }

    /**
     * Exposes the Property objects themselves, not their resolved text.
     */
    public Property getUserEmailAddress() { return this.userEmailAddress; }

    public Property getUserFullName() { return this.userFullName; }

    @Override
    public FrameLayout initBaseContainer(Parent parent) {
        // The ID must be set before the fragment transaction below, which uses getId() as the
        // container the fragment is added to.
        final FrameLayout frameLayout = new FrameLayout(parent, this);
        frameLayout.setId(View.generateViewId());

        // Cast without a null check, so the endpoint property must resolve to an Enumeration; only
        // its text picks the branch.
        String endpointVariant = ((Enumeration) this.endpoint.getValue()).getText();
        String endpointService = null;
        String endpointOrderId;

        // commerce_payment needs order_id and leaves endpointService null; service_payment needs
        // both service and service_order_id; any other text, or null text, throws
        // IllegalStateException, so endpointOrderId is always assigned after this block.
        if (endpointVariant != null) {
            if (endpointVariant.equals(ENDPOINT_COMMERCE_PAYMENT)) {
                if (this.orderId.getValue() == null)
                    throw new IllegalStateException("Order ID not set");
                else
                    endpointOrderId = ((Text) this.orderId.getValue()).getText();
            } else if (endpointVariant.equals(ENDPOINT_SERVICE_PAYMENT)) {
                if (this.service.getValue() == null)
                    throw new IllegalStateException("Service endpoint not set");
                else endpointService = ((Text) this.service.getValue()).getText();
                if (this.serviceOrderId.getValue() == null)
                    throw new IllegalStateException("Service order ID not set");
                else endpointOrderId = ((Text) this.serviceOrderId.getValue()).getText();
            } else {
                throw new IllegalStateException("Unknown endpoint: " + endpointVariant);
            }
        } else throw new IllegalStateException("Unknown endpoint: " + endpointVariant);

        // Order, style and background style are cast directly; only the user, colour and font
        // values below are null-checked.
        final ImmutableCollection orderCollection =
            (ImmutableCollection) this.order.getValue();
        String style = ((Enumeration) this.style.getValue()).getText();
        String backgroundStyle = ((Enumeration) this.backgroundStyle.getValue()).getText();
        String userEmailAddress;
        Text userEmail = (Text) this.userEmailAddress.getValue();
        String userFullName;
        Text userFull = (Text) this.userFullName.getValue();
        // A missing email or name Text becomes a null string, which the next check treats as
        // absent.
        if (userEmail != null) {
            userEmailAddress = userEmail.getText();
        } else {
            userEmailAddress = null;
        }
        if (userFull != null) {
            userFullName = userFull.getText();
        } else {
            userFullName = null;
        }

        // The shared UserDetail instance holds data only when both email and name are present; for
        // example, an email with no name clears it.
        if (userEmailAddress != null && userFullName != null) {
            UserDetail.getInstance().setUserData(userEmailAddress, userFullName);
        } else {
            UserDetail.getInstance().clear();
        }

        // Without a colour value the fragment receives -1 in place of an ARGB value; font likewise
        // falls back to null.
        int color;
        if (this.color.getValue() != null)
            color = ((Colour) this.color.getValue()).getArgb();
        else
            color = -1;

        Font font = null;
        if (this.font.getValue() != null)
            font = (Font) this.font.getValue();

        // Provider names are the collection's values; the cast has no null check, so
        // payment_providers must be set.
        final List<String> paymentProviders =
            ((ImmutableCollection) this.paymentProviderNames.getValue()).getValues();

        // endpointService is null for commerce_payment and holds the service text only for
        // service_payment.
        final OrderInformation orderInformation =
            new OrderInformation(orderCollection, paymentProviders, endpointService, endpointOrderId);

        final PaymentControlFragment fragment = PaymentControlFragment.newInstance(orderInformation, style, backgroundStyle, color, font);


        // Adds the fragment into the frame through the modal fragment's child manager; commit
        // schedules the transaction, so the fragment may attach after the frame is returned.
        parent.getModalFragment()
            .getChildFragmentManager()
            .beginTransaction()
            .add(frameLayout.getId(), fragment)
            .commit();

        return frameLayout;
    }

    /**
     * Returns null: this control supplies no view constructor for any target.
     */
    @Override
    public IOccasioCompatibleProperties<?> getViewConstructor(IOccasioCompatible target) {
        return null;
    }
}
