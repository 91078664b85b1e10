/*
 * Settings screen that sends taps to sub-screens, clears the cache, logs out and runs an in-app
 * upgrade. The upgrade data comes in the launching Intent. Confirming it starts a worker thread
 * that streams the APK into the cache directory and posts state codes to a main-thread Handler.
 * The Handler updates the progress dialog and, once the download finishes, installs the file only
 * if its package name and signatures match this app. Both threads share the cancelUpdate flag and
 * the progress field: cancelUpdate is false only while a download runs, and setting it true stops
 * the read loop.
 */
package com.garvono.shicui.ui.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvono.shicui.R;
import com.garvono.shicui.entity.upgrade.UpgradeResult;
import com.garvono.shicui.event.LoginEvent;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.ClearCacheUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
    /**
     * Red-dot badge, shown only when the upgrade data carries a non-empty download path.
     */
    private BGABadgeTextView mUpgradeTxt;
    /**
     * Upgrade data from the Intent extra; null means no update is offered and the upgrade button
     * only toasts.
     */
    private UpgradeResult mUpgrade;
    private Button mLogoutBtn;
    /**
     * Each of these views gets this activity as its click listener in initListener; the logout
     * button is wired separately.
     */
    private int[] ids = {R.id.setting_about_btn, R.id.setting_accountSafe_btn, R.id.setting_clear_btn,
            R.id.setting_common_btn, R.id.setting_suggest_btn, R.id.setting_upgrade_btn};
    //下载最新的apk需要的东西
    private static final String APK_NAME = "shicui.apk";
    //下载进度
    private int progress;
    //是否取消更新，默认为true
    private boolean cancelUpdate = true;
    /**
     * Written by the download thread and read again by installApk to locate the downloaded file.
     */
    private String mSavePath;
    private Thread downLoadThread;
    /**
     * Built once in initView as a determinate dialog with maximum 100, so reopening it during a
     * download shows the current percentage.
     */
    private MaterialDialog mDownloadDialog;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes a running download loop exit after its current chunk instead of writing to a file
        // for a closed screen.
        cancelUpdate = true;
    }

    @Override
    public void initData() {
        super.initData();
        mUpgrade = getIntent().getParcelableExtra(Constant.Key.UPGRADE);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("设置");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        View accountSafe = findViewById(R.id.setting_accountSafe_btn);
        mUpgradeTxt = findViewByIdToView(R.id.setting_upgrade_txt);
        // A non-null upgrade with an empty path gets no badge, but tapping upgrade still opens the
        // confirm dialog.
        if (mUpgrade != null && !TextUtils.isEmpty(mUpgrade.getPath())) {
            mUpgradeTxt.showCirclePointBadge();
        }
        mLogoutBtn = findViewByIdToView(R.id.setting_logout_btn);
        // Account security and logout only make sense for a signed-in user, so both are hidden
        // otherwise.
        if (UserDataUtils.getInstance(this).isLogin()) {
            accountSafe.setVisibility(View.VISIBLE);
            mLogoutBtn.setVisibility(View.VISIBLE);
        } else {
            accountSafe.setVisibility(View.GONE);
            mLogoutBtn.setVisibility(View.GONE);
        }
        mDownloadDialog = new MaterialDialog.Builder(this).progress(false, 100).build();
    }

    @Override
    public void initListener() {
        super.initListener();
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        mLogoutBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Left action-bar button, set up as a back arrow in initView.
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.setting_clear_btn:    //清除缓存
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                        .content("确认清除缓存吗？")
                        .positiveText("清除")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                if (dialogAction == DialogAction.POSITIVE) {
                                    ClearCacheUtil.clearAppCache(SettingActivity.this, ShiCuiApplication.cacheDir);
                                }
                            }
                        });
                MaterialDialog dialog = builder.build();
                dialog.show();
                break;
            case R.id.setting_about_btn:    //关于拾翠
                openActivity(AboutActivity.class);
                break;
            case R.id.setting_common_btn:   //常见问题
                openActivity(CommonActivity.class);
                break;
            case R.id.setting_suggest_btn:  //给拾翠的建议
                openActivity(SuggestActivity.class);
                break;
            case R.id.setting_accountSafe_btn:
                openActivity(AccountSafeActivity.class);
                break;
            case R.id.setting_upgrade_btn: //版本升级  需要处理有没有更新
                if (mUpgrade == null) {
                    showShortToast("当前已是最新版本");
                } else {
                    // True means no download is running, so the user is asked to confirm. False
                    // means a download is already in progress.
                    if (cancelUpdate) {
                        new MaterialDialog.Builder(this)
                                .title("版本更新")
                                .content(mUpgrade.getComment())
                                .positiveText("确认")
                                .negativeText("取消")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                        if (dialogAction == DialogAction.POSITIVE) {
                                            // Cleared before the thread starts so the read loop's
                                            // condition lets it keep reading.
                                            cancelUpdate = false;
                                            // Resets the bar left over from any earlier attempt.
                                            mDownloadDialog.setProgress(0);
                                            mDownloadDialog.show();
                                            downloadApk();
                                        } else {
                                            materialDialog.dismiss();
                                        }
                                    }
                                }).show();
                    } else {
                        // A download is already running, so the dialog is shown again instead of
                        // starting a second thread.
                        mDownloadDialog.show();
                    }
                }
                break;
            case R.id.setting_logout_btn: //登出
                // Logout order: clear local user data, notify subscribers, sign out of chat,
                // broadcast the login change, then close.
                UserDataUtils.getInstance(this).logout();
                EventBus.getDefault().post(new LoginEvent().setIsLogin(false));
                EMChatManager.getInstance().logout();
                sendBroadcast(new Intent(Constant.Action.LOGIN_CHANGE));
                finish();
                break;
        }
    }

    //下载APK的统一处理
    private Handler mHandler = new Handler(new Handler.Callback() {
        // Message codes are 1 for progress, 2 for finished, 3 for failure and 7 for no mounted
        // storage, shown as the same failure; 8 has no case and acts only through the flag reset.
        @Override
        public boolean handleMessage(Message msg) {
            // Any code other than progress ends the download state, so the next upgrade tap asks
            // for confirmation again.
            if (msg.what != Constant.LoadState.LOADING) {
                cancelUpdate = true;
            }
            switch (msg.what) {
                // 正在下载
                case Constant.LoadState.LOADING:
                    //设置进度条
                    System.out.println("当前更新进度：" + progress);
                    // progress is written by the worker thread just before this message is sent.
                    mDownloadDialog.setProgress(progress);
                    break;
                // 下载完毕
                case Constant.LoadState.FINISH:
                    //隐藏当前下载对话框
                    mDownloadDialog.dismiss();
                    // Dismissed first so the installer opens over an idle screen.
                    installApk();
                    break;
                // 下载失败
                case Constant.LoadState.NOT_SDCARD:
                case Constant.LoadState.FAIL:
                    mDownloadDialog.dismiss();
                    Toast.makeText(SettingActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning true marks every message as handled, including codes with no case.
            return true;
        }
    });
    //下载APK
    private Runnable download = new Runnable() {

        @Override
        public void run() {
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)) {
                    // Same directory the clear-cache action empties, so clearing the cache can
                    // delete a downloaded APK.
                    mSavePath = ShiCuiApplication.cacheDir.getPath();
                    URL url = new URL(mUpgrade.getPath());
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // The content length read next may be -1 if the server does not send it.
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        // mkdir creates only the last directory level.
                        file.mkdir();
                    }
                    // Same fixed name each time, so a new download overwrites the previous file.
                    File apkFile = new File(mSavePath, APK_NAME);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        // read returns -1 at end of stream.
                        int numread = is.read(buf);
                        // Example: 512000 bytes read of a 1024000-byte length gives progress
                        // (512000/1024000)*100 = 50.
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(Constant.LoadState.LOADING);
                        // End of stream is the only way to send the finish code. Cancellation
                        // instead leaves the loop through its condition.
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(Constant.LoadState.FINISH);
                            break;
                        }
                        // Writes only the bytes actually read, because the last chunk is usually
                        // shorter than the buffer.
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                    // Also reached after the finish break, because of the do/while.
                    if (cancelUpdate) {
                        mHandler.sendEmptyMessage(Constant.LoadState.CANNEL);
                    }
                    fos.close();
                    is.close();
                } else {
                    // Without mounted external storage nothing is downloaded; message 7 reports
                    // the failure.
                    mHandler.sendEmptyMessage(Constant.LoadState.NOT_SDCARD);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A bad URL or any I/O error during the connection or copy is reported as a
                // failure.
                mHandler.sendEmptyMessage(Constant.LoadState.FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Constant.LoadState.FAIL);
            }

        }
    };

    /**
     * 下载apk
     */
    private void downloadApk() {
        // 启动新线程下载软件
        downLoadThread = new Thread(download);
        // Runs the download off the main thread, because network I/O there is not allowed.
        downLoadThread.start();
    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        File apkfile = new File(mSavePath, APK_NAME);
        // A missing file ends the install quietly, with no message.
        if (!apkfile.exists()) {
            return;
        }
        // A file with a mismatched package or signatures is reported as a failed download and
        // never opened.
        if (!isSignedLikeThisApp(apkfile)) {
            Toast.makeText(SettingActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        startActivity(i);
    }

    /**
     * 检查APK的包名和签名是否与当前应用一致
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        // Reads the package name and signatures from the unzipped archive without installing it.
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        // Rejected if the archive can't be parsed, has no signatures, or is for another package.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals matches element by element, so both the signatures and their order
            // must match.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Own package not found, so nothing can be compared and the APK is rejected.
            return false;
        }
    }
}
