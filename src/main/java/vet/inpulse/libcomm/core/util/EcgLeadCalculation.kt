/*
 * Expands raw ECG samples into a 12-slot lead array: two measured limb leads, four leads derived
 * from them, then six precordial slots.
 */
package vet.inpulse.libcomm.core.util

internal object EcgLeadCalculation {

    fun calculateAllOtherLeads(dest: FloatArray, dados: FloatArray) {
        // dados needs at least 2 values, and at least 3 unless it holds exactly 8.
        require(dest.size >= 12) { "dest size < 12" }

        dest[0] = dados[0] // i
        dest[1] = dados[1] // ii
        dest[2] = calculaBipolarD3(dados[0], dados[1]) // iii
        dest[3] = calcula_aVR(dados[0], dados[1]) // aVR
        dest[4] = calcula_aVL(dados[0], dados[1]) // aVL
        dest[5] = calcula_aVF(dados[0], dados[1]) // aVF
        when {
            dados.size == 8 -> {
                dest[6] = dados[2] // v1
                dest[7] = dados[3] // v2
                dest[8] = dados[4] // v3
                dest[9] = dados[5] // v4
                dest[10] = dados[6] // v5
                dest[11] = dados[7] // v6
            }
            else -> { // single precordial lead
                // Any dados size other than 8 zeroes V1 to V5 and puts dados[2] into V6.
                dest[6] = 0F
                dest[7] = 0F
                dest[8] = 0F
                dest[9] = 0F
                dest[10] = 0F
                dest[11] = dados[2]
            }
        }
    }

    /**
     * With lead I = 1 and lead II = 2, these give III = 1, aVF = 1.5, aVL = 0 and aVR = -1.5.
     */
    fun calculaBipolarD3(lead1: Float, lead2: Float): Float = lead2 - lead1
    fun calcula_aVF(lead1: Float, lead2: Float): Float = lead2 - 0.5F * lead1
    fun calcula_aVL(lead1: Float, lead2: Float): Float = lead1 - 0.5F * lead2
    fun calcula_aVR(lead1: Float, lead2: Float): Float = -0.5F * (lead1 + lead2)
}
