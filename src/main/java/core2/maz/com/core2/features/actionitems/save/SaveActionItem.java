package core2.maz.com.core2.features.actionitems.save;

import core2.maz.com.core2.data.model.Menu;

/**
 * What a save click carries to {@link SaveUtils#onSavedIconClickEvent}: the item, its position in
 * the list, and where the click came from (skip the login prompt, detail view, internal web page,
 * article web view).
 */
public class SaveActionItem {
    private Menu menu;
    private int position;
    private boolean isSkip;
    private boolean isDetail;
    private boolean isWeb;
    private boolean isWebView;

    /**
     * There are no setters, so a click's context is fixed once it is built.
     */
    public SaveActionItem(Menu menu, int position, boolean isSkip, boolean isDetail, boolean isWeb, boolean isWebView) {
        this.menu = menu;
        this.position = position;
        this.isSkip = isSkip;
        this.isDetail = isDetail;
        this.isWeb = isWeb;
        this.isWebView = isWebView;
    }

    public Menu getMenu() {
        return menu;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSkip() {
        return isSkip;
    }

    public boolean isDetail() {
        return isDetail;
    }

    public boolean isWeb() {
        return isWeb;
    }

    public boolean isWebView() {
        return isWebView;
    }
}
