/*
 * Stand-in for a printer on a serial line, for the printer SDK's serial connection (through the
 * SerialPort stand-in). A small python3 relay opens a pseudo-terminal pair in raw mode: the SDK
 * opens its device path (the pty's slave, like /dev/ttyS1), and the relay hands what arrives on the
 * master to this object, which records it; reply() writes bytes back down the line.
 */
package com.obvenex.app.stubs

import java.io.ByteArrayOutputStream
import java.io.Closeable
import kotlin.concurrent.thread

class StubSerialPrinter : Closeable {
    private val relay = ProcessBuilder("python3", "-c", RELAY).start()
    private val received = ByteArrayOutputStream()

    /** The device path the printer is on. */
    val path: String = relay.inputStream.bufferedReader().let { it.readLine() }

    init {
        thread(isDaemon = true) {
            val buffer = ByteArray(4096)
            while (true) {
                val n = try { relay.inputStream.read(buffer) } catch (e: Exception) { -1 }
                if (n < 0) break
                synchronized(received) { received.write(buffer, 0, n) }
            }
        }
    }

    fun bytes(): ByteArray = synchronized(received) { received.toByteArray() }

    fun reply(bytes: ByteArray) = relay.outputStream.run { write(bytes); flush() }

    override fun close() {
        relay.destroy()
    }

    private companion object {
        val RELAY = """
import os, pty, select, sys, tty
master, slave = pty.openpty()
tty.setraw(slave)
sys.stdout.write(os.ttyname(slave) + "\n"); sys.stdout.flush()
while True:
    ready = select.select([master, 0], [], [])[0]
    if master in ready:
        os.write(1, os.read(master, 4096))
    if 0 in ready:
        data = os.read(0, 4096)
        if not data:
            break
        os.write(master, data)
""".trimIndent()
    }
}
