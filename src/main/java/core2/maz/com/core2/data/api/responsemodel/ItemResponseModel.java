package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.Menu;

/**
 * One entry of a menu's child feed (the JSON list its contentUrl serves). It has the fields of a
 * feed item; AppFeedManager.prepareMenuList turns entries into the Menus the screens show.
 */
public class ItemResponseModel extends Menu {
}
