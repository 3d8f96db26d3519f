// Stand-in for Stripe's ApiResultCallback (com.stripe:stripe-android, not served).
package com.stripe.android

interface ApiResultCallback<in ResultType> {
    fun onSuccess(result: ResultType)

    fun onError(e: Exception)
}
