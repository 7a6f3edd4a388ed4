/*
 * Holds one KeyValue row; its toString labels the value field as value_.
 */
package events

data class KeyValueRecord(
            val key: String,
            val value: String?,
        ) {
  override fun toString(): String = "KeyValue(key=$key, value_=$value)"
}
