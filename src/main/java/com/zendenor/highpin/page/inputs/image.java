/*
 * Runs as an invisible step between a caller and the system camera or picker: onCreate chooses the
 * source from "type", the platform activity writes or returns the image, and onActivityResult
 * turns that into a file at "path" before returning its path. The camera writes straight to that
 * file through a FileProvider uri, while an album pick is copied into it from the returned content
 * uri. A cancel, a missing app, a denied permission or a read failure just finishes with no
 * result.
 */
package com.zendenor.highpin.page.inputs;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.tool.AppLoger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选取照片：按 "type"（predefined.json 的 PhotoMethod：camera 拍照，album 从相册选择）打开相机或相册，
 * 照片存到 "path" 指定的文件，以 RESULT_OK 返回 "imagePath"（这个文件的路径）；取消或失败时不返回结果。
 * 相机和相册都由 Android 的 Intent 打开；拍照的文件经 FileProvider（authority 为包名 + ".fileprovider"）交给相机。
 * 页面本身没有界面（透明主题）。
 */
public class image extends BaseActivity {

    /**
     * Request codes for the two picker activities and the permission prompt; they must stay
     * distinct because the result callbacks branch on them.
     */
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_ALBUM = 2;
    static final int REQUEST_PERMISSION_CAMERA = 3;

    File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set again on every create, including after recreation, because the file is needed when
        // the result arrives; "path" must be present.
        output = new File(getIntent().getStringExtra("path"));
        // 重建时相机或相册已经打开，等它的结果
        if (savedInstanceState != null) {
            return;
        }
        String type = getIntent().getStringExtra("type");
        if ("camera".equals(type)) {
            openCamera();
        } else if ("album".equals(type)) {
            openAlbum();
        } else {
            AppLoger.w("image: unknown type " + type);
            finish();
        }
    }

    void openCamera() {
        // Without the camera permission the request goes out first; onRequestPermissionsResult
        // calls back into this method once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            return;
        }
        File dir = output.getParentFile();
        // The parent folder is created so the camera app has somewhere to write.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", output);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write to the file behind this content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            toast("没有可以拍照的应用");
            finish();
        }
    }

    void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            toast("没有可以选择图片的应用");
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                toast("没有相机权限，无法拍照");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers a cancel from either picker; the caller then gets no result.
        if (resultCode != Activity.RESULT_OK) {
            finish();
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The returned Intent is not read; with EXTRA_OUTPUT set, the photo is already in
            // output.
            back();
        } else if (requestCode == REQUEST_ALBUM) {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                finish();
                return;
            }
            try {
                copy(uri, output);
                back();
            } catch (IOException e) {
                AppLoger.w("image: copy failed " + e);
                toast("图片读取失败");
                finish();
            }
        }
    }

    /**
     * 把选中的图片复制到 file
     */
    void copy(Uri uri, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        OutputStream out;
        try {
            // If the output file cannot be opened, the input that is already open is closed before
            // the error propagates.
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop; each pass writes
            // only the n bytes just read.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            // Both streams are closed whether the copy finished or threw.
            in.close();
            out.close();
        }
    }

    void back() {
        Intent intent = new Intent();
        intent.putExtra("imagePath", output.getAbsolutePath());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
