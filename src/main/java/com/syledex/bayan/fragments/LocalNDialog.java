/*
 * A dialog that asks for a country before it opens the local-news sources screen. Choosing a
 * spinner item sets countryCode and countrySelected. The open button starts SourcesPrefs with
 * section "local" and that code only once a country is chosen, and otherwise shows a toast. The
 * back button dismisses the dialog.
 */
package com.syledex.bayan.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.syledex.bayan.R;
import com.syledex.bayan.preferences.SourcesPrefs;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class LocalNDialog extends DialogFragment {

    ImageButton openSourcesButton, goBackButton;
    String countryCode;
    /**
     * Stays false until a position other than 0 is picked, and goes back to false if position 0 is
     * picked again; countryCode then keeps its last value but is not sent.
     */
    boolean countrySelected = false;
    /**
     * Position 0 is a prompt, not a country; positions 1 to 6 map in order to codes in
     * onItemSelected, so reordering this array requires changing that switch too.
     */
    private static final String[] countries = {"إختر البلد ...", "الإمارات",
            "السعودية", "الأردن", "مصر", "الجزائر", "المغرب"};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog builder supplies the container.
        View v = inflater.inflate(R.layout.dialog_local_news, null);
        builder.setView(v);

        goBackButton = (ImageButton) v.findViewById(R.id.flags_go_back_btn);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        openSourcesButton = (ImageButton) v.findViewById(R.id.flags_open_srcs_btn);
        openSourcesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selection, countryCode may be unset, so the screen is not opened.
                if (countrySelected) {
                    Intent myIntent = new Intent(getActivity(), SourcesPrefs.class);
                    myIntent.putExtra("section", "local");
                    myIntent.putExtra("country", countryCode);
                    startActivity(myIntent);
                } else {
                    Toast.makeText(getActivity(), "اختر البلد أولاً", Toast.LENGTH_SHORT).show();
                }

            }
        });

        MaterialSpinner spinner = (MaterialSpinner) v.findViewById(R.id.local_news_spinner);
        TypedValue typedValue = new TypedValue();
        // The spinner background is resolved from a theme attribute so that it follows the active
        // theme.
        getActivity().getTheme().resolveAttribute(R.attr.MainActNewsCardBG, typedValue, true);
        spinner.setBackgroundColor(typedValue.data);
        spinner.setItems(countries);
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Each position sets its code, e.g. position 2 sets "sa"; position 0 only clears
                // the selection flag.
                switch (position) {
                    case 0:
                        countrySelected = false;
                        break;
                    case 1:
                        countryCode = "ae";
                        countrySelected = true;
                        break;
                    case 2:
                        countryCode = "sa";
                        countrySelected = true;
                        break;
                    case 3:
                        countryCode = "jr";
                        countrySelected = true;
                        break;
                    case 4:
                        countryCode = "egy";
                        countrySelected = true;
                        break;
                    case 5:
                        countryCode = "dz";
                        countrySelected = true;
                        break;
                    case 6:
                        countryCode = "ma";
                        countrySelected = true;
                        break;
                }

            }
        });


        return builder.create();

    }


}
