/*
 * Builds the payment method views from its arguments and turns their results into named actions on
 * the enclosing container. newInstance packs the order, button styles, color and font into a
 * Bundle. onCreateView reads them back, looks up the matching providers and creates a listener. It
 * then adds one view per provider to the root layout. onActivityResult translates returned results
 * into calls on that listener, and the listener turns them into container actions. Because the
 * listener is assigned in onCreateView, that method must run before any result arrives.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.databinding.PaymentControlFragmentViewBinding
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.font.Font
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.methods.PaymentMethodListener
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout
import paymentresults.PaymentResults
import paymentresults.UpdatableList

class PaymentControlFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. The binding getter's !! throws outside
     * that window.
     */
    private var _binding: PaymentControlFragmentViewBinding? = null

    private lateinit var paymentMethodListener: PaymentMethodListener

    private val binding get() = _binding!!

    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {

        // A Completed value of "Authorised" confirms success. A value prefixed "error: " is split
        // on "|" into flag texts, so "error: card| expiry " yields "card" and " expiry". Only the
        // outer ends are trimmed, so the inner pieces keep their spaces.
        when (val result = PaymentResults.parse(requestCode, resultCode, data)) {
            is UpdatableList.Completed -> {
                when (result.value) {
                    "Authorised" -> paymentMethodListener.onConfirmPaymentSuccess()
                    else -> when {
                        result.value.startsWith("error: ") -> {
                            val errors = result.value.substring("error: ".length).trim().split("|")
                            paymentMethodListener.onError(
                                ImmutableCollection(
                                    errors.map { error ->
                                        Text(
                                            error
                                        )
                                    }
                                )
                            )
                        }
                        else -> paymentMethodListener.onError(ImmutableCollection(Text("payment_provider_authorization")))
                    }
                }
            }
            is UpdatableList.EnclosingCircleFactory -> {
                // The message is matched exactly. Any other message sends null flags, which
                // onError replaces with the default authorization flag.
                if (result.message == "Challenge canceled.")
                    paymentMethodListener.onCancelled()
                else
                    paymentMethodListener.onError(null)
            }
            is UpdatableList.Cancelled -> {
                paymentMethodListener.onCancelled()
            }
            // No parsed result, so only the request code check below can react.
            null -> { }
        }

        // Result returned by the payment method activity
        if (requestCode == 80) {
            // This check runs whether or not the parse above matched.
            when (data) {
                // Missing data counts as a cancellation, whatever the result code.
                null -> paymentMethodListener.onCancelled()

                else -> when (resultCode) {
                    // With a "payment_response" extra, onSuccess adds Token and
                    // CollectionReference parameters. Without it, a plain "payment_success" action
                    // is performed.
                    81 ->
                        (data.getSerializableExtra("payment_response") as APIAuthorizePaymentRequest.PaymentResponse?)?.let { paymentResponse ->
                            paymentMethodListener.onSuccess(
                                paymentResponse
                            )
                        } ?: paymentMethodListener.onConfirmPaymentSuccess()
                    // A missing "error_flags" extra arrives as null, and onError falls back to its
                    // default flag.
                    82 ->
                        paymentMethodListener.onError(data.getParcelableExtra("error_flags"))
                    // Result codes other than 81, 82 and 83 fall through without any listener
                    // call.
                    83 ->
                        paymentMethodListener.onCancelled()
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PaymentControlFragmentViewBinding.inflate(inflater, container, false)

            // The casts to non-null types throw if the arguments or any of these entries are
            // missing. Only the font may be absent.
            val orderInformation: OrderInformation = arguments?.get(ARGS_ORDER_INFORMATION) as OrderInformation
            val buttonStyle: String = arguments?.get(ARGS_BUTTON_STYLE) as String
            val buttonBackgroundStyle: String = arguments?.get(ARGS_BUTTON_BACKGROUND_STYLE) as String
            val color: Int = arguments?.get(ARGS_COLOR) as Int
            val paymentFont: Font? = arguments?.get(ARGS_PAYMENT_FONT) as Font?

            val typeface = paymentFont?.resolveTypeface()

            // Without global payment provider configuration, no view can be built, so creation
            // fails here.
            val paymentProviderConfiguration = BaseOccasioApplication.getGlobalProperties().paymentProviders
                ?: throw PaymentMethodsException("Instantiating a PaymentControlFragment without a paymentProviderConfiguration")
            // Yields pairs of a view creator and its completion context, destructured in the loop
            // below.
            val paymentMethods = paymentProviderConfiguration.providersFor(
                orderInformation.paymentProviders
            )

            paymentMethodListener = object : PaymentMethodListener {
                override fun getUserDetails(button: View) {

                    // Acts only when no user JSON is stored. Otherwise the click proceeds without
                    // this step.
                    if (UserDetail.getInstance().userJson == null) {

                        // Once the "pending_user_details" action completes, this reads the email
                        // and name from the container's properties. If both are present, it stores
                        // them and clicks the button again so its handler runs with the stored
                        // details. The casts throw if the container is not this FrameLayout with
                        // PaymentControlProperties.
                        val actionListener = ActionListener { _, _ ->
                            val emailAddress = ((container as FrameLayout).properties as PaymentControlProperties).userEmailAddress.value as Text?
                            val fullName = (container.properties as PaymentControlProperties).userFullName.value as Text?

                            if (emailAddress != null && fullName != null) {
                                UserDetail.getInstance().setUserData(
                                    emailAddress.text, fullName.text
                                )
                                button.performClick()
                            }
                        }

                        performActionOnFrameLayoutContainer(
                            container,
                            "pending_user_details",
                            actionListener
                        )
                    }
                }

                // Cancellation performs no action on the container.
                override fun onCancelled() {
                }

                override fun onConfirmPaymentSuccess() {
                    performActionOnFrameLayoutContainer(container, "payment_success")
                }

                // Null flags become a single "payment_provider_authorization" text, passed under
                // the "Flags" parameter.
                override fun onError(flags: ImmutableCollection<*>?) {
                    performActionOnFrameLayoutContainer(
                        container,
                        "payment_failure",
                        mapOf(
                            "Flags" to (flags
                                ?: ImmutableCollection(
                                    Text(
                                        "payment_provider_authorization"
                                    )
                                ))
                        )
                    )
                }

                // A null response gives the same bare "payment_success" action as
                // onConfirmPaymentSuccess.
                override fun onSuccess(paymentResponse: APIAuthorizePaymentRequest.PaymentResponse?) {
                    if (paymentResponse != null) {
                        performActionOnFrameLayoutContainer(
                            container,
                            "payment_success",
                            mapOf(
                                "Token" to Text(paymentResponse.token),
                                "CollectionReference" to Text(paymentResponse.collectionReference)
                            )
                        )
                    } else {
                        performActionOnFrameLayoutContainer(container, "payment_success")
                    }
                }

            }

            // Checked after the listener is assigned, so an empty provider list fails before any
            // view is added.
            if (paymentMethods.isEmpty())
                throw PaymentMethodsException("Payment methods is empty")

            // Views are appended in the order providersFor returns them. Each creator receives
            // this fragment, the shared listener and its own completion context.
            for ((paymentMethodCreator, completionContext) in paymentMethods) {

                binding.rootLinearLayout.addView(
                    paymentMethodCreator.createView(
                        requireContext(),
                        this,
                        orderInformation,
                        buttonStyle,
                        buttonBackgroundStyle,
                        paymentMethodListener,
                        color,
                        typeface,
                        completionContext
                    )
                )
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view hierarchy reference. The binding getter throws from here until the next
        // onCreateView.
        _binding = null
    }

    /**
     * Each overload casts the container to FrameLayout and throws if it is anything else. This one
     * passes the action name only.
     */
    fun performActionOnFrameLayoutContainer(
        container: ViewGroup?,
        action: String
    ) {
        (container as FrameLayout).properties.performAction(container, action)
    }

    /**
     * Passes parameters but no completion listener.
     */
    fun performActionOnFrameLayoutContainer(
        container: ViewGroup?,
        action: String,
        actionParameters: Map<String, Type.Any>
    ) {
        (container as FrameLayout).properties.performAction(container, action, actionParameters, null)
    }

    /**
     * Passes an empty parameter map so the listener can be called once the action completes.
     */
    fun performActionOnFrameLayoutContainer(
        container: ViewGroup?,
        action: String,
        actionListener: ActionListener
    ) {
        (container as FrameLayout).properties.performAction(container, action, emptyMap<String, Type.Any>(), actionListener)
    }

        /**
         * Raised from onCreateView when the provider configuration is missing or yields no payment
         * methods.
         */
        private class PaymentMethodsException(reason: String) : RuntimeException(reason)

    /**
     * These keys must match between newInstance and onCreateView. Renaming one on only one side
     * makes onCreateView's cast throw.
     */
    companion object {
        private const val ARGS_ORDER_INFORMATION = "order_information"
        private const val ARGS_BUTTON_STYLE = "paymentControlButtonStyle"
        private const val ARGS_BUTTON_BACKGROUND_STYLE = "paymentControlButtonBackgroundStyle"
        private const val ARGS_COLOR = "color"
        private const val ARGS_PAYMENT_FONT = "paymentFont"

        /**
         * The font may be null. onCreateView reads it back with a nullable cast, and the typeface
         * is then null too.
         */
        @JvmStatic
        fun newInstance(
            orderInformation : OrderInformation,
            paymentControlButtonStyle: String,
            paymentControlButtonBackgroundStyle: String,
            color: Int,
            paymentFont: Font?
        ): PaymentControlFragment {
            val instance = PaymentControlFragment()

            val args = Bundle()
            args.putParcelable(ARGS_ORDER_INFORMATION, orderInformation)
            args.putString(ARGS_BUTTON_STYLE, paymentControlButtonStyle)
            args.putString(ARGS_BUTTON_BACKGROUND_STYLE, paymentControlButtonBackgroundStyle)
            args.putInt(ARGS_COLOR, color)
            args.putParcelable(ARGS_PAYMENT_FONT, paymentFont)

            instance.arguments = args

            return instance
        }
    }
}
