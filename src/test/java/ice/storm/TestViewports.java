package ice.storm;

/**
 * Test access to the stand-in's package-private constructors.
 */
public class TestViewports {

    public static Viewport make(String id, Viewport parent) {
        return new Viewport(id, parent);
    }

    public static Hint hint(String location, String type) {
        return new Hint(location, type, "test");
    }
}
