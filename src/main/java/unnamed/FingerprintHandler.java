/*
 * Handles one fingerprint scan at a time. The Builder holds the FingerprintManager, and build
 * binds an icon and a callback to it. startListening begins a scan with a fresh
 * CancellationSignal, and stopListening cancels that scan. A success restores the icon to full
 * opacity before calling b(), and a refused scan drops it to half.
 */
package unnamed;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;

/**
 * Listens for a fingerprint while the PIN screen is shown, and tells the callback when one is
 * recognised. The icon dims while a scan is refused.
 */
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    /**
     * The screen that asked: b() when the fingerprint is recognised.
     */
    public interface Callback {
        void b();
    }

    private final FingerprintManager fingerprintManager;
    private final ImageView icon;
    private final Callback callback;
    /**
     * Null before the first scan and after stopListening. Each startListening replaces it, so
     * stopListening cancels only the latest scan.
     */
    private CancellationSignal cancellationSignal;

    private FingerprintHandler(FingerprintManager fingerprintManager, ImageView icon, Callback callback) {
        this.fingerprintManager = fingerprintManager;
        this.icon = icon;
        this.callback = callback;
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        // With a null handler, the callbacks below run on the main looper.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            // Clearing the field makes a second stopListening call do nothing.
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        icon.setAlpha(1f);
        callback.b();
    }

    @Override
    public void onAuthenticationFailed() {
        // The icon stays dimmed until a later success, because only onAuthenticationSucceeded sets
        // alpha back to 1.
        icon.setAlpha(0.5f);
    }

    public static class Builder {

        private final FingerprintManager fingerprintManager;

        public Builder(FingerprintManager fingerprintManager) {
            this.fingerprintManager = fingerprintManager;
        }

        /**
         * Each call makes a new handler that shares this builder's manager.
         */
        public FingerprintHandler build(ImageView icon, Callback callback) {
            return new FingerprintHandler(fingerprintManager, icon, callback);
        }
    }
}
