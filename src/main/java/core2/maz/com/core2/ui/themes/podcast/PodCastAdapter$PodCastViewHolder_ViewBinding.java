/*
 * Binds the twelve view fields of a podcast list row. The constructor looks up each view by
 * resource id in the inflated row and assigns it to the holder's matching field. unbind sets every
 * one of those fields back to null. A binding can be cleared only once: the first unbind drops the
 * target reference, and a second call finds it null and throws.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class PodCastAdapter$PodCastViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind runs. It is null afterwards, which is how a repeated
     * unbind is detected.
     */
    private PodCastAdapter.PodCastViewHolder target;

    public PodCastAdapter$PodCastViewHolder_ViewBinding(PodCastAdapter.PodCastViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the row layout or the view has a different
        // type. The quoted field text is used only in that error message.
        target.podCastItem = Utils.findRequiredViewAsType(source, R.id.podCastItem, "field 'podCastItem'", ConstraintLayout.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tvSummary, "field 'tvSummary'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.ivDetailArrow = Utils.findRequiredViewAsType(source, R.id.ivDetailArrow, "field 'ivDetailArrow'", ImageView.class);
        target.ivSave = Utils.findRequiredViewAsType(source, R.id.ivSave, "field 'ivSave'", ImageView.class);
        target.ivDownload = Utils.findRequiredViewAsType(source, R.id.ivDownload, "field 'ivDownload'", ImageView.class);
        target.downloading = Utils.findRequiredViewAsType(source, R.id.downloading, "field 'downloading'", TextView.class);
        target.offlineAvail = Utils.findRequiredViewAsType(source, R.id.offlineAvail, "field 'offlineAvail'", LinearLayout.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        target.rememberSpot = Utils.findRequiredViewAsType(source, R.id.rememberSpot, "field 'rememberSpot'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        PodCastAdapter.PodCastViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so this binding no longer references the holder
        // and any later unbind call fails at the check above.
        this.target = null;

        target.podCastItem = null;
        target.tvDate = null;
        target.tvTitle = null;
        target.tvSummary = null;
        target.tvTime = null;
        target.ivDetailArrow = null;
        target.ivSave = null;
        target.ivDownload = null;
        target.downloading = null;
        target.offlineAvail = null;
        target.ivPlay = null;
        target.rememberSpot = null;
    }
}
