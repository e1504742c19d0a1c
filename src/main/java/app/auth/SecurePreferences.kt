/*
 * Stores login, session, vehicle and option values in SharedPreferences under fixed keys, and
 * builds option and info-message keys from a prefix plus a string resource's name. The password
 * goes through two layers: setPassword Blowfish-encrypts it into the Base64 form it returns for
 * the API, then AES-GCM-encrypts that form with a keystore key and a fresh IV and stores
 * ciphertext and IV together. getPassword undoes only the GCM layer and returns the Blowfish form.
 * The keystore key is fetched or generated once, at construction, and each later encrypt or
 * decrypt call uses it.
 */
package app.auth

import android.content.SharedPreferences
import android.content.res.Resources
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.annotation.StringRes
import com.google.gson.Gson
import java.security.Key
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class SecurePreferences(private val sharedPreferences: SharedPreferences, private val resources: Resources) {
    companion object {
        /**
         * Returns raw cipher bytes under a key built from a constant string, and setPassword
         * Base64-encodes them into the API form. Changing the key or the transformation changes
         * every password value sent.
         */
        fun blowfishEncrypt(unencrypted: String): ByteArray {
            val keyBytes = "BLOWFISH_KEY_PLACEHOLDER".toByteArray()
            val keySpec = SecretKeySpec(keyBytes, "Blowfish")
            val cipher = Cipher.getInstance(blowfishTransformation)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec)
            return cipher.doFinal(unencrypted.toByteArray())
        }

        private val blowfishTransformation
            get() = "Blowfish/ECB/PKCS5Padding"


        /**
         * The GCM tag is 128 bits and is appended after the ciphertext in the returned bytes.
         * decrypt needs the same key and iv.
         */
        fun encrypt(unencrypted: String, secretKey: Key, iv: ByteArray): ByteArray {
            val encryptionCipher = Cipher.getInstance(gcmTransformation)
            encryptionCipher.init(Cipher.ENCRYPT_MODE, secretKey, GCMParameterSpec(128, iv))
            return encryptionCipher.doFinal(unencrypted.toByteArray())
        }

        private val gcmTransformation get() = "AES/GCM/NoPadding"
        private val keystoreProvider get() = "AndroidKeyStore"
        private val KEY_ALIAS get() = "One-click-Leaf"
        /**
         * doFinal throws AEADBadTagException when the key, iv or bytes differ from those used by
         * encrypt. A mismatched stored IV therefore makes getPassword throw rather than return
         * null.
         */
        fun decrypt(encrypted: ByteArray?, secretKey: Key, iv: ByteArray): String {
            val c = Cipher.getInstance(gcmTransformation)
            val spec = GCMParameterSpec(128, iv)
            c.init(Cipher.DECRYPT_MODE, secretKey, spec)
            return c.doFinal(encrypted).toString(Charsets.UTF_8)
        }


        /**
         * Produces 12 random bytes, the 96-bit IV size GCM expects.
         */
        fun createIv() =
            ByteArray(12).also { SecureRandom().nextBytes(it) }

        /**
         * Generates the AES key under the alias only when it is absent, and later calls return the
         * stored key. Turning off randomized encryption lets encrypt pass its own IV, which the
         * keystore would otherwise refuse.
         */
        fun getOrCreateKey(): Key {
            val keyStore = KeyStore.getInstance(keystoreProvider)
            keyStore.load(null)
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, keystoreProvider).apply {
                    init(
                        KeyGenParameterSpec.Builder(KEY_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setRandomizedEncryptionRequired(false)
                            .build()
                    )
                }.generateKey()
            }
            return keyStore.getKey(KEY_ALIAS, null)
        }
    }

    /**
     * Reads the Base64 IV saved by setPassword, or creates and saves a new one. getPassword
     * reaches this only when a password is stored, and setPassword writes both in one edit.
     */
    private fun getOrCreateIv() =
        sharedPreferences.getString(ivKey, null)?.let { b64iv ->
            Base64.decode(b64iv, Base64.NO_WRAP)
        } ?: createIv().also {
            sharedPreferences.edit().putString(ivKey, Base64.encodeToString(it, Base64.NO_WRAP)).apply()
        }

    fun setSupports(supports: Boolean, firestore: Boolean = false) =
        sharedPreferences.edit().putBoolean(if (firestore) supportsFirestoreKey else supportsKey, supports).apply()

    /**
     * The key uses the full resource name, so renaming the string resource resets the flag. An
     * unknown id makes getResourceName throw.
     */
    fun setInfoMessageShown(@StringRes stringRes: Int) =
        sharedPreferences.edit().putBoolean(infoMessageShownPrefix + resources.getResourceName(stringRes), true).apply()

    fun isInfoMessageShown(@StringRes resourceId: Int): Boolean =
        sharedPreferences.getBoolean(infoMessageShownPrefix + resources.getResourceName(resourceId), false)

    fun setAreaCode(areaCode: String) = sharedPreferences.edit().putString(areaCodeKey, areaCode).apply()
    fun setToken(token: String) = sharedPreferences.edit().putString(tokenKey, token).apply()
    fun setModelCode(modelCode: Int) = sharedPreferences.edit().putInt(modelCodeKey, modelCode).apply()

    /**
     * Saved in two separate edits. getSessionCredentials returns a pair only when both values are
     * present.
     */
    fun saveSessionAndVin(sessionId: String, vin: String) {
        sharedPreferences.edit().putString(sessionIdKey, sessionId).apply()
        sharedPreferences.edit().putString(vinKey, vin).apply()
    }

    fun setUserId(userId: String) = sharedPreferences.edit().putString(userIdKey, userId).apply()
    /**
     * Both lists are stored as JSON arrays, and selected is an index into both.
     */
    fun saveVehicles(nickNames: List<String>, pictureUrls: List<String>, selected: Int) {
        sharedPreferences.edit().putString(nicknamesKey, Gson().toJson(nickNames)).apply()
        sharedPreferences.edit().putString(pictureUrlsKey, Gson().toJson(pictureUrls)).apply()
        sharedPreferences.edit().putInt(selectedVehicleKey, selected).apply()
    }

    /**
     * Picture URLs, the IV, the session and the token stay stored. With the selection removed,
     * readers fall back to index 0.
     */
    fun clearVehicleData() {
        sharedPreferences.edit().remove(encryptedPasswordKey).apply()
        sharedPreferences.edit().remove(nicknamesKey).apply()
        sharedPreferences.edit().remove(selectedVehicleKey).apply()
    }

    fun getAreaCode(): String? = sharedPreferences.getString(areaCodeKey, null)
    fun getToken(): String? = sharedPreferences.getString(tokenKey, null)

    fun getOptionBoolean(@StringRes valueKeyId: Int, defaultValue: Boolean) =
        sharedPreferences.getBoolean(optionSettingPrefix + resources.getResourceName(valueKeyId), defaultValue)

    fun getOptionInt(@StringRes optionValueRes: Int, defaultValue: Int) =
        sharedPreferences.getInt(optionSettingPrefix + resources.getResourceName(optionValueRes), defaultValue)

    fun getModelCode() = sharedPreferences.getInt(modelCodeKey, 1)

    /**
     * Returns null when no password is stored. Otherwise it returns the Base64 Blowfish form, not
     * the cleartext.
     */
    fun getPassword(): String? =
        sharedPreferences.getString(encryptedPasswordKey, null)
            ?.let { Base64.decode(it, Base64.NO_WRAP) }
            ?.let { decrypt(it, secretKey, getOrCreateIv()) }


    fun getSessionCredentials(): Pair<String, String>? = sharedPreferences.getString(sessionIdKey, null)
        ?.let { sessionId ->
            sharedPreferences.getString(vinKey, null)
                ?.let { vin -> sessionId to vin }
        }

    fun getOptionString(@StringRes optionValueRes: Int, default: String) =
        sharedPreferences.getString(optionSettingPrefix + resources.getResourceName(optionValueRes), default) ?: default

    fun getSuccessCount(): Int = sharedPreferences.getInt(successesKey, 0)
    fun getUserId(): String? = sharedPreferences.getString(userIdKey, null)

    /**
     * Parses the stored JSON list and indexes it by the selected vehicle. A missing list or an
     * out-of-range index gives null.
     */
    fun getSelectedPictureUrl(): String? = sharedPreferences.getString(pictureUrlsKey, null)
        ?.let { Gson().fromJson(it, List::class.java) as? List<String> }
        ?.getOrNull(sharedPreferences.getInt(selectedVehicleKey, 0))


    fun getVehicleNicknamesAndSelection(): Pair<List<String>, Int>? = sharedPreferences.getString(nicknamesKey, null)
        ?.let { Gson().fromJson(it, List::class.java) as? List<String> }
        ?.let { it to sharedPreferences.getInt(selectedVehicleKey, 0) }

    fun isAppInfoShown(): Boolean = sharedPreferences.getBoolean(appInfoShownKey, false)

    fun isSupported(): Boolean = sharedPreferences.getBoolean(supportsKey, false) || sharedPreferences.getBoolean(supportsFirestoreKey, false)
    /**
     * Starts from 0 when no count is stored.
     */
    fun incrementSuccessCount() = sharedPreferences.edit().putInt(successesKey, getSuccessCount() + 1).apply()

    fun setPassword(
        cleartextPassword: String,
        isAlreadyEncrypted: Boolean
    ): String {
        // Blowfish-encrypt unless already done; the result is stored encrypted with the keystore key
        val apiPassword = if (!isAlreadyEncrypted)
            Base64.encodeToString(blowfishEncrypt(cleartextPassword), Base64.NO_WRAP)
        else cleartextPassword

        // A new IV is made on each call and saved in the same edit as the ciphertext, so
        // getPassword reads a matching pair.
        val iv = createIv()
        Base64.encodeToString(encrypt(apiPassword, secretKey, iv), Base64.NO_WRAP).let {
            sharedPreferences.edit()
                .putString(ivKey, Base64.encodeToString(iv, Base64.NO_WRAP))
                .putString(encryptedPasswordKey, it)
                .apply()
        }
        // Callers receive the Blowfish Base64 form, which is the same value getPassword later
        // returns.
        return apiPassword
    }

    fun setOptionInt(@StringRes optionValueRes: Int, value: Int) =
        sharedPreferences.edit().putInt(optionSettingPrefix + resources.getResourceName(optionValueRes), value).apply()

    fun setOptionString(@StringRes optionValueRes: Int, value: String) =
        sharedPreferences.edit().putString(optionSettingPrefix + resources.getResourceName(optionValueRes), value).apply()

    fun setOptionBoolean(@StringRes optionValueRes: Int, value: Boolean) =
        sharedPreferences.edit().putBoolean(optionSettingPrefix + resources.getResourceName(optionValueRes), value).apply()

    fun markAppInfoShown() {
        sharedPreferences.edit().putBoolean(appInfoShownKey, true).apply()
    }

    /**
     * Obtained during construction, so creating this object loads the keystore and may generate
     * the key.
     */
    private var secretKey: Key = getOrCreateKey()

    /**
     * These strings are the stored key names, and changing one leaves values already saved under
     * the old name unreachable.
     */
    private val encryptedPasswordKey = "enc_password"
    private val ivKey = "random_iv"
    private val userIdKey = "userid"
    private val areaCodeKey = "area_code"
    private val modelCodeKey = "model_code"
    private val sessionIdKey = "sessionid"
    private val tokenKey = "token"
    private val vinKey = "vin"
    private val nicknamesKey = "vehicle_nicknames"
    private val pictureUrlsKey = "vehicle_pictureurls"
    private val selectedVehicleKey = "vehicle_selected"
    private val appInfoShownKey = "app_info_shown"
    private val supportsKey = "supports"
    private val supportsFirestoreKey = "supports_firestore"
    private val infoMessageShownPrefix = "info_message_shown_"

    private val successesKey = "successes"

    private val optionSettingPrefix = "option_setting_"
}
