package http

import chain.InterceptorChain
import okhttp3.Interceptor
import okhttp3.Response

object RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Opens an exchange for the active call and proceeds on a chain copy that carries it.
        return with(chain as InterceptorChain) { this.copy(exchange = this.activeCall().openExchange(this)).proceedWith(this.currentRequest()) }
    }
}
