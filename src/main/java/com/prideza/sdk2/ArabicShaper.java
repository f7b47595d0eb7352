/*
 * Shapes Arabic text for printing. encodeCp864 turns the string into a list of UTF-16 code values,
 * merges each lam followed by an alef into a private code, and picks each Arabic letter's
 * isolated, final, initial or medial presentation form from its neighbours. It then reverses the
 * whole sequence for right-to-left output and encodes it in cp864. BASE_LETTERS and
 * PRESENTATION_FORMS are index-aligned tables, and the two joining groups decide which neighbours
 * count as connected. reverseLatinRuns and wrapText are separate helpers for Latin runs and
 * fixed-width lines; every member is static and the tables are public and mutable.
 */
package com.prideza.sdk2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArabicShaper {
    /**
     * Matches runs of ASCII letters, digits and the listed punctuation; spaces and characters such
     * as '-', '%' or '+' are not in the class, so they split runs and stay where they are.
     */
    public static Pattern LTR_TOKEN_PATTERN = Pattern.compile("([a-zA-Z0-9!@#$^&*\\(\\)~\\{\\}:\",\\.<>/]+)");
    /**
     * Width in characters that wrapText uses both for splitting and for padding; it is a mutable
     * static, so changing it affects all later calls.
     */
    public static int LINE_WIDTH = 48;
    // Arabic letters, followed by the merged lam-alef codes
    public static Integer[] BASE_LETTERS =
            {0x0621, 0x0622, 0x0623, 0x0624, 0x0625, 0x0626, 0x0627, 0x0628, 0x0629, 0x062A, 0x062B, 0x062C, 0x062D,
                    0x062E, 0x062F, 0x0630, 0x0631, 0x0632, 0x0633, 0x0634, 0x0635, 0x0636, 0x0637, 0x0638, 0x0639, 0x063A,
                    0x0641, 0x0642, 0x0643, 0x0644, 0x0645, 0x0646, 0x0647, 0x0648, 0x0649, 0x064A, 0x4422, 0x4423, 0x4425,
                    0x4427};
    //  Arabic letter conversion forms
    //  PRESENTATION_FORMS[i][0] = isolated form
    //  PRESENTATION_FORMS[i][1] = final form
    //  PRESENTATION_FORMS[i][2] = initial form
    //  PRESENTATION_FORMS[i][3] = medial form
    public static Integer[][] PRESENTATION_FORMS =
            {{0xFE80, 0xFE80, 0xFE80, 0xFE80}, {0xFE81, 0xFE82, 0xFE81, 0xFE82},
                    {0xFE83, 0xFE84, 0xFE83, 0xFE84}, {0xFE85, 0xFE85, 0xFE85, 0xFE85},
                    {0xFE7D, 0xFE7D, 0xFE7D, 0xFE7D}, {0xFE8B, 0xFE8B, 0xFE8B, 0xFE8B},
                    {0xFE8D, 0xFE8E, 0xFE8D, 0xFE8E}, {0xFE8F, 0xFE8F, 0xFE91, 0xFE91},
                    {0xFE93, 0xFE93, 0xFE93, 0xFE93}, {0xFE95, 0xFE95, 0xFE97, 0xFE97},
                    {0xFE99, 0xFE99, 0xFE9B, 0xFE9B}, {0xFE9D, 0xFE9D, 0xFE9F, 0xFE9F},
                    {0xFEA1, 0xFEA1, 0xFEA3, 0xFEA3}, {0xFEA5, 0xFEA5, 0xFEA7, 0xFEA7},
                    {0xFEA9, 0xFEA9, 0xFEA9, 0xFEA9}, {0xFEAB, 0xFEAB, 0xFEAB, 0xFEAB},
                    {0xFEAD, 0xFEAD, 0xFEAD, 0xFEAD}, {0xFEAF, 0xFEAF, 0xFEAF, 0xFEAF},
                    {0xFEB1, 0xFEB1, 0xFEB3, 0xFEB3}, {0xFEB5, 0xFEB5, 0xFEB7, 0xFEB7},
                    {0xFEB9, 0xFEB9, 0xFEBB, 0xFEBB}, {0xFEBD, 0xFEBD, 0xFEBF, 0xFEBF},
                    {0xFEC1, 0xFEC1, 0xFEC1, 0xFEC1}, {0xFEC5, 0xFEC5, 0xFEC5, 0xFEC5},
                    {0xFEC9, 0xFECA, 0xFECB, 0xFECC}, {0xFECD, 0xFECE, 0xFECF, 0xFED0},
                    {0xFED1, 0xFED1, 0xFED3, 0xFED3}, {0xFED5, 0xFED5, 0xFED7, 0xFED7},
                    {0xFED9, 0xFED9, 0xFEDB, 0xFEDB}, {0xFEDD, 0xFEDD, 0xFEDF, 0xFEDF},
                    {0xFEE1, 0xFEE1, 0xFEE3, 0xFEE3}, {0xFEE5, 0xFEE5, 0xFEE7, 0xFEE7},
                    {0xFEE9, 0xFEE9, 0xFEEB, 0xFEEB}, {0xFEED, 0xFEED, 0xFEED, 0xFEED},
                    {0xFEEF, 0xFEF0, 0xFEEF, 0xFEF0}, {0xFEF1, 0xFEF2, 0xFEF3, 0xFEF3},
                    {0xFEF5, 0xFEF6, 0xFEF5, 0xFEF6}, {0xFEF7, 0xFEF8, 0xFEF7, 0xFEF8},
                    {0xFEF9, 0xFEFA, 0xFEF9, 0xFEFA}, {0xFEFB, 0xFEFC, 0xFEFB, 0xFEFC}};
    // letters that join the letter after them
    public static Integer[] DUAL_JOINING =
            {0x0626, 0x0628, 0x062A, 0x062B, 0x062C, 0x062D, 0x062E, 0x0633, 0x0634, 0x0635, 0x0636, 0x0637, 0x0638,
                    0x0639, 0x063A, 0x0640, 0x0641, 0x0642, 0x0643, 0x0644, 0x0645, 0x0646, 0x0647, 0x064A};
    // letters that join the letter before them
    public static Integer[] RIGHT_JOINING =
            {0x0622, 0x0623, 0x0624, 0x0625, 0x0626, 0x0627, 0x0628, 0x0629, 0x062A, 0x062B, 0x062C, 0x062D,
                    0x062E, 0x062F, 0x0630, 0x0631, 0x0632, 0x0633, 0x0634, 0x0635, 0x0636, 0x0637, 0x0638, 0x0639, 0x063A,
                    0x0640, 0x0641, 0x0642, 0x0643, 0x0644, 0x0645, 0x0646, 0x0647, 0x0648, 0x0649, 0x064A};

    /**
     * Maps the two joining flags to a column of PRESENTATION_FORMS: 0 isolated, 1 final (joined
     * only to the previous letter), 2 initial (joined only to the next), 3 medial (joined to
     * both).
     */
    public static int getJoinState(boolean isStartJoin, boolean isEndJoin) {
        if (isStartJoin && isEndJoin) {
            return 3;
        } else if (!isStartJoin && isEndJoin) {
            return 2;
        } else if (isStartJoin && !isEndJoin) {
            return 1;
        } else {
            return 0;
        }
    }

    // reverse latin runs
    public static String reverseLatinRuns(String inputString) {

        StringBuilder reversedLatinRuns = new StringBuilder(inputString);
        Matcher matcher = LTR_TOKEN_PATTERN.matcher(inputString);

        while (matcher.find()) {
            String token = matcher.group();
            // Each run is replaced by its reverse of the same length, so the matcher's offsets,
            // which refer to the unchanged input, still line up with the builder; for example "abc
            // 12" becomes "cba 21".
            reversedLatinRuns.replace(matcher.start(), matcher.end(), new StringBuilder(token).reverse().toString());
        }

        return reversedLatinRuns.toString();
    }

    // pad line with 'padAmount' spaces and end it with a newline
    public static String padLine(String line, int padAmount) {
        // The capacity of 65 is only an initial size: longer lines grow the builder, and a zero or
        // negative padAmount appends no spaces.
        StringBuilder builder = new StringBuilder(65);
        builder.append(line);
        for (int i = 0; i < padAmount; i++) {
            builder.append(' ');
        }
        builder.append('\n');
        return builder.toString();
    }

    public static List shapeArabicLetters(List list) {
        List listToReturn = new ArrayList();
        int i = 0;
        Map fullForms = new HashMap(40);

        // Rebuilt on each call; row i of PRESENTATION_FORMS belongs to BASE_LETTERS[i], so both
        // tables must keep the same order and length (40 entries each).
        for (i = 0; i < BASE_LETTERS.length; i++) {
            fullForms.put(BASE_LETTERS[i], PRESENTATION_FORMS[i]);
        }

        for (i = 0; i < list.size(); i++) {
            int value;
            // Only base letters (group 0) are reshaped; any other value, such as a space, a digit
            // or a tatweel, is copied through unchanged.
            if (isInGroup((Integer) list.get(i), 0)) {
                int joinState;

                if (i == 0) {
                    // The previous element joins when it is in DUAL_JOINING (it links forward),
                    // and the next one joins when it is in RIGHT_JOINING (it links back). At
                    // either end of the list the missing side counts as not joined, so a
                    // one-element list gives the isolated form. Example: 0x0628 0x0628 yields
                    // initial 0xFE91 for the first letter, whose next is right-joining, and final
                    // 0xFE8F for the second, whose previous is dual-joining.
                    joinState = getJoinState(false, i + 1 < list.size() && isInGroup((Integer) list.get(i + 1), 2));
                } else if (i == list.size() - 1) {
                    joinState = getJoinState(isInGroup((Integer) list.get(i - 1), 1), false);
                } else {
                    // The merged lam-alef codes are in neither joining group, so a letter next to
                    // a merged pair never joins it.
                    joinState = getJoinState(isInGroup((Integer) list.get(i - 1), 1),
                            isInGroup((Integer) list.get(i + 1), 2));
                }

                // Cannot be null here, because group 0 holds exactly the map's keys.
                Integer[] values = (Integer[]) fullForms.get(list.get(i));
                value = values[joinState];
            } else {
                value = (Integer) list.get(i);
            }

            listToReturn.add(value);
        }

        return listToReturn;
    }

    /**
     * Copies the first arrayLength chars as their UTF-16 code values; arrayLength must not exceed
     * the length of either array.
     */
    public static void copyCharsToIntegers(char[] charArray, Integer[] integerArray, int arrayLength) {
        for (int i = 0; i < arrayLength; i++) {
            integerArray[i] = (int) charArray[i];
        }
    }

    /* Returns true if value is found in group */
    public static boolean isInGroup(Integer value, int group) {
        // The group number selects 0 BASE_LETTERS, 1 DUAL_JOINING or 2 RIGHT_JOINING, and any
        // other number throws from list.get; the list is built anew on each call and the search is
        // linear.
        List list = new ArrayList(3);
        list.add(BASE_LETTERS);
        list.add(DUAL_JOINING);
        list.add(RIGHT_JOINING);
        Integer[] letterGroup = (Integer[]) list.get(group);

        return containsCode(letterGroup, value.intValue());
    }

    /**
     * A linear scan comparing int values, so the Integer objects need not be the same instances;
     * an empty array gives false.
     */
    public static boolean containsCode(Integer[] array, int value) {
        int i = 0;
        while (i < array.length) {
            if (array[i].intValue() == value) {
                return true;
            }
            i++;
        }
        return false;
    }

    public static char[] toChars(Integer[] integerArray) {
        char[] charArray = new char[integerArray.length];

        for (int i = 0; i < integerArray.length; i++) {
            // Null entries become spaces.
            if (integerArray[i] != null) {
                // The cast keeps the low 16 bits of each code value.
                charArray[i] = (char) integerArray[i].intValue();
            } else {
                charArray[i] = ' ';
            }
        }

        return charArray;
    }

    // wraps the text into lines of LINE_WIDTH characters, padding each line with spaces
    public static String wrapText(String inputText) {
        StringBuilder lines = new StringBuilder(256);
        String[] tmp = inputText.split("\\n");

        int line;
        // A single line longer than LINE_WIDTH is cut into full-width pieces joined by '\n', plus
        // the leftover tail. The result then goes through wrapText again, where it now has several
        // lines and the else branch pads each one. Example: 100 characters give numLines 2 and
        // lastLinePos 4, so the pieces are 0–48, 48–96 and 96–100, padded with 0, 0 and 44 spaces.
        if (tmp.length == 1 && tmp[0].length() > LINE_WIDTH) {
            line = 1;
            int lastLinePos = tmp[0].length() % LINE_WIDTH;
            int numLines = tmp[0].length() / LINE_WIDTH;

            int curLinePos;
            for (curLinePos = 0; line <= numLines; ++line) {
                if (line > 1) {
                    lines.append('\n');
                }
                lines.append(tmp[0].substring(curLinePos, LINE_WIDTH * line));
                curLinePos += LINE_WIDTH;
            }

            // The newline before the tail is added in every case; when the length is an exact
            // multiple of LINE_WIDTH the tail is empty, and split drops the resulting trailing
            // empty string on the recursive pass.
            if (lines.length() >= 0) {
                lines.append('\n');
            }
            lines.append(tmp[0].substring(tmp[0].length() - lastLinePos, tmp[0].length()));
            return wrapText(lines.toString());
        } else {
            // Every line is padded to LINE_WIDTH and ends with '\n', including an empty input,
            // which split turns into one empty string. A line over the width in multi-line input
            // is wrapped by the recursive call, which also pads it.
            for (line = 0; line < tmp.length; ++line) {
                int lineSize = tmp[line].length();
                lines.append(lineSize > LINE_WIDTH ? wrapText(tmp[line]) : padLine(tmp[line], LINE_WIDTH - lineSize));
            }
        }

        return lines.toString();
    }

    // replaces a lam followed by an alef form with a single merged code
    public static List mergeLamAlef(List listIn) {
        // The list is changed in place and the same object is returned.
        int val = 0;
        Integer integer;

        for (Integer i = 0; i < listIn.size(); i++) {
            integer = (Integer) listIn.get(i);
            val = integer.intValue();

            // The merged codes are the last four BASE_LETTERS, so shapeArabicLetters maps them to
            // the last four rows of PRESENTATION_FORMS. Any other follower leaves the lam alone,
            // and a lam at the end of the list is never merged.
            if (val == 0x0644 && i + 1 < listIn.size()) {
                integer = (Integer) listIn.get(i + 1);
                val = integer.intValue();
                int tmp_res = 0;

                switch (val) {
                    case 0x0622:
                        tmp_res = 0x4422;
                        break;
                    case 0x0623:
                        tmp_res = 0x4423;
                        break;
                    case 0x0625:
                        tmp_res = 0x4425;
                        break;
                    case 0x0627:
                        tmp_res = 0x4427;
                        break;
                    default:
                        continue;
                }

                listIn.set(i, tmp_res);
                // Removing the alef shifts the rest down, so the loop's next index is the letter
                // after the pair; for example 0x0644 0x0627 0x0628 becomes 0x4427 0x0628.
                listIn.remove(i + 1);
            }
        }

        return listIn;
    }

    // shapes the text, reverses it for right-to-left printing and encodes it in cp864
    public static byte[] encodeCp864(String data) {
        // Stays empty if cp864 is not available, so callers then get zero bytes rather than an
        // exception.
        byte[] finalBytes = new byte[0];

        Integer[] array = new Integer[data.length()];
        Integer[] shaped;

        char[] shapedChars;

        // convert the string to a char array so we can process
        copyCharsToIntegers(data.toCharArray(), array, data.length());

        List list = new ArrayList(Arrays.asList(array));
        // Merging must come first so that the pair is shaped as one letter; shaping needs the
        // logical order, so reversal comes after it.
        list = shapeArabicLetters(mergeLamAlef(list));
        // Reversing the whole list for right-to-left output also reverses any Latin text character
        // by character; running reverseLatinRuns on the input first would make each Latin run read
        // forward again.
        Collections.reverse(list);
        shaped = (Integer[]) list.toArray(new Integer[0]); // dump the integer list into the array that will be used to shape to letters
        shapedChars = toChars(shaped); // convert the integers to chars, now we have the shaped letters

        try {
            // force output to cp864
            finalBytes = new String(shapedChars).getBytes("cp864");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return finalBytes;
    }
}
