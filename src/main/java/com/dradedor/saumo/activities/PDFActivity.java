/*
 * Shows one of two bundled PDF assets, chosen by the "pdf" extra that InscriptionActivity sets to
 * "cgu" or "confidential", opened on page 1 with swiping on and the minimap off. A slide-in
 * transition is set at creation, and the slide-out is requested again in onPause, onStop and
 * onDestroy.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.os.Bundle;

import com.dradedor.saumo.R;
import com.dradedor.saumo.network.AppState;
import com.joanzapata.pdfview.PDFView;

/**
 * Activité pour afficher les PDF des CGU ou de la politique de confidentialité.
 */
public class PDFActivity extends Activity{

    private PDFView pdfView;

    /**
     * onCreate()
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Called right after super.onCreate, so the slide-in replaces the default opening
        // transition.
        overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);

        setContentView(R.layout.activity_cgu);

        pdfView=(PDFView) findViewById(R.id.pdfview);


       // The extras and the "pdf" value must be present; any value other than the two handled
       // below loads nothing and leaves the view empty.
       String pdfName = this.getIntent().getExtras().getString("pdf");

        if(pdfName.equals("cgu")){

            pdfView.fromAsset("saumoCGU_FR.pdf")
                    .defaultPage(1)
                    .showMinimap(false)
                    .enableSwipe(true)
                    .load();


        }

        if(pdfName.equals("confidential")){

            pdfView.fromAsset("Confidentialite.pdf")
                    .defaultPage(1)
                    .showMinimap(false)
                    .enableSwipe(true)
                    .load();


        }



    }

    /**
     * transition de sortie
     */
    @Override
    protected void onDestroy() {
        overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);

        super.onDestroy();
    }

    /**
     * transition de sortie
     */
    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);

        super.onPause();
    }

    /**
     * onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // restartApp runs on every resume; its result is not used here.
        if (AppState.restartApp(PDFActivity.this)) {
        }
    }

    /**
     *  transition de sortie
     */
    @Override
    protected void onStop() {
        overridePendingTransition(R.anim.hold, R.anim.pull_out_to_right);

        super.onStop();
    }

}
