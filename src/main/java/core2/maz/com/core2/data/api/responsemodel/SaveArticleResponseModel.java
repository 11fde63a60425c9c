/*
 * Describes one saved item and extends BaseItemResponseModel with more data. It adds cover and
 * logo images, display and layout flags, URLs for PDF, hpub, download and custom views, a country
 * list and a nested list of child items. Only cover and logo have setters; every other field is
 * exposed through a getter alone. Children in contents are of the same type, so items form a tree
 * that toString prints recursively.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;
import java.util.List;

public class SaveArticleResponseModel extends BaseItemResponseModel{

    private ArticleCoverModelResponse cover;
    private ArticleCoverModelResponse logo;

    private String mazIDSectionType;
    private boolean registerWall;
    private boolean isTabletDefault;
    private MenuAccessModelResponse menuAccessModel;
    private String layout;
    private String summary;
    private String customUrl;
    private String pdfUrl;
    private boolean special;
    private String label;
    private String hpubUrl;
    private String hpubInfo;
    private boolean lastViewed;
    private boolean showCover;
    private boolean showContent;
    private String tocCustomUrl;
    private boolean showHome;
    private boolean phoneIsDefaultPDFView;
    private boolean padIsDefaultPDFView;
    private List<String> blockCountries;
    private boolean webViewDefault;
    private String hpubModified;
    private String contentNavBarTitleType;
    private String sectionName;
    private String downloadUrl;
    private boolean showDownLoad;
    /**
     * Each child is again a SaveArticleResponseModel, so items can nest to any depth. The field
     * starts as null and stays null unless it is assigned, so callers must check it before
     * iterating.
     */
    private ArrayList<SaveArticleResponseModel> contents;

    /**
     * Reads the same cover field as getCover, so setCover changes what both getters return.
     */
    public ArticleCoverModelResponse getArticleCoverModel() {
        return cover;
    }

    public ArticleCoverModelResponse getCover() {
        return cover;
    }

    public void setCover(ArticleCoverModelResponse cover) {
        this.cover = cover;
    }

    public ArticleCoverModelResponse getLogo() {
        return logo;
    }

    public void setLogo(ArticleCoverModelResponse logo) {
        this.logo = logo;
    }

    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    public boolean isRegisterWall() {
        return registerWall;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public MenuAccessModelResponse getMenuAccessModel() {
        return menuAccessModel;
    }

    public String getLayout() {
        return layout;
    }

    public String getSummary() {
        return summary;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public boolean isSpecial() {
        return special;
    }

    public String getLabel() {
        return label;
    }

    public String getHpubUrl() {
        return hpubUrl;
    }

    public String getHpubInfo() {
        return hpubInfo;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public String getTocCustomUrl() {
        return tocCustomUrl;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    /**
     * Returns the list itself rather than a copy, so changes a caller makes show up in this
     * object.
     */
    public List<String> getBlockCountries() {
        return blockCountries;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public String getHpubModified() {
        return hpubModified;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isShowDownLoad() {
        return showDownLoad;
    }

    /**
     * Returns the child list itself; like blockCountries it is not copied.
     */
    public ArrayList<SaveArticleResponseModel> getContents() {
        return contents;
    }

    @Override
    public String toString() {
        return "SaveArticleResponseModel{" +
                "registerWall=" + registerWall +
                ", isTabletDefault=" + isTabletDefault +
                ", menuAccessModel=" + menuAccessModel +
                ", layout='" + layout + '\'' +
                ", summary='" + summary + '\'' +
                ", customUrl='" + customUrl + '\'' +
                ", pdfUrl='" + pdfUrl + '\'' +
                ", special=" + special +
                ", label='" + label + '\'' +
                ", hpubUrl='" + hpubUrl + '\'' +
                ", hpubInfo='" + hpubInfo + '\'' +
                ", lastViewed=" + lastViewed +
                ", showCover=" + showCover +
                ", showContent=" + showContent +
                ", tocCustomUrl='" + tocCustomUrl + '\'' +
                ", showHome=" + showHome +
                ", phoneIsDefaultPDFView=" + phoneIsDefaultPDFView +
                ", padIsDefaultPDFView=" + padIsDefaultPDFView +
                ", blockCountries=" + blockCountries +
                ", webViewDefault=" + webViewDefault +
                ", hpubModified='" + hpubModified + '\'' +
                ", contentNavBarTitleType='" + contentNavBarTitleType + '\'' +
                ", sectionName='" + sectionName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", showDownLoad=" + showDownLoad +
                ", contents=" + contents +
                ", mazIDSectionType='" + mazIDSectionType + '\'' +
                '}';
    }
}
