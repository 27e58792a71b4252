/*
 * Captures training material from the camera in one of two modes and uploads it. In video mode the
 * user freezes a frame and draws a box, and a native tracker seeded by OpenCMT then follows it.
 * While the take button is held, onCameraFrame writes a 720 × 720 video, a 120 × 120 video with
 * the box drawn, a first-frame JPEG and one normalised box line per frame, and TimeThread drives
 * the clock through mHandler. In photo mode one frame is grabbed, cropped in CropView and saved as
 * a PNG scaled to 720 on its longer side. After a label dialog, getMaterialId, upLoadZip and
 * serverUpload run in that order, and the screen finishes with the material id.
 */
package com.jalvedor.app.materialtake.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jalvedor.app.materialtake.R;
import com.jalvedor.app.materialtake.app.MyApp;
import com.jalvedor.app.materialtake.cmt.OpenCvCameraView;
import com.jalvedor.app.materialtake.constants.Constants;
import com.jalvedor.app.materialtake.ijkplayer.IjkVideoView;
import com.jalvedor.app.materialtake.ijkplayer.VideoPlayerListener;
import com.jalvedor.app.materialtake.model.MaterialId;
import com.jalvedor.app.materialtake.model.cms.BaseResponse;
import com.jalvedor.app.materialtake.model.localmaterial.Material;
import com.jalvedor.app.materialtake.service.CMSService;
import com.jalvedor.app.materialtake.ui.customview.cropview.CropView;
import com.jalvedor.app.materialtake.ui.dialog.DeletePop;
import com.jalvedor.app.materialtake.utils.FileUtils;
import com.jalvedor.app.materialtake.utils.Logger;
import com.jalvedor.app.materialtake.utils.SharedPreferenceUtils;
import com.jalvedor.app.materialtake.utils.TxtFileUtils;
import com.jalvedor.app.materialtake.utils.UploadUtils;
import com.jalvedor.app.materialtake.utils.ZipUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.opencv.objdetect.HOGDescriptor;
import org.opencv.videoio.VideoWriter;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MaterialTakeActivity extends BaseActivity implements CameraBridgeViewBase.CvCameraViewListener2, View.OnTouchListener, View.OnClickListener {
    public static final String AUTH = "AUTH";
    public static final String LABEL = "label";
    public static final String MATERIAL_ID = "MATERIAL_ID";
    private static final String TAG = "MaterialTakeActivity";
    /**
     * Side of the square frame that is shown, written to 720.avi and used as the box scale in
     * setBox; every camera frame is resized to this square in onCameraFrame.
     */
    static final int tempWidth = 720;

    static final int tempHeight = 720;

    /**
     * Side of the reduced frames that the tracker sees and 120.avi stores. Tracker coordinates are
     * in this space and are multiplied by 720 / 120 = 6 to draw on the shown frame.
     */
    static final int WIDTH = 120;
    static final int HEIGHT = 120;
    /**
     * Moves from MATERIAL_UNTAKE to MATERIAL_TAKEING on a press, to MATERIAL_TAKE_FINISHED in
     * materialTakeFinished, and back to MATERIAL_UNTAKE in initTakeStatus; onStop, ACTION_UP and
     * userExit branch on it.
     */
    private int takeStatus = MATERIAL_UNTAKE;//摘取状态。
    private static int MATERIAL_TAKEING = 1;
    private static int MATERIAL_TAKE_FINISHED = 2;
    private static int MATERIAL_UNTAKE = 0;
    private IjkVideoView ijkVideoView;
    private Button btnReset;
    private ImageView ivBack;
    private Button ivPressTake;
    private RelativeLayout rlShow;
    private Button btnSelect;
    private LinearLayout ll_operation;
    private LinearLayout ll_edit_pic;
    private RelativeLayout layout_edit_confirm;
    private Button btn_confirm;
    private RelativeLayout layout_edit_reset;
    private Button btn_edit_reset;
    private RelativeLayout title;
    private ImageView ivPic;
    private RelativeLayout layout_edit_cancel;
    private CropView cropView;
    private OpenCvCameraView mOpenCvCameraView;

    private TextView tvTime;
    private TextView tvTips;
    private TextView tvMiddle;
    private Material currentMaterial = new Material();
    private Bitmap takeBmp;
    private ArrayList<String> smallVideoPathList = new ArrayList<>();
    private TextView tvTitle;
    private DeletePop deletePop;
    private DeletePop exitPop;
    private double widthRate = 0;
    private double heightRate = 0;
    private SurfaceHolder _holder;
    private Canvas lockedCanvas;
    private boolean isHolderLocked = false;

    private ProgressBar progressBar;
    private VideoWriter largeVideoWriter;
    private VideoWriter smallVideoWriter;
    private int currenVideoDuration = 0;
    private boolean isPlay = false;
    /**
     * The current 720 × 720 RGBA frame after rotation; onCameraFrame replaces it on each frame and
     * returns it for display.
     */
    private Mat mRgba;
    /**
     * Per-frame 120 × 120 RGBA copies, made only in tracking mode: mRgba2 gets a 1-pixel box and
     * goes to 120.avi, and mRgba3 goes to ProcessCMT.
     */
    private Mat mRgba2;
    private Mat mRgba3;

    private Mat modified;
    private Mat cutMat;
    /**
     * Square cut from the left of the raw camera frame, with its side equal to the frame height;
     * it is built from the first frame and reused for all later ones.
     */
    private Rect rect;

    /**
     * Gray and RGBA frames captured when the crop box is shown. onCameraFrame skips releasing a
     * frame that is still held here, so OpenCMT can later be seeded from them.
     */
    private Mat selectGray;
    private Mat selectRgba;

    private Mat mGray;
    private Mat mIntermediateMat;

    /**
     * Set once OpenCMT has been seeded; only then does onCameraFrame call ProcessCMT and record.
     */
    private boolean needTrack = false;

    /**
     * currentVideoFinished marks a take that got past materialTakeFinished, isCanSelect lets
     * lockCanvasAndShowCrop capture a seed only once per selection, and shouldTake holds while a
     * recording runs and gates all file writing in onCameraFrame.
     */
    private boolean currentVideoFinished = false;
    private boolean isCanSelect = true;
    private boolean shouldTake = false;

    private AtomicReference<Point> trackedBox1stCorner = new AtomicReference<>();

    private Paint rectPaint = new Paint();

    private boolean isLocked = false;
    private Rect _trackedBox = null;

    /**
     * Per-take folder name; each press replaces it with a timestamp plus a random suffix, and the
     * video and first-image paths are rebuilt from it then.
     */
    private String currentDirName = "" + System.currentTimeMillis();
    private String basePath = Constants.BASE_STORAGE_PATH;
    private String largeVideopath = basePath + currentDirName + "/720.avi";
    private String smallVideopath = basePath + currentDirName + "/120.avi";
    /**
     * 0 while no box is locked; lockRectAndTrack sets it to 1, and the select button then returns
     * to START_CMT.
     */
    private int SELECT_BOX_STATUS = 0;

    private boolean isFristImg = true;


    private String imgPath = basePath + "firstImg.jpg";

    /**
     * View modes that onCameraFrame switches on: VIEW_MODE_CMT tracks and records, and
     * START_TAKE_PHOTO grabs one frame. START_CMT and the 0 set in video mode match no case, so
     * frames are only rotated and shown.
     */
    private static final int START_TAKE_PHOTO = 12;
    private static final int START_CMT = 7;
    private static final int VIEW_MODE_CMT = 8;
    private int mViewMode;
    private boolean needTakePhoto = false;
    private boolean isFirstPhoto = true;
    /**
     * Unlike the video paths, these two are built once from the initial folder name and are not
     * rebuilt on a press, so every photo take uses the same two files.
     */
    private String photoPath = basePath + currentDirName + "/takePhoto.jpg";
    private String mImgPath = basePath + currentDirName + "/cropped.png";

    private Button btn_take_photo_un_able;
    private RelativeLayout layout_take_photo_disable;
    private RelativeLayout layout_take_photo_able;
    private RelativeLayout layout_video_able;
    private RelativeLayout layout_video_disable;
    private RelativeLayout layout_reset;
    private String label;
    private String materialId;
    private String auth;

    /**
     * Created on the UI thread, so messages from TimeThread are handled there. what 0 is the
     * recording clock and what 1 the playback clock; arg1 is the seconds counted by TimeThread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                if (!shouldTake) {
                    return false;
                }
                progressBar.setProgress(msg.arg1);
                // At 10 s the label reads 00:10 and the take ends; a tick above 10 would end it
                // without changing the label.
                if (msg.arg1 >= 10) {
                    if (msg.arg1 <= 10) {
                        tvTime.setText("00:" + msg.arg1);
                    }
                    materialTakeFinished();
                    return false;
                }
                tvTime.setText("00:0" + msg.arg1);
            } else if (msg.what == 1) {
                if (!isPlay) {
                    return false;
                }
                // Playback seconds keep counting on from the recorded total, so they are folded
                // into the clip length. With a 7 s clip, tick 14 gives 14 % 7 = 0 and reloads the
                // clip, and tick 15 shows 00:01. The length is at least 5 because shorter takes
                // are discarded before playback, so the modulus never divides by zero.
                if (msg.arg1 >= currenVideoDuration) {
                    int loopSecond = msg.arg1 % currenVideoDuration;
                    if (loopSecond == 0) {
                        ijkVideoView.stop();
                        ijkVideoView.setVideoPath(smallVideopath);
                    }
                    progressBar.setProgress(loopSecond);

                    if (loopSecond < 10) {
                        tvTime.setText("00:0" + loopSecond);
                    } else {
                        tvTime.setText("00:" + loopSecond);
                    }
                } else {
                    progressBar.setProgress(msg.arg1);
                    if (msg.arg1 >= 10) {
                        tvTime.setText("00:" + msg.arg1);
                    } else {
                        tvTime.setText("00:0" + msg.arg1);
                    }
                }
            }
            return false;
        }
    });
    private VideoPlayerListener videoPlayerListener;
    private TxtFileUtils txtFileUtils;
    private ImageView ivPlay;

    private AutoRelativeLayout layout_2;

    /**
     * Runs when OpenCV is ready. On success it loads the native library behind OpenCMT, ProcessCMT
     * and CMTgetRect, starts camera frames, and builds a HOG people detector and a cascade
     * classifier; any other status goes to the base callback.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i(TAG, "OpenCV loaded successfully");
                    // The native tracker methods of this class can only be called after this load.
                    System.loadLibrary("opencv_native_module");
                    mOpenCvCameraView.enableView();

                    mHog = new HOGDescriptor();
                    mHog.setSVMDetector(HOGDescriptor.getDefaultPeopleDetector());
                    loadCascade();
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
            }
            return;
        }
    };
    private CascadeClassifier mJavaDetector;
    private HOGDescriptor mHog;

    /**
     * Reads the intent extras, looks up the views and wires their listeners, so it needs
     * setContentView to have run first. A missing AUTH becomes the text null and a missing label
     * becomes default.
     */
    private void init() {
        auth = getIntent().getStringExtra(AUTH);
        if (auth == null) auth = "null";

        label = getIntent().getStringExtra(LABEL);
        if (label == null) label = "default";

        layout_2 = findViewById(R.id.layout);
        tvTips = findViewById(R.id.tv_tips);
        tvMiddle = findViewById(R.id.tv2);
        // Logging player listener. playVideo replaces it with one that restarts the clip on
        // prepare, completion and seek.
        videoPlayerListener = new VideoPlayerListener() {

            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                Logger.e(TAG, "onSeekComplete: ");
            }

            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                Logger.e(TAG, "onPrepared: ");
                ijkVideoView.start();
            }

            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                Logger.e(TAG, "onCompletion: ");
                ijkVideoView.start();
            }

            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                Logger.e(TAG, "onBufferingUpdate: ");
            }

            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                Logger.e(TAG, "onInfo: ");
                return false;
            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2,
                    int i3) {
                Logger.e(TAG, "onVideoSizeChanged: ");
            }

            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                Logger.e(TAG, "onError: ");
                return false;
            }
        };
        ijkVideoView = findViewById(R.id.ijkvideoview);
        ijkVideoView.setListener(videoPlayerListener);
        ivPlay = findViewById(R.id.iv_play);

        tvTime = findViewById(R.id.tv_time);
        progressBar = findViewById(R.id.progressbar);
        progressBar.setMax(10);
        progressBar.setProgress(0);
        btnReset = findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(this);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivPressTake = findViewById(R.id.iv_presstake);
        ivPressTake.setOnTouchListener(this);

        cropView = findViewById(R.id.cropview);

        cropView.setImageResource(R.mipmap.ic_moair);


        // Tapping the crop view captures the seed frame and locks the box so it can be adjusted
        // before it is confirmed.
        cropView.setOnCropViewClicked(new CropView.OnCropViewClicked() {
            @Override
            public void onClick() {
                if (!cropView.isCanTouch()) {//只有可点击的时候，点击才有反应
                    return;
                }

                lockCanvasAndShowCrop();
                cropView.setLocked(true);
                cropView.setShowCenterTips(false);
                cropView.postInvalidate();
            }
        });

        // The ensure button finishes the box. In photo mode it crops the saved photo; otherwise it
        // seeds the tracker, and if seeding throws, the take is deleted and the screen returns to
        // its start state.
        cropView.setOnCropViewEnsureClicked(new CropView.OnCropViewEnsureClicked() {
            @Override
            public void onClick() {

                if (mViewMode == START_TAKE_PHOTO) {
                    //裁剪图片
                    cropImage();
                } else {
                    try {
                        lockRectAndTrack();
                    } catch (Exception e) {
                        FileUtils.deleteCurrentSave(basePath);
                        progressBar.setProgress(0);
                        initTakeStatus();
                        currentMaterial = new Material();
                        return;
                    }

                }
            }
        });
        btnSelect = findViewById(R.id.btn_select);
        btnSelect.setOnClickListener(this);

        mOpenCvCameraView = findViewById(R.id.camera_activity_surface_view);
        mOpenCvCameraView.setCvCameraViewListener(this);
        mOpenCvCameraView.setOnClickListener(this);
        rectPaint.setColor(Color.rgb(0, 255, 0));
        rectPaint.setStrokeWidth(5);
        rectPaint.setStyle(Paint.Style.STROKE);

        _holder = mOpenCvCameraView.getHolder();

        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.take_material_nav));

        deletePop = new DeletePop(getString(R.string.sure_upload), "", getString(R.string.cancel_p), getString(R.string.confirm_p), this);
        exitPop = new DeletePop(getString(R.string.exit_tips), getString(R.string.exit_content_hint), getString(R.string.exit_back), getString(R.string.exit_quit), this);

        ll_edit_pic = findViewById(R.id.ll_edit_pic);

        ll_operation = findViewById(R.id.ll_operation);

        layout_edit_confirm = findViewById(R.id.layout_edit_confirm);
        layout_edit_confirm.setEnabled(false);
        btn_confirm = findViewById(R.id.btn_confirm);

        layout_edit_reset = findViewById(R.id.layout_edit_reset);
        layout_edit_reset.setEnabled(false);

        layout_edit_cancel = findViewById(R.id.layout_edit_cancel);
        btn_edit_reset = findViewById(R.id.btn_edit_reset);

        title = findViewById(R.id.title);

        rlShow = findViewById(R.id.rl_show);
        ivPic = findViewById(R.id.iv_pic);


        layout_take_photo_able = findViewById(R.id.layout_take_photo_able);
        layout_reset = findViewById(R.id.layout_reset);
        layout_video_able = findViewById(R.id.layout_video_able);
        layout_take_photo_disable = findViewById(R.id.layout_take_photo_disable);
        layout_video_disable = findViewById(R.id.layout_video_disable);
        btn_take_photo_un_able = findViewById(R.id.btn_take_photo_un_able);

        // Switches to photo mode: resets the take, sets the crop view margin to 55 and swaps the
        // mode buttons. Confirm stays disabled until a crop is saved.
        layout_take_photo_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCropViewMargin(55);
                initTakeStatus();
                currentMaterial = new Material();
                tvTips.setVisibility(View.INVISIBLE);

                layout_take_photo_disable.setVisibility(View.GONE);
                layout_reset.setVisibility(View.INVISIBLE);
                layout_video_able.setVisibility(View.GONE);

                layout_take_photo_able.setVisibility(View.VISIBLE);
                layout_video_disable.setVisibility(View.VISIBLE);

                layout_edit_confirm.setEnabled(false);
                btn_confirm.setBackgroundResource(R.drawable.btn_confirmdark);

            }
        });

        // Returns to video mode. Mode 0 matches no case in onCameraFrame, so frames are only shown
        // until a box is locked.
        layout_video_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUtils.deleteCurrentSave(basePath);
                progressBar.setProgress(0);
                currentMaterial = new Material();
                tvTips.setVisibility(View.INVISIBLE);
                initTakeStatus();

                ivPic.setImageBitmap(null);
                rlShow.setVisibility(View.GONE);
                mViewMode = 0;

                layout_reset.setVisibility(View.VISIBLE);
                layout_video_able.setVisibility(View.VISIBLE);
                layout_take_photo_disable.setVisibility(View.VISIBLE);

                layout_take_photo_able.setVisibility(View.GONE);
                layout_video_disable.setVisibility(View.GONE);
            }
        });

        // Arms a single-frame capture. The next frame in START_TAKE_PHOTO mode is saved by
        // savePhotoImg, and isFirstPhoto then blocks further captures until this is pressed again.
        layout_take_photo_able.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUtils.deleteCurrentSave(basePath);
                progressBar.setProgress(0);
                needTakePhoto = true;
                isFirstPhoto = true;
                mViewMode = START_TAKE_PHOTO;
                cropView.setCanTouch(true);
            }
        });

        layout_edit_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset button is enabled only after cropImage has run, so this check means a
                // crop exists.
                if (!layout_edit_reset.isEnabled()) {
                    Toast.makeText(MaterialTakeActivity.this, getString(R.string.pls_crop_image), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The id is a 17-digit timestamp plus a random 0–999 suffix with no padding, so it
                // is 18 to 20 characters long; the storage block is its first 10 digits, year
                // through hour.
                String uniqueId = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()).toString();
                currentMaterial.setStorage_block(uniqueId.substring(0, 10));
                Random random = new Random();

                int randomSuffix = random.nextInt(1000);
                Log.e(TAG, "onTouch: a = " + randomSuffix);
                uniqueId += randomSuffix;
                currentMaterial.setUnique_id(uniqueId);
                currentMaterial.setPlatform_type(MyApp.platform_type);
                currentMaterial.setType(MyApp.imageType);
                currentMaterial.setLang(MyApp.lang);
                currentMaterial.setIs_rotation(0);

                showAddLabelPop();
            }
        });
        // Puts the uncropped photo back for a new crop; takeBmp holds the full photo because
        // cropImage decodes it from photoPath before cutting. Both edit buttons go dark until the
        // next crop.
        layout_edit_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivPic.setImageBitmap(takeBmp);

                cropView.setCanTouch(true);
                cropView.setLocked(true);
                cropView.setVisibility(View.VISIBLE);
                cropView.setShowCenterTips(false);
                cropView.setCropEnabled(true);
                cropView.postInvalidate();

                ll_operation.setVisibility(View.GONE);
                ll_edit_pic.setVisibility(View.VISIBLE);

                layout_edit_reset.setEnabled(false);
                btn_edit_reset.setBackgroundResource(R.drawable.btn_resetdark);

                layout_edit_confirm.setEnabled(false);
                btn_confirm.setBackgroundResource(R.drawable.btn_confirmdark);
            }
        });
        // Drops the photo and returns from the edit bar to the operation bar.
        layout_edit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initTakeStatus();
                currentMaterial = new Material();
                takeBmp = null;
                ivPic.setImageBitmap(null);
                rlShow.setVisibility(View.GONE);

                ll_edit_pic.setVisibility(View.GONE);
                ll_operation.setVisibility(View.VISIBLE);

                layout_edit_reset.setEnabled(false);
                btn_edit_reset.setBackgroundResource(R.drawable.btn_resetdark);
            }
        });
    }

    /**
     * Keeps the screen on for as long as this screen is shown; init must follow setContentView
     * because it looks up views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "TAG: called onCreate");
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_materialtake);
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOpenCvCameraView != null) {
            mOpenCvCameraView.disableView();
        }
    }

    /**
     * OpenCV is set up on every resume. With the library inside the package, the callback runs at
     * once with SUCCESS, so the camera view is enabled again after onPause disabled it; otherwise
     * loading is handed to the OpenCV Manager.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG,
                    "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this,
                    mLoaderCallback);
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    @Override
    protected void onStop() {
        // A take cut short by leaving the screen is discarded; finished takes are kept.
        if (takeStatus == MATERIAL_TAKEING) {
            initTakeStatus();
            FileUtils.deleteCurrentSave(basePath);
        }
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
        if (mOpenCvCameraView != null) {
            mOpenCvCameraView.disableView();
        }
        isPlay = false;
        takeBmp = null;
        FileUtils.deleteCurrentSave(basePath);
    }

    /**
     * The mRgba and mGray allocated here are released and replaced on the first frame by
     * onCameraFrame.
     */
    public void onCameraViewStarted(int width, int height) {
        mRgba = new Mat(height, width, CvType.CV_8UC4);
        mIntermediateMat = new Mat(height, width, CvType.CV_8UC4);
        mGray = new Mat(height, width, CvType.CV_8UC1);
    }

    public void onCameraViewStopped() {
        if (mRgba != null)
            mRgba.release();
        if (mGray != null)
            mGray.release();
        if (mIntermediateMat != null)
            mIntermediateMat.release();
        if (modified != null) {
            modified.release();
        }
        if (cutMat != null) {
            cutMat.release();
        }
        if (mRgba2 != null) {
            mRgba2.release();
        }
    }

    /**
     * Runs on the camera view's frame thread. The left square, whose side is the frame height, is
     * cut, transposed, resized to 720 × 720 and flipped about the vertical axis, which together
     * turn it 90° clockwise; a 120 × 120 gray copy goes to mGray. The returned 720 × 720 frame is
     * what the view draws.
     */
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        Logger.i(TAG, "TAG: on camera frame here");

        modified = inputFrame.rgba();
        // Built once: for a 1280 × 720 frame this is the 720 × 720 square at x 0.
        if (rect == null) {
            rect = new Rect(0, 0, modified.height(), modified.height());//这里view上可视部分就是显示的宽*高
        }

        cutMat = new Mat(modified, rect);
        Mat transpose = new Mat();
        Core.transpose(cutMat, transpose);
        Mat dst = new Mat();
        Size size = new Size(tempWidth, tempHeight);
        Imgproc.resize(transpose, dst, size);
        Mat flip = new Mat();
        Core.flip(dst, flip, 1);
        Mat gray = new Mat();
        Imgproc.cvtColor(flip, gray, Imgproc.COLOR_RGBA2GRAY);
        // The frame's own Mats are freed at once; the last frame's, which the view has drawn by
        // now, are freed here unless lockCanvasAndShowCrop kept them as the tracker seed.
        cutMat.release();
        transpose.release();
        dst.release();

        if (mGray != selectGray) {
            mGray.release();
        }
        mGray = Reduce(gray);
        gray.release();

        if (mRgba != selectRgba) {
            mRgba.release();
        }
        mRgba = flip;

        switch (mViewMode) {
            case VIEW_MODE_CMT:
                // Two 120 × 120 RGBA copies are made. mRgba3 is handed to the native tracker, and
                // mRgba2 receives the box outline for the small video. The last frame's are freed.
                if (mRgba2 != null) {
                    mRgba2.release();
                    mRgba3.release();
                }
                mRgba2 = ReduceColor(mRgba);
                mRgba3 = ReduceColor(mRgba);
                // Tracking runs only after OpenCMT has been seeded in lockRectAndTrack.
                if (needTrack) {//cmt

                    ProcessCMT(mGray.getNativeObjAddr(), mRgba3.getNativeObjAddr());

                    mRgba.width();
                    mRgba2.width();
                    mRgba.height();
                    mRgba2.height();
                    // CMTgetRect returns four corners as eight ints in the 120 × 120 space. A null
                    // result makes the length read throw, which resets the screen on the UI thread
                    // and returns the frame with no box.
                    int[] ints = CMTgetRect();
                    try {
                        int length = ints.length;
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initTakeStatus();
                            }
                        });
                        return mRgba;
                    }
                    // An all-zero result means no box for this frame; the frame is shown and
                    // nothing is recorded for it.
                    if (ints[0] == 0 && ints[1] == 0 && ints[2] == 0 && ints[3] == 0 && ints[4] == 0 && ints[5] == 0 && ints[6] == 0 && ints[7] == 0) {
                        return mRgba;
                    }

                    // The large video and the first image are written before any box is drawn on
                    // mRgba, so they hold the plain frame.
                    if (shouldTake) {
                        saveLargeVideo(largeVideopath, mRgba);
                        // On the first recorded frame, the frame is also saved as a JPEG and the
                        // box text file is opened in the take folder; initTakeStatus sets
                        // isFristImg back.
                        if (isFristImg) {
                            isFristImg = false;
                            saveFirstImg(mRgba);

                            txtFileUtils = new TxtFileUtils(basePath + currentDirName);
                        }
                    }
                    //ints从0到7 数组内容为1,3,5,7为横坐标，2,4,6,8为纵坐标

                    Log.e(TAG, "onCameraFrame: " + ints[0] + "  " + ints[1] + "  " + ints[2] + "  " + ints[3] + "  " + ints[4] + "  " + ints[5] + "  " + ints[6] + "  " + ints[7]);

                    int left;
                    int right;
                    int top;
                    int bottom;
                    // Each side takes the larger of two corner values and is then clamped to the
                    // 0–120 range. For ints 10,20,50,18,12,60,52,62 this gives left 12, top 20,
                    // right 52 and bottom 62.
                    left = ints[0] > ints[4] ? ints[0] : ints[4];
                    top = ints[1] > ints[3] ? ints[1] : ints[3];
                    right = ints[2] > ints[6] ? ints[2] : ints[6];
                    bottom = ints[5] > ints[7] ? ints[5] : ints[7];
                    if (left < 0) {
                        left = 0;
                    }
                    if (right > WIDTH) {
                        right = WIDTH;
                    }
                    if (top < 0) {
                        top = 0;
                    }
                    if (bottom > HEIGHT) {
                        bottom = HEIGHT;
                    }

                    if (ints != null) {
                        if (txtFileUtils == null) {
                            txtFileUtils = new TxtFileUtils(basePath + currentDirName);
                        }
                        // The corners are copied into finals so that the UI thread writes this
                        // frame's values, one text line per recorded frame.
                        if (shouldTake) {
                            int finalLeft = left;
                            int finalTop = top;
                            int finalBottom = bottom;
                            int finalRight = right;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    writeTxtFile(txtFileUtils, new Point(finalLeft, finalTop), new Point(finalRight, finalTop), new Point(finalLeft, finalBottom), new Point(finalRight, finalBottom));
                                }
                            });
                        }
                        // The 1-pixel white box goes on the 120 × 120 copy, which is then written
                        // to 120.avi.
                        if (shouldTake) {
                            Imgproc.line(mRgba2, new Point(left, top), new Point(left, bottom), new Scalar(255, 255, 255), 1);
                            Imgproc.line(mRgba2, new Point(left, top), new Point(right, top), new Scalar(255, 255, 255), 1);
                            Imgproc.line(mRgba2, new Point(right, top), new Point(right, bottom), new Scalar(255, 255, 255), 1);
                            Imgproc.line(mRgba2, new Point(left, bottom), new Point(right, bottom), new Scalar(255, 255, 255), 1);

                            saveSmallVideo(smallVideopath, mRgba2);
                        }
                        // The same box is drawn 3 pixels wide on the shown frame, scaled by 720 /
                        // 120 = 6, so the box above becomes 72,120 to 312,372. It is drawn whether
                        // or not a take is running.
                        Imgproc.line(mRgba, new Point(left * tempWidth / WIDTH, top * tempHeight / HEIGHT), new Point(right * tempWidth / WIDTH, top * tempHeight / HEIGHT), new Scalar(255, 255, 255), 3);
                        Imgproc.line(mRgba, new Point(left * tempWidth / WIDTH, top * tempHeight / HEIGHT), new Point(left * tempWidth / WIDTH, bottom * tempHeight / HEIGHT), new Scalar(255, 255, 255), 3);
                        Imgproc.line(mRgba, new Point(right * tempWidth / WIDTH, bottom * tempHeight / HEIGHT), new Point(left * tempWidth / WIDTH, bottom * tempHeight / HEIGHT), new Scalar(255, 255, 255), 3);
                        Imgproc.line(mRgba, new Point(right * tempWidth / WIDTH, top * tempHeight / HEIGHT), new Point(right * tempWidth / WIDTH, bottom * tempHeight / HEIGHT), new Scalar(255, 255, 255), 3);
                    }
                }
                break;
            // Grabs the first frame after the photo button is armed; isFirstPhoto stops any later
            // frame from replacing it.
            case START_TAKE_PHOTO:
                if (needTakePhoto) {
                    if (isFirstPhoto) {
                        isFirstPhoto = false;
                        savePhotoImg(mRgba);
                    }
                }
                break;
        }


        return mRgba;
    }

    /**
     * Turns box corners a (top-left), b (top-right) and c (bottom-left) into a line of class 0,
     * centre x, centre y, width and height, each divided by 120 and rounded half-up to 4 places.
     * For left 30, top 20, right 90 and bottom 80 the line is 0 0.5 0.4167 0.5 0.5.
     */
    private void writeTxtFile(TxtFileUtils mUtils, Point a, Point b, Point c, Point d) {
        if (mUtils != null) {

            double centerX = ((a.x + b.x) / 2) / WIDTH;
            double centerY = ((a.y + c.y) / 2) / HEIGHT;
            double width = (b.x - a.x) / WIDTH;
            double height = (c.y - a.y) / HEIGHT;

            BigDecimal roundedCenterX = new BigDecimal(centerX);
            roundedCenterX = roundedCenterX.setScale(4, BigDecimal.ROUND_HALF_UP);

            BigDecimal roundedCenterY = new BigDecimal(centerY);
            roundedCenterY = roundedCenterY.setScale(4, BigDecimal.ROUND_HALF_UP);

            BigDecimal roundedWidth = new BigDecimal(width);
            roundedWidth = roundedWidth.setScale(4, BigDecimal.ROUND_HALF_UP);

            BigDecimal roundedHeight = new BigDecimal(height);
            roundedHeight = roundedHeight.setScale(4, BigDecimal.ROUND_HALF_UP);

            String content = "0 " + roundedCenterX.doubleValue() + " " + roundedCenterY.doubleValue() + " " + roundedWidth.doubleValue() + " " + roundedHeight.doubleValue();

            mUtils.write(content);
        } else {
            Toast.makeText(MaterialTakeActivity.this, "TxtFileUtils is null!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param path;
     * @param rgba;
     * @description:保存小视频
     */
    private synchronized void saveSmallVideo(String path, Mat rgba) {

        // Called on the camera thread under the activity's lock, which initTakeStatus and
        // materialTakeFinished also take before releasing the writers. The file is created first
        // so that its folder exists for the writer.
        File file = new File(path);

        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The writer is made on the first recorded frame with Motion-JPEG at 15 fps and the
        // frame's size, 120 × 120 here. Frames are written as they arrive, at whatever rate the
        // camera delivers them.
        if (smallVideoWriter == null) {
            Log.e(TAG, "onCameraFrame: mVideoWriter == null");
            smallVideoWriter = new VideoWriter(path, VideoWriter.fourcc('M', 'J', 'P', 'G'), 15,
                    rgba.size());
        }

        if (!smallVideoWriter.isOpened()) {
            smallVideoWriter.open(path, VideoWriter.fourcc('M', 'J', 'P', 'G'), 15,
                    rgba.size());

        }
        smallVideoWriter.write(rgba);
    }

    /**
     * Converts the 720 × 720 RGBA frame to an RGB_565 bitmap and stores it as a quality-100 JPEG
     * at imgPath, which a press points into the take folder; nothing is written if that file
     * already exists.
     */
    private void saveFirstImg(Mat mRgba) {
        Bitmap firstImg = Bitmap.createBitmap(mRgba.width(), mRgba.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(mRgba, firstImg);

        File file = new File(imgPath);
        if (!file.exists()) {
            try {
                FileOutputStream out = null;
                file.getParentFile().mkdirs();
                file.createNewFile();
                out = new FileOutputStream(file);
                firstImg.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                firstImg.recycle();
            }
        }
    }


    /**
     * Works like saveSmallVideo, with its own writer, for the plain 720 × 720 frames in 720.avi.
     */
    private synchronized void saveLargeVideo(String path, Mat rgba) {

        File file = new File(path);

        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (largeVideoWriter == null) {
            Log.e(TAG, "onCameraFrame: mVideoWriter == null");
            largeVideoWriter = new VideoWriter(path, VideoWriter.fourcc('M', 'J', 'P', 'G'), 15,
                    rgba.size());
        }

        if (!largeVideoWriter.isOpened()) {
            largeVideoWriter.open(path, VideoWriter.fourcc('M', 'J', 'P', 'G'), 15,
                    rgba.size());

        }
        largeVideoWriter.write(rgba);
    }

    /**
     * Scales a frame to 120 × 120 with OpenCV; the caller owns the new Mat, and onCameraFrame
     * releases it on the next frame.
     */
    private Mat Reduce(Mat mat) {
        Mat mSubMat = new Mat();
        Size size = new Size(WIDTH, HEIGHT);
        Imgproc.resize(mat, mSubMat, size);
        return mSubMat;
    }

    /**
     * Scales an RGBA frame to 120 × 120 by way of Android bitmaps with filtering; the result comes
     * back as a new four-channel Mat.
     */
    private Mat ReduceColor(Mat mat) {
        Mat mSubMat = new Mat();

        Bitmap bitmap = Bitmap.createBitmap(mat.width(), mat.height(),
                Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, bitmap);
        bitmap = Bitmap.createScaledBitmap(bitmap, WIDTH, HEIGHT, true);
        Utils.bitmapToMat(bitmap, mSubMat);
        return mSubMat;
    }



    /**
     * 加载分类器
     */
    private boolean loadCascade() {
        // CascadeClassifier loads from a path, so the raw cascade resource is first copied into a
        // file in the app's private cascade folder. The method returns false when the classifier
        // loads empty, and true on success or on an IOException.
        try {
            // load cascade file from application resources
            InputStream is = getResources().openRawResource(
                    R.raw.haarcascade_upperbody);
            File cascadeDir = getDir("cascade", Context.MODE_PRIVATE);
            File mCascadeFile = new File(cascadeDir,
                    "haarcascade_lowerbody.xml");
            FileOutputStream os = new FileOutputStream(mCascadeFile);

            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.close();

            mJavaDetector = new CascadeClassifier(
                    mCascadeFile.getAbsolutePath());
            if (mJavaDetector.empty()) {
                return false;
            } else {
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to load cascade. Exception thrown: " + e);
            return true;
        }
    }


    /**
     * Drives the hold-to-record button. Before a box is locked, a down only shows the crop view;
     * after locking, a down starts a take, and an up either ends it or, once it is finished, zips
     * it and opens the label dialog. Returning false lets the button handle the events too.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.iv_presstake:
                switch (event.getAction()) {

                    case MotionEvent.ACTION_CANCEL:
                        Toast.makeText(this, getString(R.string.press_to_cancel_take_hint), Toast.LENGTH_SHORT).show();
                        return false;
                    case MotionEvent.ACTION_DOWN:
                        // ivPressTake stays unclickable until lockRectAndTrack, so this first
                        // press opens box selection instead and turns off the photo mode button.
                        if (!ivPressTake.isClickable()) {
                            cropView.setVisibility(View.VISIBLE);
                            cropView.setCanTouch(true);
                            ivPressTake.setBackgroundResource(R.drawable.btn_litidark);

                            btnReset.setClickable(true);
                            setCropViewMargin(0);
                            btnReset.setBackgroundResource(R.drawable.btn_reset);


                            layout_take_photo_disable.setEnabled(false);
                            btn_take_photo_un_able.setBackgroundResource(R.drawable.btn_pingmiandark);

                            return false;
                        }
                        // A finished take that is waiting for upload ignores further presses.
                        if (currentVideoFinished || !ivPressTake.isClickable()) {
                            return false;
                        }
                        takeStatus = MATERIAL_TAKEING;

                        tvTips.setVisibility(View.INVISIBLE);
                        currentMaterial.setApp_key(SharedPreferenceUtils.getInstance(this).getAppKey());
                        currentMaterial.setApp_secret(SharedPreferenceUtils.getInstance(this).getAppSecret());
                        currentMaterial.setPlatform_type(MyApp.platform_type);
                        currentMaterial.setType(MyApp.videoType);

                        currentMaterial.setIs_rotation(0);
                        currentMaterial.setLang(MyApp.lang);
                        // New folder name for this take: a 17-digit timestamp plus a random 0–999
                        // suffix. Its first 10 digits are the storage block, and the whole name is
                        // both the unique id and the folder under basePath.
                        currentDirName = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()).toString();

                        currentMaterial.setStorage_block(currentDirName.substring(0, 10));
                        Random random = new Random();

                        int randomSuffix = random.nextInt(1000);
                        Log.e(TAG, "onTouch: a = " + randomSuffix);
                        currentDirName += randomSuffix;

                        currentMaterial.setUnique_id(currentDirName);
                        currentMaterial.setPath(basePath);

                        // Both videos and the first image go into the new folder; photoPath and
                        // mImgPath stay as they are.
                        largeVideopath = basePath + currentDirName + "/720.avi";
                        smallVideopath = basePath + currentDirName + "/120.avi";

                        imgPath = basePath + currentDirName + "/firstImg.jpg";

                        tvTime.setVisibility(View.VISIBLE);
                        tvTime.setText("00:00");
                        tvTime.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_reddot), null, null, null);

                        // shouldTake must be set before the thread starts, since the thread's
                        // first loop runs only while it is true.
                        shouldTake = true;
                        startTimeMills = System.currentTimeMillis();
                        // The clock starts at 0 and sends a tick each second; the tenth tick ends
                        // the take through mHandler.
                        new TimeThread().setWhat(0).resetProgress().start();
                        btnReset.setClickable(false);

                        ivBack.setClickable(false);

                        break;
                    case MotionEvent.ACTION_UP:
                        // An up with no take started, such as the first press that only opened the
                        // box, does nothing.
                        if (takeStatus == MATERIAL_UNTAKE) {
                            return false;
                        }
                        ivBack.setClickable(true);
                        btnReset.setClickable(true);

                        // Only a finished take (reaching 10 s, or an earlier up that passed the 5
                        // s check) is zipped. The zip runs off the UI thread, and its success flag
                        // (or the end of its thread) is what the upload waits on in video mode.
                        if (currentVideoFinished) {
                            smallVideoPathList.add(smallVideopath);
                            tvMiddle.setText(getString(R.string.save_art));
                            Log.e(TAG, "onTouch: currentMaterial.toString() = " + currentMaterial.toString());
                            String uniqueId = currentMaterial.getUnique_id();

                            Log.e(TAG, "run: currentDirName = " + currentDirName + " b = " + uniqueId);
                            isZipFinished = false;
                            zipThread = new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    ZipUtils mUtils = new ZipUtils();
                                    mUtils.setOnZipListener(new ZipUtils.OnZipListener() {
                                        @Override
                                        public void onZipSuccess() {
                                            isZipFinished = true;
                                        }
                                    });
                                    mUtils.zip(basePath + uniqueId, basePath + uniqueId + ".zip");
                                }
                            });
                            zipThread.start();

                            currentMaterial.setDuration(currenVideoDuration);
                            showAddLabelPop();
                            return false;
                        }
                        // An up before the tenth tick ends the take here. Under 5 s it is
                        // discarded; otherwise it is marked finished and plays back, and because
                        // this branch does not zip, the zip starts on the next up.
                        materialTakeFinished();
                        break;
                }
                break;
        }
        return false;
    }

    /**
     * Shows the label dialog. Confirm stores the label, shows the loading popup and starts the
     * upload chain with getMaterialId; the dialog serves both the video take and the cropped
     * photo.
     */
    private void showAddLabelPop() {

        deletePop.setContent(label);

        deletePop.setOnButtonClickListener(new DeletePop.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                deletePop.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                deletePop.dismiss();
                currentMaterial.setLabel(label);

                // In photo mode the mode check below is false, so the loop exits without touching
                // zipThread, which may be null there. In video mode the loop spins on the UI
                // thread until isZipFinished is set or the zip thread ends.
                loadingPopupWindow.initLoadingView();
                loadingPopupWindow.setLoadingText(getString(R.string.uploading_in));
                loadingPopupWindow.show();
                // 录像模式下等待压缩完成 (a failed zip ends its thread without setting the flag)
                while (!isZipFinished && mViewMode == VIEW_MODE_CMT && zipThread.isAlive()) {

                }
                getMaterialId();
            }
        });

        deletePop.show();

        Log.e(TAG, "showAddLabelPop: " + currentMaterial.toString());
    }

    /**
     * Swaps the camera view for the player on the 120 × 120 clip. The new listener starts playback
     * on prepare, completion and seek, so the clip loops, and isPlay keeps TimeThread sending
     * playback ticks for mHandler.
     */
    private void playVideo(final int duration) {
        Log.e(TAG, "playVideo: ");
        mOpenCvCameraView.setVisibility(View.INVISIBLE);
        ijkVideoView.setVisibility(View.VISIBLE);
        ijkVideoView.setVideoPath(smallVideopath);

        ijkVideoView.setListener(new VideoPlayerListener() {


            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                iMediaPlayer.start();
            }

            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                iMediaPlayer.start();
            }

            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

            }

            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                return false;
            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2,
                    int i3) {

            }

            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                return false;
            }

            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                iMediaPlayer.start();
            }
        });

        // duration is whole seconds and is at least 5 here: 7 shows 00:07 and 10 shows 00:10.
        tvTime.setText(duration > 9 ? "00:" + duration : "00:0" + duration);
        tvTime.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_playback), null, null, null);
        isPlay = true;
    }

    /**
     * Set when a take starts; used for the 5 s minimum and for the clip length in
     * materialTakeFinished.
     */
    private long startTimeMills;

    /**
     * One thread runs the recording loop while shouldTake holds. It then keeps ticking while
     * isPlay holds, with what 1 (the playback clock), and progress continues from where recording
     * stopped.
     */
    class TimeThread extends Thread {
        /**
         * Message code for the first loop only; the playback loop always sends 1.
         */
        public int what = 0;

        public TimeThread setWhat(int what) {
            this.what = what;
            return this;
        }

        /**
         * Seconds counted by this thread. It is not reset between the two loops, so playback ticks
         * continue from the last recording tick.
         */
        private int progress = 0;

        public TimeThread resetProgress() {
            progress = 0;
            return this;
        }

        @Override
        public void run() {
            super.run();
            try {
                // After shouldTake clears, the thread falls through to the playback loop; if
                // isPlay is not set by then, the thread ends.
                while (shouldTake) {
                    Thread.sleep(1000);
                    progress++;
                    Message msg = mHandler.obtainMessage();
                    msg.what = what;
                    msg.arg1 = progress;
                    mHandler.sendMessage(msg);
                }
                while (isPlay) {
                    Thread.sleep(1000);
                    progress++;
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = progress;
                    mHandler.sendMessage(msg);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result for request code 0 closes this screen too.
        if (requestCode == 0 && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                userExit();
                break;
            case R.id.camera_activity_surface_view:
                lockCanvasAndShowCrop();
                break;
            // Reset works only while btnReset is clickable; a running take and initTakeStatus turn
            // that off.
            case R.id.btn_reset:
                if (btnReset.isClickable()) {
                    FileUtils.deleteCurrentSave(basePath);
                    progressBar.setProgress(0);
                    initTakeStatus();
                    currentMaterial = new Material();
                    return;
                }

                break;
            case R.id.btn_select:
                // The first press locks the box and seeds the tracker. The next press returns to
                // START_CMT, where frames are shown without tracking, and allows a new seed
                // capture.
                if (SELECT_BOX_STATUS == 0) {
                    lockRectAndTrack();
                } else if (SELECT_BOX_STATUS == 1) {
                    mViewMode = START_CMT;
                    isCanSelect = true;
                    SELECT_BOX_STATUS = 0;
                }

                break;
        }
    }

    /**
     * Seeds the tracker with the frame captured in lockCanvasAndShowCrop and the crop box, then
     * unlocks the canvas and switches to tracking mode. It returns at once when no seed frame has
     * been captured.
     */
    private void lockRectAndTrack() {
        if (selectGray == null) {
            return;
        }

        tvTips.setVisibility(View.VISIBLE);

        //在这里保存方块的坐标，用于OpenCMT传值

        android.graphics.Rect rotatedRect = cropView.getRect();

        // The crop-view-to-720 ratios are computed once and cached. With a 360-pixel-wide crop
        // view the rate is 2, so a box from x 50 with width 100 is stored as 100.0 to 300.0 in the
        // box string x1,y1,x2,y2.
        if (widthRate == 0 || heightRate == 0) {
            widthRate = tempWidth / (double) cropView.getWidth();
            heightRate = tempHeight / (double) cropView.getHeight();
        }

        //宽高要适合720*720
        currentMaterial.setBox(rotatedRect.left * widthRate + "," + rotatedRect.top * heightRate + "," + ((double) rotatedRect.left + rotatedRect.width()) * widthRate + "," + ((double) rotatedRect.top + rotatedRect.height()) * heightRate);

        _trackedBox = new Rect(rotatedRect.left, rotatedRect.top, rotatedRect.width(), rotatedRect.height());

        if (_trackedBox == null) {
            Toast.makeText(MaterialTakeActivity.this, "TrackBox Exception", Toast.LENGTH_SHORT).show();
        } else {

            // The box is in camera-view pixels and is scaled into the 120 × 120 seed frame: with a
            // 1080-pixel-wide view the factor is 120 / 1080, so x 270 becomes 30. The casts to
            // long drop the fraction.
            double scaleToCmt = (double) selectGray.width() / mOpenCvCameraView.getWidth();
            double scaleToCmtHeight = (double) selectGray.height() / mOpenCvCameraView.getHeight();

            OpenCMT(selectGray.getNativeObjAddr(), selectRgba.getNativeObjAddr(), (long) (_trackedBox.x * scaleToCmt), (long) (_trackedBox.y * scaleToCmtHeight), (long) (_trackedBox.width * scaleToCmt), (long) (_trackedBox.height * scaleToCmtHeight));
            needTrack = true;
        }

        btnSelect.setBackgroundResource(R.drawable.icon_selectbox_checked);
        cropView.setVisibility(View.GONE);
        // Releases the canvas locked in lockCanvasAndShowCrop; lockedCanvas is then cleared so the
        // later unlock checks skip it.
        _holder.unlockCanvasAndPost(lockedCanvas);
        isHolderLocked = false;
        lockedCanvas = null;
        mViewMode = VIEW_MODE_CMT;

        ivPressTake.setClickable(true);//锁定之前不可打开拍摄。

        SELECT_BOX_STATUS = 1;
        ivPressTake.setBackgroundResource(R.drawable.bg_presstake);
        ivPressTake.setPressed(false);

        tvMiddle.setText(getString(R.string.press_to_take_hint));
    }

    /**
     * Locks the surface canvas and keeps the current gray and RGBA frames as the tracker seed,
     * once per selection. isCanSelect stays false until initTakeStatus or the select button sets
     * it back.
     */
    private void lockCanvasAndShowCrop() {
        if (!cropView.isCanTouch()) {//只有可点击的时候，点击才有反应
            return;
        }

        if (isCanSelect) {
            lockedCanvas = _holder.lockCanvas();
            isHolderLocked = true;
            cropView.setVisibility(View.VISIBLE);
            btnReset.setClickable(true);
            btnReset.setBackgroundResource(R.drawable.btn_reset);
            selectGray = mGray;
            selectRgba = mRgba;
            isCanSelect = false;
        }
    }

    /**
     * Returns the flags, buttons and views to their state before box selection: no tracking, no
     * recording, no playback, crop view hidden and take button locked. A held canvas is unlocked.
     */
    private void initTakeStatus() {
        isFristImg = true;
        tvTips.setVisibility(View.INVISIBLE);
        takeStatus = MATERIAL_UNTAKE;

        cropView.setCanTouch(false);
        cropView.setShowCenterTips(true);
        cropView.setCropEnabled(true);
        cropView.setLocked(false);

        cropView.postInvalidate();

        if (cropView != null) {
            cropView.setLocked(false);
            cropView.setVisibility(View.GONE);
        }
        if (lockedCanvas != null && isHolderLocked) {
            _holder.unlockCanvasAndPost(lockedCanvas);
        }
        if (lockedCanvas != null) {
            isHolderLocked = false;
            isHolderLocked = false;
        }

        // Releasing closes the video files. Nulling forces new writers on the next take. The lock
        // waits for a frame that the camera thread is writing.
        synchronized (this) {
            if (largeVideoWriter != null) {
                largeVideoWriter.release();
                largeVideoWriter = null;
            }

            if (smallVideoWriter != null) {
                smallVideoWriter.release();
                smallVideoWriter = null;
            }
        }

        progressBar.setProgress(0);
        progressBar.setMax(10);
        isPlay = false;
        ijkVideoView.stop();
        ijkVideoView.setVisibility(View.GONE);
        mOpenCvCameraView.setVisibility(View.VISIBLE);

        isPlay = false;
        btnReset.setClickable(false);
        btnReset.setBackgroundResource(R.drawable.btn_resetdark);
        ivPressTake.setClickable(false);

        ivPressTake.setBackgroundResource(R.drawable.btn_litiquyang);
        cropView.setVisibility(View.GONE);

        tvMiddle.setText(getString(R.string.video_extraction));

        btnSelect.setClickable(false);
        btnSelect.setBackgroundResource(R.drawable.icon_selectbox_nor);
        // Clearing these stops onCameraFrame from tracking and recording and ends TimeThread's
        // recording loop; the isPlay set above ends its playback loop.
        needTrack = false;
        shouldTake = false;

        isCanSelect = true;
        SELECT_BOX_STATUS = 0;
        currentVideoFinished = false;
        tvTime.setVisibility(View.INVISIBLE);

        layout_take_photo_disable.setEnabled(true);
        btn_take_photo_un_able.setBackgroundResource(R.drawable.btn_pingmianquyang);

    }


    /**
     * Native call that returns the tracker's box corners as eight ints in the 120 × 120 space;
     * onCameraFrame treats null and all zeros as no box.
     */
    private static native int[] CMTgetRect();


    /**
     * Ends a take, either on the tenth tick or on a release. Takes under 5 s are deleted and the
     * screen is reset; longer ones close the writers, mark the take finished and play the small
     * clip.
     */
    private void materialTakeFinished() {
        takeStatus = MATERIAL_TAKE_FINISHED;
        tvTips.setVisibility(View.INVISIBLE);
        // shouldTake is cleared before the writers are released, so the camera thread writes no
        // frame after they close.
        shouldTake = false;
        progressBar.setProgress(0);
        if (System.currentTimeMillis() - startTimeMills < 5000) {
            tvMiddle.setText(getResources().getString(R.string.press_take));
            Toast.makeText(MaterialTakeActivity.this, getString(R.string.record_more_than_tips), Toast.LENGTH_SHORT).show();
            FileUtils.deleteCurrentSave(basePath);
            progressBar.setProgress(0);
            initTakeStatus();
            return;
        }

        tvMiddle.setText(getResources().getString(R.string.save_art));
        ivPressTake.setText("");
        ivPressTake.setBackgroundResource(R.drawable.icon_selectbox_ok);
        btnReset.setClickable(true);
        btnReset.setBackgroundResource(R.drawable.btn_reset);
        btnSelect.setClickable(false);
        btnSelect.setBackgroundResource(R.drawable.icon_selectbox_nor);
        currentVideoFinished = true;
        // The take is over: close the videos, which playback and the zip read, once a frame that
        // the camera thread is writing is done.
        synchronized (this) {
            if (largeVideoWriter != null) {
                largeVideoWriter.release();
            }
            if (smallVideoWriter != null) {
                smallVideoWriter.release();
            }
        }

        // Whole seconds, truncated: 7400 ms gives 7.
        currenVideoDuration = (int) ((System.currentTimeMillis() - startTimeMills) / 1000);
        playVideo(currenVideoDuration);
    }

    @Override
    public void onBackPressed() {
        userExit();
    }

    /**
     * Asks before leaving when a take is running or finished, or when a crop has been saved; a
     * held canvas is unlocked before finishing.
     */
    private void userExit() {
        if (takeStatus != MATERIAL_UNTAKE || layout_edit_reset.isEnabled()) {
            exitPop.setOnButtonClickListener(new DeletePop.OnButtonClickListener() {
                @Override
                public void onLeftButtonClick() {
                    exitPop.dismiss();
                }

                @Override
                public void onRightButtonClick() {
                    exitPop.dismiss();

                    if (lockedCanvas != null && isHolderLocked) {
                        _holder.unlockCanvasAndPost(lockedCanvas);
                    }

                    finish();
                }
            });
            exitPop.show();
        } else {
            if (lockedCanvas != null && isHolderLocked) {
                _holder.unlockCanvasAndPost(lockedCanvas);
            }

            finish();
        }
    }

    /**
     * First step of the upload: asks the service for a new material id, sending the auth value.
     * Only a body with code 200 goes on to upLoadZip; any other reply, or a failed call, shows the
     * upload-failed message.
     */
    private void getMaterialId() {

        Call<BaseResponse<MaterialId>> call =
                new Retrofit.Builder().baseUrl(Constants.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create()).build().create(CMSService.class).getMaterialId(auth);

        Log.e(TAG, "getMaterialId: auth = " + auth);
        call.enqueue(new retrofit2.Callback<BaseResponse<MaterialId>>() {
            @Override
            public void onResponse(Call<BaseResponse<MaterialId>> call, final Response<BaseResponse<MaterialId>> response) {

                if (response.body() == null || response.body().getCode() != 200) {
                    Log.e(TAG, "getMaterialId onResponse: response.body() == null " + response.code());
                    failedDismiss(getString(R.string.upload_failed_in));
                } else {
                    Log.e(TAG, "getMaterialId onResponse: " + response.body().getCode());
                    materialId = response.body().getResult().getMaterial_id();
                    currentMaterial.setMaterial_id(materialId);
                    upLoadZip(currentMaterial);
                    Log.e(TAG, " getMaterialId onResponse: getMaterial_id = " + response.body().getResult().getMaterial_id());
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<MaterialId>> call, Throwable t) {
                Log.e(TAG, "getMaterialId onFailure: " + t.getMessage());
                failedDismiss(getString(R.string.upload_failed_in));
            }
        });
    }

    /**
     * volatile because the zip thread writes it and the UI thread's wait loop in showAddLabelPop
     * reads it.
     */
    private volatile boolean isZipFinished = false;
    private Thread zipThread;

    /**
     * Uploads the take's zip, named by unique id under the material path, or in photo mode the
     * cropped PNG at mImgPath, from a new single-thread executor. Callbacks are posted to the UI
     * thread, and success goes on to serverUpload.
     */
    private void upLoadZip(final Material material) {
        String path = material.getPath() + material.getUnique_id() + ".zip";
        final String name = material.getUnique_id();

        String tmpPath = path;
        if (mViewMode == START_TAKE_PHOTO) {
            tmpPath = mImgPath;
        }
        final String tempPath = tmpPath;
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // The boolean tells UploadUtils whether the upload is a video take.
                UploadUtils.upLoad(getApplicationContext(), tempPath, name, material.getMaterial_id(), mViewMode != START_TAKE_PHOTO, new UploadUtils.UpLoadListener() {

                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        Log.e(TAG, "onProgress: " + currentSize + "  " + totalSize);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NumberFormat numberFormat = NumberFormat.getInstance();
                                // 设置精确到小数点后2位
                                numberFormat.setMaximumFractionDigits(2);
                                // Percentage with at most two decimals: 512 of 2048 bytes shows
                                // 25, and 1 of 3 shows 33.33 in an English locale.
                                String result = numberFormat.format((float) currentSize / (float) totalSize * 100);
                                loadingPopupWindow.setLoadingText(getString(R.string.upload_in_process) + "\n" + result + "%");
                            }
                        });
                    }

                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "onSuccess: 上传成功");

                                serverUpload(material);
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, final ClientException clientException, ServiceException serviceException) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Log.e(TAG, "onFailure: 上传失败" + (clientException != null ? clientException.getMessage() : null));
                                failedDismiss(getString(R.string.upload_failed_in));

                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Last step: posts the material record. HTTP 200 with a body sets RESULT_OK with MATERIAL_ID
     * and closes the screen; a missing body, another status or a failed call shows an error and
     * keeps the screen open.
     */
    private void serverUpload(Material material) {

        Call<BaseResponse<Object>> call = new Retrofit.Builder().baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(CMSService.class).upload(auth, material);
        call.enqueue(new retrofit2.Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.body() == null) {
                    failedDismiss("error!");
                    return;
                }
                Log.e(TAG, "aaaaa onResponse: " + response.body().toString());

                // Unlike getMaterialId, success here is judged by the HTTP status, not by the code
                // in the body.
                if (response.code() == 200) {
                    Log.e(TAG, "onResponse: 1");
                    if (lockedCanvas != null && isHolderLocked) {
                        _holder.unlockCanvasAndPost(lockedCanvas);
                    }
                    successDismiss(getString(R.string.upload_success_in));
                    Intent intent = new Intent();
                    intent.putExtra(MATERIAL_ID, materialId);
                    setResult(RESULT_OK, intent);
                    finish();
                    Log.e(TAG, "onResponse: 1");
                } else {
                    failedDismiss(response.message());
                }

            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                Log.e(TAG, "request onFailure: ");
                failedDismiss(getString(R.string.upload_failed_in));
            }
        });
    }


    /**
     * Runs on the camera thread. It converts the frame to an RGB_565 bitmap, posts the switch to
     * the photo edit bar to the UI thread, and writes a quality-100 JPEG at photoPath unless a
     * file is there already. cropImage later reads the photo back from that file.
     */
    private void savePhotoImg(Mat mRgba) {
        final Bitmap photoImg = Bitmap.createBitmap(mRgba.width(), mRgba.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(mRgba, photoImg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlShow.setVisibility(View.VISIBLE);
                takeBmp = photoImg;
                ivPic.setImageBitmap(takeBmp);
                cropView.setCanTouch(true);
                cropView.setLocked(true);
                cropView.setVisibility(View.VISIBLE);
                cropView.setShowCenterTips(false);
                cropView.setCropEnabled(true);
                cropView.postInvalidate();

                ll_operation.setVisibility(View.GONE);
                ll_edit_pic.setVisibility(View.VISIBLE);

                layout_edit_reset.setEnabled(false);
                btn_edit_reset.setBackgroundResource(R.drawable.btn_resetdark);

                layout_edit_confirm.setEnabled(false);
                btn_confirm.setBackgroundResource(R.drawable.btn_confirmdark);

                getPicWidth();

            }
        });

        File file = new File(photoPath);
        if (!file.exists()) {
            try {
                FileOutputStream out = null;
                file.getParentFile().mkdirs();
                file.createNewFile();
                out = new FileOutputStream(file);
                photoImg.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns origin scaled by ratio in both directions through a Matrix, or null for null input.
     */
    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        return newBM;
    }

    /**
     * Maps the crop box from crop-view pixels to photo pixels, cuts it out, scales it so the
     * longer side is 720, saves it as a PNG at mImgPath and shows it. A 720-pixel photo in a
     * 540-pixel view gives a ratio of 1.333, so a box from 90 to 450 becomes 120 to 600, 480 wide,
     * and is then scaled by 1.5.
     */
    private void cropImage() {
        takeBmp = BitmapFactory.decodeFile(photoPath);

        float widthRatio = (float) takeBmp.getWidth() / (float) cropView.getWidth();
        float heightRatio = (float) takeBmp.getHeight() / (float) cropView.getHeight();

        android.graphics.Rect rect = cropView.getRect();
        android.graphics.Rect cutRect = new android.graphics.Rect((int) (rect.left * widthRatio), (int) (rect.top * heightRatio), (int) (rect.right * widthRatio), (int) (rect.bottom * heightRatio));

        Log.e(TAG, "cropImg: " + cutRect.toShortString());

        Bitmap bitmap = Bitmap.createBitmap(takeBmp, cutRect.left, cutRect.top, cutRect.width(), cutRect.height());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int max = height > width ? height : width;

        bitmap = scaleBitmap(bitmap, 720f / max);

        saveBitmap(bitmap, mImgPath);

        ivPic.setImageBitmap(bitmap);

        cropView.setCanTouch(false);
        cropView.setVisibility(View.INVISIBLE);

        layout_edit_reset.setEnabled(true);
        btn_edit_reset.setBackgroundResource(R.drawable.btn_reset);
    }

    /**
     * Replaces any file at path with a PNG; the confirm button is enabled only when the write
     * finishes without an exception.
     */
    public void saveBitmap(Bitmap bitmap, String path) {
        Log.e(TAG, "保存图片");
        File f = new File(path);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();

            layout_edit_confirm.setEnabled(true);
            btn_confirm.setBackgroundResource(R.drawable.btn_confirm);

            Log.i(TAG, "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int mCropPicPadding = 0;

    /**
     * Reads rlShow's left padding into mCropPicPadding after the next layout pass, and removes the
     * listener so this happens once.
     */
    private void getPicWidth() {
        ViewTreeObserver viewTreeObserver = rlShow.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlShow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mCropPicPadding = rlShow.getPaddingLeft();
            }
        });

    }

    /**
     * Sets all four margins of the crop view to the same raw pixel value: 55 in photo mode, and 0
     * when a video box is being chosen.
     */
    private void setCropViewMargin(int margin) {
        RelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams) cropView.getLayoutParams();
        layoutParams.setMargins(margin, margin, margin, margin);
        cropView.setLayoutParams(layoutParams);
    }

    /**
     * Native call that seeds the tracker from the gray and RGBA frame addresses and a box in the
     * 120 × 120 space.
     */
    public native void OpenCMT(long matAddrGr, long matAddrRgba, long x, long y, long w, long h);

    /**
     * Native call that tracks into the given gray frame; the RGBA frame passed in is the separate
     * copy mRgba3.
     */
    public native void ProcessCMT(long addrGray, long addrRgba);

}
