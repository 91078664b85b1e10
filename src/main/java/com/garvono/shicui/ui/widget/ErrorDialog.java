package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.ui.widget.base.BaseDialog;

/**
 * 提示弹框
 */
public class ErrorDialog extends BaseDialog{

    private TextView mMessage;

    /** The thread of the latest show; only it may dismiss. */
    private volatile Thread mDismissThread;

    /**
     * 构造函数
     * @param context 上下文
     */
    public ErrorDialog(Context context) {
        super(context, R.style.myDialog2);

        View v = getView(R.layout.dialog_error);
        setContentView(v,getParams());

        mMessage = (TextView) v.findViewById(R.id.message_tv);
    }

    /**
     * 设置显示消息
     * @param msg 消息
     */
    public void setMessage(String msg){
        mMessage.setText(msg);
    }

    /**
     * 显示消息，一秒后自动消失
     */
    public void show(String msg) {
        super.show();

        mMessage.setText(msg);
        // Each show starts a thread that sleeps 1000 ms and then dismisses if the dialog is still
        // showing and no later show has started its own. Dialog.dismiss may be called from any
        // thread.
        mDismissThread = new Thread(autoDismiss);
        mDismissThread.start();
    }

    /**
     * 自动消失
     */
    private Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            try {
                // If interrupted, the dialog is dismissed at once.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isShowing() && Thread.currentThread() == mDismissThread) {
                dismiss();
            }

        }
    };
}
