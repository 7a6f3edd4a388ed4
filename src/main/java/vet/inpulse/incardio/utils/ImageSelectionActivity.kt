/*
 * Lets the user pick an image document, crop it with UCrop, and return the cropped file's Uri as
 * the activity result. onCreate opens the system picker on first creation. The picked Uri comes
 * back through onActivityResult to requestCrop, and UCrop's output returns through
 * onActivityResult again, where it is shown as a preview. The cropped Uri is kept across
 * recreation through saved state, and the done menu item hands it back to the caller.
 */
package vet.inpulse.incardio.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.yalantis.ucrop.UCrop
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.File
import vet.inpulse.incardio.R
import vet.inpulse.incardio.databinding.ActivityLogoPickBinding
import vet.inpulse.incardio.glide.GlideApp

class ImageSelectionActivity : AppCompatActivity() {
    /**
     * This is set only by a successful crop or from saved state; while it is null, the done action
     * does nothing.
     */
    private var croppedImage: Uri? = null

    private val binding: ActivityLogoPickBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityLogoPickBinding.inflate(layoutInflater)
    }

    private val disposables = CompositeDisposable()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, from either the picker or the cropper, finishes without setting a
        // result, so the caller receives the default canceled code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                OPEN_DOCUMENT_CODE -> {
                    // A null intent is ignored, but when one is present its data Uri is required.
                    data?.let { intent ->
                        val uri = intent.data!!
                        Log.d(TAG, uri.toString())
                        requestCrop(uri)
                    }
                }
                UCrop.REQUEST_CROP -> {
                    croppedImage = UCrop.getOutput(data!!)
                    Log.d(TAG, croppedImage.toString())
                    // Caches are bypassed because every crop is written to the same cropped.png
                    // file, so a cached copy could show an earlier crop.
                    GlideApp.with(binding.croppedImage)
                        .load(croppedImage)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(binding.croppedImage)
                }
            }
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Restoring the Uri and reloading the preview keeps a finished crop after recreation
        // without reopening the picker.
        croppedImage = savedInstanceState?.getParcelable<Uri>(STATE_CROPPED_IMAGE)
        croppedImage?.let { uri ->
            GlideApp.with(binding.croppedImage)
                .load(uri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(binding.croppedImage)
        }
        // The picker opens at once on first creation; pickOther reopens it later.
        if (savedInstanceState == null) {
            launchPicker()
        }

        binding.pickOther.setThrottledClickListener(lifecycleScope, 1000L) {
            launchPicker()
        }
        binding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
            setNavigationOnClickListener {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            inflateMenu(R.menu.options_menu_confirm)
            setOnMenuItemClickListener {
                if (it.itemId == R.id.action_done) {
                    // The click is consumed even before any crop exists, so done stays a no-op
                    // until an image has been cropped.
                    croppedImage?.let { uri -> confirmSelection(uri) } ?: return@setOnMenuItemClickListener true
                    return@setOnMenuItemClickListener true
                }
                return@setOnMenuItemClickListener false
            }
            // The caller's title extra is used when present; otherwise the default upload label is
            // shown.
            title = intent?.extras?.getString(EXTRA_TOOLBAR_TITLE)
                ?: getString(R.string.upload_image_label)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the Uri here is what allows onCreate to restore the preview and the done action
        // after recreation.
        outState.putParcelable(STATE_CROPPED_IMAGE, croppedImage)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun confirmSelection(uri: Uri) {
        // The cropped file's Uri travels back to the caller as the result intent's data.
        val intent = Intent().setData(uri)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun launchPicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            // Filter to only show results that can be "opened",
            // such as a file (as opposed to a list of contacts or timezones)
            addCategory(Intent.CATEGORY_OPENABLE)

            // Filter to show only images, using the image MIME data type.
            type = "image/*"
        }

        startActivityForResult(intent, OPEN_DOCUMENT_CODE)
    }

    private fun requestCrop(sourceUri: Uri) {
        val topColor = ContextCompat.getColor(this, R.color.logoTopColor)
        val uCropOptions = UCrop.Options().apply {
            setStatusBarColor(topColor)
            setToolbarColor(topColor)
            setToolbarWidgetColor(ContextCompat.getColor(this@ImageSelectionActivity, R.color.colorControlNormal))
            setActiveControlsWidgetColor(ContextCompat.getColor(this@ImageSelectionActivity, R.color.colorPrimary))
            setLogoColor(ContextCompat.getColor(this@ImageSelectionActivity, R.color.grey_500))
            setFreeStyleCropEnabled(true)
            // Bitmap PNG compression is lossless, so the quality of 100 does not change the
            // output.
            setCompressionFormat(Bitmap.CompressFormat.PNG)
            setCompressionQuality(100)
        }

        // Output always overwrites cropped.png in cacheDir, and results are limited to at most
        // 1024 by 1024 pixels.
        UCrop.of(sourceUri, Uri.fromFile(File(cacheDir, "cropped.png")))
            .withMaxResultSize(1024, 1024)
            .withOptions(uCropOptions)
            .start(this)
    }

    companion object {
        /**
         * TAG also prefixes the extra and saved-state keys, keeping them distinct from other
         * classes' keys.
         */
        private const val TAG = "ImageUploadActivity"

        private const val OPEN_DOCUMENT_CODE = 2

        private const val EXTRA_TOOLBAR_TITLE = "${TAG}.toolbarTitle"

        private const val STATE_CROPPED_IMAGE = "${TAG}.croppedImage"

        /**
         * Builds the launch intent that carries the toolbar title; the caller must start it for a
         * result to receive the cropped Uri.
         */
        fun openActivity(context: Context, title: String) : Intent {
            return Intent(context, ImageSelectionActivity::class.java).apply {
                this.putExtra(EXTRA_TOOLBAR_TITLE, title)
            }
        }
    }
}
