package vet.inpulse.incardio.glide

import com.bumptech.glide.annotation.GlideModule
import k3.a_2

/**
 * glideName sets the name of the generated Glide API class.
 */
@GlideModule(glideName = "Glide")
class InCardioGlideModule: a_2()
