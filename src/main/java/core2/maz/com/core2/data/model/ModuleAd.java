package core2.maz.com.core2.data.model;

/**
 * An entry of a modular section: a module of stories or an ad slot between modules.
 */
public abstract class ModuleAd {

    /**
     * True for ad slots such as ModuleDfpAd; lists branch on it to choose the row kind.
     */
    public abstract boolean isModuleDfpAd();
}
