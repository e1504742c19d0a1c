package evnelix.quickLeaf.di

import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import hostkeystore.AndroidKeyStoreProvider
import okhttp3.OkHttpClient

/**
 * The host's part, picked up by Robolectric for AndroidApplication: the keystore stand-in, and
 * Picasso's downloads sent through the same server setting as the app's API calls.
 */
class TestAndroidApplication : AndroidApplication() {
    override fun onCreate() {
        AndroidKeyStoreProvider.install()
        try {
            Picasso.setSingletonInstance(Picasso.Builder(this)
                .downloader(OkHttp3Downloader(OkHttpClient.Builder().addInterceptor(ServerAddressInterceptor()).build()))
                .build())
        } catch (alreadySet: IllegalStateException) {
            // One Picasso per sandbox class loader; later tests reuse it.
        }
        super.onCreate()
    }
}
