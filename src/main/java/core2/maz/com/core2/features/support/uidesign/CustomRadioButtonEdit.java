/*
 * A radio-row variant whose label is an editable box where the user types a custom option. The
 * constructor inflates its layout into this LinearLayout first, because binding radioButton and
 * edtHelpOption needs those children to exist.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;

public class CustomRadioButtonEdit extends LinearLayout {
    @BindView(R.id.radioButton)
    RadioButton radioButton;
    @BindView(R.id.edtHelpOption)
    EditText edtHelpOption;
    private View inflate;

    public CustomRadioButtonEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_custom_radio_button_edit, this, true);
        ButterKnife.bind(this);
    }

}
