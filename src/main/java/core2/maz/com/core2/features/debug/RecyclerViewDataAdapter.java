/*
 * Lists debug rows, one per SectionContentModel. Each row shows the section's labels joined by " /
 * " above a nested vertical list of that section's menus. For every bound row it resolves the
 * menus through AppFeedManager and builds a deep-link prefix from the section's identifier path.
 * It hands both to a new SectionListOfferAdapter, which shows the menu titles and builds a
 * notification payload when a row is tapped.
 */
package core2.maz.com.core2.features.debug;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SectionContentModel;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.customviews.SimpleDividerIncludingLastItemDecoration;

import java.util.ArrayList;

public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {

    private ArrayList<SectionContentModel> dataList;
    private Context mContext;

    public RecyclerViewDataAdapter(Context context, ArrayList<SectionContentModel> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the root's XML layout params are not applied to the inflated row.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.debug_list_item, null);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, int i) {

        // For labels [News, World] the title reads "News / World".
        String labels = TextUtils.join(" / ", dataList.get(i).getLabelList());

        itemRowHolder.itemTitle.setText(labels);

        ArrayList<Menu> moduleMenus = null;

        // A "module" layout keeps its children as ModuleResponseModel entries, which
        // CachingManager converts to menus. Other layouts read their menus directly. moduleMenus
        // stays null when the module list is null or empty.
        if("module".equalsIgnoreCase(AppFeedManager.getItem(dataList.get(i).getLastIdentifier()).getLayout())){
            ArrayList<ModuleResponseModel> moduleList = AppFeedManager.getModuleList(dataList.get(i).getLastIdentifier());
            if(moduleList!=null && moduleList.size()>0){
                moduleMenus = CachingManager.getMenuList(moduleList);
            }

        }else{
            moduleMenus = AppFeedManager.getMenus(dataList.get(i).getLastIdentifier());
        }


        // For identifiers [a, b] this yields "<kAppName>://item/a/b?item=", and the nested adapter
        // appends the tapped menu's identifier.
        final String l_url = mContext.getString(R.string.kAppName) + "://item/" + TextUtils.join("/", dataList.get(i).getIdentifierList()) + "?item=";


        // A fresh adapter is made on each bind, so a recycled holder never keeps the previous
        // section's menus.
        SectionListOfferAdapter itemListDataAdapter = new SectionListOfferAdapter(mContext, moduleMenus, l_url);
        itemRowHolder.recycler_view_list.setHasFixedSize(true);
        itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Added only once per holder, so a recycled holder keeps a single divider decoration.
        if (itemRowHolder.recycler_view_list.getItemDecorationCount() == 0) {
            itemRowHolder.recycler_view_list.addItemDecoration(new SimpleDividerIncludingLastItemDecoration(mContext.getResources()));
        }
        itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);
        // Nested scrolling is off, so the inner list moves with the outer one instead of scrolling
        // on its own.
        itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);

    }

    @Override
    public int getItemCount() {
        // Returns 0 whenever AppUtils.isEmpty reports the list empty; otherwise returns its size.
        return (!AppUtils.isEmpty(dataList) && dataList.size() > 0) ? dataList.size() : 0;
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView itemTitle;

        protected RecyclerView recycler_view_list;


        public ItemRowHolder(View view) {
            super(view);

            this.itemTitle = (TextView) view.findViewById(R.id.itemTitle);

            this.recycler_view_list = (RecyclerView) view.findViewById(R.id.recycler_view_list);


        }

    }

}
