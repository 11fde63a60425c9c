/*
 * Shows one in-feed ad image taken from a Menu in the fragment arguments and logs a display event
 * each time its view is created. When the ad has a content URL, a tap logs an action event and
 * opens that URL through the system.
 */
package core2.maz.com.core2.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;

public class AdFragment extends Fragment {
    private Menu menu;

    /**
     * Stays empty because the fragment is rebuilt from its arguments, not from constructor
     * parameters.
     */
    public AdFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ad_fragment_layout, container, false);
        // The arguments must hold a Menu under "menu"; it is read again whenever the view is
        // recreated.
        menu = (Menu) getArguments().getSerializable("menu");
        MazImageView imageView = root.findViewById(R.id.adImage);
        imageView.loadImage(menu.getImage());

        imageView.setContentDescription(menu.getImageAltTag());
        GoogleAnalyaticHandler.logEventToGA("Ads","Display Ad View (in feed)","");
        // Without a content URL no listener is set, so tapping the ad does nothing.
        if (menu.getContentUrl() != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoogleAnalyaticHandler.logEventToGA("Ads","Display Ad Action (in feed)","");
                    // ACTION_VIEW lets the system choose which app opens the URL.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menu.getContentUrl()));
                    startActivity(intent);
                }
            });
        }
        return root;
    }


}
