package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * A modular section's feed, as it is kept in the cache.
 */
public class ModulesResponseModel {

    private ArrayList<ModuleResponseModel> modules;

    /**
     * Keeps the list itself. Note that the getter's name differs from the field name modules.
     */
    public ModulesResponseModel(ArrayList<ModuleResponseModel> modules) {
        this.modules = modules;
    }

    public ArrayList<ModuleResponseModel> getModulesResponseModels() {
        return modules;
    }
}
