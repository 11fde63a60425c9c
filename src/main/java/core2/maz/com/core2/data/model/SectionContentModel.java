package core2.maz.com.core2.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A path through the feed from a top section down to one menu: the labels and identifiers of each
 * step.
 */
public class SectionContentModel {

    private List<String> labelList;
    private List<String> identifierList;

    public SectionContentModel(List<String> labelList, List<String> identifierList) {
        // Copies both lists, so later changes to the caller's lists leave this path as it was
        // built.
        this.labelList = new ArrayList<>(labelList);
        this.identifierList = new ArrayList<>(identifierList);
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public List<String> getIdentifierList() {
        return identifierList;
    }

    /**
     * The identifier of the menu the path ends at.
     */
    public String getLastIdentifier() {
        // Null for an empty path. For identifiers [a, b, c] it returns c.
        return identifierList.isEmpty() ? null : identifierList.get(identifierList.size() - 1);
    }
}
