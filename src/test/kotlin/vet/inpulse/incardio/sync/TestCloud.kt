package vet.inpulse.incardio.sync

import stubs.server.CloudStub
import stubs.server.StubSettings
import java.nio.file.Files

/**
 * One cloud replacement for the tests of a sandbox, left running: the app's BackendConfig is read
 * once, when the app class first loads, so it must point here before then (touch it in @BeforeClass).
 */
object TestCloud {
    val dataDir = Files.createTempDirectory("stub").toFile()!!
    val stub = CloudStub(StubSettings(port = 0, dataDir = dataDir)).start()
        .also { System.setProperty("backend.url", it.baseUrl) }
}
