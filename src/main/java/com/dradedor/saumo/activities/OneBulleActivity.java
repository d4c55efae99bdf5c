/*
 * Shows the detail of the listing selected in AppState: a round photo whose border colour comes
 * from the listing's flags, its distance, a primary tag and secondary tags in three text views.
 * All content is set once in onCreate from AppState.selectedListing, and onResume only calls
 * AppState.restartApp.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradedor.saumo.R;
import com.dradedor.saumo.image.ImageLoader;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.model.Tag;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * affiche le détail d'une bulle lorsqu'on en click une.
 */
public class OneBulleActivity extends Activity {

    private TextView distanceView;  //distance
    private CircleImageView pictureView;    //photo de la listing
    private Listing bulleData;      //pour recevoir le listing

    /**
     * Fermer la vue.
     * @param view
     */
    public void close(View view) {
        // Closes through the default back behaviour, the same as the hardware back key.
        super.onBackPressed();
    }

    /**
     * onCreate()
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_bulle);

        //récupérer le listing depuis l'AppState
        if(AppState.getInstance().selectedListing != null){

            // selectedListing has to be set before this activity starts, because the code below
            // reads bulleData without a null check.
            bulleData = AppState.getInstance().selectedListing;
        }

        //ajout distance
         distanceView = (TextView) findViewById(R.id.textView1);
         pictureView = (CircleImageView) findViewById(R.id.picture);

        //contour
        if (bulleData.isMale()) {

            pictureView.setBorderColor(getResources().getColor(R.color.bleu_border ));

        } else {

            pictureView.setBorderColor(getResources().getColor(R.color.rose_border ));

        }

        // Set last, so a listing in admin mode shows the admin yellow whatever its male flag.
        if(bulleData.isAdminMode()){

            pictureView.setBorderColor(getResources().getColor(R.color.jaune_admin ));

        }

        double distance = bulleData.getDistance();

        // From 1000 up, the distance is shown in km truncated to two decimals, so 1234.5 becomes
        // 1.23 km; below that, the raw double is shown with " m", as in 850.0 m.
        if(distance>=1000) {

            double dist = Math.floor((distance / 1000) * 100) / 100;
            distanceView.setText(dist + " km");

        }
        else{
            distanceView.setText(distance + " m");
        }

        ImageLoader imageLoader = ImageLoader.getInstance(bulleData, this);
        // The URL is the server_url string, then the uploads path, then the listing's image name;
        // the ImageLoader is obtained for this listing and activity.
        imageLoader.displayImage(this.getString(R.string.server_url)
                        + "web/uploads/img/"
                        + bulleData.getImage(),
                pictureView, true);

        // Tag i goes into the i-th of these three views, which is made visible only when filled;
        // the other views keep their layout state.
        List<TextView> secondTag = new ArrayList<TextView>();
        secondTag.add((TextView)findViewById(R.id.textView_secondaryTag1));
        secondTag.add((TextView)findViewById(R.id.textView_secondaryTag2));
        secondTag.add((TextView)findViewById(R.id.textView_secondaryTag3));

        if(bulleData.getTags() != null) {
            for (int i = 0; i < bulleData.getTags().size(); i++) {

                secondTag.get(i).setText("#" + ((Tag) bulleData.getTags().get(i)).getName());
                secondTag.get(i).setVisibility(View.VISIBLE);
            }
        }

        // The primary tag view is made visible only when the listing has one, and its name is
        // prefixed with #.
        if(bulleData.getPrimaryTag()!= null){
            findViewById(R.id.textView_principalTag).setVisibility(View.VISIBLE);
            TextView principalTv = (TextView)findViewById(R.id.textView_principalTag);
            principalTv.setText("#"+bulleData.getPrimaryTag().getName());

        }
        }

    /**
     * onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AppState.restartApp(OneBulleActivity.this)) {
        }
    }
}
