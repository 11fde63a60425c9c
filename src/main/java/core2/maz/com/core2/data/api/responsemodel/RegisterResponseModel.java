/*
 * Holds the settings for the registration wall: a skip flag, four booleans fb, em, tw and go, a
 * header image with its alt text, display strings and an auth type string. getAuthViewType turns
 * that string into an AuthType value.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginStrings;
import core2.maz.com.core2.ui.login.AuthType;

public class RegisterResponseModel {

	private boolean allowSkip;
	private boolean fb;
	private boolean em;
	private boolean tw;
	/**
	 * go and headerImageAltTag have getters but no setters, unlike the other fields.
	 */
	private boolean go;
	private String headerImage;
	private String headerImageAltTag;
	private UnifiedLoginStrings strings;
	private String authType;

	public String getHeaderImage() {
		return headerImage;
	}
	
	public String getHeaderImageAltTag() {
		return headerImageAltTag;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	public boolean isAllowSkip() {
		return allowSkip;
	}

	public void setAllowSkip(boolean allowSkip) {
		this.allowSkip = allowSkip;
	}

	public boolean isFb() {
		return fb;
	}

	public void setFb(boolean fb) {
		this.fb = fb;
	}

	public boolean isEm() {
		return em;
	}

	public void setEm(boolean em) {
		this.em = em;
	}

	public boolean isTw() {
		return tw;
	}

	public void setTw(boolean tw) {
		this.tw = tw;
	}

	public boolean isGo() {
		return go;
	}

	public UnifiedLoginStrings getUnifiedLoginStrings() {
		return strings;
	}

	public void setUnifiedLoginStrings(UnifiedLoginStrings unifiedLoginStrings) {
		this.strings = unifiedLoginStrings;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	/**
	 * Only the exact, case-sensitive value "website" selects AUTH_WEBSITE. null, "Website" or any
	 * other text falls back to AUTH_ONSCREEN.
	 */
	public AuthType getAuthViewType(){
		if (getAuthType() == null || !getAuthType().equals("website")){
			return AuthType.AUTH_ONSCREEN;
		}
		return AuthType.AUTH_WEBSITE;
	}
}
