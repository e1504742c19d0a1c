package evnelix.quickLeaf.di

import android.media.RingtoneManager
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import hostkeystore.AndroidKeyStoreProvider
import okhttp3.OkHttpClient
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The host's part, picked up by Robolectric for AndroidApplication: the keystore stand-in, a
 * playable default alarm sound, and Picasso's downloads sent through the same server setting as
 * the app's API calls.
 */
class TestAndroidApplication : AndroidApplication() {
    override fun onCreate() {
        // Installed before super.onCreate, so the app's first keystore use finds the provider.
        AndroidKeyStoreProvider.install()
        // Robolectric's MediaPlayer shadow plays only sources registered with it. This one lasts
        // 1000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
            ShadowMediaPlayer.MediaInfo(1000, 0))
        try {
            // Images then reach the local server through the same property as API calls.
            Picasso.setSingletonInstance(Picasso.Builder(this)
                .downloader(OkHttp3Downloader(OkHttpClient.Builder().addInterceptor(ServerAddressInterceptor()).build()))
                .build())
        } catch (alreadySet: IllegalStateException) {
            // One Picasso per sandbox class loader; later tests reuse it.
        }
        // Called last, so the keystore, sound and Picasso are ready before the app's own start-up
        // runs.
        super.onCreate()
    }
}
