/*
 * Backs an establishment edit form with LiveData fields. setEstablishmentId loads a stored record
 * through userDb and posts its values into those fields, selectLogo reads a picked image into
 * logoData, and selectCountry records the country. saveEstablishment builds a new Establishment
 * from its arguments plus the id, logo and country held here, adds a downscaled avatar and saves
 * it. deleteEstablishment flags the loaded record as deleted and saves it again. Each save or
 * delete call returns its own LiveData, which gets one Event with the outcome.
 */
package vet.inpulse.incardio.establishments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import vet.inpulse.incardio.BaseViewModel
import vet.inpulse.incardio.core.entity.users.Establishment
import vet.inpulse.incardio.core.entity.users.Photo
import vet.inpulse.incardio.core.entity.users.address.Address
import vet.inpulse.incardio.core.entity.users.address.Country
import vet.inpulse.incardio.utils.Event

class EstablishmentEditViewModel : BaseViewModel() {

    /**
     * Set only after a load succeeds; while it is null, saveEstablishment uses a random UUID, so a
     * new record is saved instead of the loaded one.
     */
    val establishmentId = MutableLiveData<UUID>()
    val loadedEstablihsment = MutableLiveData<Establishment>()

    val name = MutableLiveData<String>()
    val legalName = MutableLiveData<String?>()
    val email = MutableLiveData<String?>()
    val phone = MutableLiveData<String?>()
    val identification = MutableLiveData<String?>()
    val zipCode = MutableLiveData<String?>()
    val address = MutableLiveData<String?>()

    val logoUrl = MutableLiveData<String?>()
    val logoData = MutableLiveData<ByteArray?>()

    val selectedCountry = MutableLiveData<Country>()

    /**
     * Deletes by setting isDeleted and saving, not by removing the record. With nothing loaded,
     * the returned LiveData gets Event(null) instead.
     */
    fun deleteEstablishment(): MutableLiveData<Event<Establishment?>> {
        val establishmentEvent = MutableLiveData<Event<Establishment?>>()
        val establishment = loadedEstablihsment.value
        if (establishment != null) {
            launchAndPost(establishmentEvent) {
                establishment.isDeleted = true
                userDb.saveEstablishment(establishment)
                Event(establishment)
            }
        } else {
            establishmentEvent.postValue(Event(null))
        }
        return establishmentEvent
    }

    fun saveEstablishment(
        name: String,
        legalName: String?,
        email: String?,
        phone: String?,
        identification: String?,
        zipCode: String?,
        address: String?
    ): MutableLiveData<Event<Establishment>> {
        val establishmentEvent = MutableLiveData<Event<Establishment>>()

        launchAndPost(establishmentEvent) {
            val logo = logoData.value
            // Scaling runs on the Default dispatcher because decoding and encoding the bitmap is
            // CPU work; with no logo, the avatar stays null.
            val data = logo?.let { withContext(Dispatchers.Default) { scaleAndCompressAvatar(it) } }
            val establishment = Establishment(name).also { it ->
                it.id = establishmentId.value ?: UUID.randomUUID()
                it.legalName = legalName
                it.email = email
                it.phone = phone
                it.identification = identification
                it.urlLogoImage = logoUrl.value
                // photoData keeps the raw bytes as read from the file, and avatarData holds the
                // scaled PNG made from them.
                it.photo = Photo().also {
                    it.photoData = logo
                    it.avatarData = data
                }
                it.address = Address().also {
                    it.country = selectedCountry.value
                    it.street = address
                    it.cep = zipCode

                }
            }
            userDb.saveEstablishment(establishment)
            Event(establishment)
        }
        return establishmentEvent
    }

    /**
     * Fits the image inside 256x256 and keeps its aspect ratio by using the smaller of the two
     * scale factors. For example, 1024x512 gives scaleX 0.25 and scaleY 0.5, so the ratio is 0.25
     * and the result is 256x128. Images smaller than 256 on both sides are enlarged.
     */
    fun scaleAndCompressAvatar(input: ByteArray): ByteArray {
        val avatarSize = 256f
        val op = BitmapFactory.Options()
        val original = BitmapFactory.decodeByteArray(input, 0, input.size, op)
        val scaleX = avatarSize / original.width
        val scaleY = avatarSize / original.height
        val scaleRatio = minOf(scaleX, scaleY)
        val matrix = Matrix().apply {
            postScale(scaleRatio, scaleRatio)
        }
        val transformed = Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
        val byteArray = ByteArrayOutputStream().use {
            // PNG is lossless, so the quality value of 100 does not change the output.
            transformed.compress(Bitmap.CompressFormat.PNG, 100, it)
            it.toByteArray()
        }
        // Both bitmaps are recycled only after compress has copied their pixels into the byte
        // array.
        original.recycle()
        transformed.recycle()
        return byteArray
    }

    fun selectCountry(c: Country) {
        selectedCountry.postValue(c)
    }

    fun selectLogo(uri: Uri) {
        // Treats the URI path as a local file path and returns silently if the path is null or the
        // file does not exist.
        val file = File(uri.path ?: return)
        if (file.exists().not()) {
            return
        }

        viewModelScope.launch {
            val byteArray = withContext(Dispatchers.IO) {
                // runInterruptible lets cancellation of viewModelScope interrupt the blocking file
                // read.
                runInterruptible {
                    FileInputStream(file).use { it.readBytes() }
                }
            }
            logoData.postValue(byteArray)
        }
    }

    fun setEstablishmentId(id: UUID) {
        // Fields are posted only in onSuccess. establishmentId is posted there too, so a later
        // save keeps this record's id.
        viewModelScope.launchOnIo(
            block = {
                return@launchOnIo userDb.loadEstablishment(id)!!
            }, onSuccess = {
                establishmentId.postValue(id)
                loadedEstablihsment.postValue(it)
                name.postValue(it.name)
                legalName.postValue(it.legalName)
                email.postValue(it.email)
                phone.postValue(it.phone)
                identification.postValue(it.identification)
                zipCode.postValue(it.address?.cep)
                address.postValue(it.address?.street)

                logoUrl.postValue(it.urlLogoImage)
                logoData.postValue(it.photo?.photoData)

                selectedCountry.postValue(it.address?.country)
            }
        )
    }
}
