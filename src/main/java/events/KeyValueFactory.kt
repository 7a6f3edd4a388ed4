/*
 * Builds a KeyValueRecord from a key and a nullable value, matching CursorMapper's factory shape.
 */
package events

object KeyValueFactory : (String, String?) -> KeyValueRecord {
  override fun invoke(p1: String, p2: String?): KeyValueRecord = KeyValueRecord(
      key = p1,
      value = p2
    )
}
