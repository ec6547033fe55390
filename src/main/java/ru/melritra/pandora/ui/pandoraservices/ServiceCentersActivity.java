/*
 * Shows service centers as markers on a map and opens a details dialog when a marker is tapped.
 * onCreate injects dependencies and shows a loading dialog that cannot be cancelled. setupToolbar
 * runs once the layout exists; it wires the map listener and starts the center load, whose
 * callback dismisses the dialog and places one marker per center that has coordinates. Marker taps
 * are resolved against the centers held in session storage, not against the list the loader
 * returned. The loader subscription and the dialog are released in onDestroy.
 */
package ru.melritra.pandora.ui.pandoraservices;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.ServiceCenter;
import ru.melritra.pandora.ui.fragments.MapCallbacks;
import ru.melritra.pandora.ui.fragments.MapFragment_;

import unnamed.AttrResolver;
import unnamed.CenterLoader;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class ServiceCentersActivity extends BaseActivity {
    /**
     * Set during onCreate through the application component. setupToolbar and onDestroy use it
     * without a null check.
     */
    CenterLoader centerLoader;

    private ProgressDialog progressDialog;

    private MapFragment_ mapFragment;

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // The fragment is looked up only on the first call. Later calls reuse it, register a new
        // listener and load again.
        if (mapFragment == null) {
            mapFragment = (MapFragment_) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        }

        mapFragment.setMapEventListener(new MapCallbacks.MapEventListener() {
            @Override
            public void onMapCleared() {
                mapFragment.clear();
            }

            @Override
            public void onMarkerClicked(int id) {
                ServiceCenter center = null;
                // A linear scan by id, using the same id that was given to addMarker for that
                // center.
                for (ServiceCenter c : sessionManager.getStorage().getServiceCenters()) {
                    if (c.getId().equals(id)) {
                        center = c;
                        break;
                    }
                }

                // A tap on a marker that matches no stored center does nothing. One example is the
                // click marker added below with id 0, when no center has that id.
                if (center == null) {
                    return;
                }

                DialogPlus dialogBuilder = DialogPlus.newDialog(ServiceCentersActivity.this)
                        .setContentHolder(new ViewHolder(R.layout.ui_dialog_service_center))
                        .setMargin(10, 20, 10, 20)
                        .create();

                TextView type = (TextView) dialogBuilder.getHolderView().findViewById(R.id.serviceCenterType);
                TextView address = (TextView) dialogBuilder.getHolderView().findViewById(R.id.serviceCenterAddress);
                TextView phone = (TextView) dialogBuilder.getHolderView().findViewById(R.id.serviceCenterPhone);
                TextView website = (TextView) dialogBuilder.getHolderView().findViewById(R.id.serviceCenterWebsite);

                type.setText(center.getType());
                address.setText(center.getAddress());
                phone.setText(center.getPhone());
                // Hidden first so that a center without a website shows no empty link row.
                website.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(center.getWebsite())) {
                    // The website is wrapped in an anchor whose href and label are the same text.
                    // LinkMovementMethod makes the link tappable.
                    website.setText(Html.fromHtml(String.format("<a href=\"%s\">%s</a>",
                            center.getWebsite(), center.getWebsite())));
                    website.setMovementMethod(LinkMovementMethod.getInstance());
                    website.setVisibility(View.VISIBLE);
                }

                dialogBuilder.show();
            }

            @Override
            public void onMapClicked(LatLng position) {
                // Clearing also removes every center marker, which leaves only the tapped point,
                // marked in red.
                mapFragment.clear();
                mapFragment.moveCamera(true, 0, 10, position);
                mapFragment.addMarker(0, ContextCompat.getDrawable(
                        getApplicationContext(), AttrResolver.resolveAttribute(R.attr.colorRed, ServiceCentersActivity.this)), null, position, false, 0F, true);
            }
        });

        progressDialog.show();
        // The callback dismisses the dialog and clears the map before adding markers, so repeated
        // loads do not stack markers.
        centerLoader.load(null, serviceCenters -> {
            progressDialog.dismiss();
            mapFragment.clear();
            for (ServiceCenter center : serviceCenters) {
                // Centers missing either coordinate are skipped. For the rest, X is passed as
                // latitude and Y as longitude.
                if (center.getX() == null || center.getY() == null) {
                    continue;
                }

                mapFragment.addMarker(center.getId(), null, null, new LatLng(center.getX(), center.getY()),
                        false, 0F, true);
            }
        });
    }

    @Override
    public void onErrorPrepared() {
        // Without this, the non-cancellable loading dialog would stay on screen after an error.
        progressDialog.dismiss();
    }

    void openCentersList() {
        // Reached from the options menu that ServiceCentersActivity_ adds.
        startActivity(ServiceCentersListActivity_.intent(this).get());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before the dialog and before any view setup, because setupToolbar needs
        // centerLoader.
        PandoraApplication.getAppComponent().inject(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.message_loading));
        // Because it is not cancellable, the dialog closes only when a load succeeds, in
        // onErrorPrepared or in onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loader's subscription and dismisses the dialog, so neither stays attached
        // to a finished activity.
        centerLoader.unsubscribe();
        progressDialog.dismiss();
    }
}
