package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * A top-to-bottom background gradient; the colours are colour strings such as "#RRGGBB".
 */
public class SectionGradient implements Serializable {

    /**
     * Kept as given; any parsing, and any error from a malformed value, happens where the gradient
     * is drawn.
     */
    private String top;
    private String bottom;

    public String getTop() {
        return top;
    }

    public String getBottom() {
        return bottom;
    }
}
