/*
 * Stand-ins for a network label printer, all on 127.0.0.1, for the printer SDK's network jobs:
 * - StubTcpPrinter: the printer's raw port (9100 on a real one). It records every byte it
 *   receives and answers the queries its language has: ZPL host status (~HS) and host
 *   identification (~HI), CPCL status (ESC h) and product name (getvar), built from its state
 *   (paper out, paused, head open, model). dropClients() drops the open links.
 * - StubUdpPrinter: the printer's UDP setup port (3000 on a real one). It records each frame and
 *   answers a search frame ("B[]G") with its "key:value;" description.
 * - StubPrinterWebPage: the printer's web page; it records each request's path and query.
 * Nothing is answered that was not asked.
 */
package com.obvenex.app.stubs

import com.prideza.sdk2.model.Instruction
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

private val LOCALHOST: InetAddress = InetAddress.getByName("127.0.0.1")

class StubTcpPrinter(port: Int = 0, var language: Instruction = Instruction.ZPL, var model: String = "ZT-Stub")
    : Closeable {
    private val server = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress(LOCALHOST, port)) }
    private val received = ByteArrayOutputStream()
    private val clients = CopyOnWriteArrayList<Socket>()
    val port: Int get() = server.localPort
    @Volatile var paperOut = false
    @Volatile var paused = false
    @Volatile var headOpen = false
    @Volatile var connections = 0
        private set

    init {
        thread(isDaemon = true) {
            while (!server.isClosed) {
                val socket = try { server.accept() } catch (e: Exception) { break }
                clients += socket
                connections++
                thread(isDaemon = true) { serve(socket) }
            }
        }
    }

    fun bytes(): ByteArray = synchronized(received) { received.toByteArray() }

    fun clear() = synchronized(received) { received.reset() }

    /** The printer drops every open link (it stays listening). */
    fun dropClients() = clients.forEach { it.close() }

    override fun close() {
        server.close()
        dropClients()
    }

    private fun serve(socket: Socket) {
        val buffer = ByteArray(4096)
        var pending = ""
        try {
            val input = socket.getInputStream()
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                synchronized(received) { received.write(buffer, 0, n) }
                pending += String(buffer, 0, n, Charsets.ISO_8859_1)
                while (true) {
                    val query = QUERIES.find(pending) ?: break
                    answer(query.value)?.let { socket.getOutputStream().write(it.toByteArray(Charsets.ISO_8859_1)) }
                    pending = pending.substring(query.range.last + 1)
                }
                pending = pending.takeLast(48)
            }
        } catch (e: Exception) {
            // The link went away.
        } finally {
            clients -= socket
            socket.close()
        }
    }

    private fun flag(on: Boolean) = if (on) "1" else "0"

    private fun answer(query: String): String? = when {
        language == Instruction.ZPL && query == "~HS" ->
            "\u0002030,${flag(paperOut)},${flag(paused)},0812,000,0,0,0,000,0,0,0\u0003\r\n" +
                "\u0002001,0,${flag(headOpen)},0,1,2,6,0,00000000,1,000\u0003\r\n\u00021234,0\u0003\r\n"
        language == Instruction.ZPL && query == "~HI" -> "\u0002$model,V1.00,8,8192KB\u0003\r\n"
        language == Instruction.CPCL && query == "\u001Bh" ->
            ((if (paperOut) 0x02 else 0) or (if (headOpen) 0x04 else 0)).toChar().toString()
        language == Instruction.CPCL && query.startsWith("! U1 getvar") -> "\"$model\""
        else -> null
    }

    private companion object {
        val QUERIES = Regex("~HS|~HI|\u001Bh|! U1 getvar \"device\\.product_name\"\r\n")
    }
}

class StubUdpPrinter(port: Int, private val description: String) : Closeable {
    private val socket = DatagramSocket(null).apply { reuseAddress = true; bind(InetSocketAddress(LOCALHOST, port)) }
    val frames = CopyOnWriteArrayList<ByteArray>()

    init {
        thread(isDaemon = true) {
            val buffer = ByteArray(2048)
            while (!socket.isClosed) {
                val packet = DatagramPacket(buffer, buffer.size)
                try { socket.receive(packet) } catch (e: Exception) { break }
                val frame = buffer.copyOf(packet.length)
                frames += frame
                if (frame.contentEquals(byteArrayOf(66, 91, 93, 71))) {
                    val reply = description.toByteArray(Charsets.US_ASCII)
                    socket.send(DatagramPacket(reply, reply.size, packet.socketAddress))
                }
            }
        }
    }

    override fun close() = socket.close()
}

class StubPrinterWebPage : Closeable {
    private val server = HttpServer.create(InetSocketAddress(LOCALHOST, 0), 0)
    val requests = CopyOnWriteArrayList<String>()
    val address: String get() = "127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            requests += exchange.requestURI.toString()
            val page = "<html>OK</html>".toByteArray()
            exchange.sendResponseHeaders(200, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
