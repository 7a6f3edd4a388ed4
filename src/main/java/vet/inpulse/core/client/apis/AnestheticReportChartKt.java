/*
 * Forwards buildAnestheticReportChart calls to PdfGeneratorApi, filling in its one defaultable
 * argument from a bit mask before passing the continuation along.
 */
package vet.inpulse.core.client.apis;

import java.util.TimeZone;
import java.util.UUID;

import kotlin.coroutines.Continuation;

import okio.Sink;

import vet.inpulse.core.models.report.anesthetic_record.AnestheticReportDataV1;

public abstract class AnestheticReportChartKt {
    public static Object buildAnestheticReportChart$default(PdfGeneratorApi example, UUID uuid, AnestheticReportDataV1 anestheticReportDataV1, Sink sink, TimeZone timeZone, Double d, Continuation continuation, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: buildAnestheticReportChart-hUnOzRk");
        }
        // Bit 16 marks the fifth parameter, d. Mask 16 passes null for d, while uuid, report data,
        // sink and time zone always go through as given.
        if ((i & 16) != 0) {
            d = null;
        }
        return example.buildAnestheticReportChart_hUnOzRk(uuid, anestheticReportDataV1, sink, timeZone, d, continuation);
    }
}
