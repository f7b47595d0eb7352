package com.prideza.sdk2;

import com.prideza.sdk2.command.Cmd;
import com.prideza.sdk2.command.Esc;
import com.prideza.sdk2.command.Tspl;
import com.prideza.sdk2.command.Zpl;
import com.prideza.sdk2.model.Instruction;
import com.prideza.sdk2.model.PrinterState;

import java.nio.charset.StandardCharsets;

/**
 * Asks a printer for its status in the given command language, built with that language's
 * command builder, and parses the reply.
 */
public class StatusQueryCommand extends Cmd {

    public StatusQueryCommand(Instruction instruction) {
        switch (instruction) {
            case TSC:
                Tspl tspl = new Tspl();
                tspl.addQueryPrinterStatus();
                addData(tspl.getBytes());
                break;
            case ZPL:
                addData(new Zpl().getPrinterStatus().getBytes());
                break;
            case ESC:
                try {
                    Esc esc = new Esc();
                    // DLE EOT 2: the offline-cause status byte.
                    esc.getPrinterStatusRT(2);
                    addData(esc.getBytes());
                } catch (LinkageError e) {
                    Logger.error("StatusQueryCommand", e);
                }
                break;
            case CPCL:
                // ESC h: the one-byte status of a CPCL printer.
                addData(new byte[]{0x1B, 'h'});
                break;
        }
    }

    /**
     * Null when there is no reply or it is not a status reply of that language.
     */
    public static PrinterState parseState(byte[] reply, Instruction instruction) {
        if (reply == null || reply.length == 0) return null;
        PrinterState state = new PrinterState(reply);
        int b = reply[0] & 0xFF;
        switch (instruction) {
            case TSC:
                state.coverOpen = (b & 0x01) != 0 || (b & 0x40) != 0;
                state.error = (b & 0x02) != 0 || (b & 0x08) != 0 || (b & 0x80) != 0;
                state.paperOut = (b & 0x04) != 0;
                state.paused = (b & 0x10) != 0;
                return state;
            case ESC:
                // Bits 1 and 4 are always set and bits 0 and 7 always clear in an ESC/POS status.
                if (reply.length != 1 || (b & 0x93) != 0x12) return null;
                state.coverOpen = (b & 0x04) != 0;
                state.paperOut = (b & 0x20) != 0;
                state.error = (b & 0x40) != 0;
                return state;
            case CPCL:
                if (reply.length != 1) return null;
                state.paperOut = (b & 0x02) != 0;
                state.coverOpen = (b & 0x04) != 0;
                return state;
            case ZPL:
                // <STX>aaa,b,c,...<ETX><STX>mmm,n,o,...<ETX>: b paper out, c paused, o head up.
                String[] lines = new String(reply, StandardCharsets.US_ASCII).split("\u0003");
                String[] first = lines[0].replace("\u0002", "").trim().split(",");
                if (b != 0x02 || first.length < 3) return null;
                state.paperOut = "1".equals(first[1].trim());
                state.paused = "1".equals(first[2].trim());
                if (lines.length > 1) {
                    String[] second = lines[1].replace("\u0002", "").trim().split(",");
                    state.coverOpen = second.length > 2 && "1".equals(second[2].trim());
                }
                return state;
        }
        return null;
    }
}
