package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An hpub issue read from its book.json: its title and its pages in reading order.
 */
public class Book implements Serializable {

    private String title;
    /**
     * Pages in the order book.json lists them. Null if the file has no chapters array.
     */
    private ArrayList<Chapter> chapters;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<Chapter> chapters) {
        this.chapters = chapters;
    }
}
