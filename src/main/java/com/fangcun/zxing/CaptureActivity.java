/*
 * Shows the camera preview full screen and tries to decode a QR code from every preview frame,
 * returning the first decoded text to the caller under RESULT_TEXT with RESULT_OK. onCreate opens
 * the camera straight away when permission is already granted, or asks for it and opens the camera
 * in onRequestPermissionsResult. openCamera records the preview size and registers this activity
 * for both preview frames and surface events, and surfaceCreated starts the preview on that
 * surface. onPreviewFrame relies on the stored size, and onDestroy detaches the frame callback
 * before releasing the camera.
 */
package com.fangcun.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

// 扫描二维码：相机预览，逐帧解码，读到后带结果返回
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final String RESULT_TEXT = "result";

	private final QRCodeReader reader = new QRCodeReader();
	private SurfaceView surfaceView;
	private Camera camera;
	private Camera.Size size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		surfaceView = new SurfaceView(this);
		setContentView(surfaceView);
		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grant array, as after an interrupted request, or a denial closes the screen
		// without setting a result, so the caller gets RESULT_CANCELED.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			finish();
		}
	}

	private void openCamera() {
		camera = Camera.open();
		size = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e("CaptureActivity", "预览失败", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	// 每帧预览（NV21）尝试解码二维码
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// An NV21 frame begins with a width×height luminance plane, so only those leading bytes
		// are read, e.g. the first 307200 of a 460800-byte 640x480 frame.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			setResult(RESULT_OK, new Intent().putExtra(RESULT_TEXT, text));
			finish();
		} catch (ReaderException e) {
			// 本帧没有二维码，等下一帧
		} finally {
			// Runs on success and failure alike, so the reader starts each frame without state
			// from the previous one.
			reader.reset();
		}
	}

	@Override
	protected void onDestroy() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
		super.onDestroy();
	}
}
