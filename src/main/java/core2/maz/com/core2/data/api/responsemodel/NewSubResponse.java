/*
 * Read-only holder for the subscribe screen. UnifiedLoginStrings supplies its texts and
 * UnifiedLoginColor its colours, and the header image is kept as a string next to its alt tag. The
 * class has no setters, so nothing can change it once it is filled.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.data.model.UnifiedLoginStrings;

/**
 * The subscribe screen: its texts, colours and header image.
 */
public class NewSubResponse {

    private UnifiedLoginStrings strings;
    private UnifiedLoginColor colors;
    private String headerImage;
    private String headerImageAltTag;

    public UnifiedLoginStrings getStrings() {
        return strings;
    }

    public UnifiedLoginColor getColors() {
        return colors;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public String getHeaderImageAltTag() {
        return headerImageAltTag;
    }
}
