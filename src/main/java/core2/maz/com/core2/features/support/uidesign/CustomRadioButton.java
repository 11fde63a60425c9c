/*
 * A radio row that inflates a radio button and a label into itself and takes the label text from
 * its XML attributes. Inflation and binding come first, so tvHelpOption exists before the text is
 * set.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;

public class CustomRadioButton extends LinearLayout {
    @BindView(R.id.radioButton)
    RadioButton radioButton;
    @BindView(R.id.tvHelpOption)
    TextView tvHelpOption;
    private View inflate;

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_custom_radio_button, this, true);
        ButterKnife.bind(this);
        // Index 0 of the styleable is read as the label. An unset attribute gives null, which
        // leaves the label empty. recycle returns the array to the system.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Player, 0, 0);
        if (array != null) {
            String helpText = array.getString(0);
            tvHelpOption.setText(helpText);
            array.recycle();
        }
    }
}
