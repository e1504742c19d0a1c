// Stand-in for the device's AndroidKeyStore, for the host only: a JCA provider named
// "AndroidKeyStore" that keeps keys in memory (InMemoryKeyStoreSpi) and generates AES keys from a
// KeyGenParameterSpec (AesKeyGeneratorSpi). Robolectric has no such provider; tests and the start
// call install() before the app's graph is used. The app never installs it.
package hostkeystore;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    private AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for AndroidKeyStore (host only)");
        // Services create their SPIs directly rather than by class name, so the classes come from
        // this provider's own class loader (Robolectric's sandbox loader under tests).
        putService(new Service(this, "KeyStore", NAME, InMemoryKeyStoreSpi.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
                return new InMemoryKeyStoreSpi();
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", AesKeyGeneratorSpi.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
                return new AesKeyGeneratorSpi();
            }
        });
    }

    /**
     * Adds the provider unless this class's provider is already installed. A provider of the same
     * name from another class loader (an earlier Robolectric sandbox, whose KeyGenParameterSpec is a
     * different class) is replaced.
     */
    public static synchronized void install() {
        Provider existing = Security.getProvider(NAME);
        if (existing != null && existing.getClass() == AndroidKeyStoreProvider.class) {
            return;
        }
        if (existing != null) {
            Security.removeProvider(NAME);
        }
        Security.addProvider(new AndroidKeyStoreProvider());
    }
}
