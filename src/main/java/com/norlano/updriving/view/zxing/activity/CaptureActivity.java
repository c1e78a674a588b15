/*
 * Scans barcodes from the camera preview. Once the surface exists, the camera opens and streams
 * frames to onPreviewFrame, which tries to decode each one. The first successful read writes its
 * text to the result view and releases the camera, which stops further frames. Losing the surface
 * also releases the camera, and releaseCamera checks for null so both paths can run.
 */
package com.norlano.updriving.view.zxing.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 扫码：相机预览的每一帧交给 zxing 解码，读到条码后停止预览并显示内容
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	@ViewInject(R.id.capture_preview)
	private SurfaceView preview;
	@ViewInject(R.id.capture_result)
	private TextView result;

	private Camera camera;
	/**
	 * A single reader is reused for every frame and reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	public int getLayoutResource() {
		return R.layout.activity_capture;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		// Fills the @ViewInject fields. preview must be set before its holder is used below.
		ViewUtils.inject(this);
		TitleBarView titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setLeftTvText("扫码");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
		preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// Any failure while opening or starting the preview shows this message instead of
			// crashing.
			result.setText("无法打开相机");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame size comes from the current preview size, because the byte array alone does
		// not carry it.
		Camera.Size size = camera.getParameters().getPreviewSize();
		if (decode(data, size.width, size.height)) {
			releaseCamera();
		}
	}

	/** 解码一帧 NV21 预览图，读到时显示内容并返回 true */
	public boolean decode(byte[] data, int width, int height) {
		// Reads the whole frame, from offset 0,0 at full width and height, without mirroring. Only
		// the leading luminance plane of the buffer is used.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result code = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			result.setText(code.getText());
			return true;
		} catch (NotFoundException e) {
			// Finding no code is the usual outcome for a frame; the next frame is tried.
			return false;
		} finally {
			reader.reset();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			// Detaches the callback first, then stops the preview and frees the device. Setting
			// camera to null makes a second call do nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void back() {
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onBackPressed() {
		// The system back key takes the same route as the title bar's back icon.
		back();
	}
}
