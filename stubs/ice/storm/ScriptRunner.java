// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.storm;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Stand-in for the engine's script engine: Rhino runs the script elements of a shown document,
 * and alert, confirm, prompt, print and close (also as window.alert and so on) go to the
 * ScripterCallback. Setting window.status fires a "status" event.
 */
class ScriptRunner extends ContextFactory {
    private StormBase base;
    private Viewport vp;
    private ScripterCallback callback;
    private long started;
    private boolean stopping;

    /** Thrown into a script that the user chose to stop. */
    static class Stopped extends Error {
    }

    private ScriptRunner(StormBase base, Viewport vp) {
        this.base = base;
        this.vp = vp;
        this.callback = base.getScripterCallback();
    }

    static void run(StormBase base, Viewport vp, String location, String html) {
        if (base.getScripterCallback() == null)
            return;
        ScriptRunner runner = new ScriptRunner(base, vp);
        Context cx = runner.enterContext();
        try {
            cx.setOptimizationLevel(-1);
            cx.setInstructionObserverThreshold(10000);
            Window window = runner.new Window();
            cx.initStandardObjects(window);
            String[] names = { "alert", "confirm", "prompt", "print", "close" };
            for (int i = 0; i < names.length; i++)
                ScriptableObject.defineProperty(window, names[i], runner.new Call(names[i]), ScriptableObject.DONTENUM);
            ScriptableObject.defineProperty(window, "window", window, ScriptableObject.DONTENUM);
            Matcher m = Pattern.compile("(?is)<script[^>]*>(.*?)</script\\s*>").matcher(html);
            while (m.find()) {
                int line = 1;
                for (int i = 0; i < m.start(1); i++)
                    if (html.charAt(i) == '\n')
                        line++;
                runner.started = System.currentTimeMillis();
                runner.stopping = false;
                try {
                    cx.evaluateString(window, m.group(1), location, line, null);
                } catch (RhinoException e) {
                    // lines are counted from 0 for the callback
                    runner.callback.reportScriptError(vp, false, e.details(), location,
                        e.lineNumber() - 1, e.lineSource(), e.columnNumber());
                } catch (Stopped e) {
                }
            }
        } finally {
            Context.exit();
        }
    }

    /** Asks whether to stop a script running past the time limit; a yes stops it. */
    protected void observeInstructionCount(Context cx, int instructionCount) {
        long ms = System.currentTimeMillis() - started;
        // Rhino observes once more while the stop unwinds; the answer stands
        if (stopping)
            throw new Stopped();
        if (ms > callback.getMaxScriptRunningTime()) {
            stopping = callback.interruptLongRunningScript(vp, ms);
            if (stopping)
                throw new Stopped();
            started = System.currentTimeMillis();
        }
    }

    /** The global object of the page's scripts. */
    class Window extends ScriptableObject {
        public String getClassName() {
            return "Window";
        }

        public void put(String name, Scriptable start, Object value) {
            super.put(name, start, value);
            if (name.equals("status"))
                base.fire(vp, "status", null, Context.toString(value));
        }
    }

    /** One of the window functions that ask the ScripterCallback. */
    class Call extends BaseFunction {
        private String name;

        Call(String name) {
            this.name = name;
        }

        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            String message = args.length > 0 ? Context.toString(args[0]) : "";
            if (name.equals("alert")) {
                callback.scriptAlert(vp, message);
            } else if (name.equals("confirm")) {
                return Boolean.valueOf(callback.scriptConfirm(vp, message));
            } else if (name.equals("prompt")) {
                return callback.scriptPrompt(vp, message, args.length > 1 ? Context.toString(args[1]) : "");
            } else if (name.equals("print")) {
                callback.scriptPrint(vp);
            } else if (callback.allowScriptClose(vp, false)) {
                base.closeViewport(vp.getId());
            }
            return Undefined.instance;
        }
    }
}
