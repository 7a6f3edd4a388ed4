/*
 * One class serves as a logger output, a logger filter and a Sentry options hook, with the kind
 * given to the constructor choosing the behaviour. output forwards every event to Timber through
 * InCardioApp, and shouldLog keeps only debug-or-above events for kind 1 and accepts every event
 * for any other kind. configure hands Sentry options to InCardioApp.
 */
package vet.inpulse.incardio;

import androidx.annotation.NonNull;

import io.sentry.Sentry;
import io.sentry.SentryOptions;
import io.sentry.android.core.SentryAndroidOptions;

import vet.inpulse.shared.all.log.InpulseLogger;
import vet.inpulse.shared.all.log.LogEvent;
import vet.inpulse.shared.all.log.LoggerFilter;
import vet.inpulse.shared.all.log.LoggerOutput;

public final class AppLogTarget
        implements LoggerOutput, LoggerFilter, Sentry.OptionsConfiguration {

    public final int kind;

    public AppLogTarget(int kind) {
        this.kind = kind;
    }

    @Override
    public void output(@NonNull LogEvent event) {
        // Case 0 and default share one branch, so every kind, 1 and 2 included, logs to Timber.
        switch (kind) {
            case 0:
            default:
                InCardioApp.logToTimber(event);
                break;
        }
    }

    @Override
    public boolean shouldLog(@NonNull LogEvent event) {
        // Kind 0 falls to default and accepts every event, just as kind 2 does.
        switch (kind) {
            case 1:
                return InCardioApp.isDebugOrAbove(event);
            case 2:
            default:
                return true;
        }
    }

    @Override
    public void configure(@NonNull SentryOptions options) {
        // Precondition: options must be SentryAndroidOptions, otherwise the cast throws
        // ClassCastException.
        InCardioApp.configureSentryIntegration((SentryAndroidOptions) options);
    }
}
