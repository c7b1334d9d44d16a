// Stand-in for the Reprint library (com.github.ajalt.reprint) Reprint, on Android's FingerprintManager.
package com.github.ajalt.reprint.core;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

@SuppressWarnings("deprecation")
public final class Reprint {
    private static final int MODULE_TAG = 1;
    private static final int MAX_TIMEOUT_RESTARTS = 5;
    private static FingerprintManager manager;
    private static CancellationSignal cancellationSignal;

    private Reprint() {}

    public static void initialize(Context context) {
        manager = (FingerprintManager) context.getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static boolean isHardwarePresent() {
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean hasFingerprintRegistered() {
        try {
            return manager != null && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static void authenticate(AuthenticationListener listener) {
        if (!isHardwarePresent()) {
            listener.onFailure(AuthenticationFailureReason.NO_HARDWARE, true, null, MODULE_TAG, 0);
        } else if (!hasFingerprintRegistered()) {
            listener.onFailure(AuthenticationFailureReason.NO_FINGERPRINTS_REGISTERED, true, null, MODULE_TAG, 0);
        } else {
            start(listener, 0);
        }
    }

    private static void start(AuthenticationListener listener, int restarts) {
        cancelAuthentication();
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        try {
            manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (signal.isCanceled()) return;
                    AuthenticationFailureReason reason;
                    switch (errorCode) {
                        case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE: reason = AuthenticationFailureReason.HARDWARE_UNAVAILABLE; break;
                        case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                        case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE: reason = AuthenticationFailureReason.SENSOR_FAILED; break;
                        case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT: reason = AuthenticationFailureReason.TIMEOUT; break;
                        case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                        case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT: reason = AuthenticationFailureReason.LOCKED_OUT; break;
                        default: reason = AuthenticationFailureReason.UNKNOWN;
                    }
                    if (reason == AuthenticationFailureReason.TIMEOUT && restarts < MAX_TIMEOUT_RESTARTS) {
                        start(listener, restarts + 1);
                    } else {
                        listener.onFailure(reason, true, errString, MODULE_TAG, errorCode);
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    if (!signal.isCanceled()) listener.onFailure(AuthenticationFailureReason.SENSOR_FAILED, false, helpString, MODULE_TAG, helpCode);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    if (!signal.isCanceled()) listener.onSuccess(MODULE_TAG);
                }

                @Override
                public void onAuthenticationFailed() {
                    if (!signal.isCanceled()) listener.onFailure(AuthenticationFailureReason.AUTHENTICATION_FAILED, false, null, MODULE_TAG, 0);
                }
            }, null);
        } catch (SecurityException e) {
            listener.onFailure(AuthenticationFailureReason.HARDWARE_UNAVAILABLE, true, e.getMessage(), MODULE_TAG, 0);
        }
    }

    public static void cancelAuthentication() {
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) cancellationSignal.cancel();
        cancellationSignal = null;
    }
}
