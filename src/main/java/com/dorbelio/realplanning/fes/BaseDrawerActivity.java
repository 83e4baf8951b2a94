package com.dorbelio.realplanning.fes;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.dorbelio.realplanning.fes.api.ApiFES;
import com.dorbelio.realplanning.fes.api.response.LoginResponse;
import com.dorbelio.realplanning.fes.model.Login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the screens with the navigation drawer. Subclasses set a layout holding the DrawerLayout
 * R.id.drawer_layout before super.onCreate, and handle the drawer items in
 * onNavigationItemSelected.
 */
public abstract class BaseDrawerActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "BaseDrawerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        findViewById(R.id.imageview_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Shows the signed-in user, as stored in Login, in the drawer header, and renews the session
     * token with the token-only login, storing the new one where LoginActivity keeps it.
     */
    protected void reloadUser() {
        View header = ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0);
        ((TextView) header.findViewById(R.id.textview_nav_user_name)).setText(Login.getInstance().getUserName());
        ((TextView) header.findViewById(R.id.textview_nav_user_email)).setText(Login.getInstance().getUserEmail());
        ApiFES.getAPIService(this).login(Login.getInstance().getJwt()).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    Login.getInstance().setJwt(response.body().getJwt());
                    getSharedPreferences("fesPreferences", MODE_PRIVATE).edit()
                            .putString("token", response.body().getJwt()).apply();
                } else {
                    Log.e(TAG, "renew login fail, message: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Log.e(TAG, "renew login fail, error: " + t.getMessage());
            }
        });
    }

    /**
     * Hides the drawer's menu button and locks the drawer closed.
     */
    protected void hideMenu() {
        findViewById(R.id.imageview_menu).setVisibility(View.GONE);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
