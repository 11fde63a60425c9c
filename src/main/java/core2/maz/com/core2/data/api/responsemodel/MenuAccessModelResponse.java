package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.MenuAccess;

/**
 * The access rules of a saved article as the saved-articles API returns them.
 */
public class MenuAccessModelResponse extends MenuAccess {
}
