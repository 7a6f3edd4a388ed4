/*
 * Cancellation exception tagged with an int mode: modes 2, 3, 6, 7 and 8 record an empty stack
 * trace, and any other mode keeps the normally captured trace. The no-argument form uses mode 2
 * with a fixed message about the scope leaving the composition.
 */
package app.nio;

import java.util.concurrent.CancellationException;

public final class ScopeCancellationException extends CancellationException {

    public final int mode;

  public ScopeCancellationException(String message, int mode) {
      super(message);
      this.mode = mode;
      // super(message) already called fillInStackTrace while mode was still 0, which captured a
      // full trace; calling it again now that mode is set replaces that trace with an empty one
      // for the listed modes.
      fillInStackTrace();
  }

  public ScopeCancellationException() {
      this("The coroutine scope left the composition", 2);
  }

  @Override
  public Throwable fillInStackTrace() {
      switch (mode) {
          case 2:
              setStackTrace(new StackTraceElement[0]);
              return this;
          case 3:
              setStackTrace(new StackTraceElement[0]);
              return this;
          case 6:
              setStackTrace(new StackTraceElement[0]);
              return this;
          case 7:
              setStackTrace(new StackTraceElement[0]);
              return this;
          case 8:
              setStackTrace(new StackTraceElement[0]);
              return this;
          default:
              return super.fillInStackTrace();
      }
  }
}
