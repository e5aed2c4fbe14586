// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.storm;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the engine's URL helper; "" for a location that is not a URL.
 */
public class UrlMaster {

    public String getHost(String location) {
        try {
            return new URL(location).getHost();
        } catch (MalformedURLException e) {
            return "";
        }
    }

    public String getPath(String location) {
        try {
            return new URL(location).getPath();
        } catch (MalformedURLException e) {
            return "";
        }
    }
}
