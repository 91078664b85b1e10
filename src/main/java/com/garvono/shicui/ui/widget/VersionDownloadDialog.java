/*
 * A dialog that starts downloading the update package in its constructor, on a worker thread, and
 * saves it as shicui.apk in the application cache directory. The worker reports each state to
 * mHandler with a LoadState code. The handler calls the listener and, on FINISH, checks the file
 * and launches the system installer. The cancel button sets cancelUpdate, which the download loop
 * tests after each chunk. Installation goes ahead only if the archive has this app's package name
 * and the same set of signatures as the installed app; otherwise the file is deleted and FAIL is
 * reported.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.upgrade.UpgradeResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.widget.base.BaseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 版本更新下载dialog
 */
public class VersionDownloadDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * A fixed file name, so each download overwrites the previous one.
	 */
	private static final String APK_NAME = "shicui"
			+ ".apk";

	private UpgradeResult mEntity;
	private Context mContext;

	Button mCancelBtn;

	/**
	 * progress is written by the worker thread and read by the handler; cancelUpdate is written
	 * from the click handler and read by the worker.
	 */
	private Thread downLoadThread;
	private String mSavePath;
	private int progress;
	private boolean cancelUpdate;

	private DownloadListener downloadListener;
	
	/**
	 * 接口回调，监听下载的进度操作
	 * 
	 * @see DownloadListener#onDownloadCancel()
	 * @see DownloadListener#onDownloadComplete()
	 * @see DownloadListener#onDownloadFail()
	 */
	public interface DownloadListener {
		public void onDownloadComplete();

		public void onDownloadFail();

		public void onDownloadCancel();

		public void onNotFindSDcard();
	}

	/**
	 * Built without an explicit Looper, so it uses the looper of the thread that builds the
	 * dialog; the listener calls and installApk run there.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.LoadState.LOADING:
				System.out.println("当前更新进度：" + progress);
				break;
			case Constant.LoadState.FINISH:
				if (downloadListener != null) {
					downloadListener.onDownloadComplete();
				}
				installApk();
				break;
			// Also reached when installApk rejects the downloaded file, so a signature mismatch
			// shows the same failure toast.
			case Constant.LoadState.FAIL:
				if (downloadListener != null) {
					downloadListener.onDownloadFail();
				}
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			case Constant.LoadState.NOT_SDCARD:
				if (downloadListener != null) {
					downloadListener.onNotFindSDcard();
				}
				break;
			case Constant.LoadState.CANNEL:
				if (downloadListener != null) {
					downloadListener.onDownloadCancel();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * The layout is set before initListener, because findViewById needs it; the download is
	 * already running by the time the button gets its listener.
	 */
	public VersionDownloadDialog(Context context, UpgradeResult entity) {
		super(context);
		this.mContext = context;
		this.mEntity = entity;
		setContentView(R.layout.dialog_version_download);
		downloadApk();
		initListener();
	}

	private void initListener() {
		mCancelBtn = (Button) findViewById(R.id.cancel_btn);
		mCancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_btn:
			// The worker stops after its current chunk, sends CANNEL and closes its streams; the
			// partial file stays on disk.
			cancelUpdate = true;
			dismiss();
			break;
		default:
			break;
		}
	}

	private void downloadApk() {
		downLoadThread = new Thread(download);
		downLoadThread.start();
	}
	
	private Runnable download = new Runnable() {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					mSavePath = ShiCuiApplication.cacheDir.getPath();
					URL url = new URL(mEntity.getPath());
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					// mkdir creates only the last directory in the path.
					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File saveFile = new File(mSavePath, APK_NAME);
					FileOutputStream fos = new FileOutputStream(saveFile);
					int count = 0;
					byte[] buf = new byte[1024];
					// Reads up to 1024 bytes per pass and sends LOADING each time. For example,
					// with a length of 10240, three full reads give a count of 3072 and a progress
					// of 30.
					do {
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(Constant.LoadState.LOADING);
						// read returns -1 at end of stream, so this is where a complete download
						// sends FINISH.
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(Constant.LoadState.FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					// Reached only after a cancel, because the completed case leaves the loop with
					// break before the flag is tested.
					if (cancelUpdate) {
						mHandler.sendEmptyMessage(Constant.LoadState.CANNEL);
					}
					fos.close();
					is.close();
				} else {
					mHandler.sendEmptyMessage(Constant.LoadState.NOT_SDCARD);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Constant.LoadState.FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Constant.LoadState.FAIL);
			}

		}
	};
	
	/**
	 * If the file does not exist, no message is sent and the dialog stays open.
	 */
	private void installApk() {
		File apkfile = new File(mSavePath, APK_NAME);
		if (apkfile.exists()) {
			if (!isSignedAsInstalledApp(apkfile)) {
				apkfile.delete();
				mHandler.sendEmptyMessage(Constant.LoadState.FAIL);
				return;
			}
			// The listener already got onDownloadComplete from the FINISH case, so it is called a
			// second time here for the same download.
			if (downloadListener != null) {
				downloadListener.onDownloadComplete();
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
			// The dialog closes only after the installer activity has been started.
			dismiss();
		}
	}

	/**
	 * The archive must parse, carry at least one signature and have this app's package name.
	 * Signatures are compared as sets, so their order does not matter, and the two sets must match
	 * exactly.
	 */
	private boolean isSignedAsInstalledApp(File apkfile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}
}
