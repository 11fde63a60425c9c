/*
 * Shows one of several subscriber login forms and prepares its fields. The form is chosen by the
 * login type passed to newInstance. newInstance packs the type, variant, tab index and header
 * title into the arguments bundle, and onCreate reads them back. onCreateView inflates the
 * matching layout, and onViewCreated applies cached colours, placeholder hints, visibility rules
 * and keyboard listeners to that layout. Both methods must pick the form by the same type rules,
 * because most fields are found by id through the activity. Enter or Done on a form's last field
 * sends a local "doneCalled" broadcast, and setUserVisibleHint logs a screen view when the page
 * becomes visible.
 */
package core2.maz.com.core2.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.LocationUtils;

import java.util.ArrayList;

public class PrintSubLogin1 extends Fragment {
    /**
     * Form selector read from the arguments, defaulting to 1. Values 2, 3, 5 and 6 have their own
     * layouts, and any other value uses the type 1 layout.
     */
    private int loginType;
    /**
     * Sub-variant, defaulting to 2, that matters only for type 1 when AppConstants reports the
     * alternate build. Value 1 picks a separate layout, and 2 picks a region label image.
     */
    private int bbType;
    /**
     * Position into AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES used for the analytics screen name. The
     * default -1 turns that logging off.
     */
    private int indexPosition;
    /**
     * Shown in the header and added in upper case to the screen name. It may become null when the
     * bundle has no title.
     */
    private String headerTitle = "";

    public PrintSubLogin1() {
    }

    /**
     * Call this rather than the constructor, because onCreate reads getArguments() without a null
     * check. The argument keys here must match the ones read in onCreate and setUserVisibleHint.
     */
    public static PrintSubLogin1 newInstance(int loginType, int bbType, int indexPostion, String headerTilte) {
        PrintSubLogin1 fragment = new PrintSubLogin1();
        Bundle args = new Bundle();
        args.putInt("loginType", loginType);
        args.putInt("bbType", bbType);
        args.putInt("indexPosition", indexPostion);
        args.putString("headerTitle", headerTilte);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These defaults apply only when a key is missing. With them, the fragment shows the type
        // 1 form in variant 2 and logs nothing on visibility.
        loginType = getArguments().getInt("loginType",1);
        bbType = getArguments().getInt("bbType", 2);
        indexPosition = getArguments().getInt("indexPosition", -1);
        headerTitle = getArguments().getString("headerTitle");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The system can call this before onCreate, so the index and title are read straight from
        // the arguments here instead of relying on the fields.
        super.setUserVisibleHint(isVisibleToUser);
        if (getArguments() != null) {
            indexPosition = getArguments().getInt("indexPosition", -1);
            headerTitle = getArguments().getString("headerTitle");
        }
        // Logging happens only when the page becomes visible and has a real index. The index must
        // lie within SUBSCRIBER_LOGIN_TYPE_NAMES, because it is used as an array subscript.
        if(isVisibleToUser && indexPosition != -1)
        {
            // Without a title the name is "Authenticated Access | " plus the type name. With title
            // "print" and index 0 it becomes "Authenticated Access | PRINT | " followed by
            // SUBSCRIBER_LOGIN_TYPE_NAMES[0].
            if(TextUtils.isEmpty(headerTitle)){
                GoogleAnalyaticHandler.logScreenView("Authenticated Access | "+AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[indexPosition],"");
            }else {
                GoogleAnalyaticHandler.logScreenView("Authenticated Access | "+headerTitle.toUpperCase()+" | "+ AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[indexPosition],"");
            }

        }

    }

