/*
 * Checks the SDK's parsing rules with no printer involved. AddressParser's IPv4, MAC and netmask
 * parsers are tried on good and bad input, and a loopback ping is made. StatusQueryCommand's
 * status replies are read in each instruction set, including null results for empty, foreign or
 * unframed replies. The parsers write into a byte array the caller supplies and return whether the
 * text was well formed.
 */
package com.prideza.sdk2

import com.prideza.sdk2.model.Instruction
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkRulesTest {

    @Test
    fun addressParserAcceptsOnlyWellFormedAddresses() {
        val ip = ByteArray(4)
        assertTrue(AddressParser.parseIpv4("192.168.0.254", ip))
        // Octets above 127 come out as negative Kotlin bytes, hence the toByte conversions.
        assertArrayEquals(byteArrayOf(192.toByte(), 168.toByte(), 0, 254.toByte()), ip)
        // Covers an octet over 255, too few and too many parts, letters, empty input and an empty
        // part, this time through parseIp.
        for (bad in listOf("256.1.1.1", "1.2.3", "1.2.3.4.5", "a.b.c.d", "", "1..2.3")) {
            assertFalse(bad, AddressParser.parseIp(bad, ByteArray(4)))
        }

        val mac = ByteArray(6)
        assertTrue(AddressParser.parseMac("00:1A:2b:3C:4d:FF", mac))
        assertArrayEquals(byteArrayOf(0, 0x1A, 0x2B, 0x3C, 0x4D, 0xFF.toByte()), mac)
        // Both the colon-separated and the bare twelve-digit form parse, with hex digits in either
        // case.
        assertTrue(AddressParser.parseMac("001A2B3C4DFF", ByteArray(6)))
        assertFalse(AddressParser.parseMac("00:1A:2B:3C:4D", ByteArray(6)))
        assertFalse(AddressParser.parseMac("00:1A:2B:3C:4D:GG", ByteArray(6)))

        assertTrue(AddressParser.parseNetMask("255.255.255.0", ByteArray(4)))
        // A mask with a zero octet between 255s is refused.
        assertFalse(AddressParser.parseNetMask("255.0.255.0", ByteArray(4)))
        assertTrue(AddressParser.ping("127.0.0.1"))
    }

    @Test
    fun statusRepliesAreParsedPerLanguage() {
        // A null or empty reply gives null whatever the language.
        assertNull(StatusQueryCommand.parseState(null, Instruction.TSC))
        assertNull(StatusQueryCommand.parseState(ByteArray(0), Instruction.ZPL))

        val tsc = StatusQueryCommand.parseState(byteArrayOf(0x14), Instruction.TSC)!!
        assertTrue(tsc.paperOut && tsc.paused && !tsc.coverOpen && !tsc.error)

        // ESC/POS status bytes always have bits 1 and 4 set; anything else is another language.
        val esc = StatusQueryCommand.parseState(byteArrayOf(0x16), Instruction.ESC)!!
        assertTrue(esc.coverOpen && !esc.paperOut)
        assertNull(StatusQueryCommand.parseState(byteArrayOf(0x04), Instruction.ESC))

        // Two STX...ETX framed lines, both read into one state.
        val zplReply = "\u0002030,1,0,0812,000,0,0,0,000,0,0,0\u0003\r\n\u0002001,0,1,0,1,2,6,0,00000000,1,000\u0003\r\n"
        val zpl = StatusQueryCommand.parseState(zplReply.toByteArray(), Instruction.ZPL)!!
        assertTrue(zpl.paperOut && !zpl.paused && zpl.coverOpen)
        // A reply without that framing gives null.
        assertNull(StatusQueryCommand.parseState("OK".toByteArray(), Instruction.ZPL))

        val cpcl = StatusQueryCommand.parseState(byteArrayOf(0x02), Instruction.CPCL)!!
        assertTrue(cpcl.paperOut && !cpcl.coverOpen)
        // The CPCL status query itself is two bytes long.
        assertEquals(2, StatusQueryCommand(Instruction.CPCL).bytes.size)
    }
}
