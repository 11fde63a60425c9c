package core2.maz.com.core2.data.model;

import java.util.HashMap;

/**
 * The metering view counts (identifier to count), kept as one JSON value in the preferences.
 */
public class ViewCoundHashMapHolder {

    /**
     * Null until setList. The whole map is one stored value, so a changed count means writing the
     * map again.
     */
    private HashMap<String, Integer> list;

    public HashMap<String, Integer> getList() {
        return list;
    }

    public void setList(HashMap<String, Integer> list) {
        this.list = list;
    }
}
