// Stand-in for the maker's image library com.maz.customLayouts.image (not served): how soon a load
// should run compared with others.
package com.maz.customLayouts.image;

public enum Priority {
    IMMEDIATE,
    HIGH
}
