// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.storm;

/**
 * Stand-in for the engine's script callback: what page scripts ask of the hosting program.
 */
public interface ScripterCallback {

    boolean allowScriptClose(Viewport viewport, boolean scriptDefault);

    long getMaxScriptRunningTime();

    boolean interruptLongRunningScript(Viewport viewport, long ms);

    void reportScriptError(Viewport viewport, boolean warning, String message, String sourceUrl,
        int lineno, String lineImg, int colno);

    void scriptAlert(Viewport viewport, String message);

    boolean scriptConfirm(Viewport viewport, String message);

    String scriptPrompt(Viewport viewport, String message, String defaultResult);

    void scriptPrint(Viewport viewport);
}
