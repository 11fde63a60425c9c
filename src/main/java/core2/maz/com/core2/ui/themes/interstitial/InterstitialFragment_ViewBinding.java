/*
 * Fills InterstitialFragment's view fields from an inflated layout and clears them again when
 * asked. The constructor looks up each id in the source view and casts it to the field's type.
 * Each lookup fails with an exception naming the field if the view is missing or has the wrong
 * type. unbind nulls the target reference and every bound field, so views are not held after the
 * layout is gone. The id-to-field pairs must match the fragment's @BindView annotations, and any
 * field added there needs a matching line in both methods.
 */
package core2.maz.com.core2.ui.themes.interstitial;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class InterstitialFragment_ViewBinding implements Unbinder
{
    /**
     * Holds the fragment until unbind; null afterwards, which is how a repeated unbind is
     * detected.
     */
    private InterstitialFragment target;

    /**
     * Every field is assigned here, so a layout missing any of these ids fails when the binding is
     * created rather than when the view is first used.
     */
    public InterstitialFragment_ViewBinding(InterstitialFragment target, View source)
    {
        this.target = target;

        target.ivInterstitialHeader = Utils.findRequiredViewAsType(source, R.id.ivInterstitialHeader, "field 'ivInterstitialHeader'", MazImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.linLayInfo = Utils.findRequiredViewAsType(source, R.id.linLayInfo, "field 'linLayInfo'", LinearLayout.class);
        target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tvCopyright, "field 'tvCopyright'", TextView.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
        target.tvRating = Utils.findRequiredViewAsType(source, R.id.tvRating, "field 'tvRating'", TextView.class);
        target.relLayPlay = Utils.findRequiredViewAsType(source, R.id.relLayPlay, "field 'relLayPlay'", RelativeLayout.class);
        target.linLayPlay = Utils.findRequiredViewAsType(source, R.id.linLayPlay, "field 'linLayPlay'", LinearLayout.class);
        target.tvDetailSummary = Utils.findRequiredViewAsType(source, R.id.tvDetailSummary, "field 'tvDetailSummary'", TextView.class);
        target.linLayRoles = Utils.findRequiredViewAsType(source, R.id.linLayRoles, "field 'linLayRoles'", LinearLayout.class);
        target.linLayCast = Utils.findRequiredViewAsType(source, R.id.linLayCast, "field 'linLayCast'", LinearLayout.class);
        target.tvCastActors = Utils.findRequiredViewAsType(source, R.id.tvCastActors, "field 'tvCastActors'", TextView.class);
        target.linLayDirector = Utils.findRequiredViewAsType(source, R.id.linLayDirector, "field 'linLayDirector'", LinearLayout.class);
        target.tvDirector = Utils.findRequiredViewAsType(source, R.id.tvDirector, "field 'tvDirector'", TextView.class);
        target.tvDirectorName = Utils.findRequiredViewAsType(source, R.id.tvDirectorName, "field 'tvDirectorName'", TextView.class);
        target.linLayGenre = Utils.findRequiredViewAsType(source, R.id.linLayGenre, "field 'linLayGenre'", LinearLayout.class);
        target.tvGenre = Utils.findRequiredViewAsType(source, R.id.tvGenre, "field 'tvGenre'", TextView.class);
        target.tvGenreName = Utils.findRequiredViewAsType(source, R.id.tvGenreName, "field 'tvGenreName'", TextView.class);
        target.linLaySave = Utils.findRequiredViewAsType(source, R.id.linLaySave, "field 'linLaySave'", LinearLayout.class);
        target.tvPlay = Utils.findRequiredViewAsType(source, R.id.tvPlay, "field 'tvPlay'", TextView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        target.ivSave = Utils.findRequiredViewAsType(source, R.id.ivSave, "field 'ivSave'", ImageView.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        InterstitialFragment target = this.target;

        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The reference is cleared before the fields, so the binding itself keeps nothing alive
        // after this call.
        this.target = null;

        // Fields are nulled in the same order they were bound, so each view the constructor set is
        // released here.
        target.ivInterstitialHeader = null;
        target.tvTitle = null;
        target.linLayInfo = null;
        target.tvCopyright = null;
        target.tvDuration = null;
        target.tvRating = null;
        target.relLayPlay = null;
        target.linLayPlay = null;
        target.tvDetailSummary = null;
        target.linLayRoles = null;
        target.linLayCast = null;
        target.tvCastActors = null;
        target.linLayDirector = null;
        target.tvDirector = null;
        target.tvDirectorName = null;
        target.linLayGenre = null;
        target.tvGenre = null;
        target.tvGenreName = null;
        target.linLaySave = null;
        target.tvPlay = null;
        target.ivPlay = null;
        target.ivSave = null;
        target.ivShare = null;
    }
}
