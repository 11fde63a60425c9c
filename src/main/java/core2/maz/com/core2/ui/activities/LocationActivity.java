/*
 * Shows a searchable list of countries. It copies the cached country list into a new list and
 * hands that list and the search field to SearchCountryAdapter. Each edit of the search text is
 * passed to the adapter's filter. The toolbar's up arrow closes the screen.
 */
package core2.maz.com.core2.ui.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.model.Country;
import core2.maz.com.core2.data.model.CountryList;
import core2.maz.com.core2.ui.adapter.SearchCountryAdapter;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Country picker of the settings: the countries of the bundled country list, filtered by the name
 * typed. Choosing one (after the adapter's confirmation) returns RESULT_OK with the extras
 * "Country" (its name) and "alpha2".
 */
public class LocationActivity extends AppCompatActivity {

    private SearchCountryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.location_title);
        }

        EditText searchEditText = findViewById(R.id.searchCountryEditText);
        RecyclerView recyclerView = findViewById(R.id.countryRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // A new list is filled instead of passing the cached one, so a missing cache or a missing
        // country list gives the adapter an empty list rather than null.
        List<Country> countries = new ArrayList<>();
        CountryList countryList = ApplicationCache.getInstance().getCountryList();
        if (countryList != null && countryList.getCountries() != null) {
            countries.addAll(countryList.getCountries());
        }
        adapter = new SearchCountryAdapter(this, countries, searchEditText);
        recyclerView.setAdapter(adapter);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs on every edit with the whole current text, so deleting
                // characters widens the list again.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes the screen; no result is set here, so any result comes from
        // the adapter's own choice handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
