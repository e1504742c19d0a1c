package evnelix.quickLeaf

import evnelix.quickLeaf.services.BatteryService
import org.junit.Test

class ActionServicesTest : AppTestBase() {
    @Test
    fun checkBatteryLeaf() {
        server.addAccount("leaf@user", "secret", "NE", car("VIN1", "Car", bars = 9, capacity = 12, pluggedIn = false))
        storeUser("leaf@user", "secret")
        startService(BatteryService::class.java, BatteryService.checkBatteryItem.action)
        waitForNotification("75")
    }
}
