/*
 * Shows a three-column grid of vehicle actions and a list of dismissible info messages, each
 * backed by a mutable list handed to its RecyclerView adapter. When the view is created the
 * adapters are wired up, the unseen info messages are collected and the avatar is loaded. Every
 * resume first may open the info or login screen, then rebuilds the actions from the stored model
 * code. Tapping an action starts its service with the item's action string, and a long press opens
 * a dialog whose OK button saves each option value to keyStorage under the option's title.
 */
package evnelix.quickLeaf.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.SecurePreferences
import app.auth.applyIfNotNull
import com.squareup.picasso.Picasso
import javax.inject.Inject
import evnelix.quickLeaf.di.AndroidApplication
import evnelix.quickLeaf.domain.ActionItem
import evnelix.quickLeaf.domain.OptionType.NumberInput
import evnelix.quickLeaf.domain.OptionType.SelectInput
import evnelix.quickLeaf.domain.OptionType.TextInput
import evnelix.quickLeaf.domain.OptionType.Toggle
import evnelix.quickLeaf.services.ACService
import evnelix.quickLeaf.services.BatteryService
import evnelix.quickLeaf.services.CabinTempService
import evnelix.quickLeaf.services.ChargeService
import evnelix.quickLeaf.view.adapter.ActionAdapter
import evnelix.quickLeaf.view.adapter.InfoMessageAdapter
import evnelix.quickLeaf.view.adapter.OptionAdapter
import no.evnelix.quickleaf.R

/**
 * keyStorage must be injected in onCreate, before onViewCreated and onResume read it.
 */
class ActionGridFragment : Fragment() {

  @Inject lateinit var keyStorage: SecurePreferences

  /**
   * Both lists are passed to adapters by reference, so they are changed in place and never
   * reassigned, followed by a notify call.
   */
  private val actionItems: MutableList<ActionItem> = ArrayList()
  private val infoMessageIds: MutableList<Int> = ArrayList()

  companion object {
    fun newInstance() = ActionGridFragment()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AndroidApplication.appComponent.inject(this)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.action_grid_fragment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupRecyclerViews()
    filterInfoMessages()
    loadAvatar()
  }

  override fun onResume() {
    super.onResume()
    routeToLoginOrInfo()
    refreshActions()
  }

  private fun setupRecyclerViews() {
    requireView().findViewById<RecyclerView>(R.id.actionOptions).apply {
      adapter = ActionAdapter(
          actionItems,
          createActionClickListener(),
          createLongClickListener(),
          R.layout.action_item
      )
      // Three columns, so the four to six actions fill one or two rows.
      layoutManager = GridLayoutManager(this@ActionGridFragment.context, 3, GridLayoutManager.VERTICAL, false)
    }

    requireView().findViewById<RecyclerView>(R.id.infoMessages).apply {
      adapter = InfoMessageAdapter(infoMessageIds, createInfoClickListener())
      layoutManager = LinearLayoutManager(this@ActionGridFragment.context)
    }
  }

  /**
   * Branch order sets priority: while the app info is unseen, only InfoActivity opens, and
   * LoginActivity waits for a later resume. Login opens if any one of the three stored values is
   * null.
   */
  private fun routeToLoginOrInfo() =
      when {
        // App info
        !keyStorage.isAppInfoShown() -> Intent(context, InfoActivity::class.java).let { context?.startActivity(it) }

        // Login
        keyStorage.getUserId() == null
            || keyStorage.getPassword() == null
            || keyStorage.getVehicleNicknamesAndSelection() == null ->
          Intent(context, LoginActivity::class.java).let { context?.startActivity(it) }

        else -> {}
      }

  /**
   * The list is cleared and refilled on each resume, so model code changes show up without
   * recreating the view. Model code 1 gives six items, 2 gives four (no charge item), and any
   * other gives five.
   */
  private fun refreshActions() {
    actionItems.clear()

    actionItems.add(ACService.startItem)
    actionItems.add(ACService.stopItem)
    if (keyStorage.getModelCode() != 2) {
      actionItems.add(ChargeService.chargeItem)
    }
    actionItems.add(BatteryService.checkBatteryItem)
    actionItems.add(BatteryService.monitorBatteryItem)
    if (keyStorage.getModelCode() == 1) {
      actionItems.add(CabinTempService.cabinTempItem)
    }

    // The view already exists here because onResume runs after onViewCreated.
    requireView().findViewById<RecyclerView>(R.id.actionOptions).adapter?.notifyDataSetChanged()
  }

