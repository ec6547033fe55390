/*
 * Keeps an AES key in the Android key store that needs the user to authenticate, and prepares an
 * AES/CBC/PKCS7 cipher in encrypt mode with it. init() must run before initCipher(). A null
 * keyStore after init() means the store is unavailable, and getCipher() returns null until
 * initCipher() succeeds.
 */
package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import timber.log.Timber;

/**
 * The key in the Android key store that a fingerprint unlocks, and the cipher bound to it.
 * Where the key store can't be had, initCipher() answers false and only the PIN pad is offered.
 */
public class CryptoHelper {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_NAME = "pandora_fingerprint";

    private KeyStore keyStore;
    private Cipher cipher;

    public void init() {
        try {
            keyStore = KeyStore.getInstance(KEY_STORE);
            // The AndroidKeyStore provider is loaded with null because it takes no input stream.
            keyStore.load(null);
            // The key is generated only on the first run; later runs find it under the same alias
            // and reuse it.
            if (!keyStore.containsAlias(KEY_NAME)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                keyGenerator.generateKey();
            }
        } catch (Exception e) {
            Timber.w(e, "Key store unavailable");
            // Any failure in getting the store or generating the key leaves keyStore null, which
            // initCipher() treats as unavailable.
            keyStore = null;
        }
    }

    public boolean initCipher() {
        if (keyStore == null) {
            return false;
        }
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // This throws when the key cannot be used, for example after it was invalidated; that
            // case also ends in false.
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(KEY_NAME, null));
            return true;
        } catch (Exception e) {
            Timber.w(e, "Cipher unavailable");
            return false;
        }
    }

    public Cipher getCipher() {
        return cipher;
    }
}
