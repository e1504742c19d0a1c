/*
 * Shows the about screen, whose three buttons open the begging screen, the info screen and a mail
 * app. When keyStorage holds a password, a user id and a vehicle nickname selection, it also shows
 * a status line and a logout button. keyStorage is injected in the constructor, so it is ready
 * before onViewCreated reads it. Logout goes through LogoutClickListener, which clears the vehicle
 * data, hides the status views and pops the back stack. A thanks label is shown only while
 * keyStorage.isSupported() is true.
 */
package evnelix.quickLeaf.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.auth.SecurePreferences
import javax.inject.Inject
import evnelix.quickLeaf.di.AndroidApplication
import no.evnelix.quickleaf.R

class AboutFragment : Fragment() {

    @Inject internal lateinit var keyStorage: SecurePreferences

    init {
        // Injection runs at construction, before any lifecycle callback, so the lateinit
        // keyStorage is already set when onViewCreated and the logout listener use it.
        AndroidApplication.appComponent.inject(this)
    }

    /**
     * Holds the fragment rather than copies of its views, so it reaches the current view and
     * keyStorage at click time.
     */
    class LogoutClickListener(private val userId: String, private val fragment: AboutFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            fragment.keyStorage.clearVehicleData()

            val statusTextView = fragment.requireView().findViewById<TextView>(R.id.status)
            statusTextView.setVisibility(View.GONE)
            val logoutButton = fragment.requireView().findViewById<Button>(R.id.logout)
            logoutButton.setVisibility(View.GONE)

            // NavigationActivity adds this screen with a back stack entry, so popping returns to
            // the previous screen; if the fragment is detached, activity is null and nothing is
            // popped.
            fragment.activity?.supportFragmentManager?.popBackStack()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.about_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val begButton = requireView().findViewById<Button>(R.id.button_beg)
        begButton.setOnClickListener {
            val intent = Intent(context, BeggingActivity::class.java)
            context?.startActivity(intent)
        }

        val infoButton = requireView().findViewById<Button>(R.id.button_info)
        infoButton.setOnClickListener {
            val intent = Intent(context, InfoActivity::class.java)
            context?.startActivity(intent)
        }


        val mailButton = requireView().findViewById<Button>(R.id.button_mail)
        mailButton.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setData(Uri.parse("mailto:support@mailbox.example"))
            }
            context?.startActivity(intent)
        }

        // All three reads must succeed: a null password, user id or nickname selection leaves the
        // status views untouched.
        if (keyStorage.getPassword() != null) {
            val userId = keyStorage.getUserId()
            val vehicle = if (userId != null) keyStorage.getVehicleNicknamesAndSelection() else null
            if (userId != null && vehicle != null) {
                val statusTextView = requireView().findViewById<TextView>(R.id.status)
                statusTextView.setVisibility(View.VISIBLE)
                val logoutButton = requireView().findViewById<Button>(R.id.logout)
                logoutButton.setVisibility(View.VISIBLE)

                // vehicle.second selects which entry of vehicle.first is shown, so a first of
                // ["A", "B"] with a second of 1 puts "B" into the status text next to the user id.
                val text : String = getString(R.string.status_text, userId, vehicle.first[vehicle.second])
                statusTextView.setText(text)

                logoutButton.setOnClickListener(LogoutClickListener(userId, this))
            }
        }

        val thanksView = requireView().findViewById<TextView>(R.id.thanks)
        // Re-evaluated on every view creation, so a supporter flag stored by NavigationActivity
        // shows up the next time this screen is opened.
        thanksView.setVisibility(if (keyStorage.isSupported()) View.VISIBLE else View.GONE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = AboutFragment()
    }
}
