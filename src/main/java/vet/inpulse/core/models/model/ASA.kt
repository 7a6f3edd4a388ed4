package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import kotlin.jvm.JvmStatic

enum class ASA(val dbValue: Int) {
  @JsonEnumDefaultValue UNKNOWN(0),
  I(1),
  II(2),
  III(3),
  IV(4),
  V(5);

  companion object {
    /**
     * A null or unmatched code, such as 7, falls back to UNKNOWN instead of throwing.
     */
    @JvmStatic
    fun parse(dbValue: Int?): ASA =
        ASA.entries.firstOrNull { it.dbValue == dbValue } ?: ASA.UNKNOWN
  }
}
