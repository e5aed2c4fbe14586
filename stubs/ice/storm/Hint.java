// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.storm;

/**
 * Stand-in for the engine's note on content that it cannot show.
 */
public class Hint {
    private String location;
    private String contentType;
    private String description;

    Hint(String location, String contentType, String description) {
        this.location = location;
        this.contentType = contentType;
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCustomDescription() {
        return description;
    }
}
