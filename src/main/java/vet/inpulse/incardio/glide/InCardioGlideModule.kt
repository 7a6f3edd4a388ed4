/*
 * Registers the app-wide Glide module, and glideName sets the name of the generated API class.
 */
package vet.inpulse.incardio.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule(glideName = "Glide")
class InCardioGlideModule: AppGlideModule()
