package core2.maz.com.core2.utills;

/**
 * Told which page thumbnail was tapped, so the PDF reader can jump to that page.
 */
public interface PageTapListener {

    /**
     * position is the index of the tapped thumbnail in its list.
     */
    void pageTapCallback(int position);
}
