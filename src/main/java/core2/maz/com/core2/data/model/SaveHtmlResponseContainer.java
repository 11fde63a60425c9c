package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * The offline form of an article (its ".json" twin): the page, and the resources and images it
 * loads.
 */
public class SaveHtmlResponseContainer {

    private String html;
    /**
     * The resources and images the page refers to; each must be saved too for the page to work
     * offline.
     */
    private ArrayList<String> resources;
    private ArrayList<String> images;

    public String getHtml() {
        return html;
    }

    public ArrayList<String> getResources() {
        return resources;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
