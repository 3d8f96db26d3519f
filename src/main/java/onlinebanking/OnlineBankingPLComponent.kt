/*
 * Ties the onlineBanking_PL payment type to the shared PaymentMethodComponent base. The saved
 * state, delegate and configuration are passed straight through to that base.
 */
package onlinebanking

import component.PaymentMethodComponent
import components.ComponentProvider
import base.DefaultComponentProvider
import base.PaymentMethodDelegate
import androidx.lifecycle.SavedStateHandle
import com.adyen.checkout.components.model.payments.request.OnlineBankingPLPaymentMethod
import com.adyen.checkout.onlinebankingpl.OnlineBankingPLConfiguration

class OnlineBankingPLComponent(
  savedStateHandle: SavedStateHandle,
  paymentMethodDelegate: PaymentMethodDelegate,
  configuration: OnlineBankingPLConfiguration
) : PaymentMethodComponent(
  savedStateHandle,
  paymentMethodDelegate,
  configuration
) {
  /**
   * Builds a new, empty request object on each call and sets no fields on it.
   */
  override fun createPaymentMethod(): OnlineBankingPLPaymentMethod {
    return OnlineBankingPLPaymentMethod()
  }

  /**
   * Returns the same companion array on every call, holding the one type string this component
   * answers to.
   */
  override fun getPaymentMethodTypes(): Array<String> = PAYMENT_METHOD_TYPES

  companion object {
    @JvmField
    val LOGGER: ComponentProvider = DefaultComponentProvider(OnlineBankingPLComponent::class.java)
    private val PAYMENT_METHOD_TYPES = arrayOf("onlineBanking_PL")
  }
}
