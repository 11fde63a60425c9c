package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * The chapter an hpub page belongs to: its id and section.
 */
public class MetaData implements Serializable {

    /**
     * This id is the first part of Chapter.subMetaData. section has a setter only.
     */
    private String identifier;
    private String section;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
