/*
 * Builds a staging testing screen whose controls write straight into PersistentManager: a spinner
 * picks a layout theme, switches toggle test flags, and a list shows every feed section with its
 * path. Sending the API log is split in two: onClick starts DeletePdf with this activity as its
 * Coroutine, preExecute disables the button, and postExecute or cancleExecute enables it again,
 * with postExecute also handing the log text to a share chooser. The test notification parses a
 * JSON payload stored earlier and posts it through NotificationManager; if no payload is stored
 * yet, it only shows a toast.
 */
package core2.maz.com.core2.features.debug;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SectionContentModel;
import core2.maz.com.core2.features.notification.NotificationManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.DirectoryUtils;

import java.io.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Testing options of staging builds (opened from Settings): a layout theme forced on every
 * section, switches for test alerts and logs, export of the API log by e-mail, and test push
 * notifications: tapping an item of the section list below stores its payload, which "show test
 * notification" then posts like a received push.
 */
public class DebugOptionActivity extends AppCompatActivity implements Coroutine, View.OnClickListener {

    private Spinner spLayoutTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_option);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.txt_testing_options);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Home-as-up only draws the arrow; this listener is what closes the screen when the arrow
        // is tapped.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setLayoutThemeSpinner();
        setSwitches();
        findViewById(R.id.btnSendApiLogs).setOnClickListener(this);
        findViewById(R.id.btnShowTestNotification).setOnClickListener(this);

        RecyclerView rvSections = findViewById(R.id.rvSections);
        rvSections.setLayoutManager(new LinearLayoutManager(this));
        // The section list is built once, from the cached feed, when the screen opens, so it does
        // not follow later feed changes.
        rvSections.setAdapter(new RecyclerViewDataAdapter(this, getSectionContentList()));
    }

    private void setLayoutThemeSpinner() {
        spLayoutTheme = findViewById(R.id.spLayoutTheme);
        final List<String> themes = new ArrayList<>();
        themes.add(getString(R.string.default_layout_theme));
        // The default entry comes first and the resource themes follow, so position 0 always means
        // the default theme.
        themes.addAll(Arrays.asList(getResources().getStringArray(R.array.debug_layout_themes)));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, themes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLayoutTheme.setAdapter(adapter);
        // A stored theme that is not in the list gives indexOf -1, which Math.max turns into 0;
        // for example a null stored value leaves the spinner on the default entry.
        int selected = themes.indexOf(PersistentManager.getLayoutThemeOnStaging());
        spLayoutTheme.setSelection(Math.max(selected, 0), false);
        spLayoutTheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String theme = themes.get(position);
                // Only a theme that differs from the stored one is saved and flagged, so picking
                // the current theme again does not set the change flag.
                if (!theme.equals(PersistentManager.getLayoutThemeOnStaging())) {
                    PersistentManager.setLayoutThemeOnStaging(theme);
                    PersistentManager.setAnyChangeInLayoutTheme(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setSwitches() {
        // Each switch mirrors one staging flag and writes it back on every toggle.
        setSwitch(R.id.swTestAlerts, PersistentManager.isAlertTestEnableOnStaging(),
                (buttonView, isChecked) -> PersistentManager.setAlertTestEnableOnStaging(isChecked));
        setSwitch(R.id.swTestLogs, PersistentManager.isLogsTestEnableOnStaging(),
                (buttonView, isChecked) -> PersistentManager.setLogsTestEnableOnStaging(isChecked));
        setSwitch(R.id.swAnalyticsLogs, PersistentManager.isAnalyticsLoggedEnableOnStaging(),
                (buttonView, isChecked) -> PersistentManager.setAnalyticsLoggedEnableOnStaging(isChecked));
        setSwitch(R.id.swLocalyticsLogs, PersistentManager.isLocalyticsLogsEnableOnStaging(),
                (buttonView, isChecked) -> PersistentManager.setLocalyticsLogsEnableOnStaging(isChecked));
        setSwitch(R.id.swPrintSubLogout, PersistentManager.isPrintSubAllAccessLogoutEnableOnStaging(),
                (buttonView, isChecked) -> PersistentManager.setPrintSubAllAccessLogoutEnableOnStaging(isChecked));
    }

    private void setSwitch(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        SwitchCompat switchCompat = findViewById(id);
        // The state is set before the listener is attached, so showing the stored value does not
        // write it back as a change.
        switchCompat.setChecked(checked);
        switchCompat.setOnCheckedChangeListener(listener);
    }

    /**
     * Every section and sub-section ("menu" items) of the feed, each with its path from the top.
     */
    private ArrayList<SectionContentModel> getSectionContentList() {
        ArrayList<SectionContentModel> sectionContentList = new ArrayList<>();
        ArrayList<Menu> sections = CachingManager.getSections();
        // A null section cache yields an empty list rather than an error.
        if (sections != null) {
            for (Menu section : sections) {
                // Every top-level section starts with empty path lists, which addSection grows and
                // shrinks as it descends.
                addSection(sectionContentList, section, new ArrayList<String>(), new ArrayList<String>());
            }
        }
        return sectionContentList;
    }

    /**
     * Walks the tree depth first, using labels and identifiers as a shared path stack: the section
     * is pushed, its entry created, its menu children visited, and then it is popped so the next
     * sibling sees only the parent's path. For A with children B and C, the path holds A, then A
     * and B, then A and C when each entry is created.
     */
    private void addSection(ArrayList<SectionContentModel> sectionContentList, Menu section, List<String> labels, List<String> identifiers) {
        // Sections the feed manager does not know cannot be listed, and a path never loops.
        if (section == null || AppFeedManager.getItem(section.getIdentifier()) == null
                || identifiers.contains(section.getIdentifier())) {
            // Returning before the push keeps the removals at the end paired with the additions; a
            // section already on the path is skipped, but the same section under two different
            // parents is still listed under each.
            return;
        }
        labels.add(section.getTitle());
        identifiers.add(section.getIdentifier());
        sectionContentList.add(new SectionContentModel(labels, identifiers));
        ArrayList<Menu> children = AppFeedManager.getMenus(section.getIdentifier());
        if (children != null) {
            for (Menu child : children) {
                // Only children of type menu are treated as sections; other child types are not
                // listed.
                if ("menu".equalsIgnoreCase(child.getType())) {
                    addSection(sectionContentList, child, labels, identifiers);
                }
            }
        }
        labels.remove(labels.size() - 1);
        identifiers.remove(identifiers.size() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendApiLogs:
                // The reader calls back only when there is a log file.
                File apiLog = DirectoryUtils.getApiDetailLogFileObject();
                // A null file object and a missing file both end in the toast, so the export only
                // starts when there is a file to read.
                if (apiLog != null && apiLog.exists()) {
                    new DeletePdf(this).execute(false);
                } else {
                    Toast.makeText(this, R.string.txt_no_api_logs, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnShowTestNotification:
                showTestNotification();
                break;
        }
    }

    /**
     * Posts the stored test payload the way a received push with the same data is posted.
     */
    private void showTestNotification() {
        // A null or empty payload means no list item has been chosen yet.
        String request = PersistentManager.getFirstNotificationTypeRequest();
        if (TextUtils.isEmpty(request)) {
            Toast.makeText(this, R.string.txt_select_notification_item, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject root = new JSONObject(request);
            // optString gives an empty string for a missing key, so a payload without l_url or
            // message is still posted.
            String lUrl = root.optString("l_url");
            String message = root.optString("message");
            JSONObject item = root.optJSONObject("item");
            // A nested item object makes an article notification built from that object via Gson;
            // without one the payload is posted as a menu notification.
            if (item != null) {
                ItemNotification itemNotification = new Gson().fromJson(item.toString(), ItemNotification.class);
                NotificationManager.showNotificationForSaveArticle(itemNotification, message, this, lUrl);
            } else {
                NotificationManager.showNotificationForMenuType(message, this, lUrl);
            }
        } catch (Exception e) {
            // Any parse or posting error is shown as a toast with its text instead of closing the
            // screen.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void preExecute() {
        // Disabled while the log is read, so repeated taps cannot start several exports at once.
        findViewById(R.id.btnSendApiLogs).setEnabled(false);
    }

    @Override
    public String run(String... params) {
        return null;
    }

    @Override
    public void progressUpdate(int progress) {
    }

    @Override
    public void cancleExecute() {
        findViewById(R.id.btnSendApiLogs).setEnabled(true);
    }

    /**
     * Receives the API log read by {@link DeletePdf} and offers it for sending.
     */
    @Override
    public void postExecute(String result) {
        findViewById(R.id.btnSendApiLogs).setEnabled(true);
        // The log text goes into the body of a plain-text share, with the app name and a fixed
        // label joined by a dash as the subject.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.kAppName) + " - " + getString(R.string.txt_api_logs_subject));
        intent.putExtra(Intent.EXTRA_TEXT, result);
        try {
            // The chooser offers every app that accepts plain text; if none can, the toast is
            // shown instead of a crash.
            startActivity(Intent.createChooser(intent, getString(R.string.txt_send_api_logs)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.txt_no_email_app, Toast.LENGTH_SHORT).show();
        }
    }
}
