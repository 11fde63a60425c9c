package core2.maz.com.core2.data.model;

/**
 * An ad slot placed between the modules of a modular section.
 */
public class ModuleDfpAd extends ModuleAd {

    /**
     * Always true: this entry is an ad slot, never a module of stories.
     */
    @Override
    public boolean isModuleDfpAd() {
        return true;
    }
}
