/*
 * Compresses a hex string of bitmap rows for a ZPL ^GF graphic. compress cuts the string into rows
 * of widthBytes*2 hex digits and keeps the first row raw. It writes ':' for a row equal to the row
 * before and passes every other row to compressLine. compressLine drops a long trailing run of '0'
 * or 'F', marking it with ',' or '!', and run-length encodes the rest through encodeRun.
 */
package com.obvenex.app.printer

/**
 * ZPL ^GF run-length compression. Rows after the first are compressed
 * independently (and identical consecutive rows collapse to ":" repeats).
 */
object ZplGfaRle {

    fun compress(hex: String, widthBytes: Int): String {
        if (widthBytes <= 0 || hex.isEmpty()) return hex
        val rowLen = widthBytes * 2
        val out = StringBuilder(hex.length / 4)
        var prev: String? = null
        var i = 0
        var first = true
        while (i < hex.length) {
            val end = (i + rowLen).coerceAtMost(hex.length)
            val row = hex.substring(i, end)
            when {
                first -> out.append(row)
                // prev holds the raw row, so repeats are found before any compression is applied.
                row == prev -> out.append(':')
                else -> out.append(compressLine(row))
            }
            prev = row
            first = false
            i = end
        }
        return out.toString()
    }

    private fun compressLine(line0: String): String {
        if (line0.isEmpty()) return ""
        var lineEnd = ""
        val trailing0 = line0.countTrailing('0')
        val trailingF = line0.countTrailing('F')
        // At most one of the two counts can be nonzero, because the last character decides which
        // one it is. A trailing run shorter than 4 is kept. Example: "AAAAA0000" becomes "KA,".
        val stripZeros = trailing0 >= 4 && trailing0 >= trailingF
        val stripFs = trailingF >= 4 && trailingF > trailing0
        val line = when {
            stripZeros -> line0.substring(0, line0.length - trailing0).also { lineEnd = "," }
            stripFs -> line0.substring(0, line0.length - trailingF).also { lineEnd = "!" }
            else -> line0
        }
        val sb = StringBuilder()
        var idx = 0
        while (idx < line.length) {
            val current = line[idx]
            var count = 1
            var next = idx + 1
            while (next < line.length && line[next] == current) {
                count++
                next++
            }
            sb.append(encodeRun(current, count))
            idx = next
        }
        sb.append(lineEnd)
        return sb.toString()
    }

    private fun String.countTrailing(c: Char): Int {
        var n = 0
        var i = length - 1
        while (i > -1) { if (this[i] == c) n++ else break; i-- }
        return n
    }

    private fun encodeRun(c: Char, count0: Int): String {
        // This is the largest count one chunk can express: 'z' for 20 twenties plus 'Y' for 19.
        // Longer runs repeat the chunk, so 500 'c's become "zYc" then "jGc".
        val max = 20 * 20 + 19
        var count = count0
        if (count <= 0) return ""
        if (count == 1) return c.toString()
        if (count == 2) return "" + c + c
        val sb = StringBuilder()
        while (count > 0) {
            var amt = count
            if (amt > max) amt = max
            val mod = amt % 20
            val xc = amt / 20
            // Twenties map to 'g' onward and the remainder maps to 'G' onward, so a count of 45
            // gives 'h', 'K', then the character.
            if (xc > 0) sb.append((xc + 'f'.code).toChar())
            if (mod > 0) sb.append((mod + 'F'.code).toChar())
            sb.append(c)
            count -= amt
        }
        return sb.toString()
    }
}
