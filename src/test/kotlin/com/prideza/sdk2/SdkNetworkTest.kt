/*
 * Shared test helpers plus TCP, query and network-setup tests against stub printers on loopback.
 * awaitSdk polls a condition while idling Robolectric's main looper, so callbacks the SDK posts
 * there get to run. startPrinterProvider brings the SDK's content provider into being, which the
 * tests do before touching Printer. ConnectionEvents records listener callbacks and connects a
 * device the way an app would; its release undoes the registrations and links. SdkNetworkTest
 * covers TCP sending, replies, drops and reconnects, and status and model queries per language. It
 * also covers network setup sent over raw TCP, UDP frames and the printer's web page.
 */
package com.prideza.sdk2

import android.os.Looper
import com.obvenex.app.stubs.StubPrinterWebPage
import com.obvenex.app.stubs.StubTcpPrinter
import com.obvenex.app.stubs.StubUdpPrinter
import com.prideza.sdk2.command.PrinterNetworkCommand
import com.prideza.sdk2.model.Instruction
import com.prideza.sdk2.model.PrinterState
import com.prideza.sdk2.model.WifiPrinterDevice
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Waits for a condition while the main looper runs what the SDK posts to it. */
fun awaitSdk(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    // The condition is checked first, so one already true returns without idling. Otherwise each
    // pass idles the main looper and sleeps 20 ms, and check throws IllegalStateException("timed
    // out") once the deadline has passed.
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/**
 * Robolectric creates a provider of the manifest when its authority is first asked for, where a
 * device creates it as the process starts: ask for it, as the process start would.
 */
fun startPrinterProvider() {
    // The !! throws if no provider answers this authority; the client is closed at once because
    // only creating the provider matters.
    RuntimeEnvironment.getApplication().contentResolver
        .acquireContentProviderClient("com.puppybyte.printer.printersdk")!!.close()
}

/** Printer connection listener that writes down each event. */
class ConnectionEvents : ConnectionListener, CopyOnWriteArrayList<String>() {
    /**
     * Extending CopyOnWriteArrayList lets SDK threads add events while the test thread reads the
     * list.
     */
    override fun onPrinterConnected(printer: Printer) { add("connected") }
    override fun onPrinterDisconnect(printer: Printer) { add("disconnected") }
    override fun onPrinterConnectFail(printer: Printer) { add("failed") }

    /** Connects as a caller does and hands back the connected printer. */
    fun connect(device: com.prideza.sdk2.model.PrinterDevice): Printer {
        // The listener is added on every call; release removes all listeners, not just this one.
        Printer.addConnectionListener(this)
        Printer.connect(device)
        // Waits for either outcome, then requires the list to hold only "connected", so it must be
        // empty or cleared before each call.
        awaitSdk { contains("connected") || contains("failed") }
        assertEquals(listOf("connected"), toList())
        // The newest connected printer is taken to be the one just connected.
        return Printer.getConnectedPrinters().last()
    }

    fun release() {
        Printer.removeAllConnectionListener()
        // toList copies the list, so each disconnect cannot change the collection being walked.
        Printer.getConnectedPrinters().toList().forEach { it.disconnect() }
    }
}

@RunWith(RobolectricTestRunner::class)
class SdkNetworkTest {
    private val peer = StubTcpPrinter()
    private val events = ConnectionEvents()
    /**
     * A getter, so each use builds a new WifiPrinterDevice aimed at the same stub port.
     */
    private val wifi get() = WifiPrinterDevice().apply { ip = "127.0.0.1"; port = peer.port; setName("stub") }

    @Before
    fun pointUdpAtThisMachine() {
        // Set before any test code runs, so the SDK's UDP traffic goes to this machine.
        System.setProperty("prideza.udp.host", "127.0.0.1")
        startPrinterProvider()
    }

    @After
    fun release() {
        events.release()
        peer.close()
    }

    /**
     * Hands a recording callback to call, waits up to 8 s for the first answer and casts it
     * unchecked to T; a null answer returns null.
     */
    private fun <T> ask(call: (PrinterResponse<T>) -> Unit): T? {
        val answers = CopyOnWriteArrayList<Any?>()
        call { answers.add(it) }
        awaitSdk(8000) { answers.isNotEmpty() }
        return answers[0] as T?
    }

    @Test
    fun tcpConnectSendReplyDropReconnectAndManualDisconnect() {
        val printer = events.connect(wifi)
        printer.print("SIZE 40 mm,30 mm\r\n".toByteArray())
        printer.print("PRINT 1\r\n".toByteArray())
        awaitSdk { String(peer.bytes()) == "SIZE 40 mm,30 mm\r\nPRINT 1\r\n" }
        val reply = ask<ByteArray> { printer.print("~HI".toByteArray(), it) }!!
        assertEquals("\u0002ZT-Stub,V1.00,8,8192KB\u0003\r\n", String(reply))

        // A drop from the stub's side must reach the SDK as a disconnect event and clear
        // isConnected.
        peer.dropClients()
        awaitSdk { events.contains("disconnected") }
        assertFalse(printer.isConnected)

        events.clear()
        val again = events.connect(wifi)
        again.setAutoReConnect(true, 3)
        peer.dropClients()
        // Three connections are the first printer, the second connect and the automatic retry
        // after the drop. The events list still holds only the second connect's "connected".
        awaitSdk { peer.connections == 3 && again.isConnected }
        assertEquals(listOf("connected"), events.toList())

        again.disconnect()
        awaitSdk { events.contains("disconnected") }
        // The pause gives any wrongly scheduled retry time to reach the stub before the count is
        // checked.
        Thread.sleep(300)
        assertEquals(3, peer.connections) // a manual disconnect stays disconnected
        assertFalse(again.isConnected)
    }

    @Test
    fun languageModelStatusAndSelfTestAreAskedOfThePrinter() {
        val printer = events.connect(wifi)
        assertEquals(Instruction.ZPL, ask<Instruction> { printer.getPrinterInstruction(it) })
        assertTrue(ask<String> { printer.getPrinterModel(Instruction.ZPL, it) }!!.contains("ZT-Stub"))
        // The stub's paperOut flag must come back as paperOut in the parsed ZPL state, with the
        // cover still closed.
        peer.paperOut = true
        val zpl = ask<PrinterState> { printer.getPrinterStatus(Instruction.ZPL, it) }!!
        assertTrue(zpl.paperOut && !zpl.coverOpen)

        // After switching the stub to CPCL, its headOpen flag must surface as coverOpen.
        peer.language = Instruction.CPCL
        peer.paperOut = false; peer.headOpen = true
        val cpcl = ask<PrinterState> { printer.getPrinterStatus(Instruction.CPCL, it) }!!
        assertTrue(cpcl.coverOpen && !cpcl.paperOut)
        // A query the printer does not answer comes back null once its timeout passes.
        assertEquals(null, ask<PrinterState> { printer.getPrinterStatus(Instruction.ZPL, 300, it) })

        // Cleared so that the self-test command is the only thing in the stub's buffer.
        peer.clear()
        printer.printSelfTestPage(Instruction.ZPL)
        awaitSdk { String(peer.bytes()) == "~WC" }
    }

    @Test
    fun networkSetupReachesThePrinterOverTcpUdpAndHttp() {
        // The stub on port 9100 receives the raw commands that setPrinterNetwork sends to the
        // given current address.
        StubTcpPrinter(9100).use { raw ->
            assertEquals(true, ask<Boolean> { Printer.setPrinterNetwork("127.0.0.1", "192.168.1.50", "192.168.1.1", "255.255.255.0", it) })
            val ipFrame = byteArrayOf(0x1F, 0x1B, 0x1F, 0x91.toByte(), 0, 0x49, 0x50, 192.toByte(), 168.toByte(), 1, 50)
            val expected = ipFrame + PrinterNetworkCommand.setPrinterGatewayCommand("192.168.1.1") +
                PrinterNetworkCommand.setPrinterNetMaskCommand("255.255.255.0")
            awaitSdk { raw.bytes().size == expected.size }
            assertArrayEquals(expected, raw.bytes())
            raw.clear()
            // An invalid new IP is not sent; the rest is.
            assertEquals(true, ask<Boolean> { Printer.setPrinterNetwork("127.0.0.1", "300.1.1.1", "192.168.1.1", null, it) })
            awaitSdk { raw.bytes().isNotEmpty() }
            // Once bytes arrive, another 200 ms lets any further command land before checking that
            // only the gateway command came.
            Thread.sleep(200)
            assertArrayEquals(PrinterNetworkCommand.setPrinterGatewayCommand("192.168.1.1"), raw.bytes())
        }

        val mac = "00:1A:2B:3C:4D:5E"
        val reboot = "B[\u0000\u001A\u002B\u003C\u004D\u005E]EJKE02"
        StubUdpPrinter(3000, "name:stub;").use { udp ->
            fun text() = udp.frames.map { String(it, Charsets.ISO_8859_1).substring(9) }
            Printer.setPrinterNetworkUdp(mac, "192.168.1.50", "192.168.1.1", "255.255.255.0")
            // Four frames: address, gateway and mask, then the reboot frame.
            awaitSdk { udp.frames.size == 4 }
            assertEquals(listOf("YJKE02GPRINTERGPI192.168.1.50", "YJKE02GPRINTERGPW192.168.1.1",
                "YJKE02GPRINTERGPS255.255.255.0", "EJKE02"), text())
            assertEquals(reboot, String(udp.frames[3], Charsets.ISO_8859_1))
            udp.frames.clear()
            Printer.setPrinterNetworkDhcp(mac, true, 30)
            awaitSdk { udp.frames.size == 3 }
            // DHCP on, with 30, gives three frames; only the first two are checked, by their
            // prefixes.
            assertTrue(text().toString(), text()[0].startsWith("YJKE02GPRINTERGPD") && text()[1].startsWith("YJKE02GPRINTERGPt"))
            udp.frames.clear()
            Printer.setPrinterRebootUdp(mac)
            awaitSdk { udp.frames.size == 1 }
            assertEquals(reboot, String(udp.frames[0], Charsets.ISO_8859_1))
            udp.frames.clear()
            Printer.setPrinterNetworkUdp("00:1A:2B", "192.168.1.50", null, null) // invalid MAC: nothing goes out
            // The pause gives any wrongly sent frame time to arrive before checking that none did.
            Thread.sleep(300)
            assertTrue(udp.frames.isEmpty())
        }

        val heard = CopyOnWriteArrayList<ByteArray>()
        val listener = UdpPrinterConnection()
        listener.open(3001, PrinterResponse<ByteArray> { heard.add(it) })
        // Waiting until the socket exists makes sure port 3001 is bound before the datagram goes
        // out; a datagram sent to an unbound port is simply lost.
        awaitSdk { listener.socket != null }
        DatagramSocket().use { it.send(DatagramPacket(byteArrayOf(1, 2, 3), 3, InetAddress.getByName("127.0.0.1"), 3001)) }
        awaitSdk { heard.isNotEmpty() }
        assertArrayEquals(byteArrayOf(1, 2, 3), heard[0])
        listener.close()

        StubPrinterWebPage().use { web ->
            PrinterNetworkCommand.httpRebootPrinter(web.address)
            PrinterNetworkCommand.httpSetPrinterNetwork(web.address, true, 30, "192.168.1.50", "255.255.255.0", "192.168.1.1")
            // The stub web page records each request's path and query in order; the new addresses
            // are split into one field per octet.
            assertEquals(listOf("/reset_srv?reboot=Reboot",
                "/tcpip_cfg.htm?dhcp_mode=1&DHCP_time=30&IP_1=192&IP_2=168&IP_3=1&IP_4=50&MASK_1=255&MASK_2=255" +
                    "&MASK_3=255&MASK_4=0&GW_IP_1=192&GW_IP_2=168&GW_IP_3=1&GW_IP_4=1&__use_dhcp=0&save=+Save+"), web.requests)
        }
    }
}
