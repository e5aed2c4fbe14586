package com.belretec.browser.gui;

import static com.belretec.browser.gui.Harness.*;

import com.belretec.browser.Main;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;

/**
 * Runs the browser in a process of its own and ends it as a user does: args[0] is closeWindow
 * or closeLastTab, the rest are the browser's arguments. Exits 3 when the browser does not.
 */
public class ExitDriver {

    public static void main(String[] args) throws Exception {
        String[] browserArgs = new String[args.length - 1];
        System.arraycopy(args, 1, browserArgs, 0, browserArgs.length);
        start(browserArgs);
        waitFor("page", () -> Main.m_base.getHistoryManager().getCurrentLocation("ice0") != null);
        System.out.println("loaded " + Main.m_base.getHistoryManager().getCurrentLocation("ice0"));
        if (args[0].equals("closeWindow")) {
            EventQueue.invokeLater(() -> frame().dispatchEvent(new WindowEvent(frame(), WindowEvent.WINDOW_CLOSING)));
        } else {
            click(skinButton(selected().getLocationContainer(), "closeTab"));
            final Dialog[] d = new Dialog[1];
            waitFor("question", () -> {
                Window[] ws = Window.getWindows();
                for (int i = 0; i < ws.length; i++)
                    if (ws[i] instanceof Dialog && ws[i].isShowing() && find((Dialog) ws[i], MultiLabel.class) != null)
                        d[0] = (Dialog) ws[i];
                return d[0] != null;
            });
            System.out.println("asked " + label(d[0]));
            press(d[0], "Ok");
        }
        Thread.sleep(15000);
        System.exit(3);
    }
}
