/*
 * Shows a live camera preview in a TextureView and also feeds the camera into a JPEG ImageReader.
 * Once the texture surface exists, setupCamera picks a camera and preview size, openCamera opens
 * it, and the open callback starts a preview session, creates the reader, then replaces that
 * session with one that streams to both the preview surface and the reader. The request builder is
 * shared state: startPreview creates it, onOpened adds the reader's target, and
 * setRepeatingRequest builds and repeats it. onDestroy closes the camera, reader and preview
 * surface.
 */
package com.jalvedor.app.gdt.gdtui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Toast;

import com.jalvedor.app.gdt.R;
import com.jalvedor.app.gdt.ui.activity.BaseActivity;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ImageCaptureActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
  /**
   * Filled once by the static block below with a degree value for each display rotation constant.
   */
  private static final SparseIntArray ORIENTATION = new SparseIntArray();
  private TextureView mTextureView;
  private String mCameraId;
  private Size mPreviewSize;
  private ImageReader mImageReader;
  private Surface mSurface;
  private CaptureRequest mCaptureRequest;
  private CameraCaptureSession mPreviewSession;
  private CaptureRequest.Builder mCameraDeviceCaptureRequestBuilder;
  static{
    ORIENTATION.append(Surface.ROTATION_0, 90);
    ORIENTATION.append(Surface.ROTATION_90, 180);
    ORIENTATION.append(Surface.ROTATION_180, 270);
    ORIENTATION.append(Surface.ROTATION_270, 180);
  }

  /**
   * Nothing touches the camera here; setup waits for onSurfaceTextureAvailable, since the preview
   * needs the texture's SurfaceTexture to exist.
   */
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_capture);
    mTextureView = findViewById(R.id.textureView);
    mTextureView.setSurfaceTextureListener(this);



  }

  /**
   * Picks the first camera whose lens does not face front. If every camera faces front, mCameraId
   * and mPreviewSize stay unset, and openCamera opens none.
   */
  private void setupCamera(int width, int height){
    CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
    try {
      String[] cameraIdList = cameraManager.getCameraIdList();
      for (String cameraId : cameraIdList){
        CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
        // Any facing other than front qualifies; the loop stops at the first match in the order
        // getCameraIdList returns.
        if(cameraCharacteristics.get(CameraCharacteristics.LENS_FACING)!= CameraCharacteristics.LENS_FACING_FRONT){
          //获取输出流配置信息
          StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
          //从支持的输出尺寸中选出预览尺寸
          mPreviewSize = getOptimalSize(streamConfigurationMap.getOutputSizes(SurfaceTexture.class), width, height);
          // Setting the id after the size means mCameraId is non-null only when mPreviewSize was
          // also set, which startPreview and setupImageReader rely on.
          mCameraId = cameraId;
          return;
        }
      }


    } catch (CameraAccessException e) {
      e.printStackTrace();
    }

  }

  private void openCamera(){
    CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
    // Permission is only checked here; without it the screen shows a toast and no preview.
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=  PackageManager.PERMISSION_GRANTED) {
      Toast.makeText(this, "Please Check Your Camera Permission!", Toast.LENGTH_SHORT).show();//没有camera权限时不打开相机

      return;
    }
    // mCameraId stays null when setupCamera found no suitable camera or hit CameraAccessException.
    if (mCameraId == null) {
      return;
    }
    try {
      // A null handler delivers mStateCallback on the calling thread's looper, here the main
      // thread.
      cameraManager.openCamera(mCameraId, mStateCallback, null);
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
  }

  private CameraDevice mCameraDevice;
  private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
    // Order matters: startPreview creates mSurface and the request builder, setupImageReader needs
    // mPreviewSize, and the reader's surface can only be added once the builder exists.
    @Override public void onOpened(@NonNull CameraDevice camera) {
      mCameraDevice = camera;
      startPreview();
      setupImageReader();
      Surface surface = mImageReader.getSurface();
      mCameraDeviceCaptureRequestBuilder.addTarget(surface);

      try {
        // Creating this second session closes the one startPreview opened, since a camera device
        // keeps one active session at a time.
        mCameraDevice.createCaptureSession(Arrays.asList(mSurface, surface), new CameraCaptureSession.StateCallback() {
          @Override public void onConfigured(@NonNull CameraCaptureSession session) {
            setRepeatingRequest(session);
          }

          @Override public void onConfigureFailed(@NonNull CameraCaptureSession session) {

          }
        }, null);
      } catch (CameraAccessException e) {
        e.printStackTrace();
      }



    }

    // Closing on disconnect or error frees the device so the system can hand it to others.
    @Override public void onDisconnected(@NonNull CameraDevice camera) {
      camera.close();
    }

    @Override public void onError(@NonNull CameraDevice camera, int error) {
      camera.close();
    }
  };

  /**
   * Returns the first size the camera lists for SurfaceTexture output; width and height do not
   * affect the choice.
   */
  private Size getOptimalSize(Size[] sizes, int width, int height){
    //直接使用第一个可用尺寸
    return sizes[0];
  }
  private void startPreview(){
    SurfaceTexture st = mTextureView.getSurfaceTexture();
    // Sizing the texture buffer to the chosen preview size makes the camera produce frames of that
    // size on mSurface.
    st.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());

    mSurface = new Surface(st);
    try {
      // Preview template; at this point the builder's only target is mSurface.
      mCameraDeviceCaptureRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
      mCameraDeviceCaptureRequestBuilder.addTarget(mSurface);
      mCameraDevice.createCaptureSession(Arrays.asList(mSurface), new CameraCaptureSession.StateCallback() {
        @Override public void onConfigured(@NonNull CameraCaptureSession session) {
          // onOpened has since replaced this session with one that also holds the reader's
          // surface, which the request now targets; that session sets the repeating request.
          if (mImageReader != null) {
            return;
          }
          setRepeatingRequest(session);
        }

        @Override public void onConfigureFailed(@NonNull CameraCaptureSession session) {
        }
      }, null);
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the request from the builder's current targets and repeats it on the given session.
   */
  private void setRepeatingRequest(CameraCaptureSession session) {
    try {
      // Building here takes the builder's targets at the time of the call, so for the session from
      // onOpened the request goes to both the preview surface and the reader.
      mCaptureRequest = mCameraDeviceCaptureRequestBuilder.build();
      mPreviewSession = session;
      mPreviewSession.setRepeatingRequest(mCaptureRequest, mSessionCaptureCallback, null);
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
  }

  private CameraCaptureSession.CaptureCallback mSessionCaptureCallback = new CameraCaptureSession.CaptureCallback() {
    @Override public void onCaptureStarted(@NonNull CameraCaptureSession session,
        @NonNull CaptureRequest request, long timestamp, long frameNumber) {
      super.onCaptureStarted(session, request, timestamp, frameNumber);

    }



  };

  /**
   * 初始化ImageReader：主要是预览界面的尺寸，imageformat，以及一次可以获取几张图片
   */
  private void setupImageReader(){
    // The reader matches the preview size, outputs JPEG and holds at most 2 images at once; an
    // image left open keeps one of the two slots.
    mImageReader = ImageReader.newInstance(mPreviewSize.getWidth(), mPreviewSize.getHeight(), ImageFormat.JPEG, 2);
    mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
      @Override public void onImageAvailable(ImageReader reader) {
        // acquireLatestImage drops older pending images and returns the newest, or null when none
        // is ready.
        Image image = reader.acquireLatestImage();
        if (image == null) {
          return;
        }
        Image.Plane[] planes = image.getPlanes();
        // A JPEG image carries its whole encoded file in a single plane, so plane 0 holds all the
        // bytes.
        ByteBuffer buffer = planes[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        // Closing returns the buffer to the reader so it can accept the next frame.
        image.close();
      }
    }, null);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The camera, its reader and the preview surface are released when the screen goes.
    if (mCameraDevice != null) {
      mCameraDevice.close();
    }
    if (mImageReader != null) {
      mImageReader.close();
    }
    if (mSurface != null) {
      mSurface.release();
    }
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    // Size selection and opening happen only once the texture exists, because startPreview reads
    // its SurfaceTexture.
    setupCamera(width, height);//query active camera
    openCamera();

  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    return false;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }
}
