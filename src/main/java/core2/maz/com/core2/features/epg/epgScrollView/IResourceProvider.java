/*
 * Supplies a resource id for each position and releases held resources.
 */
package core2.maz.com.core2.features.epg.epgScrollView;

public interface IResourceProvider {

    public int getResourceId(final int position);
    public void recycle();
}
