package vet.inpulse.core.android

import android.text.Editable
import android.text.TextWatcher

/** Util for mask a CPF number, using textWatcher. */
public class CpfFormatter {
    public companion object {
        /** Use to get a standard mask for a cpf string. */
        public const val DEFAULT_MASK: String = "###.###.###-##"

        /**
         * Returns a TextWatcher that will watch for text changes using the provided mask.
         *
         * @param mask that will be aplied to mask the CPF number.
         * (default is #'s and : eg. "###.###.###-##"
         */
        @Suppress("MemberVisibilityCanBePrivate")
        public fun textWatcher(mask: String = DEFAULT_MASK): TextWatcher =
            object : TextWatcher {
                // Guards against the watcher reacting to its own replace call in afterTextChanged.
                var selfChange = false
                // Once set, masking stays off until the field is emptied.
                var stopFormatting = false

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                    if (!selfChange && !stopFormatting) {
                        // This is the text about to be removed, so deleting a separator such as
                        // '.' also turns masking off.
                        val sub = s.subSequence(start, start + count)
                        if (count > 0 &&
                            sub.any { c -> !c.isDigit() }
                        ) {
                            // If input had something else than just digits; stop formatting
                            stopFormatting = true
                        }
                    }
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    if (!selfChange && !stopFormatting) {
                        // This is the newly inserted text, so typing or pasting any non-digit
                        // turns masking off.
                        val sub = s.subSequence(start, start + count)
                        if (count > 0 &&
                            (sub.any { c -> !c.isDigit() })
                        ) {
                            // If input had something else than just digits; stop formatting
                            stopFormatting = true
                        }
                    }
                }

                override fun afterTextChanged(s: Editable) {
                    if (stopFormatting) {
                        // CPF was been provided in full 'incompatible' format;
                        // assume user knows what he's doing, don't format
                        stopFormatting = s.isNotEmpty()
                        return
                    }

                    if (selfChange) {
                        // Already in mask correction loop, don't do anything.
                        return
                    }

                    // Remove non digits characters.
                    val cpfNumbers = stripNonDigits(s.toString())
                    if (cpfNumbers.length > mask.length) {
                        // More digits than the mask can hold; leave the text as entered.
                        stopFormatting = true
                        return
                    }

                    // Apply mask.
                    val formatted = maskCpf(cpfNumbers, mask)

                    // Editable.replace fires the watcher callbacks again before returning, so the
                    // flag must be set around it.
                    selfChange = true
                    s.replace(0, s.length, formatted, 0, formatted.length)
                    selfChange = false
                }
            }

        /** @param cpfFull the cpf number that will be used for mask */
        internal fun stripNonDigits(cpfFull: String): String =
            cpfFull.asSequence().filter(Char::isDigit).joinToString("")

        /**
         * @param cpfNumbers The users CPF number (must be digits only!).
         * @param mask a mask, # will be replaced by digits from the cpfNumbers string.
         * @return a CPF string formatted with mask, no other characters than those in the mask
         * and CPF numbers will be used.
         */
        internal fun maskCpf(
            cpfNumbers: String,
            mask: String = DEFAULT_MASK,
        ): String {
            var i = 0
            val output = StringBuilder()
            // More digits than mask characters throws IllegalArgumentException.
            require(cpfNumbers.length <= mask.length) { "CPF length must be <= mask length" }
            for (mchar in mask) {
                // Output ends at the last digit, so trailing literals are not appended: "1234"
                // gives "123.4" and "12345678901" gives "123.456.789-01".
                if (i >= cpfNumbers.length) {
                    break
                }
                // Non-'#' mask characters are copied as literals without consuming a digit.
                var outc = mchar
                if (mchar == '#') {
                    // If is mask is # => match the next CPF number.
                    outc = cpfNumbers[i++]
                }
                output.append(outc)
            }
            return output.toString()
        }
    }
}
