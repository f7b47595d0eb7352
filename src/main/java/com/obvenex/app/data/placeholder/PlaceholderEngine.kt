package com.obvenex.app.data.placeholder

import com.obvenex.app.data.excel.DataRow

/**
 * Resolves {Column Name} placeholders in a free-text field against a DataRow.
 * Escape with a backslash: `\{` renders a literal `{`.
 */
object PlaceholderEngine {

    /**
     * The lookbehind skips a brace preceded by a backslash, and the name may not contain braces,
     * so "{a{b}" yields only "b".
     */
    private val TOKEN = Regex("""(?<!\\)\{([^{}]+)\}""")

    fun substitute(text: String, row: DataRow): String =
        TOKEN.replace(text) { match -> row[match.groupValues[1]] }

    /** Keys from [keys] that are NOT present in [availableColumns]. */
    fun missingKeys(keys: List<String>, availableColumns: Set<String>): List<String> =
        keys.filter { it !in availableColumns }

    /**
     * Run after substitute, since removing backslashes first would make escaped braces match as
     * tokens.
     */
    fun unescape(text: String): String = text.replace("\\{", "{")

    fun extractKeys(text: String): List<String> =
        TOKEN.findAll(text).map { it.groupValues[1] }.toList().distinct()
}
