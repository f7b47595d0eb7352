/*
 * Parses CSV text from a content Uri or an in-memory string into headers plus mapped rows. A
 * CsvCursor reads one character at a time and splits the input into rows of fields, honouring
 * quotes. The first row becomes the trimmed headers, and each later row is fitted to the header
 * count and keyed by header name into a DataRow.
 */
package com.obvenex.app.data.excel

import android.content.Context
import android.net.Uri
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.StringReader

/**
 * 零依赖的 CSV 解析器。
 *
 * 实现 RFC 4180 的引号语义：引号内的逗号 / 换行会被保留，
 * `""` 在引号字段内表示字面量 `"`。
 */
class CsvParser {

    /** 打开或解析失败时返回 null。 */
    fun parse(context: Context, uri: Uri): ParsedSpreadsheet? = runCatching {
        // A null stream from the resolver and any exception thrown while reading both end up as a
        // null result.
        context.contentResolver.openInputStream(uri)?.use { ins ->
            parse(BufferedReader(InputStreamReader(ins, Charsets.UTF_8)))
        }
    }.getOrNull()

    fun parse(text: String): ParsedSpreadsheet =
        parse(BufferedReader(StringReader(text)))

    private fun parse(reader: BufferedReader): ParsedSpreadsheet {
        val rows = mutableListOf<List<String>>()
        val cursor = CsvCursor(reader)
        // A trailing newline at the end of input adds no empty row, because the row loop stops
        // once the next read hits end of input.
        while (cursor.hasMore()) {
            val fields = cursor.readRow() ?: break
            if (fields.isNotEmpty()) rows += fields
        }
        if (rows.isEmpty()) return ParsedSpreadsheet(emptyList(), emptyList())

        // Header names are trimmed (and lose the byte-order mark spreadsheet programs write) but data
        // cells are not, so lookups must use the trimmed names.
        val headers = rows.first().map { it.trim().removePrefix("\uFEFF") }
        val data = rows.drop(1).map { fields ->
            val padded = fields + List(maxOf(headers.size - fields.size, 0)) { "" }
            DataRow(headers.zip(padded.take(headers.size)).toMap())
        }
        return ParsedSpreadsheet(headers, data)
    }

    /**
     * CSV 流式解析器：维护单字符回看，逐字符读取。
     */
    private class CsvCursor(private val reader: BufferedReader) {

        /**
         * One character of lookahead is cached here so that CRLF and doubled quotes can be
         * detected without consuming the next character.
         */
        private var peeked: Int = -2  // -2 表示未缓存，-1 表示 EOF

        fun hasMore(): Boolean = peek() != -1

        fun readRow(): List<String>? {
            if (!hasMore()) return null
            val fields = mutableListOf<String>()
            val current = StringBuilder()
            var inQuotes = false

            while (true) {
                val ch = next()
                // End of input closes the current field even inside an unclosed quote, so that
                // text is kept rather than lost.
                if (ch == -1) {
                    fields += current.toString()
                    return fields
                }

                if (inQuotes) {
                    when (ch) {
                        '"'.code -> {
                            // For example, "a""b" yields a"b.
                            if (peek() == '"'.code) {
                                current.append('"')
                                next() // 消费转义后的引号
                            } else {
                                inQuotes = false
                            }
                        }
                        else -> current.append(ch.toChar())
                    }
                    continue
                }

                when (ch) {
                    '\n'.code -> {
                        fields += current.toString()
                        return fields
                    }
                    '\r'.code -> {
                        // 兼容 CRLF：吞掉紧随其后的 \n 即认为行结束
                        if (peek() == '\n'.code) next()
                        fields += current.toString()
                        return fields
                    }
                    '"'.code -> inQuotes = true
                    ','.code -> { fields += current.toString(); current.clear() }
                    else -> current.append(ch.toChar())
                }
            }
        }

        private fun peek(): Int {
            if (peeked == -2) peeked = reader.read()
            return peeked
        }

        private fun next(): Int {
            val v = peek()
            // Clearing the cache makes the next peek read a fresh character.
            peeked = -2
            return v
        }
    }
}
