/*
 * Holds the configuration for the login and subscription screens. It keeps one response model for
 * each step: registration wall, first save, existing subscriber, after a new purchase, after an
 * existing-subscriber login, and new subscription. It also holds colors, URLs and a barrier header
 * text. It is a plain value holder with no logic: callers read each part through getters and can
 * replace all parts except newSub through setters.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.data.model.UnifiedLoginUrls;

/**
 * Several accessor names differ from the fields they use. getFirstSaveResponseModel reads
 * firstSave, getUnifiedLoginColor reads colors and getUnifiedLoginUrls reads urls, so anything
 * that maps by field name sees the short names.
 */
public class LoginUiMetaData {

	private RegisterResponseModel registrationWall;
	private FirstSaveResponseModel firstSave;
	private ExistingSubscriberResponseModel existingSubscriber;
	private AfterNewSubPurchaseResponseModel afterNewSubPur;
	private AfterExistSubLoginResponseModel afterExistSubLogin;
	/**
	 * newSub has a getter but no setter, and the field is private, so only code inside this class
	 * or reflection can assign it.
	 */
	private NewSubResponse newSub;
	private UnifiedLoginColor colors;
	private String barrierHeaderText;
	private UnifiedLoginUrls urls;

	public NewSubResponse getNewSub() {
		return newSub;
	}

	public RegisterResponseModel getRegistrationWall() {
		return registrationWall;
	}

	public void setRegistrationWall(RegisterResponseModel registrationWall) {
		this.registrationWall = registrationWall;
	}
	
	public FirstSaveResponseModel getFirstSaveResponseModel() {
		return firstSave;
	}

	public void setFirstSaveResponseModel(FirstSaveResponseModel firstSaveResponseModel) {
		this.firstSave = firstSaveResponseModel;
	}

	public ExistingSubscriberResponseModel getExistingSubscriberResponseModel() {
		return existingSubscriber;
	}

	public void setExistingSubscriberResponseModel(ExistingSubscriberResponseModel existingSubscriberResponseModel) {
		this.existingSubscriber = existingSubscriberResponseModel;
	}

	public AfterNewSubPurchaseResponseModel getAfterNewSubPurchaseResponseModel() {
		return afterNewSubPur;
	}

	public void setAfterNewSubPurchaseResponseModel(AfterNewSubPurchaseResponseModel afterNewSubPurchaseResponseModel) {
		this.afterNewSubPur = afterNewSubPurchaseResponseModel;
	}

	public AfterExistSubLoginResponseModel getAfterExistSubLoginResponseModel() {
		return afterExistSubLogin;
	}

	public void setAfterExistSubLoginResponseModel(AfterExistSubLoginResponseModel afterExistSubLoginResponseModel) {
		this.afterExistSubLogin = afterExistSubLoginResponseModel;
	}
	
	public UnifiedLoginColor getUnifiedLoginColor() {
		return colors;
	}

	public void setUnifiedLoginColor(UnifiedLoginColor unifiedLoginColor) {
		this.colors = unifiedLoginColor;
	}
	
	public UnifiedLoginUrls getUnifiedLoginUrls() {
		return urls;
	}

	public void setUnifiedLoginUrls(UnifiedLoginUrls unifiedLoginUrls) {
		this.urls = unifiedLoginUrls;
	}

	public String getBarrierHeaderText() {
		return barrierHeaderText;
	}

	public void setBarrierHeaderText(String barrierHeaderText) {
		this.barrierHeaderText = barrierHeaderText;
	}

}
