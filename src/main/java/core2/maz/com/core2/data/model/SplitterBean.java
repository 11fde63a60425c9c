/*
 * Stores the result of splitting a string on a delimiter: the original value, whether a delimiter
 * was found, and the parts on each side of it. The setters only store values, so callers must keep
 * the flag and the two parts consistent.
 */
package core2.maz.com.core2.data.model;

public class SplitterBean {

    private String value;
    /**
     * Nothing here ties this flag to the two parts; it stays false until set.
     */
    private boolean isDelimeterAvailable;
    private String leftContentPart;    //first part before delimeter
    private String rightContentPart;   // second part after delimeter

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDelimeterAvailable() {
        return isDelimeterAvailable;
    }

    public void setDelimeterAvailable(boolean delimeterAvailable) {
        isDelimeterAvailable = delimeterAvailable;
    }

    public String getLeftContentPart() {
        return leftContentPart;
    }

    public void setLeftContentPart(String leftContentPart) {
        this.leftContentPart = leftContentPart;
    }

    public String getRightContentPart() {
        return rightContentPart;
    }

    public void setRightContentPart(String rightContentPart) {
        this.rightContentPart = rightContentPart;
    }
}
