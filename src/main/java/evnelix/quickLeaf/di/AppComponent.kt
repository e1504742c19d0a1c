/*
 * Root Dagger graph built from AppModule and NetworkModule; its @Singleton scope means the
 * singleton-scoped bindings in those modules are created once and shared by every class injected
 * through it. Each inject method fills the @Inject members of one listed class.
 */
package evnelix.quickLeaf.di

import dagger.Component
import javax.inject.Singleton
import evnelix.quickLeaf.services.ACService
import evnelix.quickLeaf.services.AlarmService
import evnelix.quickLeaf.services.BatteryService
import evnelix.quickLeaf.services.CabinTempService
import evnelix.quickLeaf.services.ChargeService
import evnelix.quickLeaf.services.LocationService
import evnelix.quickLeaf.view.AboutFragment
import evnelix.quickLeaf.view.ActionGridFragment
import evnelix.quickLeaf.view.AlarmActivity
import evnelix.quickLeaf.view.BeggingActivity
import evnelix.quickLeaf.view.InfoActivity
import evnelix.quickLeaf.view.LoginActivity
import evnelix.quickLeaf.view.LoginViewModel
import evnelix.quickLeaf.view.NavigationActivity

@Singleton
@Component(modules = [AppModule::class, NetworkModule::class])
interface AppComponent {
    /**
     * Dagger picks the overload by the argument's static type and injects members of that class
     * and its supertypes, but not fields declared only on a subclass.
     */
    fun inject(target: LoginViewModel)

    fun inject(target: AlarmService)

    fun inject(target: LocationService)

    fun inject(target: ChargeService)

    fun inject(target: BatteryService)

    fun inject(target: CabinTempService)

    fun inject(target: ACService)

    fun inject(target: LoginActivity)

    fun inject(target: NavigationActivity)

    fun inject(target: AlarmActivity)

    fun inject(target: InfoActivity)

    fun inject(target: BeggingActivity)

    fun inject(target: AboutFragment)

    fun inject(target: ActionGridFragment)
}
