/*
 * Dialog that shows one downloadable ad (icon, title and description), a grid of related ads, and
 * a progress bar that also acts as the download, install or open button. onCreate builds the views
 * once through initView, so bindData must come after the dialog is created. bindData either finds
 * a valid APK already downloaded or attaches a DownloadListener. The listener posts updaters that
 * change progressBar, progressText and apkUrl, and the bar's click handler reads those same fields
 * to decide whether to open, install or retry.
 */
package com.ad.sigmob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qapp.appunion.sdk.DisplayUtils;
import com.qapp.appunion.sdk.FileUtils;
import com.qapp.appunion.sdk.ImageLoader;
import com.qapp.appunion.sdk.R;
import com.qapp.appunion.sdk.newapi.AdData;
import com.vimedia.core.common.utils.ApkUtil;
import com.vimedia.core.common.utils.LogUtil;

import java.io.File;
import java.util.List;

/**
 * 迷你视频广告的下载弹窗
 */
public class MiniVideoDialog extends Dialog {
    /**
     * Guards initView, so the layout is inflated and the listeners are set only once, even if
     * onCreate runs again.
     */
    boolean initialized = false;
    AdData nativeData;
    List<AdData> dataList;
    ImageView closeButton;
    ImageView iconView;
    TextView titleView;
    TextView subtitleView;
    RelativeLayout barLayout;
    ProgressBar progressBar;
    TextView progressText;

    GridView gridView;
    MiniVideoAdapter adapter;
    /**
     * The host application's package, used to look up the layout by name at runtime.
     */
    String packageName;
    public MiniVideoDialog(Activity ac, int id) {
        super(ac, id);
    }

    void initView(){
        if(initialized){
            return;
        }
        Context ctx = getContext();
        initialized = true;
        packageName = ctx.getPackageName();
        LayoutInflater factory = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is found by its resource name in the host package, while the child views use
        // the library's R ids.
        ViewGroup layout = (ViewGroup) factory.inflate(
                ctx.getResources().getIdentifier("mini_dialog", "layout", packageName),
                null);
        closeButton = layout.findViewById(R.id.mini_dialog_close);
        iconView = layout.findViewById(R.id.mini_dialog_icon);
        titleView = layout.findViewById(R.id.mini_dialog_title);
        subtitleView = layout.findViewById(R.id.mini_dialog_subtitle);
        barLayout = layout.findViewById(R.id.mini_dialog_bar_layout);
        progressBar = layout.findViewById(R.id.mini_dialog_pb);
        progressText = layout.findViewById(R.id.mini_dialog_pb_txt);
        gridView = layout.findViewById(R.id.mini_dialog_grid);
        progressBar.setProgress(0);
        progressText.setText("0%");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A tap on the bar has three outcomes: open the installed app, install the downloaded
        // file, or restart a failed download.
        barLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    barLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i("MiniVideoDialog", "apkUrl->"+apkUrl+",mNativeData:"+nativeData);
                            // apkUrl is non-empty only once bindData found a valid local APK or a
                            // success or install updater has run. Before that, a tap cannot open
                            // or install anything.
                            if(!TextUtils.isEmpty(apkUrl)) {
                                File file = FileUtils.getApkFile(getContext(), apkUrl);
                                if (null != file) {
                                    if (FileUtils.isAppInstalled(getContext(), apkPackageName)) {
                                        FileUtils.openApp(getContext(), apkPackageName);
                                    } else{
                                        ApkUtil.installApk(getContext(),file);
                                    }
                                }
                            }else if(nativeData != null) {
                                String txt = progressText.getText().toString();
                                // The download restarts only when the label shows the failure text
                                // set by FailureUpdater; while a download is running, or before it
                                // starts, a tap does nothing.
                                if(!TextUtils.isEmpty(txt) && txt.equals("下载失败")) {
                                    nativeData.startDownload();
                                }
                            }
                        }
                    });
            }
        });
        setContentView(layout);
        // The transparent window background lets only the inflated layout's own shape show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Sizes the window as a fraction of the screen width; for example, 1080 pixels at 0.9 gives
     * 972. FLAG_NOT_FOCUSABLE stops the window from taking input focus.
     */
    void setWidthRatio(float r){
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        double width = getContext().getResources().getDisplayMetrics().widthPixels;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.width = (int) (width*r);
        window.setAttributes(attr);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because setWidthRatio and bindData use the window and views it
        // prepares.
        initView();
        setWidthRatio(0.9f);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Empty or null means no local APK is ready yet; the updaters and bindData fill it with the
     * download URL.
     */
    String apkUrl = "";
    String apkPackageName = "";
    /**
     * With isUpdate true, the ad and list stored by an earlier call are kept, so an earlier call
     * with false is needed. The grid still shows the dataList passed in.
     */
    public void bindData(AdData data, List<AdData> dataList, boolean isUpdate){
        // A fresh adapter is made on every call, even for an update.
        adapter = new MiniVideoAdapter(getContext(),dataList);
        gridView.setAdapter(adapter);
        if(!isUpdate){
            this.nativeData = data;
            this.dataList = dataList;
        }
        // Clearing apkUrl makes bar taps wait for the file check below or for a download callback.
        apkUrl = null;
        adapter.notifyDataSetChanged();
        LogUtil.i("MiniVideoDialog","dataList->"+this.dataList.size());
        LogUtil.i("MiniVideoDialog","apkUrl->"+this.nativeData.getDownloadUrl());
        titleView.setText(nativeData.getTitle());
        subtitleView.setText(nativeData.getDescription());
        progressBar.setProgress(0);
        progressText.setText("0%");
        if (!TextUtils.isEmpty(this.nativeData.getIconUrl())) {
            ImageLoader imageLoader = new ImageLoader(getContext());
            imageLoader.loadImage(this.nativeData.getIconUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        // Corners are rounded by 6 dp, converted to pixels for this screen.
                        iconView.setImageBitmap(
                                BitmapUtils.roundCorners(bitmap,
                                        DisplayUtils.dp2px(getContext(),6))
                        );
                    }
                }

                @Override
                public void onFail() {
                }
            });
        }
        File file = FileUtils.getApkFile(getContext(), this.nativeData.getDownloadUrl());
        // A file that exists and is a valid APK skips the download: the bar shows 100 at once. If
        // its package is not installed, installation starts right away.
        if (null != file && file.exists() && FileUtils.isApkValid(getContext(), file.getPath())) {
            // The package name is read from the APK so that the updaters and the click handler can
            // test whether it is installed.
            apkPackageName = FileUtils.getApkPackageName(getContext(), file);
            apkUrl = this.nativeData.getDownloadUrl();
            progressBar.setProgress(100);
            if (FileUtils.isAppInstalled(getContext(), apkPackageName)) {
                progressText.setText("打开");
            } else {
                progressText.setText("安装");
                ApkUtil.installApk(getContext(), file);
            }
        } else {
            // Without a usable local file, progress and result arrive through this listener, which
            // is tied to the data argument.
            this.nativeData.setDownloadListener(new DownloadListener(this,data));
        }
    }

}
