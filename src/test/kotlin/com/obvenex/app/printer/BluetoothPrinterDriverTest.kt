/*
 * Drives BluetoothPrinterDriver against the stub printer that is installed before each test. The
 * first case connects by address, sends, waits for an acknowledgement and disconnects; the second
 * checks how a send fails over a dropped link.
 */
package com.obvenex.app.printer

import androidx.test.core.app.ApplicationProvider
import com.obvenex.app.stubs.StubBluetoothPrinter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BluetoothPrinterDriverTest {
    private val driver = BluetoothPrinterDriver(ApplicationProvider.getApplicationContext())

    @Before
    fun pairPrinter() = StubBluetoothPrinter.install(ApplicationProvider.getApplicationContext())

    @Test
    fun connectsByMacSendsInChunksAndGetsTheAck() = runBlocking {
        // An address that is not the stub's fails to connect; the lowercase form of the stub's
        // address succeeds, and the state reports it in that lowercase form.
        assertFalse(driver.connect("00:11:22:33:44:55"))
        assertTrue(driver.connect(StubBluetoothPrinter.MAC.lowercase()))
        assertEquals(ConnectionState.Connected(StubBluetoothPrinter.MAC.lowercase(), StubBluetoothPrinter.NAME), driver.connectionState.value)

        // The stub must receive all 2500 bytes and the trailing PRINT line, in order.
        val job = ByteArray(2500) { (it % 251).toByte() } + "PRINT 1,1\r\n".toByteArray()
        assertTrue(driver.send(job))
        assertArrayEquals(job, StubBluetoothPrinter.bytes())
        assertTrue(driver.waitForAck(500))

        driver.disconnect()
        assertFalse(driver.isConnected)
        // After disconnect, send returns false rather than throwing.
        assertFalse(driver.send(byteArrayOf(1)))
    }

    @Test
    fun aSendToAPrinterThatDroppedTheLinkFails() = runBlocking {
        assertTrue(driver.connect(StubBluetoothPrinter.MAC))
        StubBluetoothPrinter.dropLink()
        // The failed send also moves the state to Disconnected.
        assertFalse(driver.send(ByteArray(10)))
        assertEquals(ConnectionState.Disconnected, driver.connectionState.value)
    }
}
