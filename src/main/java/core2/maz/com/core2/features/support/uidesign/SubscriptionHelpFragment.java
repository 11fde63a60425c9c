/*
 * Shows a subscription help form with two single-choice groups of custom radio rows, a free-text
 * message field and a send button, and acts as the view for a SubscriptionHelpPresenter.
 * onCreateView inflates and binds the layout. onActivityCreated then creates the presenter and
 * wires the listeners, so the presenter exists before any watcher or click handler uses it. Row
 * clicks are passed to the presenter per group, text changes reach it through EnableTextWatcher,
 * and it drives the button state and the error text through the view methods. On send, the chosen
 * labels and the message are packed into an EmailData for HelpUtils.sendEmail.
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
import core2.maz.com.core2.features.support.presenter.SubscriptionHelpPresenter;
import core2.maz.com.core2.features.support.supportutils.EnableTextWatcher;
import core2.maz.com.core2.features.support.supportutils.HelpUtils;
import core2.maz.com.core2.features.support.view.SubscriptionHelpView;

public class SubscriptionHelpFragment extends Fragment implements SubscriptionHelpView, View.OnClickListener {

    @BindView(R.id.crCannotAccessLocked)
    CustomRadioButton crCannotAccessLocked;
    @BindView(R.id.crForgotCredentials)
    CustomRadioButton crForgotCredentials;
    @BindView(R.id.crCancelSubscription)
    CustomRadioButton crCancelSubscription;
    @BindView(R.id.crWebsite)
    CustomRadioButton crWebsite;
    @BindView(R.id.crApp)
    CustomRadioButton crApp;
    @BindView(R.id.crOther)
    CustomRadioButtonEdit crOther;
    @BindView(R.id.edtHelpOption)
    EditText edtHelpOption;
    @BindView(R.id.edtMessage)
    EditText edtMessage;
    @BindView(R.id.sendEmailButton)
    Button sendEmailButton;
    /**
     * Created in onActivityCreated and null until then, so anything that captures it must be set
     * up afterwards.
     */
    private SubscriptionHelpPresenter subscriptionPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_help, container, false);
        // Fills the @BindView fields from the inflated layout; every view field above stays null
        // until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before initializeView, because setTextWatcherListener hands
        // this reference to the watchers at that moment.
        subscriptionPresenter = new SubscriptionHelpPresenter(this);
        initializeView();
    }

    private void initializeView() {
        // Preselects the first row of each group, so both getters return a label even before the
        // user taps anything.
        crCannotAccessLocked.radioButton.setChecked(true);
        crWebsite.radioButton.setChecked(true);
        crCannotAccessLocked.setOnClickListener(this);
        crForgotCredentials.setOnClickListener(this);
        crCancelSubscription.setOnClickListener(this);
        crWebsite.setOnClickListener(this);
        crApp.setOnClickListener(this);
        crOther.setOnClickListener(this);
        sendEmailButton.setOnClickListener(this);
        makeEditTextScrollable();
        setTextWatcherListener();
        // The button starts disabled and is switched on only through a later call to
        // enableSendEmailButton.
        disableSendEmailButton();

    }

    private void makeEditTextScrollable() {
        edtMessage.setOnTouchListener((v, event) -> {
            // Stops the scrolling parent from taking the touch stream, so a drag scrolls the
            // message text instead of the page; the hold is released when the finger lifts.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_MASK drops the pointer-index bits, so the comparison sees the plain action.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // Returning false leaves the event unconsumed, so the EditText still handles cursor
            // placement and its own scrolling.
            return false;
        });
    }

    private void setTextWatcherListener() {
        edtHelpOption.addTextChangedListener(new EnableTextWatcher(subscriptionPresenter));
        edtMessage.addTextChangedListener(new EnableTextWatcher(subscriptionPresenter));
    }

    @Override
    public String getHowHelpMessage() {
        // Rows are tested in order and the first checked one wins; if none is checked, or the
        // views were cleared by unbinding, the result is an empty string.
        if (crCannotAccessLocked != null && crCannotAccessLocked.radioButton.isChecked()) {
            return crCannotAccessLocked.tvHelpOption.getText().toString();
        } else if (crForgotCredentials != null && crForgotCredentials.radioButton.isChecked()) {
            return crForgotCredentials.tvHelpOption.getText().toString();
        } else if (crCancelSubscription != null && crCancelSubscription.radioButton.isChecked()) {
            return crCancelSubscription.tvHelpOption.getText().toString();
        }
        return "";
    }

    @Override
    public String getWhereBuyMessage() {
        if (crWebsite != null && crWebsite.radioButton.isChecked()) {
            return crWebsite.tvHelpOption.getText().toString();
        } else if (crApp != null && crApp.radioButton.isChecked()) {
            return crApp.tvHelpOption.getText().toString();
        } else if (crOther != null && crOther.radioButton.isChecked()) {
            // The last row returns what the user typed in its own field rather than a fixed label.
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
        // Passing null to setError removes the error icon and message from the field.
        if (isError)
            edtHelpOption.setError(getString(R.string.txt_enter_where_purchased));
        else
            edtHelpOption.setError(null);
    }

    @Override
    public void disableSendEmailButton() {
        // getActivity is null once the fragment is detached, so the call is skipped then.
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
            case R.id.crCannotAccessLocked:
            case R.id.crForgotCredentials:
            case R.id.crCancelSubscription:
                // Any of the three rows leads to the same presenter call, which receives all three
                // rows and the tapped one.
                subscriptionPresenter.handleHowHelpRadioGroup(crCannotAccessLocked, crForgotCredentials, crCancelSubscription,v);
                break;
            case R.id.crWebsite:
            case R.id.crApp:
            case R.id.crOther:
                subscriptionPresenter.handleWhereBuyRadioGroup(crWebsite, crApp, crOther,v);
                break;
            case R.id.sendEmailButton:
                // Clicks on a disabled button do nothing, and a detached fragment has no activity
                // to send from, so nothing happens then either.
                if (sendEmailButton.isEnabled()) {
                    if (getActivity() != null) {
                        // Each resource string is paired with the answer read from the form: the
                        // message, the how-help choice and the where-bought choice.
                        EmailData emailData = new EmailData(getString(R.string.kSubscriptionsHelp), getMessage(), getString(R.string.kHowHelpText), getHowHelpMessage(), getString(R.string.kWhereBuySubscription), getWhereBuyMessage());
                        HelpUtils.sendEmail(getActivity(), emailData);
                    }
                }
                break;
        }
    }
}
