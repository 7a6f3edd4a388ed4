/*
 * Adapts the EventRecord constructor to the eleven-argument function shape that selectLastEvents
 * accepts, which lets the default overload return EventRecord rows.
 */
package events

import vet.inpulse.analytics.model.Trackable

object EventRecordFactory : (String?, String?, String?, Trackable.Type, String?, String?, String?, String?, String?, String?, String?) -> EventRecord {
  /**
   * Arguments are positional in column order: p4 is the decoded type, and the rest run from userId
   * through groupId.
   */
  override fun invoke(
    p1: String?,
    p2: String?,
    p3: String?,
    p4: Trackable.Type,
    p5: String?,
    p6: String?,
    p7: String?,
    p8: String?,
    p9: String?,
    p10: String?,
    p11: String?,
  ): EventRecord = EventRecord(
      userId = p1,
      anonymousId = p2,
      messageId = p3,
      type = p4,
      context = p5,
      timestamp = p6,
      traits = p7,
      event = p8,
      properties = p9,
      name = p10,
      groupId = p11
    )
}
