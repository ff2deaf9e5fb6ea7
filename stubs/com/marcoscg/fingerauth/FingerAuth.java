/*
 * Stand-in for FingerAuth of com.marcoscg:fingerauth, which only JitPack serves: the members that
 * TouchID and TouchIDDialog call, built on Android's FingerprintManager.
 */
package com.marcoscg.fingerauth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class FingerAuth {

    public interface OnFingerAuthListener {
        void onSuccess();

        void onFailure();

        void onError();
    }

    private final CancellationSignal cancellationSignal = new CancellationSignal();
    private OnFingerAuthListener onFingerAuthListener;
    private int maxFailedCount;
    private int failedCount;

    /**
     * A sensor is present and at least one finger is enrolled.
     */
    public static boolean hasFingerprintSupport(Context context) {
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected()
            && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Starts listening for a finger at once; cancelSignal stops it.
     */
    public FingerAuth(Context context) {
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        if (fingerprintManager == null) return;
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                onFingerAuthListener.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                failedCount++;
                if (failedCount >= maxFailedCount) {
                    cancelSignal();
                    onFingerAuthListener.onError();
                } else {
                    onFingerAuthListener.onFailure();
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // The sensor also reports the cancel that cancelSignal asked for.
                if (!cancellationSignal.isCanceled()) onFingerAuthListener.onError();
            }
        }, null);
    }

    public FingerAuth setOnFingerAuthListener(OnFingerAuthListener onFingerAuthListener) {
        this.onFingerAuthListener = onFingerAuthListener;
        return this;
    }

    /**
     * After this many failed reads, listening stops and onError is called.
     */
    public FingerAuth setMaxFailedCount(int maxFailedCount) {
        this.maxFailedCount = maxFailedCount;
        return this;
    }

    public void cancelSignal() {
        cancellationSignal.cancel();
    }
}
