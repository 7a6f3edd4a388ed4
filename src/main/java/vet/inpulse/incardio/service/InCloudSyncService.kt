package vet.inpulse.incardio.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Hands [InCloudSyncAdapter] to the system's sync framework (R.xml.syncadapter, declared in the manifest).
 */
class InCloudSyncService : Service() {
    private val adapter by lazy { InCloudSyncAdapter(applicationContext) }

    override fun onBind(intent: Intent?): IBinder = adapter.syncAdapterBinder
}
