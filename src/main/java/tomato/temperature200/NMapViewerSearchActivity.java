/*
 * Shows a grid of medical-facility tiles and a free-text search box, and turns each tap into a
 * query string that is handed to the Google Maps app through a geo URI. onCreate wires every tile
 * and the search button to one shared listener, which maps the tapped view's id to a localized
 * string resource. A full-screen progress overlay held in mDialogFrame swallows touches while
 * present, and both the on-screen back button and the system back key do nothing until it is
 * removed. The screen is flipped to reverse portrait when the stored screen-position preference
 * equals 1.
 */
package tomato.temperature200;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import tomato.temperature200.sharedpref.TemperaturePreference;

public class NMapViewerSearchActivity extends AppCompatActivity {

    private String TAG = NMapViewerSearchActivity.class.getSimpleName();

    RelativeLayout nmapEmergencyRelativeLayout;
    RelativeLayout nmapPediatricsRelativeLayout;
    RelativeLayout nmapInternalMedicineRelativeLayout;
    RelativeLayout nmapUniversityHospitalRelativeLayout;
    RelativeLayout nmapOtolaryngologyRelativeLayout;
    RelativeLayout nmapHealthCenterRelativeLayout;
    RelativeLayout nmapPharmacyRelativeLayout;

    private EditText searchEdit;
    private ImageView searchGo;

    /**
     * Set by showProgress and cleared by hideProgress; while it is non-null, both back paths
     * refuse to leave the screen.
     */
    private RelativeLayout mDialogFrame;

    ImageView backBtnImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for this window.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,  // 상태바 on off
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_nmapview_search);

        // Only the value 1 changes orientation; any other stored value keeps the default
        // orientation.
        if (TemperaturePreference.get().get_SCREEN_POSITION() == 1) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT); }

        nmapEmergencyRelativeLayout = findViewById(R.id.nmap_emergency_relative_layout);
        nmapPediatricsRelativeLayout = findViewById(R.id.nmap_pediatrics_relative_layout);
        nmapInternalMedicineRelativeLayout = findViewById(R.id.nmap_internal_medicine_relative_layout);
        nmapUniversityHospitalRelativeLayout = findViewById(R.id.nmap_university_hospital_relative_layout);
        nmapOtolaryngologyRelativeLayout = findViewById(R.id.nmap_otolaryngology_relative_layout);
        nmapHealthCenterRelativeLayout = findViewById(R.id.nmap_health_center_relative_layout);
        nmapPharmacyRelativeLayout = findViewById(R.id.nmap_pharmacy_relative_layout);

        searchEdit = findViewById(R.id.search_edit);
        // Moves the cursor to the end of any text the layout preloads into the box.
        searchEdit.setSelection(searchEdit.length()); // 커서 위치 끝으로
        searchGo = findViewById(R.id.search_go);

        nmapEmergencyRelativeLayout.setOnClickListener(onClickListener);
        nmapPediatricsRelativeLayout.setOnClickListener(onClickListener);
        nmapInternalMedicineRelativeLayout.setOnClickListener(onClickListener);
        nmapUniversityHospitalRelativeLayout.setOnClickListener(onClickListener);
        nmapOtolaryngologyRelativeLayout.setOnClickListener(onClickListener);
        nmapHealthCenterRelativeLayout.setOnClickListener(onClickListener);
        nmapPharmacyRelativeLayout.setOnClickListener(onClickListener);

        searchGo.setOnClickListener(onClickListener);

        backBtnImageView = findViewById(R.id.main_menu_btn_image_view);
        backBtnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on back are ignored while the progress overlay is showing.
                if (mDialogFrame != null) {return;}
                finish();
            }
        });
    }

    /**
     * One listener serves all seven tiles and the search button, telling them apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // If the id matches no case, the query stays empty and Maps is opened with
            // "geo:0,0?q=" and nothing after it.
            String searchQuery = "";

            switch (view.getId()) {

                case R.id.nmap_emergency_relative_layout:
                    {
                        searchQuery = getString(R.string.emergency);
                    }
                    break;
                case R.id.nmap_pediatrics_relative_layout:
                    {
                        searchQuery = getString(R.string.pediatrics);
                    }
                    break;
                case R.id.nmap_internal_medicine_relative_layout:
                    {
                        searchQuery = getString(R.string.internal_medicine);
                    }
                    break;
                case R.id.nmap_university_hospital_relative_layout:
                    {
                        searchQuery = getString(R.string.university_hospital);
                    }
                    break;
                case R.id.nmap_otolaryngology_relative_layout:
                    {
                        searchQuery = getString(R.string.otolaryngology);
                    }
                    break;
                case R.id.nmap_pharmacy_relative_layout:
                    {
                        searchQuery = getString(R.string.pharmacy);
                    }
                    break;
                case R.id.nmap_health_center_relative_layout:
                    {
                        searchQuery = getString(R.string.public_health_center);
                    }
                    break;
                case R.id.search_go:
                    {
                        // The typed text is sent as is, so an empty box also produces an empty
                        // query.
                        searchQuery = searchEdit.getText().toString();
                    }
                    break;
            }

            // The 0,0 position with a q parameter asks the maps app to search for the text around
            // the device rather than at fixed coordinates. Tapping the pharmacy tile gives
            // "geo:0,0?q=" followed by the encoded pharmacy string.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q="+Uri.encode(searchQuery));
            Intent resultIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Pinning the package limits the intent to the Google Maps app; if that app is absent,
            // startActivity throws ActivityNotFoundException.
            resultIntent.setPackage("com.google.android.apps.maps");
            startActivity(resultIntent);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu with no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void showProgress() {
        L.d("showProgress");
        // The null check keeps repeated calls from stacking several overlays.
        if (mDialogFrame == null) {
            // Attaching to the decor view lets the overlay cover the whole window, not just the
            // content area.
            final ViewGroup androidContentView = (ViewGroup) getWindow().getDecorView();
            // attachToRoot is false so the inflated RelativeLayout root is returned for the cast,
            // and it is added explicitly below.
            mDialogFrame = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.progress_layout, androidContentView, false);
            mDialogFrame.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming every touch stops taps from reaching the views under the overlay.
                    return true;
                }
            });
            androidContentView.addView(mDialogFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void hideProgress() {
        L.d("hideProgress");
        if (mDialogFrame != null) {
            // The parent is read back and null-checked so removal is skipped if the overlay was
            // already detached.
            final ViewGroup parent = (ViewGroup) mDialogFrame.getParent();
            if (parent != null) {
                parent.removeView(mDialogFrame);
            }
            // Clearing the field lets the next showProgress inflate a fresh overlay and lets back
            // work again.
            mDialogFrame = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key is swallowed while the overlay is up.
        if (mDialogFrame != null) {return;}
        super.onBackPressed();
    }
}
