/*
 * Opens PrinterConnectActivity through Robolectric, with a stub Bluetooth printer, a UDP stub that
 * answers with a name, ip and mac record, and a TCP stub peer. It checks the rows and dialogs the
 * activity shows. Rows are read by building each adapter view and taking its text, giving strings
 * such as "Bluetooth:<name>" or "Wi-Fi:<host>". Each test runs inside a stub's use block, so that
 * stub is closed when the test returns.
 */
package com.prideza.sdk2

import android.content.Intent
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.obvenex.app.stubs.StubBluetoothPrinter
import com.obvenex.app.stubs.StubTcpPrinter
import com.obvenex.app.stubs.StubUdpPrinter
import com.prideza.sdk2.ui.PrinterConnectActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PrinterConnectActivityTest {
    private val events = ConnectionEvents()

    @Before
    fun printersAround() {
        startPrinterProvider()
        StubBluetoothPrinter.install(RuntimeEnvironment.getApplication())
        // Points prideza.udp.host at loopback, the address the UDP stub's reply also gives.
        System.setProperty("prideza.udp.host", "127.0.0.1")
    }

    @After
    fun release() = events.release()

    private fun open() = Robolectric.buildActivity(PrinterConnectActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PrinterConnectActivity::class.java)).setup().get()

    private fun rows(activity: PrinterConnectActivity): List<String> {
        val list = activity.findViewById<ListView>(R.id.list_view)!!
        // A null convertView makes the adapter build a fresh row for every position.
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list)
            .findViewById<TextView>(R.id.text)!!.text.toString() }
    }

    @Test
    fun searchListsPrintersAndATapConnectsAndCloses() = StubUdpPrinter(3000, "name:Net Stub;ip:127.0.0.1;mac:00:1A:2B:3C:4D:5E;").use {
        val activity = open()
        // Serial ports this machine has are listed as well.
        val found = listOf("Bluetooth:${StubBluetoothPrinter.NAME}", "Wi-Fi:Net Stub")
        // containsAll rather than equality, because extra rows may appear; the order is not
        // checked either.
        awaitSdk(8000) { rows(activity).containsAll(found) }
        val list = activity.findViewById<ListView>(R.id.list_view)!!
        val row = rows(activity).indexOf(found[0])
        // Clicks the row by its position, with 0 passed as the item id.
        list.performItemClick(list.adapter.getView(row, null, list), row, 0)
        // Choosing a printer finishes the activity, and the stub counts exactly one connection.
        awaitSdk { activity.isFinishing }
        assertEquals(1, StubBluetoothPrinter.connections)
    }

    @Test
    fun addedNetworkPrinterIsCheckedListedAndRemembered() = StubTcpPrinter().use { peer ->
        val activity = open()
        fun add(ip: String, port: String) {
            activity.clickAdd(null)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            dialog.findViewById<EditText>(R.id.et_ip)!!.setText(ip)
            dialog.findViewById<EditText>(R.id.et_port)!!.setText(port)
            dialog.findViewById<android.view.View>(R.id.btn_ok)!!.performClick()
        }
        // 300 is outside 0..255, so the address is refused with a toast and no row is added.
        add("300.1.1.1", "9100")
        assertEquals("Enter a valid IPv4 address", ShadowToast.getTextOfLatestToast())
        // 65536 is one past the highest port.
        add("127.0.0.1", "65536")
        assertEquals("The port must be from 1 to 65535", ShadowToast.getTextOfLatestToast())
        // A valid address with the TCP stub's port is accepted and listed as "Wi-Fi:host:port".
        add("127.0.0.1", peer.port.toString())
        assertTrue(rows(activity).contains("Wi-Fi:127.0.0.1:${peer.port}"))

        // Opening the dialog again shows the last accepted address and port already filled in.
        activity.clickAdd(null)
        val again = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("127.0.0.1", again.findViewById<EditText>(R.id.et_ip)!!.text.toString())
        assertEquals(peer.port.toString(), again.findViewById<EditText>(R.id.et_port)!!.text.toString())
    }
}
