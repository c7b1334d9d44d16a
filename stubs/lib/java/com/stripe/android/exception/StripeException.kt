// Stand-in for the Stripe Android SDK's StripeException base class.
package com.stripe.android.exception

abstract class StripeException(
    val requestId: String? = null,
    val statusCode: Int = 0,
    cause: Throwable? = null,
    message: String? = null
) : Exception(message, cause)
