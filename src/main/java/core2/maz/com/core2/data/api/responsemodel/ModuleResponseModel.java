package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

import core2.maz.com.core2.data.model.ModuleAd;

/**
 * A module of a modular section: a titled group of stories shown in one theme.
 */
public class ModuleResponseModel extends ModuleAd {

    private String title;
    private String theme;
    /**
     * Stories in module order. A "2up" story carries its partner in pair.
     */
    private ArrayList<StoryResponseModel> stories;

    public String getTitle() {
        return title;
    }

    public String getTheme() {
        return theme;
    }

    public ArrayList<StoryResponseModel> getStories() {
        return stories;
    }

    /**
     * A module is content, never an ad slot, so this returns false even though the class extends
     * ModuleAd.
     */
    @Override
    public boolean isModuleDfpAd() {
        return false;
    }
}
