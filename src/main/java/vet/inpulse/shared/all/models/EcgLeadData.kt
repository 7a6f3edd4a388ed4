/*
 * Wraps a float array of ECG channel samples with no extra allocation: slots 0 and 1 hold D1 and
 * D2, and slots 2 to 7 hold the chest leads. D3 and the augmented leads are recomputed from D1 and
 * D2 on every read, and setters write into the caller's array.
 */
package vet.inpulse.shared.all.models

// for ecg
@JvmInline
value class EcgLeadData(
    val array: FloatArray
) {
    init {
        // Three slots guarantee that d1, d2 and slot 2 exist; higher chest leads may be absent.
        require(array.size >= 3) {
            "EcgLeadData.size is ${array.size}, but it cannot be smaller than 3"
        }
    }

    operator fun get(index: Int): Float {
        return array[index]
    }

    var d1: Float
        inline get() = array[0]
        set(value) {
            array[0] = value
        }

    var d2: Float
        inline get() = array[1]
        set(value) {
            array[1] = value
        }

    val d3: Float
        inline get() = d2 - d1

    val avr: Float
        /**
         * For d1=1 and d2=3: avr=-2, avl=-0.5, avf=2.5, d3=2.
         */
        inline get() = -(d2 + d1).times(0.5f)

    val avl: Float
        inline get() = d1 - d2.times(0.5f)

    val avf: Float
        inline get() = d2 - d1.times(0.5f)

    // v1
    var pad: Float?
        inline get() = array.getOrNull(2)
        set(pad) {
            // A null assignment is ignored, while a non-null value past the array's end throws.
            pad?.let { array[2] = pad }
        }

    // v1
    var v1: Float?
        inline get() = array.getOrNull(2)
        set(v1) {
            v1?.let { array[2] = v1 }
        }


    // v2
    var v2: Float?
        inline get() = array.getOrNull(3)
        set(v2) {
            v2?.let { array[3] = v2 }
        }

    // v3
    var v3: Float?
        inline get() = array.getOrNull(4)
        set(v3) {
            v3?.let { array[4] = v3 }
        }

    // v4
    var v4: Float?
        inline get() = array.getOrNull(5)
        set(v4) {
            v4?.let { array[5] = v4 }
        }

    // v5
    var v5: Float?
        inline get() = array.getOrNull(6)
        set(v5) {
            v5?.let { array[6] = v5 }
        }

    // v6
    var v6: Float?
        inline get() = array.getOrNull(7)
        set(v6) {
            v6?.let { array[7] = v6 }
        }

    companion object {
        /**
         * Eight slots is exactly enough for d1, d2 and v1 to v6.
         */
        const val MAX_CHANNELS = 8
    }

    override fun toString(): String {
        return "EcgLeadData(array=${array.contentToString()})"
    }
}