    /**
     * The header and its login button, whose ids every login layout shares, are looked up through
     * v. Every other view is looked up through the activity. This only finds the fields once
     * this fragment's view is attached to the activity's hierarchy. If several login fragments
     * with the same ids are attached, it returns the first match.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        // The root is chosen by the same rules onCreateView uses for the layout. Type 4 falls to
        // the last branch, like any type without its own id, and so gets linLay_printSub1 from the
        // type 1 layout.
        LinearLayout layout;
        if (loginType == 1 && bbType == 1 && AppConstants.isBloomberg()) {
            layout = (LinearLayout) getActivity().findViewById(R.id.linLay_printSubB);
        }
        else if(loginType == 2){
            layout = (LinearLayout) getActivity().findViewById(R.id.linLay_printSub2);
        }
        else if(loginType == 3){
            layout = (LinearLayout) getActivity().findViewById(R.id.linLay_printSub3);
        }
        else if(loginType == 5){
            layout = (LinearLayout) getActivity().findViewById(R.id.linLay_printSub5);
        }
        else if(loginType == 6){
            layout = (LinearLayout) getActivity().findViewById(R.id.linLay_printSub6);
        }
        else{
            layout = (LinearLayout) getActivity().findViewById(R.id.linLay_printSub1);
        }

        RelativeLayout headerLayout =  (RelativeLayout) v.findViewById(R.id.rel_print_sub_header);

        final Button loginButton =  (Button) v.findViewById(R.id.button_subscriber_login);

        // The cached unified colours are optional. The background is recoloured only when both the
        // metadata and its colour object are present, and otherwise the layout's own colour stays.
        LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();
        if (!AppUtils.isEmpty(loginUiMetaData) && !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor())) {
            UnifiedLoginColor unifiedLoginColor = loginUiMetaData.getUnifiedLoginColor();
            layout.setBackgroundColor(CachingManager.getColor(unifiedLoginColor.getBgColor()));
            // The type 3 form sits inside a ScrollView that gets the same background, so the
            // colour covers the whole scrolling area.
            if (loginType == 3) {
                final ScrollView scrollView = (ScrollView) getActivity().findViewById(R.id.scrollView);

                scrollView.setBackgroundColor(CachingManager.getColor(unifiedLoginColor.getBgColor()));
            }
        }

        // In the alternate build the shared header is hidden completely, so its title and colours
        // are set only in the other branch.
        if(AppConstants.isBloomberg()) {
            headerLayout.setVisibility(View.GONE);
        } else{
            headerLayout.setVisibility(View.VISIBLE);
            final TextView header =  (TextView) v.findViewById(R.id.headerText);
            header.setText(headerTitle);
            // Each colour is applied on its own, only when that particular value is present. A
            // missing header colour therefore leaves the button colour unaffected, and the reverse
            // holds too.
            if (!AppUtils.isEmpty(loginUiMetaData) && !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor()) && !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor().getHeaderTextColor())) {
                header.setTextColor(CachingManager.getColor(loginUiMetaData.getUnifiedLoginColor().getHeaderTextColor()));
            }
            if (!AppUtils.isEmpty(loginUiMetaData) && !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor()) && !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor().getButtonTextColor())) {
                loginButton.setTextColor(CachingManager.getColor(loginUiMetaData.getUnifiedLoginColor().getButtonTextColor()));
            }
        }

        // Tip images exist only in the type 1 and type 3 layouts, so other types ignore this
        // setting.
        if (AppConfig.SUBSCRIBER_SHOW_TIPIMAGE && !AppConstants.isBloomberg()) {
            if (loginType == 1) {
                ImageView imageView = (ImageView) getActivity().findViewById(R.id.imageLogin1);
                imageView.setVisibility(View.VISIBLE);
            }
            if (loginType == 3) {
                ImageView imageView = (ImageView) getActivity().findViewById(R.id.imageLogin3);
                imageView.setVisibility(View.VISIBLE);
            }
        }
        // This step must run before the type 1 listener setup below. That code checks the field's
        // visibility to decide which field ends the form.
        if(AppConfig.subHideZipCode && loginType==1 && !AppConstants.isBloomberg()){
            EditText zipCode1 = (EditText) getActivity().findViewById(R.id.zipCode1);
            zipCode1.setVisibility(View.GONE);
        }
        // Type 4 reuses the type 1 layout, so it hides that layout's zipCode1 field on every build
        // except the alternate one.
        if(loginType == 4 && !AppConstants.isBloomberg()){
            EditText zipCode4 = (EditText) getActivity().findViewById(R.id.zipCode1);
            zipCode4.setVisibility(View.GONE);
        }

        if (loginType == 1) {
            if(!AppConstants.isBloomberg()) {
                ArrayList<String> hintList = new ArrayList<>();
                // getLoginTypePlaceHolders() is indexed by the login type, so entry 1 holds this
                // form's hints. Position 0 is the account number and position 1 is the zip code. A
                // non-empty list must hold at least two entries, because index 1 is read without a
                // size check. Blank entries keep the layout's own hint.
                if (CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders() != null) {
                    hintList = CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders().get(1);
                    if (hintList != null && !hintList.isEmpty()) {
                        EditText accNum = (EditText) getActivity().findViewById(R.id.accNum);
                        EditText zipCode1 = (EditText) getActivity().findViewById(R.id.zipCode1);
                        if(!TextUtils.isEmpty(hintList.get(0))){
                            accNum.setHint(hintList.get(0));
                        }
                        if(!TextUtils.isEmpty(hintList.get(1))){
                            zipCode1.setHint(hintList.get(1));
                        }
                    }
                }
            }

            // Variant 1 uses its own layout, where the account number is the last field. So Done
            // or Enter there broadcasts "doneCalled" and the US label image is shown.
            if (AppConstants.isBloomberg() && bbType == 1) {
                EditText accNum = (EditText) getActivity().findViewById(R.id.accNum);
                accNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                        // Either a hardware Enter key event or the keyboard's Done action counts
                        // as submitting. Returning false leaves the event unconsumed, so the
                        // editor's default handling still runs.
                        if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                            Intent loginIntent = new Intent("doneCalled");
                            LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                                    .sendBroadcast(loginIntent);
                        }
                        return false;
                    }
                });

                ImageView imageView = (ImageView) getActivity().findViewById(R.id.imageLogin1);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.uslabel);

            }

            if (AppConstants.isBloomberg() && bbType == 2) {
                ImageView imageView = (ImageView) getActivity().findViewById(R.id.imageLogin1);
                imageView.setVisibility(View.VISIBLE);

                // The label follows the continent of the stored default country code. "ASIA" and
                // "EUROPE" each get their own image, and any other result, including null, hides
                // the image.
                String userCCAlpha = BConnectPreference.get().getDefaultCountryAlpha();
                String continent = LocationUtils.getContinentFromCountryCode(userCCAlpha);

                if (continent != null && continent.equals("ASIA")) {
                    imageView.setImageResource(R.drawable.asian_label);
                } else if (continent != null && continent.equals("EUROPE")) {
                    imageView.setImageResource(R.drawable.euro_label);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }

            // This reduces to "not the alternate build, or variant other than 1". It covers the
            // standard type 1 form and alternate variant 2, and leaves out variant 1, which was
            // handled above.
            if (!AppConstants.isBloomberg() || (AppConstants.isBloomberg() && bbType != 1)) {
                EditText accNum = (EditText) getActivity().findViewById(R.id.accNum);
                EditText zipCode1 = (EditText) getActivity().findViewById(R.id.zipCode1);
                // The listener goes on whichever field is last on screen. If zipCode1 was hidden
                // earlier, the account number field becomes the one that submits on Done or Enter.
                if(zipCode1.getVisibility() == View.VISIBLE){
                    zipCode1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                            if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                                Intent loginIntent = new Intent("doneCalled");
                                LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                                        .sendBroadcast(loginIntent);
                            }
                            return false;
                        }
                    });
                }else {
                    accNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                            if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                                Intent loginIntent = new Intent("doneCalled");
                                LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                                        .sendBroadcast(loginIntent);
                            }
                            return false;
                        }
                    });
                }

            }
        }


        if (loginType == 3) {
            EditText email3 = (EditText) getActivity().findViewById(R.id.email3);
            // In the alternate build, a user who has already authenticated gets the stored
            // getFBEmail() value filled in as the email.
            if(AppConstants.isBloomberg() && PersistentManager.isUserAuthenticationDone()) {
                email3.setText(PersistentManager.getFBEmail());
            }
            // The email is the last field of the type 3 form, so Done or Enter on it sends the
            // same "doneCalled" broadcast.
            email3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        Intent loginIntent = new Intent("doneCalled");
                        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                                .sendBroadcast(loginIntent);
                    }
                    return false;
                }
            });
            if(!AppConstants.isBloomberg()) {
                if (CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders() != null) {
                    ArrayList<String> hintList = new ArrayList<>();
                    // Type 3 hints follow the field order from first name through country, with
                    // email at position 8. A non-empty list must hold at least nine entries,
                    // because every position up to 8 is read.
                    hintList = CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders().get(3);
                    if (hintList != null && !hintList.isEmpty()) {
                        EditText firstName = (EditText) getActivity().findViewById(R.id.firstName);
                        EditText lastName = (EditText) getActivity().findViewById(R.id.lastName);
                        EditText address1 = (EditText) getActivity().findViewById(R.id.address1);
                        EditText address2 = (EditText) getActivity().findViewById(R.id.address2);
                        EditText city = (EditText) getActivity().findViewById(R.id.city);
                        EditText state = (EditText) getActivity().findViewById(R.id.state);
                        EditText zipCode = (EditText) getActivity().findViewById(R.id.zipCode);
                        EditText country = (EditText) getActivity().findViewById(R.id.country);
                        if(!TextUtils.isEmpty(hintList.get(0))){
                            firstName.setHint(hintList.get(0));
                        }
                        if(!TextUtils.isEmpty(hintList.get(1))){
                            lastName.setHint(hintList.get(1));
                        }
                        if(!TextUtils.isEmpty(hintList.get(2))){
                            address1.setHint(hintList.get(2));
                        }
                        if(!TextUtils.isEmpty(hintList.get(3))){
                            address2.setHint(hintList.get(3));
                        }
                        if(!TextUtils.isEmpty(hintList.get(4))){
                            city.setHint(hintList.get(4));
                        }
                        if(!TextUtils.isEmpty(hintList.get(5))){
                            state.setHint(hintList.get(5));
                        }
                        if(!TextUtils.isEmpty(hintList.get(6))){
                            zipCode.setHint(hintList.get(6));
                        }
                        if(!TextUtils.isEmpty(hintList.get(7))){
                            country.setHint(hintList.get(7));
                        }
                        if(!TextUtils.isEmpty(hintList.get(8))){
                            email3.setHint(hintList.get(8));
                        }
                    }
                }
            }
        }

        // On the type 2 form the zip code comes after the email, so it carries the submit listener
        // while the email may be prefilled.
        if (loginType == 2) {
            EditText email2 = (EditText) getActivity().findViewById(R.id.email2);
            EditText zipCode = (EditText) getActivity().findViewById(R.id.zipCode2);
            zipCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        Intent loginIntent = new Intent("doneCalled");
                        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                                .sendBroadcast(loginIntent);
                    }
                    return false;
                }
            });
            if(AppConstants.isBloomberg() && PersistentManager.isUserAuthenticationDone()) {
                email2.setText(PersistentManager.getFBEmail());
            }
            if(!AppConstants.isBloomberg()) {
                if (CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders() != null) {
                    ArrayList<String> hintList = new ArrayList<>();
                    // Entry 2 holds the type 2 hints: the email at position 0 and the zip code at
                    // position 1. At least two entries are needed once the list is non-empty.
                    hintList = CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders().get(2);
                    if (hintList != null && !hintList.isEmpty()) {
                        if (!TextUtils.isEmpty(hintList.get(0))) {
                            email2.setHint(hintList.get(0));
                        }
                        if (!TextUtils.isEmpty(hintList.get(1))) {
                            zipCode.setHint(hintList.get(1));
                        }
                    }
                }
            }
        }
        // Types 5 and 6 are configured only outside the alternate build. The list at the type's
        // key gives the username or email hint first and the password hint second.
        if(loginType == 5 && !AppConstants.isBloomberg()){
            EditText user = (EditText) getActivity().findViewById(R.id.user);
            EditText password = (EditText) getActivity().findViewById(R.id.password);
            if (CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders() != null) {
                ArrayList<String> hintList = new ArrayList<>();
                hintList = CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders().get(5);
                if (hintList != null && !hintList.isEmpty()) {
                    if (!TextUtils.isEmpty(hintList.get(0))) {
                        user.setHint(hintList.get(0));
                    }
                    if (!TextUtils.isEmpty(hintList.get(1))) {
                        password.setHint(hintList.get(1));
                    }
                }
            }
            // The password is the final field of the type 5 form, so Done or Enter on it sends the
            // "doneCalled" broadcast.
            password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        Intent loginIntent = new Intent("doneCalled");
                        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                                .sendBroadcast(loginIntent);
                    }
                    return false;
                }
            });
        }
        // Type 6 looks up "email" and "password6", which are different ids from the type 5 fields.
        // Each form's layout therefore has to define its own ids.
        if(loginType == 6 && !AppConstants.isBloomberg()){
            EditText email = (EditText) getActivity().findViewById(R.id.email);
            EditText password = (EditText) getActivity().findViewById(R.id.password6);
            if (CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders() != null) {
                ArrayList<String> hintList = new ArrayList<>();
                hintList = CachingManager.getSubscriberTypeMetaData().getLoginTypePlaceHolders().get(6);
                if (hintList != null && !hintList.isEmpty()) {
                    if (!TextUtils.isEmpty(hintList.get(0))) {
                        email.setHint(hintList.get(0));
                    }
                    if (!TextUtils.isEmpty(hintList.get(1))) {
                        password.setHint(hintList.get(1));
                    }
                }
            }
            // As on type 5, the password field ends the type 6 form and sends the "doneCalled"
            // broadcast.
            password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        Intent loginIntent = new Intent("doneCalled");
                        LocalBroadcastManager.getInstance(getActivity().getApplicationContext())
                                .sendBroadcast(loginIntent);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // The layout chosen here has to match the root id and the field ids that onViewCreated
        // looks up for the same type. loginType is already set at this point because onCreate runs
        // first.
        if(loginType == 2) {
           view = inflater.inflate(R.layout.printsub_login2, container, false);
            return view;
        } else if(loginType == 3){
            view = inflater.inflate(R.layout.printsub_login3, container, false);
            return view;
        } else if(loginType == 1 && AppConstants.isBloomberg() && bbType == 1){
            view = inflater.inflate(R.layout.print_sub_login_b, container, false);
            return view;
        } else if(loginType == 5){
            view = inflater.inflate(R.layout.printsub_login5, container, false);
            return view;
        } else if(loginType == 6){
            view = inflater.inflate(R.layout.printsub_login6, container, false);
            return view;
        }

        // This fallback covers type 1 outside the case above, type 4, and any unlisted value. That
        // matches the default root choice in onViewCreated.
        view = inflater.inflate(R.layout.printsub_login1, container, false);
        return view;
    }

}
