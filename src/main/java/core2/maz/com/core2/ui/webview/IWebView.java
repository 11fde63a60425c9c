/*
 * The view side that WebViewPresenter drives: the pager's pages and selection, lock state, alerts,
 * cropping, closing with a result, and named preferences.
 */
package core2.maz.com.core2.ui.webview;

import android.content.SharedPreferences;

import core2.maz.com.core2.data.model.Menu;

import java.util.List;

/**
 * The article pager as {@link WebViewPresenter} sees it.
 */
public interface IWebView {

    Menu getSelectedMenu();

    void cropArticle();

    void showAlertDialog(int resId);

    boolean isLocked();

    List<Menu> getMenuList();

    void setCurrentItem(int position);

    void setWebResult(int resultCode);

    SharedPreferences getSharedPreferenceObject(String name);
}
