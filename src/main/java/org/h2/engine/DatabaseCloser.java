/*
 * Thread that waits out a delay and then closes the database unless a() cancels it first; the weak
 * reference lets the database be collected in the meantime.
 */
package org.h2.engine;

import java.lang.ref.WeakReference;

import logging.Logger;

class DatabaseCloser extends Thread {
   /**
    * Volatile so that the polling loop in run sees a() clear it; null means the close was
    * cancelled.
    */
   public volatile WeakReference c;
   public int d;
   public final boolean a;
   public final Logger b;

   public DatabaseCloser(Database database, int delayMillis, boolean closeFlag) {
      this.c = new WeakReference<>(database);
      this.d = delayMillis;
      this.a = closeFlag;
      this.b = database.T.f("database");
   }

   public final void a() {
      synchronized (this) {
         this.c = null;
      }
   }

   @Override
   public final void run() {
      // Wait out the delay, stopping early once the reference has been cleared.
      while (this.d > 0) {
         try {
            // Polls every 100 ms, so a 250 ms delay sleeps three times (250, 150, 50, then -50)
            // and rounds up; an interrupted sleep skips the decrement.
            Thread.sleep(100);
            this.d -= 100;
         } catch (Exception e) {
         }

         if (this.c == null) {
            return;
         }
      }

      Database database;
      synchronized (this) {
         if (this.c != null) {
            database = (Database)this.c.get();
         } else {
            database = null;
         }
      }

      if (database != null) {
         try {
            database.l(this.a);
         } catch (RuntimeException e) {
            try {
               this.b.error("could not close the database", e);
            } catch (RuntimeException logFailure) {
               throw e;
            }
         }
      }
   }
}
