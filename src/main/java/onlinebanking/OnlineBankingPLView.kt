/*
 * Adds nothing to PaymentMethodView, and the default arguments allow construction from a context
 * alone.
 */
package onlinebanking

import component.PaymentMethodView
import android.content.Context
import android.util.AttributeSet

class OnlineBankingPLView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : PaymentMethodView(context, attrs, defStyleAttr)
