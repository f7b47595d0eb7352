package com.prideza.sdk2;

import com.prideza.sdk2.command.Cmd;
import com.prideza.sdk2.command.PrinterNetworkCommand;
import com.prideza.sdk2.command.Tspl;
import com.prideza.sdk2.command.Zpl;
import com.prideza.sdk2.model.Instruction;

/**
 * Makes a printer print its self-test (configuration) page.
 */
public class SelfTestCommand extends Cmd {

    public SelfTestCommand(Instruction instruction) {
        switch (instruction) {
            case TSC:
                Tspl tspl = new Tspl();
                tspl.addSelfTest();
                addData(tspl.getBytes());
                break;
            case ZPL:
                addData(new Zpl().setPrintDeviceInfo().getBytes());
                break;
            default:
                // GS ( A: the ESC/POS test print, which CPCL printers also take.
                addData(PrinterNetworkCommand.udpPrintSelfTestLabelCommand(null));
                break;
        }
    }
}
