/*
 * Holds a set of colour values as raw strings: background, highlight, border, header text, the
 * button colours, the pur button, label and name colours, and a disclaimer text value. Each getter
 * and setter reads or writes exactly one field with no parsing or validation, so any format is
 * stored exactly as given. Every value stays null until its setter is called.
 */
package core2.maz.com.core2.data.model;

public class UnifiedLoginColor {
    /**
     * Several accessor names do not match their fields: getBgColor reads bg, getBgHighlightColor
     * reads bgHighlight, getButtonColor reads bgButton, getButtonTextColor reads buttonLabel and
     * getTxtButtonColor reads buttonTypeText.
     */
    private String bg;
    private String bgHighlight;
    private String border;
    private String headerText;
    private String bgButton;
    private String buttonLabel;
    private String buttonTypeText;
    private String purButtonColor;
    private String purLabelColor;
    private String purNameColor;
    private String disclaimerText;

    public String getBgColor() {
        return bg;
    }

    public void setBgColor(String bgColor) {
        this.bg = bgColor;
    }

    public String getBgHighlightColor() {
        return bgHighlight;
    }

    public void setBgHighlightColor(String bgHighlightColor) {
        this.bgHighlight = bgHighlightColor;
    }

    public String getBorderColor() {
        return border;
    }

    public void setBorderColor(String borderColor) {
        this.border = borderColor;
    }

    public String getHeaderTextColor() {
        return headerText;
    }

    public void setHeaderTextColor(String headerTextColor) {
        this.headerText = headerTextColor;
    }

    public String getButtonColor() {
        return bgButton;
    }

    public void setButtonColor(String buttonColor) {
        this.bgButton = buttonColor;
    }

    public String getButtonTextColor() {
        return buttonLabel;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonLabel = buttonTextColor;
    }

    public String getTxtButtonColor() {
        return buttonTypeText;
    }

    public void setTxtButtonColor(String txtButtonColor) {
        this.buttonTypeText = txtButtonColor;
    }

    public String getPurButtonColor() {
        return purButtonColor;
    }

    public void setPurButtonColor(String purButtonColor) {
        this.purButtonColor = purButtonColor;
    }

    public String getPurLabelColor() {
        return purLabelColor;
    }

    public void setPurLabelColor(String purLabelColor) {
        this.purLabelColor = purLabelColor;
    }

    public String getPurNameColor() {
        return purNameColor;
    }

    public void setPurNameColor(String purNameColor) {
        this.purNameColor = purNameColor;
    }

    /**
     * It is named like text but is stored and returned the same way as the colour values above.
     */
    public String getDisclaimerText() {
        return disclaimerText;
    }

    public void setDisclaimerText(String disclaimerText) {
        this.disclaimerText = disclaimerText;
    }
}