  private fun loadAvatar() {
    keyStorage.getSelectedPictureUrl()?.let { url ->
      Picasso.get()
          .load(url)
          .fit()
          .centerCrop()
          .into(requireView().findViewById<AppCompatImageView>(R.id.avatar))
    }
  }

  private fun filterInfoMessages() {
    // Filling only an empty list keeps messages from being duplicated when the view is recreated.
    if (infoMessageIds.isEmpty()) {
      infoMessageIds.addAll(
          listOf(
              R.string.info_box_start_action,
              R.string.info_box_info,
              R.string.info_box_shortcuts
          ).filter { msgId -> !keyStorage.isInfoMessageShown(msgId) }
      )
    }
  }

  private fun launchAction(action: ActionItem) {
    // The service reads action.action from the intent to decide what to do.
    Intent(context, action.serviceClass).let { intent ->
      intent.action = action.action
      context?.startService(intent)
    }
  }

  private fun createActionClickListener(): View.OnClickListener {
    // The clicked view's tag is cast directly to ActionItem, so every view the adapter wires to
    // this listener must carry its item as the tag.
    return View.OnClickListener { view ->
      launchAction(view.tag as ActionItem)
    }
  }

  private fun createLongClickListener(): View.OnLongClickListener {
    return View.OnLongClickListener { view ->
      val context = context
      // A view without an ActionItem tag gets no dialog, but the press is still consumed.
      val action: ActionItem? = view.tag as? ActionItem

      applyIfNotNull(context, action) { ctx, act ->
        val dialogView: View = layoutInflater.inflate(R.layout.action_about_dialog, null)

        dialogView.findViewById<TextView>(R.id.action_description).setText(act.description)
        applyIfNotNull(dialogView.findViewById<RecyclerView>(R.id.action_options), act.options) { av, actionOptions ->
          av.adapter = OptionAdapter(actionOptions, R.layout.action_option_item, keyStorage)
          av.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
          // The unsupported notice appears only when the action has options, because it is inside
          // the options block.
          if (!keyStorage.isSupported()) {
            val optionsBlock = dialogView.findViewById<TextView>(R.id.action_options_block)
            optionsBlock.setOnClickListener {
              startActivity(Intent(ctx, BeggingActivity::class.java))
            }
            optionsBlock.visibility = View.VISIBLE
          }
        }

        AlertDialog.Builder(ctx)
            .setTitle(act.title)
            .setView(dialogView)

            // Store the chosen option values when the dialog is confirmed
            .setPositiveButton("OK", { _, _ ->
              act.options?.forEach { option ->
                when (option.optionType) {
                  is TextInput -> keyStorage.setOptionString(option.title, option.optionType.text ?: "")
                  is NumberInput -> keyStorage.setOptionInt(option.title, option.optionType.number)
                  is Toggle -> keyStorage.setOptionBoolean(option.title, option.optionType.isChecked)
                  is SelectInput -> keyStorage.setOptionString(
                      option.title,
                      option.optionType.let {
                        // The chosen entry's text is stored, not its index: with list ["a", "b"]
                        // and selection 1, "b" is saved.
                        it.list[it.selection]
                      })
                }
              }
            })
            .create().show()
      }
      // Returning true consumes the long press, so the tap listener does not also start the
      // action.
      true
    }
  }

  private fun createInfoClickListener(): View.OnClickListener {
    return View.OnClickListener { view ->
      keyStorage.setInfoMessageShown(view.tag as Int)
      // Clearing first lets filterInfoMessages run again and drop the dismissed message, keeping
      // the rest in order.
      infoMessageIds.clear()
      filterInfoMessages()
      requireView().findViewById<RecyclerView>(R.id.infoMessages).adapter?.notifyDataSetChanged()
    }
  }
}
