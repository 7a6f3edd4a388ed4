/*
 * Connects the shared logger to the app's sync log: shouldLog asks InCardioApp.isSyncLogEvent
 * whether an event belongs there, and output passes events to InCardioApp.appendSyncLog for the
 * held app.
 */
package vet.inpulse.incardio;

import androidx.annotation.NonNull;

import vet.inpulse.shared.all.log.LogEvent;
import vet.inpulse.shared.all.log.LoggerFilter;
import vet.inpulse.shared.all.log.LoggerOutput;

public final class AppLogBridge implements LoggerOutput, LoggerFilter {

    public final InCardioApp app;

    public AppLogBridge(@NonNull InCardioApp app) {
        this.app = app;
    }

    @Override
    public void output(@NonNull LogEvent event) {
        InCardioApp.appendSyncLog(app, event);
    }

    @Override
    public boolean shouldLog(@NonNull LogEvent event) {
        return InCardioApp.isSyncLogEvent(app, event);
    }
}
