/*
 * Shows a full-screen, bottom-aligned dialog from dialogo_error_bateria, themed with the
 * DialogoAnimadoSlide style. The user can close it with back, an outside tap, the exit area or the
 * ok text. When the stored boolean "TEMA" is true, the rounded panel gets the dark background. The
 * outer catch swallows any failure, so a missing view or window leaves the dialog partly set up
 * instead of crashing the caller.
 */
package color.dev.com.bordeaux;

import android.app.Activity;
import android.app.Dialog;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BatteryErrorDialog {

    public static void show (final Activity context) {

        try {

            ContextThemeWrapper ctw = new ContextThemeWrapper( context, R.style.DialogoAnimadoSlide );

            final Dialog dialog = new Dialog( ctw );
            dialog.setContentView(R.layout.dialogo_error_bateria);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            try {
                // MATCH_PARENT on both axes makes the window fill the screen; gravity BOTTOM and a
                // transparent background then let the layout's own rounded panel show.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (NullPointerException npe) {
            }

            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.show();

            // "TEMA" defaults to false, so the layout's own background stays unless the flag was
            // saved as true.
            if (Prefs.getBoolean2("TEMA", false, context)) {

                RelativeLayout redondeado = (RelativeLayout) dialog.findViewById(R.id.error_borde_redondo);
                redondeado.setBackgroundResource(R.drawable.cuadrado_alargado_fondo_oscuro);

            }

            RelativeLayout subLayout = (RelativeLayout) dialog.findViewById(R.id.error_salir);

            subLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });

            RelativeLayout subLayout2 = (RelativeLayout) dialog.findViewById(R.id.error);

            subLayout2.setVisibility(View.VISIBLE);

            // An empty listener makes the panel clickable, so taps on it are consumed and do
            // nothing.
            subLayout2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            TextView ok = (TextView) dialog.findViewById(R.id.ayuda_ok);

            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });

        } catch (Exception e) { }

    }

}
