package evnelix.quickLeaf.view

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import app.auth.SecurePreferences
import javax.inject.Inject
import evnelix.quickLeaf.di.AndroidApplication
import no.evnelix.quickleaf.R

/**
 * Shows the app's info text from an HTML string resource with tappable links. Only the OK button
 * records through SecurePreferences that the info was shown, so leaving with back does not mark
 * it.
 */
class InfoActivity : AppCompatActivity() {


    @Inject
    lateinit var keyStorage: SecurePreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AndroidApplication.appComponent.inject(this)

        setContentView(R.layout.info_activity)

        findViewById<Button>(R.id.ok).setOnClickListener {
            keyStorage.markAppInfoShown()
            finish()
        }

        val infoTextView = findViewById<TextView>(R.id.info_description)
        // Without LinkMovementMethod the links in the HTML would render but not respond to taps.
        infoTextView.movementMethod = LinkMovementMethod.getInstance()
        infoTextView.text = HtmlCompat.fromHtml(getString(R.string.info_html), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}
