/*
 * Holds back a target screen until the camera permission is granted. When the screen is created or
 * resumed and CAMERA is already granted, it clears the stored camera-permission request flag and
 * navigates to the screen stored in the "targetLocation" argument. Until then it shows a titled
 * view whose button opens the system app-details settings page. Coming back from that page resumes
 * this screen, and onResume checks the permission again.
 */
package com.mimevel.screen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import app.flow.Presenter;
import app.flow.ScreenDefinition;
import app.flow.ViewBinder;
import app.game.ResourceIds;
import app.game.ViewIds;
import app.inject.Inject;
import navigation.FlowKey;
import navigation.FlowManager;
import app.render.AppSettings;
import app.screen.ActivityStateListener;

import java.util.Objects;

public class CameraPermissionScreen extends Presenter implements ActivityStateListener {

  @Inject
  private AppSettings settings;

  @Inject
  private FlowManager navigator;

  @Override
  protected void onCreate() {
    // If the permission is already granted at creation, this screen is skipped and the target
    // opens directly.
    if (hasCameraPermission())
      useTargetLocation();

  }

  @Override
  protected void onBindView(ViewBinder binder, Bundle savedInstanceState) {
    var actionBar = getActivity().getSupportActionBar();
    Objects.requireNonNull(actionBar);
    actionBar.setTitle(ResourceIds.title_camera_permission);

    binder.setClickListener(ViewIds.button_open_settings, this::openAppSettings);
  }

  @Override
  public void onResume() {
    // onResume can run while the presenter is detached, and then there is no view to leave from,
    // so the check waits for a later resume.
    if (!isAttached())
      return;

    if (hasCameraPermission())
      useTargetLocation();
  }

  @Override
  public void onPause() {
    // no-op
  }

  private boolean hasCameraPermission() {
    return androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
        == PackageManager.PERMISSION_GRANTED;
  }

  private void useTargetLocation() {
    settings.setRequestedCameraPermission(false);

    // If FlowKey.fromParcelable yields null, requireNonNull throws instead of navigating. The cast
    // also requires that the stored key describes a ScreenDefinition.
    ScreenDefinition target =
        (ScreenDefinition) Objects.requireNonNull(FlowKey.fromParcelable(getArgs().getParcelable("targetLocation")));
    navigator.navigateTo(target);
  }

  private void openAppSettings() {
    final Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    final Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
    intent.setData(uri);
    // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so setting
    // it keeps the call valid whatever context getContext() returns.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getContext().startActivity(intent);
  }

}
