package core2.maz.com.core2.ui.webview;

import java.io.File;

/**
 * Actions of the article pager's menu, carried out by {@link WebViewPresenter}.
 */
public interface IWebViewPresenter {

    void performClickOnImageCropOption();

    void performClickOnContentMenuOption(String contentDeepUrl);

    void performClickOnHomeMenuOption();

    /**
     * Both PDF methods take a bare file name, not a path.
     */
    File getPdfFilePath(String fileName);

    void deletaPdfFile(String fileName);
}
