/*
 * Shows an app-help form where the user picks one of six trouble options, types a message and
 * sends both by email. onCreateView inflates and binds the layout. onActivityCreated then builds
 * an AppHelpPresenter and wires the listeners. Text watchers on both edit boxes report to the
 * presenter, and the AppHelpView callbacks enable or disable the send button and show an error.
 * Option clicks go to the presenter along with all six rows. The send button packs the selected
 * option text and the message into an EmailData for HelpUtils.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.support.model.EmailData;
import core2.maz.com.core2.features.support.presenter.AppHelpPresenter;
import core2.maz.com.core2.features.support.supportutils.EnableTextWatcher;
import core2.maz.com.core2.features.support.supportutils.HelpUtils;
import core2.maz.com.core2.features.support.view.AppHelpView;

public class AppHelpFragment extends Fragment implements AppHelpView, View.OnClickListener {

    @BindView(R.id.crInAppPurchases)
    CustomRadioButton crInAppPurchases;
    @BindView(R.id.crkAppStore)
    CustomRadioButton crkAppStore;
    @BindView(R.id.crSaveDownload)
    CustomRadioButton crSaveDownload;
    @BindView(R.id.crSharingContent)
    CustomRadioButton crSharingContent;
    @BindView(R.id.crGeneralFeedback)
    CustomRadioButton crGeneralFeedback;
    /**
     * The only option whose text comes from what the user typed, not from a fixed label.
     */
    @BindView(R.id.crOther)
    CustomRadioButtonEdit crOther;
    @BindView(R.id.edtHelpOption)
    EditText edtHelpOption;
    @BindView(R.id.edtMessage)
    EditText edtMessage;
    @BindView(R.id.sendEmailButton)
    Button sendEmailButton;
    /**
     * Null until onActivityCreated, so any listener that needs it is attached only after it
     * exists.
     */
    private AppHelpPresenter appHelpPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_help, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before initializeView because setTextWatcherListener hands this presenter to
        // each watcher; in the reverse order the watchers would receive null.
        appHelpPresenter = new AppHelpPresenter(this);
        initializeView();
    }

    private void initializeView() {
        // The first option starts checked, so getWhatTroubleMessage returns its label if the user
        // never picks another.
        crInAppPurchases.radioButton.setChecked(true);
        crInAppPurchases.setOnClickListener(this);
        crkAppStore.setOnClickListener(this);
        crSaveDownload.setOnClickListener(this);
        crSharingContent.setOnClickListener(this);
        crGeneralFeedback.setOnClickListener(this);
        crOther.setOnClickListener(this);
        sendEmailButton.setOnClickListener(this);
        makeEditTextScrollable();
        setTextWatcherListener();
        // Runs last, so the button starts disabled once the listeners are in place and stays that
        // way until enableSendEmailButton is called.
        disableSendEmailButton();
    }

    private void makeEditTextScrollable() {
        // While a finger is down, the parent is told not to intercept touches, so a drag scrolls
        // the message text instead of the enclosing container. ACTION_MASK strips the
        // pointer-index bits so ACTION_UP still matches during multi-touch, and on release the
        // parent regains interception. Returning false leaves the EditText's own touch handling in
        // place.
        edtMessage.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
    }

    private void setTextWatcherListener() {
        // Each box gets its own watcher instance, but both report to the same presenter, so edits
        // in either reach it.
        edtHelpOption.addTextChangedListener(new EnableTextWatcher(appHelpPresenter));
        edtMessage.addTextChangedListener(new EnableTextWatcher(appHelpPresenter));
    }

    @Override
    public String getWhatTroubleMessage() {
        // Options are tested in declaration order and the first checked one wins. For crOther the
        // typed text is returned, so typing Billing with Other checked yields Billing. If none is
        // checked, or the views have been cleared to null, the result is the empty string.
        if (crInAppPurchases != null && crInAppPurchases.radioButton.isChecked()) {
            return crInAppPurchases.tvHelpOption.getText().toString();
        } else if (crkAppStore != null && crkAppStore.radioButton.isChecked()) {
            return crkAppStore.tvHelpOption.getText().toString();
        } else if (crSaveDownload != null && crSaveDownload.radioButton.isChecked()) {
            return crSaveDownload.tvHelpOption.getText().toString();
        } else if (crSharingContent != null && crSharingContent.radioButton.isChecked()) {
            return crSharingContent.tvHelpOption.getText().toString();
        } else if (crGeneralFeedback != null && crGeneralFeedback.radioButton.isChecked()) {
            return crGeneralFeedback.tvHelpOption.getText().toString();
        } else if (crOther != null && crOther.radioButton.isChecked()) {
            return crOther.edtHelpOption.getText().toString();
        }
        return "";
    }

    @Override
    public String getMessage() {
        return edtMessage.getText().toString();
    }

    @Override
    public void setErrorMessage(boolean isError) {
        // Passing null to setError removes the error indicator.
        if (isError)
            edtHelpOption.setError(getString(R.string.txt_enter_other_type_support));
        else
            edtHelpOption.setError(null);
    }

    @Override
    public void disableSendEmailButton() {
        // The null check skips the call while the fragment has no Activity, which HelpUtils needs.
        if (getActivity() != null)
            HelpUtils.disableSendEmailBtn(sendEmailButton, getActivity());
    }

    @Override
    public void enableSendEmailButton() {
        if (getActivity() != null)
            HelpUtils.enableSendEmailBtn(sendEmailButton, getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crInAppPurchases:
            case R.id.crkAppStore:
            case R.id.crSaveDownload:
            case R.id.crSharingContent:
            case R.id.crGeneralFeedback:
            case R.id.crOther:
                // Every option row and the clicked view go to the presenter, which handles the
                // single-choice behaviour across the custom rows.
                appHelpPresenter
                        .handleWhatTroubleRadioGroup(
                                crInAppPurchases,
                                crkAppStore,
                                crSaveDownload,
                                crSharingContent,
                                crGeneralFeedback,
                                crOther,
                                v);
                break;
            case R.id.sendEmailButton:
                // Clicks while the button is disabled or the fragment is detached do nothing.
                if (sendEmailButton.isEnabled() && getActivity() != null) {
                    // Built from the app-help string, the typed message, the trouble label string
                    // and the selected option text, with two trailing values left empty.
                    EmailData emailData = new EmailData(
                            getString(R.string.kAppHelp),
                            getMessage(),
                            getString(R.string.kWhatTroubleText),
                            getWhatTroubleMessage(),
                            "", "");
                    HelpUtils.sendEmail(getActivity(), emailData);
                }
                break;
        }
    }
}
