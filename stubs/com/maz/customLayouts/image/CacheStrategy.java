// Stand-in for the maker's image library com.maz.customLayouts.image (not served): what of a load is
// kept on disk. SOURCE keeps the downloaded original.
package com.maz.customLayouts.image;

public enum CacheStrategy {
    SOURCE
}
