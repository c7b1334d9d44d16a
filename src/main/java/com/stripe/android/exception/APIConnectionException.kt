package com.stripe.android.exception

import java.io.IOException

/**
 * `APIConnectionException` indicates a failure to communicate with Stripe's servers.
 */

class APIConnectionException internal constructor(
    message: String? = null,
    cause: Throwable? = null
) : StripeException(cause = cause, message = message) {
    internal companion object {
        /**
         * Creates an instance of `APIConnectionException` from an `IOException` encountered during
         * the connection attempt.
         *
         * @param e an `IOException` resulting from the network connection error
         * @param apiBaseURL the URL of the API to which we weren't able to connect
         * @return an `APIConnectionException` to be thrown
         */
        fun create(e: IOException, apiBaseURL: String? = null): APIConnectionException {
            val apiBaseURLComponent = apiBaseURL.takeUnless { it.isNullOrBlank() }?.let {
                "($apiBaseURL)"
            }

            val url = listOfNotNull("Stripe", apiBaseURLComponent).joinToString(" ")
            val message =
                "IOException during API request to $url: ${e.message}. Please check your " +
                    "internet connection and try again. If this problem persists, you should " +
                    "check Stripe's service status at https://twitter.com/stripestatus, or " +
                    "let us know at support@stripe.com."

            // The IOException is kept as the cause so its own message and stack trace stay
            // reachable.
            return APIConnectionException(message, e)
        }
    }
}
