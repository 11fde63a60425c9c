/*
 * Shows a list of menus by title and, when a row is tapped, turns that menu into a stored
 * notification payload for debugging. The link prefix comes from the caller, and the click handler
 * appends the menu identifier and adds a fixed message. It also nests an ItemNotification
 * serialized with Gson, then saves the whole JSON string through PersistentManager.
 */
package core2.maz.com.core2.features.debug;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SectionListOfferAdapter extends RecyclerView.Adapter<SectionListOfferAdapter.SingleItemRowHolder> {

    private ArrayList<Menu> itemsList;
    private Context mContext;
    /**
     * Link prefix ending in "?item="; the tapped menu's identifier is appended to it.
     */
    private String _lurl = "";

    public SectionListOfferAdapter(Context context, ArrayList<Menu> itemsList, String lurl) {
        this.itemsList = itemsList;
        this.mContext = context;
        this._lurl = lurl;

    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.debug_notification_row_item, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, int i) {

        Menu singleItem = itemsList.get(i);

        holder.tv_title_name.setText(singleItem.getTitle());


    }

    @Override
    public int getItemCount() {
        // Returns 0 when AppUtils.isEmpty reports the list empty; otherwise returns its size.
        return (!AppUtils.isEmpty(itemsList) && itemsList.size() > 0) ? itemsList.size() : 0;
    }


    public class SingleItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView tv_title_name;


        public SingleItemRowHolder(View view) {
            super(view);

            this.tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);

            // The whole row, not just the title, reacts to taps.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition() can be NO_POSITION (-1) during a layout change; the tap is
            // ignored then.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Menu clickedDataItem = itemsList.get(getAdapterPosition());

            // The toast appears before the payload is built, so it shows even when building later
            // fails.
            Toast.makeText(mContext, "Copy payload : " + clickedDataItem.getTitle(), Toast.LENGTH_SHORT).show();

            try {
                JSONObject root = new JSONObject();
                // With prefix "<kAppName>://item/a/b?item=" and identifier "c", l_url becomes
                // "<kAppName>://item/a/b?item=c".
                root.put("l_url", _lurl + clickedDataItem.getIdentifier());
                root.put("message", "Testing");

                ItemNotification item = new ItemNotification();
                item.setContentUrl(itemsList.get(getAdapterPosition()).getContentUrl());
                item.setIdentifier(clickedDataItem.getIdentifier());
                item.setType(clickedDataItem.getType());
                item.setUrl(clickedDataItem.getSourceUrl());

                Gson gson = new Gson();
                // The Gson output is parsed back into a JSONObject so that "item" is nested as an
                // object rather than as an escaped string.
                String json = gson.toJson(item);
                JSONObject objJson = new JSONObject(json);

                root.put("item", objJson);

                // Reached only when every put and the parse succeed; any exception skips the save.
                PersistentManager.setFirstNotificationTypeRequest(root.toString());
            } catch (Exception ex) {
                Log.e(getClass().getSimpleName(), "");
            }

        }
    }

}
