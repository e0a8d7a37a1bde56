/*
 * Takes one photo for a size with an external camera app. Capture starts only after the camera
 * permission is granted, either directly or through the rationale and the system settings. The
 * camera writes to a new file shared through a FileProvider URI. When it succeeds, the shutter
 * sound plays and the presenter sends the image, base64-encoded by ChannelUtils, together with the
 * size id. The presenter then calls showPreview or showError, and either one finishes this
 * activity.
 */
package com.lanvador.wtzjzxj.module.photograph;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.lanvador.wtzjzxj.R;
import com.lanvador.wtzjzxj.base.BaseActivity;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoListBean;
import com.lanvador.wtzjzxj.bean.size.SelectSizeBean;
import com.lanvador.wtzjzxj.config.Constants;
import com.lanvador.wtzjzxj.dialog.LoadingDialog;
import com.lanvador.wtzjzxj.module.preview.PreviewActivity;
import com.lanvador.wtzjzxj.module.selectsize.SelectSizeActivity;
import com.lanvador.wtzjzxj.module.selectsize.SelectSizeContract;
import com.lanvador.wtzjzxj.module.selectsize.SelectSizePresenter;
import com.lanvador.wtzjzxj.module.sound.SoundPlayer;
import com.lanvador.wtzjzxj.utils.ChannelUtils;
import com.lanvador.wtzjzxj.utils.PermissionUtils;
import com.lanvador.wtzjzxj.utils.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 拍照: takes the photo for the chosen size with the device's camera app, plays the shutter sound,
 * sends the photo with the size id and opens the preview with the returned photos. Started without
 * a size id (retake from the preview) it takes the photo for the size chosen last (Constants). The
 * camera permission is asked for first.
 */
public class CameraActivity extends BaseActivity implements SelectSizeContract.View {

    /**
     * Must match the authority of the FileProvider declared in the manifest, or getUriForFile
     * throws IllegalArgumentException.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.lanvador.wtzjzxj.fileProvider";
    /**
     * The three request codes must differ, because onActivityResult receives results both from the
     * settings screen and from the camera.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;
    private static final int REQUEST_PERMISSION_SETTINGS = 3;

    private SelectSizeContract.Presenter presenter;
    private LoadingDialog loadingDialog;
    private File photoFile;
    private int specId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenter is assigned only in setPresenter, so this construction must lead to that call
        // before a photo result comes back.
        new SelectSizePresenter(this);
        loadingDialog = new LoadingDialog(this, 1);
        SoundPlayer.init(this);
        // Without the SPEC_ID extra, specId falls back to Constants.Select_Size_Id, the size
        // chosen last.
        specId = getIntent().getIntExtra(SelectSizeActivity.SPEC_ID, Constants.Select_Size_Id);
        PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        takePhoto();
                    }

                    @Override
                    public void onDenied() {
                        // If the user agrees, the rationale opens settings with
                        // REQUEST_PERMISSION_SETTINGS, and PermissionUtils.handleSettingsResult
                        // picks up that result. If the user cancels, the screen closes without a
                        // photo.
                        PermissionUtils.showRationale(CameraActivity.this, getString(R.string.need_permission_camera),
                                new PermissionUtils.RationaleCallback() {
                                    @Override
                                    public void onGranted() {
                                        takePhoto();
                                    }

                                    @Override
                                    public void onCancel() {
                                        finish();
                                    }
                                }, REQUEST_PERMISSION_SETTINGS);
                    }
                });
    }

    private void takePhoto() {
        // A fresh file name per shot, for example photo_1700000000000.jpg, so no earlier capture
        // is overwritten. The file is in the app's own external pictures directory.
        photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_" + System.currentTimeMillis() + ".jpg");
        // The camera app gets a content URI rather than a file path. Passing a file URI to another
        // app throws FileUriExposedException from Android 7.0 on.
        Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the captured image through the URI for the length of the
        // request.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, so a return from the settings screen is handled here before the
        // photo check.
        PermissionUtils.handleSettingsResult(requestCode, this);
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // With EXTRA_OUTPUT set, the image is in photoFile rather than in data, so data is not
            // read. Any other result code, such as the user backing out, closes the screen.
            if (resultCode == RESULT_OK) {
                SoundPlayer.playDefaultSound();
                // specId + "" turns the int into the string id that the preview request body
                // expects.
                presenter.submitPhoto(ChannelUtils.encodeImage(photoFile.getAbsolutePath()), specId + "");
            } else {
                finish();
            }
        }
    }

    @Override
    public void setPresenter(SelectSizeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSizeList(List<SelectSizeBean> list) {

    }

    @Override
    public void showPreview(PreviewPhotoListBean listBean) {
        // When the list is null or empty, no preview opens and the screen just closes.
        if (listBean.getPhotoList() != null && listBean.getPhotoList().size() != 0) {
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("previewphotolist", listBean);
            startActivity(intent);
        }
        // Finishes in every case, so going back from the preview does not return to this empty
        // camera screen.
        finish();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(msg, true);
        finish();
    }

    @Override
    public void showLoading() {
        // The guards keep the dialog from being shown twice or dismissed when it is not showing.
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
