// Stand-in for the device's AndroidKeyStore, for the host only: its AES KeyGenerator. Initialised
// with an android.security.keystore.KeyGenParameterSpec, it makes a random AES key of the spec's
// size (256 bits when unset) and stores it in the in-memory key store under the spec's alias.
package hostkeystore;

import android.security.keystore.KeyGenParameterSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesKeyGeneratorSpi extends KeyGeneratorSpi {
    private static final int DEFAULT_KEY_SIZE = 256;

    private String alias;
    private int keySize;
    private SecureRandom random;

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("Expected a KeyGenParameterSpec, got " + params);
        }
        KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
        // An unset size gives 256 bits here, whereas the platform's AndroidKeyStore AES generator
        // defaults to 128.
        int size = spec.getKeySize() == -1 ? DEFAULT_KEY_SIZE : spec.getKeySize();
        if (size != 128 && size != 192 && size != 256) {
            throw new InvalidAlgorithmParameterException("Unsupported AES key size: " + size);
        }
        this.alias = spec.getKeystoreAlias();
        this.keySize = size;
        this.random = random != null ? random : new SecureRandom();
    }

    @Override
    protected void engineInit(SecureRandom random) {
        throw new UnsupportedOperationException("Initialise with a KeyGenParameterSpec");
    }

    @Override
    protected void engineInit(int keySize, SecureRandom random) {
        throw new UnsupportedOperationException("Initialise with a KeyGenParameterSpec");
    }

    @Override
    protected SecretKey engineGenerateKey() {
        if (alias == null) {
            throw new IllegalStateException("Not initialised with a KeyGenParameterSpec");
        }
        byte[] keyBytes = new byte[keySize / 8];
        random.nextBytes(keyBytes);
        // The returned key exposes its raw bytes and ignores the spec's purposes and modes, unlike
        // AndroidKeyStore keys, which hide their material and enforce those limits.
        SecretKey key = new SecretKeySpec(keyBytes, "AES");
        InMemoryKeyStoreSpi.store(alias, key);
        return key;
    }
}
