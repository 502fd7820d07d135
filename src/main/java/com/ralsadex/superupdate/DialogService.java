/*
 * Shows a system alert dialog when a downloaded update package is ready, taking the update type,
 * the package path and, for part-package updates, package names from the start intent. The left
 * button runs restartForUpdate on a new thread; that method records a flag in shared preferences,
 * then verifies the package and hands it to RecoverySystem. The right button dismisses the dialog,
 * deletes the download and ends the process. Worker-thread failures are posted to handler, which
 * shows a toast and deletes the file on the main thread.
 */
package com.ralsadex.superupdate;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RecoverySystem;
import android.view.View;

import com.ralsadex.superupdate.utils.FileDealer;
import com.ralsadex.superupdate.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

public class DialogService extends Service implements View.OnClickListener {

    private IntermediaDialog dialog = null;

    /**
     * Holds UIConst.PartPackUpdate or UIConst.TotalPackUpdate; with any other value,
     * restartForUpdate writes its flag and then does nothing more.
     */
    private int updateType;

    /**
     * Path of the downloaded package, used both as the file to install and as the target of
     * deleteDownloadFiles.
     */
    private String storePath = null;

    private View.OnClickListener RightClickListener;

    private ArrayList<String> packNames = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // "UpdateType" --int
    // "DownloadStorePath" --String
    // "DownloadPackNames" --ArrayList<String>
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // getExtras is read without a null check, so the starting intent must carry these extras.
        Bundle data = intent.getExtras();

        updateType = data.getInt(UIConst.UpdateType);
        storePath = data.getString(UIConst.DownloadStorePath);
        // Only a part-package update carries a package name list.
        if (updateType == UIConst.PartPackUpdate) {
            packNames = data.getStringArrayList(UIConst.DownloadPackNames);
        }
        RightClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dialog != null)
                    dialog.dismiss();
                System.out.println("=================================== will Exit!");
                // 删除下载的升级文件
                deleteDownloadFiles();
                DialogService.this.stopSelf();
                // 退出本服务
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        // This service is itself the left-button listener. Dialog_successButton makes a system alert
        // window, which a Service needs because it has no activity window.
        dialog = new IntermediaDialog(this, this, RightClickListener, getString(R.string.Dialog_title),
                getString(R.string.Dialog_Downloadfinished), getString(R.string.Dialog_Restart),
                getString(R.string.Dialog_Cancel), UIConst.Dialog_successButton);

        System.out.println("=========================== DialogService show!");
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        if (dialog != null)
            dialog.dismiss();
        System.out.println("======app platform ================ will restart!");

        // The work runs on its own thread because verifyPackage can take a long time and must stay
        // off the main thread. stopSelf only ends the service; the thread keeps running.
        new RestartForUpdateThread().start();
        DialogService.this.stopSelf();

    }

    private void deleteDownloadFiles() {
        FileDealer.deleteDownloadedFile(storePath);
    }

    private void restartForUpdate() {
        SharedPreferences sp = getSharedPreferences("system_update_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isNetUpdate", true);
        // commit writes synchronously, so the flag is stored before installPackage reboots the
        // device into recovery.
        editor.commit();
        if (updateType == UIConst.PartPackUpdate) {
            try {
                installVerifiedPackage();
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(UIConst.Restart_Failed);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(UIConst.Restart_Failed);
            }
        } else if (updateType == UIConst.TotalPackUpdate) {
            try {
                // Runs before install. Any exception from it sends Restart_Failed and skips the
                // install.
                FileDealer.forDataPortionRefresh();
                System.out.println("==================  will restart for update zippppppppp " + storePath);
                try {
                    installVerifiedPackage();
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(UIConst.Restart_Failed);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(UIConst.Restart_Failed);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                handler.sendEmptyMessage(UIConst.Restart_Failed);
            }
        }
    }

    private void installVerifiedPackage() throws IOException, GeneralSecurityException {
        File packageFile = new File(storePath);
        // A null listener and a null certificate file make verifyPackage check against the
        // system's default certificates. A bad signature throws GeneralSecurityException before
        // installPackage runs.
        RecoverySystem.verifyPackage(packageFile, null, null);
        RecoverySystem.installPackage(DialogService.this, packageFile);
    }

    /**
     * Created during service construction on the main thread, so it is bound to that looper; the
     * worker thread posts here to get the toast and file deletion onto that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UIConst.Restart_Failed:
                    Utils.showToast(DialogService.this, R.string.Toast_Restart_Failed);
                    // 重启失败删除下载文件
                    deleteDownloadFiles();
                    break;
                case UIConst.RestartSystem:
                    PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    pManager.reboot("null");
                default:
                    break;
            }
        }

    };

    /**
     * Runs restartForUpdate off the main thread; each left-button click starts a new one.
     */
    class RestartForUpdateThread extends Thread {
        @Override
        public void run() {
            System.out.println("restartForUpdateThread run");
            restartForUpdate();
        }

    }

}
