/*
 * Lists countries in a RecyclerView and narrows the list by a case-insensitive name prefix through
 * a Filter. The full list and the shown list start as the same list. Filtering builds a new list
 * that publishResults then installs as the shown list. Tapping a row hides the soft keyboard and
 * asks for confirmation. On confirm, the tapped country's name and alpha-2 code are returned to
 * the hosting activity as a RESULT_OK result, and the activity finishes.
 */
package core2.maz.com.core2.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Country;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class : SearchCountryAdapter
 * Desc : SearchCountryAdapter Class is a Adapter class for a search for countries.
 */

public class SearchCountryAdapter extends RecyclerView.Adapter<SearchCountryAdapter.SearchCountryViewHolder> implements Filterable {

    private Activity context;
    private final LayoutInflater inflater;
    /**
     * The list currently shown, which is replaced by each filter result.
     */
    private List<Country> filteredCountryList;
    /**
     * The unfiltered source that every filter pass searches.
     */
    private List<Country> countryList;
    private EditText searchEditText;


    public SearchCountryAdapter(Activity context, List<Country> allplanList, EditText searchEditText) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        filteredCountryList = allplanList;
        this.countryList = allplanList;
        this.searchEditText = searchEditText;
    }

    @NonNull
    @Override
    public SearchCountryAdapter.SearchCountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_country_item_layout, parent, false);
        return new SearchCountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchCountryViewHolder holder, int position) {
        holder.bind(filteredCountryList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null or empty shown list counts as zero items.
        return AppUtils.isEmpty(filteredCountryList) ? 0 : (filteredCountryList.size() > 0 ? filteredCountryList.size() : 0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is given its own view type, so rows are only recycled for the same
        // position.
        return position;
    }

    class SearchCountryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.linLay_country)
        LinearLayout linLay_country;

        @BindView(R.id.tv_countryName)
        TextView tv_countryName;

        public SearchCountryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Country country) {
            tv_countryName.setText(country.getName());
            // The Country stored in the tag is what the dialog reads back when the user confirms.
            linLay_country.setTag(country);
            linLay_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //hiding SoftKeyboard on item layout click
                    showSoftKeyboard();
                    // confirmation dialog for change location
                    locationChangeConfirmationDialog(context, view);
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The rows are rebuilt from whatever list the last performFiltering returned.
                filteredCountryList = (ArrayList<Country>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();

                List<Country> tempNameArray = new ArrayList();

                // If the source list is null, a copy of the shown list is used as the source.
                if (countryList == null) {
                    countryList = new ArrayList<Country>(filteredCountryList);
                }

                // An empty or null query restores the full source list.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = countryList.size();
                    filterResults.values = countryList;
                } else {
                    CharSequence constraint = charSequence.toString().toLowerCase();
                    for (int i = 0; i < countryList.size(); i++) {
                        // Matching is prefix-only and case-insensitive, so "in" matches "India"
                        // and "Indonesia" but not "Spain".
                        if (countryList.get(i).getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            tempNameArray.add(countryList.get(i));
                        }
                    }
                    filterResults.count = tempNameArray.size();
                    filterResults.values = tempNameArray;
                }
                return filterResults;
            }
        };

    }

    /**
     * This method will show confirmation dialog for change location
     */
    private void locationChangeConfirmationDialog(final Activity context, final View view) {
        // The positive button returns the country and finishes the activity. The negative button
        // does nothing beyond closing the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.reset_location_confirmation_title))
                .setMessage(context.getString(R.string.reset_location_confirmation_message))
                .setPositiveButton(context.getResources().getString(R.string.reset_location_confirmation_success_btn_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Return the chosen country to the calling activity
                                Intent returnIntent = new Intent();
                                // Extras are keyed "Country" for the display name and "alpha2" for
                                // the two-letter code.
                                returnIntent.putExtra("Country", (String) ((Country) view.getTag()).getName());
                                returnIntent.putExtra("alpha2", (String) ((Country) view.getTag()).getAlpha_2());
                                context.setResult(Activity.RESULT_OK, returnIntent);
                                context.finish();
                            }
                        }).setNegativeButton(context.getResources().getString(R.string.reset_location_confirmation_failure_btn_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();

    }

    private void showSoftKeyboard() {
        // Uses the currently focused view's window token to hide the keyboard, and skips the call
        // when nothing has focus.
        if (context != null && context.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Skip when no InputMethodManager is available
            if (imm != null) {
                imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
