/*
 * The constructor fills the command with one model query in the chosen printer language, so
 * sending it asks the printer to identify itself. An instruction the switch does not name leaves
 * the command empty.
 */
package com.prideza.sdk2;

import com.prideza.sdk2.command.Cmd;
import com.prideza.sdk2.command.Esc;
import com.prideza.sdk2.command.Tspl;
import com.prideza.sdk2.model.Instruction;

import java.nio.charset.StandardCharsets;

/**
 * Asks a printer for its model name in the given command language.
 */
public class ModelQueryCommand extends Cmd {

    public ModelQueryCommand(Instruction instruction) {
        switch (instruction) {
            case TSC:
                Tspl tspl = new Tspl();
                tspl.addQueryPrinterModel();
                addData(tspl.getBytes());
                break;
            case ESC:
                // If the ESC builder cannot be linked, the error is logged and the command stays
                // empty, and construction still succeeds.
                try {
                    Esc esc = new Esc();
                    esc.getPrinterModel();
                    addData(esc.getBytes());
                } catch (LinkageError e) {
                    Logger.error("ModelQueryCommand", e);
                }
                break;
            case ZPL:
                // ~HI: host identification, "model,version,dots/mm,memory".
                addData("~HI".getBytes(StandardCharsets.US_ASCII));
                break;
            case CPCL:
                addData("! U1 getvar \"device.product_name\"\r\n".getBytes(StandardCharsets.US_ASCII));
                break;
        }
    }
}
