package com.jalvedor.app.gdt;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraDeviceImpl;

import java.net.InetAddress;
import java.util.List;

/** Host fixes (robolectric.properties): where Robolectric's own shadows differ from a phone. */
public class HostShadows {

    /**
     * Robolectric's InetAddressUtils resolves any host name, so InetAddresses.isNumericAddress
     * ("some.host") is true there (the OSS SDK then refuses its https endpoint). Only IPv4 and
     * IPv6 literals are numeric.
     */
    @Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
    public static class NumericAddress {
        @Implementation
        protected static InetAddress parseNumericAddressNoThrow(String address) {
            try {
                return address.matches("[0-9.]+|[0-9a-fA-F.:\\[\\]%]*:[0-9a-zA-Z.:\\[\\]%]*") ? InetAddress.getByName(address) : null;
            } catch (java.net.UnknownHostException e) {
                return null;
            }
        }
    }

    /** A null handler for a camera capture session means the calling thread's looper, as on a phone. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class CameraDevice extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }
}
